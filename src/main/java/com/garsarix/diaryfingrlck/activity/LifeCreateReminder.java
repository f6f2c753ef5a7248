/*
 * Lets the user enter a title, pick a time and choose a repeat mode, then schedules alarm
 * broadcasts to LifeAlarmReciever and stores the reminder through LifeDatabaseReminder. onCreate
 * fills hour, min and dayOfMonth from the clock, and the time picker, the week dialog and the
 * month dialog overwrite them or fill selectedWeeks. Save runs setReminder, which picks one
 * create*Notification method from the spinner position and then calls addToDb. Each
 * create*Notification method writes the shared reqCode and insertDate fields that addToDb then
 * reads, so it must run first.
 */
package com.garsarix.diaryfingrlck.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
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
import java.util.Arrays;
import java.util.Calendar;

public class LifeCreateReminder extends AppCompatActivity {
    Toolbar toolbar;
    TextView txtSave, txtTime;
    LinearLayout layoutTime;
    LifeCustomSpinner spinner;
    EditText txtName;
    /**
     * Captured once when the activity is built; it seeds hour, min, month and dayOfMonth, and it
     * sets the month dialog's first selection.
     */
    Calendar calendar = Calendar.getInstance();
    ImageView imgArrow;
    /**
     * Spinner labels; their index (0 Once, 1 Daily, 2 Weekly, 3 Monthly) is what setReminder and
     * the spinner listener branch on.
     */
    ArrayList<String> repeats = new ArrayList<>();
    String repeat;
    String insertDate;
    /**
     * month is the 0-based month at creation; createMonthlyNotification only copies it into
     * insertDate.
     */
    int hour, min, month = calendar.get(Calendar.MONTH), dayOfMonth;
    /**
     * Comma-terminated list of the PendingIntent request codes from the last schedule, e.g. "123,"
     * for one alarm or "123,125," for two; addToDb stores it as is.
     */
    String reqCode;
    /**
     * Calendar DAY_OF_WEEK numbers, 1 for Sunday through 7 for Saturday, added and removed by the
     * week dialog's checkbox listeners.
     */
    ArrayList<Integer> selectedWeeks = new ArrayList<>();
    static ArrayList<String> months = new ArrayList<>(Arrays.asList("January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"));
    ArrayList<String> days = new ArrayList<>();
    /**
     * Last position picked in the month dialog's day spinner.
     */
    public static int position;
    /**
     * Comma-terminated day list built in setReminder from selectedWeeks, e.g. [2, 4] gives "2,4,".
     */
    String weekday = "";

    /**
     * Sets the 0-based month (Calendar.JANUARY is 0) on the first of that month in the current
     * year and asks Calendar for that month's actual maximum day.
     */
    public static int getDays(int month) {
        Calendar calendar = Calendar.getInstance();
        // Day 1 must be set before the month; on the 31st, setting February would otherwise roll
        // the date into March and return March's 31.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    // Top Banner Ads
    private FrameLayout adContainerView;
    private AdView adView;

    /**
     * Needs adView to have its unit id and parent container already, which onCreate sets up before
     * calling this.
     */
    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Get the adaptive ad size.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);
        // Start loading the ad into the ad view.
        adView.loadAd(adRequest);
    }

    /**
     * Converts the screen width from pixels to density-independent units, e.g. 1080 px at density
     * 2.75 gives 392 after the cast drops the fraction.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * The stored theme must be applied before super.onCreate and setContentView so that inflated
     * views use it; toolbarSetup later resolves text_color from this theme.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = LifeSharedPrefsUtils.getIntegerPreference(getApplicationContext(), "theme", R.style.Theme1);
        setTheme(theme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_activity_create_reminder);

        // Banner Ads
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.banner_id));
        adContainerView.addView(adView);
        loadBanner();

        // initView must come first because toolbarSetup and loadSpinner use its views, and
        // addRepeat must fill repeats before loadSpinner hands the list to the adapter.
        initView();
        toolbarSetup();
        addRepeat();
        loadSpinner();

        // Defaults come from the creation-time calendar, so saving without opening the picker uses
        // the time the screen was opened.
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        min = calendar.get(Calendar.MINUTE);

        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        // 12-hour label: 15:05 shows "3:05 PM", 12:00 shows "12:00 PM", and 00:07 shows "12:07 AM".
        String time = (hour % 12 == 0 ? 12 : hour % 12) + ":" + (min < 10 ? "0" + min : min) + " " + (hour >= 12 ? "PM" : "AM");
        txtTime.setText(time);

        layoutTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });
        txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setReminder();
            }
        });
    }

    /**
     * Validates input and then dispatches on the spinner position; a branch that fails validation
     * shows a toast and leaves the screen open with nothing scheduled or stored.
     */
    private void setReminder() {
        // An empty title stops here before any alarm is set.
        if (txtName.getText().toString() != null && !(txtName.getText().toString().length() > 0)) {
            Toast.makeText(getApplicationContext(), "Please add reminder title", Toast.LENGTH_SHORT).show();
        } else if (spinner.getSelectedItemPosition() == 0) {
            // Each branch schedules before addToDb because scheduling fills reqCode and
            // insertDate, and finish closes the screen only after the row is written.
            createOnceNotification(hour, min, txtName.getText().toString());
            addToDb(null, "Once");
            finish();
        } else if (spinner.getSelectedItemPosition() == 1) {
            createDailyNotification(hour, min, txtName.getText().toString());
            addToDb(null, "Daily");
            finish();
        } else if (spinner.getSelectedItemPosition() == 2) {
            // Weekly with no days ticked shows a toast and schedules nothing.
            if (selectedWeeks.size() <= 0) {
                Toast.makeText(getApplicationContext(), "Please Select Week Days", Toast.LENGTH_SHORT).show();
            } else {
                createWeeklyNotification(hour, min, txtName.getText().toString());
                // Joins each day number with a trailing comma, e.g. [1, 7] appends "1,7," to
                // weekday.
                for (int i = 0; i < selectedWeeks.size(); i++) {
                    weekday += String.valueOf(selectedWeeks.get(i)) + ",";
                }

                addToDb(weekday, "Weekly");
                finish();
            }
        } else {
            // Position 3, Monthly, uses the dayOfMonth chosen in the month dialog or today's day
            // if the dialog was never confirmed.
            createMonthlyNotification(hour, min, dayOfMonth, month, txtName.getText().toString());
            addToDb(null, "Monthly");
            finish();
        }
    }

    private void initView() {
        txtSave = findViewById(R.id.txtSave);
        txtTime = findViewById(R.id.txtTime);
        txtName = findViewById(R.id.txtName);
        layoutTime = findViewById(R.id.layoutTime);
        toolbar = findViewById(R.id.layoutActionBar);
        spinner = findViewById(R.id.spinnerRepeat);
        imgArrow = findViewById(R.id.imgArrow);
    }

    /**
     * Clearing first keeps repeated calls from duplicating labels; the insertion order fixes the
     * positions that setReminder tests.
     */
    private void addRepeat() {
        repeats.clear();
        repeats.add("Once");
        repeats.add("Daily");
        repeats.add("Weekly");
        repeats.add("Monthly");
    }

    private void loadSpinner() {
        // Overrides isEnabled so every repeat option can be picked.
        LifeSpinnerAdapter lifeSpinnerAdapter = new LifeSpinnerAdapter(this, R.layout.life_questions, repeats, 0) {
            @Override
            public boolean isEnabled(int position) {
                return true;
            }
        };
        lifeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(lifeSpinnerAdapter);
        // Single-line mode lets the keyboard show a Done action, which the listener below handles.
        txtName.setSingleLine();
        txtName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    txtName.clearFocus();
                }
                // Returning false leaves the event unconsumed, so the default Done handling still
                // runs after focus is cleared.
                return false;
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                repeat = parent.getItemAtPosition(position).toString();
                ((TextView) view).setTextColor(Color.WHITE);

                // Choosing Weekly or Monthly opens its dialog; Once and Daily need no extra input.
                if (position == 2) {
                    showWeekSelectionDialog();
                } else if (position == 3) {
                    showMonthSelectionDialog();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Turns the arrow upside down while the dropdown is open and back upright (360 degrees)
        // when it closes.
        spinner.setSpinnerEventsListener(new LifeCustomSpinner.OnSpinnerEventsListener() {

            @Override
            public void onSpinnerOpened() {
                imgArrow.setRotation(180);
            }

            @Override
            public void onSpinnerClosed() {
                imgArrow.setRotation(360);
            }
        });
    }

    private void toolbarSetup() {
        setSupportActionBar(toolbar);
        // The back icon is tinted with the theme's text_color; resolveAttribute with true follows
        // references so typedValue.data holds the final color int.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        TypedValue typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.text_color, typedValue, true);
        upArrow.setColorFilter(typedValue.data, PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onBackPressed();

            }
        });
    }

    /**
     * The dialog opens at the current clock time rather than the chosen time; the final false
     * selects 12-hour mode.
     */
    private void showTimePicker() {
        Calendar mcurrentTime = Calendar.getInstance();
        int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
        int minute = mcurrentTime.get(Calendar.MINUTE);
        TimePickerDialog mTimePicker = new TimePickerDialog(this, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // The local hour shadows the field, so the field is reached through the outer
                // instance.
                LifeCreateReminder.this.hour = selectedHour;
                min = selectedMinute;
                String time = (selectedHour % 12 == 0 ? 12 : selectedHour % 12) + ":" + (selectedMinute < 10 ? "0" + selectedMinute : selectedMinute) + " " + (selectedHour >= 12 ? "PM" : "AM");
                txtTime.setText(time);
            }
        }, hour, minute, false);

        mTimePicker.show();

    }

    /**
     * Schedules one inexact daily alarm at hour:min, starting today or tomorrow.
     */
    public void createDailyNotification(int hour, int min, String title) {

        // The field is reset here and the local reqCode below shadows it until this.reqCode is
        // assigned.
        reqCode = "";
        Intent intent = new Intent(getApplicationContext(), LifeAlarmReciever.class).setAction("jugal");
        intent.putExtra("Title", title);
        AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        Calendar now = Calendar.getInstance();
        Calendar cal = (Calendar) now.clone();

        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        // The millisecond clock cast to int keeps only its low 32 bits; a new code per call keeps
        // FLAG_UPDATE_CURRENT from replacing an earlier reminder's PendingIntent with the same
        // intent.
        int reqCode = (int) System.currentTimeMillis();

        // A time not later than now moves to tomorrow, e.g. at 18:30 a choice of 08:00 first fires
        // at 08:00 the next day.
        if (cal.compareTo(now) <= 0) {

            cal.add(Calendar.DATE, 1);

        }
        insertDate = null;
        PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        this.reqCode = String.valueOf(reqCode) + ",";
        // Inexact repeating lets the system shift each delivery to batch alarms; the interval is
        // one day.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);

    }

    /**
     * Schedules a single alarm at the next occurrence of hour:min, using the same
     * today-or-tomorrow rule as the daily alarm.
     */
    public void createOnceNotification(int hour, int min, String title) {

        reqCode = "";
        int reqCode = (int) System.currentTimeMillis();
        this.reqCode = String.valueOf(reqCode) + ",";
        // The intent carries the code string with its trailing comma, e.g. "123,", the same text
        // that addToDb stores.
        Intent intent = new Intent(getApplicationContext(), LifeAlarmReciever.class).setAction("jugal").putExtra("code", String.valueOf(this.reqCode));
        intent.putExtra("Title", title);
        AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        Calendar now = Calendar.getInstance();
        Calendar cal = (Calendar) now.clone();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        if (cal.compareTo(now) <= 0) {

            cal.add(Calendar.DATE, 1);

        }
        insertDate = null;
        PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // set fires once and does not repeat.
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);

    }

    /**
     * Builds the weekday dialog in which each checkbox edits selectedWeeks directly, so a change
     * stays even if the dialog is cancelled.
     */
    private void showWeekSelectionDialog() {

        LayoutInflater inflater = this.getLayoutInflater();
        final View layout = inflater.inflate(R.layout.life_weeky_dialog, null);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        CheckBox cbMonday = layout.findViewById(R.id.cbMonday);
        CheckBox cbTue = layout.findViewById(R.id.cbTue);
        CheckBox cbWed = layout.findViewById(R.id.cbWed);
        CheckBox cbThur = layout.findViewById(R.id.cbThu);
        CheckBox cbFri = layout.findViewById(R.id.cbFri);
        CheckBox cbSat = layout.findViewById(R.id.cbSat);
        CheckBox cbSun = layout.findViewById(R.id.cbSun);


        RelativeLayout layoutMon = layout.findViewById(R.id.layoutMon);
        RelativeLayout layoutTue = layout.findViewById(R.id.layoutTue);
        RelativeLayout layoutWed = layout.findViewById(R.id.layoutWed);
        RelativeLayout layoutThur = layout.findViewById(R.id.layoutThur);
        RelativeLayout layoutFri = layout.findViewById(R.id.layoutFri);
        RelativeLayout layoutSat = layout.findViewById(R.id.layoutSat);
        RelativeLayout layoutSun = layout.findViewById(R.id.layoutSun);

        TextView txtCancel = layout.findViewById(R.id.txtCancel);
        TextView txtOk = layout.findViewById(R.id.txtOk);

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // Boxes are ticked from selectedWeeks before any change listener is attached, so this
        // restore does not add the same days a second time.
        for (int i = 0; i < selectedWeeks.size(); i++) {

            if (selectedWeeks.get(i) == 1) {

                cbSun.setChecked(true);
            } else if (selectedWeeks.get(i) == 2) {

                cbMonday.setChecked(true);
            } else if (selectedWeeks.get(i) == 3) {

                cbTue.setChecked(true);
            } else if (selectedWeeks.get(i) == 4) {
                cbWed.setChecked(true);
            } else if (selectedWeeks.get(i) == 5) {

                cbThur.setChecked(true);
            } else if (selectedWeeks.get(i) == 6) {

                cbFri.setChecked(true);
            } else {
                cbSat.setChecked(true);
            }
        }

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // OK closes the dialog only when at least one day is ticked; otherwise it shows a
                // toast and stays open.
                if (selectedWeeks.size() > 0) {
                    dialog.dismiss();
                } else {
                    Toast.makeText(getApplicationContext(), "Please Select Week Days", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Tapping a row flips its checkbox, which fires that box's change listener and updates
        // selectedWeeks.
        layoutMon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbMonday.setChecked(!cbMonday.isChecked());
            }
        });
        layoutTue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbTue.setChecked(!cbTue.isChecked());
            }
        });
        layoutWed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbWed.setChecked(!cbWed.isChecked());
            }
        });
        layoutThur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbThur.setChecked(!cbThur.isChecked());
            }
        });
        layoutFri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbFri.setChecked(!cbFri.isChecked());
            }
        });
        layoutSat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbSat.setChecked(!cbSat.isChecked());
            }
        });
        layoutSun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cbSun.setChecked(!cbSun.isChecked());
            }
        });


        // A tick adds the day number; an untick removes by the index of that number, using
        // List.remove(int index).
        cbSun.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedWeeks.add(1);
                } else {
                    selectedWeeks.remove(selectedWeeks.indexOf(1));
                }
            }
        });
        cbMonday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedWeeks.add(2);
                } else {
                    selectedWeeks.remove(selectedWeeks.indexOf(2));
                }
            }
        });
        cbTue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedWeeks.add(3);
                } else {
                    selectedWeeks.remove(selectedWeeks.indexOf(3));
                }
            }
        });
        cbWed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedWeeks.add(4);
                } else {
                    selectedWeeks.remove(selectedWeeks.indexOf(4));
                }
            }
        });
        cbThur.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedWeeks.add(5);
                } else {
                    selectedWeeks.remove(selectedWeeks.indexOf(5));
                }
            }
        });
        cbFri.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedWeeks.add(6);
                } else {
                    selectedWeeks.remove(selectedWeeks.indexOf(6));
                }
            }
        });
        cbSat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedWeeks.add(7);
                } else {
                    selectedWeeks.remove(selectedWeeks.indexOf(7));
                }
            }
        });

        // The dialog width comes from a dimension resource converted to pixels; the height wraps
        // its content.
        dialog.setContentView(layout, new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen._270sdp), LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    /**
     * Builds the month-and-day dialog; only OK copies the chosen day into dayOfMonth, and no
     * chosen month is kept.
     */
    private void showMonthSelectionDialog() {

        LayoutInflater inflater = this.getLayoutInflater();
        LifeSpinnerAdapter arrayAdapter = new LifeSpinnerAdapter(this, android.R.layout.simple_spinner_dropdown_item, months, 0);
        final View layout = inflater.inflate(R.layout.life_monthly_dialog, null);
        Spinner spinner = layout.findViewById(R.id.spinnerMonth);
        final Spinner spinnerDay = layout.findViewById(R.id.spinnerDay);
        spinner.setAdapter(arrayAdapter);
        // Selecting the current month also fires the month listener once laid out, which rebuilds
        // the day list for that month.
        spinner.setSelection(calendar.get(Calendar.MONTH));
        addDays(spinnerDay, dayOfMonth - 1);
        TextView txtCancel = layout.findViewById(R.id.txtCancel);
        final TextView txtOk = layout.findViewById(R.id.txtOk);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Starts on today's day, e.g. day 15 is position 14.
        spinnerDay.setSelection(dayOfMonth - 1);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Converts the 0-based position to a day number: position 30, "Last Day", becomes
                // 31. The monthly alarm sets a day past a month's length on that month's last day.
                dayOfMonth = spinnerDay.getSelectedItemPosition() + 1;
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds the day list for each month chosen and keeps the day selected before.
                int day = spinnerDay.getSelectedItemPosition();
                addDays(spinnerDay, position);
                spinnerDay.setSelection(day);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerDay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Records the pick in the static position field and logs it; dayOfMonth changes
                // only on OK.
                LifeCreateReminder.position = position;
                Log.d("itemSelected", String.valueOf(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        dialog.setContentView(layout, new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen._270sdp), LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.show();
    }

    /**
     * The list has 31 entries ("Day 1" to "Day 30", then "Last Day") for every month; the month
     * index is only passed on to the adapter and logged.
     */
    private void addDays(Spinner spinnerDay, int position) {
        days.clear();
        for (int i = 1; i <= 30; i++) {
            days.add("Day " + i);
        }
        days.add("Last Day");
        Log.d("addDays", String.valueOf(getDays(position)));

        spinnerDay.setAdapter(new LifeMonthlySpinnerAdapter(this, android.R.layout.simple_dropdown_item_1line, days, position));
    }

    /**
     * Schedules one exact alarm per ticked weekday, each repeating every seven days.
     */
    public void createWeeklyNotification(int hour, int min, String title) {
        reqCode = "";
        Intent intent = new Intent(this, LifeAlarmReciever.class).setAction("jugal");
        intent.putExtra("Title", title);

        for (int j = 0; j < selectedWeeks.size(); j++) {


            Calendar currentDate = Calendar.getInstance();
            Calendar cal = (Calendar) currentDate.clone();
            cal.get(Calendar.DAY_OF_WEEK);

            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, min);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            // Moves to the chosen weekday within the calendar's current week, which can fall
            // before today.
            cal.set(Calendar.DAY_OF_WEEK, selectedWeeks.get(j));

            // A weekday and time not later than now moves one week ahead, e.g. on Wednesday at
            // 10:00 a Monday 09:00 choice first fires next Monday.
            if (cal.compareTo(currentDate) <= 0) {
                cal.add(Calendar.DATE, 7);
            }

            System.out.println("set time for alarmweekly===" + cal.getTime());
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

            // Adding the day number (1 to 7) gives each alarm in one call its own request code.
            int reqCode = (int) System.currentTimeMillis() + selectedWeeks.get(j);
            PendingIntent pi = PendingIntent.getBroadcast(this, reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Appends each code, so two days give a value like "501,503,".
            this.reqCode += String.valueOf(reqCode) + ",";
            insertDate = null;
            Log.d("false", this.reqCode);
            Log.d("comparethis1", String.valueOf(this.reqCode.trim().split(",")[j]));
            // setRepeating with INTERVAL_DAY * 7 repeats weekly from the first firing.
            am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pi);

        }

    }


    /**
     * Schedules twelve alarms, one for each month of the current year, and each repeats about
     * yearly.
     */
    private void createMonthlyNotification(int hour, int min, int dayOfMonth, int month, String title) {
        reqCode = "";
        Intent intent = new Intent(getApplicationContext(), LifeAlarmReciever.class).setAction("jugal");
        intent.putExtra("Title", title);
        AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        for (int i = 0; i < 12; i++) {

            Calendar now = Calendar.getInstance();
            Calendar cal = (Calendar) now.clone();
            cal.set(Calendar.MONTH, i);
            cal.set(Calendar.HOUR_OF_DAY, hour);
            // A day past this month's length is set to its last day, so "Last Day" (31) makes April
            // use 30. Any other day is set as is.
            if (dayOfMonth > getDays(i))
                cal.set(Calendar.DAY_OF_MONTH, getDays(i));
            else
                cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);


            cal.set(Calendar.MINUTE, min);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            // Stores the day and the month field as "day,month", e.g. "31,0".
            insertDate = String.valueOf(dayOfMonth) + "," + month;
            // The cast happens after adding i, so the twelve codes in one call differ.
            int reqCode = (int) (System.currentTimeMillis() + i);
            PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(), reqCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            this.reqCode += String.valueOf(reqCode) + ",";

            // e.g. in June with day 31, February is first set to its last day this year, which has
            // passed, so it moves to next year and is clamped again to that February's length.
            if (cal.compareTo(now) <= 0) {
                // A date this year that is already past moves to the same date next year.
                cal.add(Calendar.YEAR, 1);
                cal.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
            }
            // The repeat interval is the days in the alarm's year times one day, e.g. 365 for 2025
            // or 366 for 2024.
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * daysInYear(cal.get(Calendar.YEAR)), pi);

        }

    }

    /**
     * The number of days in the year: 366 when the year divides by 4 but not
     * by 100, or by 400, e.g. 2024 and 2000 give 366 and 2100 gives 365.
     */
    public static int daysInYear(int year) {
        if (year % 4 != 0) {
            return 365;
        } else if (year % 400 == 0) {
            return 366;
        } else if (year % 100 == 0) {
            return 365;
        } else {
            return 366;
        }
    }

    /**
     * Writes the title, time, weekday list, the constant 1, reqCode, the repeat label and
     * insertDate in one insert, and shows a toast based on its boolean result.
     */
    private void addToDb(String week, String repeat) {
        LifeDatabaseReminder databaseReminder = new LifeDatabaseReminder(getApplicationContext());
        if (databaseReminder.insert(txtName.getText().toString(), hour, min, week, 1, reqCode, repeat, insertDate))
            Toast.makeText(getApplicationContext(), repeat + " reminder added successfully", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(getApplicationContext(), "Failed to add reminder", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes to the front, including a return from the time picker or
        // a dialog.
        LifeMainActivity.checkForLock(this);
    }
}
