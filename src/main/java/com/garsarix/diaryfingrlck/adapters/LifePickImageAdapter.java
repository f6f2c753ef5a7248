/*
 * Lists image paths as thumbnails, each with an optional delete button, and opens
 * LifePreviewPhotoActivity when a thumbnail is tapped. The rows come from allPaths. If imagePaths
 * is not null, a deleted path is also removed from it. Both lists belong to the caller and are
 * changed in place, so the caller sees each removal. Taps on delete and on preview share one
 * timestamp, so a second tap within 1000 ms of the last accepted one is ignored.
 */
package com.garsarix.diaryfingrlck.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.garsarix.diaryfingrlck.R;
import com.garsarix.diaryfingrlck.activity.LifePreviewPhotoActivity;

import java.util.ArrayList;

public class LifePickImageAdapter extends RecyclerView.Adapter<LifePickImageAdapter.ViewHolder> {

    LayoutInflater inflater;
    ArrayList<String> imagePaths;
    ArrayList<String> allPaths;
    Context context;
    /**
     * A value of 1 hides the delete button on every row. Any other value leaves visibility to the
     * path check in onBindViewHolder.
     */
    int HideDel;
    /**
     * This starts at 0, so the first tap passes the 1000 ms check once the device has been up for
     * more than a second.
     */
    long mLastClickTime = 0;

    public LifePickImageAdapter(Context context, ArrayList<String> allPaths, ArrayList<String> imagePaths, int HideDel) {
        // The context is not stored here. It is taken from the parent in onCreateViewHolder, so
        // Glide, the dialog and startActivity all use the RecyclerView's context.
        inflater = LayoutInflater.from(context);
        this.HideDel = HideDel;
        this.allPaths = allPaths;
        this.imagePaths = imagePaths;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.life_pick_image_row, parent, false);
        context = parent.getContext();

        return new ViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder( @NonNull ViewHolder holder, int position) {

        final String path = allPaths.get(position);
        // Only values containing "/" are loaded and get a delete button. Other entries show no
        // image and no button, also in a holder that showed another row.
        if (path != null && path.contains("/")) {

            Glide.with(context).load(path).into(holder.imgDiary);
            holder.delImg.setVisibility(View.VISIBLE);
        } else {
            Glide.with(context).clear(holder.imgDiary);
            holder.delImg.setVisibility(View.GONE);
        }

        holder.delImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The RecyclerView must live in an Activity context, or this cast fails.
                AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
                builder.setMessage("Are you sure you want to delete?");

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The path is removed from imagePaths by value before allPaths loses it,
                        // because the lookup reads allPaths.get(position). For example, with
                        // allPaths [a, b, c] and position 1, b is removed from both lists.
                        if(imagePaths != null) {
                            imagePaths.remove(imagePaths.indexOf(allPaths.get(position)));
                        }
                        allPaths.remove(position);
                        notifyItemRemoved(position);
                        // position is the value captured at bind time. The full refresh rebinds
                        // the remaining rows, so their listeners capture their new positions.
                        notifyDataSetChanged();
                    }
                });

                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // This check runs after the path branch, so it overrides a delete button that the branch
        // made visible.
        if (HideDel == 1) {
            holder.delImg.setVisibility(View.GONE);
        }

        holder.imgDiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // The preview screen receives this row's path under the key "path".
                Intent intent = new Intent(context, LifePreviewPhotoActivity.class).putExtra("path", path);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Builds a ripple in the given colour, clipped to the mask drawable, with no content layer.
     * LifeReminderAdapter uses it as the background of its delete icon. RippleDrawable exists only
     * from API 21.
     */
    public static RippleDrawable getBackgroundDrawable(int color, Drawable maskDrawable) {

        ColorStateList colorStateList = getPressedState(color);
        return new RippleDrawable(colorStateList,
                maskDrawable,
                null);
    }

    public static ColorStateList getPressedState(int color) {
        // A single empty state set matches every view state, so the list resolves to color whether
        // or not the view is pressed.
        int[][] states = new int[][]{
                new int[]{}
        };
        int[] colors = new int[]{
                color
        };

        return new ColorStateList(states, colors);
    }

    @Override
    public int getItemCount() {
        return allPaths.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        RoundedImageView imgDiary;
        ImageView addImage;
        ImageView delImg;
        RelativeLayout layoutImg;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            imgDiary = itemView.findViewById(R.id.diaryImage);
            layoutImg = itemView.findViewById(R.id.layoutImg);
            delImg = itemView.findViewById(R.id.imgDel);
            // The button starts hidden. onBindViewHolder then decides its visibility for each row.
            delImg.setVisibility(View.GONE);
        }
    }
}
