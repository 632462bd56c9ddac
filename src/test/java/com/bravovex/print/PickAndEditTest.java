package com.bravovex.print;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovex.photopicker.PhotoPickerActivity;
import com.bravovex.photopicker.adapter.PhotoGridAdapter;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.photopicker.fragment.ImagePagerFragment;
import com.bravovex.photopicker.fragment.PhotoPickerFragment;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.history_model.HistoryData;
import com.bravovex.print.ui.drag.ReplaceWallActivity;
import com.bravovex.print.ui.hollow.HandlerBitmapService;
import com.bravovex.print.ui.hollow.HollowImageActivity;
import com.bravovex.print.ui.hollow.HollowImageFullActivity;
import com.bravovex.print.ui.hollow.HollowTextActivity;
import com.bravovex.print.ui.main.MainActivity;
import com.bravovex.print.ui.main.frag.ShoppingCarDbManager;
import com.bravovex.print.ui.preview_photos.HistoryDBManager;
import com.bravovex.print.ui.preview_photos.PreviewPhotoOneActivity;
import com.bravovex.print.ui.preview_photos.PreviewPhotosActivity;
import com.bravovex.print.ui.preview_photos.RemoveCacheImage;
import com.bravovex.print.ui.productdetail.ProductDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking photos for a product and editing them into the cart. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickAndEditTest extends AppTest {

    /** The device's MediaStore images: rows the test inserts, answered to the picker's query. */
    public static class Media extends ContentProvider {
        static final List<ContentValues> rows = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = rows.size() - 1; i >= 0; i--) {
                Object[] row = new Object[projection.length];
                for (int j = 0; j < projection.length; j++) row[j] = rows.get(i).get(projection[j]);
                c.addRow(row);
            }
            return c;
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            values.put(MediaStore.Images.Media._ID, rows.size() + 1);
            rows.add(values);
            return Uri.withAppendedPath(uri, "" + rows.size());
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUpGallery() throws Exception {
        putPhotos();
        MyApp.initAppFileDir(MyApp.mContext); // as MainActivity does when the app starts
        waitFor(() -> MyApp.TEMP_IMAGE_CACHE != null);
    }

    /** Puts three 1200x1600 JPEGs in the gallery (MediaStore) and grants the storage and camera permissions. */
    static void putPhotos() throws Exception {
        Media.rows.clear();
        // on a device the public folders lie under the external storage root (FileProvider's external-path)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(Media.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        for (int i = 0; i < 3; i++) addPhoto("IMG_" + i, 1200, 1600);
    }

    /** A JPEG of the given size in the Camera album, inserted into MediaStore as a camera app does. */
    static void addPhoto(String name, int w, int h) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name + ".jpg");
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(w % 256, 90, 160));
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
        v.put(MediaStore.Images.Media.BUCKET_ID, "camera");
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        v.put(MediaStore.Images.Media.SIZE, f.length());
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** Opens the product's detail screen and taps its customize button. */
    private static void customize(String productId) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra(ProductDetailActivity.PRODUCT_ID, productId);
        final ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, i).setup().get();
        waitFor(() -> ((android.widget.TextView) detail.findViewById(R.id.productdetail_name)).length() > 0);
        detail.findViewById(R.id.productdetail_btn).performClick();
    }

    /** The photo view of the picker grid's cell at the adapter position, after a layout pass. */
    static View cell(PhotoPickerActivity picker, int position) {
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) picker.findViewById(R.id.rv_photos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1800);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_photo);
    }

    /** Clicks the visible view under root that shows the text. */
    static void tap(View root, String text) {
        if (root instanceof android.widget.TextView && ((android.widget.TextView) root).getText().toString().equals(text) && root.isShown()) {
            root.performClick();
            return;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) tap(((android.view.ViewGroup) root).getChildAt(i), text);
        }
    }

    /** An intent as another screen receives it: through a Parcel. */
    static Intent parceled(Intent intent) {
        android.os.Parcel p = android.os.Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /** The activity started last, built from its intent as delivered (parceled). */
    static <T extends Activity> T open(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, parceled(intent)).setup().get();
    }

    /** Hands the finished activity's result, parceled, to the one that started it. */
    static void giveBack(Activity from, Activity to) {
        Intent result = shadowOf(from).getResultIntent();
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), result == null ? null : parceled(result));
    }

    /** Clicks after FastClickUtil's 500 ms window, as a user's separate taps. */
    static void click(View v) throws InterruptedException {
        Thread.sleep(520);
        v.performClick();
    }

    /** The preview list's row at the adapter position, after a layout pass. */
    static View row(PreviewPhotosActivity preview, int position) {
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) preview.findViewById(R.id.recycler_view);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1800);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static PhotoGridAdapter grid(PhotoPickerActivity picker) {
        return ((PhotoPickerFragment) picker.getSupportFragmentManager().findFragmentById(R.id.photoPickerFragment)).getPhotoGridAdapter();
    }

    /** Albums, select and unselect, full-screen preview with its toggle, on to the print set's editor. */
    @Test
    public void pickPhotosForProduct() throws Exception {
        customize("101");
        PhotoPickerActivity picker = open(PhotoPickerActivity.class);
        PhotoGridAdapter grid = grid(picker);
        waitFor(() -> grid.getItemCount() == 5); // "in the cart" and "not in the cart" headers, 3 photos
        click(picker.findViewById(R.id.button));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView albums = (ListView) (popup instanceof ListView ? popup : ((android.view.ViewGroup) popup).getChildAt(0));
        albums.performItemClick(null, 1, 1);
        assertEquals("Camera", ((TextView) picker.findViewById(R.id.button)).getText().toString());
        click(cell(picker, 2));
        click(cell(picker, 3));
        click(cell(picker, 4));
        click(cell(picker, 3));
        assertEquals(2, grid.getSelectedPhotos().size());
        assertEquals(picker.getString(R.string.done_with_count, 2), ((TextView) picker.findViewById(R.id.tv_common_middle)).getText().toString());
        // long press: the photo full screen, its selection toggled there
        Thread.sleep(520);
        cell(picker, 3).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.getSupportFragmentManager().findFragmentById(R.id.photo_pager_container) instanceof ImagePagerFragment);
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) picker.getSupportFragmentManager().findFragmentById(R.id.photo_pager_container).getView();
        assertEquals("3 photos, on the second", "3 1", pager.getAdapter().getCount() + " " + pager.getCurrentItem()); // no pages for the headers
        click(picker.findViewById(R.id.img_selected));
        assertEquals(3, grid.getSelectedPhotos().size());
        click(picker.findViewById(R.id.tv_common_right));
        PreviewPhotosActivity preview = open(PreviewPhotosActivity.class);
        assertEquals(3, preview.getIntent().getParcelableArrayListExtra("select_photos").size());
    }

    /** Back in the full-screen preview closes the preview only: the picker and its selection stay. */
    @Test
    public void backFromFullScreenPreviewKeepsThePicker() throws Exception {
        customize("101");
        PhotoPickerActivity picker = open(PhotoPickerActivity.class);
        waitFor(() -> grid(picker).getItemCount() == 5);
        click(cell(picker, 2));
        Thread.sleep(520);
        cell(picker, 3).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        picker.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(picker.isFinishing());
        assertFalse(picker.getSupportFragmentManager().findFragmentById(R.id.photo_pager_container) instanceof ImagePagerFragment);
        assertEquals(1, grid(picker).getSelectedPhotos().size());
    }

    /** The picker's rules: nothing picked, a photo under the product's size (warned, kept only on "继续选择"), the product's count. */
    @Test
    public void pickerRefusesEmptySmallAndTooMany() throws Exception {
        addPhoto("small", 500, 500); // the keychain wants 600x600
        customize("111");
        PhotoPickerActivity picker = open(PhotoPickerActivity.class);
        PhotoGridAdapter grid = grid(picker);
        waitFor(() -> grid.getItemCount() == 6);
        click(picker.findViewById(R.id.tv_common_right));
        assertEquals("您还没选择任何图片", ShadowToast.getTextOfLatestToast());
        click(cell(picker, 2));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals(0, grid.getSelectedPhotos().size());
        click(cell(picker, 2));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续选择");
        assertEquals(1, grid.getSelectedPhotos().size());
        click(cell(picker, 3));
        assertEquals(picker.getString(R.string.over_max_count_tips, 1), ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid.getSelectedPhotos().size());
        click(picker.findViewById(R.id.tv_common_right));
        open(PreviewPhotosActivity.class);
    }

    /** The camera tile (shown for the avatar) takes a shot through ImageCaptureManager into the grid. */
    @Test
    public void cameraShotJoinsTheGrid() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PhotoPickerActivity.class)
                .putExtra("show_camera", true).putExtra("max_count", 1).putExtra(PhotoPickerActivity.KEY_PICKER_FLAG, 1);
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, i).setup().get();
        waitFor(() -> grid(picker).getItemCount() == 6);
        cell(picker, 0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent capture = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera app writes the shot where the picker asked
        try (OutputStream out = picker.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertEquals(7, grid(picker).getItemCount());
        assertTrue(grid(picker).getCurrentPhotos().get(0).getPath().contains("/Pictures/JPEG_"));
    }

    /** The print set's preview list, copy counts within the set's limit, a re-crop, more photos, into the cart. */
    @Test
    public void printSetCountsCropMoreAndCart() throws Exception {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        customize("101");
        PhotoPickerActivity picker = open(PhotoPickerActivity.class);
        waitFor(() -> grid(picker).getItemCount() == 5);
        click(cell(picker, 2));
        click(cell(picker, 3));
        click(picker.findViewById(R.id.tv_common_right));
        PreviewPhotosActivity preview = open(PreviewPhotosActivity.class);
        preview.findViewById(R.id.i_Know).performClick();
        // add more photos: back to the picker, which lists the chosen ones first
        click(preview.findViewById(R.id.add_image_button));
        giveBack(preview, picker);
        assertEquals("此款商品以选用", grid(picker).getCurrentPhotos().get(0).getText());
        assertEquals("未选用", grid(picker).getCurrentPhotos().get(3).getText());
        click(cell(picker, 4));
        click(picker.findViewById(R.id.tv_common_right));
        preview = open(PreviewPhotosActivity.class);
        View row = row(preview, 1);
        waitFor(() -> ((android.widget.ImageView) row.findViewById(R.id.background_image)).getDrawable() != null); // the frame, from the image host
        for (int n = 0; n < 99; n++) row.findViewById(R.id.add_button).performClick(); // 3 photos: 1 + 1 + 1 + 97 = 100, two refused
        assertEquals("最多可选择100张照片", ShadowToast.getTextOfLatestToast());
        assertEquals("98", ((TextView) row.findViewById(R.id.count_TextView)).getText().toString());
        row.findViewById(R.id.reduce_button).performClick();
        // re-crop the first photo
        click(row.findViewById(R.id.photo_image));
        ReplaceWallActivity crop = open(ReplaceWallActivity.class);
        waitFor(() -> { click(crop.findViewById(R.id.tv_right_sure)); return crop.isFinishing(); });
        giveBack(crop, preview);
        Photo first = (Photo) preview.getIntent().getParcelableArrayListExtra("select_photos").get(0);
        assertTrue(first.getRect() != null && new File(first.getCachePath()).exists());
        click(preview.findViewById(R.id.tv_common_right));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"); // 99 copies, under a set of 100
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShoppingCarDbManager.getCheckId("101").stream().anyMatch(item -> item.getNum_photo() == 99));
    }

    /** A short tap at the middle of one of the card preview's areas (PreLookView hit rects). */
    static void tapArea(View preview, String rectField) throws Exception {
        java.lang.reflect.Field f = preview.getClass().getDeclaredField(rectField);
        f.setAccessible(true);
        android.graphics.Rect r = (android.graphics.Rect) f.get(preview);
        long t = android.os.SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
        preview.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
    }

    /** Types a line into the card's text popup and confirms it. */
    static void writeLine(View preview, String rectField, String text) throws Exception {
        tapArea(preview, rectField);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((android.widget.EditText) pop.findViewById(R.id.write_text)).setText(text);
        pop.findViewById(R.id.inputtext_ok).performClick();
    }

    /** The hollow card's text screen with its service bound and both lines written. */
    static HollowTextActivity hollowCardWithTwoLines() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // the service runs in its own process on a device; here in this one, bound as the app binds it
        HandlerBitmapService service = Robolectric.buildService(HandlerBitmapService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, HandlerBitmapService.class), service.onBind(null));
        customize("102");
        HollowTextActivity text = open(HollowTextActivity.class);
        View card = text.findViewById(R.id.hollowview);
        writeLine(card, "rectup", "love you");
        writeLine(card, "rectdown", "ab");
        return text;
    }

    /** The hollow card's two lines and date, rendered by HandlerBitmapService, a photo under it (rotated, full screen), preview, cart. */
    @Test
    public void hollowCardTextPhotoPreviewCart() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        HollowTextActivity text = hollowCardWithTwoLines();
        View card = text.findViewById(R.id.hollowview);
        tapArea(card, "rectdate");
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.hollowview_date_top_row).performClick();
        click(text.findViewById(R.id.tv_common_right));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        PhotoPickerActivity picker = open(PhotoPickerActivity.class);
        assertTrue(new File(picker.getIntent().getStringExtra("path_bitmap_front")).length() > 0);
        waitFor(() -> grid(picker).getItemCount() == 5);
        click(cell(picker, 2)); // one tap goes straight to placing the photo
        HollowImageActivity place = open(HollowImageActivity.class);
        click(place.findViewById(R.id.pic_rotate));
        click(place.findViewById(R.id.pic_full));
        HollowImageFullActivity full = open(HollowImageFullActivity.class);
        full.onBackPressed();
        giveBack(full, place);
        click(place.findViewById(R.id.tv_common_right));
        PreviewPhotoOneActivity preview = open(PreviewPhotoOneActivity.class);
        Photo photo = (Photo) preview.getIntent().getParcelableArrayListExtra("select_photos").get(0);
        assertEquals(90, photo.getOrientation());
        assertTrue(new File(photo.getCachePath()).length() > 0 && photo.getPicuppath() != null);
        click(preview.findViewById(R.id.tv_common_right));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", ShoppingCarDbManager.getCheckId("102").get(0).getType1());
    }

    /** A one-character line, refused by OK, is not kept when the popup then closes another way. */
    @Test
    public void hollowCardKeepsLineOnShortDismiss() throws Exception {
        customize("102");
        HollowTextActivity text = open(HollowTextActivity.class);
        View card = text.findViewById(R.id.hollowview);
        writeLine(card, "rectup", "love you");
        writeLine(card, "rectup", "a");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss(); // a tap outside
        tapArea(card, "rectup");
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("LOVEYOU", ((android.widget.EditText) pop.findViewById(R.id.write_text)).getText().toString());
    }

    /** The card's Next tapped again after coming back from the picker builds the images again. */
    @Test
    public void hollowCardNextAgain() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        HollowTextActivity text = hollowCardWithTwoLines();
        for (int n = 0; n < 2; n++) {
            click(text.findViewById(R.id.tv_common_right));
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            open(PhotoPickerActivity.class).finish();
        }
    }

    static File cachedCrop(String name, long time) throws Exception {
        File f = new File(MyApp.TEMP_IMAGE_CACHE, name + ".jpg");
        f.getParentFile().mkdirs();
        new FileOutputStream(f).close();
        HistoryData h = new HistoryData();
        h.order_id = name;
        h.time = time;
        h.photo_json = "[{\"path\":\"/x.jpg\",\"cachePath\":\"" + f.getPath() + "\"}]";
        HistoryDBManager.add(h);
        return f;
    }

    /** On the app's start, crops cached for orders older than two days are removed with their records. */
    @Test
    public void oldCachedCropsRemoved() throws Exception {
        long day = 24 * 3600 * 1000L;
        File old = cachedCrop("old", System.currentTimeMillis() - 3 * day);
        File recent = cachedCrop("recent", System.currentTimeMillis() - day);
        java.lang.reflect.Field first = RemoveCacheImage.class.getDeclaredField("nowTime");
        first.setAccessible(true);
        first.set(null, 0L); // the app's first check since it started
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> !old.exists() && HistoryDBManager.search("old").isEmpty());
        assertTrue(recent.exists());
        assertEquals(1, HistoryDBManager.search("recent").size());
    }

    /** The card's text rules: both lines needed, a line of 2 to 7 characters (spaces dropped), else the popup stays open. */
    @Test
    public void hollowCardRefusesMissingShortAndLongLines() throws Exception {
        customize("102");
        HollowTextActivity text = open(HollowTextActivity.class);
        click(text.findViewById(R.id.tv_common_right));
        assertEquals(text.getString(R.string.hollow_text_default), ShadowToast.getTextOfLatestToast());
        View card = text.findViewById(R.id.hollowview);
        writeLine(card, "rectup", "a ");
        assertEquals("最少输入2个字，请重新输入", ShadowToast.getTextOfLatestToast());
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ((android.widget.EditText) pop.getContentView().findViewById(R.id.write_text)).setText("abcd efgh");
        assertTrue(pop.getContentView().findViewById(R.id.warn_most_textsize).getVisibility() == View.VISIBLE);
        pop.getContentView().findViewById(R.id.inputtext_ok).performClick();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.inputtext_cancle).performClick();
        writeLine(card, "rectdown", "ok go");
        click(text.findViewById(R.id.tv_common_right)); // the top line is still missing
        assertEquals(text.getString(R.string.hollow_text_default), ShadowToast.getTextOfLatestToast());
    }
}
