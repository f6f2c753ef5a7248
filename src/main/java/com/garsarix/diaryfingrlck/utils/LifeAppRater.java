/*
 * Shows a rate dialog built from the layout and view ids the caller passes, and records counters
 * in the "app_rater" SharedPreferences before it appears. Everything happens in one static method,
 * with no instance state.
 */
package com.garsarix.diaryfingrlck.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;

/**
 * The rate prompt. LifeMainActivity.rateAppDialog decides when to call it from the "app_rater"
 * preferences that this class keeps.
 */
public class LifeAppRater {

    /**
     * Showing the prompt stores its time as launch_date_time (and first_launch_date_time the
     * first time) and counts it in total_launch_count, so the next call waits a day. "Later" only
     * closes it; "rate" counts in rate_count and opens the store page. neverId is unused (0).
     */
    public static void app_launched(final Context context, int layoutId, int neverId, int laterId, int rateId) {
        // A finishing activity cannot host a new dialog window, so the method returns early
        // without counting or showing anything.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        final SharedPreferences prefs = context.getSharedPreferences("app_rater", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.getLong("first_launch_date_time", 0) == 0) {
            editor.putLong("first_launch_date_time", now);
        }
        editor.putLong("launch_date_time", now);
        // The counter defaults to 1 when absent, so the first stored value is 2; e.g. nothing
        // stored gives 2, and the next call gives 3.
        editor.putInt("total_launch_count", prefs.getInt("total_launch_count", 1) + 1);
        // commit writes synchronously, so the counters are saved before the dialog is built.
        editor.commit();

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layoutId);
        // laterId and rateId must exist in the layout given as layoutId, or findViewById returns
        // null and setting the listener throws.
        dialog.findViewById(laterId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(rateId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // rate_count uses the same default of 1, so the first rate tap stores 2.
                prefs.edit().putInt("rate_count", prefs.getInt("rate_count", 1) + 1).commit();
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
