/*
 * Binds a list of diary entries to rows showing a mood icon, the title, a shortened description, a
 * day and month-year taken from the entry's millisecond time, up to four thumbnails, and tags. The
 * entry list is a static field, so every instance shares whichever list the constructor or
 * updateList set last. Tapping a row opens LifeViewDiaryActivity with the entry's ID as the "ID"
 * extra. One 1000 ms gate, shared by all rows, drops repeated taps.
 */
package com.garsarix.diaryfingrlck.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.garsarix.diaryfingrlck.R;
import com.garsarix.diaryfingrlck.activity.LifeViewDiaryActivity;
import com.garsarix.diaryfingrlck.model.LifeEntry;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import me.gujun.android.taggroup.TagGroup;

public class LifeDiaryAdapter extends RecyclerView.Adapter<LifeDiaryAdapter.ViewHolder> {

    /**
     * The field is static, so assigning it through this in the constructor or updateList replaces
     * the list for every adapter instance.
     */
    static ArrayList<LifeEntry> entries = new ArrayList<>();
    Context context;
    Calendar cal;
    long mLastClickTime = 0;
    /**
     * One Calendar is reused for every bind, and each bind sets its time first.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Gives the abbreviated month name and four-digit year in the default locale, uppercased when
     * shown.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM yyyy");

    public LifeDiaryAdapter(Context context, ArrayList<LifeEntry> lifeEntries) {
        this.context = context;
        this.entries = lifeEntries;
    }

    @NonNull
    @Override
    public LifeDiaryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.life_diary_row, viewGroup, false);
        cal = Calendar.getInstance();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LifeDiaryAdapter.ViewHolder viewHolder, int i) {
        LifeEntry lifeEntry = entries.get(i);
        // Mood is stored as a drawable resource id in text form, and Glide loads it by that int.
        Glide.with(context).load(Integer.parseInt(lifeEntry.getMood())).into(viewHolder.imgMood);
        viewHolder.txtTitle.setText(entries.get(i).getTitle());

        // Descriptions of up to 40 characters show in full; longer ones are cut to 35 characters
        // plus "....", so a 50-character text shows 39 characters.
        if (entries.get(i).getDescription().length() <= 40) {
            viewHolder.txtDesc.setText(entries.get(i).getDescription());
        } else {
            viewHolder.txtDesc.setText(entries.get(i).getDescription().substring(0, 35) + "....");
        }

        // Time holds epoch milliseconds as text; a non-numeric value throws NumberFormatException
        // here.
        calendar.setTimeInMillis(Long.parseLong(lifeEntry.getTime()));
        viewHolder.txtDayOfMonth.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        viewHolder.txtMonthYear.setText(simpleDateFormat.format(calendar.getTime()).toUpperCase());

        if (entries.get(i).getPath() != null) {
            ArrayList<String> imageArrayList = new ArrayList<>();

            if (entries.get(i).getPath() != null) {
                // Empty pieces from doubled or trailing commas are dropped and the rest reversed,
                // so "a.jpg,,b.jpg" yields b.jpg, then a.jpg.
                String[] images = entries.get(i).getPath().split(",");
                for (int j = 0; j < images.length; j++) {
                    if (!images[j].equals("")) {
                        imageArrayList.add(images[j]);
                    }
                }
                Collections.reverse(imageArrayList);
            }


            // A path of only empty pieces shows no strip, as a missing path does.
            viewHolder.layoutImg.setVisibility(imageArrayList.size() != 0 ? View.VISIBLE : View.GONE);
            viewHolder.layoutDivider.setVisibility(imageArrayList.size() != 0 ? View.VISIBLE : View.GONE);
            if (imageArrayList.size() != 0) {
                // A recycled holder may still carry another row's count and overlay.
                viewHolder.txtCount.setText("");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    viewHolder.img4.setForeground(null);
                }
                // Each branch sets all four slots' visibility because holders are recycled and may
                // still show a previous row's thumbnails.
                if (imageArrayList.size() == 1) {
                    viewHolder.img4.setVisibility(View.GONE);
                    viewHolder.img3.setVisibility(View.GONE);
                    viewHolder.img2.setVisibility(View.GONE);
                    viewHolder.img1.setVisibility(View.VISIBLE);

                    Glide.with(context).load(imageArrayList.get(0)).into(viewHolder.img1);
                } else if (imageArrayList.size() == 2) {
                    viewHolder.img4.setVisibility(View.GONE);
                    viewHolder.img3.setVisibility(View.GONE);
                    viewHolder.img2.setVisibility(View.VISIBLE);
                    viewHolder.img1.setVisibility(View.VISIBLE);

                    Glide.with(context).load(imageArrayList.get(0)).into(viewHolder.img1);
                    Glide.with(context).load(imageArrayList.get(1)).into(viewHolder.img2);
                } else if (imageArrayList.size() == 3) {
                    viewHolder.img4.setVisibility(View.GONE);
                    viewHolder.img3.setVisibility(View.VISIBLE);
                    viewHolder.img2.setVisibility(View.VISIBLE);
                    viewHolder.img1.setVisibility(View.VISIBLE);

                    Glide.with(context).load(imageArrayList.get(0)).into(viewHolder.img1);
                    Glide.with(context).load(imageArrayList.get(1)).into(viewHolder.img2);
                    Glide.with(context).load(imageArrayList.get(2)).into(viewHolder.img3);
                } else if (imageArrayList.size() == 4) {
                    viewHolder.img4.setVisibility(View.VISIBLE);
                    viewHolder.img3.setVisibility(View.VISIBLE);
                    viewHolder.img2.setVisibility(View.VISIBLE);
                    viewHolder.img1.setVisibility(View.VISIBLE);

                    Glide.with(context).load(imageArrayList.get(0)).into(viewHolder.img1);
                    Glide.with(context).load(imageArrayList.get(1)).into(viewHolder.img2);
                    Glide.with(context).load(imageArrayList.get(2)).into(viewHolder.img3);
                    Glide.with(context).load(imageArrayList.get(3)).into(viewHolder.img4);
                } else if (imageArrayList.size() > 4) {
                    viewHolder.img4.setVisibility(View.VISIBLE);
                    viewHolder.img3.setVisibility(View.VISIBLE);
                    viewHolder.img2.setVisibility(View.VISIBLE);
                    viewHolder.img1.setVisibility(View.VISIBLE);

                    Glide.with(context).load(imageArrayList.get(0)).into(viewHolder.img1);
                    Glide.with(context).load(imageArrayList.get(1)).into(viewHolder.img2);
                    Glide.with(context).load(imageArrayList.get(2)).into(viewHolder.img3);
                    Glide.with(context).load(imageArrayList.get(3)).into(viewHolder.img4);


                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        viewHolder.img4.setForeground(context.getResources().getDrawable(R.drawable.forground_overlay));
                    }

                    // Number of images beyond the four shown
                    viewHolder.txtCount.setText("+" + String.valueOf(imageArrayList.size() - 4));
                }
            }
        } else {
            viewHolder.layoutImg.setVisibility(View.GONE);
            viewHolder.layoutDivider.setVisibility(View.GONE);
        }

        // From API 23 the row gets a foreground built from the rounded drawable, tinted with a
        // mostly transparent color so it lies lightly over the content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            viewHolder.layoutItem.setForeground(LifePickImageAdapter.getBackgroundDrawable(Color.BLACK, context.getResources().getDrawable(R.drawable.rounded_edittext_white)));
            viewHolder.layoutItem.setForegroundTintList(ColorStateList.valueOf(Color.parseColor("#26f0f0f0")));
        }

        // The listener keeps the position i from this bind and reads the entry from the shared
        // static list when tapped.
        viewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mLastClickTime belongs to the adapter, so the 1000 ms gate covers all rows
                // together.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Intent intent = new Intent(context, LifeViewDiaryActivity.class);
                intent.putExtra("ID", entries.get(i).getID());
                context.startActivity(intent);
            }
        });

        // Tags are stored as one comma-joined string, and a null value hides the tag row.
        if (lifeEntry.getTags() != null) {
            viewHolder.layoutTag.setVisibility(View.VISIBLE);
            String tag[] = lifeEntry.getTags().split(",");
            if (tag != null)
                viewHolder.tagGroup.setTags(tag);
        } else {
            viewHolder.layoutTag.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Looks up each row's views once, when the holder is created, so binds only set values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle, txtDesc, txtCount;
        RelativeLayout layoutItem, layoutDivider;
        RoundedImageView img1, img2, img3, img4;
        CircleImageView imgMood;
        LinearLayout layoutImg;
        TextView txtDayOfMonth, txtMonthYear;
        TagGroup tagGroup;
        HorizontalScrollView layoutTag;

        public ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtCount = itemView.findViewById(R.id.txtCount);
            txtDesc = itemView.findViewById(R.id.txtDesc);
            layoutItem = itemView.findViewById(R.id.layoutRow);
            txtDayOfMonth = itemView.findViewById(R.id.txtDayOfMonth);
            txtMonthYear = itemView.findViewById(R.id.txtMonthYear);

            layoutImg = itemView.findViewById(R.id.layoutImage);
            layoutDivider = itemView.findViewById(R.id.layoutDivider);

            img1 = itemView.findViewById(R.id.img1);
            img2 = itemView.findViewById(R.id.img2);
            img3 = itemView.findViewById(R.id.img3);
            img4 = itemView.findViewById(R.id.img4);
            imgMood = itemView.findViewById(R.id.imgMood);
            tagGroup = itemView.findViewById(R.id.tag_group);
            layoutTag = itemView.findViewById(R.id.layouTag);
        }
    }

    /**
     * Only swaps the list; nothing signals a change here, so rows redraw only after the adapter is
     * notified.
     */
    public void updateList(ArrayList<LifeEntry> lifeEntries) {
        this.entries = lifeEntries;
    }
}
