/*
 * Lets the user edit an existing reminder: onCreate reads the stored title, time, repeat type,
 * weekday list, day and request codes from the launching Intent and fills the form with them. The
 * time picker and the Weekly and Monthly dialogs change the hour, min, selectedWeeks and
 * dayOfMonth fields. On save, setReminder cancels the old alarms and deletes the old database row
 * by its code string. It then schedules new AlarmManager broadcasts to LifeAlarmReciever for the
 * chosen repeat type and inserts a new row. Each create* method rebuilds reqCode, and addToDb
 * stores that field, so scheduling must come before storing.
 */
package com.garsarix.diaryfingrlck.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.garsarix.diaryfingrlck.R;
import com.garsarix.diaryfingrlck.adapters.LifeMonthlySpinnerAdapter;
import com.garsarix.diaryfingrlck.adapters.LifeSpinnerAdapter;
import com.garsarix.diaryfingrlck.helpers.LifeDatabaseReminder;
import com.garsarix.diaryfingrlck.receiver.LifeAlarmReciever;
import com.garsarix.diaryfingrlck.utils.LifeSharedPrefsUtils;
import com.garsarix.diaryfingrlck.view.LifeCustomSpinner;

import java.util.ArrayList;
import java.util.Calendar;

public class LifeEditReminderActivity extends AppCompatActivity {
    TextView txtSave,txtAm, txtTime,txtTitle;
    LifeCustomSpinner spinner;
    /**
     * Its order fixes the spinner positions (0 Once, 1 Daily, 2 Weekly, 3 Monthly) that
     * onSpinnerClosed and setReminder test by number, so a new entry must keep those indexes or
     * update both methods.
     */
    ArrayList<String> repeats = new ArrayList<>();
    /**
     * Captured once when the activity is built; the Monthly dialog takes its starting month from
     * it, not from the current time.
     */
    Calendar calendar = Calendar.getInstance();
    ImageView imgArrow;
    /**
     * fullCode is the code string as it arrived (e.g. "123,456,") and is the key for deleting the
     * old row. reqCode starts as that string and is later replaced by the new codes. insertDate is
     * only assigned by createMonthlyNotification.
     */
    String fullCode,reqCode,title,repeat,date,isActive,insertDate;
    int year,hour,min;
    Toolbar toolbar;
    LinearLayout layoutTime;
    String[] codes,allWeeks;
    int month = calendar.get(Calendar.MONTH);
    /**
     * Holds Calendar.DAY_OF_WEEK numbers, 1 for Sunday through 7 for Saturday. The checkbox
     * listeners add and remove entries, and createWeeklyNotification schedules one alarm per
     * entry.
     */
    ArrayList<Integer> selectedWeeks = new ArrayList<>();
    /**
     * Refers to the month list that LifeCreateReminder shares, not a copy made here.
     */
    ArrayList<String> months = LifeCreateReminder.months;
    /**
     * Reused for every day spinner; addDays clears and refills it before each new adapter is
     * built.
     */
    ArrayList<String> days = new ArrayList<>();
    String weekday="";
    int dayOfMonth;
    EditText txtName;
    private AdView adView;
    private FrameLayout adContainerView;

    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * The banner width is the screen width in dp, pixels divided by density. For example, 1080 px
     * at density 2.625 gives 411 dp. That width is passed to the adaptive anchored banner for the
     * current orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated layout and
        // the theme attributes read later in toolbarSetup use it.
        int theme = LifeSharedPrefsUtils.getIntegerPreference(getApplicationContext(),"theme", R.style.Theme1);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_activity_create_reminder);
        adContainerView = findViewById(R.id.ad_view_container);
        // Create a new ad view.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_id));
        // The ad view is placed in its container before loadBanner runs, so the ad has a parent
        // when the request is made.
        adContainerView.addView(adView);
        loadBanner();
        initView();
        addRepeat();
        txtTitle.setText("Edit Reminder");
        // A stored list such as "2,4," splits into ["2","4"] because String.split drops trailing
        // empty strings, giving selectedWeeks [2, 4]. With no extra, allWeeks stays null and the
        // list stays empty.
        weekday = getIntent().getStringExtra("weekday");
        if (weekday!=null)allWeeks = weekday.split(",");
        if (allWeeks!=null){
        for (int i = 0; i < allWeeks.length; i++) {
            selectedWeeks.add(Integer.valueOf(allWeeks[i]));
        }}
        // initData calls spinner.setSelection, so the adapter must be set by loadSpinner first.
        // repeats must also be filled by addRepeat before either runs.
        loadSpinner();
        initData();
        toolbarSetup();
        layoutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimePicker();
            }
        });

        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setReminder();
            }
        });
    }

    /**
     * Every value comes from the launching Intent as a string. "hour" and "min" are parsed as
     * integers, so both extras must be present and numeric or Integer.parseInt throws.
     */
    private void initData() {
        repeat = getIntent().getStringExtra("repeat");
        title = getIntent().getStringExtra("title");
        date = getIntent().getStringExtra("date");
        fullCode = getIntent().getStringExtra("code");
        isActive = getIntent().getStringExtra("active");
        hour = Integer.parseInt(getIntent().getStringExtra("hour"));
        min = Integer.parseInt(getIntent().getStringExtra("min"));
        Calendar cal = Calendar.getInstance();
        if (date!=null) {
            // The stored date holds the day first, e.g. "15," gives 15, the same form
            // createMonthlyNotification writes into insertDate. Without it, today's day of the
            // month is used.
            dayOfMonth = Integer.parseInt(date.split(",")[0]);
        }
        else
            dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        month = cal.get(Calendar.MONTH);
        // 24-hour values become 12-hour text. For example, 13:05 gives "1:05 PM", 12:30 gives
        // "12:30 PM" and 00:07 gives "12:07 AM".
        String time = (hour%12==0?12:hour%12) + ":" + (min<10?"0"+min:min) + " " + (hour>=12?"PM":"AM");
        txtTime.setText(time);
        txtName.setText(title);
        // codes keeps the old request codes split out, e.g. "123,456," gives ["123","456"].
        // deletePreviousReminder cancels these even after reqCode has been replaced.
        reqCode = fullCode;
        codes = reqCode.split(",");
        // repeat must match one of the addRepeat entries exactly for indexOf to find its position.
        // Selecting it also fires onItemSelected, which writes the same text back into repeat.
        spinner.setSelection(repeats.indexOf(repeat));
    }

    private void initView(){
        txtSave = findViewById(R.id.txtSave);
        txtTime = findViewById(R.id.txtTime);
        txtTitle = findViewById(R.id.txtActionTitle);
        txtName = findViewById(R.id.txtName);
        layoutTime = findViewById(R.id.layoutTime);
        toolbar = findViewById(R.id.layoutActionBar);
        spinner = findViewById(R.id.spinnerRepeat);
        imgArrow = findViewById(R.id.imgArrow);
    }

    private void toolbarSetup(){
        setSupportActionBar(toolbar);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        TypedValue color = new TypedValue();
        // Resolving with resolveRefs true leaves the final color in color.data, which then tints
        // the back arrow to match the theme's text color.
        getTheme().resolveAttribute(R.attr.text_color, color, true);
        upArrow.setColorFilter(color.data, PorterDuff.Mode.SRC_ATOP);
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

    private void addRepeat(){
        repeats.clear();
        repeats.add("Once");
        repeats.add("Daily");
        repeats.add("Weekly");
        repeats.add("Monthly");
    }

    private void loadSpinner(){
        // The isEnabled override makes every repeat option selectable in the drop-down.
        LifeSpinnerAdapter spinnerArrayAdapter = new LifeSpinnerAdapter(this,R.layout.life_questions, repeats,0){
            @Override
            public boolean isEnabled(int position) {
                return true;
            }
        };

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
        txtName.setSingleLine();
        // The listener only drops focus on Done; returning false leaves the keyboard's default
        // handling of the action in place.
        txtName.setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE ) {
                    txtName.clearFocus();
                }
                return false;
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // repeat always holds the text of the last selected position. The selected view
                // can be null, hence the check before coloring it.
                repeat = parent.getItemAtPosition(position).toString();
                TextView myText = (TextView) view;
                if (myText!=null)
                myText.setTextColor(Color.WHITE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner.setSpinnerEventsListener(new LifeCustomSpinner.OnSpinnerEventsListener() {

            @Override
            public void onSpinnerOpened() {
                imgArrow.setRotation(180);
            }

            @Override
            public void onSpinnerClosed() {
                imgArrow.setRotation(360);
                // Closing the list on Weekly (2) or Monthly (3) opens the dialog for that type,
                // even when the selection did not change, so the user can re-edit days. Once and
                // Daily need no extra input.
                if (spinner.getSelectedItemPosition()==2)
                    showWeekSelectionDialog();
                else if (spinner.getSelectedItemPosition()==3)
                    showMonthSelectionDialog();
            }

        });
    }

    /**
     * The dialog changes only dayOfMonth, and only through its OK button. The month spinner
     * affects only which day list is shown, and createMonthlyNotification later schedules all
     * twelve months anyway.
     */
    private void showMonthSelectionDialog() {
        LayoutInflater inflater = getLayoutInflater();
        LifeSpinnerAdapter monthAdapter = new LifeSpinnerAdapter(this,
                android.R.layout.simple_spinner_dropdown_item, months,0);
        View layout = inflater.inflate(R.layout.life_monthly_dialog, null);
        Spinner spinnerMonth = layout.findViewById(R.id.spinnerMonth);
        Spinner spinnerDay = layout.findViewById(R.id.spinnerDay);
        spinnerMonth.setAdapter(monthAdapter);
        // Both spinners start from the month of the calendar field, and addDays builds the day
        // list for that month before a day is preselected.
        spinnerMonth.setSelection(calendar.get(Calendar.MONTH));
        addDays(spinnerDay,calendar.get(Calendar.MONTH));
        TextView txtCancel = layout.findViewById(R.id.txtCancel);
        TextView txtOk = layout.findViewById(R.id.txtOk);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // dayOfMonth 15 selects index 14 ("Day 15"), and 31 selects index 30, the "Last Day"
        // entry.
        spinnerDay.setSelection(dayOfMonth-1);
        spinnerDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Writes into the static position field that LifeCreateReminder shares, not into
                // this activity's own state.
                LifeCreateReminder.position = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Position 30 ("Last Day") gives 31. createMonthlyNotification then lowers that to
                // each month's length. Cancel leaves dayOfMonth unchanged.
                dayOfMonth = spinnerDay.getSelectedItemPosition()+1;

            }
        });
        spinnerMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Rebuilds the day list and keeps the day selected before.
                int day = spinnerDay.getSelectedItemPosition();
                addDays(spinnerDay,i);
                spinnerDay.setSelection(day);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        dialog.setContentView(layout,
                new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen._270sdp), LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    /**
     * Always builds 31 entries: "Day 1" to "Day 30", then "Last Day". The month index i is passed
     * to LifeMonthlySpinnerAdapter together with the list, so the adapter receives the month while
     * the list itself stays the same for every month.
     */
    private void addDays(Spinner spinnerDay,int i) {
        days.clear();
        for (int j = 1; j <=30; j++) {
            days.add("Day "+j);
        }
        days.add("Last Day");
        Log.d("addDays", String.valueOf(LifeCreateReminder.getDays(i)));
        LifeMonthlySpinnerAdapter dayAdapter = new LifeMonthlySpinnerAdapter(this,
                android.R.layout.simple_dropdown_item_1line, days, i);
        spinnerDay.setAdapter(dayAdapter);
    }

    //to select multiple weeks
    private void showWeekSelectionDialog() {
        // Edits selectedWeeks in place: each checkbox change adds or removes one day number at
        // once, so Cancel only closes the dialog and keeps those changes.
        View view = getLayoutInflater().inflate(R.layout.life_weeky_dialog, null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen._270sdp), LinearLayout.LayoutParams.WRAP_CONTENT);
        CheckBox cbMon = view.findViewById(R.id.cbMonday);
        CheckBox cbTue = view.findViewById(R.id.cbTue);
        CheckBox cbWed = view.findViewById(R.id.cbWed);
        CheckBox cbThu = view.findViewById(R.id.cbThu);
        CheckBox cbFri = view.findViewById(R.id.cbFri);
        CheckBox cbSat = view.findViewById(R.id.cbSat);
        CheckBox cbSun = view.findViewById(R.id.cbSun);
        RelativeLayout layoutMon = view.findViewById(R.id.layoutMon);
        RelativeLayout layoutTue = view.findViewById(R.id.layoutTue);
        RelativeLayout layoutWed = view.findViewById(R.id.layoutWed);
        RelativeLayout layoutThur = view.findViewById(R.id.layoutThur);
        RelativeLayout layoutFri = view.findViewById(R.id.layoutFri);
        RelativeLayout layoutSat = view.findViewById(R.id.layoutSat);
        RelativeLayout layoutSun = view.findViewById(R.id.layoutSun);
        TextView txtCancel = view.findViewById(R.id.txtCancel);
        TextView txtOK = view.findViewById(R.id.txtOk);

        // The boxes are checked before any change listener is attached, so this pre-fill does not
        // add duplicate entries to selectedWeeks. 1 to 6 map Sunday to Friday; any other value
        // checks Saturday.
        for (int i = 0; i <selectedWeeks.size() ; i++) {
            if (selectedWeeks.get(i)==1)
                cbSun.setChecked(true);
            else if (selectedWeeks.get(i)==2)
                cbMon.setChecked(true);
            else if (selectedWeeks.get(i)==3)
                cbTue.setChecked(true);
            else if (selectedWeeks.get(i)==4)
                cbWed.setChecked(true);
            else if (selectedWeeks.get(i)==5)
                cbThu.setChecked(true);
            else if (selectedWeeks.get(i)==6)
                cbFri.setChecked(true);
            else
                cbSat.setChecked(true);
        }

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        txtOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK closes the dialog only while at least one day is selected. Otherwise it warns
                // and keeps the dialog open.
                if (selectedWeeks.size()>0)
                    dialog.dismiss();
                else
                    Toast.makeText(getApplicationContext(), "Please Select Week Days",Toast.LENGTH_SHORT).show();
            }
        });

        // Tapping anywhere on a day's row flips its checkbox, which then runs that box's change
        // listener below.
        layoutMon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               cbMon.setChecked(!cbMon.isChecked());
            }
        });

        layoutTue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbTue.setChecked(!cbTue.isChecked());
            }
        });

        layoutWed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbWed.setChecked(!cbWed.isChecked());
            }
        });
        layoutThur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbThu.setChecked(!cbThu.isChecked());
            }
        });
        layoutFri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbFri.setChecked(!cbFri.isChecked());
            }
        });
        layoutSat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbSat.setChecked(!cbSat.isChecked());
            }
        });

        layoutSun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cbSun.setChecked(!cbSun.isChecked());
            }
        });

        // remove(indexOf(n)) takes an int index, so it removes the entry at that position rather
        // than the value n. A checked box always added its number first, so indexOf finds it when
        // the box is cleared.
        cbSun.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                    selectedWeeks.add(1);
                else
                    selectedWeeks.remove(selectedWeeks.indexOf(1));
            }
        });

        cbMon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                selectedWeeks.add(2);
                else
                selectedWeeks.remove(selectedWeeks.indexOf(2));
            }
        });

        cbTue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                selectedWeeks.add(3);
                else
                selectedWeeks.remove(selectedWeeks.indexOf(3));
            }
        });

        cbWed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                selectedWeeks.add(4);
                else
                selectedWeeks.remove(selectedWeeks.indexOf(4));
            }
        });

        cbThu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                selectedWeeks.add(5);
                else
                selectedWeeks.remove(selectedWeeks.indexOf(5));
            }
        });

        cbFri.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                selectedWeeks.add(6);
                else
                selectedWeeks.remove(selectedWeeks.indexOf(6));
            }
        });
        cbSat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                selectedWeeks.add(7);
                else
                selectedWeeks.remove(selectedWeeks.indexOf(7));
            }
        });
        dialog.setContentView(view,layoutParams);
        dialog.show();
    }

    /**
     * Each old alarm is found again by a new Intent with the same receiver class and action and
     * the same request code. PendingIntent matching ignores extras, so the title is not needed.
     * The old row is then deleted by the full code string.
     */
    private void deletePreviousReminder() {
        Intent myIntent = new Intent(getApplicationContext(), LifeAlarmReciever.class).setAction("jugal");
        PendingIntent pendingIntent;
        // One cancel per stored code; Weekly and Monthly reminders store several codes, Once and
        // Daily store one.
        for (int i = 0; i < codes.length; i++) {
            pendingIntent = PendingIntent.getBroadcast(this, Integer.parseInt(codes[i]), myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
        }
        new LifeDatabaseReminder(this).delete(fullCode);
    }
    /**
     * Schedules one weekly alarm per entry in selectedWeeks and collects their request codes in
     * reqCode, e.g. "1700000002,1700000004,". The weeks parameter is not read; the days come from
     * selectedWeeks.
     */
    public void createWeeklyNotification(int hour, int min, String title, String[] weeks) {
        reqCode = "";
        Intent myIntent = new Intent(getApplicationContext(), LifeAlarmReciever.class).setAction("jugal");
        myIntent.putExtra("Title",title);
        for (int i = 0; i < selectedWeeks.size(); i++) {
            Calendar alarmTime = Calendar.getInstance();
            Calendar now = (Calendar) alarmTime.clone();
            int day = alarmTime.get(Calendar.DAY_OF_WEEK);
            alarmTime.set(Calendar.HOUR_OF_DAY, hour);
            alarmTime.set(Calendar.MINUTE, min);
            alarmTime.set(Calendar.SECOND, 0);
            alarmTime.set(Calendar.MILLISECOND,0);

            // Moves to the chosen weekday within the current calendar week at the given time. For
            // example, on Wednesday 10:00 with Monday 09:00 chosen, that Monday has passed, so the
            // next check adds 7 days.
            alarmTime.set(Calendar.DAY_OF_WEEK, selectedWeeks.get(i));
            // Uses <= so an alarm time equal to now moves a week ahead instead of firing
            // immediately.
            if (alarmTime.compareTo(now) <= 0) {
                alarmTime.add(Calendar.DATE, 7);
            }
             AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            // The current time cast to int plus the day number (1 to 7) gives each day a different
            // code within one save. Each code becomes its own PendingIntent and alarm.
            int reqCodeLoc = (int) (System.currentTimeMillis()+selectedWeeks.get(i));
            PendingIntent broadcast = PendingIntent.getBroadcast(getApplicationContext(), reqCodeLoc, myIntent,0);

             reqCode += String.valueOf(reqCodeLoc)+",";

            // Both calls use the same PendingIntent. The repeating call starts at the same first
            // time and repeats every 7 days.
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), broadcast);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), AlarmManager.INTERVAL_DAY*7,broadcast);
        }
    }

    /**
     * Uses a single code and one inexact daily repeating alarm, so the exact firing time may vary
     * within the window AlarmManager allows.
     */
    public void createDailyNotification(int hour, int min, String title) {
        reqCode = "";
        int reqCodeLoc = (int) System.currentTimeMillis();
        reqCode = String.valueOf(reqCodeLoc)+",";
        Intent myIntent = new Intent(getApplicationContext(), LifeAlarmReciever.class).setAction("jugal");
        myIntent.putExtra("Title",title);
        Context context = getApplicationContext();
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Calendar alarmTime = Calendar.getInstance();
        Calendar now = (Calendar) alarmTime.clone();
        alarmTime.set(Calendar.HOUR_OF_DAY, hour);
        alarmTime.set(Calendar.MINUTE, min);
        alarmTime.set(Calendar.SECOND,0);
        alarmTime.set(Calendar.MILLISECOND,0);
        // A time already reached today starts tomorrow. At 09:30 with 08:00 chosen, the first
        // alarm is tomorrow at 08:00.
        if (alarmTime.compareTo(now) <= 0) {
            alarmTime.add(Calendar.DATE, 1);
        }

        PendingIntent broadcast = PendingIntent.getBroadcast(getApplicationContext(), reqCodeLoc, myIntent,PendingIntent.FLAG_UPDATE_CURRENT);

        // FLAG_UPDATE_CURRENT means a PendingIntent already matching this code and Intent gets the
        // new title extra instead of a second one.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, broadcast);

    }

    /**
     * Schedules one non-repeating alarm at the next occurrence of the chosen time, today or
     * tomorrow.
     */
    public void createOnceNotification(int hour, int min, String title) {
        reqCode = "";
        int reqCodeLoc = (int) System.currentTimeMillis();
        reqCode = String.valueOf(reqCodeLoc)+",";
        // The Intent carries the same code string that addToDb stores, e.g. "1700000000,", so the
        // receiver gets the code along with the title.
        Intent myIntent = new Intent(getApplicationContext(), LifeAlarmReciever.class).setAction("jugal").putExtra("code",String.valueOf(reqCode));
        myIntent.putExtra("Title",title);
        Context context = getApplicationContext();
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        Calendar alarmTime = Calendar.getInstance();
        Calendar now = (Calendar) alarmTime.clone();
        alarmTime.set(Calendar.HOUR_OF_DAY, hour);
        alarmTime.set(Calendar.MINUTE, min);
        alarmTime.set(Calendar.SECOND, 0);
        alarmTime.set(Calendar.MILLISECOND,0);
        if (alarmTime.compareTo(now) <= 0) {
            alarmTime.add(Calendar.DATE, 1);
        }

        PendingIntent broadcast = PendingIntent.getBroadcast(getApplicationContext(), reqCodeLoc, myIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(), broadcast);
    }

    /**
     * Schedules one alarm for each of the twelve months of the current year at the given day and
     * time, with codes now+0 to now+11. Each repeats every daysInYear(year) days. The month
     * parameter is not read.
     */
    private void createMonthlyNotification(int hour, int min,int day,int month,String title) {
        Intent myIntent = new Intent(getApplicationContext(), LifeAlarmReciever.class).setAction("jugal");
        myIntent.putExtra("Title",title);
        Context context = getApplicationContext();
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        reqCode = "";
        // Setting MONTH before DAY_OF_MONTH is safe here because Calendar resolves its fields only
        // when read. The day set next replaces today's day before any read.
        for (int i = 0; i <12 ; i++) {
            Calendar alarmTime = Calendar.getInstance();
            Calendar now = (Calendar) alarmTime.clone();
            alarmTime.set(Calendar.MONTH,i);
            alarmTime.set(Calendar.HOUR_OF_DAY, hour);
            // A day past this month's length is set to its last day; any other day as is.
            if (day > LifeCreateReminder.getDays(i))
            alarmTime.set(Calendar.DAY_OF_MONTH, LifeCreateReminder.getDays(i));
            else
                alarmTime.set(Calendar.DAY_OF_MONTH, day);

            // year is taken before any shift to next year, so the repeat interval uses the length
            // of the current year.
            year = alarmTime.get(Calendar.YEAR);
            alarmTime.set(Calendar.MINUTE, min);
            alarmTime.set(Calendar.SECOND, 0);
            alarmTime.set(Calendar.MILLISECOND,0);
            // Adding the loop index keeps the twelve codes apart within one save, e.g. 1700000000
            // to 1700000011.
            int reqCodeLoc = (int) (System.currentTimeMillis()+i);
            PendingIntent broadcast = PendingIntent.getBroadcast(getApplicationContext(), reqCodeLoc, myIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            // The day as chosen, e.g. "31,", even for months where the alarm day was lowered.
            // initData later reads this form back as the date.
            insertDate = day+",";
            // A date this year that is already past moves to the same date next year.
            if (alarmTime.compareTo(now) <= 0) {
                alarmTime.add(Calendar.YEAR, 1);
                alarmTime.set(Calendar.DAY_OF_MONTH, Math.min(day, alarmTime.getActualMaximum(Calendar.DAY_OF_MONTH)));
            }
            reqCode += String.valueOf(reqCodeLoc)+",";
            // setInexactRepeating lets AlarmManager shift each yearly alarm somewhat, so monthly
            // alarms may not fire at the exact minute.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, alarmTime.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY * LifeCreateReminder.daysInYear(year), broadcast);
        }
    }

    /**
     * The dialog opens at the current hour and min in 12-hour mode (false). Only OK updates the
     * fields and the label; dismissing it keeps the old time.
     */
    private void showTimePicker() {
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(this,R.style.DialogTheme,new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                hour = selectedHour;
                min = selectedMinute;
                // The picker runs in 12-hour mode, but selectedHour still arrives as 0 to 23, and
                // hour keeps that 24-hour value.
                String time = (selectedHour%12==0?12:selectedHour%12) + ":" + (selectedMinute<10?"0"+selectedMinute:selectedMinute+"") + " " + (selectedHour>=12?"PM":"AM");
                txtTime.setText(time);
            }
        }, hour, min, false);
        mTimePicker.show();
    }

    private void setReminder() {
        // A blank title stops the save with a warning before any old alarm is cancelled or any row
        // deleted.
        if (txtName.getText()!=null && txtName.getText().toString().length()>0) {
            // The old alarms and row go first, unless a Weekly save has no day (it only warns
            // below). The create* calls that follow overwrite reqCode with the new codes, and
            // addToDb stores whatever reqCode holds at that moment, so each create call must
            // precede its addToDb.
            if (spinner.getSelectedItemPosition() != 2 || selectedWeeks.size() > 0) deletePreviousReminder();
            if (spinner.getSelectedItemPosition()==0) {
                createOnceNotification(hour, min, txtName.getText().toString());
                addToDb(null,"Once");
            }
            else if (spinner.getSelectedItemPosition()==1) {
                createDailyNotification(hour, min, txtName.getText().toString());
                addToDb(null,"Daily");
            }
            else if (spinner.getSelectedItemPosition() == 2) {
                if (selectedWeeks.size()<=0) {
                    Toast.makeText(getApplicationContext(),"Please Select Week Days",Toast.LENGTH_SHORT).show();
                    return;
                }
                else {
                    // selectedWeeks [2, 4] becomes "2,4,", the same form onCreate splits when the
                    // reminder is edited again.
                    weekday = "";
                    createWeeklyNotification(hour, min, txtName.getText().toString(), allWeeks);
                    for (int i = 0; i < selectedWeeks.size(); i++) {
                        weekday += String.valueOf(selectedWeeks.get(i)) + ",";
                    }
                    addToDb(weekday, "Weekly");
                }
            }
            else {
                createMonthlyNotification(hour,min,dayOfMonth,month,txtName.getText().toString());
                addToDb(null,"Monthly");

            }
            // The screen closes after every type that reaches this point; only the Weekly case
            // with no days returns early and stays open.
            finish();
        }
        else
            Toast.makeText(getApplicationContext(),"Please add reminder title",Toast.LENGTH_SHORT).show();
    }

    /**
     * Inserts a new row with the current title, hour, min and reqCode. Codes for Once and Daily
     * end in one trailing comma, like the codes for the other types. insertDate is whatever
     * createMonthlyNotification last set in this instance, or null if it never ran.
     */
    private void addToDb(String weekday,String type) {
        LifeDatabaseReminder databaseReminder = new LifeDatabaseReminder(getApplicationContext());
        // Saving sets new alarms, so the reminder is stored as on.
        if (databaseReminder.insert(txtName.getText().toString(),hour,min,weekday,1,reqCode,type,insertDate))
            Toast.makeText(getApplicationContext(),type+" reminder added successfully",Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(getApplicationContext(),"Failed to add reminder",Toast.LENGTH_SHORT).show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to this screen, not only at creation, so coming back from another
        // app triggers the lock check again.
        LifeMainActivity.checkForLock(this);
    }
}
