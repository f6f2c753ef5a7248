// Stand-in for PinLockView: a keypad of TextViews "1".."9", "0" and "DEL". Four digits make a PIN
// (onComplete); each key that changes the PIN calls onPinChange; DEL on an empty PIN calls onEmpty.
// The PIN stays until resetPinLockView, as the callers reset it themselves.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

public class PinLockView extends GridLayout {

    /**
     * Fixed at four in this stub; the real view takes the length from its pinLength attribute or
     * setPinLength.
     */
    static final int PIN_LENGTH = 4;
    private static final String DELETE = "DEL";
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};

    private String pin = "";
    private IndicatorDots indicatorDots;
    private PinLockListener pinLockListener;

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        for (final String key : KEYS) {
            TextView view = new TextView(context);
            view.setText(key);
            view.setTextSize(key.equals(DELETE) ? 18 : 28);
            view.setGravity(Gravity.CENTER);
            if (key.length() > 0) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        press(key);
                    }
                });
            }
            addView(view, size, size);
        }
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        this.indicatorDots = indicatorDots;
    }

    public void setPinLockListener(PinLockListener pinLockListener) {
        this.pinLockListener = pinLockListener;
    }

    public void resetPinLockView() {
        pin = "";
        indicatorDots.updateDots(0);
    }

    /**
     * This stub calls the dots and the listener without checking them, so both must be set before
     * any key press or reset; the real view skips them when null.
     */
    private void press(String key) {
        if (key.equals(DELETE)) {
            if (pin.length() == 0) {
                pinLockListener.onEmpty();
                return;
            }
            pin = pin.substring(0, pin.length() - 1);
        } else if (pin.length() < PIN_LENGTH) {
            pin = pin + key;
        } else {
            return;
        }
        indicatorDots.updateDots(pin.length());
        pinLockListener.onPinChange(pin.length(), pin);
        if (pin.length() == PIN_LENGTH) {
            pinLockListener.onComplete(pin);
        }
    }
}
