package com.garsarix.diaryfingrlck.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garsarix.diaryfingrlck.R;
import com.garsarix.diaryfingrlck.activity.LifeCreateReminder;

import java.util.List;

/**
 * Day spinner of the monthly dialog that colors drop-down rows from theme attributes.
 */
public class LifeMonthlySpinnerAdapter extends ArrayAdapter<String> {
    int setColor;

    public LifeMonthlySpinnerAdapter(@NonNull Context context, int resource, @NonNull List<String> objects, int setColor) {
        super(context, resource, objects);
        this.setColor = setColor;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Both theme colors are resolved on every call. The dialog's text color is the default, and
        // the accent color overrides it for the selected row.
        TextView v = (TextView) super.getDropDownView(position, convertView, parent);
        TypedValue accentColor = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.accent_color, accentColor, true);

        TypedValue textColor = new TypedValue();
        getContext().getTheme().resolveAttribute(R.attr.month_dialog_text_color, textColor, true);
        v.setTextColor(textColor.data);

        // Highlight the currently selected day with the accent color
        if (position == LifeCreateReminder.position) {
            v.setTextColor(accentColor.data);
        }
        return v;
    }
}
