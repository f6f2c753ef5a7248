/*
 * Lists saved reminders with their time, title, repeat text and an on/off toggle, and keeps
 * AlarmManager alarms in step with them. Each reminder holds a comma-separated list of request
 * codes, one for each alarm it owns. The toggle either cancels those alarms or reschedules them
 * through the create*Notification methods, then records the state with
 * LifeDatabaseReminder.setActive. getActive reads that state back from the database when a row is
 * bound. Tapping a row opens LifeEditReminderActivity with the reminder's fields. The delete icon
 * asks for confirmation, cancels the alarms, deletes the database row and asks
 * LifeAddReminderActivity to reload the list.
 */
package com.garsarix.diaryfingrlck.adapters;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.garsarix.diaryfingrlck.R;
import com.garsarix.diaryfingrlck.activity.LifeAddReminderActivity;
import com.garsarix.diaryfingrlck.activity.LifeCreateReminder;
import com.garsarix.diaryfingrlck.activity.LifeEditReminderActivity;
import com.garsarix.diaryfingrlck.activity.LifeMainActivity;
import com.garsarix.diaryfingrlck.helpers.LifeDatabaseReminder;
import com.garsarix.diaryfingrlck.model.LifeRemModel;
import com.garsarix.diaryfingrlck.receiver.LifeAlarmReciever;

import java.util.ArrayList;
import java.util.Calendar;

public class LifeReminderAdapter extends RecyclerView.Adapter<LifeReminderAdapter.ViewHolder> {
    int active;
    String fullCode;
    Context context;
    /**
     * This holds the caller's list itself, not a copy. The constructor replaces the initial empty
     * list.
     */
    ArrayList<LifeRemModel> reminders = new ArrayList<>();
    LayoutInflater inflater;
    Boolean isActive;
    /**
     * This field is shared by all rows. It holds the split date of the most recently bound
     * reminder that had a date, and the Monthly repeat text reads it.
     */
    String[] date = new String[0];
    /**
     * Holds the uptime of the last accepted row tap. Row taps within 1000 ms after it are ignored.
     */
    long mLastClickTime = 0;
    /**
     * Holds the request codes of the most recently split reminder. The toggle listeners re-split
     * the codes from their own model before using them.
     */
    String[] reqCodes;
    String path;
    int year;
    String color;

    public LifeReminderAdapter(Context context, ArrayList<LifeRemModel> reminders) {
        this.reminders = reminders;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.life_reminder_row, parent, false);
        return new ViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final LifeRemModel model = reminders.get(position);

        // The text is reset, as the holder may be recycled; Weekly rows then get their repeat
        // text only from the weekday names appended below.
        holder.txtRepeat.setText("");
        if (!model.getRepeat().equals("Weekly")) {
            holder.txtRepeat.setText(model.getRepeat());
        }
        if (model.getDate() != null) {
            date = model.getDate().split(",");

        }
        reqCodes = model.getReqCode().split(",");
        fullCode = model.getReqCode();

        LifeDatabaseReminder reminder = new LifeDatabaseReminder(context);
        int time;
        // Converts to a 12-hour clock: hours 13 to 23 become 1 to 11 by remainder, and 12 stays
        // 12. For example, hour 13 with minute 5 gives "1:05 PM", and hour 0 with minute 30 gives
        // "12:30 AM".
        if (model.getHour() > 12) {
            time = model.getHour() % 12;
        } else {
            // midnight shows as 12 AM
            time = model.getHour() == 0 ? 12 : model.getHour();
        }
        String times = time + ":" + (model.getMin() < 10 ? ("0" + model.getMin()) : model.getMin()) + " " + (model.getHour() >= 12 ? "PM" : "AM");
        holder.txtTime.setText(times);

        // Titles of up to 13 characters are shown whole. Longer titles are cut to their first 12
        // characters plus "..", so a 20-character title shows as 14 characters.
        if (model.getTitle().length() < 14) {
            holder.txtTitle.setText(model.getTitle());
        } else {
            holder.txtTitle.setText(model.getTitle().substring(0, 12) + "..");
        }

        if (date != null && date.length > 0) {
            // Monthly reminders keep the day of the month as their first date entry. For example,
            // a date of "15" produces "Monthly on 15 Day".
            if (model.getRepeat().equals("Monthly")) {

                int date1 = Integer.parseInt(date[0]);

                holder.txtRepeat.setText(model.getRepeat() + " on " + date1 + " Day");

            }
        }

        // Index 0 is blank so that Calendar.DAY_OF_WEEK values 1 to 7 index the array directly.
        // For example, weekday "2,4" appends "Mon Wed " to the repeat text.
        String[] allWeek = {"", "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

        String[] weeksAll = new String[0];

        if (model.getWeekday() != null) {
            weeksAll = model.getWeekday().trim().split(",");
        }

        for (int i = 0; i < weeksAll.length; i++) {

            Log.d("weeksAll", String.valueOf(weeksAll[i]));

            if (weeksAll[i] != null) {
                holder.txtRepeat.append(allWeek[Integer.parseInt(weeksAll[i])] + " ");
            }
        }

        // The previous row's listener is detached first, so setChecked does not switch that row.
        holder.onoff.setOnCheckedChangeListener(null);
        if (model.getReqCode() != null) {

            // A stored flag of 1 checks the toggle. Any other value, including 0 when the database
            // returns no row, leaves it unchecked.
            int active = getActive(model.getReqCode());

            if (active == 1) {
                holder.onoff.setChecked(true);

            } else {
                holder.onoff.setChecked(false);
            }
        }

        holder.onoff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (!b) {
                    Toast.makeText(context, "Reminder OFF", Toast.LENGTH_SHORT).show();

                    // Cancelling matches each alarm by receiver class, the "jugal" action and the
                    // request code. Extras such as the title take no part in that match, so this
                    // intent without a title still finds the alarms that were set with one.
                    Intent intent1 = new Intent(context, LifeAlarmReciever.class).setAction("jugal");
                    reqCodes = model.getReqCode().split(",");

                    for (int i = 0; i < reqCodes.length; i++) {

                        // Codes are trimmed before parsing, and a code that is not a number throws
                        // NumberFormatException.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(reqCodes[i].trim()), intent1, PendingIntent.FLAG_CANCEL_CURRENT);
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        alarmManager.cancel(pendingIntent);

                        // The off state is written for the whole code string, once on each pass of
                        // the loop.
                        isActive = reminder.setActive(0, model.getReqCode());
                        active = 0;
                    }
                } else {
                    Toast.makeText(context, "Reminder ON", Toast.LENGTH_SHORT).show();

                    active = 1;
                    String[] week = new String[0];

                    if (model.getWeekday() != null) {
                        week = model.getWeekday().trim().split(",");
                    }

                    // A repeat value other than these four schedules no alarm, but it is still
                    // marked active below.
                    if (model.getRepeat().equals("Weekly")) {

                        // Both paths re-split the codes from this row's model rather than
                        // reusing the shared field.
                        reqCodes = model.getReqCode().split(",");

                        createWeeklyNotification(model.getHour(), model.getMin(), model.getTitle(), week, reqCodes);
                    } else if (model.getRepeat().equals("Daily")) {

                        reqCodes = model.getReqCode().split(",");
                        createDailyNotification(model.getHour(), model.getMin(), reqCodes[0], model.getTitle());
                    } else if (model.getRepeat().equals("Once")) {

                        reqCodes = model.getReqCode().split(",");
                        createOnceNotification(model.getHour(), model.getMin(), reqCodes[0], model.getTitle());
                    } else if (model.getRepeat().equals("Monthly")) {

                        reqCodes = model.getReqCode().split(",");
                        // The day of the month comes from the first date entry, the same as in the
                        // Monthly text. The reminder needs twelve codes, one for each month.
                        createMonthlyNotification(model.getHour(), model.getMin(), Integer.parseInt(model.getDate().split(",")[0]), model.getTitle(), reqCodes);
                    }

                    // The database is updated only after the alarms have been scheduled.
                    isActive = reminder.setActive(1, model.getReqCode());
                }
            }

        });
        holder.layoutReminder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(context, LifeEditReminderActivity.class);

                intent.putExtra("title", model.getTitle());
                intent.putExtra("date", model.getDate());
                intent.putExtra("weekday", model.getWeekday());
                intent.putExtra("code", model.getReqCode());
                intent.putExtra("repeat", model.getRepeat());
                intent.putExtra("hour", String.valueOf(model.getHour()));
                intent.putExtra("min", String.valueOf(model.getMin()));
                // Hour, minute and active are sent as strings. The active value is read again from
                // the database, not taken from the toggle.
                intent.putExtra("active", String.valueOf(getActive(model.getReqCode())));
                intent.putExtra("id", model.getID());
                context.startActivity(intent);
            }
        });

        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteReminder(position);
            }
        });

        // A white ripple clipped to the circle drawable, then tinted with the background colour
        // held in LifeMainActivity.bg.
        holder.imgDelete.setBackground(LifePickImageAdapter.getBackgroundDrawable(Color.WHITE, context.getResources().getDrawable(R.drawable.circle)));
        holder.imgDelete.setBackgroundTintList(ColorStateList.valueOf(LifeMainActivity.bg));
    }

    @Override
    public int getItemCount() {
        return reminders.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtTitle;
        TextView txtTime;
        TextView txtRepeat;
        RelativeLayout layoutReminder;
        ImageView imgDelete;
        ToggleButton onoff;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            onoff = itemView.findViewById(R.id.onnOff);
            layoutReminder = itemView.findViewById(R.id.layoutReminder);
            imgDelete = itemView.findViewById(R.id.imgDelete);
            txtRepeat = itemView.findViewById(R.id.txtRepeat);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtTime = itemView.findViewById(R.id.txtTime);
            // Text and icon colours come from static values in LifeMainActivity, read once when
            // the holder is created.
            txtTime.setTextColor(LifeMainActivity.text);
            txtRepeat.setTextColor(LifeMainActivity.text);
            txtTitle.setTextColor(LifeMainActivity.text);
            imgDelete.setImageTintList(ColorStateList.valueOf(LifeMainActivity.text));
        }
    }

    /**
     * Schedules one alarm for each request code, on the weekday at the same index, at hour:minute
     * with seconds zeroed, repeating every 7 days. A time that is not after now moves one week
     * ahead. For example, on Wednesday at 10:00, a Wednesday 09:00 entry first fires on the
     * following Wednesday.
     */
    public void createWeeklyNotification(int hour, int minute, String title, String[] weekdays, String[] reqCode) {


        // One intent carries the title for every code. The request code alone keeps the
        // PendingIntents apart.
        Intent intent = new Intent(context, LifeAlarmReciever.class).setAction("jugal");
        intent.putExtra("Title", title);

        for (int i = 0; i < reqCode.length; i++) {
            Calendar now = Calendar.getInstance();
            Calendar newCal = (Calendar) now.clone();
            newCal.get(Calendar.DAY_OF_WEEK);
            newCal.set(Calendar.HOUR_OF_DAY, hour);
            newCal.set(Calendar.MINUTE, minute);
            newCal.set(Calendar.SECOND, 0);
            newCal.set(Calendar.MILLISECOND, 0);
            // weekdays is indexed in step with reqCode, so it needs at least as many entries. Each
            // entry must parse to a Calendar day from 1 (Sunday) to 7 (Saturday).
            newCal.set(Calendar.DAY_OF_WEEK, Integer.parseInt(weekdays[i])); // choose day of  week
            if (newCal.compareTo(now) <= 0) {
                newCal.add(Calendar.DATE, 7);
            }
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            int reqCod = Integer.parseInt(reqCode[i]);
            // FLAG_UPDATE_CURRENT reuses any existing PendingIntent for this code and refreshes
            // its title extra.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reqCod, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.set(AlarmManager.RTC_WAKEUP, newCal.getTimeInMillis(), pendingIntent);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, newCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
        }
    }

    /**
     * Sets a daily alarm at hours:minute, starting at the next such time. For example, at 18:00
     * with 07:30 requested, the first alarm fires at 07:30 tomorrow. setInexactRepeating lets the
     * system shift the delivery time.
     */
    public void createDailyNotification(int hours, int minute, String reqCode, String title) {

        Intent intent = new Intent(context, LifeAlarmReciever.class).setAction("jugal");
        intent.putExtra("Title", title);

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar now = Calendar.getInstance();
        Calendar newCal = (Calendar) now.clone();
        newCal.set(Calendar.HOUR_OF_DAY, hours);
        newCal.set(Calendar.MINUTE, minute);
        newCal.set(Calendar.SECOND, 0);
        newCal.set(Calendar.MILLISECOND, 0);

        int reqCod = Integer.parseInt(reqCode);

        if (newCal.compareTo(now) <= 0) {
            newCal.add(Calendar.DATE, 1);
        }
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, reqCod, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, newCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
    }

    /**
     * Sets a one-shot alarm at the next hour:minute, today or tomorrow, as in the daily case. Its
     * intent also carries the code followed by a comma under the key "code", for example "105,".
     */
    public void createOnceNotification(int hour, int minute, String reqCode, String title) {

        Intent intent = new Intent(context, LifeAlarmReciever.class).setAction("jugal").putExtra("code", String.valueOf(reqCode + ","));
        intent.putExtra("Title", title);

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar now = Calendar.getInstance();
        Calendar newCal = (Calendar) now.clone();
        newCal.set(Calendar.HOUR_OF_DAY, hour);
        newCal.set(Calendar.MINUTE, minute);
        newCal.set(Calendar.SECOND, 0);
        newCal.set(Calendar.MILLISECOND, 0);

        int reqCod = Integer.parseInt(reqCode);

        if (newCal.compareTo(now) <= 0) {
            newCal.add(Calendar.DATE, 1);
        }
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, reqCod, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmMgr.set(AlarmManager.RTC_WAKEUP, newCal.getTimeInMillis(), alarmIntent);
    }

    /**
     * Sets twelve yearly alarms, one for each calendar month of the current year, each using the
     * request code at the same index, so reqCodes needs at least 12 entries. Each alarm fires on
     * day date1 at hour:min, clamped to the length of that month. A month whose date has already
     * passed starts in the next year.
     */
    private void createMonthlyNotification(int hour, int min, int date1, String title, String[] reqCodes) {

        Intent intent = new Intent(context, LifeAlarmReciever.class).setAction("jugal");
        intent.putExtra("Title", title);

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        int months = 12;

        for (int i = 0; i < months; i++) {

            Calendar now = Calendar.getInstance();
            Calendar newCal = (Calendar) now.clone();

            int phase = i; // 0 - first month of the year .. 11 - last month of the year
            newCal.set(Calendar.MONTH, phase);
            newCal.set(Calendar.HOUR_OF_DAY, hour);

            // A day past the month's end is set to its last day, so 31 in April becomes 30 April.
            if (date1 > getDuration(phase)) {
                newCal.set(Calendar.DATE, getDuration(phase)); // last day of the month
            } else {
                newCal.set(Calendar.DATE, date1); // the day of the month
            }

            // The year is read before any roll-over below. The repeat interval is INTERVAL_DAY
            // times what LifeCreateReminder.daysInYear returns for this year.
            year = newCal.get(Calendar.YEAR);
            newCal.set(Calendar.MINUTE, min);
            newCal.set(Calendar.SECOND, 0);
            newCal.set(Calendar.MILLISECOND, 0);

            int reqCod = Integer.parseInt(reqCodes[i]);
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, reqCod, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // A month already past this year moves to the same date next year.
            if (newCal.compareTo(now) <= 0) {
                newCal.add(Calendar.YEAR, 1);
                // The day is clamped again for the new year's month. For example, day 29 in
                // February of a 28-day year is first set to 28. If that date has passed and the
                // next year is a leap year, min(29, 29) gives 29 February.
                newCal.set(Calendar.DATE, Math.min(date1, newCal.getActualMaximum(Calendar.DATE)));
            }

            alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, newCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * LifeCreateReminder.daysInYear(year), alarmIntent);
        }
    }

    /**
     * Returns the number of days in the given month of the current year. February gives 28 or 29
     * depending on that year.
     */
    private int getDuration(int month) {

        Calendar myCal = Calendar.getInstance();
        // Day 1 is set before the month so the date cannot overflow into the next month. Without
        // it, setting February on 31 January would roll the date into March.
        myCal.set(Calendar.DAY_OF_MONTH, 1);
        myCal.set(Calendar.MONTH, month);

        return myCal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Returns the first column of the last row found for the code, or 0 when the cursor is null or
     * empty. The cursor is closed in either case.
     */
    public int getActive(String code) {
        LifeDatabaseReminder reminder = new LifeDatabaseReminder(context);
        Cursor cursor = reminder.getActive(code);
        int result = 0;

        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                result = cursor.getInt(0);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * Shows a confirmation dialog, and nothing changes unless YES is chosen.
     */
    public void deleteReminder(int position) {

        final LifeRemModel model = reminders.get(position);
        final String[] reqCodes = model.getReqCode().split(",");

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage("Are you sure to delete reminder?");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent1 = new Intent(context, LifeAlarmReciever.class).setAction("jugal");

                PendingIntent pendingIntent;
                AlarmManager alarmManager;
                for (int i = 0; i < reqCodes.length; i++) {

                    // Each alarm is cancelled with the same class, action and code that were used
                    // to schedule it.
                    pendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(reqCodes[i]), intent1, PendingIntent.FLAG_CANCEL_CURRENT);
                    alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    alarmManager.cancel(pendingIntent);
                }

                final LifeDatabaseReminder database = new LifeDatabaseReminder(context);

                // delete returns a count of removed rows, and any count above 0 counts as success.
                if (database.delete(reminders.get(position).getReqCode()) > 0) {
                    Toast.makeText(context, "Reminder deleted successfully", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "error", Toast.LENGTH_SHORT).show();
                }

                ((LifeAddReminderActivity) context).loadReminders();

            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
