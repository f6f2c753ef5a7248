/*
 * Drives the app's lock and settings screens under Robolectric. Each test starts real activities,
 * taps views or the PIN pad's keys, then checks what the screen launched next, the latest toast or
 * dialog, and the shared preferences that hold the PIN, fingerprint switch, security question and
 * theme. Helpers write and read the "PIN" preference directly, so a test can begin with a PIN
 * already set. The start and next helpers chain screens: next checks the class of the intent a
 * screen started, and start builds the following screen from that same intent.
 */
package com.garsarix.diaryfingrlck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garsarix.diaryfingrlck.activity.LifeAddReminderActivity;
import com.garsarix.diaryfingrlck.activity.LifeBackupAndRestoreActivity;
import com.garsarix.diaryfingrlck.activity.LifeConfirmPinActivity;
import com.garsarix.diaryfingrlck.activity.LifeCreatePinActivity;
import com.garsarix.diaryfingrlck.activity.LifeEmptyActivity;
import com.garsarix.diaryfingrlck.activity.LifeInputPinActtivity;
import com.garsarix.diaryfingrlck.activity.LifeMainActivity;
import com.garsarix.diaryfingrlck.activity.LifeRecoveryActivity;
import com.garsarix.diaryfingrlck.activity.LifeResetRecoveryActivity;
import com.garsarix.diaryfingrlck.activity.LifeSettingsActivity;
import com.garsarix.diaryfingrlck.activity.LifeVerifyPinActivity;
import com.garsarix.diaryfingrlck.activity.LifeVerifyRecoveryActivity;
import com.garsarix.diaryfingrlck.utils.LifeSharedPrefsUtils;
import com.garsarix.diaryfingrlck.view.LifeCustomSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The settings hub, the PIN (create, change, unlock, re-lock), fingerprint, security question and theme. */
@RunWith(RobolectricTestRunner.class)
public class LifeLockTest {

    /**
     * Application context used by the preference helpers, the fingerprint service lookup and the
     * broadcasts sent in systemDialogsClosed.
     */
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // isHomePressed is a static field, so a value left by an earlier test would carry into the
        // next one; zeroing it gives the home-key test a known start.
        LifeMainActivity.isHomePressed = 0;
    }

    @Test
    public void settingsRowsOpenTheirScreensWithAndWithoutPin() {
        Activity main = start(LifeMainActivity.class, null);
        click(main, R.id.imgSetting);
        // Opening settings through the main screen's gear checks that path too; next returns the
        // intent, so start opens settings exactly as the tap asked.
        Activity settings = start(LifeSettingsActivity.class, next(main, LifeSettingsActivity.class));

        // With no PIN stored, every row opens its own screen directly. Each next call takes one
        // started intent off the queue, so clicks and nexts must stay paired in this order.
        click(settings, R.id.txtPin);
        next(settings, LifeCreatePinActivity.class);
        click(settings, R.id.txtSecurity);
        next(settings, LifeRecoveryActivity.class);
        click(settings, R.id.txtReminder);
        next(settings, LifeAddReminderActivity.class);
        click(settings, R.id.txtBackup);
        next(settings, LifeBackupAndRestoreActivity.class);

        // Once a PIN exists, both the PIN and the security rows go through verification first,
        // told apart by the "Reset" extra: absent for the PIN row and "1" for the security row,
        // which later leads to the question reset screen.
        pin("1234");
        click(settings, R.id.txtPin);
        assertNull(next(settings, LifeVerifyPinActivity.class).getStringExtra("Reset"));
        click(settings, R.id.txtSecurity);
        assertEquals("1", next(settings, LifeVerifyPinActivity.class).getStringExtra("Reset"));
    }

    @Test
    public void createPinStoresItOnlyWhenConfirmed() {
        Activity settings = start(LifeSettingsActivity.class, null);
        click(settings, R.id.txtPin);
        Activity create = start(LifeCreatePinActivity.class, next(settings, LifeCreatePinActivity.class));
        // Typing four digits moves on to confirmation by itself, because no button is pressed
        // before next finds the confirm screen.
        type(create, "1234");
        Activity confirm = start(LifeConfirmPinActivity.class, next(create, LifeConfirmPinActivity.class));

        type(confirm, "4321");
        assertEquals("Create and confirm PIN doesn't match", ShadowToast.getTextOfLatestToast());
        // "0" is the default that storedPin passes in, so this shows that nothing was written
        // after the mismatch.
        assertEquals("0", storedPin());
        assertNull(shadowOf(confirm).getNextStartedActivity());

        // A matching second entry stores the PIN and returns to the main screen.
        type(confirm, "1234");
        assertEquals("1234", storedPin());
        next(confirm, LifeMainActivity.class);
    }

    @Test
    public void homeKeyReLocksAndOnlyTheRightPinUnlocks() {
        pin("1234");
        ActivityController<LifeMainActivity> controller = Robolectric.buildActivity(LifeMainActivity.class).setup();
        LifeMainActivity main = controller.get();
        // A plain first start of the main screen does not raise the lock, even with a PIN stored.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Only the "homekey" reason marks a home press; closing system dialogs for recent apps
        // leaves the flag at 0.
        systemDialogsClosed("recentapps");
        assertEquals(0, LifeMainActivity.isHomePressed);
        systemDialogsClosed("homekey");
        assertEquals(1, LifeMainActivity.isHomePressed);

        // Cycling the main screen back to the foreground after a home press launches the lock with
        // code "0" and clears the flag, so one home press locks only once.
        controller.pause().stop().restart().start().resume();
        Intent lockIntent = next(main, LifeInputPinActtivity.class);
        assertEquals("0", lockIntent.getStringExtra("code"));
        assertEquals(0, LifeMainActivity.isHomePressed);
        Activity lock = start(LifeInputPinActtivity.class, lockIntent);
        systemDialogsClosed("homekey"); // home pressed on the lock itself: unlocking must not lock again
        // Back on the lock screen does not dismiss it, so the lock cannot be skipped that way.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        // A wrong PIN only shows a toast, and the lock stays open for another try.
        type(lock, "1200");
        assertEquals("Incorrect PIN", ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());

        type(lock, "1234");
        assertTrue(lock.isFinishing());
        // The right PIN finishes the lock and starts LifeEmptyActivity, which finishes itself as
        // soon as it has started.
        assertTrue(start(LifeEmptyActivity.class, next(lock, LifeEmptyActivity.class)).isFinishing());
        // After unlocking, resuming the main screen starts nothing.
        controller.pause().resume();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void fingerprintUnlocksAndTheSwitchTurnsItOff() {
        pin("1234");
        // The shadow service reports hardware and one enrolled fingerprint, which is the state in
        // which the lock screen offers its fingerprint dialog.
        ShadowFingerprintManager manager = Shadow.extract(context.getSystemService(FingerprintManager.class));
        manager.setIsHardwareDetected(true);
        manager.setDefaultFingerprints(1);
        Intent lockIntent = new Intent(context, LifeInputPinActtivity.class).putExtra("code", "0");
        Activity lock = start(LifeInputPinActtivity.class, lockIntent);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        manager.authenticationSucceeds();
        // The success callback reaches the screen through the main looper, so the screen finishes
        // only after the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.isFinishing());
        next(lock, LifeEmptyActivity.class);

        Activity settings = start(LifeSettingsActivity.class, null);
        click(settings, R.id.switchFinger);
        // The getter's default is true, so this passes only if the switch actually wrote false.
        assertFalse(LifeSharedPrefsUtils.getBooleanPreference(context, "finger", true));
        // Clearing the dialog record makes the later null checks reflect only the screens started
        // after the switch was turned off.
        ShadowDialog.reset();
        lock = start(LifeInputPinActtivity.class, lockIntent);
        assertNull(ShadowDialog.getLatestDialog());
        // With fingerprint off, the lock shows no dialog and hides its fingerprint icon, and the
        // verify screen shows no dialog either.
        assertEquals(View.GONE, lock.findViewById(R.id.imgFinger).getVisibility());
        start(LifeVerifyPinActivity.class, null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void changePinNeedsTheOldOne() {
        pin("1234");
        Activity settings = start(LifeSettingsActivity.class, null);
        click(settings, R.id.txtPin);
        Activity verify = start(LifeVerifyPinActivity.class, next(settings, LifeVerifyPinActivity.class));
        // A wrong old PIN toasts and starts nothing, so changing the PIN cannot go on without the
        // current one.
        type(verify, "9999");
        assertEquals("Incorrect PIN", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(verify).getNextStartedActivity());

        // The right old PIN leads through create and confirm, and the new PIN replaces the old
        // one.
        type(verify, "1234");
        Activity create = start(LifeCreatePinActivity.class, next(verify, LifeCreatePinActivity.class));
        type(create, "5678");
        Activity confirm = start(LifeConfirmPinActivity.class, next(create, LifeConfirmPinActivity.class));
        type(confirm, "5678");
        assertEquals("5678", storedPin());
    }

    @Test
    public void securityQuestionIsSetChangedAndUnlocksAForgottenPin() {
        Activity settings = start(LifeSettingsActivity.class, null);
        click(settings, R.id.txtSecurity);
        Activity recovery = start(LifeRecoveryActivity.class, next(settings, LifeRecoveryActivity.class));
        LifeCustomSpinner spinner = recovery.findViewById(R.id.txtQues);
        View arrow = recovery.findViewById(R.id.imgArrow);
        // The custom spinner turns the arrow to 180 degrees when opened and to 360 when window
        // focus comes back, which is how it shows closing.
        spinner.performClick();
        assertEquals(180f, arrow.getRotation(), 0);
        spinner.onWindowFocusChanged(true);
        assertEquals(360f, arrow.getRotation(), 0);
        ((EditText) recovery.findViewById(R.id.txtAns)).setText("Rex");
        // Saving with the spinner's initial item is refused, even though an answer is filled in.
        click(recovery, R.id.btnSave);
        assertEquals("Please select a valid question", ShadowToast.getTextOfLatestToast());

        // The question is stored as its text, not its position: position 6 gives the best-friend
        // question, and the answer is stored as typed.
        spinner.setSelection(6);
        click(recovery, R.id.btnSave);
        assertEquals("Your best friend\n in school?", LifeSharedPrefsUtils.getStringPreference(context, "question", "0"));
        assertEquals("Rex", LifeSharedPrefsUtils.getStringPreference(context, "answer", "0"));
        // After the question is first saved, the screen goes on to PIN creation.
        next(recovery, LifeCreatePinActivity.class);

        pin("1234");
        click(settings, R.id.txtSecurity);
        // Verifying with "Reset" set to "1" leads to the question reset screen instead of PIN
        // creation.
        Activity verify = start(LifeVerifyPinActivity.class, next(settings, LifeVerifyPinActivity.class));
        type(verify, "1234");
        Activity reset = start(LifeResetRecoveryActivity.class, next(verify, LifeResetRecoveryActivity.class));
        ((LifeCustomSpinner) reset.findViewById(R.id.txtQues)).setSelection(2);
        ((EditText) reset.findViewById(R.id.txtAns)).setText("AB 123");
        click(reset, R.id.btnSave);
        assertEquals("Your car registration\nnumber?", LifeSharedPrefsUtils.getStringPreference(context, "question", "0"));
        assertEquals("AB 123", LifeSharedPrefsUtils.getStringPreference(context, "answer", "0"));
        // Resetting stores the new question and answer, then just finishes without starting
        // another screen.
        assertTrue(reset.isFinishing());
        assertNull(shadowOf(reset).getNextStartedActivity());

        // A lock built with no intent still offers the forgotten-PIN link.
        Activity lock = start(LifeInputPinActtivity.class, null);
        click(lock, R.id.layoutForget);
        Activity forgot = start(LifeVerifyRecoveryActivity.class, next(lock, LifeVerifyRecoveryActivity.class));
        LifeCustomSpinner shown = forgot.findViewById(R.id.txtQues);
        // The stored question text is turned back into its spinner position, 2 here, and the
        // spinner is disabled so the question cannot be swapped.
        assertEquals(2, shown.getSelectedItemPosition());
        assertFalse(shown.isEnabled());
        ((EditText) forgot.findViewById(R.id.txtAns)).setText("AB 12");
        click(forgot, R.id.btnSave);
        // The answer must match exactly: "AB 12" against "AB 123" is refused and starts nothing.
        assertEquals("Incorrect Answer", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(forgot).getNextStartedActivity());
        ((EditText) forgot.findViewById(R.id.txtAns)).setText("AB 123");
        click(forgot, R.id.btnSave);
        // The right answer leads to PIN creation, so a forgotten PIN can be replaced.
        next(forgot, LifeCreatePinActivity.class);
    }

    @Test
    public void pickedThemeIsStoredAndTakenByNewScreens() {
        Activity settings = start(LifeSettingsActivity.class, null);
        // Checks the text_color value resolved from the default theme, so the change after picking
        // a theme can be seen.
        assertEquals(0xFF212121, textColor(settings));
        ViewGroup themes = settings.findViewById(R.id.layoutTheme);
        // Tapping the second theme swatch stores R.style.Theme2, and the getter's default Theme1
        // makes sure the value was really written.
        themes.getChildAt(1).performClick();
        assertEquals(R.style.Theme2, LifeSharedPrefsUtils.getIntegerPreference(context, "theme", R.style.Theme1));
        Intent reopen = next(settings, LifeMainActivity.class);
        // The main screen is restarted with CLEAR_TASK, so no screen in the old theme is left
        // behind.
        assertTrue((reopen.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals(0xFFFFFFFF, textColor(start(LifeMainActivity.class, reopen)));
        // Screens started afterwards, the lock included, read the stored theme and resolve the
        // other text color.
        assertEquals(0xFFFFFFFF, textColor(start(LifeInputPinActtivity.class, null)));
    }

    private int textColor(Activity activity) {
        TypedValue value = new TypedValue();
        // Passing true follows references, so data holds the final color; the assertion fails if
        // the theme lacks the attribute.
        assertTrue(activity.getTheme().resolveAttribute(R.attr.text_color, value, true));
        return value.data;
    }

    private void systemDialogsClosed(String reason) {
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        // Registered receivers run on the main looper, so idling here lets the app react before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pin(String pin) {
        LifeSharedPrefsUtils.setStringPreference(context, "PIN", pin);
    }

    private String storedPin() {
        return LifeSharedPrefsUtils.getStringPreference(context, "PIN", "0");
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create, start and resume; a null intent leaves Robolectric to build a
        // default one for the class.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent next(Activity from, Class<?> expected) {
        // getNextStartedActivity also removes the intent, so each started screen can be checked
        // only once; if none was started, the following line fails on null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits out the screens' one-second double-tap guard, then taps. */
    private static void click(Activity activity, int id) {
        // Moves the looper clock by two seconds, more than the one-second guard, and runs anything
        // due, before the view is looked up and tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(id).performClick();
        // Runs whatever the click posted, such as starting a screen, so the caller can check it
        // right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses the PIN pad's keys, found by their texts. */
    private static void type(Activity activity, String digits) {
        ViewGroup pad = activity.findViewById(R.id.pinLock);
        // Each digit is matched against every key's text; every child is cast to TextView, so the
        // pad must hold only text keys.
        for (char digit : digits.toCharArray()) {
            for (int i = 0; i < pad.getChildCount(); i++) {
                if (((TextView) pad.getChildAt(i)).getText().toString().equals(String.valueOf(digit))) {
                    pad.getChildAt(i).performClick();
                }
            }
        }
        // One idle after all digits lets the screen finish acting on the full PIN before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
