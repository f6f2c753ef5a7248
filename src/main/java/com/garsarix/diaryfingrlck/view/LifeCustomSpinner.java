/*
 * Adds open and close callbacks to an AppCompat spinner by pairing a click with the next time the
 * window regains focus. The opened flag links the two overrides: performClick sets it, and only a
 * focus gain while it is set reports a close and clears it.
 */
package com.garsarix.diaryfingrlck.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner that reports its dropdown opening and closing. A click opens it; the window getting
 * its focus back from the dropdown closes it.
 */
public class LifeCustomSpinner extends AppCompatSpinner {
    OnSpinnerEventsListener listener;
    boolean opened = false;

    public interface OnSpinnerEventsListener {
        void onSpinnerOpened();

        void onSpinnerClosed();
    }

    public LifeCustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpinnerEventsListener(OnSpinnerEventsListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        opened = true;
        if (listener != null) {
            listener.onSpinnerOpened();
        }
        return super.performClick();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Focus gains with no click before them, and all focus losses, report nothing, so each
        // open is followed by at most one close.
        if (opened && hasWindowFocus) {
            opened = false;
            if (listener != null) {
                listener.onSpinnerClosed();
            }
        }
    }
}
