/*
 * Shows the diary entries written on the day chosen in a DatePicker. The picker starts at today,
 * and every date change calls loadData. onResume also calls loadData, so changes made on other
 * screens show on return. loadData scans every diary row and keeps those whose TIME column, read
 * as milliseconds, falls within the picked local day.
 */
package com.garsarix.diaryfingrlck.activity;

import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsarix.diaryfingrlck.R;
import com.garsarix.diaryfingrlck.adapters.LifeDiaryAdapter;
import com.garsarix.diaryfingrlck.helpers.LifeDatabaseHelper;
import com.garsarix.diaryfingrlck.model.LifeEntry;
import com.garsarix.diaryfingrlck.utils.LifeSharedPrefsUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class LifeCalendarActivity extends AppCompatActivity {

    Toolbar toolbar;
    DatePicker datePicker;
    RecyclerView rcDiaries;
    TextView txtEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(LifeSharedPrefsUtils.getIntegerPreference(getApplicationContext(), "theme", R.style.Theme1));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_activity_calendar);
        initView();
        toolbarSetup();
        rcDiaries.setLayoutManager(new LinearLayoutManager(this));

        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, like the picker's month, so the values pass straight
        // through.
        datePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                loadData();
            }
        });
    }

    // Lists the entries whose time in ms falls within the picked day.
    private void loadData() {
        Calendar start = Calendar.getInstance();
        // clear() zeroes the hour, minute, second and millisecond fields, so start is local
        // midnight; without it the current time of day would shift the window.
        start.clear();
        start.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        Calendar end = (Calendar) start.clone();
        // end is the next midnight, and add rolls the month and year over, e.g. 31 Dec becomes 1
        // Jan of the next year. The window is half-open: start is included and end is not.
        end.add(Calendar.DAY_OF_MONTH, 1);

        // Every row is read and filtered here in Java; no date condition goes into the query.
        Cursor cursor = new LifeDatabaseHelper(this).get();
        ArrayList<LifeEntry> entries = new ArrayList<>();
        while (cursor.moveToNext()) {
            // TIME must hold a decimal millisecond count; a non-numeric value makes parseLong
            // throw NumberFormatException.
            long time = Long.parseLong(cursor.getString(5));
            if (time >= start.getTimeInMillis() && time < end.getTimeInMillis()) {
                // Arguments follow columns 1 to 5, then the id (0), the path (6) and the tags (7).
                entries.add(new LifeEntry(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(0), cursor.getString(6), cursor.getString(7)));
            }
        }
        cursor.close();
        txtEmpty.setVisibility(entries.size() == 0 ? View.VISIBLE : View.GONE);
        rcDiaries.setAdapter(new LifeDiaryAdapter(this, entries));
    }

    private void toolbarSetup() {
        setSupportActionBar(toolbar);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(R.attr.text_color, tv, true);
        upArrow.setColorFilter(tv.data, PorterDuff.Mode.SRC_ATOP);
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
        toolbar = findViewById(R.id.layoutActionBar);
        datePicker = findViewById(R.id.datePicker);
        rcDiaries = findViewById(R.id.rcDiaries);
        txtEmpty = findViewById(R.id.txtEmpty);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifeMainActivity.checkForLock(this);
        loadData();
    }
}
