/*
 * Tests reminders end to end under Robolectric. Reminders are made through the create and edit
 * screens or inserted straight into LifeDatabaseReminder, and the tests then check the stored
 * rows, the alarms AlarmManager holds, toasts, notifications and list items. An alarm is tied to
 * its reminder by the PendingIntent request code, and each row keeps its codes as a comma-ended
 * list in the reqcode column, so alarmsOf, codes and codesOf compare those two sets. Taps go
 * through later, which moves the clock past the screens' one-second guard, and then idle, which
 * runs what the tap posted to the main looper.
 */
package com.garsarix.diaryfingrlck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garsarix.diaryfingrlck.activity.LifeAddReminderActivity;
import com.garsarix.diaryfingrlck.activity.LifeCreateReminder;
import com.garsarix.diaryfingrlck.activity.LifeEditReminderActivity;
import com.garsarix.diaryfingrlck.activity.LifeInputPinActtivity;
import com.garsarix.diaryfingrlck.activity.LifeMainActivity;
import com.garsarix.diaryfingrlck.activity.LifeSettingsActivity;
import com.garsarix.diaryfingrlck.helpers.LifeDatabaseReminder;
import com.garsarix.diaryfingrlck.utils.LifeSharedPrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class LifeRemindersTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    /**
     * Milliseconds in one day, used both to compare repeat intervals and to bound how far ahead an
     * alarm may fire.
     */
    private static final long DAY = AlarmManager.INTERVAL_DAY;

    @Before
    public void setUp() {
        LifeMainActivity.isHomePressed = 0;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Time passes between taps: the screens ignore a tap within a second of the one before. */
    private static void later() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    private List<ScheduledAlarm> alarms() {
        // Every alarm still scheduled, as shadow records carrying triggerAtTime, interval and the
        // PendingIntent operation.
        return shadowOf(am).getScheduledAlarms();
    }

    private List<ScheduledAlarm> alarmsOf(String storedCodes) {
        List<ScheduledAlarm> list = new ArrayList<>();
        // Keeps only the alarms whose code is in the given stored list; for example, "301,302,"
        // keeps the two alarms with codes 301 and 302.
        for (ScheduledAlarm a : alarms()) if (codesOf(storedCodes).contains(code(a))) list.add(a);
        return list;
    }

    private static int code(ScheduledAlarm a) {
        // The request code the app gave the alarm's PendingIntent, which is what links it to a
        // row's reqcode list.
        return shadowOf(a.operation).getRequestCode();
    }

    private Set<Integer> codes() {
        Set<Integer> set = new HashSet<>();
        for (ScheduledAlarm a : alarms()) set.add(code(a));
        return set;
    }

    private static Set<Integer> codesOf(String stored) {
        Set<Integer> set = new HashSet<>();
        // split drops trailing empty pieces, so a stored list like "201,202," parses to {201, 202}
        // without a parse error on the final comma.
        for (String c : stored.split(",")) set.add(Integer.parseInt(c));
        return set;
    }

    /** The stored rows as {title, hour, min, weekday, active, reqcode, repeat, date}. */
    private List<String[]> rows() {
        List<String[]> rows = new ArrayList<>();
        // Each call reads the database afresh, so assertions see what the screens wrote most
        // recently; columns 1 to 8 are read in the order listed above.
        Cursor c = new LifeDatabaseReminder(app).getAll();
        while (c.moveToNext()) {
            rows.add(new String[]{c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                    c.getString(5), c.getString(6), c.getString(7), c.getString(8)});
        }
        // Closing the cursor on every call keeps repeated reads within one test from leaving
        // cursors open.
        c.close();
        return rows;
    }

    private String[] row(String title) {
        for (String[] r : rows()) if (r[0].equals(title)) return r;
        // Null when no row has that title, which is how the tests check deletion.
        return null;
    }

    private static Intent click(Activity activity, View view) {
        later();
        view.performClick();
        idle();
        // The screen the tap started, or null if it started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Calendar at(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return c;
    }

    /** Twelve alarms, one per month, each with its own code, on the day (or the month's last day). */
    private static void assertMonthly(List<ScheduledAlarm> list, int day, int hour) {
        // Read once so every alarm is checked against the same instant.
        long now = now();
        Set<Integer> months = new HashSet<>();
        Set<Integer> codes = new HashSet<>();
        for (ScheduledAlarm a : list) {
            Calendar c = at(a.triggerAtTime);
            months.add(c.get(Calendar.MONTH));
            codes.add(code(a));
            // Day 31 becomes the month's last day when the month is shorter: 28 or 29 in February
            // and 30 in April.
            assertEquals(Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH)), c.get(Calendar.DAY_OF_MONTH));
            assertEquals(hour, c.get(Calendar.HOUR_OF_DAY));
            // a passed date moves to the same date next year, so every alarm is within a year
            assertTrue(a.triggerAtTime > now && a.triggerAtTime <= now + 366 * DAY);
            // Each monthly alarm repeats yearly, over 365 or 366 days depending on the year it
            // spans.
            assertTrue(a.interval == 365 * DAY || a.interval == 366 * DAY);
        }
        // Twelve different months and twelve different codes mean one alarm per month, each
        // cancellable on its own.
        assertEquals(12, months.size());
        assertEquals(12, codes.size());
    }

    private static void selectRepeat(Activity activity, int position) {
        ((Spinner) activity.findViewById(R.id.spinnerRepeat)).setSelection(position);
        // Idling lets the screen react to the new repeat kind before the caller goes on; for
        // example, picking Monthly opens the day dialog that inDialog then finds.
        idle();
    }

    private static View inDialog(int id) {
        // Looks the view up in whichever dialog was shown last, so callers must use it while that
        // dialog is still the latest.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static long now() {
        // Follows the system clock, which later() moves forward, so time windows are measured
        // against the moved clock.
        return Calendar.getInstance().getTimeInMillis();
    }

    /** Opens the create screen, names the reminder, sets its time with the time picker and picks its repeat kind. */
    private static LifeCreateReminder create(Intent intent, String title, int hour, int min, int repeat) {
        LifeCreateReminder create = Robolectric.buildActivity(LifeCreateReminder.class, intent).setup().get();
        ((TextView) create.findViewById(R.id.txtName)).setText(title);
        create.findViewById(R.id.layoutTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, min);
        // The time is taken only when the picker's positive button is pressed, so its label shows
        // it before saving.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        selectRepeat(create, repeat);
        return create;
    }

    private static void save(Activity activity) {
        later();
        // Goes through later() like any other tap, so two saves in a row are not swallowed by the
        // guard.
        activity.findViewById(R.id.txtSave).performClick();
        idle();
    }

    @Test
    public void reminderListFromSettingsAddsOpensAndDeletes() {
        Activity settings = Robolectric.buildActivity(LifeSettingsActivity.class).setup().get();
        Intent listIntent = click(settings, settings.findViewById(R.id.txtReminder));
        assertEquals(LifeAddReminderActivity.class.getName(), listIntent.getComponent().getClassName());
        ActivityController<LifeAddReminderActivity> controller = Robolectric.buildActivity(LifeAddReminderActivity.class, listIntent).setup();
        LifeAddReminderActivity list = controller.get();
        TextView empty = list.findViewById(R.id.txtEmpty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // With no rows, the list shows its empty label.
        assertEquals("No reminders", empty.getText().toString());

        Intent add = click(list, list.findViewById(R.id.txtAdd));
        assertEquals(LifeCreateReminder.class.getName(), add.getComponent().getClassName());
        save(create(add, "Walk", 6, 30, 1));
        save(create(add, "Read", 21, 0, 1));
        // Pausing and resuming reloads the list, so it picks up rows added by the other screen and
        // hides the empty label.
        controller.pause().resume();
        idle();
        RecyclerView rc = list.findViewById(R.id.rcReminders);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(2, rc.getAdapter().getItemCount());
        // Each Daily reminder sets exactly one alarm.
        assertEquals(2, alarms().size());

        View walk = rc.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Walk", ((TextView) walk.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("6:30 AM", ((TextView) walk.findViewById(R.id.txtTime)).getText().toString());
        // Tapping a row opens the edit screen with the row's values as string extras.
        Intent edit = click(list, walk.findViewById(R.id.layoutReminder));
        assertEquals(LifeEditReminderActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Walk", edit.getStringExtra("title"));
        assertEquals("Daily", edit.getStringExtra("repeat"));

        // The codes are saved before deleting, since the row they come from is removed.
        String walkCodes = row("Walk")[5];
        click(list, walk.findViewById(R.id.imgDelete));
        // Deletion waits for the confirmation dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Reminder deleted successfully", ShadowToast.getTextOfLatestToast());
        assertNull(row("Walk"));
        assertEquals(1, rc.getAdapter().getItemCount());
        // After deletion, only Read's alarms remain, and none of Walk's codes are still scheduled.
        assertEquals(codesOf(row("Read")[5]), codes());
        assertFalse(codes().containsAll(codesOf(walkCodes)));
    }

    @Test
    public void switchingARowTouchesOnlyItsOwnAlarmsAndRebindingSwitchesNothing() {
        LifeDatabaseReminder db = new LifeDatabaseReminder(app);
        // Arguments follow the column order: title, hour, minute, weekdays, active, codes, repeat,
        // date. Inserting sets no alarm, so Gym is on without alarms here.
        db.insert("Rent", 9, 0, null, 0, "201,202,203,204,205,206,207,208,209,210,211,212,", "Monthly", "31,");
        db.insert("Tax", 8, 0, null, 0, "401,402,403,404,405,406,407,408,409,410,411,412,", "Monthly", "10,");
        db.insert("Gym", 18, 0, "2,4,", 1, "301,302,", "Weekly", null);
        LifeAddReminderActivity list = Robolectric.buildActivity(LifeAddReminderActivity.class).setup().get();
        idle();
        RecyclerView rc = list.findViewById(R.id.rcReminders);
        RecyclerView.ViewHolder rent = rc.findViewHolderForAdapterPosition(0);
        View rentSwitch = rent.itemView.findViewById(R.id.onnOff);

        rentSwitch.performClick();
        assertEquals("Reminder ON", ShadowToast.getTextOfLatestToast());
        // Switching Rent on sets its twelve alarms, with day 31 moved to the last day of shorter
        // months.
        assertMonthly(alarms(), 31, 9);
        rc.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.onnOff).performClick();
        // Tax's switch adds its own twelve alarms and leaves Rent's in place.
        assertMonthly(alarmsOf(row("Tax")[5]), 10, 8);
        rentSwitch.performClick();
        assertEquals("Reminder OFF", ShadowToast.getTextOfLatestToast());
        // Switching Rent off cancels only its codes, and the active column follows each switch.
        assertEquals(codesOf(row("Tax")[5]), codes());
        assertEquals("0 1", row("Rent")[4] + " " + row("Tax")[4]);

        // a recycled holder takes another row: its Weekly text is set afresh and no reminder switches
        rc.getAdapter().bindViewHolder(rent, 2);
        // Gym's weekdays "2,4," use Calendar day numbers, so they show as Monday and Wednesday.
        assertEquals("Mon Wed", ((TextView) rent.itemView.findViewById(R.id.txtRepeat)).getText().toString().trim());
        assertEquals(codesOf(row("Tax")[5]), codes());
        assertEquals("0", row("Rent")[4]);

        // the Weekly row switched off and on again rings with its title
        View gymSwitch = rent.itemView.findViewById(R.id.onnOff);
        gymSwitch.performClick();
        // Off then on sets Gym's alarms again from its stored weekdays, one per day.
        gymSwitch.performClick();
        assertEquals(2, alarmsOf("301,302").size());
        for (ScheduledAlarm a : alarmsOf("301,302")) assertEquals("Gym", shadowOf(a.operation).getSavedIntent().getStringExtra("Title"));
    }

    @Test
    public void createSetsDailyWeeklyAndMonthlyAlarmsAndStoresEachRow() {
        LifeCreateReminder daily = create(null, "Pills", 0, 7, 1);
        // Hour 0 is shown as 12 AM.
        assertEquals("12:07 AM", text(daily, R.id.txtTime));
        save(daily);
        assertEquals("Daily reminder added successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(daily.isFinishing());
        String[] pills = row("Pills");
        // The row stores the hour and minute as numbers, active as 1 and the repeat kind by name.
        assertEquals("0 7 1 Daily", pills[1] + " " + pills[2] + " " + pills[4] + " " + pills[6]);
        ScheduledAlarm alarm = alarmsOf(pills[5]).get(0);
        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, 0);
        next.set(Calendar.MINUTE, 7);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // Expects today at 00:07 if that time is still ahead, otherwise tomorrow; equality to the
        // millisecond shows the app clears seconds and milliseconds.
        if (next.getTimeInMillis() <= now()) next.add(Calendar.DATE, 1);
        assertEquals(next.getTimeInMillis(), alarm.triggerAtTime);
        assertEquals(DAY, alarm.interval);

        LifeCreateReminder weekly = create(null, "Gym", 18, 0, 2);
        inDialog(R.id.layoutMon).performClick();
        inDialog(R.id.layoutFri).performClick();
        inDialog(R.id.txtOk).performClick();
        save(weekly);
        // Monday and Friday are stored as Calendar day numbers 2 and 6.
        assertEquals("2,6,", row("Gym")[3]);
        Set<Integer> days = new HashSet<>();
        for (ScheduledAlarm a : alarmsOf(row("Gym")[5])) {
            days.add(at(a.triggerAtTime).get(Calendar.DAY_OF_WEEK));
            assertEquals(7 * DAY, a.interval);
            // Each chosen day gets one alarm repeating weekly, set within the next seven days.
            assertTrue(a.triggerAtTime > now() && a.triggerAtTime <= now() + 7 * DAY);
        }
        assertEquals(new HashSet<>(Arrays.asList(Calendar.MONDAY, Calendar.FRIDAY)), days);

        // Monthly on Day 30; the dialog reopened and left untouched keeps it (rule 9)
        LifeCreateReminder monthly = create(null, "Rent", 9, 15, 3);
        ((Spinner) inDialog(R.id.spinnerDay)).setSelection(29);
        inDialog(R.id.txtOk).performClick();
        // Switching away from Monthly and back reopens the day dialog; pressing OK without
        // touching it keeps the thirtieth.
        selectRepeat(monthly, 0);
        selectRepeat(monthly, 3);
        inDialog(R.id.txtOk).performClick();
        save(monthly);
        assertEquals("Monthly reminder added successfully", ShadowToast.getTextOfLatestToast());
        // The date column holds the day and, after the comma, the zero-based month the reminder
        // was made in.
        assertEquals("30," + Calendar.getInstance().get(Calendar.MONTH), row("Rent")[7]);
        assertMonthly(alarmsOf(row("Rent")[5]), 30, 9);
        // 1 Daily, 2 Weekly and 12 Monthly alarms add up to 15.
        assertEquals(15, alarms().size());
    }

    @Test
    public void editFromTheListReplacesTheReminderAndItsAlarms() {
        save(create(null, "Tea", 0, 5, 1));
        String oldCodes = row("Tea")[5];
        ActivityController<LifeAddReminderActivity> listController = Robolectric.buildActivity(LifeAddReminderActivity.class).setup();
        LifeAddReminderActivity list = listController.get();
        idle();
        RecyclerView rc = list.findViewById(R.id.rcReminders);
        Intent intent = click(list, rc.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutReminder));
        ActivityController<LifeEditReminderActivity> controller = Robolectric.buildActivity(LifeEditReminderActivity.class, intent).setup();
        LifeEditReminderActivity edit = controller.get();
        // The edit screen is filled in from the row, the time in 12-hour form.
        assertEquals("12:05 AM", text(edit, R.id.txtTime));
        assertEquals("Tea", text(edit, R.id.txtName));

        // Weekly with no day: only a warning, the old reminder stays (rule 10)
        pickRepeat(controller, 2);
        // Cancel leaves no weekday chosen.
        inDialog(R.id.txtCancel).performClick();
        save(edit);
        assertEquals("Please Select Week Days", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        // Neither the stored codes nor the scheduled alarms change.
        assertEquals(oldCodes, row("Tea")[5]);
        assertEquals(codesOf(oldCodes), codes());

        // Monthly: the month list is filled (rule 9); Day 30
        pickRepeat(controller, 3);
        Spinner months = (Spinner) inDialog(R.id.spinnerMonth);
        assertEquals(12, months.getCount());
        // The month list holds all twelve months and starts on the current one.
        assertEquals(Calendar.getInstance().get(Calendar.MONTH), months.getSelectedItemPosition());
        ((Spinner) inDialog(R.id.spinnerDay)).setSelection(29);
        inDialog(R.id.txtOk).performClick();
        save(edit);
        assertEquals("Monthly reminder added successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        // Edit replaces the reminder instead of adding one, and only the new twelve monthly alarms
        // stay scheduled.
        assertEquals(1, rows().size());
        String[] tea = row("Tea");
        // Through edit the date column holds the day only, "30,", with no month after it.
        assertEquals("Monthly 30, 1", tea[6] + " " + tea[7] + " " + tea[4]);
        assertMonthly(alarms(), 30, 0);
        assertEquals(codesOf(tea[5]), codes());

        // a switched-off reminder, edited, is stored on along with its new alarms (rule 10)
        listController.pause().resume();
        idle();
        View teaRow = rc.findViewHolderForAdapterPosition(0).itemView;
        teaRow.findViewById(R.id.onnOff).performClick();
        // Switching the row off cancels all twelve of its alarms.
        assertTrue(alarms().isEmpty());
        intent = click(list, teaRow.findViewById(R.id.layoutReminder));
        // The edit intent passes the row's off state as "active" "0".
        assertEquals("0", intent.getStringExtra("active"));
        edit = Robolectric.buildActivity(LifeEditReminderActivity.class, intent).setup().get();
        save(edit);
        assertEquals("1", row("Tea")[4]);
        assertEquals(codesOf(row("Tea")[5]), codes());
        // Saving without changes stores the reminder as on and sets its twelve alarms again.
        assertEquals(12, alarms().size());
    }

    private static void pickRepeat(ActivityController<LifeEditReminderActivity> controller, int position) {
        Spinner spinner = controller.get().findViewById(R.id.spinnerRepeat);
        // Opening the spinner, then losing and regaining window focus around the selection,
        // imitates a pick made through its popup on the edit screen.
        spinner.performClick();
        controller.windowFocusChanged(false);
        spinner.setSelection(position);
        controller.windowFocusChanged(true);
        idle();
    }

    @Test
    public void onceAlarmNotifiesOpensTheLockAndSwitchesTheReminderOff() throws Exception {
        // With a PIN stored, the notification leads to the lock screen.
        LifeSharedPrefsUtils.setStringPreference(app, "PIN", "1234");
        save(create(null, "Nap", 14, 45, 0));
        String[] nap = row("Nap");
        assertEquals("Once 1", nap[6] + " " + nap[4]);
        ScheduledAlarm alarm = alarms().get(0);
        // A Once reminder sets a single alarm with no repeat interval, due within the next day.
        assertEquals(0, alarm.interval);
        Calendar fire = at(alarm.triggerAtTime);
        assertEquals(14, fire.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, fire.get(Calendar.MINUTE));
        assertTrue(alarm.triggerAtTime > now() && alarm.triggerAtTime <= now() + DAY);

        // The alarm's intent carries the row's code list as its "code" extra.
        assertEquals(nap[5], shadowOf(alarm.operation).getSavedIntent().getStringExtra("code"));
        alarm.operation.send();
        // send delivers the alarm broadcast, and idling runs the app's receiver.
        idle();
        // The notification is posted with id 0 and shows the reminder's title as its text.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Nap", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notification.contentIntent);
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        // The last intent in the content intent opens the lock screen.
        assertEquals(LifeInputPinActtivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());
        assertEquals("android.resource://com.garsarix.diaryfingrlck/2131689472", notification.sound.toString());
        // The sound URI ends in a numeric resource id; resolving it by name ties the check to the
        // raw sound resource rather than to the number alone.
        assertEquals("com.garsarix.diaryfingrlck:raw/life_notification", app.getResources().getResourceName(Integer.parseInt(notification.sound.getLastPathSegment())));
        // After firing, a Once reminder is switched off in its row.
        assertEquals("0", row("Nap")[4]);
    }

    @Test
    public void bootSetsAgainOnlyActiveRemindersWithAlarmsTheListCanCancel() {
        LifeDatabaseReminder db = new LifeDatabaseReminder(app);
        db.insert("Rent", 9, 0, null, 1, "201,202,203,204,205,206,207,208,209,210,211,212,", "Monthly", "31,");
        db.insert("Walk", 7, 0, null, 1, "101,", "Daily", null);
        db.insert("Nap", 14, 0, null, 0, "102,", "Once", null);
        db.insert("Gym", 18, 0, "2,6,", 1, "301,302,", "Weekly", null);
        // Boot sets alarms again only for active rows: 12 for Rent, 1 for Walk and 2 for Gym make
        // 15, and Nap's inactive code 102 is missing.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(15, alarms().size());
        assertTrue(alarmsOf("102").isEmpty());
        assertMonthly(alarmsOf(row("Rent")[5]), 31, 9);
        // Every alarm set at boot carries the same intent action.
        for (ScheduledAlarm a : alarms()) assertEquals("jugal", shadowOf(a.operation).getSavedIntent().getAction());

        LifeAddReminderActivity list = Robolectric.buildActivity(LifeAddReminderActivity.class).setup().get();
        idle();
        RecyclerView rc = list.findViewById(R.id.rcReminders);
        rc.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.onnOff).performClick();
        rc.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.onnOff).performClick();
        // Switching off the first two rows, Rent and Walk, cancels their boot alarms, leaving only
        // Gym's, because boot uses the codes the list cancels by.
        assertEquals(codesOf("301,302"), codes());
    }

    @Test
    public void leapYearsHave366Days() {
        // Years divisible by 400 are leap, other century years are not, and other years divisible
        // by 4 are leap: 2000, 2400 and 2028 have 366 days, while 2100 and 2027 have 365.
        assertEquals(366, LifeCreateReminder.daysInYear(2000));
        assertEquals(366, LifeCreateReminder.daysInYear(2400));
        assertEquals(366, LifeCreateReminder.daysInYear(2028));
        assertEquals(365, LifeCreateReminder.daysInYear(2100));
        assertEquals(365, LifeCreateReminder.daysInYear(2027));
    }
}
