/*
 * Previews the selected photos as a flip-through book and lets the user pick a cover style before
 * adding the book to the cart. initView reads the product and photos from the intent, fills the
 * style bar from the product's children, pads the photos into a PhotoBookList and loads the first
 * child's default cover. The first cover bitmap to arrive creates the PhotoBookPreviewAdapter on
 * the flip view, and later style clicks swap its covers. setListener needs the views and
 * bottomAdapter that initView sets up. p_id and p_name hold the most recently chosen style and
 * feed the cart entry.
 */
package com.bravovex.print.ui.photo_book_preview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.aphidmobile.flip.FlipViewController;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bravovex.common.my_weiget.LoadingProgress;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.base.ToolbarTitleBaseAppCompatActivity;
import com.bravovex.print.bean.product.ImageAttrbute;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.ui.main.MainActivity;
import com.bravovex.print.ui.main.frag.ShoppingCarDbManager;
import com.bravovex.print.ui.preview_photos.ShoppingCarIcing;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.http.HttpInterface;

import java.util.ArrayList;

/**
 * 两组数据，数据结构一样
 * 1底部recycleview的数据，由产品的子产品数据决定的
 * 2当前预览页的数据，由选中的图片组成
 *
 * 点击底部选项会切换封面和封底
 */
public class PhotoBookPreViewActivity extends ToolbarTitleBaseAppCompatActivity {
    @Bind(R.id.activity_left_image)
    ImageView left_image;
    @Bind(R.id.activity_right_image)
    ImageView right_image;
    @Bind(R.id.photo_book_bottom)
    RelativeLayout photo_book_bottom;
    @Bind(R.id.tv_photo_left)
    TextView tv_photo_left;
    @Bind(R.id.tv_photo_right)
    TextView tv_photo_right;

    @Bind(R.id.bootm_recycler)
    RecyclerView bootm_recycler;

    @Bind(R.id.tv_current_page)
    TextView tv_current_page;

    /**
     * Created once, by the first cover that loads, whether that load comes from initView or from a
     * style click, and reused after that.
     */
    private PhotoBookPreviewAdapter adapter;//当前
    PhotoBookBottomAdapter bottomAdapter;//底部
    ArrayList<Photo> selectedPhotos;
    /**
     * The selected photos with one placeholder before and one after; the flip view's adapter pages
     * through this list.
     */
    PhotoBookList photoBookList;


    private Toolbar toolbar;
    private int lastPos;
    private FlipViewController flipViewController;
    private Handler handler = new Handler();
    Product product;//产品本身

    /**
     * Product id of the chosen style; the cart button acts only when both this and p_name are
     * non-empty.
     */
    private String p_id;
    private String p_name;//这里是底部选中的名称，
    private String TAG = "PhotoBookPreViewActivity";

    @Override
    protected void initView() {
        Glide.get(MyApp.mContext).clearMemory();//清理缓存
        mView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.activity_book_preview, null);

        //获得产品
        product = getIntent().getParcelableExtra("extra_photo_product_bean");
        //获得图片数组
        selectedPhotos = getIntent().getParcelableArrayListExtra("select_photos");
        IsfromCar = getIntent().getBooleanExtra(IS_FROM_CAR,false);
        // Both extras are required. Without either one the screen closes before any view is bound,
        // and bottomAdapter stays null, which setListener checks.
        if (product == null || selectedPhotos == null) {
            finish();
            return;
        }

        // Immersive sticky fullscreen hides the status and navigation bars; the flags are set only
        // on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View _View = getWindow().getDecorView();
            int _InVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            _View.setSystemUiVisibility(_InVisibility);
        }
        // Binding fills the @Bind fields, so it has to run before any of them is used below.
        ButterKnife.bind(this);
        flipViewController = (FlipViewController) findViewById(R.id.flipView);
        flipViewController.setBottomLayout(photo_book_bottom);
        tv_current_page.setTypeface(MyApp.Instance().tf_lantingdahei);

        // The left arrow starts hidden because the book opens on the cover, spread 0.
        left_image.setVisibility(View.INVISIBLE);
        bootm_recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        bottomAdapter = new PhotoBookBottomAdapter(product.getChild(), this, bootm_recycler);
        bootm_recycler.setAdapter(bottomAdapter);


        // Example: 4 selected photos give a list of 6 entries: a placeholder, the four photos in
        // order, and a placeholder. size()/2, which is 3 here, is the spread the flip listener
        // treats as the back cover.
        photoBookList = new PhotoBookList();
        for (int i = 0; i < selectedPhotos.size(); i++) {
            photoBookList.add(selectedPhotos.get(i));
        }

        // Starts with the first child as the chosen style, matching bottompos 0 in the bottom
        // adapter. The cover is loaded only when that child has at least one default cover path.
        if (photoBookList != null && photoBookList.size() != 0 && product.getChild() != null && product.getChild().size() > 0) {
            p_id = product.getChild().get(0).getProduct_id();
            p_name = product.getChild().get(0).getName();
            ImageAttrbute imageAttrbute = product.getChild().get(0).getAttribute();
            if (imageAttrbute != null && imageAttrbute.getDefault_cover() != null && imageAttrbute.getDefault_cover().size() > 0) {
                setAdapter(imageAttrbute);
            }
        }
        // Opened from the cart: the cart button and the style bar are hidden, so the book can only
        // be viewed.
        if(IsfromCar){
            tv_photo_right.setVisibility(View.INVISIBLE);
            photo_book_bottom.setVisibility(View.GONE);
        }
    }


    /**
     * Loads the first default cover path as a bitmap behind a loading dialog and hands the second
     * path to the adapter as the back cover. A failed load only closes the dialog, so no adapter
     * exists until a later style click succeeds.
     */
    private void setAdapter(final ImageAttrbute imageAttrbute) {
        LoadingProgress.show(this, "");
        Glide.with(context).load(HttpInterface.BACKEND_DOWNLOAD_IMAGE + imageAttrbute.getDefault_cover().get(0)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                LoadingProgress.dismiss();
                // The preview adapter is created by whichever cover arrives first. Later style
                // changes reuse it.
                if (adapter != null) {
                    return;
                }
                adapter = new PhotoBookPreviewAdapter(photoBookList, PhotoBookPreViewActivity.this);
                adapter.homePagePath = resource;
                adapter.endpagePath = imageAttrbute.getDefault_cover().get(1);
                flipViewController.setAdapter(adapter);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                LoadingProgress.dismiss();
            }
        });
    }

    public static final String IS_FROM_CAR = "is_from_car";
    boolean IsfromCar = false;

    /**
     * Returns without wiring anything when initView ended early, because bottomAdapter is then
     * null.
     */
    @Override
    protected void setListener() {
        if (bottomAdapter == null) {
            return;
        }
        bottomAdapter.setOnItemClickListener(new PhotoBookBottomAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The style is recorded before its cover loads, so the cart entry uses the new
                // style even if the cover never arrives.
                if (photoBookList != null && photoBookList.size() != 0 && product.getChild() != null && product.getChild().size() > 0) {
                    p_id = product.getChild().get(position).getProduct_id();
                    p_name = product.getChild().get(position).getName();
                    final ImageAttrbute imageAttrbute = product.getChild().get(position).getAttribute();
                    if (imageAttrbute != null && imageAttrbute.getDefault_cover() != null && imageAttrbute.getDefault_cover().size() > 0) {
                        Glide.with(context).load(HttpInterface.BACKEND_DOWNLOAD_IMAGE + imageAttrbute.getDefault_cover().get(0)).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                LoadingProgress.dismiss();
                                // Creates the adapter if no cover has arrived yet; otherwise only
                                // the covers are swapped and the pages redrawn.
                                boolean created = adapter == null;
                                if (created) {
                                    adapter = new PhotoBookPreviewAdapter(photoBookList, PhotoBookPreViewActivity.this);
                                }
                                adapter.homePagePath = resource;
                                adapter.endpagePath = imageAttrbute.getDefault_cover().get(1);
                                if (created) {
                                    flipViewController.setAdapter(adapter);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                }
            }
        });

        // Every action returns true, so each touch on the style bar is consumed there and not
        // passed on.
        photo_book_bottom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        return true;
                    case MotionEvent.ACTION_UP:
                    default:
                        return true;
                }
            }
        });
        tv_photo_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Adds to the cart only once a style with a non-empty id and name has been chosen.
        tv_photo_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(p_id) && !TextUtils.isEmpty(p_name)) {
                    addOne();
                }
            }
        });
        // position is the spread index. Spread 0 is the cover and spread photoBookList.size()/2 is
        // the back cover; a middle spread n is labelled with pages 2n-1 and 2n. With 4 photos the
        // list has 6 entries, spread 3 is the back cover, and spreads 1 and 2 read 1 - 2 and 3 -
        // 4. The style bar shows only on the cover.
        flipViewController.setOnViewFlipListener(new FlipViewController.ViewFlipListener() {
            @Override
            public void onViewFlipped(View view, int position) {
                if (position == 0) {
                    left_image.setVisibility(View.INVISIBLE);
                    photo_book_bottom.setVisibility(View.VISIBLE);
                    tv_current_page.setVisibility(View.GONE);
                } else if (position == photoBookList.size() / 2) {
                    right_image.setVisibility(View.INVISIBLE);
                    photo_book_bottom.setVisibility(View.GONE);
                    tv_current_page.setVisibility(View.VISIBLE);
                    tv_current_page.setText("封底");
                } else {
                    left_image.setVisibility(View.VISIBLE);
                    right_image.setVisibility(View.VISIBLE);
                    photo_book_bottom.setVisibility(View.GONE);
                    tv_current_page.setVisibility(View.VISIBLE);
                    tv_current_page.setText(position * 2 - 1 + " - " + position * 2);
                }
            }
        });
        // The left arrow calls rightPage and the right arrow calls leftPage. Each button sets the
        // static FlipViewController.isClick flag before turning.
        left_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlipViewController.isClick = true;
                rightPage();
            }
        });
        right_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlipViewController.isClick = true;
                // Hides the style bar at once, before the flip listener runs.
                photo_book_bottom.setVisibility(View.GONE);
                leftPage();
            }
        });

    }

    @Override
    protected void initData() {


    }




    /**
     * The toolbar's left button closes the screen.
     */
    @Override
    protected void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.tv_common_left:
                LogUtil.gx("TAG","----");
                finish();
                break;
        }
    }

    @Override
    protected void myOnStart() {
    }

    @Override
    protected void myOnResume() {
        super.myOnResume();
        // The flip view follows the activity's resume and pause.
        flipViewController.onResume();
    }

    @Override
    protected void myOnPause() {
        super.myOnPause();
        flipViewController.onPause();
    }

    @Override
    protected void myOnActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public int getTitleStyle() {
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves touches that no view handled unconsumed at the activity level.
        return false;
    }

    private void addOne(){
        // Stores the unpadded selectedPhotos, not photoBookList. The entry name is the product
        // name followed by the style name in brackets, so product Album with style Red gives
        // Album(Red).
        ShoppingCarDbManager.addOne(ShoppingCarIcing.icingPhotoArray(p_id, selectedPhotos, 1, product.getName() + "(" + p_name + ")", product.getThumb(),
                product.getPrice(), product.getType(), "0", 0, product.getUnit_str(),
                product, 0, true, true, false));
        Intent intent = new Intent(this, MainActivity.class);
        // When MainActivity is already in the task, CLEAR_TOP closes the activities above it, this
        // preview included.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void rightPage() {
        // Does nothing on spread 0, the cover.
        if (flipViewController.getSelectedItemPosition() != 0) {
            flipViewController.setautorightpage();
        }
    }

    public void leftPage() {
        // Does nothing on the back cover spread, photoBookList.size()/2.
        if (flipViewController.getSelectedItemPosition() != photoBookList.size() / 2) {
            flipViewController.setaotuleftpage();
        }
    }
}
