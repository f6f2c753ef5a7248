/*
 * Shows one diary entry loaded from the database by the "ID" intent extra, and lets the user edit,
 * delete or share it. onCreate builds the banner ad, starts loading an interstitial, looks up the
 * views and sets up the toolbar. loadData then fills the public static fields (ID, Title, Desc,
 * Mood, Date, Time, Path, Tags) and the views, and onResume reloads them so changes made on the
 * edit screen appear on return. gotoEdit, the share handler and shareDiary all read those static
 * fields, so loadData must have filled them first. Going back shows the interstitial if one has
 * loaded, then finishes normally.
 */
package com.garsarix.diaryfingrlck.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.garsarix.diaryfingrlck.R;
import com.garsarix.diaryfingrlck.adapters.LifePickImageAdapter;
import com.garsarix.diaryfingrlck.helpers.LifeDatabaseHelper;
import com.garsarix.diaryfingrlck.utils.LifeSharedPrefsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import me.gujun.android.taggroup.TagGroup;

public class LifeViewDiaryActivity extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * These are static, so every instance of the activity shares them and other classes can read
     * them; each loadData call overwrites them.
     */
    public static String ID, Title, Desc, Mood, Date, Time, Path, Tags;
    ImageView imgDelete, imgShare, imgEdit, imgMood;
    RecyclerView rcImages;
    TextView txtTitle, txtDesc, txtDate;
    /**
     * Holds Tags split on commas, or null when the entry has no tags; the share handler checks for
     * null before appending them.
     */
    public static String[] tags;
    ArrayList<String> strings = new ArrayList<>();
    TagGroup tagGroup;
    /**
     * Elapsed-realtime stamp of the last accepted edit or delete tap. Both buttons share it, so a
     * tap on either within 1000 ms of a tap on the other is ignored.
     */
    long mLastClickTime = 0;
    RelativeLayout layoutDivider;
    private FrameLayout adContainerView;
    private AdView adView;

    // Admob Variable
    private InterstitialAd mInterstitialAd;
    /**
     * Log tag for the interstitial callbacks; showInterstitialAdMob logs under its own literal tag
     * instead.
     */
    String TAG = "Full_ads";

    /**
     * adView must already have its ad unit id and sit in the container before this runs, which
     * onCreate arranges.
     */
    private void loadBanner() {
        AdRequest adRequest =
                new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the screen width from pixels to density-independent units for the adaptive
        // banner; for example, 1080 px at density 3.0 gives 360.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * The load is asynchronous. A failed load sets mInterstitialAd back to null, so
     * showInterstitialAdMob then only logs.
     */
    private void loadInterstitialAdMob() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.full_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.i(TAG, loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Shows the ad only if a load has finished; otherwise back navigation goes ahead without one.
     */
    private void showInterstitialAdMob() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved theme must be set before super.onCreate and setContentView, so the inflated
        // views and the attributes resolved later, such as text_color in toolbarSetup, use it.
        // R.style.Theme1 applies when no theme is saved.
        setTheme(LifeSharedPrefsUtils.getIntegerPreference(getApplicationContext(), "theme", R.style.Theme1));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_activity_view_diary);

        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_id));
        adContainerView.addView(adView);
        loadBanner();

        loadInterstitialAdMob();

        // initView must run before toolbarSetup, loadData and the listener setup, which all use
        // the views it looks up.
        initView();

        toolbarSetup();

        ID = getIntent().getStringExtra("ID");
        // onResume runs the same load right after onCreate, so the entry is read twice at start.
        loadData(ID);


        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                gotoEdit();
            }
        });

        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                DeleteDiary();
            }
        });

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Html.fromHtml styles only the title part, and the concatenation turns it back
                // into a plain string. Each tag is followed by a space, so Tags "work,home" gives
                // "Tags : work home ".
                String data = Html.fromHtml("Title : " + Title) + "\n" +
                        "Description : " + Desc + "\n";
                if (tags != null) {
                    data += "Tags : ";
                    for (int i = 0; i < tags.length; i++) {
                        data += tags[i] + " ";
                    }
                }
                shareDiary(data);
            }
        });
    }

    /**
     * Passes every loaded field to the edit screen as an extra; any changes show here because
     * onResume reloads the entry when this activity returns to the front.
     */
    private void gotoEdit() {
        Intent intent = new Intent(getApplicationContext(), LifeEditEntryActivity.class);
        intent.putExtra("ID", ID);
        intent.putExtra("Title", Title);
        intent.putExtra("Description", Desc);
        intent.putExtra("Mood", Mood);
        intent.putExtra("Date", Date);
        intent.putExtra("Time", Time);
        intent.putExtra("Path", Path);
        intent.putExtra("Tags", Tags);
        startActivity(intent);
    }

    private void initView() {
        imgDelete = findViewById(R.id.imgDelete);
        imgShare = findViewById(R.id.imgShare);
        imgEdit = findViewById(R.id.imgEdit);
        toolbar = findViewById(R.id.layoutActionBar);
        txtTitle = findViewById(R.id.txtTitle);
        txtDesc = findViewById(R.id.txtDesc);
        rcImages = findViewById(R.id.rcImages);
        imgMood = findViewById(R.id.imgMood);
        tagGroup = findViewById(R.id.tag_group);
        txtDate = findViewById(R.id.txtDate);
        layoutDivider = findViewById(R.id.layoutDivider);
    }

    private void toolbarSetup() {
        setSupportActionBar(toolbar);

        // The back arrow is tinted with the theme's text_color attribute using SRC_ATOP, so it
        // follows the theme set in onCreate.
        Drawable icon = getResources().getDrawable(R.drawable.ic_back);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.text_color, typedValue, true);
        icon.setColorFilter(typedValue.data, PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(icon);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending the toolbar arrow through onBackPressed means it shows the interstitial
                // too.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The ad is shown before super.onBackPressed finishes the activity.
        showInterstitialAdMob();
        super.onBackPressed();
    }

    /**
     * Looks up the row for the static ID and reads its columns by index, 1 to 7, into the title,
     * description, mood, date, time, image paths and tags.
     */
    public void loadData(String id) {
        LifeDatabaseHelper lifeDatabaseHelper = new LifeDatabaseHelper(getApplicationContext());
        Cursor cursor = lifeDatabaseHelper.getbyID(ID);

        // Uses the last row of the result, so a row must exist for ID or the getString calls fail.
        cursor.moveToLast();
        Title = cursor.getString(1);
        Desc = cursor.getString(2);
        Mood = cursor.getString(3);
        Date = cursor.getString(4);
        Time = cursor.getString(5);
        Path = cursor.getString(6);
        Tags = cursor.getString(7);
        cursor.close();
        lifeDatabaseHelper.close();
        if (Tags != null) {
            tags = Tags.split(",");
        } else {
            tags = null;
        }

        // Titles of up to 10 characters show in full; longer ones show their first 7 characters
        // plus "...", so "Summer holiday" becomes "SUMMER ...".
        if (Title.length() <= 10) {
            txtTitle.setText(Title.toUpperCase());
        } else {
            txtTitle.setText((Title.substring(0, 7) + "...").toUpperCase());
        }
        txtDesc.setText(Desc);

        ArrayList<String> imageArrayList = new ArrayList<>();

        if (Path != null) {
            String[] images = Path.split(",");
            for (int i = 0; i < images.length; i++) {
                imageArrayList.add(images[i]);
            }
        }
        // Reversed so the last path in the stored list appears first in the horizontal strip; a
        // null Path leaves the strip empty.
        Collections.reverse(imageArrayList);
        LifePickImageAdapter adapter = new LifePickImageAdapter(getApplicationContext(), imageArrayList, null, 1);
        rcImages.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rcImages.setAdapter(adapter);

        txtDate.setText(Date);

        // The mood column holds a drawable resource id as text, which is parsed back to an int
        // here.
        imgMood.setImageResource(Integer.parseInt(Mood));

        // The divider is shown only when the entry has tags.
        if (Tags != null) {
            tagGroup.setTags(tags);
            layoutDivider.setVisibility(View.VISIBLE);
        } else {
            layoutDivider.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume keeps the screen current after the edit screen returns; the
        // lock check follows the reload each time.
        loadData(ID);
        LifeMainActivity.checkForLock(this);
    }

    /**
     * Deletedata returns the number of rows removed. Only a positive count closes this screen, so
     * a deleted entry is never reloaded by onResume.
     */
    public void DeleteDiary() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("Are you sure you want to delete this entry?");
        alertDialogBuilder.setPositiveButton(Html.fromHtml("Yes"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                LifeDatabaseHelper lifeDatabaseHelper = new LifeDatabaseHelper(getApplicationContext());
                int delete = lifeDatabaseHelper.Deletedata(ID);
                if (delete > 0) {
                    finish();
                    Toast.makeText(getApplicationContext(), "Deleted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Failed to delete diary", Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialogBuilder
                .setNegativeButton(Html.fromHtml("NO"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * With images, every stored path goes as a stream in one multiple-send intent along with the
     * text; without images, only plain text is sent.
     */
    public void shareDiary(String data) {

        if (Path != null) {
            try {
                Intent intentShareFile = new Intent();
                intentShareFile.setAction(Intent.ACTION_SEND_MULTIPLE);
                intentShareFile.putExtra(Intent.EXTRA_TEXT, data);
                intentShareFile.setType("image/*");
                intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                ArrayList<Uri> uriArrayList = new ArrayList<>();

                String[] imageArrayList = Path.split(",");
                for (String path : imageArrayList) {
                    File fileWithinMyDir = new File(path);
                    File media = new File(fileWithinMyDir.getAbsolutePath());
                    // From API 23, URIs come from FileProvider under the authority package name
                    // plus ".provider", which must match a provider declared in the manifest. The
                    // read-permission flag set above lets the receiving app open them.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        uriArrayList.add(FileProvider.getUriForFile(
                                LifeViewDiaryActivity.this, getPackageName() + ".provider", media));
                    } else {
                        uriArrayList.add(Uri.fromFile(media));
                    }
                }
                intentShareFile.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriArrayList);
                startActivity(Intent.createChooser(intentShareFile, "Share Via"));
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Failed to share diary", Toast.LENGTH_SHORT).show();
            }
        } else {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, data);
            startActivity(Intent.createChooser(sharingIntent, "Share..."));
        }
    }
}
