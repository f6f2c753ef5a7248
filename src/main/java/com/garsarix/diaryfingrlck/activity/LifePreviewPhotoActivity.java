/*
 * Shows one image loaded with Glide from the file path passed as the "path" extra. onResume runs
 * the app lock check every time the screen returns to view.
 */
package com.garsarix.diaryfingrlck.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.garsarix.diaryfingrlck.R;
import com.garsarix.diaryfingrlck.utils.LifeSharedPrefsUtils;

public class LifePreviewPhotoActivity extends AppCompatActivity {

    ImageView imgPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(LifeSharedPrefsUtils.getIntegerPreference(getApplicationContext(), "theme", R.style.Theme1));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_activity_preview_photo);
        initView();
        // Glide loads off the main thread and ties the request to this activity's lifecycle, so
        // the request stops when the activity is destroyed.
        Glide.with(this).load(getIntent().getStringExtra("path")).into(imgPreview);
    }

    private void initView() {
        imgPreview = findViewById(R.id.imgPreview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LifeMainActivity.checkForLock(this);
    }
}
