/*
 * Edits one page of a photo book. It reads the book, the page position, the chosen photos and the
 * product from the launching Intent, then feeds that page's photo slots and optional text to a
 * PhotoBookCustomImageView through an adapter. The user picks one slot to pan and zoom, rotate in
 * 90° steps, or replace through the photo picker. Per-slot data lives in originImageInfoList and
 * imageInfoList, which are filled in the same loop as the view's position list, so they share
 * indices. Pressing the toolbar button clips every changed slot on a worker thread, and the
 * main-thread handler returns the results and finishes.
 */
package com.bravovex.print.ui.new_photobooks;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import book_text.BookText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bravovex.photopicker.PhotoPickerActivity;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.base.ToolbarTitleBaseAppCompatActivity;
import com.bravovex.print.bean.photobook.PhotoBookModel;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.ui.photobook.PhotoBookActivity;
import com.bravovex.print.util.HLLog;
import com.bravovex.print.util.SizeUtil;
import com.bravovex.print.util.ToastUtil;
import com.bravovex.print.widget.ClipImageView;
import com.image.clipimage.HClipZoomImageView;
import com.image.clipimage.SaveImplement;
import com.image.clipimage.TranslateCoordinate;

import evrenor.clip_interface.ImageViewOrientationUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import preview_view.PhotoBookCustomImageView;

/**
 * @Description: 照片书编辑页面
 */
public class PhotoBookEditActivity extends ToolbarTitleBaseAppCompatActivity {

    /**
     * Intent extra key for the parcelable book entity; its band list is indexed by POSITION_KEY
     * throughout this screen.
     */
    public static final String BOOK_ENTITY_KEY = "book_entity_key"; //书信息key
    /**
     * Intent extra key for the user's selected Photo list, which is passed back in the result
     * unless a replacement has returned a new list.
     */
    public static final String PHONT_KEY = "phont_key";   //选择照片key
    public static final String PRODUCT_KEY = "product_key";   //产品key
    /**
     * Intent extra key for the page index; it defaults to -1, so the caller must supply it,
     * because every getBand().get(position) needs a valid index.
     */
    public static final String POSITION_KEY = "position_key";   //当前位置
    /**
     * Handler message code posted by clips() when the user finishes editing; it carries the
     * clipped ImageInfo list in obj.
     */
    public static final int HANDLER_MSG_COMPLETE = 1234;
    /**
     * Handler message code for the replace flow; it carries no obj, because the handler reads the
     * slot id from touchView.
     */
    public static final int HANDLER_MSG_REPLACE = 12345;
    /**
     * Sentinel that coverText starts with; it is sent back unchanged unless the text popup accepts
     * new text, so the receiver can tell the text was never edited.
     */
    public static final String NO_CHANGE = "38k1idsua3idu20111203i4iHClipZoomImageView_00909)(&$$%^";
    /**
     * Type passed to clips() by the toolbar button; it makes the worker thread post
     * HANDLER_MSG_COMPLETE.
     */
    private int COMPLETE_TYPE = 2;
    public static String SELECT_PHOTO_LIST = "select_photo_list";
    public static String REPLACE_PHOTO = "replace_photo";
    public static String REPLACE_TAG = "replace_tag";
    /**
     * Value put under REPLACE_TAG when the picker is launched for a replacement.
     */
    public static int PHOTOBOOK_REPLACE_TAG = 122111;
    /**
     * Result code the picker must return for myOnActivityResult to apply a replacement.
     */
    public static int RESULT_CODE = 1232111;//照片更换跳转成功返回值
    public static String INPUT_PATH = "input_path";
    public static String OUTPUT_PATH = "output_path";
    public static String MAX_WIDTH = "max_width";
    /**
     * Request code used when starting the picker; myOnActivityResult checks it together with
     * RESULT_CODE.
     */
    public static int REQUEST_CODE = 123;//照片更换跳转id
    PhotoBookCustomImageView.PhotoInfoData mPhotoInfoData;
    private PhotoBookCustomImageView photoBookCustomImageView;
    private RelativeLayout rl_replace_bt, rl_rotate_bt;
    private PhotoBookModel.BookEntity.Entity bookEntity;
    private List<View> resultview;
    /**
     * Currently selected slot. It stays null until a slot is clicked, or auto-selected when the
     * page has one slot, and only this view receives forwarded touch events, rotations and
     * replacements.
     */
    private ClipImageView touchView = null;//　选中的图片
    /**
     * Text slot view handed over by the adapter; it is null when the page has no text area, and it
     * is compared against clicked views to open the text editor.
     */
    private View bookText = null;
    /**
     * Raw screen position of the first finger-down in singleClick; -1 means no down is recorded,
     * and it is reset on every finger-up.
     */
    int mDownInScreenX = -1;
    int mDownInScreenY = -1;
    /**
     * Set once a single-finger move goes beyond 30 px from the down point, so the next finger-up
     * is treated as a drag instead of a click.
     */
    boolean isMove = false;
    long startTime = 0l;
    boolean resetTime = false;
    private int position = -1;
    /**
     * Text returned to the caller; it holds NO_CHANGE until the popup accepts input.
     */
    private String coverText = NO_CHANGE;
    /**
     * Number of 90° steps the user has applied to the selected photo, kept in 0..3; it is reset to
     * 0 when a photo is replaced.
     */
    private int rotatePosition = 0;
    /**
     * Original path, size and rotation per slot, with width and height already swapped for
     * 90°/270° images; rebuilt each time the adapter's getPhotoInfoData runs.
     */
    List<HClipZoomImageView.OriginImageInfo> originImageInfoList = null;
    /**
     * Per-slot clip input: a copy of the original info plus the crop result that clips() attaches.
     */
    List<HClipZoomImageView.ImageInfo> imageInfoList = null;
    private int PHOTO_BOOK_EDIT = 123456;
    private SaveImplement saveImplement;
    /**
     * Photos passed in by the caller; it is replaced by the list the picker returns after a
     * replacement.
     */
    private ArrayList<Photo> mPhotos;// 用户选择的原始照片
    /**
     * No-arg Handler bound to the thread that builds the activity, so results posted from the
     * clips() worker thread set the result and finish on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Finish path: returns the clipped slots, layout id, cover text and photo list,
            // preferring editedPhoto when a replacement happened.
            if (msg.what == HANDLER_MSG_COMPLETE) {
                ArrayList<HClipZoomImageView.ImageInfo> resultImageInfo = (ArrayList<HClipZoomImageView.ImageInfo>) msg.obj;
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(PhotoBookActivity.COMPLATE_RESULT_DATA, resultImageInfo);
                intent.putExtra(PhotoBookActivity.PHOTOBOOK_LAYOUT_ID, layoutId);
                intent.putExtra(PhotoBookActivity.PHOTOBOOK_TEXT, coverText);
                if (editedPhoto == null) {
                    intent.putParcelableArrayListExtra(PhotoBookActivity.PHOTOBOOK_EDITEDPHOTO, mPhotos);
                } else {
                    intent.putParcelableArrayListExtra(PhotoBookActivity.PHOTOBOOK_EDITEDPHOTO, editedPhoto);
                }
                PhotoBookEditActivity.this.setResult(PhotoBookActivity.COMPLATE_RESULT_CODE, intent);
                finish();
            } else if (msg.what == HANDLER_MSG_REPLACE) {
                Intent intent = new Intent();

                intent.putExtra(PhotoBookActivity.REPLACE_PHOTO_ID, String.valueOf(touchView.getTag()));
                intent.putExtra(PhotoBookActivity.PHOTOBOOK_LAYOUT_ID, layoutId);
                intent.putExtra(PhotoBookActivity.PHOTOBOOK_TEXT, coverText);
                if (editedPhoto == null) {
                    intent.putParcelableArrayListExtra(PhotoBookActivity.PHOTOBOOK_EDITEDPHOTO, mPhotos);
                } else {
                    intent.putParcelableArrayListExtra(PhotoBookActivity.PHOTOBOOK_EDITEDPHOTO, editedPhoto);
                }
                PhotoBookEditActivity.this.setResult(PhotoBookActivity.REPLACE_RESULT_CODE, intent);
                finish();
            }
        }
    };
    private Product product;
    private int mDegree;
    private int mSourceWidth;
    private int mSourceHeight;
    private int mSampleSize;
    private int mMaxWidth;
    private String inputPath;
    private String title;
    /**
     * Photo list returned by the picker; null until a replacement succeeds, and the result handler
     * falls back to mPhotos while it is null.
     */
    private ArrayList<Photo> editedPhoto;

    private int REPLACE_TYPE = 1;//照片更换
    private ImageView iv_meng; //蒙版
    private TextView tvEdit, tvReplace, tvRotate;
    /**
     * Id of the page layout being edited; set from the band in initView and echoed back in every
     * result and picker Intent.
     */
    private int layoutId = -1;


    /**
     * Reads the extras, wires the replace and rotate buttons, forwards touches to the selected
     * slot, loads the page mask, and installs the adapter that builds the slot data and views from
     * the band at position.
     */
    @Override
    protected void initView() {
        saveImplement = new SaveImplement(this);
        bookEntity = getIntent().getParcelableExtra(BOOK_ENTITY_KEY);
        position = getIntent().getIntExtra(POSITION_KEY, -1);
        mPhotos = getIntent().getParcelableArrayListExtra(PHONT_KEY);
        product = (Product) getIntent().getParcelableExtra(PRODUCT_KEY);
        inputPath = getIntent().getStringExtra(INPUT_PATH);
        // Maximum width extra; it defaults to 1 when absent.
        mMaxWidth = getIntent().getIntExtra(MAX_WIDTH, 1);
        mView = (ViewGroup) inflater.inflate(R.layout.activity_photobook_edit, null);
        rl_replace_bt = (RelativeLayout) findViewById(R.id.rl_replace_bt);
        rl_replace_bt.setOnClickListener(this);
        rl_rotate_bt = (RelativeLayout) mView.findViewById(R.id.rl_rotate_bt);
        // Rotation is absolute relative to the original file, because the image is reloaded from
        // its path each time. rotatePosition steps 0→90°, 1→180°, 2→270°, then 3 gives 0° and
        // wraps to 0, so four clicks bring the photo back to its loaded state.
        rl_rotate_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                float rotate = 0;
                if (rotatePosition == 0) {
                    rotate = 90;
                }
                if (rotatePosition == 1) {
                    rotate = 180;
                }
                if (rotatePosition == 2) {
                    rotate = 270;
                }
                if (rotatePosition == 3) {
                    rotate = 0;
                    rotatePosition = 0;
                }
                // Only a non-zero angle advances the counter, because the 0° case has already
                // reset rotatePosition to 0.
                if (rotate != 0) {
                    rotatePosition++;
                }


                String url = null;
                // The slot is found by matching only_id against the selected view's tag. If
                // nothing matches, url stays null. The rotate button is disabled until a slot is
                // selected when the page has several slots.
                for (HClipZoomImageView.OriginImageInfo originImageInfo : originImageInfoList) {
                    if (originImageInfo.getOnly_id().equals(touchView.getTag())) {
                        url = originImageInfo.getPath();
                        // The user's angle replaces the stored rotation, and width and height are
                        // swapped on every click. Each click is one 90° step, so four swaps
                        // restore the original dimensions.
                        originImageInfo.setRotate((int) rotate);
                        int xoWitch = originImageInfo.getOriginWidht();
                        int yoHeight = originImageInfo.getOriginHeight();
                        originImageInfo.setOriginWidht(yoHeight);
                        originImageInfo.setOriginHeight(xoWitch);

                    }
                }


                // The same angle and dimension swap are mirrored into imageInfoList, because
                // clips() reads sizes and rotation from there.
                for (HClipZoomImageView.ImageInfo imageInfo : imageInfoList) {
                    if (imageInfo.getOnly_id().equals(touchView.getTag())) {
                        imageInfo.setRotate((int) rotate);
                        int xoWitch = imageInfo.getOriginImageWidth();
                        int yoHeight = imageInfo.getOriginImageHeight();
                        imageInfo.setOriginImageWidth(yoHeight);
                        imageInfo.setOriginImageHeight(xoWitch);

                    }
                }
                // Glide's Matrix transformation applies the angle; getId includes the angle, so
                // each angle is cached separately.
                if (rotate != 0) {
                    RotateTransformation rotateTransformation = new RotateTransformation(context, rotate);
                    Glide.with(context)
                            .load(url)
                            .transform(rotateTransformation)
                            .into(touchView);

                } else {
                    Glide.with(context)
                            .load(url)
                            .into(touchView);
                }

                // Flags this slot so that clips() crops and saves it; slots without the flag are
                // left out of the result.
                touchView.isChange = true;

            }
        });

        tvEdit = (TextView) findViewById(R.id.tv_edit);
        tvEdit.setTypeface(MyApp.Instance().tf_lantingdahei);
        tvReplace = (TextView) findViewById(R.id.tv_replace_photobook);
        tvReplace.setTypeface(MyApp.Instance().tf_lantingdahei);
        tvRotate = (TextView) findViewById(R.id.tv_rotate_photobook);
        tvRotate.setTypeface(MyApp.Instance().tf_lantingdahei);

        photoBookCustomImageView = (PhotoBookCustomImageView) findViewById(R.id.photo_book_view);

        // Touches reported through the custom view's own listener hook and through its standard
        // OnTouchListener are both forwarded to the selected slot; returning true consumes the
        // event.
        photoBookCustomImageView.setTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                setTouchClipImageView(v, event);
                return true;
            }
        });

        photoBookCustomImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setTouchClipImageView(v, event);
                return true;
            }
        });
        ImageView frame = (ImageView) mView.findViewById(R.id.frame);
        // The band at position supplies the layout id and the mask overlay drawn into frame, which
        // is downscaled by Glide to at most 600×600.
        layoutId = bookEntity.getBand().get(position).getId();

        Glide.with(this)
                .load(bookEntity.getBand().get(position).getMask())
                .override(600, 600)
                .into(frame);

        // The custom view pulls slot geometry, slot and text views, and the frame size from this
        // adapter, then hands the built views back through resultView and resultTextView.
        photoBookCustomImageView.setPhotoBookCustomImageViewAdapter(new PhotoBookCustomImageView.PhotoBookCustomImageViewAdapter() {
            @Override
            public PhotoBookCustomImageView.PhotoInfoData getPhotoInfoData() {

                PhotoBookCustomImageView.PhotoInfoData photoInfoData = new PhotoBookCustomImageView.PhotoInfoData();
                ArrayList<PhotoBookCustomImageView.PhotoPositionInfo> photoInfo = new ArrayList<PhotoBookCustomImageView.PhotoPositionInfo>();
                // One PhotoPositionInfo, one OriginImageInfo and one ImageInfo are built per image
                // entity in the same loop, so index i names the same slot in all three lists.
                List<PhotoBookModel.BookEntity.Entity.BandEntity.ImagesEntity> imagesEntities = bookEntity.getBand().get(position).getImages();

                if (imagesEntities != null) {
                    originImageInfoList = new ArrayList<>();
                    imageInfoList = new ArrayList<>();
                    for (PhotoBookModel.BookEntity.Entity.BandEntity.ImagesEntity imagesEntity : imagesEntities) {
                        PhotoBookCustomImageView.PhotoPositionInfo photoPositionInfo = new PhotoBookCustomImageView.PhotoPositionInfo();
                        photoPositionInfo.id = bookEntity.getBand().get(PhotoBookEditActivity.this.position).getId();
                        photoPositionInfo.only_id = imagesEntity.getOnly_id();
                        photoPositionInfo.photoUrl = imagesEntity.getPhotoUrl();//url
                        photoPositionInfo.x = imagesEntity.getX();
                        photoPositionInfo.y = imagesEntity.getY();
                        photoPositionInfo.width = imagesEntity.getWidth();
                        photoPositionInfo.height = imagesEntity.getHeight();

                        HClipZoomImageView.OriginImageInfo originImageInfo = new HClipZoomImageView.OriginImageInfo();
                        originImageInfo.setPath(imagesEntity.getPhotoUrl());// url
                        originImageInfo.setOnly_id(imagesEntity.getOnly_id());
                        // inJustDecodeBounds reads only the image header, so the size is found
                        // without allocating pixels; on a decode failure outWidth and outHeight
                        // are -1.
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(imagesEntity.getPhotoUrl(), opts);
                        originImageInfo.setOriginWidht(opts.outWidth);
                        originImageInfo.setOriginHeight(opts.outHeight);
                        // Rotation comes from the file's orientation metadata, so the sizes can be
                        // turned into display orientation below.
                        originImageInfo.setRotate(ImageViewOrientationUtil.imageAngle(imagesEntity.getPhotoUrl()));

                        // For a quarter turn the stored size is transposed, so a 4000×3000 file
                        // tagged 90° is recorded as 3000 wide and 4000 high, matching how it is
                        // shown.
                        if (originImageInfo.getRotate() == 270 || originImageInfo.getRotate() == 90) {
                            int xoWitch = originImageInfo.getOriginWidht();
                            int yoHeight = originImageInfo.getOriginHeight();
                            originImageInfo.setOriginWidht(yoHeight);
                            originImageInfo.setOriginHeight(xoWitch);

                        }
                        originImageInfoList.add(originImageInfo);


                        // ImageInfo copies the already swapped size and the rotation, so clips()
                        // scales against the displayed orientation.
                        HClipZoomImageView.ImageInfo imageInfo = new HClipZoomImageView.ImageInfo();
                        imageInfo.setOriginPath(originImageInfo.getPath());
                        imageInfo.setOriginImageWidth(originImageInfo.getOriginWidht());
                        imageInfo.setOriginImageHeight(originImageInfo.getOriginHeight());
                        imageInfo.setOnly_id(originImageInfo.getOnly_id());
                        imageInfo.setRotate(originImageInfo.getRotate());
                        imageInfoList.add(imageInfo);


                        photoInfo.add(photoPositionInfo);
                    }
                    // The text entity is attached only when the page has images; a page without
                    // images yields null data and no text.
                    photoInfoData.photoPositionInfo = photoInfo;
                    photoInfoData.textEntity = bookEntity.getBand().get(position).getText();
                } else {
                    photoInfoData = null;
                }
                return photoInfoData;
            }

            // Recycles the given view when possible. The container is tagged with the slot's
            // only_id, and later clicks, rotations and replacements find the slot by that tag.
            @Override
            public View getView(View view, int position, List<PhotoBookCustomImageView.PhotoPositionInfo> photoPositionInfoList) {

                if (view == null) {
                    view = View.inflate(PhotoBookEditActivity.this, R.layout.photobook_item_content_preview, null);
                }
                ClipImageView photo = (ClipImageView) view.findViewById(R.id.photo);
                view.setTag(photoPositionInfoList.get(position).only_id);

                Glide.with(PhotoBookEditActivity.this)
                        .load(photoPositionInfoList.get(position).photoUrl)
                        .into(photo);

                return view;
            }

            // Called with the built slot views. Each one gets the shared click listener, a hidden
            // layer and touch disabled, so nothing can be panned until a slot is selected.
            @Override
            public void resultView(List<View> resultview) {

                if (resultview != null && resultview.size() != 0) {
                    PhotoBookEditActivity.this.resultview = resultview;
                    for (View view : resultview) {
                        view.setOnClickListener(onClickListener);
                        ClipImageView clipImageView = (ClipImageView) view.findViewById(R.id.photo);
                        ImageView layer = (ImageView) view.findViewById(R.id.layer);
                        layer.setVisibility(View.GONE);
                        clipImageView.setTouch(false);

                    }
                    // A single slot is selected at once; with several slots, rotate and replace
                    // stay disabled until onClickListener enables them.
                    if (resultview.size() == 1) {
                        resultview.get(0).performClick();// 如果只有一张图片，让它默认被点击到
                    } else {
                        rl_rotate_bt.setBackgroundResource(R.mipmap.no_select);
                        rl_rotate_bt.setEnabled(false);
                        rl_replace_bt.setBackgroundResource(R.mipmap.no_select);
                        rl_replace_bt.setEnabled(false);
                    }

                }
            }

            @Override
            public void resultTextView(View resultview) {
                // The text view gets singleClick instead of a click listener, so a tap opens the
                // editor while a drag does not.
                bookText = resultview;
                if (bookText != null) {
                    bookText.setOnTouchListener(singleClick);
                }
            }

            // When the band has text, it is shown with its colour and a pixel size scaled to the
            // view, for example font_size 40 at zoom 0.5 gives 20 px. Otherwise the text is hidden
            // and the placeholder image is shown.
            @Override
            public View getTxt(View view, BookText textEntity) {
                if (view == null) {
                    view = View.inflate(PhotoBookEditActivity.this, R.layout.photobook_item_text, null);
                }

                TextView textView = (TextView) view.findViewById(R.id.book_text);
                ImageView layer = (ImageView) view.findViewById(R.id.layer);

                if (bookEntity.getBand().get(position).getText().getCharacter() != null) {
                    textView.setText(bookEntity.getBand().get(position).getText().getCharacter());
                    textView.setTextColor(Color.parseColor(bookEntity.getBand().get(position).getText().getColor()));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (bookEntity.getBand().get(position).getText().getFont_size() * photoBookCustomImageView.getZoomScale()));
                    layer.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.GONE);
                    layer.setVisibility(View.VISIBLE);

                    Glide.with(PhotoBookEditActivity.this)
                            .load(textEntity.getPlaceholder().getUrl())
                            .into(layer);
                }
                return view;
            }

            // The frame the custom view lays out in uses the book's own width and height.
            @Override
            public PhotoBookCustomImageView.FloatFrameParameter getFloatFrameParameter() {

                PhotoBookCustomImageView.FloatFrameParameter floatFrameParameter = new PhotoBookCustomImageView.FloatFrameParameter(bookEntity.getWidth(), bookEntity.getHeight());
                return floatFrameParameter;
            }
        });


    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void myOnStart() {
    }

    /**
     * Forwards an event only when a slot is selected; touches before that are dropped.
     */
    public void setTouchClipImageView(View v, final MotionEvent event) {//设置touch的imageveiw
        if (touchView != null) {
            touchView.setOnTouch(v, event);
        }
    }

    /**
     * Toolbar right button, labelled "完成" in getTitleStyle; it starts clipping and finishing.
     */
    @Override
    public void onRightClick(View view) {
        clips(COMPLETE_TYPE);
    }

    /**
     * Crops on a new thread so bitmap work and file writes stay off the UI thread. The outcome
     * always reaches the activity through handler, never directly.
     */
    private void clips(final int type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<HClipZoomImageView.ImageInfo> resultImageInfo = new ArrayList<HClipZoomImageView.ImageInfo>();
                if (resultview != null)
                for (View resultView : resultview) {

                    ClipImageView clipImageView = (ClipImageView) resultView.findViewById(R.id.photo);

                    // Only slots marked by rotate, replace or the view itself are clipped;
                    // unchanged slots are absent from the result list.
                    if (clipImageView.isChange) {
                        for (HClipZoomImageView.ImageInfo imageInfo : imageInfoList) {
                            if (imageInfo.getOnly_id().equals(resultView.getTag())) {
                                HClipZoomImageView.OutImageInfo outImageInfo = clipImageView.clip();
                                // The scale maps the clip's displayed size to the original image.
                                // With an original width of 3000 and an out width of 600 the scale
                                // is 5, so oriX 100 becomes outX 500 and the other fields scale
                                // the same way.
                                outImageInfo.setOriginToZoomScale((float) imageInfo.getOriginImageWidth() / (float) outImageInfo.getOutWidth());
                                outImageInfo.setOutX((int) (outImageInfo.getOriX() * outImageInfo.getOriginToZoomScale()));
                                outImageInfo.setOutY((int) (outImageInfo.getOriY() * outImageInfo.getOriginToZoomScale()));
                                outImageInfo.setOutWidth((int) (outImageInfo.getOriWidth() * outImageInfo.getOriginToZoomScale()));
                                outImageInfo.setOutheight((int) (outImageInfo.getOriHeight() * outImageInfo.getOriginToZoomScale()));
                                imageInfo.setOutImageInfo(outImageInfo);
                                // After scaling, the crop rectangle is turned into the coordinates
                                // of the unrotated file using the slot's rotation.
                                coordConversion(imageInfo);
                                String path = null;
                                try {
                                    // The crop is saved under a timestamp name. If saving throws,
                                    // path stays null and a null cache path is stored.
                                    path = saveImplement.save(imageInfo.getOutImageInfo().getBitmap(), System.currentTimeMillis() + "", PhotoBookEditActivity.this);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // The bitmap is recycled and cleared once saved, so the result
                                // list carries only a file path and not pixels.
                                imageInfo.getOutImageInfo().getBitmap().recycle();
                                imageInfo.getOutImageInfo().setBitmap(null);
                                imageInfo.getOutImageInfo().setCachePath(path);
                                resultImageInfo.add(imageInfo);

                            }
                        }
                    }
                }

                // The type picks the message: the finish path sends the clip list, the replace
                // path sends nothing extra.
                if (type == COMPLETE_TYPE) {
                    Message message = new Message();
                    message.what = HANDLER_MSG_COMPLETE;
                    message.obj = resultImageInfo;
                    handler.sendMessage(message);
                } else if (type == REPLACE_TYPE) {
                    Message message = new Message();
                    message.what = HANDLER_MSG_REPLACE;
                    handler.sendMessage(message);
                }
            }
        }).start();

    }

    /**
     * Feeds the scaled crop rectangle and the original size to TranslateCoordinate with the slot's
     * rotation, then overwrites the out rectangle with the translated values.
     */
    private void coordConversion(HClipZoomImageView.ImageInfo imageInfo) {
        TranslateCoordinate.TranslateDate translateDate = new TranslateCoordinate.TranslateDate();
        translateDate.setiX(imageInfo.getOutImageInfo().getOutX());
        translateDate.setiY(imageInfo.getOutImageInfo().getOutY());
        translateDate.setiH(imageInfo.getOutImageInfo().getOutheight());
        translateDate.setiW(imageInfo.getOutImageInfo().getOutWidth());
        translateDate.setInputOriginH(imageInfo.getOriginImageHeight());
        translateDate.setInputOriginW(imageInfo.getOriginImageWidth());
        TranslateCoordinate.TranslateResult translateResult = null;
        try {

            translateResult = TranslateCoordinate.Translate(translateDate, (int) imageInfo.getRotate());

        } catch (Exception e) {
            e.printStackTrace();
        }
        imageInfo.getOutImageInfo().setOutX(translateResult.getnX());
        imageInfo.getOutImageInfo().setOutY(translateResult.getnY());
        imageInfo.getOutImageInfo().setOutWidth(translateResult.getnW());
        imageInfo.getOutImageInfo().setOutheight(translateResult.getnH());
    }

    /**
     * Applies a photo returned by the picker to the selected slot, mirroring the data built in
     * getPhotoInfoData for the new file.
     */
    @Override
    protected void myOnActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
            int position = data.getIntExtra(REPLACE_PHOTO, -1);
            ArrayList<Photo> selectList = data.getParcelableArrayListExtra(SELECT_PHOTO_LIST);

            // The returned list becomes both editedPhoto and mPhotos, and the replacement photo is
            // taken from it at the REPLACE_PHOTO index.
            editedPhoto = selectList;
            mPhotos = selectList;
            Photo photo = editedPhoto.get(position);
            String editedUrl = photo.getPath();
            List<PhotoBookCustomImageView.PhotoPositionInfo> photoPositionInfo = photoBookCustomImageView.getmPhotoInfoData().photoPositionInfo;
            List<View> imageViewList = photoBookCustomImageView.getImageView();

            // The container whose tag holds the old id is retagged with the new id and flagged as
            // changed, so clips() will crop it.
            String orid = (String) touchView.getTag();
            for (int i = 0; i < imageViewList.size(); i++) {
                if (orid.equals(imageViewList.get(i).getTag())) {
                    imageViewList.get(i).setTag(photo.getOnly_id());
                    ClipImageView clipImageView = (ClipImageView) imageViewList.get(i).findViewById(R.id.photo);
                    clipImageView.isChange = true;
                }
            }

            // The slot index found in the view's position list is used to index
            // originImageInfoList and imageInfoList, which works because all three lists were
            // filled in the same order.
            for (int i = 0; i < photoPositionInfo.size(); i++) {
                if (photoPositionInfo.get(i).only_id.equals(touchView.getTag())) {
                    // touchView is retagged inside the loop, so later iterations compare against
                    // the new id and the slot is updated only once.
                    touchView.setTag(photo.getOnly_id());
                    photoPositionInfo.get(i).only_id = photo.getOnly_id();
                    photoPositionInfo.get(i).photoUrl = photo.getPath();

                    originImageInfoList.get(i).setOnly_id(photo.getOnly_id());
                    originImageInfoList.get(i).setPath(photo.getPath());
                    // The new file's size and orientation are read exactly as in getPhotoInfoData,
                    // including the width/height swap for 90° and 270°.
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(photo.getPath(), opts);
                    originImageInfoList.get(i).setOriginWidht(opts.outWidth);
                    originImageInfoList.get(i).setOriginHeight(opts.outHeight);
                    originImageInfoList.get(i).setRotate(ImageViewOrientationUtil.imageAngle(photo.getPath()));

                    if (originImageInfoList.get(i).getRotate() == 270 || originImageInfoList.get(i).getRotate() == 90) {
                        int xoWitch = originImageInfoList.get(i).getOriginWidht();
                        int yoHeight = originImageInfoList.get(i).getOriginHeight();
                        originImageInfoList.get(i).setOriginWidht(yoHeight);
                        originImageInfoList.get(i).setOriginHeight(xoWitch);
                    }

                    HClipZoomImageView.OriginImageInfo sss = originImageInfoList.get(i);

                    imageInfoList.get(i).setOnly_id(photo.getOnly_id());
                    imageInfoList.get(i).setOriginPath(sss.getPath());
                    imageInfoList.get(i).setOriginImageWidth(sss.getOriginWidht());
                    imageInfoList.get(i).setOriginImageHeight(sss.getOriginHeight());
                    imageInfoList.get(i).setRotate(sss.getRotate());
                    // The replacement starts with no user rotation, so the next rotate click gives
                    // 90°.
                    rotatePosition = 0;

                }
            }

            Glide.with(context)
                    .load(editedUrl)
                    .into(touchView);

        }
    }

    /**
     * The replace button needs a selected slot with a non-empty tag, then opens the picker with
     * the slot's original path, the current selection and the product's limits.
     */
    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.rl_replace_bt:
                // 跳转到选取照片
                if (touchView == null) {
                    ToastUtil.show("请选择要编辑的照片");
                    return;
                }
                if (TextUtils.isEmpty(String.valueOf(touchView.getTag()))) {
                    ToastUtil.show("请选择替换的照片");
                    return;
                }
                String url = null;
                for (HClipZoomImageView.OriginImageInfo originImageInfo : originImageInfoList) {
                    if (originImageInfo.getOnly_id().equals(touchView.getTag())) {
                        url = originImageInfo.getPath();
                    }
                }
                Intent intent = new Intent(this, PhotoPickerActivity.class);
                intent.putExtra(PhotoBookActivity.REPLACE_PHOTO_ID, String.valueOf(touchView.getTag()));
                intent.putExtra(PhotoBookActivity.PHOTOBOOK_LAYOUT_ID, layoutId);
                intent.putExtra(PhotoBookActivity.PHOTOBOOK_TEXT, coverText);
                intent.putExtra(PhotoBookEditActivity.REPLACE_PHOTO, url);
                intent.putExtra(PhotoBookEditActivity.REPLACE_TAG, PHOTOBOOK_REPLACE_TAG);
                intent.putExtra("select_photos", mPhotos);
                intent.putExtra("extra_photo_product_bean", product);
                // quantity_limit is parsed with Integer.parseInt, so it must be a decimal integer
                // string.
                intent.putExtra("max_count", Integer.parseInt(product.getQuantity_limit()));
                startActivityForResult(intent, REQUEST_CODE);


                break;
        }

    }

    /**
     * Sets the title to the page's index name and the right button text, then returns the title
     * style constant 1.
     */
    @Override
    public int getTitleStyle() {
        toolbarTitleManager.changeTitleInfo(2, bookEntity.getBand().get(position).getIndexName() + "", R.drawable.sel_tv_right_bg_selecter, "完成");
        return 1;
    }

    /**
     * Builds a full-screen focusable popup for editing the page text, capped at maxText
     * characters, and shows it at the top of the window.
     */
    private void initWriteTextPop(final int maxText, View view) {
        View mView = View.inflate(PhotoBookEditActivity.this, R.layout.write_text_pop, null);

        final PopupWindow mPopup = new PopupWindow(mView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);

        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        mPopup.setOutsideTouchable(true);
        // A background drawable is set so that outside touches can dismiss the popup.
        mPopup.setBackgroundDrawable(new BitmapDrawable());

        LinearLayout layout = (LinearLayout) mView.findViewById(R.id.warn_most_textsize);
        final EditText writetext = (EditText) mView.findViewById(R.id.write_text);

        // LengthFilter stops typing beyond maxText, so the upper bound in the OK check is already
        // enforced while typing.
        writetext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxText)});

        writetext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        TextView mLayout = (TextView) mView.findViewById(R.id.hollowview_toptext_show);
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mLayout.getLayoutParams();
        mParams.height = SizeUtil.dp2px(120);
        mLayout.setLayoutParams(mParams);

        TextView tv_max_text = (TextView) mView.findViewById(R.id.tv_max_text);
        tv_max_text.setText("最多输入" + maxText + "个字");
        Drawable mDrawable;
        TextView view_ok = (TextView) mView.findViewById(R.id.inputtext_ok);
        view_ok.setTypeface(MyApp.Instance().tf_lantingdahei);
        mDrawable = this.getResources().getDrawable(R.mipmap.hollowtext_ok);
        mDrawable.setBounds(0, 0, SizeUtil.dp2px(25), SizeUtil.dp2px(20));//第一0是距左边距离,第二0是距上边距离,后两个分别是宽高
        view_ok.setCompoundDrawables(mDrawable, null, null, null);//只放左边
        view_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String text = writetext.getText().toString();
                // Accepts only 2..maxText characters. With maxText 8, "ab" is saved, while a
                // single character is rejected with the same limit toast.
                if (text.length() > 1 && text.length() <= maxText) {
                    // Accepted text goes into the band entity, onto the visible text view and into
                    // coverText, which the results carry back.
                    bookEntity.getBand().get(position).getText().setCharacter(text);
                    TextView textView = (TextView) bookText.findViewById(R.id.book_text);

                    ImageView layer = (ImageView) bookText.findViewById(R.id.layer);
                    layer.setVisibility(View.GONE);
                    textView.setText(text);
                    coverText = text;
                    mPopup.dismiss();
                } else {
                    ToastUtil.show("最多输入" + maxText + "个字");
                }
            }

        });

        TextView view_cancle = (TextView) mView.findViewById(R.id.inputtext_cancle);
        view_cancle.setTypeface(MyApp.Instance().tf_lantingdahei);
        mDrawable = this.getResources().getDrawable(R.mipmap.hollowtext_cancle);
        mDrawable.setBounds(0, 0, SizeUtil.dp2px(20), SizeUtil.dp2px(20));//第一0是距左边距离,第二0是距上边距离,后两个分别是宽高
        view_cancle.setCompoundDrawables(mDrawable, null, null, null);//只放左边
        view_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopup.dismiss();
            }
        });

        // An empty click listener makes the popup content absorb taps, so they do not reach views
        // behind it.
        mView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        mPopup.showAtLocation(view.getRootView(), Gravity.TOP, 0, 0);
    }

    /**
     * Shared handler for slot and text taps. A tap on the text view opens the editor with the
     * band's limit; any other view becomes the selected slot.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (bookText != null && v.equals(bookText)) {

                initWriteTextPop(bookEntity.getBand().get(position).getText().getLimit(), v);
            } else {

                // Buttons disabled in resultView are re-enabled on the first selection when there
                // are several slots.
                if (resultview.size() > 1) {
                    rl_rotate_bt.setBackgroundResource(R.drawable.photobook_replace_button);
                    rl_rotate_bt.setEnabled(true);
                    rl_replace_bt.setBackgroundResource(R.drawable.photobook_replace_button);
                    rl_replace_bt.setEnabled(true);
                }
                HLLog.d(PhotoBookEditActivity.class, "测试测试点击效果");
                ImageView layer = (ImageView) v.findViewById(R.id.layer);
                layer.setVisibility(View.GONE);
                ClipImageView clipImageView = (ClipImageView) v.findViewById(R.id.photo);
                clipImageView.setTouch(true);
                // The container's tag is copied onto the ClipImageView, so rotate, replace and the
                // result handler can read the slot id from touchView.
                clipImageView.setTag(v.getTag());
                touchView = clipImageView;
                // The other slots get their layer shown and touch disabled, and their click
                // listener is swapped for singleClick, which tells taps from drags before
                // selecting.
                for (View view2 : resultview) {
                    if (!view2.equals(v)) {
                        view2.setOnClickListener(null);
                        view2.setOnTouchListener(singleClick);
                        ImageView layer2 = (ImageView) view2.findViewById(R.id.layer);
                        layer2.setVisibility(View.VISIBLE);
                        ClipImageView clipImageView2 = (ClipImageView) view2.findViewById(R.id.photo);
                        clipImageView2.setTouch(false);

                    }
                }

            }
        }
    };
    /**
     * Sends multi-finger events straight to the selected slot. For a single finger it tracks how
     * far the finger moves from the first down, so a tap selects and a drag pans.
     */
    View.OnTouchListener singleClick = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getPointerCount();
            if (action > 1) {

                setTouchClipImageView(v, event);

            } else if (action == 1) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // Only the first down is recorded; the -1 guard keeps the start point
                        // until a finger-up resets it.
                        if (mDownInScreenX == -1) {
                            mDownInScreenX = (int) event.getRawX();
                            mDownInScreenY = (int) event.getRawY();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A finger-up without a drag is treated as a click and is not forwarded;
                        // the down state is cleared either way.
                        if (!isMove) {
                            onClickListener.onClick(v);
                            mDownInScreenX = -1;
                            mDownInScreenY = -1;
                            isMove = false;
                            return true;
                        } else {
                            mDownInScreenX = -1;
                            mDownInScreenY = -1;
                            isMove = false;
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Movement over 30 px on either axis counts as a drag and is forwarded.
                        // From a down at (100,200), a move to (120,215) is swallowed, while
                        // (140,200) marks a drag.
                        if (Math.abs(event.getRawX() - mDownInScreenX) > 30 || Math.abs(event.getRawY() - mDownInScreenY) > 30) {

                            isMove = true;

                        } else {
                            isMove = false;
                            return true;
                        }
                        break;
                }
                setTouchClipImageView(v, event);
            }
            return true;
        }
    };

    /**
     * Doubles the sample while half the size, halved again each step, stays above target. For
     * origin 4000 and target 900, out goes 2000→1000→500, giving sample 4.
     */
    private static int findBestSample(int origin, int target) {
        int sample = 1;
        int out = origin / 2;
        while (out > target) {
            sample *= 2;
            out /= 2;
        }
        return sample;
    }


    /**
     * 继承BitmapTransformation，实现旋转变换
     */
    public static class RotateTransformation extends BitmapTransformation {

        /**
         * Angle in degrees that the Matrix rotates by; it also forms part of the cache id.
         */
        private float rotateRotationAngle = 0f;

        public RotateTransformation(Context context, float rotateRotationAngle) {
            super(context);
            this.rotateRotationAngle = rotateRotationAngle;
        }

        /**
         * Rotates the whole source bitmap about its origin with filtering; outWidth and outHeight
         * are not used, so the result keeps the source size, transposed for 90° and 270°.
         */
        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {

            Matrix matrix = new Matrix();

            matrix.postRotate(rotateRotationAngle);
            Bitmap rotateBitmap = Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
            return rotateBitmap;
        }

        /**
         * The id includes the angle, so Glide does not reuse a bitmap rotated by a different
         * angle.
         */
        @Override
        public String getId() {
            return "rotate" + rotateRotationAngle;
        }
    }
}
