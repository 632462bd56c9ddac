/*
 * Shows the given paths as pages of a ViewPager, one ImageView per page, on a black background.
 * newInstance packs the paths, the start page and the thumbnail's screen rectangle into the
 * arguments. onCreate reads the paths and the start page back into fields. onCreateView builds the
 * pager and, only on a first creation, starts the enter animation. That animation reads the
 * rectangle straight from the arguments on the pager's first draw.
 */
package com.bravovex.photopicker.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager of the given photo paths. It opens from the tapped thumbnail: the page grows
 * from the thumbnail's place on screen to the full view.
 */
public class ImagePagerFragment extends Fragment {

    public final static String ARG_PATH = "PATHS";
    public final static String ARG_CURRENT_ITEM = "ARG_CURRENT_ITEM";
    public final static String ARG_THUMBNAIL_LEFT = "THUMBNAIL_LEFT";
    public final static String ARG_THUMBNAIL_TOP = "THUMBNAIL_TOP";
    public final static String ARG_THUMBNAIL_WIDTH = "THUMBNAIL_WIDTH";
    public final static String ARG_THUMBNAIL_HEIGHT = "THUMBNAIL_HEIGHT";
    /**
     * Length of the enter animation, in milliseconds.
     */
    private final static long ANIM_DURATION = 200L;

    private ArrayList<String> paths = new ArrayList<>();
    private ViewPager mViewPager;
    private int currentItem = 0;

    /**
     * screenLocation needs at least two entries, x then y, as View.getLocationOnScreen fills them.
     * The paths go into a new ArrayList because Bundle stores only ArrayList.
     */
    public static ImagePagerFragment newInstance(List<String> paths, int currentItem, int[] screenLocation, int thumbnailWidth, int thumbnailHeight) {
        ImagePagerFragment f = new ImagePagerFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_PATH, new ArrayList<>(paths));
        args.putInt(ARG_CURRENT_ITEM, currentItem);
        args.putInt(ARG_THUMBNAIL_LEFT, screenLocation[0]);
        args.putInt(ARG_THUMBNAIL_TOP, screenLocation[1]);
        args.putInt(ARG_THUMBNAIL_WIDTH, thumbnailWidth);
        args.putInt(ARG_THUMBNAIL_HEIGHT, thumbnailHeight);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            ArrayList<String> list = args.getStringArrayList(ARG_PATH);
            if (list != null) {
                // Appended to the list the field starts with, so after one onCreate the pager
                // shows exactly the passed paths.
                paths.addAll(list);
            }
            // Falls back to page 0 when the key is absent.
            currentItem = args.getInt(ARG_CURRENT_ITEM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewPager = new ViewPager(getActivity());
        mViewPager.setBackgroundColor(Color.BLACK);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, as instantiateItem returns it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                String path = paths.get(position);
                // A null path, such as a header row, leaves that page blank.
                if (path != null) {
                    Glide.with(ImagePagerFragment.this).load(new File(path)).thumbnail(0.1f).into(imageView);
                }
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mViewPager.setCurrentItem(currentItem);
        // A non-null state means the fragment is being restored, for example after rotation, so
        // the view is already full size and the animation is skipped.
        if (savedInstanceState == null) {
            runEnterAnimation();
        }
        return mViewPager;
    }

    /**
     * Scales and moves the pager from the thumbnail's rectangle to its full size.
     */
    private void runEnterAnimation() {
        final Bundle args = getArguments();
        // getInt returns 0 for a missing key, so without a thumbnail width the pager just appears
        // at full size.
        if (args == null || args.getInt(ARG_THUMBNAIL_WIDTH) <= 0) {
            return;
        }
        mViewPager.getViewTreeObserver().addOnPreDrawListener(new android.view.ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first, so the transform is set up once, on the first pass with a
                // laid-out size.
                mViewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] location = new int[2];
                mViewPager.getLocationOnScreen(location);
                // A pager still measured as zero would divide by zero in the scale, so it is shown
                // without animation. Returning true lets the frame draw.
                if (mViewPager.getWidth() == 0 || mViewPager.getHeight() == 0) {
                    return true;
                }
                // With the pivot at the top-left corner, scaling and translating together map the
                // pager onto the thumbnail. A 216×216 thumbnail at (100, 400) over a 1080×1920
                // pager at (0, 0) gives scale 0.2 by 0.1125 and translation (100, 400).
                mViewPager.setPivotX(0);
                mViewPager.setPivotY(0);
                mViewPager.setScaleX((float) args.getInt(ARG_THUMBNAIL_WIDTH) / mViewPager.getWidth());
                mViewPager.setScaleY((float) args.getInt(ARG_THUMBNAIL_HEIGHT) / mViewPager.getHeight());
                mViewPager.setTranslationX(args.getInt(ARG_THUMBNAIL_LEFT) - location[0]);
                mViewPager.setTranslationY(args.getInt(ARG_THUMBNAIL_TOP) - location[1]);
                // Animates from that thumbnail rectangle back to the untransformed full view.
                mViewPager.animate().setDuration(ANIM_DURATION).scaleX(1).scaleY(1).translationX(0).translationY(0);
                return true;
            }
        });
    }
}
