/*
 * Backs up and restores the diary by copying its database file. performBackup writes a timestamped
 * copy into the folder it is given. performRestore lists the "database" folder at the root of
 * external storage and restores the file that is tapped. showBackupOption asks for confirmation
 * before restoring a given path. Both restore routes end in restore, which calls
 * LifeDatabaseHelper.restore and reopens the main screen on success.
 */
package com.garsarix.diaryfingrlck.backup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.garsarix.diaryfingrlck.activity.LifeMainActivity;
import com.garsarix.diaryfingrlck.helpers.LifeDatabaseHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Local backups are copies of the diary database named by their date and time, e.g.
 * life_diary_2024-05-01_18-30-00.db, in the "database" folder that exportLocal passes.
 */
public class LifeLocalBackup {
    /**
     * Hosts the toasts and dialogs, so it must still be showing when they appear.
     */
    Activity activity;

    public LifeLocalBackup(Activity activity) {
        this.activity = activity;
    }

    public void performBackup(LifeDatabaseHelper db, String outFolder) {
        File folder = new File(outFolder);
        if (!folder.exists()) {
            // mkdirs also creates any missing parent folders.
            folder.mkdirs();
        }
        // The timestamp has one-second resolution, so two backups made within the same second
        // share a name and the later one writes over the first.
        File outFile = new File(folder, "life_diary_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(new Date()) + ".db");
        if (db.backup(outFile.getPath())) {
            Toast.makeText(activity, "Backup saved to " + outFile.getPath(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "Failed to save backup", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lists the backups oldest first, as their names sort by date.
     */
    public void performRestore(final LifeDatabaseHelper db) {
        // listFiles returns null when the folder is missing or unreadable; it lists every file
        // there, not only .db ones.
        final File[] files = new File(Environment.getExternalStorageDirectory() + File.separator + "database").listFiles();
        if (files == null || files.length == 0) {
            Toast.makeText(activity, "No backup found, please perform backup before restore", Toast.LENGTH_SHORT).show();
            return;
        }
        // Sorting compares path strings; the zero-padded, fixed-width stamp keeps string order the
        // same as time order, e.g. 09-00-00 sorts before 18-30-00.
        Arrays.sort(files);
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName();
        }
        new AlertDialog.Builder(activity)
                .setTitle("Select backup to restore")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes files and names alike, because names was filled in the
                        // same order.
                        restore(activity, db, files[which].getPath());
                    }
                })
                .show();
    }

    public static void showBackupOption(final Activity activity, final String path) {
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to restore this backup? Current entries will be replaced.")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new helper is made for the restore; restore closes it before replacing
                        // the file.
                        restore(activity, new LifeDatabaseHelper(activity), path);
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The diary list is opened again on success, so it shows the restored entries.
     */
    private static void restore(Activity activity, LifeDatabaseHelper db, String path) {
        if (db.restore(path)) {
            Toast.makeText(activity, "Database restored successfully", Toast.LENGTH_SHORT).show();
            // With CLEAR_TOP, an existing LifeMainActivity in the task has the activities above it
            // finished, and it is recreated with the restored data.
            activity.startActivity(new Intent(activity, LifeMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else {
            Toast.makeText(activity, "Failed to restore database", Toast.LENGTH_SHORT).show();
        }
    }
}
