/*
 * An AppCompat edit text that adds nothing of its own; its one constructor, the form used by
 * layout inflation, passes both arguments to the parent.
 */
package com.garsarix.diaryfingrlck.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The answer field of the recovery screens.
 */
public class LifeMyEditext extends AppCompatEditText {

    public LifeMyEditext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
