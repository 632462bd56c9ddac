/*
 * Supplies a ViewPager with pages built on demand. instantiateItem creates an ImageView for the
 * position, adds it to the container and starts a Glide load of the host prefix joined to that
 * image path, showing a placeholder until the image arrives. destroyItem removes the same view.
 * The view itself serves as the page key, which isViewFromObject matches by identity.
 */
package com.bravovex.print.ui.productdetail;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bravovex.print.R;
import com.bravovex.print.util.http.HttpInterface;

import java.util.List;

/**
 * One full-screen page per product image; the paths are relative to the image host.
 */
public class CheckPhotosAdapter extends PagerAdapter {

    private final List<String> images;
    private final Context context;

    public CheckPhotosAdapter(List<String> images, Context context) {
        this.images = images;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The URL is the host constant followed directly by the list entry, with no separator
        // added between them.
        Glide.with(context).load(HttpInterface.BACKEND_DOWNLOAD_IMAGE + images.get(position))
                .placeholder(R.mipmap.default_image).into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
