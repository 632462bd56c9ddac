/*
 * Edits one photo-book page: it shows the selected photo and a text block in a PhotoBookView laid
 * out by one of the band templates parsed from an assets JSON file, and lets the user switch
 * templates or replace the photo. initMyView reads the photo list and page index from the intent,
 * builds one radio button per band, computes currentScale and draws the page. mPhotos, photo_pos,
 * mBandTemplate and currentScale are shared by the drawing methods and the listeners. A template
 * change writes its type, orientation and size back into the current Photo. Confirming saves a
 * bitmap of the view and returns the whole list with result 11.
 */
package com.bravovex.print.ui.photobook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bravovex.common.util.FileUtils;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.base.ToolbarTitleBaseAppCompatActivity;
import com.bravovex.print.bean.photobook.BookTemplate;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.ui.drag.ReplaceWallActivity;
import com.bravovex.print.ui.preview_photos.ImageInfoToRect;
import com.bravovex.print.util.ScreenShotUtil;
import com.bravovex.print.util.StringUtils;
import com.bravovex.print.util.ToastUtil;
import com.bravovex.print.widget.photobook.PhotoBookView;
import com.bravovex.print.widget.photobook.VHTextView;
import com.image.clipimage.HClipZoomImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PhotoBookEditActivity extends ToolbarTitleBaseAppCompatActivity {
    public static final String KEY_TEMPLATE_INDEX = "key_template_index";
    private PhotoBookView photobookView;
    private Product product;
    /**
     * One-based template id; the matching band is at list index template_id - 1, and initMyView
     * overwrites this default with the photo's stored type.
     */
    private int template_id = 7;
    /**
     * Multiplier for every template size and font: (screenWidth / 720) * (560 / book width).
     */
    private double currentScale;
    /**
     * Always the second band's text entity. drawTextView takes font, line spacing and color from
     * here, not from its argument.
     */
    private BookTemplate.BandTemplate.TextEntity mtextEntity;
    private BookTemplate.BandTemplate mBandTemplate;
    private VHTextView vhTextView;
    private ArrayList<Photo> mPhotos;
    private int photo_pos;
    private HorizontalScrollView hz_view;
    private ImageView imageView;
    private RadioGroup radioGroup;
    private RelativeLayout rl_chiLayout;
    /**
     * Indexed by band position, so it holds backgrounds for twelve bands and a thirteenth band
     * would throw ArrayIndexOutOfBoundsException.
     */
    private int[] h_radiobuttions = {R.drawable.h_1_selector,
            R.drawable.h_2_selector, R.drawable.h_3_selector,
            R.drawable.h_4_selector, R.drawable.h_5_selector,
            R.drawable.v_1_selector, R.drawable.v_2_selector,
            R.drawable.v_3_selector, R.drawable.v_4_selector,
            R.drawable.v_5_selector, R.drawable.h_6_selector,
            R.drawable.h_7_selector,};

    @Override
    protected void myOnStart() {

    }

    @Override
    protected void myOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * A null entity draws nothing; otherwise a new VHTextView is added to photobookView on each
     * call.
     */
    public void drawTextView(BookTemplate.BandTemplate.TextEntity textEntity, int oritation, String text) {


        if (textEntity != null) {
            vhTextView = new VHTextView(PhotoBookEditActivity.this);

            // Orientation 1 sets true, 2 and 3 set false with start align 0 or 1, and any other
            // value keeps the view's defaults.
            switch (oritation) {
                case 1:
                    vhTextView.setOritation(true);
                    break;
                case 2:
                    vhTextView.setOritation(false);
                    vhTextView.setTextStartAlign(0);
                    break;
                case 3:
                    vhTextView.setOritation(false);
                    vhTextView.setTextStartAlign(1);
                    break;
                default:
                    break;
            }
            vhTextView.setText(text);
            vhTextView.setIsOpenUnderLine(false);
            // Font 20 with currentScale 1.5 gives 30.
            vhTextView.setFontSize((float) (mtextEntity.getFont() * currentScale));
            vhTextView.setUnderLineColor(Color.RED);
            vhTextView.setmLineSpacing((int) (mtextEntity.getLine_space() * currentScale));
            vhTextView.setTextColor(Color.parseColor(mtextEntity.getColor()));

            photobookView.addTextView(vhTextView);

        }
    }


    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest: 10 dp at density 2 gives 20.5, truncated to 20.
        return (int) (dpValue * scale + 0.5f);
    }


    public static int px2dp(Context mContext, float pxValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        // 25 px at density 2 gives 12.5 + 0.5 = 13 dp.
        return (int) (pxValue / scale + 0.5f);
    }
    public static String getJson(Context context, String fileName) {

        String json = null;
        try {

            InputStream is = context.getAssets().open(fileName);

            // The buffer is sized from available() and filled by a single read, then decoded as
            // UTF-8.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            // Returning null makes Gson's fromJson return null, which initMyView answers by
            // finishing.
            return null;
        }
        return json;

    }

    @Override
    protected void initView() {
        mView = (ViewGroup) View.inflate(this, R.layout.activity_photo_book_edit, null);
        initMyView();
    }

    private void initMyView() {
        mPhotos = getIntent().getParcelableArrayListExtra("select_photos");
        // With no photos, the toast is shown and the activity finishes; no template or views are set up.
        if (mPhotos == null || mPhotos.size() == 0) {
            ToastUtil.show("请选择照片");
            finish();

        } else {
            final BookTemplate bookbean = new Gson().fromJson(getJson(this, "json/book_photo.json"), BookTemplate.class);
            if (bookbean == null) {
                finish();
                return;
            }
            product = getIntent().getParcelableExtra("extra_photo_product_bean");
            photo_pos = getIntent().getIntExtra("start_pst_photo", 0);
            // The page's saved type picks the template; a type of 0 or above the band count makes
            // get throw IndexOutOfBoundsException.
            template_id = mPhotos.get(photo_pos).getPhotobooktype();
            mBandTemplate = bookbean.getBand().get(template_id - 1);
            // Requires at least two bands in the JSON.
            mtextEntity = bookbean.getBand().get(1).getText();
            hz_view = (HorizontalScrollView) findViewById(R.id.hz_view);
            radioGroup = (RadioGroup) findViewById(R.id.rg_sel);
            radioGroup.setClickable(true);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 10;
            params.rightMargin = 10;
            for (int j = 0; j < bookbean.getBand().size(); j++) {
                RadioButton radioButton = new RadioButton(this);
                radioButton.setClickable(true);
                // Each button's id is its band's id, so the listener finds the band by checkedId -
                // 1; this holds only if ids run 1..n in list order.
                radioButton.setId(bookbean.getBand().get(j).getId());
                // A transparent button drawable hides the radio circle so only the selector
                // background shows.
                radioButton.setButtonDrawable(android.R.color.transparent);
                radioButton.setBackgroundResource(h_radiobuttions[j]);
                radioGroup.addView(radioButton, params);
            }
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioButton tempButton = (RadioButton) findViewById(checkedId);
                    template_id = tempButton.getId();
                    tempButton.setChecked(true);
                    mBandTemplate = bookbean.getBand().get(template_id - 1);
                    // The view is reset to the new template before the text is redrawn with
                    // placeholder text.
                    photobookView.setBookBean(bookbean, template_id);

                    if (mBandTemplate != null) {
                        drawTextView(mBandTemplate.getText(), mBandTemplate.getOrientation(), "请输入文字");
                    }
                    photobookView.updateView();
                    mPhotos.get(photo_pos).setPhotobooktype(template_id);
                    mPhotos.get(photo_pos).setPhotobooktextorientation(mBandTemplate.getOrientation());
                    // Stored sizes use PhotoBookActivity.scale, not currentScale.
                    mPhotos.get(photo_pos).setPhotobookheight((int) ( mBandTemplate.getImage().getHeight() * PhotoBookActivity.scale ));
                    mPhotos.get(photo_pos).setPhotobookwidth( (int) ( mBandTemplate.getImage().getWidth() * PhotoBookActivity.scale ));
                    // The left/right text setting is copied only for orientation 2 and only when
                    // the band has text.
                    if (mBandTemplate.getText() != null) {
                        if (mBandTemplate.getOrientation() == 2) {
                            mPhotos.get(photo_pos).setPhotobooktextleftright(mBandTemplate.getText().getFrame_progression());
                        }
                    }

                }
            });
            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();//屏幕中宽度
            // A 1080 px screen gives 1.5; a book width of 280 gives 2.0, so currentScale is 3.0.
            double scale = (double) screenWidth / (double) 720;
            double ios2Android_scale = (double) 560 / (double) bookbean.getWidth();
            currentScale = scale * ios2Android_scale;
            photobookView = (PhotoBookView) findViewById(R.id.photobookView);
            photobookView.setScale(currentScale);
            photobookView.setBookBean(bookbean, template_id);
            imageView = (ImageView) findViewById(R.id.drawImage);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Glide's memory cache is cleared before the replace screen opens.
                    Glide.get(context).clearMemory();
                    Intent intent = new Intent();
                    intent.setClass(context, ReplaceWallActivity.class);
                    intent.putExtra("extra_photo_product_bean", product);
                    intent.putExtra("IMAGEURL_KEY",mPhotos.get(photo_pos));
                    intent.putExtra("from_PerviewPhotosActivity",true);
                    ((Activity) context).startActivityForResult(intent, 1);
                }
            });
            // The image is drawn before the text, and updateView comes last so both show.
            drawImage();
            if (mBandTemplate != null) {
                drawTextView(mBandTemplate.getText(), mBandTemplate.getOrientation(), getResources().getString(R.string.poem));
            }
            photobookView.updateView();
        }
    }

    public void drawImage() {
        // A cache path, set after a replacement, takes priority over the original path.
        if (StringUtils.isNotBlank(mPhotos.get(photo_pos).getCachePath())) {
            Glide.with(this)
                    .load(mPhotos.get(photo_pos).getCachePath())
                    .centerCrop()
                    .override((int)(mBandTemplate.getImage().getWidth()*currentScale),(int)(mBandTemplate.getImage().getHeight()*currentScale))
                    .thumbnail(0.1f)
                    .placeholder(R.mipmap.ic_photo_black_48dp)
                    .error(R.mipmap.ic_broken_image_black_48dp)
                    .into(imageView);
        } else {
            Glide.with(this)
                    .load(mPhotos.get(photo_pos).getPath())
                    .centerCrop()
                    .override((int)(mBandTemplate.getImage().getWidth()*currentScale),(int)(mBandTemplate.getImage().getHeight()*currentScale))
                    .thumbnail(0.1f)
                    .placeholder(R.mipmap.ic_photo_black_48dp)
                    .error(R.mipmap.ic_broken_image_black_48dp)
                    .into(imageView);
        }
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onClickEvent(View v) {

    }

    @Override
    public int getTitleStyle() {
        // The title shows the one-based page number.
        toolbarTitleManager.changeTitleInfo(2, "", (photo_pos + 1) + "页", R.drawable.sel_tv_right_bg_selecter, "确定");
        return 1;
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);


        // The cache directory is created if absent so the save has somewhere to write.
        File orginal = new File(MyApp.TEMP_IMAGE_CACHE);
        if (!orginal.exists()) {
            orginal.mkdirs();
        }
        File cachefile = new File(orginal.getPath(), System.currentTimeMillis() + ".aaaa");
        FileUtils.saveBitmap(cachefile.getAbsolutePath(), ScreenShotUtil.getViewBitmap(photobookView));
        // The cut path is recorded only if the save produced a file.
        if (cachefile != null && cachefile.exists()) {
            mPhotos.get(photo_pos).setCutpath(cachefile.getAbsolutePath());
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("select_photos", mPhotos);
        // Result 11 carries the full list, with only the current page changed.
        setResult(11, intent);
        finish();
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        // Calling super directly skips this class's onBackPressed, so setResult(10) does not run
        // on this path.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Result 10 returns no data, so the caller keeps its own list.
        setResult(10,null);
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 10002) {
            String urlCache = data.getStringExtra("IMAGEURL_KEY");
            HClipZoomImageView.ImageInfo imageInfo = data.getParcelableExtra("IMAGEURL_INFO_KEY");
            // The crop info is stored and turned into the photo's rect, and the image is redrawn
            // from the new cache path.
            mPhotos.get(photo_pos).setImageInfo(imageInfo);
            // An empty returned path keeps the previous cache path.
            if (!TextUtils.isEmpty(urlCache)) {
                mPhotos.get(photo_pos).setCachePath(urlCache);
            }
            mPhotos.get(photo_pos).setRect(ImageInfoToRect.toRect(imageInfo));
            drawImage();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
