/*
 * Detects the soft keyboard from the window's layout. On each global layout pass it compares the
 * visible display frame with the root view's height and reports a change to the listener. The
 * class keeps no state itself; each call adds a new layout listener, with its own visible flag, to
 * the activity's content view.
 */
package com.garsarix.diaryfingrlck.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard shows or hides, from how much of the window it covers.
 */
public class LifeKeyboardUtils {

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    /**
     * The keyboard counts as shown while the visible frame is shorter than the root view by more
     * than a quarter of it. The listener hears only changes, starting from hidden.
     */
    public static void addKeyboardToggleListener(Activity activity, final SoftKeyboardToggleListener listener) {
        final View root = activity.findViewById(android.R.id.content);
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            boolean visible = false;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int height = root.getRootView().getHeight();
                // Example: a 2000 px root and a 1100 px visible frame give 900 > 500, so shown. A
                // 1900 px frame gives 100 > 500, which fails, so hidden. Integer division drops
                // any remainder of the quarter.
                boolean shown = height - r.height() > height / 4;
                if (shown != visible) {
                    visible = shown;
                    listener.onToggleSoftKeyboard(shown);
                }
            }
        });
    }
}
