/*
 * Robolectric tests of the diary screens. Each screen is built from the intent the previous screen
 * started, and stored rows are read back through LifeDatabaseHelper. Helpers insert entries at a
 * chosen time, write small red JPEGs into the app's pictures folder or DCIM, and tap only after
 * moving the clock past the double-tap guard, idling the main looper afterwards. Native graphics
 * mode makes JPEG writing and decoding real, so image copies can be checked by their size. Image
 * imports run on the calling thread as set up below, except in one test that moves them to a
 * worker.
 */
package com.garsarix.diaryfingrlck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garsarix.diaryfingrlck.activity.LifeAddEntryActivity;
import com.garsarix.diaryfingrlck.activity.LifeCalendarActivity;
import com.garsarix.diaryfingrlck.activity.LifeEditEntryActivity;
import com.garsarix.diaryfingrlck.activity.LifeExitActivity;
import com.garsarix.diaryfingrlck.activity.LifeMainActivity;
import com.garsarix.diaryfingrlck.activity.LifePreviewPhotoActivity;
import com.garsarix.diaryfingrlck.activity.LifeViewDiaryActivity;
import com.garsarix.diaryfingrlck.helpers.LifeDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import me.gujun.android.taggroup.TagGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The diary list, add, view/share/delete, edit, calendar, photo preview, exit and rate prompt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LifeEntriesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The static flag is reset so no test starts with a home press recorded by another.
        LifeMainActivity.isHomePressed = 0;
        // The image import's AsyncTask runs in place, so its result is there once the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable runnable) {
                runnable.run();
            }
        });
    }

    private static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap, a few seconds after the last one (the screens ignore taps within 1 s). */
    private static void click(View view) {
        // Moves the system clock instead of idling for the guard. Three seconds is past the 1 s
        // window, and idling afterwards runs what the tap posted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        assertTrue(view.performClick());
        idle();
    }

    /**
     * Takes the next started intent, checks that it names cls, and builds that screen from it
     * through setup. It fails if the previous screen started something else first.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, next).setup().get();
        idle();
        return screen;
    }

    private static LifeMainActivity main() {
        LifeMainActivity main = Robolectric.buildActivity(LifeMainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * Opens the view screen directly with an ID extra, as a row tap would, without building the
     * list.
     */
    private LifeViewDiaryActivity view(String id) {
        LifeViewDiaryActivity view = Robolectric.buildActivity(LifeViewDiaryActivity.class,
                new Intent(app, LifeViewDiaryActivity.class).putExtra("ID", id)).setup().get();
        idle();
        return view;
    }

    /**
     * Every entry gets the description "About " plus its title, the m2 mood and the same display
     * date; only the stored time, the comma-joined image paths and the tags vary.
     */
    private void insert(String title, long time, String path, String tags) {
        assertTrue(new LifeDatabaseHelper(app).insert(title, "About " + title, String.valueOf(R.drawable.m2),
                "MON, 15 MAR 2021", String.valueOf(time), path, tags));
    }

    /** Rows as "ID|TITLE|MOOD|TIME|PATH|TAGS". */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        Cursor c = new LifeDatabaseHelper(app).get();
        while (c.moveToNext()) {
            // Columns 0, 1, 3, 5, 6 and 7 of get(); following the insert order, column 2 is the
            // description and column 4 the display date, and both are left out.
            rows.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(3) + "|" + c.getString(5) + "|" + c.getString(6) + "|" + c.getString(7));
        }
        return rows;
    }

    private static List<String> titles(RecyclerView rc) {
        // Idling first lets list changes caused by text or data updates be laid out. Only rows
        // attached on screen are read, from top to bottom.
        idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rc.getChildCount(); i++) {
            titles.add(((TextView) rc.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString());
        }
        return titles;
    }

    private File jpeg(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        // A 6×4 image, so a copy can be recognised by its size once decoded.
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private File pictures() {
        return app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() removes the current seconds and milliseconds, so the result is exact. Months
        // count from 0: at(y, 2, 15, 9, 30) is 09:30:00.000 on day 15 of the third month.
        c.clear();
        c.set(year, month, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void diaryListIsNewestFirstWithTitleSearch() {
        ActivityController<LifeMainActivity> controller = Robolectric.buildActivity(LifeMainActivity.class).setup();
        LifeMainActivity main = controller.get();
        // With no rows yet, the empty layout shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutEmpty).getVisibility());

        insert("Beta", at(2021, 1, 2, 10, 0), null, null);
        insert("Gamma", at(2021, 2, 3, 10, 0), null, null);
        insert("Alpha", at(2021, 0, 1, 10, 0), null, null);
        // Rows inserted after the screen is up appear only after a pause and resume reload the
        // list.
        controller.pause().resume();
        idle();
        RecyclerView rc = main.findViewById(R.id.rcDiaries);
        assertEquals(View.GONE, main.findViewById(R.id.layoutEmpty).getVisibility());
        // Inserted as Beta, Gamma, Alpha; the list shows the newest time first, so Gamma, then
        // Beta, then Alpha.
        assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), titles(rc));

        click(main.findViewById(R.id.imgSearch));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutSearch).getVisibility());
        EditText search = main.findViewById(R.id.txtSearch);
        // The search is on the title and ignores case, so "aLP" matches only Alpha.
        search.setText("aLP");
        assertEquals(Arrays.asList("Alpha"), titles(rc));
        search.setText("zzz");
        assertEquals(0, titles(rc).size());
        // No match shows the empty text. Clearing empties the field, hides that text and brings
        // all three rows back.
        assertEquals(View.VISIBLE, main.findViewById(R.id.txtEmpty).getVisibility());
        click(main.findViewById(R.id.imgCLear));
        assertEquals("", search.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.txtEmpty).getVisibility());
        assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), titles(rc));

        search.setText("zzz");
        // Back while searching closes the search and hides the empty text instead of leaving, so
        // no exit screen is started.
        main.onBackPressed();
        assertEquals(View.GONE, main.findViewById(R.id.layoutSearch).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.txtEmpty).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());

        search.setText("");
        click(rc.getChildAt(0).findViewById(R.id.layoutRow));
        LifeViewDiaryActivity view = follow(main, LifeViewDiaryActivity.class);
        // The view screen shows the title in capitals.
        assertEquals("GAMMA", ((TextView) view.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void addEntrySavesValidatedEntryWithMoodTagAndGalleryImages() throws Exception {
        LifeMainActivity main = main();
        click(main.findViewById(R.id.layoutAdd));
        LifeAddEntryActivity add = follow(main, LifeAddEntryActivity.class);
        EditText title = add.findViewById(R.id.txtTitle);
        EditText desc = add.findViewById(R.id.txtDesc);
        View save = add.findViewById(R.id.txtSave);

        // An empty save marks both fields with errors and stores nothing.
        click(save);
        assertNotNull(title.getError());
        assertNotNull(desc.getError());
        // A 41-character title is refused with a toast, and nothing is stored.
        title.setText("12345678901234567890123456789012345678901");
        desc.setText("Went to the hills.");
        click(save);
        assertTrue(ShadowToast.showedToast("Reached Maximum Character Limit For Title"));
        assertTrue(rows().isEmpty());
        title.setText("Hill trip");

        RecyclerView moods = add.findViewById(R.id.rcMood);
        // Tapping the third mood makes the saved row hold R.drawable.m3, as checked below.
        click(moods.getChildAt(2).findViewById(R.id.imgMood));
        click(add.findViewById(R.id.imgAddTag));
        TagGroup tags = add.findViewById(R.id.tag_group);
        TextView tagInput = (TextView) tags.getChildAt(tags.getChildCount() - 1);
        tagInput.setText("hills");
        // The tag group's last child is its input field; Enter there commits the tag "hills".
        tagInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        // Gallery: the app asks for storage first, and opens the picker once it is granted.
        click(add.findViewById(R.id.imgAddImage));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.layoutGallery));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(add).getLastRequestedPermission().requestedPermissions[0]);
        // The next started-for-result intent is dropped here, so the one read after the grant is
        // the picker's. Answering request code 1 with a grant opens the picker.
        shadowOf(add).getNextStartedActivityForResult();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        add.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadowOf(add).getNextStartedActivityForResult();
        // The picker is a chooser wrapping ACTION_GET_CONTENT with multiple selection allowed, on
        // request code 0.
        assertEquals(0, picker.requestCode);
        Intent get = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        assertTrue(get.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        Intent picked = new Intent();
        // Two files come back as ClipData, the form a multiple pick uses, and both become
        // thumbnails.
        ClipData clip = ClipData.newRawUri("images", Uri.fromFile(jpeg(dcim, "a.jpg")));
        clip.addItem(new ClipData.Item(Uri.fromFile(jpeg(dcim, "b.jpg"))));
        picked.setClipData(clip);
        shadowOf(add).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        idle();
        assertEquals(2, ((RecyclerView) add.findViewById(R.id.rcImages)).getAdapter().getItemCount());

        // Back with unsaved input asks whether to discard; the negative button keeps the screen
        // open.
        add.onBackPressed();
        idle();
        AlertDialog discard = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to discard changes?", ((TextView) discard.findViewById(android.R.id.message)).getText().toString());
        discard.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(add.isFinishing());

        long before = System.currentTimeMillis();
        click(save);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        List<String> rows = rows();
        assertEquals(1, rows.size());
        String[] row = rows.get(0).split("\\|");
        assertEquals("Hill trip", row[1]);
        assertEquals(String.valueOf(R.drawable.m3), row[2]);
        // The stored time is the moment of saving, within a minute of before.
        assertTrue(Math.abs(Long.parseLong(row[3]) - before) < 60000);
        assertEquals("hills", row[5]);
        // Both images are stored as copies in the app's pictures folder, joined by a comma, and
        // each still decodes to 6×4.
        String[] paths = row[4].split(",");
        assertEquals(2, paths.length);
        for (String path : paths) {
            assertEquals(pictures(), new File(path).getParentFile());
            Bitmap copy = BitmapFactory.decodeFile(path);
            assertEquals(6, copy.getWidth());
            assertEquals(4, copy.getHeight());
        }
    }

    @Test
    public void addEntryErrorPaths() throws Exception {
        // Built directly, without the list screen, since only the add screen is needed.
        LifeAddEntryActivity add = Robolectric.buildActivity(LifeAddEntryActivity.class).setup().get();
        idle();
        click(add.findViewById(R.id.imgAddImage));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.layoutGallery));
        // A denied answer shows a toast and opens no picker.
        add.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());

        // A picked file that is no image is refused and not kept.
        File text = new File(app.getCacheDir(), "notes.jpg");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes());
        }
        Intent picked = new Intent().setData(Uri.fromFile(text));
        // A single pick arrives in the intent's data rather than in ClipData. A .jpg file that
        // does not decode is refused.
        shadowOf(add).callOnActivityResult(0, Activity.RESULT_OK, picked);
        idle();
        assertEquals("Unsupported image", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) add.findViewById(R.id.rcImages)).getAdapter().getItemCount());
        // So is a picked image whose file can't be found.
        int toasts = ShadowToast.shownToastCount();
        // No provider answers this authority, so no readable file is behind the Uri.
        shadowOf(add).callOnActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://nowhere/1")));
        idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Unsupported image", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.txtTitle)).setText("Draft");
        add.onBackPressed();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(add.isFinishing());
        assertTrue(rows().isEmpty());
    }

    @Test
    public void viewSharesTextAndImagesThenDeletesAfterConfirming() throws Exception {
        File image = jpeg(pictures(), "IMG_1.jpg");
        insert("Holiday at the sea", at(2021, 2, 15, 9, 30), image.getAbsolutePath(), "trip,sea");
        LifeMainActivity main = main();
        click(((RecyclerView) main.findViewById(R.id.rcDiaries)).getChildAt(0).findViewById(R.id.layoutRow));
        LifeViewDiaryActivity view = follow(main, LifeViewDiaryActivity.class);

        // A longer title shows its first seven characters upper-cased plus "...": "Holiday at the
        // sea" becomes "HOLIDAY...", and "Picnic lunch" later gives "PICNIC ...". The five-letter
        // "GAMMA" shows whole.
        assertEquals("HOLIDAY...", ((TextView) view.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("About Holiday at the sea", ((TextView) view.findViewById(R.id.txtDesc)).getText().toString());
        assertEquals("MON, 15 MAR 2021", ((TextView) view.findViewById(R.id.txtDate)).getText().toString());
        // The stored "trip,sea" is split on commas into two tags.
        assertEquals(Arrays.asList("trip", "sea"), Arrays.asList(((TagGroup) view.findViewById(R.id.tag_group)).getTags()));

        click(view.findViewById(R.id.imgShare));
        Intent chooser = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        // Title, description and tags each follow a label on their own line, and every tag is
        // followed by a space.
        assertEquals("Title : Holiday at the sea\nDescription : About Holiday at the sea\nTags : trip sea ", share.getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, streams.size());
        // Images go out as content Uris from the app's file provider, named by their file, not as
        // file: Uris.
        assertEquals("content", streams.get(0).getScheme());
        assertEquals("com.garsarix.diaryfingrlck.provider", streams.get(0).getAuthority());
        assertEquals("IMG_1.jpg", streams.get(0).getLastPathSegment());

        click(view.findViewById(R.id.imgDelete));
        // Cancelling the delete dialog keeps the row; confirming deletes it, shows a toast and
        // closes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, rows().size());
        click(view.findViewById(R.id.imgDelete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(view.isFinishing());
        assertTrue(rows().isEmpty());
    }

    @Test
    public void entryWithoutImagesOrTagsSharesPlainTextOnly() {
        insert("Tagged", at(2021, 2, 1, 9, 0), null, "old");
        insert("Plain", at(2021, 2, 2, 9, 0), null, null);
        // Entry 1, which has a tag, is opened first, so the checks below also show that its tag
        // does not carry over to entry 2.
        view("1");
        LifeViewDiaryActivity view = view("2");
        click(view.findViewById(R.id.imgShare));
        Intent share = shadowOf(view).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // With no images, sharing uses ACTION_SEND as plain text. The text has no Tags line, and
        // the divider before the tags is hidden.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Title : Plain\nDescription : About Plain\n", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(View.GONE, view.findViewById(R.id.layoutDivider).getVisibility());
    }

    @Test
    public void editIsPrefilledAndUpdatesTheRow() {
        insert("Picnic", at(2021, 2, 15, 9, 30), null, "park");
        LifeMainActivity main = main();
        click(((RecyclerView) main.findViewById(R.id.rcDiaries)).getChildAt(0).findViewById(R.id.layoutRow));
        // The controller is kept so the view screen can be paused and resumed after the edit.
        ActivityController<LifeViewDiaryActivity> viewController = Robolectric.buildActivity(LifeViewDiaryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        LifeViewDiaryActivity view = viewController.get();
        click(view.findViewById(R.id.imgEdit));
        LifeEditEntryActivity edit = follow(view, LifeEditEntryActivity.class);

        EditText title = edit.findViewById(R.id.txtTitle);
        assertEquals("Picnic", title.getText().toString());
        assertEquals("About Picnic", ((TextView) edit.findViewById(R.id.txtDesc)).getText().toString());
        assertEquals("MON, 15 MAR 2021", ((TextView) edit.findViewById(R.id.txtDate)).getText().toString());
        assertEquals(Arrays.asList("park"), Arrays.asList(((TagGroup) edit.findViewById(R.id.tag_group)).getTags()));
        TextView save = edit.findViewById(R.id.txtSave);
        // On the edit screen the save button reads UPDATE.
        assertEquals("UPDATE", save.getText().toString());

        title.setText("Picnic lunch");
        click(save);
        assertEquals("Updated", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        String[] row = rows().get(0).split("\\|");
        assertEquals("Picnic lunch", row[1]);
        // Only the title changed; mood, time and tags stay as inserted.
        assertEquals(String.valueOf(R.drawable.m2), row[2]);
        assertEquals(String.valueOf(at(2021, 2, 15, 9, 30)), row[3]);
        assertEquals("park", row[5]);

        viewController.pause().resume();
        // Resuming makes the view screen reload the row and show the new title, cut to seven
        // characters.
        assertEquals("PICNIC ...", ((TextView) view.findViewById(R.id.txtTitle)).getText().toString());
    }

    /**
     * Opens entry 1 and follows its edit button, so entry 1 must exist.
     */
    private LifeEditEntryActivity edit() {
        LifeViewDiaryActivity view = view("1");
        click(view.findViewById(R.id.imgEdit));
        return follow(view, LifeEditEntryActivity.class);
    }

    /**
     * Taps the delete icon of the thumbnail at position and confirms it.
     */
    private static void deleteImage(RecyclerView strip, int position) {
        click(strip.getChildAt(position).findViewById(R.id.imgDel));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void editKeepsTheImageOrderAndDeletionsAndRefusesAnUnsupportedImage() throws Exception {
        String a = jpeg(pictures(), "a.jpg").getAbsolutePath();
        String b = jpeg(pictures(), "b.jpg").getAbsolutePath();
        insert("Hike", at(2021, 2, 15, 9, 30), a + "," + b, null);
        // Saving with no changes keeps the stored paths and their order exactly.
        click(edit().findViewById(R.id.txtSave));
        assertEquals(a + "," + b, rows().get(0).split("\\|")[4]);

        LifeEditEntryActivity edit = edit();
        RecyclerView strip = edit.findViewById(R.id.rcImages);
        idle();
        // Removing the thumbnail at position 1 leaves b as the one kept image, as the final save
        // shows.
        deleteImage(strip, 1);
        assertEquals(1, strip.getAdapter().getItemCount());

        File text = new File(app.getCacheDir(), "notes.jpg");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not an image".getBytes());
        }
        // An unreadable single pick is refused and adds nothing to the strip.
        shadowOf(edit).callOnActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        idle();
        assertEquals("Unsupported image", ShadowToast.getTextOfLatestToast());
        assertEquals(1, strip.getAdapter().getItemCount());
        // So is one of several picked at once whose file can't be found.
        int toasts = ShadowToast.shownToastCount();
        Intent nowhere = new Intent();
        // One Uri in ClipData, the multiple-pick form, that does not resolve gives exactly one
        // toast and adds nothing.
        nowhere.setClipData(ClipData.newRawUri("images", Uri.parse("content://nowhere/1")));
        shadowOf(edit).callOnActivityResult(0, Activity.RESULT_OK, nowhere);
        idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(1, strip.getAdapter().getItemCount());

        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // A real JPEG from DCIM becomes a second thumbnail.
        shadowOf(edit).callOnActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(dcim, "c.jpg"))));
        idle();
        assertEquals(2, strip.getAdapter().getItemCount());

        // An import on a worker thread leaves the strip's lists to the UI thread.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable runnable) {
                Thread worker = new Thread(runnable);
                worker.start();
                try {
                    worker.join();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        });
        shadowOf(edit).callOnActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg(dcim, "d.jpg"))));
        // join has already waited for the worker, yet the count stays at 2 until idling runs the
        // strip update on the main thread.
        assertEquals(2, strip.getAdapter().getItemCount());
        idle();
        assertEquals(3, strip.getAdapter().getItemCount());

        click(edit.findViewById(R.id.txtSave));
        // The stored order is the kept b first, then the two new copies, both in the pictures
        // folder rather than DCIM.
        String[] paths = rows().get(0).split("\\|")[4].split(",");
        assertEquals(3, paths.length);
        assertEquals(b, paths[0]);
        assertEquals(pictures(), new File(paths[1]).getParentFile());
        assertEquals(pictures(), new File(paths[2]).getParentFile());
    }

    @Test
    public void editOfAnEntryWithAnUnknownMoodSavesTheFirstMood() {
        // ic_back is not a mood in the picker, so the edit screen falls back to the first mood and
        // saves m1.
        assertTrue(new LifeDatabaseHelper(app).insert("Old", "About Old", String.valueOf(R.drawable.ic_back), "MON, 15 MAR 2021", String.valueOf(at(2021, 2, 15, 9, 30)), null, null));
        click(edit().findViewById(R.id.txtSave));
        assertEquals("Updated", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(R.drawable.m1), rows().get(0).split("\\|")[2]);
    }

    @Test
    public void reboundRowsDropAnotherEntrysThumbnailsAndCount() throws Exception {
        List<String> six = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            six.add(jpeg(pictures(), i + ".jpg").getAbsolutePath());
        }
        insert("None", at(2021, 2, 1, 9, 0), null, null);
        insert("Two", at(2021, 2, 2, 9, 0), String.join(",", six.subList(0, 2)), null);
        insert("Many", at(2021, 2, 3, 9, 0), String.join(",", six), null);
        // A path of a single comma splits into empty pieces only.
        insert("Comma", at(2021, 1, 28, 9, 0), ",", null);
        LifeMainActivity main = main();
        RecyclerView rc = main.findViewById(R.id.rcDiaries);
        // The newest entry, Many, has six images; its row shows "+2", the count beyond the
        // thumbnails it displays.
        assertEquals("+2", ((TextView) rc.getChildAt(0).findViewById(R.id.txtCount)).getText().toString());
        click(main.findViewById(R.id.imgSearch));
        EditText search = main.findViewById(R.id.txtSearch);

        // Filtering rebinds the row that showed Many to Two. Nothing may remain from Many: no
        // count, no foreground on img4, and img3 hidden.
        search.setText("Two");
        idle();
        View row = rc.getChildAt(0);
        assertEquals("", ((TextView) row.findViewById(R.id.txtCount)).getText().toString());
        assertNull(row.findViewById(R.id.img4).getForeground());
        assertEquals(View.GONE, row.findViewById(R.id.img3).getVisibility());

        // An entry with no path hides the whole image strip.
        search.setText("None");
        idle();
        assertEquals(View.GONE, rc.getChildAt(0).findViewById(R.id.layoutImage).getVisibility());

        // A path of only empty pieces shows no strip either.
        search.setText("Many");
        idle();
        // Many is shown just before, so the row rebound to Comma has held images.
        search.setText("Comma");
        idle();
        assertEquals(View.GONE, rc.getChildAt(0).findViewById(R.id.layoutImage).getVisibility());
    }

    @Test
    public void calendarShowsThePickedDaysEntries() {
        insert("Morning run", at(2021, 2, 15, 9, 30), null, null);
        // Midnight belongs to the day that starts then, so day 15 lists only the morning entry.
        insert("Midnight", at(2021, 2, 16, 0, 0), null, null);
        LifeMainActivity main = main();
        click(main.findViewById(R.id.imgCal));
        LifeCalendarActivity calendar = follow(main, LifeCalendarActivity.class);
        DatePicker picker = calendar.findViewById(R.id.datePicker);
        RecyclerView rc = calendar.findViewById(R.id.rcDiaries);
        TextView empty = calendar.findViewById(R.id.txtEmpty);

        // updateDate triggers the date listener, which filters the entries by day.
        picker.updateDate(2021, 2, 17);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No diary on this day", empty.getText().toString());
        assertEquals(0, titles(rc).size());

        picker.updateDate(2021, 2, 15);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(Arrays.asList("Morning run"), titles(rc));

        click(rc.getChildAt(0).findViewById(R.id.layoutRow));
        LifeViewDiaryActivity view = follow(calendar, LifeViewDiaryActivity.class);
        assertEquals("MORNING...", ((TextView) view.findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void thumbnailOpensTheFullPhoto() throws Exception {
        File image = jpeg(pictures(), "IMG_2.jpg");
        insert("Sunset", at(2021, 2, 15, 19, 0), image.getAbsolutePath(), null);
        LifeViewDiaryActivity view = view("1");
        click(((RecyclerView) view.findViewById(R.id.rcImages)).getChildAt(0).findViewById(R.id.diaryImage));
        LifePreviewPhotoActivity preview = follow(view, LifePreviewPhotoActivity.class);
        // The preview receives the file path in the "path" extra.
        assertEquals(image.getAbsolutePath(), preview.getIntent().getStringExtra("path"));
        ImageView photo = preview.findViewById(R.id.imgPreview);
        // The photo loads off the main thread. Polling up to 200 times at 20 ms, with an idle each
        // time, waits about 4 s for a drawable to appear.
        for (int i = 0; i < 200 && photo.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(photo.getDrawable());
    }

    @Test
    public void backOnMainAsksToExit() {
        // Runs twice, answering no once and yes once; either answer finishes the exit screen.
        for (int yes = 0; yes < 2; yes++) {
            LifeMainActivity main = main();
            // Back on the list starts the exit screen instead of closing the list.
            main.onBackPressed();
            LifeExitActivity exit = follow(main, LifeExitActivity.class);
            click(exit.findViewById(yes == 1 ? R.id.txtYes : R.id.txtNo));
            assertTrue(exit.isFinishing());
        }
    }

    @Test
    public void ratePromptShowsOncePerLaunchAndOpensTheStore() {
        main();
        // With no entries, the first launch shows no prompt.
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        insert("Day one", at(2021, 2, 15, 9, 0), null, null);
        main();
        // With an entry, the next launch shows the prompt, and Later dismisses it.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog prompt = ShadowDialog.getLatestDialog();
        click(prompt.findViewById(R.id.txtLater));
        assertFalse(prompt.isShowing());

        main();
        // A launch right after shows nothing new, so the count of dialogs ever shown is still 1.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        SharedPreferences prefs = app.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        assertTrue(prefs.getLong("first_launch_date_time", 0) > 0);
        // Setting the stored launch time two days back lets this launch show the prompt again.
        prefs.edit().putLong("launch_date_time", System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L).commit();
        LifeMainActivity main = main();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.txtRate));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.garsarix.diaryfingrlck", store.getDataString());
        // Both counters must have been written, since the default of 1 passed here differs from
        // the expected values.
        assertEquals(2, prefs.getInt("rate_count", 1));
        assertEquals(3, prefs.getInt("total_launch_count", 1));
    }
}
