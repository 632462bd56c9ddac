package com.bravovex.print;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.bravovex.photopicker.PhotoPickerActivity;
import com.bravovex.photopicker.adapter.PhotoGridAdapter;
import com.bravovex.print.ui.main.MainActivity;
import com.bravovex.print.ui.main.frag.ShoppingCarDbManager;
import com.bravovex.print.ui.preview_photos.PreviewPhotosActivity;
import com.bravovex.print.ui.productdetail.ProductDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking photos for a product and editing them into the cart (issue 13). */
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
    public void putPhotosInGallery() throws Exception {
        Media.rows.clear();
        ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(Media.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        for (int i = 0; i < 3; i++) {
            File f = new File(dir, "IMG_" + i + ".jpg");
            Bitmap b = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.rgb(40 * i, 90, 160));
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
    }

    /** Opens the product's detail screen and taps its customize button. */
    private static void customize(String productId) throws Exception {
        android.content.Intent i = new android.content.Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra(ProductDetailActivity.PRODUCT_ID, productId);
        final ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, i).setup().get();
        waitFor(() -> detail.neterrorrelat == null && detail.findViewById(R.id.productdetail_btn).isShown()
                && shows(detail.getWindow().getDecorView(), "元"));
        detail.findViewById(R.id.productdetail_btn).performClick();
    }

    private static View cell(PhotoPickerActivity picker, int position) {
        android.support.v7.widget.RecyclerView rv = picker.findViewById(R.id.rv_photos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1800);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_photo);
    }

    @Test
    public void printSetFromPickerToCart() throws Exception {
        customize("101");
        final PhotoPickerActivity picker = next(PhotoPickerActivity.class);
        final PhotoGridAdapter grid = picker.getSupportFragmentManager().findFragmentById(R.id.photoPickerFragment) == null ? null
                : ((com.bravovex.photopicker.fragment.PhotoPickerFragment) picker.getSupportFragmentManager().findFragmentById(R.id.photoPickerFragment)).getPhotoGridAdapter();
        waitFor(() -> grid.getItemCount() == 5);
        cell(picker, 2).performClick();
        Thread.sleep(400);
        cell(picker, 3).performClick();
        assertEquals(2, grid.getSelectedPhotos().size());
        picker.findViewById(R.id.tv_common_right).performClick();
        PreviewPhotosActivity preview = next(PreviewPhotosActivity.class);
        preview.findViewById(R.id.i_Know).performClick();
        preview.findViewById(R.id.tv_common_right).performClick();
        waitFor(() -> true);
        // one copy each of 2 photos is under the set's 100: the app asks to confirm
        next(MainActivity.class);
        assertTrue(ShoppingCarDbManager.getCheckId("101") != null);
    }
}
