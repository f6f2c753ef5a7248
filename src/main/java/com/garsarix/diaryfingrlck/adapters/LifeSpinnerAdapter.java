/*
 * Supplies spinner rows by passing the context, the row layout and the strings to ArrayAdapter,
 * which inflates one row for each string.
 */
package com.garsarix.diaryfingrlck.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Spinner rows from a TextView layout; callers subclass it to disable rows. The last argument is
 * unused (callers pass 0).
 */
public class LifeSpinnerAdapter extends ArrayAdapter<String> {

    public LifeSpinnerAdapter(@NonNull Context context, int resource, @NonNull List<String> objects, int setColor) {
        super(context, resource, objects);
    }
}
