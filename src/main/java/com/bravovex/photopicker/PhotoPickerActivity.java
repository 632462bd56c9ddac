/*
 * Lets the user pick photos from a grid hosted in PhotoPickerFragment, then hands the selection on
 * according to the product it was opened for. initView reads the launching intent into limits
 * (maxCount, quantity_limit, pickerFlag, product, replace mode) and installs an
 * OnItemCheckListener that approves or rejects each toggle and rewrites the title counter. The
 * Next button calls onComplatePicker, which either returns the selection as this activity's result
 * or starts a product-specific editor with request code 1. myOnActivityResult either propagates
 * that editor's result and finishes, or reorders the grid with setSelectListPhoto. initView must
 * run first, because every other method relies on the pickerFragment and tv_middle it assigns.
 */
package com.bravovex.photopicker;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bravovex.common.util.FileUtils;
import com.bravovex.photopicker.adapter.PhotoGridAdapter;
import com.bravovex.photopicker.adapter.SelectableAdapter;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.photopicker.entity.PhotoDirectory;
import com.bravovex.photopicker.event.OnItemCheckListener;
import com.bravovex.photopicker.fragment.ImagePagerFragment;
import com.bravovex.photopicker.fragment.PhotoPickerFragment;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.base.ToolbarTitleBaseAppCompatActivity;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.ui.clip.ClipPhotoActivity;
import com.bravovex.print.ui.drag.DragWallActivity;
import com.bravovex.print.ui.drag.LittlePhotoActivity;
import com.bravovex.print.ui.hollow.HollowImageActivity;
import com.bravovex.print.ui.new_photobooks.PhotoBookEditActivity;
import com.bravovex.print.ui.photobook.PhotoBookActivity;
import com.bravovex.print.ui.preview_photos.PreviewPhotosActivity;
import com.bravovex.print.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives drag-selection callbacks from the grid adapter through
 * SelectableAdapter.SelectionListener, and handles toolbar and view clicks through the base
 * activity's onClickEvent, onLeftClick and onRightClick hooks.
 */
public class PhotoPickerActivity extends ToolbarTitleBaseAppCompatActivity implements SelectableAdapter.SelectionListener {
    public static final String TAG = "PhotoPickerActivity";


    public static final int REQUEST_CODE_PHOTO_PICKER = 10000;
    /**
     * Result codes are matched in myOnActivityResult. 1000 carries a reworked selection that
     * regroups the grid, 1001 means the flow is complete and is passed back up, and 1002 carries a
     * selection after a replace or removal together with a position.
     */
    public static final int RESULTCODE_PHOTO_PICKER = 1000;
    public static final int RESULTCODE_PHOTO_PICKER_COMPLATE = 1001;
    public static final int RESULTCODE_PHOTO_PICKER_REMOVE_REPLACE = 1002;
    /**
     * Read from the launching intent with a default of 0. When it equals
     * PhotoBookEditActivity.PHOTOBOOK_REPLACE_TAG, initView preselects the passed photos, and
     * types "9" and "12" return to the photo book editor instead of opening a new one.
     */
    public int photobook_replace_tag;
    public static final String PRODUCT_BEAN = "product_bean";

    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SHOW_GIF = "show_gif";
    public static final String EXTRA_MAX_COUNT = "max_count";
    public static final String EXTRA_PHOTO_PRODUCT_BEAN = "extra_photo_product_bean";
    /**
     * Unlike the other keys this one is not final, so any code can reassign it; the reads in
     * initView use whatever value it holds at that moment.
     */
    public static       String KEY_PICKER_FLAG          = "key_picker_flag";


    /**
     * Every limit check tests for a value greater than 0, so -1 (and 0) means no limit on the
     * selection size.
     */
    public static final int    DEFAULT_MAX_COUNT = -1;
    public static final String ORIENTATION = "photo_orientation";
    public static final String KEY_SELECTED_PHOTOS = "select_photos";


    /**
     * Static, so these values outlive a single activity instance and are shared by every instance.
     * myOnDestroy resets both to -1. curPhotoPosition holds the index of the photo being replaced
     * and is sent back to PhotoBookEditActivity.
     */
    public static int curPhotoPosition = -1;
    public static int curRSelPosition  = -1;

    private PhotoPickerFragment pickerFragment;
    private TextView            tv_middle;
    /**
     * Starts as the intent extra, but initView overrides it with the product's columns × rows
     * whenever that product is larger than 0.
     */
    public  int maxCount = DEFAULT_MAX_COUNT;
    public String limitProductSize = "";
    /**
     * Only set for products of type "1"; otherwise it stays -1 and the quantity checks in the
     * check listener are skipped.
     */
    private int quantity_limit = DEFAULT_MAX_COUNT;
    /**
     * Sum of Photo.getCount over the list returned with RESULTCODE_PHOTO_PICKER. While it is above
     * 0, the check listener limits the total number of copies rather than the number of photos.
     */
    private int imageCount;
    /**
     * mToast, mString and time_per together throttle showToast: one Toast object is reused, and
     * the same text is not shown again within 1500 ms.
     */
    private Toast mToast;
    private String mString;
    private long time_per;
    /**
     * Comma-delimited adapter positions of the group header rows, for example ",0,3,". It has a
     * leading and a trailing comma so the span lookup can match a whole number with "," + position
     * + ",".
     */
    private StringBuffer textposition = new StringBuffer();
    private boolean showGif = false;
    public Product product;
    public int pickerFlag = -1;
    /**
     * Cached count of selected photos, used to redraw the title in myOnResume and
     * changeTitleViewText without asking the adapter.
     */
    private int selectImageCount = 0;

    private Intent mIntent;

    /**
     * selectPhotoList, directoryList and noselectPhotos are scratch lists refilled for each
     * directory in setSelectListPhoto and emptied again by clearPhoto.
     */
    ArrayList<Photo> selectPhotoList = new ArrayList<>();
    ArrayList<PhotoDirectory> directoryList = new ArrayList<>();

    ArrayList<Photo> noselectPhotos = new ArrayList<>();

    private ImageView img_selected;
    private LinearLayout select_button;
    private LinearLayout ll_cover_select;
    /**
     * Index into the adapter's current photos for the photo shown in the full-size pager. It is -1
     * when none is shown; changeTitleViewText sets it and onComplatePicker resets it.
     */
    private int currentPos = -1;

    /**
     * 显示Toast
     *
     * @param string
     */
    public void showToast(String string) {
        // The first call creates the Toast and records its text and time, so later calls can
        // compare against both.
        if (mToast == null) {
            mToast = Toast.makeText(MyApp.mContext, string, Toast.LENGTH_SHORT);
            mString = string;
            time_per = System.currentTimeMillis();
            mToast.show();
        } else {
            // Repeating the same text shows it only after more than 1500 ms. For example, shown at
            // t=0, a repeat at t=1000 is dropped, and a repeat at t=1600 is shown and restarts the
            // timer.
            if (mString.equals(string)) {
                if (System.currentTimeMillis() - time_per > 1500) {
                    time_per = System.currentTimeMillis();
                    mToast.show();
                }

            } else {
                // New text cancels the visible toast and reuses the same object, so messages
                // replace each other instead of queueing.
                mToast.cancel();
                mToast.setText(string);
                mString = string;
                time_per = System.currentTimeMillis();
                mToast.show();

            }

        }
    }

    @Override
    protected void initView() {
        // Clears Glide's memory cache on entry so that bitmaps from earlier screens are released
        // before the grid loads.
        Glide.get(MyApp.mContext).clearMemory();
        mIntent = getIntent();
        //初始化显示数据
        boolean showCamera = mIntent.getBooleanExtra(EXTRA_SHOW_CAMERA, false);

        boolean showGif = mIntent.getBooleanExtra(EXTRA_SHOW_GIF, false);
        setShowGif(showGif);

        mView = (ViewGroup) View.inflate(context, R.layout.activity_photo_picker, null);
        ll_cover_select = (LinearLayout) findViewById(R.id.ll_cover_select);
        ll_cover_select.setOnClickListener(this);
        img_selected = (ImageView) findViewById(R.id.img_selected);
        img_selected.setOnClickListener(this);

        select_button = (LinearLayout) findViewById(R.id.select_button);
        select_button.setOnClickListener(this);

        // maxCount and pickerFlag default to -1 when the extras are absent, which leaves the count
        // unlimited and the checkboxes shown.
        maxCount = mIntent.getIntExtra(EXTRA_MAX_COUNT, DEFAULT_MAX_COUNT);
        pickerFlag = mIntent.getIntExtra(PhotoPickerActivity.KEY_PICKER_FLAG, -1);
        product = mIntent.getParcelableExtra(EXTRA_PHOTO_PRODUCT_BEAN);
        photobook_replace_tag = getIntent().getIntExtra(PhotoBookEditActivity.REPLACE_TAG, 0);

        if (product != null) {
            LogUtil.gx("GTAG", "layout = " + product.getLayout());
            limitProductSize = product.getSize_limit();
            if (product.getAttribute() != null) {
                product.getAttribute().getPoster_matrix();

            }

            // The quantity limit applies only to type "1" and is parsed with Integer.parseInt, so
            // the product's field must hold an integer string when it is not empty.
            if (product.getType().equals("1")) {
                if (!TextUtils.isEmpty(product.getQuantity_limit())) {
                    quantity_limit = Integer.parseInt(product.getQuantity_limit());
                }
            }
            //服务器配了数量
            int totalNum = product.getColumnNum() * product.getRowNum();
            // For example, a 3-column by 2-row layout gives totalNum 6, which overrides any
            // EXTRA_MAX_COUNT. A product with 0 rows keeps the extra's value.
            if (totalNum > 0) {
                maxCount = totalNum;
            }
        }

        pickerFragment = (PhotoPickerFragment)
                getSupportFragmentManager().findFragmentById(R.id.photoPickerFragment);
        pickerFragment.setProduct(product);
        pickerFragment.getPhotoGridAdapter().setShowCamera(showCamera);
        // Any explicit picker flag hides the per-cell checkboxes.
        if (pickerFlag != -1) {
            pickerFragment.getPhotoGridAdapter().setShowCheckBox(false);
        }
        tv_middle = (TextView) findViewById(R.id.tv_common_middle);
        // In replace mode, the previously chosen photos are preselected, then each entry whose
        // path equals the photo being replaced is removed and its index is stored. For example,
        // [a,b,c] replacing b gives [a,c] with curPhotoPosition 1; i-- makes the loop re-examine
        // the element that moved into slot i.
        if (photobook_replace_tag == PhotoBookEditActivity.PHOTOBOOK_REPLACE_TAG) {
            Intent intent = getIntent();
            ArrayList<Photo> selectPhotos = intent.getParcelableArrayListExtra(KEY_SELECTED_PHOTOS);
            pickerFragment.getPhotoGridAdapter().setSelectedPhotos(selectPhotos);
            String value_photo = intent.getStringExtra(PhotoBookEditActivity.REPLACE_PHOTO);
            for (int i = 0; i < selectPhotos.size(); i++) {
                // The replaced-photo path must be present in the intent, because equals is called
                // on it for every entry.
                if (value_photo.equals(selectPhotos.get(i).getPath())) {
                    selectPhotos.remove(i);
                    curPhotoPosition = i;
                    i--;
                }
            }
        }
        pickerFragment.getPhotoGridAdapter().setSelectionListener(this);
        // Runs after the fragment is wired up, so onRequestPermissionsResult can call
        // pickerFragment.refreshPhotos once permission is granted.
        checkStoragePermission();
        pickerFragment.getPhotoGridAdapter().setOnItemCheckListener(new OnItemCheckListener() {//checkBox选中时回调
            @Override
            public boolean OnItemCheck(int position, Photo photo, final boolean isCheck, int selectedItemCount) {
                // selectedItemCount is the count before the toggle, and isCheck is the cell's
                // current state, so unchecking subtracts 1 and checking adds 1. For example, 4
                // selected plus tapping an unchecked cell gives 5. Returning false rejects the
                // toggle.
                int totalCount = selectedItemCount + (isCheck ? -1 : 1);

                // When copy counts are known, the copies are summed instead of the photos. For
                // example, selected counts 2 and 3 sum to 5, and checking a new photo adds 1 to
                // give 6; with quantity_limit 5 the toggle is refused. Unchecking subtracts that
                // photo's own count.
                if (quantity_limit > 0) {
                    if (imageCount > 0) {
                        List<Photo> sellectPhotos = pickerFragment.getPhotoGridAdapter().getSelectedPhotos();
                        int total = 0;

                        for (Photo sel : sellectPhotos
                                ) {
                            total += sel.getCount();
                        }
                        total = total + (isCheck ? -photo.getCount() : 1);
                        if (total > quantity_limit) {
                            showToast(getString(R.string.over_max_count_tips, quantity_limit));
                            return false;
                        }
                    }
                    if (totalCount > quantity_limit) {
                        showToast(getString(R.string.over_max_count_tips, quantity_limit));
                        return false;
                    }
                }
                // With a positive maxCount the title shows "n / max"; otherwise it shows just n,
                // or the default prompt when nothing is selected.
                if (maxCount > 0) {
                    if (totalCount > maxCount) {
                        showToast(getString(R.string.over_max_count_tips, maxCount));
                        return false;
                    } else {
                        if (totalCount > 0) {
                            tv_middle.setText(getString(R.string.done_with_max_count,
                                    totalCount, maxCount));
                        } else {
                            tv_middle.setText("选择照片");
                        }
                    }
                } else {
                    if (totalCount > 0) {
                        tv_middle.setText(getString(R.string.done_with_count, totalCount));
                    } else {
                        tv_middle.setText("选择照片");
                    }
                }
                // Only accepted toggles update the cached count that myOnResume and
                // changeTitleViewText display.
                selectImageCount = totalCount;
                return true;
            }

            @Override
            public void onLongClick(int position) {
                pickerFragment.setOnlongClick(position);
            }

            @Override
            public boolean onAfterClick() {
                // For type "2" a single tap completes the pick at once and returns false to stop
                // further handling; all other products return true.
                if (product != null && product.getType().equalsIgnoreCase("2")) {
                    onComplatePicker();
                    return false;
                }
                return true;
            }
        });
    }

    @Override
    protected void myOnResume() {
        super.myOnResume();
        // Redraws the title from the cached count, using the same format rules as the check
        // listener.
        if (selectImageCount > 0) {
            if (maxCount > 0) {
                tv_middle.setText(getString(R.string.done_with_max_count,
                        selectImageCount, maxCount));
            } else {
                tv_middle.setText(getString(R.string.done_with_count, selectImageCount));
            }
        } else {
            tv_middle.setText("选择照片");
        }
    }

    @Override
    protected void myOnPause() {
        super.myOnPause();
    }

    @Override
    protected void myOnStart() {

    }

    @Override
    protected void myOnStop() {

    }

    @Override
    protected void myOnActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data are ignored entirely, including completion and clip codes, so this
        // activity then stays open.
        if (data == null) {
            return;
        }
        // Request code 1 is the one every startActivityForResult in this activity uses.
        if (requestCode == 1) {


            // The returned list regroups the grid, and both the photo count and imageCount (the
            // sum of copies) are recomputed. The copy total then drives the quantity check in the
            // listener.
            if (resultCode == PhotoPickerActivity.RESULTCODE_PHOTO_PICKER) {
                ArrayList<Photo> selectPhotos = data.getParcelableArrayListExtra(KEY_SELECTED_PHOTOS);
                setSelectListPhoto(selectPhotos);
                if (selectPhotos != null) {
                    selectImageCount = selectPhotos.size();
                    imageCount = 0;
                    for (int i = 0; i < selectImageCount; i++) {
                        imageCount += selectPhotos.get(i).getCount();
                    }
                    if (maxCount > 0) {
                        tv_middle.setText(getString(R.string.done_with_max_count,
                                selectImageCount, maxCount));
                    } else {
                        tv_middle.setText(getString(R.string.done_with_count, selectImageCount));
                    }
                } else {
                    tv_middle.setText("选择照片");
                }

            } else if (resultCode == PhotoPickerActivity.RESULTCODE_PHOTO_PICKER_COMPLATE) {//选择完成返回
                if (data != null) {
                    this.setResult(PhotoPickerActivity.RESULTCODE_PHOTO_PICKER_COMPLATE, data);
                }
                finish();
            } else if (resultCode == ClipPhotoActivity.RESULTCODE_CLIP_PHOTO) {//裁剪完成返回
                this.setResult(ClipPhotoActivity.RESULTCODE_CLIP_PHOTO, data);
                finish();
            } else if (resultCode == PhotoPickerActivity.RESULTCODE_PHOTO_PICKER_REMOVE_REPLACE) {
                ArrayList<Photo> selectPhotos = data.getParcelableArrayListExtra(KEY_SELECTED_PHOTOS);
                setSelectListPhoto(selectPhotos);
                curPhotoPosition = data.getIntExtra("IMAGEURL_KEY_POSITION", -1);
                if (selectPhotos != null) {
                    selectImageCount = selectPhotos.size();
                    if (maxCount > 0) {
                        tv_middle.setText(getString(R.string.done_with_max_count,
                                selectImageCount, maxCount));
                    } else {
                        tv_middle.setText(getString(R.string.done_with_count, selectImageCount));
                    }
                } else {
                    tv_middle.setText("选择照片");
                }
            }
        }
    }

    /**
     * Applies a replace result the same way as the RESULTCODE_PHOTO_PICKER_REMOVE_REPLACE branch:
     * regroup the grid, take the position, and redraw the title.
     */
    private void setReplacePhoto(Intent data) {
        ArrayList<Photo> selectPhotos = data.getParcelableArrayListExtra(KEY_SELECTED_PHOTOS);
        setSelectListPhoto(selectPhotos);
        curPhotoPosition = data.getIntExtra("IMAGEURL_KEY_POSITION", -1);
        if (selectPhotos != null) {
            selectImageCount = selectPhotos.size();
            if (maxCount > 0) {
                tv_middle.setText(getString(R.string.done_with_max_count,
                        selectImageCount, maxCount));
            } else {
                tv_middle.setText(getString(R.string.done_with_count, selectImageCount));
            }
        } else {
            tv_middle.setText("选择照片");
        }
    }

    @Override
    protected void myOnDestroy() {
        // The statics would otherwise carry this instance's positions into the next picker that is
        // opened.
        curPhotoPosition = -1;
        curRSelPosition = -1;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls (result data, hollow-text paths) see the new
        // extras. The limits read in initView are not re-read.
        setIntent(intent);
        mIntent = intent;

    }

    /**
     * 将已选照片排在各目录前面，并插入“已选用/未选用”分组标题项
     */
    private void setSelectListPhoto(List<Photo> selectPhotos) {
        // Rebuilds each directory's photo list as [selected header, selected photos…, unselected
        // header, unselected photos…] in place, then pushes the result to the adapter and sets
        // header rows to span the full grid width.
        List<PhotoDirectory> photoDirectoryList = pickerFragment.getPhotoGridAdapter().getPhotoDirector();

        // Header rows are Photo objects marked as non-pictures, carrying only label text.
        Photo choicePhoto = new Photo();
        choicePhoto.setText("此款商品以选用");
        choicePhoto.setIspic(false);
        Photo noChoicePhoto = new Photo();
        noChoicePhoto.setText("未选用");
        noChoicePhoto.setIspic(false);
        StringBuffer stringBuffer = new StringBuffer();
        // The paths are concatenated only to test emptiness. A null list, an empty list or
        // all-empty paths return early and leave the grid unchanged.
        for (int k = 0; selectPhotos != null && k < selectPhotos.size(); k++) {
            stringBuffer.append(selectPhotos.get(k).getPath());
        }
        String selectPhotoPath = stringBuffer.toString();
        if (TextUtils.isEmpty(selectPhotoPath))
            return;
        int size = photoDirectoryList.size();
        // Each directory is processed independently, and the scratch lists are reset for it, with
        // the selected header always first.
        for (int i = 0; i < size; i++) {
            selectPhotoList.clear();
            selectPhotoList.add(choicePhoto);
            noselectPhotos.clear();
            PhotoDirectory photoDirectory = photoDirectoryList.get(i);
            int pathSize = photoDirectory.getPhotoPaths().size();
            // Relies on getPhotoPaths and getPhotos being index-aligned; entries with an empty
            // path are dropped from both groups. Original order is kept within each group.
            for (int j = 0; j < pathSize; j++) {
                if (!TextUtils.isEmpty(photoDirectory.getPhotoPaths().get(j)) && !TextUtils.isEmpty(selectPhotoPath)) {
                    // Membership is an exact match against the paths of the selected photos.
                    if (isPathSelected(selectPhotos, photoDirectory.getPhotoPaths().get(j))) {
                        selectPhotoList.add(photoDirectory.getPhotos().get(j));
                    } else {
                        noselectPhotos.add(photoDirectory.getPhotos().get(j));
                    }
                }
            }
            // Regrouping happens only when more than one photo is selected. With exactly one, the
            // directories stay as they are, but the selection and adapter refresh below still run.
            if (selectPhotos.size() > 1) {
                if (i == 0) {
                    // textposition is rebuilt on the first directory only, and only directory 0's
                    // offsets are recorded. Position 0 is always the selected header.
                    textposition.setLength(0);
                    textposition.append(",0,");
                }

                photoDirectoryList.get(i).getPhotos().clear();
                photoDirectoryList.get(i).getPhotos().addAll(selectPhotoList);
                // selectPhotoList already holds the selected header, so its size is the index of
                // the unselected header. For example, the header plus 2 selected photos gives 3,
                // and textposition becomes ",0,3,".
                if (selectPhotoList.size() > 0) {
                    if (i == 0) {
                        textposition.append(selectPhotoList.size() + ",");
                    }

                    photoDirectoryList.get(i).getPhotos().add(noChoicePhoto);
                    photoDirectoryList.get(i).getPhotos().addAll(noselectPhotos);

                }
            }
        }
        directoryList.clear();
        directoryList.addAll(photoDirectoryList);
        PhotoPickerActivity.this.pickerFragment.getPhotoGridAdapter().setSelectedPhotos(selectPhotos);

        PhotoPickerActivity.this.pickerFragment.getPhotoGridAdapter().setPhotoDirectoryList(directoryList);
        ((GridLayoutManager) PhotoPickerActivity.this.pickerFragment.recyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 分组标题项占满一行
                if (!TextUtils.isEmpty(textposition.toString()) && textposition.toString().contains("," + position + ",")) {
                    return 3;
                }
                return 1;

            }
        });
        PhotoPickerActivity.this.pickerFragment.getPhotoGridAdapter().notifyDataSetChanged();
        PhotoPickerActivity.this.pickerFragment.getListAdapter().notifyDataSetChanged();
        // Empties the scratch lists once the adapters have been notified, so the next call starts
        // from empty lists.
        clearPhoto();
    }

    /**
     * Linear scan with exact string equality against each selected photo's path, so paths that are
     * spelled differently never match.
     */
    private boolean isPathSelected(List<Photo> selectPhotos, String path) {
        for (Photo selected : selectPhotos) {
            if (path.equals(selected.getPath())) {
                return true;
            }
        }
        return false;
    }

    public void clearPhoto() {
        if (selectPhotoList != null && selectPhotoList.size() != 0) {
            selectPhotoList.clear();
        }
        if (noselectPhotos != null && noselectPhotos.size() != 0) {
            noselectPhotos.clear();
        }
        if (directoryList != null && directoryList.size() != 0) {
            directoryList.clear();
        }
    }


    @Override
    protected void setListener() {//设置监听器
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onClickEvent(View v) {//单击事件
        // Clicks on the cover overlay are consumed without action. Any other registered view (the
        // selection indicator or select button) toggles the photo shown in the pager.
        if (v.getId() == ll_cover_select.getId()) {

        } else {
            PhotoGridAdapter photoGridAdapter = pickerFragment.getPhotoGridAdapter();
            List<Photo> photos = photoGridAdapter.getCurrentPhotos();
            // currentPos must be a valid index into the current photos, which changeTitleViewText
            // sets when the pager shows a photo.
            Photo photo = photos.get(currentPos);
            // A photo that FileUtils reports as damaged cannot be toggled, and the user gets a
            // message instead.
            if (FileUtils.isPhotoDamaged(photo.getPath())) {
                showToast("该图片已损坏");
                return;
            }
            photoGridAdapter.toggleSelection(photo);

            // Reads the state back from the adapter after toggling, so the indicator and title
            // reflect what the adapter actually holds.
            boolean mIsChecked = photoGridAdapter.isSelected(photo);
            img_selected.setSelected(mIsChecked);
            if (pickerFragment.getPhotoGridAdapter().getSelectedPhotos() != null &&
                    pickerFragment.getPhotoGridAdapter().getSelectedPhotos().size() > 0) {
                selectImageCount = pickerFragment.getPhotoGridAdapter().getSelectedPhotos().size();
                if (maxCount > 0) {
                    tv_middle.setText(getString(R.string.done_with_max_count,
                            pickerFragment.getPhotoGridAdapter().getSelectedPhotos().size(), maxCount));
                } else {
                    tv_middle.setText(getString(R.string.done_with_count,
                            pickerFragment.getPhotoGridAdapter().getSelectedPhotos().size()));
                }
            } else {
                selectImageCount = 0;
                tv_middle.setText("选择照片");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Sampled before super pops the stack. If the image pager fragment was open, back only
        // closes it; otherwise the activity finishes.
        boolean hadPager = getSupportFragmentManager().getBackStackEntryCount() > 0;
        super.onBackPressed();
        if (!hadPager) {
            finish();
        }
    }

    @Override
    public int getTitleStyle() {
        // Sets the toolbar title and a right-hand "下一步" button, whose click reaches onRightClick.
        toolbarTitleManager.changeTitleInfo(2, "图片", R.drawable.sel_tv_right_bg_selecter, "下一步");
        return 1;
    }


    public void addImagePagerFragment(ImagePagerFragment imagePagerFragment) {
        // The pager is added on the back stack, which is what lets onBackPressed tell an open
        // pager from the plain grid.
        getSupportFragmentManager().beginTransaction().add(R.id.photo_pager_container, imagePagerFragment).addToBackStack(null).commit();
    }

    @Override
    public void onLeftClick() {
        // Calls the superclass back handling directly, skipping this class's onBackPressed, and
        // clears the static selection position.
        super.onBackPressed();
        curRSelPosition = -1;
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        // The Next button runs the same completion routing as a type "2" single tap.
        onComplatePicker();
        curRSelPosition = -1;
    }

    /**
     * Returns true only for type "2" products, after starting HollowImageActivity with request 1
     * and this one photo. That photo first gets the upload and front image paths copied from the
     * launching intent. product must be non-null.
     */
    public boolean startHollowTextAct(Photo photo) {

        if (product.getType().equalsIgnoreCase("2")) {
            Intent intent = new Intent(this, HollowImageActivity.class);
            ArrayList<Photo> selectPhotos = new ArrayList<Photo>();
            photo.setPicuppath(getIntent().getStringExtra("path_bitmap_uppic"));
            photo.setFrontPath(getIntent().getStringExtra("path_bitmap_front"));
            selectPhotos.add(photo);
            intent.putParcelableArrayListExtra(PhotoPickerActivity.KEY_SELECTED_PHOTOS, selectPhotos);
            intent.putExtra(EXTRA_PHOTO_PRODUCT_BEAN, product);
            startActivityForResult(intent, 1);
            Glide.get(MyApp.mContext).clearMemory();

            return true;
        } else {
            return false;
        }
    }

    private void onComplatePicker() {
        currentPos = -1;
        ArrayList<Photo> selectPhotos = (ArrayList<Photo>) pickerFragment.getPhotoGridAdapter().getSelectedPhotos();
        // size minus 1, so the checks selectCount == maxCount - 1 are equivalent to size ==
        // maxCount. For example, maxCount 6 requires exactly 6 photos.
        int selectCount = selectPhotos.size() - 1;

        if (selectPhotos != null && selectPhotos.size() > 0) {
            // pickerFlag 1 returns the selection straight to the caller.
            // getIntent().putParcelableArrayListExtra returns the launching Intent itself, so its
            // other extras travel back too.
            if (pickerFlag == 1) {
                this.setResult(RESULTCODE_PHOTO_PICKER, getIntent().putParcelableArrayListExtra(KEY_SELECTED_PHOTOS, selectPhotos));
                finish();
            } else if (product != null) {
                // Each product type chooses the next screen, and all of them are started with
                // request 1 so that myOnActivityResult handles their result. A type matching none
                // of the branches does nothing.
                if (product.getType().equalsIgnoreCase("2")) {
                    Intent intent = new Intent(this, HollowImageActivity.class);
                    intent.putExtra(EXTRA_PHOTO_PRODUCT_BEAN, product);
                    intent.putParcelableArrayListExtra(KEY_SELECTED_PHOTOS, selectPhotos);
                    startActivityForResult(intent, 1);
                } else if (product.getType().equalsIgnoreCase("1")) {
                    // Type "1" rejects fewer than maxCount photos, for example 5 of 6, and accepts
                    // any count when maxCount is not positive.
                    if (maxCount > 0) {
                        if (selectPhotos.size() <= maxCount - 1) {
                            showToast("请选择" + maxCount + "张图片");
                            return;
                        }
                    }
                    Glide.get(context).clearMemory();
                    Intent intent = new Intent(this, PreviewPhotosActivity.class);
                    intent.putExtra(EXTRA_PHOTO_PRODUCT_BEAN, product);
                    intent.putParcelableArrayListExtra(KEY_SELECTED_PHOTOS, selectPhotos);
                    startActivityForResult(intent, 1);
                } else if (product.getType().equalsIgnoreCase("4")) {
                    Glide.get(context).clearMemory();

                    Intent intent = new Intent(this, PreviewPhotosActivity.class);
                    intent.putExtra(EXTRA_PHOTO_PRODUCT_BEAN, product);
                    intent.putParcelableArrayListExtra(KEY_SELECTED_PHOTOS, selectPhotos);
                    startActivityForResult(intent, 1);
                } else if (product.getType().equalsIgnoreCase("3") || product.getType().equalsIgnoreCase("6")) {
                    // Types "3" and "6" require at least maxCount photos. When maxCount is -1, any
                    // non-empty selection passes, since size > -2.
                    if (selectPhotos.size() > maxCount - 1) {
                        Intent intent = new Intent(this, DragWallActivity.class);
                        intent.putExtra(EXTRA_PHOTO_PRODUCT_BEAN, product);
                        intent.putParcelableArrayListExtra(KEY_SELECTED_PHOTOS, selectPhotos);
                        curPhotoPosition = -1;
                        startActivityForResult(intent, 1);
                    } else {
                        showToast("请选择" + maxCount + "张图片");
                    }
                } else if (product.getType().equalsIgnoreCase("7")) {
                    // Type "7" requires exactly 6 photos regardless of maxCount, though the
                    // message quotes maxCount.
                    if (selectPhotos.size() == 6) {
                        Intent intent = new Intent(this, LittlePhotoActivity.class);
                        intent.putExtra(EXTRA_PHOTO_PRODUCT_BEAN, product);
                        intent.putExtra("product_type_little_photo", true);
                        intent.putParcelableArrayListExtra(KEY_SELECTED_PHOTOS, selectPhotos);
                        startActivityForResult(intent, 1);
                    } else {
                        showToast("请选择" + maxCount + "张图片");
                    }
                } else if (product.getType().equalsIgnoreCase("9")) {
                    // In replace mode, the photo book editor receives the replaced index and the
                    // new list as this activity's result, rather than a new editor being started.
                    if (photobook_replace_tag == PhotoBookEditActivity.PHOTOBOOK_REPLACE_TAG) {
                        if (selectCount == maxCount - 1) {
                            Intent intent = new Intent(this, PhotoBookEditActivity.class);
                            intent.putExtra(PhotoBookEditActivity.REPLACE_PHOTO, curPhotoPosition);
                            intent.putExtra(PhotoBookEditActivity.SELECT_PHOTO_LIST, selectPhotos);
                            setResult(PhotoBookEditActivity.RESULT_CODE, intent);
                            finish();
                        } else {
                            showToast("请选择" + maxCount + "张图片");
                        }
                    } else {
                        if (selectCount == maxCount - 1) {
                            Intent intent = new Intent(this, PhotoBookActivity.class);
                            LogUtil.gx("GTAG", "layout = " + product.getLayout());
                            intent.putExtra(EXTRA_PHOTO_PRODUCT_BEAN, product);
                            intent.putExtra("product_type_little_photo", true);
                            intent.putParcelableArrayListExtra(KEY_SELECTED_PHOTOS, selectPhotos);
                            startActivityForResult(intent, 1);
                        } else {
                            showToast("请选择" + maxCount + "张图片");
                        }
                    }

                } else if (product.getType().equalsIgnoreCase("11")) {
                    if (selectCount == maxCount - 1) {
                        Glide.get(context).clearMemory();
                        Intent intent = new Intent(this, PreviewPhotosActivity.class);
                        intent.putExtra(EXTRA_PHOTO_PRODUCT_BEAN, product);
                        intent.putParcelableArrayListExtra(KEY_SELECTED_PHOTOS, selectPhotos);
                        startActivityForResult(intent, 1);
                    } else {
                        showToast("请选择" + maxCount + "张图片");
                    }
                } else if (product.getType().equalsIgnoreCase("12")) {
                    if (photobook_replace_tag == PhotoBookEditActivity.PHOTOBOOK_REPLACE_TAG) {
                        if (selectCount == maxCount - 1) {
                            Intent intent = new Intent(this, PhotoBookEditActivity.class);
                            intent.putExtra(PhotoBookEditActivity.REPLACE_PHOTO, curPhotoPosition);
                            intent.putExtra(PhotoBookEditActivity.SELECT_PHOTO_LIST, selectPhotos);
                            setResult(PhotoBookEditActivity.RESULT_CODE, intent);
                            finish();
                        } else {
                            showToast("请选择" + maxCount + "张图片");
                        }
                    } else {
                        if (selectCount == maxCount - 1) {
                            Intent intent = new Intent(this, PhotoBookActivity.class);
                            LogUtil.gx("GTAG", "layout = " + product.getLayout());
                            intent.putExtra(EXTRA_PHOTO_PRODUCT_BEAN, product);
                            intent.putExtra("product_type_little_photo", true);
                            intent.putParcelableArrayListExtra(KEY_SELECTED_PHOTOS, selectPhotos);
                            startActivityForResult(intent, 1);
                        } else {
                            showToast("请选择" + maxCount + "张图片");
                        }
                    }
                }
            } else {
                // Without a product the selection goes straight back to the caller, like
                // pickerFlag 1.
                this.setResult(RESULTCODE_PHOTO_PICKER, getIntent().putParcelableArrayListExtra(KEY_SELECTED_PHOTOS, selectPhotos));
                finish();
            }
        } else {
            showToast("您还没选择任何图片");
        }
    }

    public PhotoPickerActivity getActivity() {
        return this;
    }

    public boolean isShowGif() {
        return showGif;
    }

    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }

    /**
     * 刷新完成按钮文字
     */
    public void refreshDoneText() {

        // Recounts from the adapter. When nothing is selected only the title is reset, and
        // selectImageCount keeps its previous value.
        List<Photo> selectPhotos = pickerFragment.getPhotoGridAdapter().getSelectedPhotos();
        if (selectPhotos != null && selectPhotos.size() > 0) {
            selectImageCount = selectPhotos.size();
            if (maxCount > 0) {
                tv_middle.setText(getString(R.string.done_with_max_count,
                        selectPhotos.size(), maxCount));
            } else {
                tv_middle.setText(getString(R.string.done_with_count, selectPhotos.size()));
            }
        } else {
            tv_middle.setText("选择照片");
        }
    }

    public void showLlCoverSelect(boolean showLlCoverSelect) {

        // Hiding the cover overlay also resets the title and passes -1, which clears currentPos,
        // so later clicks do not act on a stale pager photo.
        if (!showLlCoverSelect) {
            ll_cover_select.setVisibility(View.GONE);
            changeTitleViewText("相册", -1);
            pickerFragment.getPhotoGridAdapter().notifyDataSetChanged();
        } else {
            ll_cover_select.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 设置图片选中状态
     */
    public void changeTitleViewText(String text, int position) {
        // With a valid position, the indicator is synced to that photo's selection state before
        // the title is redrawn from the cached count.
        this.currentPos = position;
        if (this.currentPos != -1) {
            PhotoGridAdapter photoGridAdapter = pickerFragment.getPhotoGridAdapter();
            List<Photo> photos = photoGridAdapter.getCurrentPhotos();
            Photo photo = photos.get(currentPos);
            boolean mIsChecked = photoGridAdapter.isSelected(photo);
            img_selected.setSelected(mIsChecked);
        }
        if (selectImageCount > 0) {
            if (maxCount > 0) {
                tv_middle.setText(getString(R.string.done_with_max_count,
                        selectImageCount, maxCount));
            } else {
                tv_middle.setText(getString(R.string.done_with_count, selectImageCount));
            }
        } else {
            tv_middle.setText("选择照片");
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes the trim level to Glide so its caches shrink along with the system's memory
        // pressure.
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    @Override
    public void onDragSelectionChanged(int count) {
        // Only a drop to zero changes the title here; other counts leave it as it is.
        if (count == 0) tv_middle.setText("");

    }

    private void checkStoragePermission() {
        // Runtime permissions exist only from API 23. On older devices the check is skipped, and
        // the photos load with install-time permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Shows a rationale dialog first. Confirming requests both read and write storage;
                // cancelling shows a message and closes the picker.
                new AlertDialog.Builder(this)
                        .setTitle("权限申请")
                        .setMessage("为了选择照片，需要获取存储权限")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE_STORAGE);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                showToast("需要存储权限才能选择照片");
                                finish();
                            }
                        })
                        .show();
            }
        }
    }

    private static final int PERMISSION_REQUEST_CODE_STORAGE = 1001;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result (read storage) is examined. An empty result array, for example
        // from a cancelled request, falls through to refreshing the photos.
        if (requestCode == PERMISSION_REQUEST_CODE_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                showToast("需要存储权限才能选择照片");
                finish();
            } else {
                // 刷新照片列表
                if (pickerFragment != null) {
                    pickerFragment.refreshPhotos();
                }
            }
        }
    }
}
