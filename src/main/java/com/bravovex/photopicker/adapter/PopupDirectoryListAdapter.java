/*
 * Builds each row of the album list in code, with no layout XML: a 64 dp cover image, the album
 * name and how many photos it holds. getView makes a ViewHolder only when ListView has no row to
 * recycle, and keeps it as the row's tag. Every call, new or recycled, then goes through bind. The
 * list of directories is the caller's own list, read live at each call.
 */
package com.bravovex.photopicker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovex.photopicker.entity.Photo;
import com.bravovex.photopicker.entity.PhotoDirectory;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * Rows of the album popup: cover, album name and photo count.
 */
public class PopupDirectoryListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference, not copied, so the caller's later changes show only after
     * notifyDataSetChanged.
     */
    private List<PhotoDirectory> directories;

    public PopupDirectoryListAdapter(Context context, List<PhotoDirectory> directories) {
        this.context = context;
        this.directories = directories;
    }

    @Override
    public int getCount() {
        return directories.size();
    }

    @Override
    public PhotoDirectory getItem(int position) {
        return directories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // PhotoDirectory.hashCode is the hash of its id, so rows with equal ids get equal item
        // ids, and a null id gives 0.
        return directories.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle, so a new holder builds the views
        // and is stored as the tag that later recycled calls read back.
        if (convertView == null) {
            holder = new ViewHolder(context);
            convertView = holder.root;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bind(directories.get(position));
        return convertView;
    }

    private static int dp(Context context, int dp) {
        // Converts dp to pixels for the current display, and the cast truncates: 10 dp at density
        // 2.75 gives 27.5, stored as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private static class ViewHolder {
        final LinearLayout root;
        final ImageView ivCover;
        final TextView tvName;
        final TextView tvCount;
        final Context context;

        ViewHolder(Context context) {
            this.context = context;
            int pad = dp(context, 10);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            root.setBackgroundColor(Color.WHITE);
            root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ivCover = new ImageView(context);
            ivCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            root.addView(ivCover, new LinearLayout.LayoutParams(dp(context, 64), dp(context, 64)));

            tvName = new TextView(context);
            tvName.setTextColor(Color.BLACK);
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tvName.setSingleLine(true);
            // Width 0 with weight 1 gives the name all the space the cover and the count leave
            // free, so a long name is cut short and never pushes the count off the row.
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            nameParams.leftMargin = pad;
            root.addView(tvName, nameParams);

            tvCount = new TextView(context);
            tvCount.setTextColor(Color.GRAY);
            tvCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            root.addView(tvCount, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void bind(PhotoDirectory directory) {
            if (directory.getCoverPath() != null) {
                // thumbnail(0.1f) shows a tenth-size decode first, while the full cover loads.
                Glide.with(context).load(new File(directory.getCoverPath())).centerCrop().thumbnail(0.1f).into(ivCover);
            } else {
                // Clears the cover a recycled row may still show from its earlier album.
                ivCover.setImageDrawable(null);
            }
            tvName.setText(directory.getName());
            // Header rows (ispic false) are not photos.
            int count = 0;
            // For example, five entries of which two are header rows give a count of 3.
            for (Photo photo : directory.getPhotos()) {
                if (photo.ispic()) {
                    count++;
                }
            }
            tvCount.setText(count + "张");
        }
    }
}
