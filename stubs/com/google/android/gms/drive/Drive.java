// Stand-in for the old Google Drive Android API's Drive: only the drive.file scope asked for at sign-in.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Scope;

public final class Drive {

    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");
}
