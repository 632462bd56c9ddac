/*
 * Builds the photo book preview from the photos and product passed in the launching intent. The
 * product's layout code picks one template entity out of cached JSON. A background thread then
 * walks that template's bands, names each band, gives each photo a band id and slot index, and
 * starts a ClipCoord crop for photos without ImageInfo. Crop results return through onImageInfo,
 * and when the walk ends PhotoBookAdapter is installed on the UI thread. The edit screen's results
 * arrive in myOnActivityResult, which either returns the photos to the picker for a replacement or
 * reapplies the edits and rebuilds the adapter, and the toolbar's right button puts the book into
 * the shopping cart.
 */
package com.bravovex.print.ui.photobook;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bravovex.common.my_weiget.LoadingProgress;
import com.bravovex.photopicker.PhotoPickerActivity;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.base.ToolbarTitleBaseAppCompatActivity;
import com.bravovex.print.bean.photobook.BookTemplate;
import com.bravovex.print.bean.photobook.PhotoBookModel;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.manager.controller.HiDataManCon;
import com.bravovex.print.ui.main.MainActivity;
import com.bravovex.print.ui.main.frag.ShoppingCarDbManager;
import com.bravovex.print.ui.preview_photos.ImageInfoToRect;
import com.bravovex.print.ui.preview_photos.ShoppingCarIcing;
import com.bravovex.print.util.SizeUtil;
import com.bravovex.print.util.ToastUtil;
import com.image.clipimage.HClipZoomImageView;

import evrenor.ClipCoord;
import evrenor.clip_interface.ExtractImageInfoListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 类描述：  照片书首页预览类
 */
public class PhotoBookActivity extends
        ToolbarTitleBaseAppCompatActivity implements ExtractImageInfoListener<Photo> {
    public static final String TAG = "PhotoBookActivity";
    /**
     * Checked together with the two result codes below in myOnActivityResult; the string constants
     * after them are the intent extra keys that method reads.
     */
    public static int REQUEST_CODE = 1; // 照片替换编辑之后的返回请求code
    public static int REPLACE_RESULT_CODE = 1000023; // 点击单图的照片的result code
    public static int COMPLATE_RESULT_CODE = 1000024; // 完成后回调的 code
    public static String COMPLATE_RESULT_DATA = "complate_result_data"; // 完成后回调的返回字段
    public static String REPLACE_PHOTO_ID = "replace_photo_id"; // 待替换的图片的id
    public static String PHOTOBOOK_LAYOUT_ID = "photobook_layout_id"; // 文字所在band 的 id
    public static String PHOTOBOOK_TEXT = "photobook_text"; // 文字
    public static String PHOTOBOOK_EDITEDPHOTO = "photobook_editedphoto"; // 编辑后的照片列表
    private PhotoBookAdapter mAdapter;
    private BookTemplate bookbean;
    private FrameLayout photobook_relat;
    private RecyclerView mRecyclerView;
    /**
     * When false, dispatchTouchEvent swallows every touch on the screen.
     */
    public boolean iscantouch = true;
    private int[] type_ids = {
            1, 11, 12, 6
    };
    private BitmapFactory.Options opts;
    private boolean isvertical;
    private Random ra = new Random();
    private GridLayoutManager layoutManager;
    private String photoBookType = null;
    /**
     * Grows linearly with MyApp.s_w at 300/720/420 per unit, so an s_w of 720 gives about 0.714
     * and 1080 about 1.071.
     */
    public static final double scale = 300.0F * MyApp.s_w / 720.0F / 420.0F;
    private Product product;
    /**
     * Template entity chosen in initView; kept so myOnActivityResult can reassign slots and set
     * band text on the same object the adapter holds.
     */
    PhotoBookModel.BookEntity.Entity finalBookPhotoInfo;
    /**
     * 是否来自购物车
     */
    private boolean isFromCar = false;
    public static final String IS_FROM_CAR = "IS_FROM_CAR";

    /**
     * Parses the asset on first call and caches it in bookbean; initView parses it again
     * unconditionally and overwrites that cache.
     */
    public BookTemplate getBookbean() {
        if (bookbean == null) {
            bookbean = new Gson().fromJson(getJson(this, "json/book_photo.json"), BookTemplate.class);
        }
        return bookbean;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true marks the event as consumed, so no child view receives it.
        if (!iscantouch) return true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void setListener() {
    }

    private ArrayList<Photo> mPhotos;

    @Override
    protected void initView() {
        // Empties Glide's in-memory cache before the preview starts loading its images.
        Glide.get(getApplicationContext()).clearMemory();
        mPhotos = this.getIntent().getParcelableArrayListExtra(
                "select_photos");
        isFromCar = this.getIntent().getBooleanExtra(IS_FROM_CAR, false);
        product = this.getIntent().getParcelableExtra("extra_photo_product_bean");
        // With no photos, the screen is left without a template or adapter.
        if(mPhotos == null || mPhotos.size() == 0){
            ToastUtil.show("请选择照片");
            return;
        }
        LoadingProgress.show(this, "");
        bookbean = new Gson().fromJson(getJson(this, "json/book_photo.json"), BookTemplate.class);
        // Only the codes tested below are accepted: any other non-null value throws, and a null
        // layout leaves bookPhotoInfo null.
        photoBookType = product.getLayout();//'ss','sh','bs','bh','zs','zb'


        //获取分类的json数据
        String bookreadjson = HiDataManCon.getInstance(MyApp.mContext).readUsFileCacheDataInCurThread("sysinfo_os_value");
        Gson gson = new Gson();
        final PhotoBookModel bookmodel = gson.fromJson(bookreadjson, PhotoBookModel.class);

        bookmodel.getBook();
        PhotoBookModel.BookEntity.Entity bookPhotoInfo = null;
        if (photoBookType != null) {
            PhotoBookModel.BookEntity bookEntity = bookmodel.getBook();
            if (photoBookType.equals("ss") && bookEntity != null) {
                bookPhotoInfo = bookEntity.getSsX();
            } else if (photoBookType.equals("sh")) {
                bookPhotoInfo = bookEntity.getSh();
            } else if (photoBookType.equals("bs")) {
                bookPhotoInfo = bookEntity.getBs();
            } else if (photoBookType.equals("bh")) {
                bookPhotoInfo = bookEntity.getBh();
            } else if (photoBookType.equals("zs")) {
                bookPhotoInfo = bookEntity.getZs();
            } else if (photoBookType.equals("zb")) {
                bookPhotoInfo = bookEntity.getZb();
            } else {
                throw new RuntimeException("PhotoBook Type error");
            }
        }

        mView = (ViewGroup) View.inflate(this, R.layout.activity_photobook, null);
        photobook_relat = (FrameLayout) mView.findViewById(R.id.photobook_relat);
        photobook_relat.setMinimumHeight(MyApp.s_h - MyApp.s_s - SizeUtil.dp2px(53));
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.photobook_recycler);

        // Setup RecyclerView
        layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        // 跨列
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items 0, 3, 6 and so on span both columns and the rest take one column each,
                // giving a full-width row followed by a two-item row.
                return position % 3 == 0 ? 2 : 1;
            }
        });
        mAdapter = new PhotoBookAdapter(this, mPhotos, product);
        mAdapter.setFromCar(isFromCar);
        // One ClipCoord serves every crop; this activity is its listener, so each result reaches
        // onImageInfo along with the Photo it was started for.
        final ClipCoord<Photo> clip = new ClipCoord<>(this);
        clip.enabledNarrowEdgeAlignment(false);
        clip.setExtractImageInfoListener(this);

        // Copied into a final local so the anonymous Thread can read it, and into the field for
        // later use in myOnActivityResult.
        final PhotoBookModel.BookEntity.Entity finalBookPhotoInfo = bookPhotoInfo;
        this.finalBookPhotoInfo = finalBookPhotoInfo;
        new Thread() {
            // Index of the next photo to place; it runs across all bands, while bignumber restarts
            // at 0 in each band.
            int position = 0;

            public void run() {
                int photoindex = 1;
                for (int i = 0; i < finalBookPhotoInfo.getBand().size(); i++) {
                    int bignumber = 0;
                    // The first three bands get fixed cover names and later bands are numbered
                    // from 1, so band 3 becomes "P1" and band 4 "P2".
                    if (i == 0) {
                        finalBookPhotoInfo.getBand().get(i).setIndexName("封面");
                    } else if (i == 1) {
                        finalBookPhotoInfo.getBand().get(i).setIndexName("封底");
                    } else if (i == 2) {
                        finalBookPhotoInfo.getBand().get(i).setIndexName("封二");
                    } else {
                        finalBookPhotoInfo.getBand().get(i).setIndexName("P" + photoindex);
                        photoindex++;
                    }
                    List<PhotoBookModel.BookEntity.Entity.BandEntity.ImagesEntity> imagesEntities = finalBookPhotoInfo.getBand().get(i).getImages();
                    for (PhotoBookModel.BookEntity.Entity.BandEntity.ImagesEntity imagesEntity : imagesEntities) {
                        // Photos fill template slots in order. When the current photo already has
                        // ImageInfo, its clip is kept and it still takes the slot. bignumber still
                        // counts every slot in the band. Slots beyond the last photo stay empty.
                        if (position < mPhotos.size() && mPhotos.get(position).getImageInfo() == null) {

                            mPhotos.get(position).setLayout_id(finalBookPhotoInfo.getBand().get(i).getId());
                            mPhotos.get(position).setPhotoBookIndex(bignumber);

                            // Sets the crop frame to this slot's width and height before the crop
                            // starts, so the crop matches the slot it fills.
                            clip.setFrameModel(imagesEntity.getWidth(), imagesEntity.getHeight());
                            //图片处理

                            clip.StartClip(mPhotos.get(position).getPath(),
                                    mPhotos.get(position).getCachePath(), null,
                                    true, mPhotos.get(position));

                        }
                        // Example: bands with 1, 1 and 2 slots place photo 0 in band 0 slot 0,
                        // photo 1 in band 1 slot 0, and photos 2 and 3 in band 2 slots 0 and 1.
                        position++;
                        bignumber++;
                    }
                }
                // Views may only be touched on the UI thread, so the adapter is set and the
                // progress dialog closed through runOnUiThread once the walk ends.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 设置RecyclerView adapter
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.setBookEntity(finalBookPhotoInfo);
                        LoadingProgress.dismiss();
                    }
                });

            }
        }.start();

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
    protected void myOnActivityResult(int requestCode, int resultCode,
                                      Intent data) {
        if (requestCode == REQUEST_CODE) {

            if (resultCode ==  REPLACE_RESULT_CODE) {

                // The loop does not stop at a match, so the last photo with this id wins; with no
                // match curPhotoPosition stays 0 and replacePhoto keeps its earlier value.
                String replaceid = data.getStringExtra(REPLACE_PHOTO_ID);
                int curPhotoPosition = 0;
                int count = mPhotos.size();
                for (int i = 0; i < count; i++) {
                    if (mPhotos.get(i).getOnly_id().equals(replaceid)) {
                        replacePhoto = mPhotos.get(i);
                        curPhotoPosition = i;
                    }
                }
                // The photo leaves the list and its old index goes back with the remaining photos,
                // so the picker knows where the replacement belongs.
                mPhotos.remove(replacePhoto);
                Intent mIntent = new Intent();
                mIntent.putExtra("select_photos", mPhotos);
                mIntent.putExtra("IMAGEURL_KEY_POSITION", curPhotoPosition); // 为所替换的照片所在位置
                setResult(PhotoPickerActivity.RESULTCODE_PHOTO_PICKER_REMOVE_REPLACE, mIntent);
                finish();
            } else if (resultCode == COMPLATE_RESULT_CODE) {
                // 获取返回的照片对象集合
                ArrayList<HClipZoomImageView.ImageInfo> imageInfos = data.getParcelableArrayListExtra(PhotoBookActivity.COMPLATE_RESULT_DATA);
                // 更新列表
                mPhotos = data.getParcelableArrayListExtra(PHOTOBOOK_EDITEDPHOTO);
                // 重新编排每阵图所在层级以及每张图在层级中的位置



                int position = 0;

                // As in initView, every photo is reassigned a band and slot in order, whether or
                // not it has ImageInfo. Slots beyond the last photo stay empty.
                for (int i = 0; i < finalBookPhotoInfo.getBand().size(); i++) {
                    int bignumber = 0;
                    List<PhotoBookModel.BookEntity.Entity.BandEntity.ImagesEntity> imagesEntities = finalBookPhotoInfo.getBand().get(i).getImages();
                    for (PhotoBookModel.BookEntity.Entity.BandEntity.ImagesEntity imagesEntity : imagesEntities) {
                        // This ends only the inner loop; each later band also stops at once,
                        // leaving its slots unfilled.
                        if (position >= mPhotos.size()) break;

                        mPhotos.get(position).setLayout_id(finalBookPhotoInfo.getBand().get(i).getId());
                        mPhotos.get(position).setPhotoBookIndex(bignumber);
                        position++;
                        bignumber++;
                    }
                }
                String text = data.getStringExtra(PHOTOBOOK_TEXT);
                int layout_id = data.getIntExtra(PHOTOBOOK_LAYOUT_ID , -1);
                int count = imageInfos.size();
                int selectCount = mPhotos.size();

                // Each photo is matched to an edited ImageInfo by only_id, and a matched photo
                // takes that entry's origin path, crop, cache path, rotation and rect.
                for (int j = 0; j < selectCount; j++) {
                    for (int i = 0; i < count; i++) {
                        if (imageInfos.get(i).getOnly_id().equals(mPhotos.get(j).getOnly_id())) {
                            mPhotos.get(j).setPath(imageInfos.get(i).getOriginPath());
                            mPhotos.get(j).setImageInfo(imageInfos.get(i));
                            mPhotos.get(j).setCachePath(imageInfos.get(i).getOutImageInfo().getCachePath());
                            mPhotos.get(j).setOrientation((int) imageInfos.get(i).getRotate());
                            mPhotos.get(j).setRect(ImageInfoToRect.toRect(imageInfos.get(i)));
                            // A layout id of -1 means none was sent, so the band from the slot
                            // walk stays.
                            if (layout_id != -1) {
                                mPhotos.get(j).setLayout_id(layout_id);
                            }
                            // The text is stored on the photo only when it differs from this fixed
                            // literal.
                            if (!text.equals("38k1idsua3idu20111203i4iHClipZoomImageView_00909)(&$$%^")) {
                                mPhotos.get(j).setPhotobooktext(text);
                            }
                        }
                    }
                }
                //给finalPhotoBookInfo添加文字属性
                for (int i = 0; i < finalBookPhotoInfo.getBand().size(); i++) {
                    // Only bands that already hold a text object get the new text; a band without
                    // one is left unchanged.
                    if (finalBookPhotoInfo.getBand().get(i).getId() == layout_id && finalBookPhotoInfo.getBand().get(i).getText() != null) {
                        finalBookPhotoInfo.getBand().get(i).getText().setCharacter(text);
                    }
                }

                // 更新adapter
                mAdapter = new PhotoBookAdapter(this, mPhotos, product);
                mAdapter.setFromCar(isFromCar);
                mAdapter.setBookEntity(finalBookPhotoInfo);
                mRecyclerView.setAdapter(mAdapter);
            }
        }
    }

    @Override
    public int getTitleStyle() {
        // Opened from the cart, the title shows only a preview label; otherwise the right side
        // shows the photo count and a buy button.
        if (isFromCar) {
            toolbarTitleManager.changeTitleInfo(2, "预览", 0);
        } else
            toolbarTitleManager.changeTitleInfo(2, "",
                    mPhotos.size() + "张照片",
                    R.drawable.sel_tv_right_bg_selecter, "购买");
        return 1;
    }

    private Photo replacePhoto;


    /**
     * Builds one cart entry from the product's fields and the current mPhotos list, then returns
     * to the main screen.
     */
    @Override
    public void onRightClick(View view) {
        //照片书进入购物车
        //添加选择照片到购物车的操作

            ShoppingCarDbManager.addOne(ShoppingCarIcing.icingPhotoArray(product.getProduct_id(), mPhotos, 1,
                    product.getName(), product.getThumb(),
                    product.getPrice(), product.getType(), "0",
                    0, product.getUnit_str(), product, 0,true,true, false));

        Intent intent = new Intent(this, MainActivity.class);

        // CLEAR_TOP finishes any activities above an existing MainActivity in its task, so the
        // user lands back on the main screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    /**
     * Reads the whole asset in one read sized by available(), decodes it as UTF-8, and returns
     * null when opening or reading throws IOException.
     */
    public static String getJson(Context context, String fileName) {
        String jsonStr = null;
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            int mIvSize = inputStream.available();
            byte[] buffer = new byte[mIvSize];
            inputStream.read(buffer);
            inputStream.close();
            jsonStr = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    @Override
    public void onImageInfo(HClipZoomImageView.ImageInfo imageInfo, Photo photo) {
        // Called for each finished crop with the Photo that was handed to StartClip.
        photo.setRect(ImageInfoToRect.toRect(imageInfo));
        photo.setImageInfo(imageInfo);
        // Rotation is forced to 0 here, unlike the edit result path, which copies the edited
        // rotation.
        photo.setOrientation(0); // 屏蔽不添加角度
        // An empty output path leaves the photo's earlier cache path in place.
        if (!TextUtils.isEmpty(imageInfo.getOutImageInfo().getCachePath())) {//通过输出路径获取裁切后的路径
            photo.setCachePath(imageInfo.getOutImageInfo().getCachePath());
        }
    }


    @Override
    public void imageEnd() {

    }
}
