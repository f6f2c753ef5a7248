/*
 * Edits an existing diary entry. onCreate fills the form from LifeViewDiaryActivity's static
 * fields, and insertData writes the edited values back through LifeDatabaseHelper.updateData. New
 * pictures come from the gallery (request code 0, handled by the showImages AsyncTask) or from the
 * camera (request code 100). Each picture becomes a JPEG in the app's pictures directory, and its
 * path is appended to imagePaths. The image strip is then rebuilt from a reversed copy, so the
 * newest picture shows first. Permission requests use codes 1 and 100, and the same action runs
 * again once permission is granted; back navigation always asks before discarding.
 */
package com.garsarix.diaryfingrlck.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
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
import java.util.Date;

import me.gujun.android.taggroup.TagGroup;

public class LifeEditEntryActivity extends AppCompatActivity {


    RelativeLayout layoutMain, layoutDate;
    ImageView imgAddImage, imgAddTag;
    TextView txtSave, txtDate;
    Uri photoURI;
    ProgressDialog progressDialog;
    Toolbar toolbar;
    int mYear, mMonth, mDay;
    public RecyclerView rcMood, rcImages;
    LifeMoodAdapter lifeMoodAdapter;
    EditText txtTitle, txtDesc;
    LifePickImageAdapter imageAdapter;
    TagGroup tagGroup;
    AwesomeValidation awesomeValidation;

    /**
     * Six drawable ids in display order. The mood adapter's checked index points into this list,
     * and the id at that index is what gets saved.
     */
    ArrayList<Integer> moods = new ArrayList<>();

    /**
     * Image paths in stored order, oldest first, including paths loaded from the entry. insertData
     * joins them with commas, and each new picture is appended at the end.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Newest-first copy of imagePaths, rebuilt by swapImage after every added picture;
     * refreshImages shows this list.
     */
    ArrayList<String> allPaths = new ArrayList<>();
    /**
     * Reversed copy of the paths loaded in initData; only loadImages uses it, for the first strip.
     */
    ArrayList<String> temp = new ArrayList<>();
    /**
     * Absolute path of the last file made by createImageFile. The camera result and showImage read
     * it right after a file is created, so a later call replaces it.
     */
    String imageFilePath;
    private AdView adView;
    private FrameLayout adContainerView;

    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner; for example, 1080 px at
     * density 3.0 gives 360.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Formats a picked date as the short weekday, two-digit day, short month and four-digit year
     * in the default locale; onDateSet upper-cases the result.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, dd MMM yyyy");
    /**
     * Unless a date is picked, saving keeps the entry's own time.
     */
    long timeInMillis = Long.parseLong(LifeViewDiaryActivity.Time);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it; a missing "theme" preference falls back to Theme1.
        setTheme(LifeSharedPrefsUtils.getIntegerPreference(getApplicationContext(), "theme", R.style.Theme1));
        // set the theme
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_activity_add_entry);
        adContainerView = findViewById(R.id.ad_view_container);

        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_id));
        adContainerView.addView(adView);
        loadBanner();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading images...");
        progressDialog.setCancelable(false);
        // Order matters: initView finds the views the later steps use, showMoods creates the
        // adapter whose checked index initData sets, and initData fills temp before loadImages
        // builds the strip from it.
        initView();
        toolbarSetup();
        showMoods();
        initData();
        loadImages();
        imgAddTag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tagGroup.setVisibility(View.VISIBLE);
                tagGroup.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                //showing keyboard automatically
                if (!isVisible)
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        });
        LifeKeyboardUtils.addKeyboardToggleListener(LifeEditEntryActivity.this, new LifeKeyboardUtils.SoftKeyboardToggleListener() {
            @Override
            public void onToggleSoftKeyboard(boolean isVisible) {
                //tracking keyboard visibility
                LifeEditEntryActivity.this.isVisible = isVisible;
            }
        });
        imgAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImagePopup();
            }
        });
        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        // Both fields must match this pattern before insertData saves; a failing field is flagged
        // with the title or description string.
        awesomeValidation.addValidation(this, R.id.txtTitle, "^[/^\\S+$/\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.title);
        awesomeValidation.addValidation(this, R.id.txtDesc, "^[/^\\S+$/\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.description);

        txtSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Taps less than 1000 ms apart are ignored: taps at 5000 and 5600 ms since boot
                // save only once. mLastClickTime starts at 0, so the first tap always passes.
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
        txtDesc.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // Keeps the parent from taking the gesture, so the description box scrolls its own
                // text. Returning false leaves normal EditText touch handling in place.
                txtDesc.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    /**
     * Shows a small dialog with a camera choice and a gallery choice. Each choice starts its
     * permission check or picker and then closes the dialog.
     */
    public void showImagePopup() {
        View view = getLayoutInflater().inflate(R.layout.life_image_dialog, null);
        LinearLayout layoutCamera = view.findViewById(R.id.layoutCamera);
        LinearLayout layoutGallery = view.findViewById(R.id.layoutGallery);
        ImageView imgGalllery = view.findViewById(R.id.imgGalllery);
        ImageView imgCamera = view.findViewById(R.id.imgCamera);
        layoutCamera.setBackground(LifeRecoveryActivity.getBackgroundDrawable(Color.BLACK, getResources().getDrawable(R.drawable.rounded_edittext_white)));
        layoutGallery.setBackground(LifeRecoveryActivity.getBackgroundDrawable(Color.BLACK, getResources().getDrawable(R.drawable.rounded_edittext_white)));
        SharedPreferences settings = getSharedPreferences("PREFS", Context.MODE_PRIVATE);
        // The icon tint comes from the "bgcolor" preference, default "#ea617d". Color.parseColor
        // throws IllegalArgumentException if the stored text is not a valid colour.
        String color = settings.getString("bgcolor", "#ea617d");

        imgGalllery.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
        imgCamera.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        layoutGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askForLibrary();
                dialog.dismiss();
            }
        });
        layoutCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askForCamera();
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    private void showMoods() {

        // Cleared first so that calling this method again does not add the six ids twice.
        moods.clear();
        moods.add(R.drawable.m1);
        moods.add(R.drawable.m2);
        moods.add(R.drawable.m3);
        moods.add(R.drawable.m4);
        moods.add(R.drawable.m5);
        moods.add(R.drawable.m6);

        lifeMoodAdapter = new LifeMoodAdapter(this, moods);
        rcMood.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rcMood.setAdapter(lifeMoodAdapter);
    }

    int counter = 0;
    boolean isVisible = false;

    /**
     * setting values
     */
    private void initData() {
        txtDate.setText(LifeViewDiaryActivity.Date);
        txtTitle.setText(LifeViewDiaryActivity.Title);
        txtDesc.setText(LifeViewDiaryActivity.Desc);
        // String.split always returns at least one element, so any non-null Tags makes the tag
        // group visible.
        if (LifeViewDiaryActivity.Tags != null) {
            tagGroup.setTags(LifeViewDiaryActivity.Tags.split(","));
            if (LifeViewDiaryActivity.Tags.split(",").length > 0) {
                tagGroup.setVisibility(View.VISIBLE);
            }
        }

        // Splits the comma-separated paths in stored order. For example, "a,b,c" gives imagePaths
        // [a,b,c] and temp [c,b,a], so the strip shows c first.
        if (LifeViewDiaryActivity.Path != null) {
            for (int i = 0; i < LifeViewDiaryActivity.Path.split(",").length; i++) {
                imagePaths.add(LifeViewDiaryActivity.Path.split(",")[i]);
            }
            temp = (ArrayList<String>) imagePaths.clone();
            Collections.reverse(temp);
        }

        txtSave.setText("UPDATE");

        // Mood is parsed as an int; a non-numeric value throws NumberFormatException. An id that
        // is not one of the six drawables selects the first mood, the adapter's default.
        lifeMoodAdapter.checked = Math.max(0, moods.indexOf(Integer.parseInt(LifeViewDiaryActivity.Mood)));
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

    //toolbar setup
    private void toolbarSetup() {
        // Tints the back arrow with the theme's text_color attribute so it matches the chosen
        // theme; the toolbar shows no title.
        setSupportActionBar(toolbar);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.text_color, typedValue, true);
        upArrow.setColorFilter(typedValue.data, PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        //on back
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onBackPressed is overridden below, so the toolbar arrow also opens the discard
                // confirmation.
                onBackPressed();
            }
        });
    }

    private void loadImages() {
        // The first strip shows the reversed loaded paths in temp, while imagePaths is the list
        // that insertData saves.
        imageAdapter = new LifePickImageAdapter(getApplicationContext(), temp, imagePaths, 0);
        rcImages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rcImages.setAdapter(imageAdapter);
    }

    private void refreshImages() {
        // Runs on the UI thread because showImage calls it from the background task. It builds a
        // new adapter over allPaths each time instead of updating the old one.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                imageAdapter = new LifePickImageAdapter(getApplicationContext(), allPaths, imagePaths, 0);
                rcImages.setLayoutManager(new LinearLayoutManager(LifeEditEntryActivity.this, LinearLayoutManager.HORIZONTAL, false));
                rcImages.setAdapter(imageAdapter);
            }
        });
    }

    /**
     * rotates the bitmap according to the EXIF orientation of the file
     */
    public static Bitmap rotateImageIfRequired(Bitmap img, String selectedImage) throws IOException {
        ExifInterface ei = new ExifInterface(selectedImage);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImageCamera(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImageCamera(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImageCamera(img, 270);
            default:
                return img;
        }
    }

    public static Bitmap rotateImageCamera(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Creates a new bitmap of the rotated size with filtering on; for example, a 4000x3000
        // source turned 90 degrees gives 3000x4000.
        Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // The source is recycled, so callers must use only the returned bitmap afterwards.
        source.recycle();
        return rotatedBitmap;
    }

    private void showDatePicker() {
        Calendar c = Calendar.getInstance();
        // Always opens on the entry's stored Time, not on a date picked earlier in this session.
        c.setTimeInMillis(Long.parseLong(LifeViewDiaryActivity.Time));
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this, R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Calendar newDate = Calendar.getInstance();
                        // Sets only year, month and day; the hour and minutes stay those of the
                        // moment the date was picked. DatePicker months are zero-based, as
                        // Calendar expects.
                        newDate.set(year, monthOfYear, dayOfMonth);
                        Date date = newDate.getTime();
                        timeInMillis = newDate.getTimeInMillis();
                        txtDate.setText(simpleDateFormat.format(date).toUpperCase());
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    public void askForLibrary() {
        // Only the storage permission is checked. A denial leads to request code 1, which
        // onRequestPermissionsResult turns into a second call here once granted.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent();
            intent.setType("image/*");
            // With multiple selection, the result may arrive as ClipData instead of a single Uri;
            // showImages handles both forms.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 0);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    public void askForCamera() {
        // The camera needs both storage and camera permission. Code 100 serves both the permission
        // request and the capture result.
        boolean PermCamera = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (PermCamera) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (intent.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    // Besides the file, this call sets imageFilePath, which the code-100 result
                    // appends once the capture succeeds.
                    photoFile = createImageFile(10);
                } catch (IOException ex) {
                    Toast.makeText(getApplicationContext(), String.valueOf(ex), Toast.LENGTH_LONG).show();
                }

                if (photoFile != null) {
                    // The authority is the package name plus ".provider" and must match a
                    // FileProvider declared with that authority; the camera app writes the photo
                    // through this Uri.
                    photoURI = FileProvider.getUriForFile(getApplicationContext(),
                            getPackageName() + ".provider",
                            photoFile);

                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(intent, 100);
                }
            }
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA}, 100);
        }
    }

    private File createImageFile(int offset) throws IOException {
        // The offset varies the prefix across a batch. For example, time 1000 with offset 10 gives
        // "IMG_1010_". createTempFile still appends its own unique part.
        String timeStamp = String.valueOf((System.currentTimeMillis()) + offset);
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // Stored in a field so callers can read the new path after the call returns.
        imageFilePath = image.getAbsolutePath();
        return image;
    }


    long mLastClickTime;

    //when image selected
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only codes 0 (gallery) and 100 (camera) are expected; any other request code throws
        // IllegalStateException.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // The dialog cannot be cancelled; showImages.onPostExecute dismisses it after
                    // every picked picture has been processed.
                    progressDialog.show();
                    new showImages(intent).execute();
                }
                break;
            case 100:
                Bitmap myBitmap = getBitmapFromURI(LifeEditEntryActivity.this, photoURI);
                if (resultCode == RESULT_OK) {
                    try {
                        myBitmap = rotateImageIfRequired(myBitmap, new File(photoURI.getPath()).getAbsolutePath());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // imageFilePath still names the camera's output file, because createImageFile
                    // ran just before the capture started.
                    imagePaths.add(imageFilePath);
                    swapImage();
                    refreshImages();
                }
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + requestCode);


        }
    }

    /**
     * saves a rotated JPEG copy of the picked image and shows it
     */
    private void showImage(Uri uri, int offset) {
        // Runs on the background thread of showImages. It decodes the picked picture from its file
        // path, rotates it by EXIF, writes it as a JPEG at quality 90, then adds the new path on
        // the UI thread.
        File photoFile;
        try {
            photoFile = createImageFile(offset);

        } catch (IOException ex) {
            photoFile = null;
            ex.printStackTrace();
        }
        // A null photoFile makes this constructor throw, and a picture that cannot be decoded
        // makes compress throw. Both end in the catch below with an "Unsupported image" toast.
        try (FileOutputStream outputStream = new FileOutputStream(photoFile)) {
            Bitmap mybitmap = BitmapFactory.decodeFile(LifePathUtil.getPathFromUri(LifeEditEntryActivity.this, uri));
            mybitmap = rotateImageIfRequired(mybitmap, LifePathUtil.getPathFromUri(LifeEditEntryActivity.this, uri));
            mybitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.flush();
            outputStream.close();
            // Appends and rebuilds the strip once per image, so a multi-select rebuilds it once per
            // item. The lists that the strip reads change on the UI thread only.
            final String path = imageFilePath;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imagePaths.add(path);
                    swapImage();
                }
            });
            // This refresh is posted after the add above, and the UI thread runs them in that
            // order, so the strip sees the updated allPaths.
            refreshImages();
        } catch (Exception e) {
            e.printStackTrace();
            // The failed copy is not kept.
            if (photoFile != null) {
                photoFile.delete();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "Unsupported image", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * get bitmap from uri
     */
    public Bitmap getBitmapFromURI(Context mcontext, Uri uri) {

        // Returns null when the stream cannot be opened or read; decodeStream may also return null
        // for data it cannot decode.
        try (InputStream input = mcontext.getContentResolver().openInputStream(uri)) {
            if (input == null) {
                return null;
            }
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {

            return null;
        }
    }

    //multiple images selection
    public class showImages extends AsyncTask {
        Intent data;

        public showImages(Intent data) {
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // A multi-select fills ClipData; a single pick may come only through getData; if
            // neither is set, nothing is added.
            if (data.getClipData() != null) {
                ClipData mClipData = data.getClipData();
                int count = data.getClipData().getItemCount();
                for (int i = 0; i < count; i++) {
                    Uri imageUri = mClipData.getItemAt(i).getUri();
                    Log.d("pickImage", new File(String.valueOf(LifePathUtil.getPathFromUri(LifeEditEntryActivity.this, imageUri))).getName());
                    showImage(imageUri, i);
                }
            } else if (data.getData() != null) {
                Uri imageUri = data.getData();
                showImage(imageUri, 100);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            progressDialog.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the current permission state rather than grantResults. Code 100 needs both
        // permissions, and code 1 needs storage only; any other outcome shows "Permission Denied".
        boolean PermCamera = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        boolean PermLibrary = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (requestCode == 100 && PermCamera) {
            askForCamera();
        } else if (requestCode == 1 && PermLibrary) {
            askForLibrary();
        } else {
            Toast.makeText(getApplicationContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Rebuilds allPaths as imagePaths in reverse: [a,b,c] gives [c,b,a]. imagePaths must not be
     * empty, which holds here because every call follows an add.
     */
    private void swapImage() {
        allPaths.clear();
        allPaths.add(imagePaths.get(imagePaths.size() - 1));
        for (int i = imagePaths.size() - 2; i >= 0; i--) {
            allPaths.add(imagePaths.get(i));
        }
    }

    /**
     * updating entry
     */
    public void insertData() {

        String title = txtTitle.getText().toString();
        String desc = txtDesc.getText().toString();
        // Joins the paths with commas and drops the trailing comma: [a,b] gives "a,b," and then
        // "a,b". An empty list is saved as null.
        String path = "";
        for (int i = 0; i < imagePaths.size(); i++) {
            path += imagePaths.get(i) + ",";
        }
        if (!path.equals(""))
            path = path.substring(0, path.length() - 1);
        else path = null;
        String strtags[] = tagGroup.getTags();
        String tags = "";
        for (int i = 0; i < strtags.length; i++) {
            tags += strtags[i] + ",";
        }
        // With no tags the loop never runs, so tags is still the same "" literal and this identity
        // check sets it to null. Otherwise the trailing comma is removed.
        if (tags != "") {
            tags = tags.substring(0, tags.length() - 1);
        } else tags = null;
        LifeDatabaseHelper lifeDatabaseHelper = new LifeDatabaseHelper(this);
        boolean isUpdated = false;

        // If validation fails, the invalid fields are marked and nothing is saved or toasted.
        if (awesomeValidation.validate()) {
            // Titles over 40 characters leave isUpdated false, so the failure toast also appears.
            if (title.length() <= 40) {
                // The mood is saved as the selected drawable's resource id, as a string, alongside
                // the picked or default timeInMillis.
                isUpdated = lifeDatabaseHelper.updateData(LifeViewDiaryActivity.ID, title, desc, String.valueOf(moods.get(lifeMoodAdapter.checked)), txtDate.getText().toString(), String.valueOf(timeInMillis), path, tags);

            } else {
                Toast.makeText(getApplicationContext(), "Reached Maximum Character Limit For Title",
                        Toast.LENGTH_SHORT).show();
            }

            if (isUpdated) {
                Toast.makeText(getApplicationContext(), "Updated", Toast.LENGTH_SHORT).show();

                // Closing the screen on success returns to the screen that opened the editor.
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
        LifeMainActivity.checkForLock(this);
    }

    private void showExitPopup() {
        // "Yes" closes the screen without saving; "No" has no listener and only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage("Are you sure you want to discard changes?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }

    @Override
    public void onBackPressed() {
        // Both the system back and the toolbar arrow come here, so leaving the screen always asks
        // for confirmation.
        showExitPopup();
    }

}
