/*
 * Robolectric tests that reach the backup screen from settings and check its routes: a local copy
 * of the database, upload and restore through the folder named by the life.drive.dir property, and
 * a PDF of all entries, plus reminder codes. Each test starts from two inserted entries and no
 * signed-in account. Taps go through click, which clears the screen's double-tap guard, and
 * dialogs are read with message and answered with yes. A restore is checked by building the
 * LifeMainActivity it started and reading every text in its list.
 */
package com.garsarix.diaryfingrlck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garsarix.diaryfingrlck.activity.LifeBackupAndRestoreActivity;
import com.garsarix.diaryfingrlck.activity.LifeMainActivity;
import com.garsarix.diaryfingrlck.activity.LifeSettingsActivity;
import com.garsarix.diaryfingrlck.helpers.LifeDatabaseHelper;
import com.garsarix.diaryfingrlck.helpers.LifeDatabaseReminder;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Backup and restore: to the device, through the Drive stand-in, and as a PDF. */
@RunWith(RobolectricTestRunner.class)
public class LifeBackupTest {

    private Context context;
    private LifeDatabaseHelper db;
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * A new folder for each test from the TemporaryFolder rule; an upload is looked for in its
     * first subfolder.
     */
    private File drive;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Static fields are reset before each test so a value left by another test has no effect.
        LifeMainActivity.isHomePressed = 0;
        // Signing out first means every Drive action must go through sign-in, which the signIn
        // helper expects to find started.
        GoogleSignIn.getClient(context, null).signOut();
        LifeBackupAndRestoreActivity.mDriveServiceHelper = null;
        drive = temp.newFolder("drive");
        System.setProperty("life.drive.dir", drive.getPath());
        // Granted up front, so exports write to external storage without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        db = new LifeDatabaseHelper(context);
        // The two rows get ids 1 and 2 in insertion order; the tests pass these ids as strings to
        // Deletedata.
        db.insert("Trip", "Went to the sea", String.valueOf(R.drawable.m1), "01 May 2024", "1714550000000", null, null);
        db.insert("Exam", "Passed maths", String.valueOf(R.drawable.m2), "02 May 2024", "1714640000000", null, null);
    }

    @Test
    public void localExportThenImportBringsDeletedEntriesBack() {
        Activity backup = open();
        click(backup, R.id.layoutImportLocal);
        // With no export made yet, import reports it with a toast and opens no list.
        assertEquals("No backup found, please perform backup before restore", ShadowToast.getTextOfLatestToast());

        click(backup, R.id.layoutExportLocal);
        // Exports go to a database folder on external storage. Exactly one file there shows that
        // one tap made one backup.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "database").listFiles();
        assertEquals(1, saved.length);
        assertEquals("Backup saved to " + saved[0].getPath(), ShadowToast.getTextOfLatestToast());

        // Each delete reports one removed row, so the list is empty before the restore.
        assertEquals(1, db.Deletedata("1"));
        assertEquals(1, db.Deletedata("2"));
        click(backup, R.id.layoutImportLocal);
        // The import lists the backups in a dialog; choosing item 0 restores that file.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("Database restored successfully", ShadowToast.getTextOfLatestToast());
        assertShowsBoth(backup);
    }

    @Test
    public void driveUploadRestoreAndSignOut() {
        Activity backup = open();
        // Export with no account starts sign-in first. Once the sign-in succeeds, the upload
        // confirmation follows without another tap.
        click(backup, R.id.layoutExportRemote);
        signIn(backup, account());
        assertEquals(View.GONE, backup.findViewById(R.id.txtLogin).getVisibility());
        assertEquals("Are you sure, All the diaries will be uploaded to your drive?", message());
        yes();
        assertEquals("Database saved to drive", ShadowToast.getTextOfLatestToast());
        // The upload lands in a subfolder of the drive directory under the fixed name
        // life_diary_backup.db.
        assertTrue(new File(drive.listFiles()[0], "life_diary_backup.db").isFile());

        db.Deletedata("1");
        db.Deletedata("2");
        click(backup, R.id.layoutImportRemote);
        assertEquals("Backup found, Do you want to restore?", message());
        // The restore asks twice; both answers are yes before the list is checked.
        yes();
        yes();
        assertShowsBoth(backup);

        // The account menu opens from imgLogin. Logging out after confirming shows the login text
        // again and clears the static Drive helper.
        click(backup, R.id.imgLogin);
        click(backup, R.id.layoutLogOut);
        assertEquals("Are you sure to logout?", message());
        yes();
        assertEquals(View.VISIBLE, backup.findViewById(R.id.txtLogin).getVisibility());
        assertNull(LifeBackupAndRestoreActivity.mDriveServiceHelper);
    }

    @Test
    public void driveStopsWithoutNetworkSignInBackupOrEntries() {
        Activity backup = open();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the remote import stops at a toast and starts no sign-in. The
        // saved network info is put back afterwards so the sign-in below can go ahead.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(backup, R.id.layoutImportRemote);
        assertEquals("No Internet connection!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(backup).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(online);

        click(backup, R.id.layoutExportRemote);
        // An empty result intent carries no account, so sign-in fails: the login text stays, no
        // helper is built and no upload dialog opens.
        signIn(backup, new Intent());
        assertEquals(View.VISIBLE, backup.findViewById(R.id.txtLogin).getVisibility());
        assertNull(LifeBackupAndRestoreActivity.mDriveServiceHelper);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // An account without a name shows no initial in place of its photo.
        click(backup, R.id.txtLogin);
        // An empty display name is the only change from a normal account.
        signIn(backup, account().putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, ""));
        assertEquals("", ((TextView) backup.findViewById(R.id.txtNoText1)).getText().toString());
        // The drive folder is still empty in this test, so this sign-in ends with the toast that
        // asks for a backup first.
        assertEquals("Please perform backup before restore", ShadowToast.getTextOfLatestToast());
        db.Deletedata("1");
        db.Deletedata("2");
        click(backup, R.id.layoutExportRemote);
        // With both entries deleted, export is refused before any upload.
        assertEquals("Please create any diary before restore", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void remindersAreMatchedByTheirWholeCodeString() {
        LifeDatabaseReminder reminders = new LifeDatabaseReminder(context);
        reminders.insert("A", 8, 0, null, 1, "5,", "Once", null);
        reminders.insert("B", 9, 0, null, 1, "15,", "Once", null);
        reminders.insert("C", 10, 0, "2,3", 1, "5,6,", "Weekly", null);
        assertTrue(reminders.setActive(0, "5,"));
        assertFalse(reminders.setActive(0, "5"));
        // Only the first row was set to 0; the other two keep the 1 they were inserted with.
        assertEquals("[0, 1, 1]", active(reminders, "5,", "15,", "5,6,"));
        assertEquals(1, reminders.delete("5,6,"));
        // "6," is only the end of "5,6,", so nothing is deleted; two of the three rows remain.
        assertEquals(0, reminders.delete("6,"));
        assertEquals(2, reminders.getAll().getCount());
    }

    /**
     * Reads column 0 of the first getActive row for each code in turn and joins the values as a
     * list string, such as "[0, 1, 1]". A code with no row fails the test.
     */
    private static String active(LifeDatabaseReminder reminders, String... codes) {
        List<Integer> flags = new ArrayList<>();
        for (String code : codes) {
            Cursor c = reminders.getActive(code);
            assertTrue(c.moveToFirst());
            flags.add(c.getInt(0));
        }
        return flags.toString();
    }

    @Test
    public void pdfHoldsEveryEntry() throws Exception {
        Activity backup = open();
        // An empty name is refused with a toast, and the dialog stays open for another try.
        Dialog dialog = pdfDialog(backup, "");
        assertEquals("Please enter the backup name", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.txtBackupName)).setText("may");
        dialog.findViewById(R.id.txtSave).performClick();

        // The file name is "DiaryBackup" plus the typed name plus ".pdf", in a Life Diary folder
        // on external storage.
        File pdf = new File(Environment.getExternalStorageDirectory(), "Life Diary/DiaryBackupmay.pdf");
        // Only page 1 is read, so both short entries must fit on the first page.
        String text = PdfTextExtractor.getTextFromPage(new PdfReader(pdf.getPath()), 1);
        for (String s : new String[]{"Trip", "Went to the sea", "01 May 2024", "Exam", "Passed maths", "02 May 2024"}) {
            assertTrue(s, text.contains(s));
        }
        // A second save under the same name is refused rather than overwriting the file.
        pdfDialog(backup, "may");
        assertEquals("File with name DiaryBackupmay.pdf already exist", ShadowToast.getTextOfLatestToast());

        db.Deletedata("1");
        db.Deletedata("2");
        pdfDialog(backup, "none");
        // With no entries, saving is refused even though the name is new.
        assertEquals("Please create any diary to save", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the PDF dialog, types the name and taps SAVE. It returns the dialog so a caller can
     * see whether it stayed open, and leaves the toasts for the caller to check.
     */
    private Dialog pdfDialog(Activity backup, String name) {
        click(backup, R.id.layoutSavePdf);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtBackupName)).setText(name);
        View save = dialog.findViewById(R.id.txtSave);
        // SAVE has room for its text beside CANCEL
        assertTrue(save.getWidth() > save.getPaddingLeft() + save.getPaddingRight());
        save.performClick();
        return dialog;
    }

    private static Intent account() {
        // Result extras for a successful sign-in, with an email and a display name.
        return new Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, "ann@example.com").putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Ann");
    }

    /** Answers the sign-in the app started. */
    private static void signIn(Activity backup, Intent result) {
        // Takes the next activity started for a result, so each call answers exactly one sign-in
        // request, in the order they were started.
        ShadowActivity.IntentForResult started = shadowOf(backup).getNextStartedActivityForResult();
        assertEquals(LifeBackupAndRestoreActivity.RC_SIGN_IN, started.requestCode);
        shadowOf(backup).receiveResult(started.intent, Activity.RESULT_OK, result);
        // Idling lets the activity's result handling, and anything it posts, run before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The restore opened the diary list: it shows both entries again. */
    private void assertShowsBoth(Activity backup) {
        Intent next = shadowOf(backup).getNextStartedActivity();
        assertEquals(LifeMainActivity.class.getName(), next.getComponent().getClassName());
        // The list screen is built from the very intent the restore started, so any extras it
        // carries take effect.
        Activity main = Robolectric.buildActivity(LifeMainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        collect(main.findViewById(R.id.rcDiaries), texts);
        assertTrue(texts.toString(), texts.contains("Trip") && texts.contains("Exam"));
    }

    /**
     * Depth-first walk in child order. Text views add their text, including EditTexts since they
     * are TextViews; view groups recurse into their children; other views are skipped.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static String message() {
        // Always reads the latest alert dialog, so a call must follow the action that opened the
        // dialog.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void yes() {
        // After the tap, idling lets any dialog or toast it leads to appear before the next check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settings → txtBackup → the backup screen. */
    private static Activity open() {
        // The backup screen is reached only through the intent settings starts, so its class name
        // is checked before building it.
        Activity settings = Robolectric.buildActivity(LifeSettingsActivity.class).setup().get();
        click(settings, R.id.txtBackup);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(LifeBackupAndRestoreActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LifeBackupAndRestoreActivity.class, next).setup().get();
    }

    /** Waits out the screen's one-second double-tap guard, then taps. */
    private static void click(Activity activity, int id) {
        // Two seconds of looper time is more than the one-second guard. performClick returns false
        // for a view without a click listener, which fails the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
