/*
 * Lets the user compose a diary entry (title, description, mood, date, tags and images) and store
 * it through LifeDatabaseHelper. onCreate binds the views, starts the banner and interstitial ads,
 * builds the mood and image strips and wires the click handlers. Images come from the gallery
 * (request 0, copied to app files on a background task) or the camera (request 100, written into a
 * FileProvider file). Each stored path is appended to imagePaths, and allPaths holds the same
 * paths newest first for the strip. createImageFile sets the shared imageFilePath field, which the
 * camera result and the copy step read afterwards. Saving is debounced and validated, then shows
 * the interstitial and finishes; back navigation asks before discarding.
 */
package com.garsarix.diaryfingrlck.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.garsarix.diaryfingrlck.R;
import com.garsarix.diaryfingrlck.adapters.LifeMoodAdapter;
import com.garsarix.diaryfingrlck.adapters.LifePickImageAdapter;
import com.garsarix.diaryfingrlck.helpers.LifeDatabaseHelper;
import com.garsarix.diaryfingrlck.utils.LifeKeyboardUtils;
import com.garsarix.diaryfingrlck.utils.LifePathUtil;
import com.garsarix.diaryfingrlck.utils.LifeSharedPrefsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import me.gujun.android.taggroup.TagGroup;

/**
 * Fields are read and written from UI callbacks, with one exception: the background copy task also
 * sets imageFilePath through createImageFile.
 */
public class LifeAddEntryActivity extends AppCompatActivity {
    ImageView imgAddImage, imgAddTag;
    TextView txtSave;
    /**
     * Set in askForCamera and read again in onActivityResult case 100 to decode the captured
     * photo, so it must survive between those two calls.
     */
    Uri photoURI;
    RelativeLayout layoutMain, layoutDate;
    EditText txtTitle, txtDesc;
    LifePickImageAdapter imageAdapter;
    /**
     * Absolute path of the most recently created image file; every createImageFile call overwrites
     * it.
     */
    String imageFilePath;
    LifeMoodAdapter lifeMoodAdapter;
    public RecyclerView rcImages, rcMood;
    android.app.ProgressDialog progressDialog;
    TextView txtDate;
    AwesomeValidation awesomeValidation;
    /**
     * Today's date, used only as the initial selection of the date picker, not the previously
     * chosen date.
     */
    int mYear, mMonth, mDay;
    /**
     * elapsedRealtime of the last accepted save tap; starts at 0, so the first tap always passes
     * the debounce.
     */
    long mLastClickTime;

    /**
     * Drawable ids of the moods, in the same positions the mood adapter uses for its checked
     * index.
     */
    ArrayList<Integer> moods = new ArrayList<>();
    /**
     * Paths in the order they were added; this is the order joined and saved by insertData.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Formats as abbreviated weekday, two-digit day, abbreviated month and four-digit year;
     * callers upper-case the result for display.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy");
    /**
     * Creation time of the activity until the user picks a date; saved as a decimal string
     * alongside the display text.
     */
    long timeInMillis = Calendar.getInstance().getTimeInMillis();
    /**
     * Same paths as imagePaths but reversed, so the newest image comes first in the strip; rebuilt
     * by swapImage.
     */
    ArrayList<String> allPaths = new ArrayList<>();
    /**
     * Stays null until the load callback delivers an ad, and is reset to null if loading fails.
     */
    private InterstitialAd mInterstitialAd;
    Toolbar toolbar;
    private FrameLayout adContainerView;
    private AdView adView;
    /**
     * Needs adView to already exist with its unit id and be attached to the container, which
     * onCreate does before calling this.
     */
    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to density-independent units, truncating; for example 1080 px at density
        // 2.75 gives 392.7, cast to 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Loading is asynchronous; the ad becomes usable only when onAdLoaded runs later, so an early
     * save may find no ad.
     */
    private void  loadInterstitialAdMob(){
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,getString(R.string.full_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        LifeAddEntryActivity.this.mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");

                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.i(TAG, loadAdError.getMessage());
                        LifeAddEntryActivity.this.mInterstitialAd = null;


                    }
                });


    }
    TagGroup tagGroup;
    /**
     * Shows the ad only if loading has already finished; otherwise the save flow continues without
     * it.
     */
    private void showInterstitialAdMob() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);

        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");

        }
    }
    /**
     * Log tag for the interstitial callbacks; showInterstitialAdMob logs under the literal "TAG"
     * instead.
     */
    String TAG = "Full_ads";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so the inflated views
        // pick it up; Theme1 is the fallback when no preference is stored.
        setTheme(LifeSharedPrefsUtils.getIntegerPreference(getApplicationContext(), "theme", R.style.Theme1));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_activity_add_entry);

        adContainerView = findViewById(R.id.ad_view_container);

        // The banner view is built in code and placed in the layout's container rather than
        // declared in XML.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_id));
        adContainerView.addView(adView);
        loadBanner();
        loadInterstitialAdMob();
        // Must run before toolbarSetup, showMoods, loadImages and the listener setup below, all of
        // which dereference the view fields it assigns.
        initView();

        toolbarSetup();
        showMoods();
        loadImages();
        // Created before any picker result can arrive; it is shown in onActivityResult case 0 and
        // dismissed when the copy task finishes.
        progressDialog = new android.app.ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setMessage("Loading images...");
        // Not cancelable, so the user cannot dismiss it while images are still being copied.
        progressDialog.setCancelable(false);


        imgAddTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tagGroup.setVisibility(View.VISIBLE);
                tagGroup.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Toggling while the keyboard is already showing would hide it, so the keyboard is
                // forced open only when the listener last reported it hidden.
                if (!isVisible) {
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                }
            }
        });
        // Keeps isVisible in step with the keyboard so the tag button knows whether to toggle it.
        LifeKeyboardUtils.addKeyboardToggleListener(LifeAddEntryActivity.this, new LifeKeyboardUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean visible) {
                isVisible = visible;
            }
        });

        imgAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImagePopup();
            }
        });

        // Both fields are checked against the same pattern, each reporting its own string resource
        // as the error; validate() runs these in insertData.
        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        awesomeValidation.addValidation(this, R.id.txtTitle, "^[/^\\S+$/\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.title);
        awesomeValidation.addValidation(this, R.id.txtDesc, "^[/^\\S+$/\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.description);


        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap 600 ms after an accepted one is ignored, which keeps a double tap
                // from inserting the entry twice.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                insertData();
            }
        });
        layoutDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });


        // Shows today's date, matching the day of the default timeInMillis, until the picker
        // changes both.
        txtDate.setText(simpleDateFormat.format(Calendar.getInstance().getTimeInMillis()).toUpperCase());

        txtDesc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Let the description field scroll inside the scrolling parent.
                txtDesc.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false lets the EditText still handle the touch itself for cursor
                // placement and its own scrolling.
                return false;
            }
        });
    }

    /**
     * Clearing first keeps a repeated call from duplicating the six moods.
     */
    private void showMoods() {
        moods.clear();
        moods.add(R.drawable.m1);
        moods.add(R.drawable.m2);
        moods.add(R.drawable.m3);
        moods.add(R.drawable.m4);
        moods.add(R.drawable.m5);
        moods.add(R.drawable.m6);

        lifeMoodAdapter = new LifeMoodAdapter(LifeAddEntryActivity.this, moods);
        // Horizontal, non-reversed layout, so the moods appear left to right in list order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(LifeAddEntryActivity.this, LinearLayoutManager.HORIZONTAL, false);
        rcMood.setLayoutManager(linearLayoutManager);
        rcMood.setAdapter(lifeMoodAdapter);

    }

    private void initView() {
        imgAddImage = findViewById(R.id.imgAddImage);
        imgAddTag = findViewById(R.id.imgAddTag);
        txtSave = findViewById(R.id.txtSave);
        layoutMain = findViewById(R.id.layoutMain);
        layoutDate = findViewById(R.id.layoutDate);
        rcImages = findViewById(R.id.rcImages);
        rcMood = findViewById(R.id.rcMood);
        txtTitle = findViewById(R.id.txtTitle);
        toolbar = findViewById(R.id.layoutActionBar);
        txtDesc = findViewById(R.id.txtDesc);
        tagGroup = findViewById(R.id.tag_group);
        txtDate = findViewById(R.id.txtDate);
    }

    /**
     * Installs the toolbar as the action bar with a tinted back arrow and no title.
     */
    private void toolbarSetup() {
        setSupportActionBar(toolbar);


        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's text colour attribute so the back icon follows the active theme.
        getTheme().resolveAttribute(R.attr.text_color, typedValue, true);

        // SRC_ATOP keeps the icon's shape and replaces its colour with the resolved theme colour.
        drawable.setColorFilter(typedValue.data, PorterDuff.Mode.SRC_ATOP);

        // getSupportActionBar is non-null only because setSupportActionBar ran just above.
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes toolbar navigation through onBackPressed so it also gets the discard
                // confirmation.
                onBackPressed();
            }
        });
    }


    /**
     * Builds a small dialog offering camera or gallery; each choice starts its permission-checked
     * flow and then closes the dialog.
     */
    public void showImagePopup() {
        final View view = getLayoutInflater().inflate(R.layout.life_image_dialog, null);

        LinearLayout layoutCamera, layoutGallery;
        ImageView imgGallery, imgCamera;

        layoutCamera = view.findViewById(R.id.layoutCamera);
        layoutGallery = view.findViewById(R.id.layoutGallery);
        imgGallery = view.findViewById(R.id.imgGalllery);
        imgCamera = view.findViewById(R.id.imgCamera);

        layoutCamera.setBackground(LifeRecoveryActivity.getBackgroundDrawable(Color.BLACK, getResources().getDrawable(R.drawable.rounded_edittext_white)));
        layoutGallery.setBackground(LifeRecoveryActivity.getBackgroundDrawable(Color.BLACK, getResources().getDrawable(R.drawable.rounded_edittext_white)));

        SharedPreferences sharedPreferences = getSharedPreferences("PREFS", MODE_PRIVATE);
        // The accent colour comes from the "PREFS" file, falling back to the given hex string when
        // none is stored.
        String color = sharedPreferences.getString("bgcolor", "#ea617d");

        // Color.parseColor throws IllegalArgumentException if the stored string is not a valid
        // colour.
        imgGallery.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
        imgCamera.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));

        Dialog dialog = new Dialog(LifeAddEntryActivity.this);
        // A transparent window background lets the rounded layout corners show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        layoutGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askForLibrary();
                dialog.dismiss();
            }
        });

        layoutCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                askForCamera();
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.show();
    }


    /**
     * With storage permission it opens a multi-select image chooser under request code 0; without
     * it, it asks for permission under code 1, and onRequestPermissionsResult calls back here once
     * it is granted.
     */
    public void askForLibrary() {
        int permissionStatus = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent();
            intent.setType("image/*");
            // Allows multiple selection, so the result may carry ClipData instead of a single data
            // URI; the copy task handles both.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 0);
            Log.d("choose", "yes");
        } else {
            Log.d("choose", "no");
            ActivityCompat.requestPermissions(LifeAddEntryActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }


    /**
     * Needs both storage and camera permission; it asks for both under code 100, and
     * onRequestPermissionsResult retries this method when both are held.
     */
    public void askForCamera() {
        int permissionStatus = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        boolean permission = permissionStatus == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

        if (permission) {

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If no app can take the photo, nothing happens and no message is shown.
            if (intent.resolveActivity(getPackageManager()) != null) {

                File file = null;

                try {
                    // The offset of 10 only shifts the millisecond part of the file name.
                    file = createImageFile(10);
                } catch (IOException ex) {
                    Toast.makeText(getApplicationContext(), String.valueOf(ex), Toast.LENGTH_LONG).show();
                }

                if (file != null) {
                    // The authority is the package name plus ".provider", which must match the
                    // provider declared for this app or getUriForFile throws.
                    photoURI = FileProvider.getUriForFile(getApplicationContext(),
                            getPackageName() + ".provider",
                            file);

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    // The camera app writes the full-size photo into photoURI's file; the result
                    // intent itself is not used.
                    startActivityForResult(intent, 100);
                    Log.d("barabar", photoURI + "");
                }
            }
        } else {
            ActivityCompat.requestPermissions(LifeAddEntryActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 100);
        }
    }


    /**
     * Names the file "IMG_" plus (current millis + offset) plus "_"; createTempFile then adds a
     * generated unique part and ".jpg", so two calls in the same millisecond still get distinct
     * files in the app's Pictures directory.
     */
    private File createImageFile(int offset) throws IOException {
        // Create an image file name
        String imageFileName = "IMG_" + (System.currentTimeMillis() + offset) + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
        );
        // Side effect: callers read imageFilePath afterwards, so any other createImageFile call in
        // between would change which path they record.
        imageFilePath = image.getAbsolutePath();
        Log.d("barabar", imageFilePath);
        return image;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes here match those passed to startActivityForResult: 0 for the gallery
        // chooser, 100 for the camera.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {

                    try {
                        // Showing is wrapped because it can throw if the activity window is not in
                        // a showable state; the copy still starts either way.
                        progressDialog.show();
                    } catch (Exception e) {

                    }
                    // The copy and decoding run off the UI thread; the task dismisses the dialog
                    // when done.
                    new showImage(data).execute();
                }
                break;
            case 100:
                // Decodes the file the camera wrote through photoURI, before resultCode is
                // checked.
                Bitmap mybitmap = getBitmapFromURI(LifeAddEntryActivity.this, photoURI);

                if (resultCode == RESULT_OK) {
                    try {
                        Log.d("Rotated", "Yus");
                        mybitmap = rotateImageIfRequired(mybitmap, new File(photoURI.getPath()).getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d("Rotated", e.getMessage());

                    }


                    // Records imageFilePath, the file created in askForCamera and handed to the
                    // camera through EXTRA_OUTPUT.
                    imagePaths.add(imageFilePath);
                    swapImage();
                    loadImages();
                }
                break;
            default:
                // Any request code other than 0 or 100 reaching this activity throws and crashes
                // it.
                throw new IllegalStateException("Unexpected value: " + requestCode);
        }
    }

    /**
     * Rebuilds allPaths as imagePaths reversed; for example [a, b, c] becomes [c, b, a].
     * imagePaths must not be empty, because get(-1) would throw; both callers add a path first.
     */
    private void swapImage() {
        allPaths.clear();
        allPaths.add(imagePaths.get(imagePaths.size() - 1));
        for (int i = imagePaths.size() - 2; i >= 0; i--) {
            allPaths.add(imagePaths.get(i));
        }
    }

    /**
     * Returns null when the resolver yields no stream, when opening or reading fails, or when
     * decodeStream cannot decode the data; try-with-resources closes the stream in every case.
     */
    public Bitmap getBitmapFromURI(Context context, Uri uri) {
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            if (input == null) {
                return null;
            }
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Rechecks the live permission state instead of reading grantResults, so a permission
        // granted earlier also counts.
        int storagePermission = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);

        boolean cameraGranted = storagePermission == PackageManager.PERMISSION_GRANTED && cameraPermission == PackageManager.PERMISSION_GRANTED;

        boolean storageGranted = storagePermission == PackageManager.PERMISSION_GRANTED;

        // Code 100 needs both permissions; if only storage was granted, the camera flow falls
        // through to the denied toast.
        if (requestCode == 100 && cameraGranted) {
            Log.d("Permission", "Camera");
            askForCamera();
        } else if (requestCode == 1 && storageGranted) {

            askForLibrary();
        } else {
            Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadImages() {
        // runOnUiThread runs at once when already on the UI thread and otherwise posts, so this is
        // usable from the copy task.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call builds a fresh adapter over the current lists instead of notifying the
                // old one.
                imageAdapter = new LifePickImageAdapter(getApplicationContext(), allPaths, imagePaths, 0);
                rcImages.setLayoutManager(new LinearLayoutManager(LifeAddEntryActivity.this, LinearLayoutManager.HORIZONTAL, false));
                rcImages.setAdapter(imageAdapter);
            }
        });
    }

    /**
     * Reads the EXIF orientation from the file at the given path, treating a missing tag as
     * normal; only the three pure rotations change the bitmap, and any other value, such as a
     * mirrored one, returns the input as is.
     */
    public static Bitmap rotateImageIfRequired(Bitmap img, String selectedImage) throws IOException {
        ExifInterface ei = new ExifInterface(selectedImage);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Bitmap rotatedBitmap = img;

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotatedBitmap = rotateImageCamera(img, 90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                rotatedBitmap = rotateImageCamera(img, 180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                rotatedBitmap = rotateImageCamera(img, 270);
                break;
        }

        return rotatedBitmap;
    }

    /**
     * Sorts imagePaths in place, oldest last-modified time first.
     */
    private void sortList() {
        Log.d("sort", "yes");
        Collections.sort(imagePaths, new Comparator<String>() {
            @Override
            public int compare(String s, String t1) {
                // File.lastModified returns 0 for a file that does not exist, so such paths sort
                // to the front.
                return Long.valueOf((new File(s)).lastModified()).compareTo(Long.valueOf((new File(t1)).lastModified()));

            }
        });
    }

    /**
     * Returns a new rotated, filtered bitmap; for 90 or 270 degrees the dimensions swap, so
     * 4000x3000 becomes 3000x4000.
     */
    public static Bitmap rotateImageCamera(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap bm = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // The source is recycled, so callers must use only the returned bitmap afterwards.
        source.recycle();
        return bm;
    }

    /**
     * Opens on today's date; picking a date updates both the shown text and timeInMillis.
     */
    private void showDatePicker() {
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // A fresh Calendar keeps the current time of day, so only the year, month
                        // and day come from the picker.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        // Both the picker and Calendar use zero-based months, so the value passes
                        // through unchanged.
                        calendar.set(Calendar.MONTH, monthOfYear);
                        calendar.set(Calendar.DATE, dayOfMonth);

                        Date date = calendar.getTime();
                        timeInMillis = calendar.getTimeInMillis();

                        txtDate.setText(simpleDateFormat.format(date).toUpperCase());

                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    /**
     * Raw AsyncTask that copies picked images; it requires non-null result data, which the
     * RESULT_OK check in onActivityResult is relied on to supply.
     */
    public class showImage extends AsyncTask {
        Intent data;

        public showImage(Intent data) {
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // A multi-select result arrives as ClipData; a single pick may only set getData.
            if (data.getClipData() != null) {
                int count = data.getClipData().getItemCount();
                for (int i = 0; i < count; i++) {
                    Uri imageUri = data.getClipData().getItemAt(i).getUri();
                    // The loop index becomes the file-name offset, so images copied in the same
                    // millisecond still get distinct name prefixes.
                    showImage(imageUri, i);

                }
            } else if (data.getData() != null) {

                Log.d("pickImage", data.getData() + " single");
                Log.d("pickImage", new File(String.valueOf(LifePathUtil.getPathFromUri(LifeAddEntryActivity.this, data.getData()))).getName());

                // A single pick uses offset 100.
                showImage(data.getData(), 100);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // Dismissed only after every showImage call in doInBackground has returned.
            progressDialog.dismiss();
        }
    }


    /**
     * Last keyboard state reported by the toggle listener; assumed hidden at start.
     */
    boolean isVisible = false;

    /**
     * Image paths are joined with commas, so [x, y] becomes "x,y", and an empty list is stored as
     * null. Tags follow the same rule. The save goes ahead only when validation passes and the
     * title has at most 40 characters; otherwise saved stays false and the failure toast appears.
     */
    public void insertData() {
        String title = txtTitle.getText().toString();
        String desc = txtDesc.getText().toString();
        String allImagePaths = "";

        for (int i = 0; i < imagePaths.size(); i++) {
            allImagePaths = allImagePaths + imagePaths.get(i) + ",";
        }

        if (!allImagePaths.equals("")) {
            allImagePaths = allImagePaths.substring(0, allImagePaths.length() - 1);
        } else {
            allImagePaths = null;
        }

        // The tag strings are joined with commas without escaping, so a tag that itself contains a
        // comma cannot be told apart once stored.
        String[] tagList = tagGroup.getTags();
        String tagString = "";

        for (int i = 0; i < tagList.length; i++) {
            tagString += tagList[i] + ",";
        }

        if (tagString != "") {
            tagString = tagString.substring(0, tagString.length() - 1);
        } else {
            tagString = null;
        }

        // Created before validation, even when the entry is not saved.
        LifeDatabaseHelper databaseHelper = new LifeDatabaseHelper(this);


        // If validation fails, the method ends here with no toast and no database call.
        if (awesomeValidation.validate()) {
            boolean saved;
            if (title.length() <= 40) {
                // The mood is stored as the drawable id string at the adapter's checked index, and
                // the date as both display text and millis string.
                saved = databaseHelper.insert(title, desc, String.valueOf(moods.get(lifeMoodAdapter.checked)), txtDate.getText().toString(), String.valueOf(timeInMillis), allImagePaths, tagString);
            } else {
                Toast.makeText(getApplicationContext(), "Reached Maximum Character Limit For Title", Toast.LENGTH_SHORT).show();
                saved = false;
            }


            if (saved) {
                Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_SHORT).show();
                // Shown before finish so the ad can appear over the screen the user returns to; if
                // none loaded, it only logs.
                showInterstitialAdMob();
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Failed to save entry", Toast.LENGTH_SHORT).show();
                Toast.makeText(getApplicationContext(), "Failed to save entry", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the camera, the picker and the permission
        // dialog.
        LifeMainActivity.checkForLock(this);
    }

    @Override
    public void onBackPressed() {
        // Back is intercepted; leaving happens only through the dialog's Yes button.
        showExitPopup();

    }

    /**
     * Yes finishes without saving; No just closes the dialog and keeps the entry.
     */
    private void showExitPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(LifeAddEntryActivity.this);
        builder.setMessage("Are you sure you want to discard changes?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();


                    }
                })
                .setNegativeButton("No", null).show();
    }

    /**
     * Copies one picked image into an app-owned JPEG, applying the source's EXIF rotation, then
     * records the new path; any failure deletes the partial copy and shows "Unsupported image".
     */
    private void showImage(Uri imageUri, int index) {

        File file = null;
        try {
            // If this fails, file stays null and the FileOutputStream below throws, which lands in
            // the catch.
            file = createImageFile(index);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Exceptions thrown while opening the stream are also caught by the catch clause below.
        try (FileOutputStream fout = new FileOutputStream(file)) {
            String path = LifePathUtil.getPathFromUri(this, imageUri);
            File f = new File(path);


            // A null path or an undecodable file ends in an exception here or during compression,
            // handled by the catch below.
            Bitmap bitmap = BitmapFactory.decodeFile(LifePathUtil.getPathFromUri(this, imageUri));
            bitmap = rotateImageIfRequired(bitmap, LifePathUtil.getPathFromUri(this, imageUri));
            // The rotated pixels are written at JPEG quality 90, so the copy no longer depends on
            // the source's EXIF orientation.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);


            fout.flush();
            fout.close();

            Log.d("Rotated", "Yus");

            // imageFilePath still holds the path set by createImageFile above, since nothing else
            // runs in between on this thread. The lists that the strip reads change on the UI
            // thread only.
            final String copyPath = imageFilePath;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imagePaths.add(copyPath);
                    swapImage();
                }
            });
            Log.d("mypath", imageFilePath);
            // Called from the background thread, so its runnable is posted after the add above;
            // queue order makes the strip rebuild after the lists change.
            loadImages();


        } catch (Exception e) {
            e.printStackTrace();
            // The failed copy is not kept.
            if (file != null) {
                // Only the copy this call created is removed; the source image is untouched.
                file.delete();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LifeAddEntryActivity.this.getApplicationContext(), "Unsupported image", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
