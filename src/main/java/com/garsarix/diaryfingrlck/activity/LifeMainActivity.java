/*
 * Home screen of the diary. It loads entries from LifeDatabaseHelper, shows them newest first, and
 * filters them by title as the user types. It also shows an adaptive banner ad and links to the
 * add, calendar, settings and exit screens. Re-locking uses the static isHomePressed flag: the
 * home watcher sets it to 1, onResume calls checkForLock, and that starts LifeInputPinActtivity
 * with code "0" when a PIN is stored. The PIN screen sets the flag back to 0 after a successful
 * unlock. loadData runs in onCreate and again on every onResume, rebuilding the list and the
 * adapter each time.
 */
package com.garsarix.diaryfingrlck.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.garsarix.diaryfingrlck.R;
import com.garsarix.diaryfingrlck.adapters.LifeDiaryAdapter;
import com.garsarix.diaryfingrlck.helpers.LifeDatabaseHelper;
import com.garsarix.diaryfingrlck.model.LifeEntry;
import com.garsarix.diaryfingrlck.utils.LifeAppRater;
import com.garsarix.diaryfingrlck.utils.LifeDiaryHomeWatcher;
import com.garsarix.diaryfingrlck.utils.LifeSharedPrefsUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class LifeMainActivity extends AppCompatActivity {

    ImageView imgSettings, imgCal,imgCancel,imgSearch;
    RelativeLayout layoutAdd,layoutEmpty,layoutSearch;
    TextView txtAdd,txtEmpty;
    RecyclerView rcDiaries;
    LifeDiaryAdapter lifeDiaryAdapter;
    ArrayList<LifeEntry> entries = new ArrayList<>();
    LifeDiaryHomeWatcher homeWatcher;
    RelativeLayout layoutMain;
    long mLastClickTime;
    /**
     * This is shared across activities: it is set here by the home watcher and reset by
     * LifeInputPinActtivity after unlocking.
     */
    public static int isHomePressed = 0;
    TypedValue remBg = new TypedValue();
    TypedValue remText = new TypedValue();
    TypedValue bgImage = new TypedValue();
    /**
     * The resolved reminder row colour and reminder text colour are copied into these static
     * fields in onCreate, so they can be read without an instance.
     */
    public static int bg;
    public static int text;
    public static Drawable onOff;
    EditText txtSearch;
    private FrameLayout adContainerView;
    private AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setTheme(LifeSharedPrefsUtils.getIntegerPreference(getApplicationContext(), "theme", R.style.Theme1));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_activity_main);

        // The AdView is created in code and added to the container before loadBanner runs, because
        // loadBanner uses adView.
        adContainerView = findViewById(R.id.ad_view_container);
        // Create an AdView and set the ad unit ID.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_id));
        adContainerView.addView(adView);

        loadBanner();

        initView();
        // homeWatcher must exist before searchDiary, which calls watchHome to register the
        // listener and start watching.
        homeWatcher = new LifeDiaryHomeWatcher(getApplicationContext());

        // The add button gets a white background built on the semi_round drawable, but only on API
        // 23 and above.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            layoutAdd.setBackground(LifeRecoveryActivity.getBackgroundDrawable(Color.WHITE,getResources().getDrawable(R.drawable.semi_round)));

        }

        // These attributes are read through TypedValue.data, which holds the raw resolved value
        // rather than a resource id.
        getTheme().resolveAttribute(R.attr.reminder_row_bg, remBg, true);

        getTheme().resolveAttribute(R.attr.reminder_text, remText, true);


        bg = remBg.data;
        text = remText.data;

        // Add, calendar and settings share mLastClickTime, so any two taps among them less than
        // 1000 ms apart open only one screen.
        layoutAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                startActivity(new Intent(getApplicationContext(), LifeAddEntryActivity.class));
            }
        });



        getTheme().resolveAttribute(R.attr.main_bg, bgImage, true);

        Glide.with(this).load(bgImage.resourceId).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    layoutMain.setBackground(resource);
                }
            }
        });

        // Opening search shows the bar, focuses the field and asks for the soft keyboard. It is
        // not debounced.
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                layoutSearch.setVisibility(View.VISIBLE);
                txtSearch.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(txtSearch, InputMethodManager.SHOW_IMPLICIT);

            }
        });


        imgCal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                startActivity(new Intent(getApplicationContext(), LifeCalendarActivity.class));
            }
        });


        // The list is loaded here, and onResume loads it again every time the activity resumes.
        loadData();

        imgSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                startActivity(new Intent(getApplicationContext(), LifeSettingsActivity.class));
            }
        });

        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with "", and filter then matches every
                // entry.
                txtSearch.setText("");
            }
        });

        // This attaches the search listeners and also starts home-button watching through
        // watchHome.
        searchDiary();

    }


    private void loadBanner() {

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Get the ad size with screen width.
        AdSize adSize = getAdSize();

        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    // Uses the full screen width in dp as the ad width.
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Pixels divided by density give the width in dp, truncated to an int. For example, 1080
        // px at density 2.75 is 392.7, which becomes 392 dp.
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void searchDiary() {

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs after every edit, including deletions, always starting from the
                // full entries list.
                filter(s.toString());
            }
        });

        txtSearch.setSingleLine();
        txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done only clears focus here. Returning false lets the editor's default handling
                // for the action carry on.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    txtSearch.clearFocus();
                }
                return false;
            }
        });

        watchHome();


    }

    private void watchHome() {

        homeWatcher.setOnHomePressedListener(new LifeDiaryHomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                // The flag stays 1 until the next onResume, where checkForLock consumes it.
                isHomePressed = 1;
            }

            @Override
            public void onHomeLongPressed() {

            }
        });
        homeWatcher.startWatch();
    }


    /**
     * Matching is a case-insensitive substring test on the title. For example, "TRIP" matches "My
     * trip", and an empty query matches every entry. The "no results" text shows only when the
     * query is non-empty and nothing matches.
     */
    void filter(String text) {
        ArrayList<LifeEntry> temp = new ArrayList<>();
        for (LifeEntry d : entries) {
            if (d.getTitle().toLowerCase().contains(text.toLowerCase())) {
                temp.add(d);
            }
        }

        if (temp.size() == 0 && text.length() > 0) {
            txtEmpty.setVisibility(View.VISIBLE);
        } else {
            txtEmpty.setVisibility(View.GONE);
        }
        // The adapter gets the new list and is then fully refreshed.
        lifeDiaryAdapter.updateList(temp);
        lifeDiaryAdapter.notifyDataSetChanged();
    }

    private void initView() {
        imgSettings = findViewById(R.id.imgSetting);
        imgCal = findViewById(R.id.imgCal);
        layoutAdd = findViewById(R.id.layoutAdd);
        txtAdd = findViewById(R.id.txtAdd);
        rcDiaries = findViewById(R.id.rcDiaries);
        layoutMain = findViewById(R.id.layoutMain);
        layoutEmpty = findViewById(R.id.layoutEmpty);
        txtEmpty = findViewById(R.id.txtEmpty);
        layoutSearch = findViewById(R.id.layoutSearch);
        txtSearch = findViewById(R.id.txtSearch);
        imgCancel = findViewById(R.id.imgCLear);
        imgSearch = findViewById(R.id.imgSearch);
    }

    /**
     * The entry list is rebuilt from the database and a new adapter is attached. When at least one
     * entry exists, the rate prompt is checked on API 21 and above. The empty-state layout is
     * shown when the cursor has no rows.
     */
    public void loadData() {

        LifeDatabaseHelper lifeDatabaseHelper = new LifeDatabaseHelper(this);
        Cursor cursor = lifeDatabaseHelper.get();
        entries.clear();
        if (cursor.getCount() > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rateAppDialog(this);
            }
        }
        if (cursor.getCount() < 1) {
            layoutEmpty.setVisibility(View.VISIBLE);
        } else {
            layoutEmpty.setVisibility(View.GONE);
        }

        while (cursor.moveToNext()) {
            // Column 0 is passed as the sixth constructor argument and columns 1 to 5 as the first
            // five. Any change to the table's column order must be made here as well.
            entries.add(new LifeEntry(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(0),cursor.getString(6),cursor.getString(7)));
        }
        cursor.close();
        lifeDatabaseHelper.close();

        // Collections.sort is stable, and sortList reverses again after sorting. Reversing here
        // first keeps entries with equal times in the order the cursor returned them. For example,
        // cursor order A, B becomes B, A, stays B, A after sorting, and ends as A, B.
        Collections.reverse(entries);

        sortList();

        lifeDiaryAdapter = new LifeDiaryAdapter(this, entries);

        rcDiaries.setVerticalScrollBarEnabled(true);
        rcDiaries.setLayoutManager(new LinearLayoutManager(this));
        rcDiaries.setAdapter(lifeDiaryAdapter);



    }

    // Newest entries first
    private void sortList() {
        // Each getTime value is parsed as epoch milliseconds, and a non-numeric value throws
        // NumberFormatException. The comparator sorts oldest first, and the final reverse flips
        // the order. For example, times 1000 and 2000 sort to 1000, 2000 and end as 2000, 1000.
        Collections.sort(entries, new Comparator<LifeEntry>() {
            @Override
            public int compare(LifeEntry lhs, LifeEntry rhs) {
                Calendar lCompare = Calendar.getInstance();
                lCompare.setTimeInMillis(Long.parseLong(lhs.getTime()));
                Calendar rCompare = Calendar.getInstance();
                rCompare.setTimeInMillis(Long.parseLong(rhs.getTime()));
                return (lCompare.compareTo(rCompare));
            }
        });

        Collections.reverse(entries);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The lock check runs before reloading, so a pending home press starts the PIN screen on
        // top of this one.
        checkForLock(this);

        loadData();

    }


    /**
     * The flag is reset right after the lock is started, so each home press triggers at most one
     * lock.
     */
    public static void checkForLock(Context context) {
        if (isHomePressed == 1) {
            showLock(context, "0");
            isHomePressed = 0;
        }
    }

    /**
     * Counters are read from the "app_rater" preferences. When no first launch time has been
     * recorded (0), LifeAppRater.app_launched is called at once. Otherwise it is called only when
     * at least a day has passed since launch_date_time and all three counters are within their
     * limits.
     */
    public static void rateAppDialog(Context context) {
        final SharedPreferences prefs = context.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        int total_launch_count = prefs.getInt("total_launch_count", 1);
        int never_count = prefs.getInt("never_count", 1);
        int rate_count = prefs.getInt("rate_count", 1);
        long first_launch_date_time = prefs.getLong("first_launch_date_time", 0);
        long launch_date_time = prefs.getLong("launch_date_time", 0);
        if (first_launch_date_time == 0) {
            LifeAppRater.app_launched(context, R.layout.life_rate_us_dialog, 0, R.id.txtLater, R.id.txtRate);

        } else {
            // 24 * 60 * 60 * 1000 equals 86,400,000 ms, which fits in an int before it is added to
            // the long. For example, a launch at T qualifies from T + 86,400,000 onward.
            if (System.currentTimeMillis() >= (launch_date_time + (24 * 60 * 60 * 1000)) && total_launch_count <= 5 && never_count <= 1 && rate_count <= 2) {
                LifeAppRater.app_launched(context, R.layout.life_rate_us_dialog, 0, R.id.txtLater, R.id.txtRate);

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search bar and hides the "no results" text, leaving the typed
        // query in place. Otherwise it starts LifeExitActivity and does not finish this activity.
        if (layoutSearch.getVisibility() == View.VISIBLE) {
            layoutSearch.setVisibility(View.GONE);
            txtEmpty.setVisibility(View.GONE);
        } else {
            startActivity(new Intent(this, LifeExitActivity.class));
        }
    }

    public static void showLock(Context context, String code) {
        // A stored PIN of "0", which is also the default when none is saved, means no lock is set,
        // so nothing is started. Otherwise the PIN screen opens with the given code as its "code"
        // extra.
        if (LifeSharedPrefsUtils.getStringPreference(context, "PIN", "0").equals("0")) {

        } else {

            Intent intent = new Intent(context, LifeInputPinActtivity.class);
            intent.putExtra("code", code);
            context.startActivity(intent);

        }
    }
}
