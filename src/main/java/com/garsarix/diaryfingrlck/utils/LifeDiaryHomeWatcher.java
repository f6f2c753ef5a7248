/*
 * Turns the system's close-system-dialogs broadcast into home-key and recent-apps callbacks on one
 * listener. A caller builds it with a context, sets the listener, then calls startWatch. The
 * anonymous receiver reads the listener field each time a broadcast arrives, so a listener set
 * after startWatch is still the one called.
 */
package com.garsarix.diaryfingrlck.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hears the close-system-dialogs broadcast and tells the home key from recent apps by its
 * "reason" extra.
 */
public class LifeDiaryHomeWatcher {
    Context context;
    OnHomePressedListener listener;

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    public LifeDiaryHomeWatcher(Context context) {
        this.context = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        this.listener = listener;
    }

    /**
     * Registers on the given context and stays registered; there is no stop.
     */
    public void startWatch() {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra gives null, which fails both equals checks; it is ignored, like
                // any reason other than these two.
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason)) {
                    listener.onHomePressed();
                } else if ("recentapps".equals(reason)) {
                    listener.onHomeLongPressed();
                }
            }
        }, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
