/*
 * Lists the saved reminders and opens the screen that creates a new one. onCreate binds the views,
 * the toolbar and the add button. onResume runs the lock check and then loadReminders, so the list
 * is rebuilt every time the screen comes back into view, including on return from
 * LifeCreateReminder. loadReminders reads every reminder row into LifeRemModel objects and hands
 * them to a new LifeReminderAdapter.
 */
package com.garsarix.diaryfingrlck.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garsarix.diaryfingrlck.R;
import com.garsarix.diaryfingrlck.adapters.LifeReminderAdapter;
import com.garsarix.diaryfingrlck.helpers.LifeDatabaseReminder;
import com.garsarix.diaryfingrlck.model.LifeRemModel;
import com.garsarix.diaryfingrlck.utils.LifeSharedPrefsUtils;

import java.util.ArrayList;

public class LifeAddReminderActivity extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView rcReminders;
    TextView txtEmpty, txtAdd;
    /**
     * Time of the last accepted tap on the add button, in elapsedRealtime milliseconds; the
     * starting 0 lets the first tap through.
     */
    long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the views inflate
        // with the stored style; Theme1 is used when none is stored.
        setTheme(LifeSharedPrefsUtils.getIntegerPreference(getApplicationContext(), "theme", R.style.Theme1));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_activity_add_reminder);
        initView();
        toolbarSetup();
        rcReminders.setLayoutManager(new LinearLayoutManager(this));

        txtAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 1000 ms of the last accepted one are dropped, so a double tap opens
                // only one creation screen; e.g. last accepted at 5000, a tap at 5600 is ignored
                // and one at 6100 goes through.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                startActivity(new Intent(getApplicationContext(), LifeCreateReminder.class));
            }
        });
    }

    public void loadReminders() {
        Cursor cursor = new LifeDatabaseReminder(this).getAll();
        ArrayList<LifeRemModel> reminders = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Arguments are not in column order: title (1), weekday (4), hour (2), min (3), active
            // (5), id (0), reqcode (6), repeat (7), date (8).
            reminders.add(new LifeRemModel(cursor.getString(1), cursor.getString(4), cursor.getInt(2), cursor.getInt(3), cursor.getInt(5), cursor.getInt(0), cursor.getString(6), cursor.getString(7), cursor.getString(8)));
        }
        cursor.close();
        // The empty-state text shows only when the table has no rows.
        txtEmpty.setVisibility(reminders.size() == 0 ? View.VISIBLE : View.GONE);
        rcReminders.setAdapter(new LifeReminderAdapter(this, reminders));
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
        rcReminders = findViewById(R.id.rcReminders);
        txtEmpty = findViewById(R.id.txtEmpty);
        txtAdd = findViewById(R.id.txtAdd);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifeMainActivity.checkForLock(this);
        loadReminders();
    }
}
