// Stand-in for PinLockView's IndicatorDots: a row of four dots in the theme's text colour; a dot is filled
// (and activated) for each digit typed.
package com.andrognito.pinlockview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class IndicatorDots extends LinearLayout {

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColor});
        int color = a.getColor(0, Color.GRAY);
        a.recycle();
        int size = (int) (14 * getResources().getDisplayMetrics().density);
        // This stub always makes PIN_LENGTH dots and ignores attrs; the real view reads its pin
        // length and its dot size, spacing and drawables from XML attributes.
        for (int i = 0; i < PinLockView.PIN_LENGTH; i++) {
            GradientDrawable empty = new GradientDrawable();
            empty.setShape(GradientDrawable.OVAL);
            empty.setStroke(size / 7, color);
            GradientDrawable filled = new GradientDrawable();
            filled.setShape(GradientDrawable.OVAL);
            filled.setColor(color);
            StateListDrawable dot = new StateListDrawable();
            dot.addState(new int[]{android.R.attr.state_activated}, filled);
            dot.addState(new int[]{}, empty);
            View view = new View(context);
            view.setBackground(dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(view, params);
        }
    }

    void updateDots(int pinLength) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setActivated(i < pinLength);
        }
    }
}
