/*
 * Shows a product's images in a swipeable pager with a "current/total" counter. initView reads the
 * product and starting index from the launching Intent, closes the activity when no product was
 * passed, and sets up the adapter. setListener keeps the counter in step with the selected page
 * and stops parent views from intercepting multi-touch gestures on the pager.
 */
package com.bravovex.print.ui.productdetail;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravovex.common.Inject;
import com.bravovex.common.ViewHelper;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.base.ToolbarTitleBaseAppCompatActivity;
import com.bravovex.print.bean.product.Product;

public class CheckPhotosActivity extends ToolbarTitleBaseAppCompatActivity {

    /**
     * Intent extra keys: CHECK_PHOTOS carries the Parcelable Product, CHECK_ITEM the zero-based
     * page to open first.
     */
    public static String CHECK_PHOTOS = "check_photos";

    public static String CHECK_ITEM = "check_item";

    @Inject(id = R.id.check_viewpager)
    private ViewPager check_viewPager;
    @Inject(id = R.id.tv_current_photo)
    private TextView tv_current_photo;

    private int check_item;

    private int pos;
    private Product mProduct;
    private CheckPhotosAdapter checkPhotosAdapter;

    @Override
    protected void initView() {
        mView = (ViewGroup) getLayoutInflater().inflate(R.layout.check_photos, null);
        ViewHelper.inject(mView, this);

        tv_current_photo.setTypeface(MyApp.Instance().tf_english);

        mProduct = (Product) getIntent().getParcelableExtra(CHECK_PHOTOS);
        check_item = getIntent().getIntExtra(CHECK_ITEM, 0);

        if(mProduct == null) {
            finish();
            return;
        }

        checkPhotosAdapter = new CheckPhotosAdapter(mProduct.getImages(),this);

        // Converts a 15dp gap between pages to pixels, truncating the result; at density 2.0 this
        // gives 30 px.
        check_viewPager.setPageMargin((int) (15 * getResources().getDisplayMetrics().density));
        check_viewPager.setAdapter(checkPhotosAdapter);
        // ViewPager clamps the index to the adapter's range, so the counter below reads back the
        // real page rather than check_item; with 5 images and check_item 2 it shows 3/5.
        check_viewPager.setCurrentItem(check_item);
        tv_current_photo.setText((check_viewPager.getCurrentItem() + 1) +
                 "/" + mProduct.getImages().size());



    }

    @Override
    protected void setListener() {
        check_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                tv_current_photo.setText((check_viewPager.getCurrentItem() + 1) +
                        "/" + mProduct.getImages().size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        check_viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When a second finger touches down, the parent is told not to intercept, so a
                // two-finger gesture stays with the pager and its page.
                if (event.getActionMasked()
                        == MotionEvent.ACTION_POINTER_DOWN) {
                    v.getParent()
                            .requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event unconsumed, so the pager still handles its own
                // swipes.
                return false;
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onClickEvent(View v) {

    }

    @Override
    protected void myOnStart() {

    }

    @Override
    protected void myOnStop() {

    }

    @Override
    protected void myOnDestroy() {

    }

    @Override
    protected void myOnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public int getTitleStyle() {
        return 0;
    }
}
