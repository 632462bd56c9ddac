/*
 * Feeds the product image carousel through a PagerAdapter that reports Integer.MAX_VALUE pages and
 * maps each position onto the image list by position modulo its size, so the pager can cycle. Page
 * views are kept in views: instantiateItem reuses any kept view without a parent and reloads its
 * image through Glide, and inflates a new one only when every kept view is attached. destroyItem
 * detaches the given view and tags it -1. Page clicks go to the listener the activity sets, and
 * the first page's image load starts the activity pager's auto-scroll when there are several
 * paths. paths must be non-empty because every index is taken modulo its size.
 */
package com.bravovex.print.ui.productdetail;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.util.http.HttpInterface;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailAdapter extends PagerAdapter {

    /**
     * Optional; when it is null, page clicks are ignored.
     */
    private OnClickListener onClickListener;
    /**
     * Pool of page views. Entries are added but never removed, so it holds as many pages as were
     * ever attached at the same time.
     */
    private List<View> views = new ArrayList<View>();
    private List<String> paths;
    /**
     * Used only to reach the activity's viewpager and start its auto-scroll.
     */
    private ProductDetailActivity mDetailActivity;

    public ProductDetailAdapter(ProductDetailActivity mDetailActivity, List<String> paths) {
        this.mDetailActivity = mDetailActivity;
        this.paths = paths;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    interface OnClickListener {
        void onClick(View view);
    }

    @Override
    public int getCount() {
        // A near-endless count lets the pager keep moving forward; positions are folded back onto
        // paths by modulo.
        return Integer.MAX_VALUE;
    }

    /**
     * The real number of images, unlike getCount.
     */
    public int getSize() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page object is its own view, so identity comparison is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        if (views.size() != 0) {
            int count = views.size();
            // 复用未挂载的页面
            for (int i = 0; i < count; i++) {
                // A view without a parent was detached by destroyItem and can be reused for the
                // new position.
                if (views.get(i).getParent() == null) {
                    views.get(i).setTag(position % paths.size());
                    container.addView(views.get(i));
                    ImageView mImageView = (ImageView) views.get(i).findViewById(R.id.imageview);
                    // Reused pages load without the listener, so only a freshly created page at
                    // position 0 can start auto-scroll.
                    Glide.with(MyApp.mContext)
                            .load(HttpInterface.BACKEND_DOWNLOAD_IMAGE + paths.get(position % paths.size()))
                            .placeholder(R.mipmap.default_image).into(mImageView);
                    return views.get(i);
                }
            }
            // Every kept view is attached, so a new one is inflated, which also adds it to the
            // pool.
            View view = creatNewView(position);
            container.addView(view);
            return view;
        } else {
            View view = creatNewView(position);
            container.addView(view);
            return view;
        }
    }

    public View creatNewView(final int position) {
        View view = MyApp.Instance().mInflater.inflate(R.layout.activity_productdetail_image, null);
        // The tag holds the image index, e.g. position 5 with 2 images gives 1. destroyItem
        // matches the page by the view object it is given.
        view.setTag(position % paths.size());
        // Forwards the clicked page view; the activity works out the image index from the pager's
        // current item.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        ImageView mImageView = (ImageView) view.findViewById(R.id.imageview);
        Glide.with(MyApp.mContext)
                .load(HttpInterface.BACKEND_DOWNLOAD_IMAGE + paths.get(position % paths.size()))
                .placeholder(R.mipmap.default_image).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide carry out its normal failure handling.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                // Starts auto-scroll once the first page's image is ready, and only when there are
                // at least two images to cycle through.
                if (paths.size() > 1 && position == 0) {
                    mDetailActivity.viewpager.startAutoScroll();
                }
                return false;
            }

        }).into(mImageView);
        // Adds the page to the pool so later instantiateItem calls can reuse it once it is
        // detached.
        views.add(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Looks for the given object by identity among attached views; if none matches, nothing is
        // removed.
        int count = views.size();
        for (int i = 0; i < count; i++) {
            // Removes the attached view that is the given object, and sets its tag to -1 until
            // it is reused.
            if (views.get(i).getParent() != null && views.get(i) == object) {
                views.get(i).setTag(-1);
                container.removeView(views.get(i));
                break;
            }
        }
    }
}
