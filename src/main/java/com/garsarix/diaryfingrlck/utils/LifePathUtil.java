/*
 * Resolves an image Uri to a filesystem path, either straight from its scheme or document id, or
 * by asking a content provider for the data column. Document Uris from the downloads and media
 * providers are rewritten into a plain content query first. Every branch that does not return
 * early then meets the same cursor read at the end.
 */
package com.garsarix.diaryfingrlck.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * The file path behind a picked image's Uri.
 */
public class LifePathUtil {

    /**
     * file: Uris give their path. Documents of the external storage, downloads and media
     * providers are told apart by authority; the last two, and plain content: Uris, are looked up
     * in their "_data" column. Returns null when nothing is found.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String selection = null;
        String[] selectionArgs = null;
        if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // "primary:DCIM/a.jpg", or "<volume id>:DCIM/a.jpg" on a removable card
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            if ("primary".equalsIgnoreCase(split[0])) {
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            }
            return "/storage/" + split[0] + "/" + split[1];
        } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
            String id = DocumentsContract.getDocumentId(uri);
            if (id.startsWith("raw:")) {
                // Downloads can give the path itself after a "raw:" prefix; its four characters
                // are cut off.
                return id.substring(4);
            }
            // Otherwise the id must parse as a long and is appended to the public downloads Uri,
            // so id 17 gives .../public_downloads/17. The query below then runs on it with no
            // selection.
            uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
        } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
            // "image:42"
            selection = MediaStore.Images.Media._ID + "=?";
            // Only the part after the colon is kept, so "image:42" selects the row whose _ID is 42
            // in the external images table.
            selectionArgs = new String[]{DocumentsContract.getDocumentId(uri).split(":")[1]};
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        String path = null;
        // Only the data column is asked for, so index 0 below is that column, and only the first
        // row is read.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, selection, selectionArgs, null);
        // A null cursor or an empty result leaves path null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
