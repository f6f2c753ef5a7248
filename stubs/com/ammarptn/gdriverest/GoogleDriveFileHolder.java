// Stand-in for gdriverest's GoogleDriveFileHolder: holds the id of a file kept by the DriveServiceHelper stand-in.
package com.ammarptn.gdriverest;

public class GoogleDriveFileHolder {

    /**
     * Only the id is kept; the real holder also has a name, a size and a mime type.
     */
    private final String id;

    GoogleDriveFileHolder(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
