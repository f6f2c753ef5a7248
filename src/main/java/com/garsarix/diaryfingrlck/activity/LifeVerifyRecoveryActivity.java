/*
 * Checks the saved security answer before letting the user set a new PIN, while showing an
 * adaptive banner ad. onCreate builds the ad and fills the fixed question list, then attaches the
 * list to a spinner. It then selects and locks the spinner on the question saved under "question",
 * so only the answer field is editable. Pressing VERIFY runs the answer-field validation and
 * compares the typed text with the saved "answer"; a match opens LifeCreatePinActivity. The
 * questions list must be filled before loadSpinner runs and before the saved question is looked
 * up, since both index into it.
 */
package com.garsarix.diaryfingrlck.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.garsarix.diaryfingrlck.R;
import com.garsarix.diaryfingrlck.adapters.LifeSpinnerAdapter;
import com.garsarix.diaryfingrlck.utils.LifeSharedPrefsUtils;
import com.garsarix.diaryfingrlck.view.LifeCustomSpinner;
import com.garsarix.diaryfingrlck.view.LifeMyEditext;

import java.util.ArrayList;

public class LifeVerifyRecoveryActivity extends AppCompatActivity {

    LifeCustomSpinner spinnerQues;
    /**
     * selectedQues tracks the spinner's current item; question and answer are the saved values
     * read in onCreate.
     */
    String selectedQues, question, answer;
    LifeMyEditext txtAns;
    TextView bSave, txtTitle;
    long mLastClickTime = 0;
    AwesomeValidation awesomeValidation;
    ImageView imgArrow;
    Toolbar toolbar;
    TextView txtNote;
    RelativeLayout linearLayout;
    /**
     * Index 0 holds the hint entry, so real questions start at index 1.
     */
    ArrayList<String> questions = new ArrayList<>();

    private FrameLayout adContainerView;
    private AdView adView;

    /**
     * Needs adView to exist already; onCreate creates it and adds it to the container first.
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

        // Converts pixels to dp, which the adaptive size expects: a 1080 px wide screen at density
        // 2.75 gives 392.7, and the cast drops the fraction to 392 dp.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(LifeSharedPrefsUtils.getIntegerPreference(getApplicationContext(), "theme", R.style.Theme1));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_activity_recovery);

        // Create a new ad view.
        adContainerView = findViewById(R.id.ad_view_container);

        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_id));
        adContainerView.addView(adView);
        // The ad is requested before initView, since it needs only the container found above.
        loadBanner();

        initView();
        toolbarSetup();
        addQuestions();
        loadSpinner();

        imgArrow.setVisibility(View.GONE);
        txtTitle.setText("Verify Security Question");
        txtNote.setVisibility(View.GONE);

        question = LifeSharedPrefsUtils.getStringPreference(this, "question", "0");
        answer = LifeSharedPrefsUtils.getStringPreference(this, "answer", "0");
        bSave.setText("VERIFY");
        // The saved question is trimmed before lookup, so surrounding whitespace doesn't stop it
        // from matching an entry, including entries with embedded line breaks.
        spinnerQues.setSelection(questions.indexOf(question.trim()));
        // Locked so the user must answer the saved question rather than pick another one.
        spinnerQues.setEnabled(false);
        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        // Registers a pattern check on the answer field with R.string.ans as its error message;
        // validate() in verifySecurity applies it.
        awesomeValidation.addValidation(this, R.id.txtAns, "^[/^\\S+$/\\s]{1,}[\\.]{0,1}[A-Za-z\\s]{0,}$", R.string.ans);


        bSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps within 1000 ms of the last accepted one are dropped, so a double tap can't
                // open the next screen twice.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                verifySecurity();
            }
        });

        TypedValue bg = new TypedValue();
        getTheme().resolveAttribute(R.attr.accent_color, bg, true);
        // Builds the button background from a white rounded drawable, then tints it with the
        // theme's accent color resolved just above.
        bSave.setBackground(LifeRecoveryActivity.getBackgroundDrawable(Color.WHITE, getResources().getDrawable(R.drawable.rounded_edittext_white)));
        bSave.setBackgroundTintList(ColorStateList.valueOf(bg.data));


    }

    @Override
    protected void onDestroy() {
        // Releases the ad view before the activity is torn down.
        adView.destroy();
        super.onDestroy();
    }

    void verifySecurity() {
        // Requires both a passing answer check and a real question rather than the hint at 0; if
        // the check fails while a valid question is selected, no toast is shown here.
        if (awesomeValidation.validate() && spinnerQues.getSelectedItemPosition() != 0) {
            // Exact, case-sensitive match with the saved answer, which falls back to "0" if none
            // was stored. On success this screen is not finished, so Back returns here.
            if (txtAns.getText().toString().equals(answer)) {
                startActivity(new Intent(getApplicationContext(), LifeCreatePinActivity.class));
            } else {
                Toast.makeText(getApplicationContext(), "Incorrect Answer", Toast.LENGTH_SHORT).show();
            }
        } else if (spinnerQues.getSelectedItemPosition() == 0) {
            Toast.makeText(getApplicationContext(), "Please select a valid question", Toast.LENGTH_SHORT).show();
        }
    }


    private void loadSpinner() {

        LifeSpinnerAdapter lifeSpinnerAdapter = new LifeSpinnerAdapter(LifeVerifyRecoveryActivity.this, R.layout.life_questions, questions, 0) {

            @Override
            public boolean isEnabled(int position) {
                // Returning false makes the hint entry unselectable in the dropdown.
                if (position == 0) {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                } else {
                    return true;
                }
            }
        };
        lifeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerQues.setAdapter(lifeSpinnerAdapter);

        txtAns.setSingleLine();
        txtAns.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView exampleView, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    txtAns.clearFocus();
                }
                // Returning false lets the default editor action still run after focus is cleared.
                return false;
            }
        });

        TypedValue questionColor = new TypedValue();
        getTheme().resolveAttribute(R.attr.recovery_ques_color, questionColor, true);


        spinnerQues.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        selectedQues = parent.getItemAtPosition(position).toString();
                        // A selection restored before the views are laid out comes with no view.
                        if (view == null) {
                            return;
                        }
                        TextView textView = (TextView) view;
                        // Applies the themed recovery_ques_color to the shown item each time a
                        // selection is made.
                        textView.setTextColor(questionColor.data);
                        if (position == 0) {
                            // Show the hint item in bold
                            textView.setTypeface(Typeface.DEFAULT_BOLD);
                        }
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        spinnerQues.setSpinnerEventsListener(new LifeCustomSpinner.OnSpinnerEventsListener() {

            @Override
            public void onSpinnerOpened() {
                // Flips the arrow while the dropdown is open; 360 returns it to its resting
                // orientation on close.
                imgArrow.setRotation(180);
            }

            @Override
            public void onSpinnerClosed() {
                imgArrow.setRotation(360);
            }
        });


    }

    private void addQuestions() {
        // Cleared first, so calling this again doesn't duplicate entries and shift the indexes
        // that the spinner and the saved-question lookup rely on.
        questions.clear();
        questions.add("Select a question");
        questions.add("Your favourite actress?");
        questions.add("Your car registration\nnumber?");
        questions.add("Where were you on New\nYear's Eve in last year?");
        questions.add("Your favourite faculty\n in college?");
        questions.add("Your library card number?");
        questions.add("Your best friend\n in school?");
        questions.add("Your favourite subject\n in school?");
        questions.add("Your wifi pin?");
        questions.add("Your mother's birth date?");
        questions.add("Your favourite writer?");
        questions.add("Your favourite movie?");

    }


    private void toolbarSetup() {
        setSupportActionBar(toolbar);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(R.attr.text_color, tv, true);
        upArrow.setColorFilter(tv.data, PorterDuff.Mode.SRC_ATOP);
        // The back icon is tinted with the theme's text color before it is used as the Up
        // indicator.
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });
    }

    private void initView() {
        spinnerQues = findViewById(R.id.txtQues);
        // Requests dark status bar icons for a light status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        txtAns = findViewById(R.id.txtAns);
        txtNote = findViewById(R.id.note);
        txtTitle = findViewById(R.id.txtActionTitle);
        bSave = findViewById(R.id.btnSave);
        toolbar = findViewById(R.id.layoutActionBar);
        imgArrow = findViewById(R.id.imgArrow);

    }
}
