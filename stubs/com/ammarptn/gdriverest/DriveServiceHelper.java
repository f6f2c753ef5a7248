// Stand-in for gdriverest's DriveServiceHelper: Google Drive is a server that can't be had, so the drive is
// a folder on this machine, named by the system property "life.drive.dir" (default: "life-drive" in the
// temp folder). Each upload gets a new id, a folder holding the file under its own name, as Drive gives
// every upload a new file id. The work is done at once; the returned Tasks are complete.
package com.ammarptn.gdriverest;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.services.drive.Drive;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DriveServiceHelper {

    private final File driveDir = new File(System.getProperty("life.drive.dir",
            new File(System.getProperty("java.io.tmpdir"), "life-drive").getPath()));

    /**
     * drive is ignored: the real helper sends every request through this Drive service, while this
     * stub only touches driveDir.
     */
    public DriveServiceHelper(Drive drive) {
    }

    /**
     * Finds the uploads named name. The mime type is not kept: the app searches only for what it uploads.
     */
    public Task<List<GoogleDriveFileHolder>> searchFile(String name, String mimeType) {
        List<GoogleDriveFileHolder> found = new ArrayList<>();
        File[] ids = driveDir.listFiles();
        if (ids != null) {
            for (File id : ids) {
                if (new File(id, name).isFile()) {
                    found.add(new GoogleDriveFileHolder(id.getName()));
                }
            }
        }
        return Tasks.forResult(found);
    }

    /**
     * Stores a copy of file under a new id; folderId is not used, all uploads go to the drive's root.
     */
    public Task<GoogleDriveFileHolder> uploadFile(File file, String mimeType, String folderId) {
        String id = UUID.randomUUID().toString();
        File folder = new File(driveDir, id);
        try {
            if (!folder.mkdirs()) {
                throw new IOException("Cannot create " + folder);
            }
            copy(file, new File(folder, file.getName()));
            return Tasks.forResult(new GoogleDriveFileHolder(id));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> downloadFile(File target, String fileId) {
        File[] files = new File(driveDir, fileId).listFiles();
        try {
            if (files == null || files.length == 0) {
                throw new FileNotFoundException("No file with id " + fileId);
            }
            copy(files[0], target);
            return Tasks.forResult(null);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> deleteFolderFile(String fileId) {
        File folder = new File(driveDir, fileId);
        File[] files = folder.listFiles();
        // An unknown id fails with FileNotFoundException in this stub; the real helper fails with
        // the Drive API's not-found error.
        if (files == null) {
            return Tasks.forException(new FileNotFoundException("No file with id " + fileId));
        }
        for (File file : files) {
            file.delete();
        }
        folder.delete();
        return Tasks.forResult(null);
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
