/*
 * Shows a list of mood images in a RecyclerView with one position marked as chosen. The chosen
 * index is kept in the public field checked, which starts at 0. Each bind compares its position
 * with that index to pick the accent or the unselected border colour. A click stores the new index
 * and refreshes the whole list, so the previously chosen row goes back to the plain border.
 */
package com.garsarix.diaryfingrlck.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garsarix.diaryfingrlck.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class LifeMoodAdapter extends RecyclerView.Adapter<LifeMoodAdapter.ViewHolder> {

    Context context;
    /**
     * Both colours are resolved once from theme attributes in the constructor. Binding uses only
     * their data field, which holds the packed colour.
     */
    TypedValue unselect = new TypedValue();
    TypedValue select = new TypedValue();

    ArrayList<Integer> moodResources;
    /**
     * Other classes can read this to learn the choice. It is not range-checked, so a value that
     * matches no position leaves every border unselected.
     */
    public int checked = 0;

    public LifeMoodAdapter(Context context, ArrayList<Integer> moodResources) {
        this.context = context;
        this.moodResources = moodResources;
        context.getTheme().resolveAttribute(R.attr.un_select_mood_Color, unselect, true);
        context.getTheme().resolveAttribute(R.attr.accent_color, select, true);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.life_mood_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final int moodResource = moodResources.get(position);

        // Each list entry is a drawable resource id, which Glide loads into the circular view.
        Glide.with(context).load(moodResource).into(holder.imgMood);

        if (checked == position) {
            holder.imgMood.setBorderColor(select.data);
        } else {
            holder.imgMood.setBorderColor(unselect.data);
        }
        holder.imgMood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checked = position;
                // A whole-list refresh is needed because both the old and the new selected rows
                // must change their border.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return moodResources.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView imgMood;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imgMood = itemView.findViewById(R.id.imgMood);

        }
    }
}
