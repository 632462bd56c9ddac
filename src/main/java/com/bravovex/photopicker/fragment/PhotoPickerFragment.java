/*
 * Lists the device's photo directories in a three-column grid and splits each directory under two
 * full-row text headers. Photos whose paths occur in a reference string come first and the rest
 * follow; the string holds the cart paths for the product, or the photos passed in when replacing
 * a photo-book picture. onCreate and refreshPhotos load directories through MediaStoreHelper, then
 * rewrite the shared directories list that both adapters read and the textposition markers that
 * the span lookup reads. Choosing a directory in the popup rebuilds those markers, and a photo tap
 * opens an image pager in the host activity. The camera cell leads through a permission dialog and
 * the capture intent to onActivityResult.
 */
package com.bravovex.photopicker.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.bravovex.PermissionGen.PermissionFail;
import com.bravovex.PermissionGen.PermissionGen;
import com.bravovex.PermissionGen.PermissionSuccess;
import com.bravovex.common.util.FastClickUtil;
import com.bravovex.photopicker.PhotoPickerActivity;
import com.bravovex.photopicker.adapter.PhotoGridAdapter;
import com.bravovex.photopicker.adapter.PopupDirectoryListAdapter;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.photopicker.entity.PhotoDirectory;
import com.bravovex.photopicker.event.OnPhotoClickListener;
import com.bravovex.photopicker.utils.ImageCaptureManager;
import com.bravovex.photopicker.utils.MediaStoreHelper;
import com.bravovex.photopicker.widget.drag.MyDragSelectRecyclerView;
import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.ui.new_photobooks.PhotoBookEditActivity;
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoPickerFragment extends Fragment {

    private static String KEY_PHOTODIRECTORY = "com.hoolai.us.photodirectory";
    public static String KEY_PHOTO_PICKER_GUIDE = "com.hoolai.us.KEY_photo_picker_guide";
    /**
     * Builds the camera intent and reports the captured file path, which is read back in
     * onActivityResult; its state goes through the saved-instance bundle.
     */
    private ImageCaptureManager captureManager;
    /**
     * Both adapters hold this same list, so after a load it is cleared and refilled in place
     * rather than reassigned.
     */
    private List<PhotoDirectory> directories;

    private GridLayoutManager layoutManager;

    private PhotoGridAdapter photoGridAdapter;
    private PopupDirectoryListAdapter listAdapter;

    /**
     * Supplies the cart paths for the split when not in replace mode; while null, pathall stays
     * empty, nothing matches and every photo falls under the second header.
     */
    private Product mProduct;//商品
    /**
     * Scratch lists reused for each directory while splitting. Their elements are copied into the
     * directory's own list with addAll, so clearing them for the next directory leaves earlier
     * directories intact.
     */
    private List<Photo> have = new ArrayList<>();
    private List<Photo> haveno = new ArrayList<>();

    public void setProduct(Product mProduct) {
        this.mProduct = mProduct;
    }

    private PhotoPickerActivity photoPickerActivity;
    public MyDragSelectRecyclerView recyclerView;
    /**
     * Pixel distance of a single onScrolled step above which Glide requests are paused.
     */
    private int SCROLL_THRESHOLD = 30;
    private Gson myGson = new Gson();

    public PhotoPickerFragment() {

    }

    private int MaxCount = 0;
    private List<PhotoDirectory> photoDirectoryList = new ArrayList<PhotoDirectory>();
    /**
     * Read by the span lookup on every layout; rebuilt on each load, directory switch and camera
     * insert.
     */
    private StringBuffer textposition = new StringBuffer();
    /**
     * Directory shown in the grid, kept in step with the adapter's index so reloads and camera
     * inserts rebuild markers for that list.
     */
    private int currentDirectoryIndex = 0;

    /**
     * Reloads all directories with the same split as onCreate, but builds markers for the
     * directory currently shown instead of the first.
     */
    public void refreshPhotos() {
        Bundle mediaStoreArgs = new Bundle();
        // The gif flag is set only when the host is a PhotoPickerActivity; otherwise the bundle
        // goes out empty.
        if (getActivity() instanceof PhotoPickerActivity) {
            mediaStoreArgs.putBoolean("show_gif", ((PhotoPickerActivity) getActivity()).isShowGif());
        }
        MediaStoreHelper.getPhotoDirs(photoPickerActivity, mediaStoreArgs,
                new MediaStoreHelper.PhotosResultCallback() {
                    @Override
                    public void onResultCallback(final List<PhotoDirectory> dirs) {
                        // Posted to the UI thread because it changes lists that the adapters read
                        // and then notifies them.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int count = dirs.size();
                                // Two non-picture entries serve as section headers; ispic false is
                                // what the directory switch uses to find them again.
                                Photo mPhoto = new Photo();
                                Photo mPhoto2 = new Photo();
                                // Replace mode labels the sections as chosen and not chosen;
                                // otherwise they read as added and not added to the shopping cart.
                                if(photoPickerActivity.photobook_replace_tag== PhotoBookEditActivity.PHOTOBOOK_REPLACE_TAG){
                                    mPhoto.setText("此款商品以选用");
                                    mPhoto.setIspic(false);
                                    mPhoto2.setText("未选用");
                                    mPhoto2.setIspic(false);
                                }else{
                                    mPhoto.setText("已添加至购物车");
                                    mPhoto.setIspic(false);
                                    mPhoto2.setText("未添加至购物车");
                                    mPhoto2.setIspic(false);
                                }


                                // Each reference path is wrapped in line breaks for the contains
                                // test below; the empty default matches nothing.
                                String pathall = "";
                                if(photoPickerActivity.photobook_replace_tag== PhotoBookEditActivity.PHOTOBOOK_REPLACE_TAG){
                                    // In replace mode the reference paths come from the
                                    // select_photos extra of the activity's intent.
                                    ArrayList<Photo> selectPhotos = photoPickerActivity.getIntent().getParcelableArrayListExtra("select_photos");
                                    StringBuffer stringBuffer = new StringBuffer();
                                    for (int k = 0; k < selectPhotos.size(); k++) {
                                        stringBuffer.append("\n" + selectPhotos.get(k).getPath() + "\n");
                                    }
                                    pathall = stringBuffer.toString();
                                }else if (mProduct != null) {
                                    pathall = MyApp.Instance().getShopcarpaths(mProduct).toString();
                                }
                                LogUtil.gx("TAG", "pathall = " + pathall);
                                // Example: a directory of five photos with two matched becomes
                                // [header, m1, m2, header2, u1, u2, u3], and for the shown
                                // directory the markers become ",0,3,".
                                for (int i = 0; i < count; i++) {
                                    have.clear();
                                    have.add(mPhoto);
                                    haveno.clear();
                                    PhotoDirectory mDirectory = dirs.get(i);
                                    // Index j reads getPhotoPaths and getPhotos in parallel, so
                                    // both lists must have the same length and order.
                                    int size = mDirectory.getPhotoPaths().size();
                                    for (int j = 0; j < size; j++) {
                                            // A photo counts as matched when its path occurs
                                            // inside pathall. Each path there stands between line
                                            // breaks, so only a whole path matches.
                                            if (pathall.contains("\n" + mDirectory.getPhotoPaths().get(j) + "\n")) {
                                                have.add(mDirectory.getPhotos().get(j));
                                            } else {
                                                haveno.add(mDirectory.getPhotos().get(j));
                                            }
                                    }
                                    if (i == currentDirectoryIndex) {
                                        textposition.setLength(0);
                                        // textposition holds ",N," markers for the adapter
                                        // positions that take a full row. It is built only from
                                        // the directory the grid shows.
                                        textposition.append(",0,");
                                    }
                                    // The directory's list is replaced in place, with the first
                                    // header and matched photos first, so the first header is
                                    // present even when nothing matched.
                                    dirs.get(i).getPhotos().clear();
                                    dirs.get(i).getPhotos().addAll(have);
                                    // The second header is added only when some photos are
                                    // unmatched; have.size(), which counts the first header, is
                                    // then its index.
                                    if (haveno.size() > 0) {
                                        if (i == currentDirectoryIndex) {
                                            textposition.append(have.size() + ",");
                                        }

                                        dirs.get(i).getPhotos().add(mPhoto2);
                                        dirs.get(i).getPhotos().addAll(haveno);
                                    }
                                }
                                // Refilled in place so both adapters, which hold this list, see
                                // the new contents before being notified.
                                directories.clear();
                                directories.addAll(dirs);
                                photoGridAdapter.notifyDataSetChanged();
                                listAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };

    /**
     * Runs once per retained instance, after onAttach has set photoPickerActivity, which the Glide
     * call and the load below need.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps an existing list, which adapters may already hold.
        if (directories == null) {
            directories = new ArrayList<>();
        }

        // Glide's memory cache is cleared before the grid starts loading thumbnails.
        Glide.get(photoPickerActivity).clearMemory();
        captureManager = new ImageCaptureManager(getActivity());
        Bundle mediaStoreArgs = new Bundle();
        if (getActivity() instanceof PhotoPickerActivity) {
            mediaStoreArgs.putBoolean("show_gif", ((PhotoPickerActivity) getActivity()).isShowGif());
        }
        MediaStoreHelper.getPhotoDirs(photoPickerActivity, mediaStoreArgs,
                new MediaStoreHelper.PhotosResultCallback() {
                    @Override
                    public void onResultCallback(final List<PhotoDirectory> dirs) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int count = dirs.size();
                                Photo mPhoto = new Photo();
                                Photo mPhoto2 = new Photo();
                                if(photoPickerActivity.photobook_replace_tag== PhotoBookEditActivity.PHOTOBOOK_REPLACE_TAG){
                                    mPhoto.setText("此款商品以选用");
                                    mPhoto.setIspic(false);
                                    mPhoto2.setText("未选用");
                                    mPhoto2.setIspic(false);
                                }else{
                                    mPhoto.setText("已添加至购物车");
                                    mPhoto.setIspic(false);
                                    mPhoto2.setText("未添加至购物车");
                                    mPhoto2.setIspic(false);
                                }


                                String pathall = "";
                                if(photoPickerActivity.photobook_replace_tag== PhotoBookEditActivity.PHOTOBOOK_REPLACE_TAG){
                                    ArrayList<Photo> selectPhotos = photoPickerActivity.getIntent().getParcelableArrayListExtra("select_photos");
                                    StringBuffer stringBuffer = new StringBuffer();
                                    for (int k = 0; k < selectPhotos.size(); k++) {
                                        stringBuffer.append("\n" + selectPhotos.get(k).getPath() + "\n");
                                    }
                                    pathall = stringBuffer.toString();
                                }else if (mProduct != null) {
                                    pathall = MyApp.Instance().getShopcarpaths(mProduct).toString();
                                }
                                LogUtil.gx("TAG", "pathall = " + pathall);
                                for (int i = 0; i < count; i++) {
                                    have.clear();
                                    have.add(mPhoto);
                                    haveno.clear();
                                    PhotoDirectory mDirectory = dirs.get(i);
                                    int size = mDirectory.getPhotoPaths().size();
                                    for (int j = 0; j < size; j++) {
                                            if (pathall.contains("\n" + mDirectory.getPhotoPaths().get(j) + "\n")) {
                                                have.add(mDirectory.getPhotos().get(j));
                                            } else {
                                                haveno.add(mDirectory.getPhotos().get(j));
                                            }
                                    }
                                    // Markers are built for directory 0, the one the grid shows on
                                    // first load since currentDirectoryIndex starts at 0.
                                    if (i == 0) {
                                        textposition.setLength(0);
                                        textposition.append(",0,");
                                    }
                                    dirs.get(i).getPhotos().clear();
                                    dirs.get(i).getPhotos().addAll(have);
                                    if (haveno.size() > 0) {
                                        if (i == 0) {
                                            textposition.append(have.size() + ",");
                                        }

                                        dirs.get(i).getPhotos().add(mPhoto2);
                                        dirs.get(i).getPhotos().addAll(haveno);
                                    }
                                }
                                directories.clear();
                                directories.addAll(dirs);
                                photoGridAdapter.notifyDataSetChanged();
                                listAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        handler.removeMessages(0);
    }

    /**
     * Requires a PhotoPickerActivity host; any other host throws ClassCastException on this cast.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        photoPickerActivity = (PhotoPickerActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Retained across configuration changes, so directories, markers and the capture manager
        // survive while the view is rebuilt.
        setRetainInstance(true);
        final View rootView = inflater.inflate(R.layout.fragment_photo_picker, container, false);

        // The adapter shares the directories list, so in-place refills appear after
        // notifyDataSetChanged.
        photoGridAdapter = new PhotoGridAdapter(getActivity(), directories);
        Product mpro = (Product) photoPickerActivity.getIntent().getParcelableExtra("extra_photo_product_bean");
        photoGridAdapter.setmProduct(mpro);

        listAdapter = new PopupDirectoryListAdapter(getActivity(), directories);

        getActivity().getIntent().getIntExtra(PhotoPickerActivity.KEY_PICKER_FLAG, -1);

        recyclerView = (MyDragSelectRecyclerView) rootView.findViewById(R.id.rv_photos);
        // Three columns; scrollViewToCenter assumes the same count.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header positions span all 3 columns. The commas around each number keep position
                // 1 from matching a marker like ",10,". Markers count photos, so the camera cell
                // at position 0 is left out.
                if (photoGridAdapter.showCamera()) {
                    position = position - 1;
                }
                // Example: with markers ",0,3," and the camera cell shown, adapter positions 1 and
                // 4 span all three columns.
                if (!TextUtils.isEmpty(textposition.toString()) && textposition.toString().contains("," + position + ",")) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });

        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mStaggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);

        recyclerView.setLayoutManager(layoutManager);
        photoGridAdapter.setLayoutManager(layoutManager);
        recyclerView.setAdapter(photoGridAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        final Button btSwitchDirectory = (Button) rootView.findViewById(R.id.button);
        btSwitchDirectory.setTypeface(MyApp.Instance().tf_lantingdahei);
        final ListPopupWindow listPopupWindow = new ListPopupWindow(getActivity());
        listPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        listPopupWindow.setAnchorView(btSwitchDirectory);
        listPopupWindow.setAdapter(listAdapter);
        listPopupWindow.setModal(true);
        listPopupWindow.setDropDownGravity(Gravity.BOTTOM);
        listPopupWindow.setAnimationStyle(R.style.Animation_AppCompat_DropDownUp);
        listPopupWindow.setBackgroundDrawable(new PaintDrawable());
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                listPopupWindow.dismiss();
                // The popup lists the same directories in the same order, so its position indexes
                // directories directly.
                PhotoDirectory directory = directories.get(position);
                btSwitchDirectory.setText(directory.getName());
                // Markers are rebuilt from the non-picture entries. Appending ",i," gives strings
                // like ",0,,3,", which still contain ",3," for the span lookup.
                textposition.setLength(0);
                if (directory.getPhotos() != null && directory.getPhotos().size() > 0) {
                    int size = directory.getPhotos().size();
                    for (int i = 0; i < size; i++) {
                        if (!directory.getPhotos().get(i).ispic()) {
                            textposition.append("," + i + ",");
                        }
                    }
                }
                // Both indexes change together so later reloads and camera inserts mark the
                // directory on screen.
                photoGridAdapter.setCurrentDirectoryIndex(position);
                currentDirectoryIndex = position;
                photoGridAdapter.notifyDataSetChanged();

            }
        });
        photoGridAdapter.setOnPhotoClickListener(new OnPhotoClickListener() {
            @Override
            public void onClick(View v, int position, boolean showCamera) {
                // Taps rejected by FastClickUtil are ignored.
                if (!FastClickUtil.isFastClick()) {
                    if (showCamera) {
                        position = position - 1;
                    }
                    List<String> photos = photoGridAdapter.getCurrentPhotoPaths();
                    // Counted before the nulls are removed: nulls before position are subtracted,
                    // so position 4 with nulls at 0 and 3 gives index 2 in the compacted list.
                    int photoIndex = position - Collections.frequency(photos.subList(0, position), null);
                    // Removing every null leaves only real paths, the list photoIndex now points
                    // into.
                    photos.removeAll(Collections.singleton(null));
                    // The pager opens only when the activity's pickerFlag is -1.
                    if (photoPickerActivity.pickerFlag == -1) {
                        int[] screenLocation = new int[2];
                        // The tapped cell's screen position and size go to the pager together with
                        // the path list.
                        v.getLocationOnScreen(screenLocation);
                        ImagePagerFragment imagePagerFragment =
                                ImagePagerFragment.newInstance(photos, photoIndex, screenLocation,
                                        v.getWidth(), v.getHeight());
                        photoPickerActivity.addImagePagerFragment(imagePagerFragment);
                        photoPickerActivity.showLlCoverSelect(true);
                        // The title shows a 1-based count such as "3/7"; the adapter position,
                        // less the camera cell, is passed too.
                        photoPickerActivity.changeTitleViewText(photoIndex + 1 + "/" + photos.size(), position);
                    }
                }

            }
        });

        photoGridAdapter.setOnCameraClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initCamaraPermission();
            }
        });

        btSwitchDirectory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listPopupWindow.isShowing()) {
                    listPopupWindow.dismiss();
                } else if (!getActivity().isFinishing()) {
                    // Height is recomputed on each show as 80% of the fragment view, e.g. 1600 px
                    // gives 1280.
                    listPopupWindow.setHeight(Math.round(rootView.getHeight() * 0.8f));

                    listPopupWindow.show();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy covers one callback only, so fast steps pause thumbnail loading and slow ones
                // resume it.
                if (Math.abs(dy) > SCROLL_THRESHOLD) {
                    if (photoPickerActivity != null && !photoPickerActivity.isFinishing()) {
                        Glide.with(photoPickerActivity).pauseRequests();
                    }
                } else {
                    if (photoPickerActivity != null && !photoPickerActivity.isFinishing()) {
                        Glide.with(photoPickerActivity).resumeRequests();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Reaching idle resumes requests, so a scroll that stops after a large final step
                // does not leave them paused.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (photoPickerActivity != null && !photoPickerActivity.isFinishing()) {
                        Glide.with(photoPickerActivity).resumeRequests();
                    }
                }
            }
        });
        return rootView;
    }

    /**
     * Set once a capture result is handled so the photo is not inserted twice; reset when a new
     * capture starts.
     */
    private boolean isCamaraCallBack = false;

    public void takePhotoByCamara() {
        try {
            isCamaraCallBack = false;
            // Request code 1 is the one onActivityResult checks.
            Intent intent = captureManager.dispatchTakePictureIntent();
            startActivityForResult(intent, 1);
        } catch (IOException e) {
            e.printStackTrace();
            // An IOException from the capture manager is reported as a failure to create the photo
            // file.
            ToastUtil.show("无法创建照片文件");
        }

    }

    public void initCamaraPermission() {
        // An explanation dialog comes first; the system permission request is made only after the
        // user confirms.
        new AlertDialog.Builder(getActivity()).setTitle("权限申请").setMessage("为了拍照，需要获取相机权限").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Request code 100 ties this request to doSuccess and doFail through their
                // annotations.
                PermissionGen.with(PhotoPickerFragment.this)
                        .addRequestCode(100)
                        .permissions(
                                Manifest.permission.CAMERA)
                        .request();
            }
        }).setNegativeButton("取消", null).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are handed to PermissionGen, which dispatches to the method annotated with the
        // matching request code.
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 100)
    public void doSuccess() {
        takePhotoByCamara();
    }

    @PermissionFail(requestCode = 100)
    private void doFail() {

        ToastUtil.show("需要拍照权限");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 1, the camera capture, is handled.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The gallery call runs before the checks below, so it happens even when the grid is
            // left unchanged.
            captureManager.galleryAddPic();
            // Nothing is inserted before directories have loaded or once this result has been
            // handled.
            if (directories.size() > 0 && !isCamaraCallBack) {
                String path = captureManager.getCurrentPhotoPath();
                // An empty path or a missing file leaves the grid unchanged.
                if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                    isCamaraCallBack = true;
                    // The new photo goes to the first directory at index 0, above its first
                    // header, and becomes its cover; its id is the path's hashCode.
                    PhotoDirectory directory = directories.get(0);
                    Photo photo = new Photo(path.hashCode(), path);
                    directory.getPhotos().add(0, photo);
                    directory.setCoverPath(path);
                    // Inserting at 0 shifts every later position by one, so markers are bumped
                    // only when the first directory is on screen: ",0,3," splits into "", "0", "3"
                    // and becomes ",1,,4,".
                    if (currentDirectoryIndex == 0) {
                        String[] marks = textposition.toString().split(",");
                        textposition.setLength(0);
                        for (String mark : marks) {
                            if (!TextUtils.isEmpty(mark)) {
                                textposition.append("," + (Integer.parseInt(mark) + 1) + ",");
                            }
                        }
                    }
                    photoGridAdapter.notifyDataSetChanged();

                    // When more than one photo may be picked, the new photo joins the selection
                    // and the done text is refreshed.
                    if (photoPickerActivity.maxCount > 1) {
                        List<Photo> selectedPhotos = photoGridAdapter.getSelectedPhotos();
                        selectedPhotos.add(photo);
                        photoGridAdapter.setSelectedPhotos(selectedPhotos);
                        photoGridAdapter.notifyDataSetChanged();
                        photoPickerActivity.refreshDoneText();

                    }
                }
            }
        }
    }

    public PhotoGridAdapter getPhotoGridAdapter() {
        return photoGridAdapter;
    }

    public PopupDirectoryListAdapter getListAdapter() {
        return listAdapter;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The capture manager writes into the bundle before super runs and reads it back in
        // onViewStateRestored.
        captureManager.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        captureManager.onRestoreInstanceState(savedInstanceState);
        super.onViewStateRestored(savedInstanceState);
    }

    public ArrayList<String> getSelectedPhotoPaths() {
        // Delegates to the adapter, which holds the selection.
        return photoGridAdapter.getSelectedPhotoPaths();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the cover-select bar that a photo tap shows along with the pager.
        photoPickerActivity.showLlCoverSelect(false);
    }

    /**
     * Scrolls so the cell for position lies near the vertical middle and returns its expected box
     * in the grid as {top, left, height, width}. Needs at least one laid-out child no taller than
     * the grid, because childHeight and visible_row are used as divisors.
     */
    public int[] scrollViewToCenter(int position) {
        int current_pos = position + 2;
        int viewHeight = layoutManager.getHeight();
        int viewWeight = layoutManager.getWidth();
        View child = layoutManager.getChildAt(0);
        int childHeight = child.getHeight();
        int childWidth = child.getWidth();
        int sceen[] = new int[4];
        // visible_row counts the full rows that fit and yushou is the leftover height, e.g. a 1000
        // px grid with 300 px cells gives 3 rows and 100 left.
        int visible_row = viewHeight / childHeight;
        int yushou = viewHeight % (visible_row * childHeight);
        int line_count = 3;//GRID_SPAN_COUNT
        int row_num;
        // 1-based row by ceiling division: current_pos 6 gives row 2, and 7 gives row 3.
        if (current_pos % line_count == 0) {
            row_num = current_pos / line_count;
        } else {
            row_num = current_pos / line_count + 1;
        }
        int first_row;
        // Picks the first row so the target row is centred, e.g. 3 visible rows with leftover
        // space and row 2 give first_row 0.
        if (visible_row % 2 == 0) {
            first_row = row_num - (visible_row / 2);
        } else {
            if (yushou == 0) {
                first_row = row_num - ((visible_row - 1) / 2);
            } else {
                first_row = row_num - ((visible_row + 1) / 2);

            }
        }

        int first_position = first_row * line_count;
        // Half the leftover height goes above the first row, e.g. 100 px gives an offset of 50.
        layoutManager.scrollToPositionWithOffset(first_position, yushou / 2);
        // Column from current_pos % 3: 1 is left, 2 is middle, 0 is right.
        int index = current_pos % 3;//GRID_SPAN_COUNT
        // Top of a vertically centred cell, e.g. a 1000 px grid and a 300 px cell give 350.
        sceen[0] = viewHeight / 2 - childHeight / 2;
        sceen[2] = childHeight;
        sceen[3] = childWidth;
        // With a 1080 px grid and 360 px cells the left edges come out as 0, 360 and 720 for the
        // left, middle and right columns.
        switch (index) {
            case 0:
                sceen[1] = viewWeight / 2 + childWidth / 2;
                break;
            case 1:
                sceen[1] = viewWeight / 2 - childWidth * 3 / 2;
                break;
            case 2:
                sceen[1] = viewWeight / 2 - childWidth / 2;
                break;
        }
        return sceen;
    }

    public void setOnlongClick(int pos) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the scroll listener's null checks stop further Glide calls after destroy.
        photoPickerActivity = null;
    }
}
