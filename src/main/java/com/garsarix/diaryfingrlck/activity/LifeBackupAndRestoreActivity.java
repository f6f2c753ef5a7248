/*
 * Backs up and restores the diary database in three ways: a local copy on external storage, a copy
 * uploaded to and downloaded from the user's Google Drive, and a PDF export of all entries. Button
 * handlers in onCreate share a one-second click guard and check the write-storage permission and,
 * for Drive, connectivity, then call the matching method. A denied permission is requested with a
 * request code, and onRequestPermissionsResult maps that code back to the same action. Drive work
 * goes through a static DriveServiceHelper that stays null until an account is known, and
 * reqForExport and reqForImport mark work to resume when handleSignInResult receives a sign-in.
 * Uploads and downloads both stage the database in one fixed cache file.
 */
package com.garsarix.diaryfingrlck.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.ammarptn.gdriverest.DriveServiceHelper;
import com.ammarptn.gdriverest.GoogleDriveFileHolder;
import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;
import com.garsarix.diaryfingrlck.R;
import com.garsarix.diaryfingrlck.backup.LifeLocalBackup;
import com.garsarix.diaryfingrlck.helpers.LifeDatabaseHelper;
import com.garsarix.diaryfingrlck.utils.LifeSharedPrefsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;

/**
 * Activity that handles Backup and Restore (Local and Remote).
 * This activity is heavily dependent on Google Drive REST APIs.
 */

public class LifeBackupAndRestoreActivity extends AppCompatActivity {

    /**
     * Request code for the sign-in intent that signIn starts; onActivityResult routes a result
     * with this code to handleSignInResult.
     */
    public static final int RC_SIGN_IN = 100;
    /**
     * Matched in onActivityResult, where RESULT_OK only shows a success toast.
     */
    public static final int REQUEST_CODE_CREATION = 2;
    /**
     * Static so that the static signIn can reach it, and replaced on every onCreate with a client
     * bound to that activity. signIn therefore relies on onCreate having run first, and any
     * exception while it starts the intent is only logged.
     */
    public static GoogleSignInClient mGoogleSignInClient;
    /**
     * Null means there is no Drive session. onStart, signIn and handleSignInResult set it from the
     * signed-in account, and signOut clears it. The Drive methods check it before use, except
     * uploadToDrive, which is reached only through exportToDrive's non-null branch.
     */
    public static DriveServiceHelper mDriveServiceHelper;
    /**
     * Elapsed-realtime stamp of the last accepted click, shared by the local import and export,
     * Drive import and export, and PDF buttons, so a tap on one within a second of an accepted tap
     * on another is also ignored. Example: accepted at 5000 ms, a tap at 5600 gives 600 < 1000 and
     * returns; a tap at 6100 gives 1100, runs, and stores 6100.
     */
    long mLastClickTime = 0L;
    /**
     * Set to 1 when an export had to start sign-in first, so handleSignInResult reopens the export
     * confirmation after login; uploadToDrive resets it to 0.
     */
    int reqForExport = 0;
    /**
     * Id of the Drive backup, taken from a successful upload or from the first search match in
     * restoreFromDrive. The 422 permission result downloads whatever id this holds at that moment.
     */
    public String fileId;
    /**
     * Starts at 2. restoreFromDrive sets it to 1 when it must start sign-in and to 0 just before
     * searching; the search callback shows the no-backup toast only when it is 0.
     */
    int reqForImport = 2;
    /**
     * Both helpers are created once in onCreate. The database helper serves local backup and
     * restore, the row counts and the Drive staging copy, though some Drive paths build their own
     * LifeDatabaseHelper instead.
     */
    LifeLocalBackup lifeLocalBackup;
    LifeDatabaseHelper lifeDatabaseHelper;


    Toolbar toolbar;
    /**
     * layoutSignOut and layoutLogoutSub are always shown and hidden together as one account panel.
     * imgLogin toggles it, and back or a tap on layoutLogoutSub closes it.
     */
    RelativeLayout layoutExportLocal, layoutExportRemote, layoutImportRemote,
            layoutImportLocal, layoutSignOut, layoutLogOut, layoutLogoutSub, layoutPdf;
    /**
     * txtNoText and txtNoText2 hold the account's first letter, shown in place of a photo for
     * imgLogin and imgProfile when the account has none.
     */
    TextView txtLogin, txtNoText, txtProfile, txtEmail, txtNoText2;
    ImageView imgLogin, imgProfile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so inflated views
        // resolve its attributes, including the text_color that toolbarSetup reads. Theme1 is used
        // when no "theme" preference is stored.
        setTheme(LifeSharedPrefsUtils.getIntegerPreference(getApplicationContext(), "theme", R.style.Theme1));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_activity_backup_and_restore);
        initView();
        toolbarSetup();
        // Built before any listener can fire, because signIn reads this static client.
        mGoogleSignInClient = buildGoogleSignInClient();
        lifeLocalBackup = new LifeLocalBackup(this);
        lifeDatabaseHelper = new LifeDatabaseHelper(this);
        layoutImportLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignore repeated clicks within one second.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                    return;
                }
                // Only accepted clicks are stamped, so ignored taps do not extend the window.
                // Example: taps at 0, 600 and 1100 ms run at 0, are ignored at 600, and run again
                // at 1100.
                mLastClickTime = SystemClock.elapsedRealtime();
                importLocal();
            }
        });
        layoutExportLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignore repeated clicks within one second.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                exportLocal();
            }
        });
        layoutExportRemote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignore repeated clicks within one second.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // A Drive export needs the write permission, a connection and at least one diary
                // row. isOnline shows its own toast when offline. A missing permission is
                // requested as 420, whose result repeats these steps but skips the connectivity
                // check.
                if (ActivityCompat.checkSelfPermission(LifeBackupAndRestoreActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {

                    if (isOnline(LifeBackupAndRestoreActivity.this)) {
                        if (DatabaseUtils.queryNumEntries(lifeDatabaseHelper.getReadableDatabase(), LifeDatabaseHelper.TABLE_NAME) > 0) {
                            // The database is copied into the fixed cache file before any upload.
                            // If sign-in comes first, handleSignInResult uploads this same copy,
                            // since driveBackupFile always returns the same path.
                            File refDBFile = driveBackupFile();
                            lifeDatabaseHelper.backup(refDBFile.getPath());
                            exportToDrive(refDBFile, LifeBackupAndRestoreActivity.this);
                        } else {
                            Toast.makeText(getApplicationContext(), "Please create any diary before restore", Toast.LENGTH_SHORT).show();

                        }
                    }
                } else {
                    ActivityCompat.requestPermissions(LifeBackupAndRestoreActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 420);

                }
            }
        });
        // flag starts at 0 with the panel hidden; each tap flips the panel's visibility and flag
        // together.
        imgLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flag == 0) {
                    layoutSignOut.setVisibility(View.VISIBLE);
                    layoutLogoutSub.setVisibility(View.VISIBLE);
                    flag = 1;
                } else {
                    layoutSignOut.setVisibility(View.GONE);
                    layoutLogoutSub.setVisibility(View.GONE);
                    flag = 0;
                }
            }
        });
        //Starts the login process for google drive.
        txtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn(LifeBackupAndRestoreActivity.this);
            }
        });
        // Opens a YES/NO dialog; the account is signed out only on YES.
        layoutLogOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogoutPopup();
            }
        });
        layoutImportRemote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignore repeated clicks within one second.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Uses the same permission and connectivity checks as the Drive export. The
                // restore gets a fresh LifeDatabaseHelper, and a missing permission is requested
                // as 421.
                if (ActivityCompat.checkSelfPermission(LifeBackupAndRestoreActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    if (isOnline(LifeBackupAndRestoreActivity.this)) {
                        restoreFromDrive(new LifeDatabaseHelper(LifeBackupAndRestoreActivity.this), LifeBackupAndRestoreActivity.this);
                    }
                } else {
                    ActivityCompat.requestPermissions(LifeBackupAndRestoreActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 421);

                }

            }
        });

        layoutPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignore repeated clicks within one second.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The dialog collects the file name; savepdf then checks the row count and the
                // permission.
                showPdfSaveAlert();

            }
        });

        // Closes the account panel the same way the back key does.
        layoutLogoutSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutSignOut.setVisibility(View.GONE);
                layoutLogoutSub.setVisibility(View.GONE);

            }
        });
    }


    /**
     * Binds every widget field. It must run before onCreate attaches listeners and before
     * toolbarSetup, because both dereference these fields.
     */
    private void initView() {

        layoutExportLocal = findViewById(R.id.layoutExportLocal);
        layoutExportRemote = findViewById(R.id.layoutExportRemote);
        layoutImportRemote = findViewById(R.id.layoutImportRemote);
        layoutImportLocal = findViewById(R.id.layoutImportLocal);
        toolbar = findViewById(R.id.layoutActionBar);
        txtLogin = findViewById(R.id.txtLogin);
        txtNoText = findViewById(R.id.txtNoText1);
        imgLogin = findViewById(R.id.imgLogin);
        imgProfile = findViewById(R.id.imgProfile);
        txtProfile = findViewById(R.id.txtProfileName);
        txtEmail = findViewById(R.id.txtEmail);
        txtNoText2 = findViewById(R.id.txtNoText2);
        layoutSignOut = findViewById(R.id.layoutSignOut);
        layoutLogOut = findViewById(R.id.layoutLogOut);
        layoutLogoutSub = findViewById(R.id.layoutLogoutSub);
        layoutPdf = findViewById(R.id.layoutSavePdf);

    }

    /**
     * State of the account panel as toggled by imgLogin: 0 means hidden, 1 means shown.
     */
    int flag = 0;

    private void toolbarSetup() {
        setSupportActionBar(toolbar);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.text_color, typedValue, true);
        // The back arrow is tinted with the theme's resolved text_color, so it matches whichever
        // theme was applied. SRC_ATOP keeps the arrow's shape and replaces only its colour.
        upArrow.setColorFilter(typedValue.data, PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Toolbar navigation goes through onBackPressed, so the first tap closes an open account
        // panel instead of leaving the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Restores notes from a local backup.
     * Notes:
     * 1. Method includes checking for the storage permission.
     */

    private void importLocal() {
        // Request code 600 is matched in onRequestPermissionsResult, which calls this method again
        // once the permission is granted.
        if (ActivityCompat.checkSelfPermission(LifeBackupAndRestoreActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            lifeLocalBackup.performRestore(lifeDatabaseHelper);
        } else {
            ActivityCompat.requestPermissions(LifeBackupAndRestoreActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 600);
        }

    }

    /**
     * Exports all notes to SD card.
     * Notes:
     * 1. Method includes checking for the storage permission.
     */
    private void exportLocal() {
        // Local backups go to a "database" folder at the root of external storage. The path ends
        // in a separator: with a root of /storage/emulated/0 it becomes
        // /storage/emulated/0/database/.
        final String refPath = Environment.getExternalStorageDirectory() + File.separator + "database" + File.separator;
        if (ActivityCompat.checkSelfPermission(LifeBackupAndRestoreActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            lifeLocalBackup.performBackup(lifeDatabaseHelper, refPath);
        } else {
            // Code 700 maps back to exportLocal in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(LifeBackupAndRestoreActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 700);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Check for lock.
        LifeMainActivity.checkForLock(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The current write-storage grant decides, not grantResults. For 422, which also asks for
        // the camera, only the storage grant matters, and while storage stays denied every code is
        // dropped without a message.
        if (ActivityCompat.checkSelfPermission(LifeBackupAndRestoreActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 600) {
                //Invoke local import method.
                importLocal();
            } else if (requestCode == 700) {
                //Invoke local export method.
                exportLocal();
            } else if (requestCode == 420) {
                // Code 420 repeats the Drive export steps from the click handler, without the
                // connectivity check.
                if (DatabaseUtils.queryNumEntries(lifeDatabaseHelper.getReadableDatabase(), LifeDatabaseHelper.TABLE_NAME) > 0) {
                    File refDBFile = driveBackupFile();
                    lifeDatabaseHelper.backup(refDBFile.getPath());
                    exportToDrive(refDBFile, LifeBackupAndRestoreActivity.this);
                } else {
                    Toast.makeText(getApplicationContext(), "Please create any diary before restore", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 421) {
                //Allow user to login to G-Drive.
                LifeDatabaseHelper helper = new LifeDatabaseHelper(getApplicationContext());
                restoreFromDrive(helper, LifeBackupAndRestoreActivity.this);
            } else if (requestCode == 422) {
                //Download the file from G-Drive.
                LifeDatabaseHelper helper = new LifeDatabaseHelper(LifeBackupAndRestoreActivity.this);
                // Downloads using the fileId that restoreFromDrive's search stored before it asked
                // for the permission.
                downLoadFile(fileId, helper);

            } else if (requestCode == 800) {
                // Reopens the name dialog, because savepdf asked for the permission from inside
                // it.
                showPdfSaveAlert();
            }
        }
    }

    //********************************************* G-DRIVE ***************************************

    /**
     * Builds a sign-in client that requests the user's e-mail and
     * access to the app's Drive files.
     */
    private GoogleSignInClient buildGoogleSignInClient() {
        // Asks for the e-mail, which the profile header shows, and for Drive's per-file scope. The
        // resulting client is the one that signIn launches and that signOut and revokeAccess act
        // on.
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .requestScopes(Drive.SCOPE_FILE)
                        .build();
        return GoogleSignIn.getClient(this, signInOptions);
    }

    /**
     * Start sign in activity.
     * @param context Activity context of the caller
     */
    public static void signIn(Context context) {
        // A cached account only rebuilds the Drive helper: no activity starts and
        // handleSignInResult is not called. Without a cached account the sign-in intent is
        // started, which requires context to be an Activity.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account != null) {
            com.google.api.services.drive.Drive googleDriveService =
                    getGoogleDriveService(context, account, "Life Diary");
            mDriveServiceHelper = new DriveServiceHelper(googleDriveService);
            Log.d("Called", "LastExist");

        } else {
            try {
                Log.d("Called", "signIn");
                Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                ((Activity) context).startActivityForResult(signInIntent, RC_SIGN_IN);
            } catch (Exception e) {
                Log.d("Called", e.getMessage());
            }
        }
    }


    /**
     * Get the Drive service for the signed-in account.
     * @param context Activity context of the caller
     * @param signInAccount the GoogleSignInAccount of the user who just signed in
     * @param applicationName the name of the application that is accessing the G-Drive
     */
    public static com.google.api.services.drive.Drive getGoogleDriveService(Context context, GoogleSignInAccount signInAccount,
                                                                            String applicationName) {
        // The credential carries the Drive file scope and the chosen account. The service uses the
        // Android-compatible HTTP transport and Gson for JSON, and sends applicationName with its
        // requests.
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
                context, Collections.singleton("https://www.googleapis.com/auth/drive.file"));
        credential.setSelectedAccount(signInAccount.getAccount());
        return new com.google.api.services.drive.Drive.Builder(AndroidHttp.newCompatibleTransport(),
                new GsonFactory(),
                credential)
                .setApplicationName(applicationName)
                .build();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two codes are handled; any other result is ignored after the superclass call.
        switch (requestCode) {
            case REQUEST_CODE_CREATION:
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, "Backup successfully loaded!", Toast.LENGTH_SHORT).show();
                }
                // Backup activity finished
                break;
            case RC_SIGN_IN:
                if (requestCode == RC_SIGN_IN) {
                    Log.d("Called", "Result");
                    // A failed or cancelled sign-in yields a task whose result throws ApiException
                    // in handleSignInResult, which then shows the signed-out header.
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    handleSignInResult(task);
                }
                break;
        }

    }

    /**
     * Handles the result of the request for authorization to become signed in to a Google account.
     * Once signed in, continues a pending export and looks for a backup to restore.
     * @param completedTask the task to be handled
     */

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {

            // getResult rethrows a sign-in failure as ApiException, which the catch below turns
            // into the signed-out header.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            com.google.api.services.drive.Drive googleDriveService =
                    getGoogleDriveService(getApplicationContext(), account, "Life Diary");
            mDriveServiceHelper = new DriveServiceHelper(googleDriveService);
            if (account != null) {
                Toast.makeText(getApplicationContext(), "Login Successful", Toast.LENGTH_LONG).show();
                // Resumes an export that had to start sign-in first. The staged copy was already
                // written before sign-in began.
                if (reqForExport == 1) {
                    File refDBFile = driveBackupFile();
                    exportToDrive(refDBFile, LifeBackupAndRestoreActivity.this);
                }
                // Every successful sign-in also searches Drive for a backup. After an
                // export-triggered sign-in, both the export confirmation and a restore offer can
                // therefore appear.
                LifeDatabaseHelper diaryLifeDatabaseHelper = new LifeDatabaseHelper(LifeBackupAndRestoreActivity.this);
                restoreFromDrive(diaryLifeDatabaseHelper, LifeBackupAndRestoreActivity.this);
            }
            // Signed in successfully, show authenticated UI.
            updateUI(account);
        } catch (ApiException e) {
            updateUI(null);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(getApplicationContext());
        // The header is refreshed first. A known account then gets a new Drive helper on every
        // start, so the helper always follows the cached account.
        updateUI(account);
        if (account != null) {
            com.google.api.services.drive.Drive googleDriveService =
                    getGoogleDriveService(getApplicationContext(), account, "Life Diary");
            mDriveServiceHelper = new DriveServiceHelper(googleDriveService);
        }

    }

    private void updateUI(GoogleSignInAccount account) {
        // With no account, only the login prompt shows; the avatar and its letter are hidden.
        if (account == null) {
            txtLogin.setVisibility(View.VISIBLE);
            imgLogin.setVisibility(View.GONE);
            txtNoText.setVisibility(View.GONE);
        } else {
            txtLogin.setVisibility(View.GONE);
            imgLogin.setVisibility(View.VISIBLE);
            txtProfile.setText(account.getDisplayName());
            txtEmail.setText(account.getEmail());
            if (account.getPhotoUrl() != null) {
                // Glide loads the same photo URL into both image views, and the letter views are
                // hidden because the photo replaces them.
                Glide.with(LifeBackupAndRestoreActivity.this)
                        .load(account.getPhotoUrl())
                        .into(imgLogin);
                Glide.with(LifeBackupAndRestoreActivity.this)
                        .load(account.getPhotoUrl())
                        .into(imgProfile);
                txtNoText.setVisibility(View.GONE);
                txtNoText2.setVisibility(View.GONE);
            } else {
                // Without a profile photo, the first character of the display name stands in for
                // the avatar in both places; an account without a name shows none.
                String initial = TextUtils.isEmpty(account.getDisplayName()) ? "" : account.getDisplayName().substring(0, 1);
                txtNoText.setText(initial);
                txtNoText2.setText(initial);
                // Clearing both images to transparent drops any photo loaded for an earlier
                // account, leaving the letter as the only avatar.
                imgLogin.setImageResource(android.R.color.transparent);
                imgProfile.setImageResource(android.R.color.transparent);
                txtNoText.setVisibility(View.VISIBLE);
                txtNoText2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Signs out the current G-Drive user.
     */
    public void signOut() {
        // Access is revoked only after sign-out completes. The panel is then hidden, the helper is
        // cleared so the next Drive action starts sign-in again, and onStart is called directly to
        // redraw the header from the cached-account state.
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        revokeAccess();
                        layoutSignOut.setVisibility(View.GONE);
                        layoutLogoutSub.setVisibility(View.GONE);
                        mDriveServiceHelper = null;
                        onStart();

                    }
                });
    }

    /**
     * Revokes the app's access to the Google account.
     */

    private void revokeAccess() {
        // The completion callback is empty, so the result of the revoke is not inspected.
        mGoogleSignInClient.revokeAccess()
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                    }
                });
    }

    public void showLogoutPopup() {
        // YES calls signOut; NO only closes the dialog.
        AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(this);
        builder1.setMessage("Are you sure to logout?");
        builder1.setPositiveButton(
                "YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        signOut();

                    }
                });
        builder1.setNegativeButton(
                "NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        android.app.AlertDialog alert11 = builder1.create();
        alert11.show();

    }


    /**
     * Export notes to Google Drive.
     * @param file        the Database file
     * @param mainContext the activity context which initiated this method.
     */

    public void exportToDrive(final File file, final Context mainContext) {
        // Without a helper, nothing is uploaded on this call. signIn is started and reqForExport
        // marks the export for handleSignInResult to resume.
        if (mDriveServiceHelper == null) {
            signIn(mainContext);
            reqForExport = 1;
        } else {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(mainContext);
            builder1.setMessage("Are you sure, All the diaries will be uploaded to your drive?");
            builder1.setPositiveButton(
                    "YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The upload starts only after the user confirms.
                            uploadToDrive(file, mainContext);
                        }
                    });
            builder1.setNegativeButton(
                    "NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert11 = builder1.create();
            alert11.show();

        }
    }

    /**
     * Checks for network connection.
     * @param context the context of activity that invoked this method
     */

    public static boolean isOnline(Context context) {
        // No network, a disconnected network or an unavailable network all count as offline. The
        // toast is shown here, so callers show no message of their own.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        //should check null because in airplane mode it will be null
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable()) {
            return true;
        } else {
            Toast.makeText(context, "No Internet connection!", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Deletes an existing backup on the drive and uploads the database file.
     * @param file    the Database file
     * @param context the activity context which initiated this method.
     */
    public void uploadToDrive(final File file, final Context context) {
        // Cleared first, so a later sign-in does not reopen this export.
        reqForExport = 0;


        // Looks up an existing backup by its fixed name and MIME type and deletes only the first
        // match. The success and failure handlers of both the search and the delete are empty.
        mDriveServiceHelper.searchFile("life_diary_backup.db", "application/db")
                .addOnSuccessListener(new OnSuccessListener<List<GoogleDriveFileHolder>>() {
                    @Override
                    public void onSuccess(List<GoogleDriveFileHolder> googleDriveFileHolderList) {
                        if (googleDriveFileHolderList.size() > 0) {
                            mDriveServiceHelper.deleteFolderFile(googleDriveFileHolderList.get(0).getId()).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {

                                }
                            })
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {

                                        }
                                    });
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {

                    }
                });

        // The upload starts right after the search request, without waiting for the search or the
        // delete to finish. On success the new id goes to fileId and to the "id" preference; on
        // failure the cause is logged and a toast is shown.
        mDriveServiceHelper.uploadFile(file, "application/db", null)
                .addOnSuccessListener(new OnSuccessListener<GoogleDriveFileHolder>() {
                    @Override
                    public void onSuccess(GoogleDriveFileHolder googleDriveFileHolder) {
                        fileId = googleDriveFileHolder.getId();
                        LifeSharedPrefsUtils.setStringPreference(getApplicationContext(), "id", fileId);
                        Toast.makeText(context, "Database saved to drive", Toast.LENGTH_SHORT).show();

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Log.d("CalledException", String.valueOf(exception.getCause()));
                        Toast.makeText(context, "Failed to save ", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Restores notes from drive.
     * @param context the context of activity that invoked this method
     */

    public void restoreFromDrive(final LifeDatabaseHelper diaryLifeDatabaseHelper, final Context context) {
        if (mDriveServiceHelper == null) {
            signIn(context);
            reqForImport = 1;
        } else {
            // Cleared before the search starts, so the callback's no-backup toast applies to this
            // call.
            reqForImport = 0;
            mDriveServiceHelper.searchFile("life_diary_backup.db", "application/db")
                    .addOnSuccessListener(new OnSuccessListener<List<GoogleDriveFileHolder>>() {
                        @Override
                        public void onSuccess(List<GoogleDriveFileHolder> googleDriveFileHolderList) {
                            if (googleDriveFileHolderList.size() > 0) {
                                // The first match is treated as the backup. Its id is kept on the
                                // activity so the 422 permission result can still download it
                                // later.
                                fileId = googleDriveFileHolderList.get(0).getId();
                            }
                            Log.d("gdrive", String.valueOf(googleDriveFileHolderList.size()));
                            if (googleDriveFileHolderList.size() > 0) {
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
                                builder1.setMessage("Backup found, Do you want to restore?");
                                builder1.setPositiveButton(
                                        "YES", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                if (ActivityCompat.checkSelfPermission
                                                        (context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                        == PackageManager.PERMISSION_GRANTED) {
                                                    downLoadFile(fileId, diaryLifeDatabaseHelper);
                                                } else {
                                                    // Asks for the storage and camera permissions with
                                                    // code 422. The result then calls downLoadFile with
                                                    // the stored fileId.
                                                    ActivityCompat.requestPermissions((Activity) context,
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                                    Manifest.permission.CAMERA}, 422);

                                                }
                                            }
                                        });
                                builder1.setNegativeButton(
                                        "NO", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });
                                AlertDialog alert11 = builder1.create();
                                alert11.show();
                            } else if (reqForImport == 0) {
                                Toast.makeText(context, "Please perform backup before restore", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception exception) {
                            Toast.makeText(context, "Failed to restore", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Returns without any message when there is no helper. Otherwise it downloads into the shared
     * cache file, the same path exports stage to. On success that path is handed to
     * LifeLocalBackup.showBackupOption; on failure a toast is shown.
     */
    public void downLoadFile(final String fileId, LifeDatabaseHelper diaryLifeDatabaseHelper) {
        if (mDriveServiceHelper == null) {
            return;
        }
        final File refDBFile = driveBackupFile();
        mDriveServiceHelper.downloadFile(refDBFile, fileId)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        LifeLocalBackup.showBackupOption(LifeBackupAndRestoreActivity.this, refDBFile.getPath());

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception exception) {
                        Toast.makeText(getApplicationContext(), "Failed to restore", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * One fixed file in the app's cache directory, with the same name the Drive search looks for.
     * Both the upload staging and the download target use this path.
     */
    private File driveBackupFile() {
        return new File(getCacheDir(), "life_diary_backup.db");
    }

    public void savepdf(Context mainContext, String fileName) {

        // Checked in order: at least one diary row, then the write permission, then the folder. A
        // missing permission is requested as 800, whose result reopens the name dialog.
        if (DatabaseUtils.queryNumEntries(lifeDatabaseHelper.getReadableDatabase(), LifeDatabaseHelper.TABLE_NAME) > 0) {
            if (ActivityCompat.checkSelfPermission(mainContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Document document = new Document();
                //save
                String fileFolder = Environment.getExternalStorageDirectory() + File.separator + mainContext.getResources().getString(R.string.app_name) + File.separator;
                // Example: a fileName of "trip" gives <external
                // root>/<app_name>/DiaryBackuptrip.pdf. showPdfSaveAlert checks this same name to
                // refuse a duplicate.
                String filePath = fileFolder + "DiaryBackup" + fileName + ".pdf";
                File filefolder = new File(Environment.getExternalStorageDirectory() + File.separator + mainContext.getResources().getString(R.string.app_name));
                boolean folderExist = true;
                // folderExist stays true when the folder already exists. If mkdirs fails, nothing
                // is written and no message appears.
                if (!filefolder.exists())
                    folderExist = filefolder.mkdirs();
                Font title = new Font(Font.FontFamily.TIMES_ROMAN, 15, Font.BOLD);
                Font body = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);
                Font heading = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
                if (folderExist) {
                    try {
                        // The writer is bound to the document before open() is called. The
                        // FileOutputStream creates or truncates the file at filePath.
                        PdfWriter.getInstance(document, new FileOutputStream(filePath));
                        document.open();
                        // Rows are read through a new helper. Columns 1, 2 and 4 become each
                        // entry's heading, body and date paragraphs, and two blank lines follow
                        // each entry.
                        Cursor cursor = new LifeDatabaseHelper(mainContext).get();
                        Log.d("count", String.valueOf(cursor.getCount()));
                        document.addAuthor("Life Diary");
                        document.add(new Paragraph("Your Notes" + "\n\n", title));
                        while (cursor.moveToNext()) {
                            String entryTitle = cursor.getString(1);
                            String des = cursor.getString(2);
                            String date = cursor.getString(4);
                            document.add(new Paragraph(entryTitle, heading));
                            document.add(new Paragraph(des, body));
                            document.add(new Paragraph(date + "\n\n", body));

                        }
                        cursor.close();
                        //close file
                        document.close();
                        Toast.makeText(mainContext, fileName + ".pdf is saved to " + filePath, Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {
                        Toast.makeText(mainContext, "This is Error msg : " + e.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                }
            } else {
                ActivityCompat.requestPermissions((Activity) mainContext,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 800);


            }
        } else {
            Toast.makeText(mainContext, "Please create any diary to save", Toast.LENGTH_SHORT).show();

        }
    }

    @Override
    public void onBackPressed() {
        // While the account panel is open, back only closes it.
        if (layoutLogoutSub.getVisibility() == View.VISIBLE) {
            layoutSignOut.setVisibility(View.GONE);
            layoutLogoutSub.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void showPdfSaveAlert() {
        final File[] files;
        // The folder is listed once, when the dialog opens. The listing is null if the folder does
        // not exist yet, and the save handler then skips the duplicate check.
        files = (new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name))).listFiles();
        View dialogView = getLayoutInflater().inflate(R.layout.life_backup_dialog, null);
        final TextView save = dialogView.findViewById(R.id.txtSave);
        final TextView cancel = dialogView.findViewById(R.id.txtCancel);
        final EditText fileName = dialogView.findViewById(R.id.txtBackupName);
        final Dialog backupDialog = new Dialog(LifeBackupAndRestoreActivity.this);
        // The transparent window background leaves only the inflated layout's own background
        // visible.
        backupDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fileName.length() is the length of the typed text. Empty input only shows a
                // toast and keeps the dialog open.
                if (fileName != null && (fileName.length() > 0)) {
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            // Requires an exact, case-sensitive match with the name savepdf would
                            // write. Typing "trip" while DiaryBackuptrip.pdf exists keeps the
                            // dialog open with a toast.
                            if (files[i].getName().equals("DiaryBackup" + fileName.getText().toString() + ".pdf")) {
                                Toast.makeText(getApplicationContext(), "File with name " + files[i].getName() + " already exist", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                    savepdf(LifeBackupAndRestoreActivity.this, fileName.getText().toString());
                    // The dialog is dismissed even when savepdf only requested the permission; the
                    // 800 result reopens it.
                    backupDialog.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), "Please enter the backup name", Toast.LENGTH_SHORT).show();

                }
            }

        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backupDialog.dismiss();
            }
        });
        backupDialog.setContentView(dialogView);
        backupDialog.show();


    }

}
