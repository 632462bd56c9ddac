package com.bravovex.print;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovex.photopicker.PhotoPickerActivity;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.ui.drag.DragWallActivity;
import com.bravovex.print.ui.preview_photos.PreviewPhotoWallActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import android.support.v7.widget.RecyclerView;

import com.bravovex.print.bean.shoppingcar.ShoppingCarSimple;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.manager.controller.HiDataManCon;
import com.bravovex.print.rpc.NewRPCConfigServer;
import com.bravovex.print.ui.drag.LittlePhotoActivity;
import com.bravovex.print.ui.new_photobooks.PhotoBookEditActivity;
import com.bravovex.print.ui.photo_book_preview.PhotoBookPreViewActivity;
import com.bravovex.print.ui.photobook.PhotoBookActivity;
import com.bravovex.print.util.http.HttpInterface;
import com.lidroid.xutils.XUtilDbHelper;
import com.image.clipimage.HClipZoomImageView;
import com.bravovex.print.ui.drag.RecyclerListAdapter;
import com.bravovex.print.ui.drag.ReplaceWallActivity;
import com.bravovex.print.ui.main.MainActivity;
import com.bravovex.print.ui.main.frag.ShoppingCarDbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photo walls, the small album, re-crop/rotate, photo books, each from the screen the picker (or the cart) starts
 * with the extras it sends. (The avatar crop runs from the account tab in AccountTest.)
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallsAndBooksTest extends AppTest {

    /** The device has free external storage, as the crop screens check. */
    @Before
    public void freeStorage() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    /** The cart database outlives a test on this host (the stand-in DbUtils keeps its instances): the lines bought here go with it. */
    @After
    public void emptyCart() {
        XUtilDbHelper.getInstance(MyApp.mContext).drop(ShoppingCarSimple.class);
    }

    /** The catalogue product the stand-in server serves under this id. */
    static Product product(String id) throws Exception {
        for (JsonElement e : new JsonParser().parse(new FileReader("stubs/data/catalog.json")).getAsJsonObject().getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("product_id").getAsString().equals(id)) return new Gson().fromJson(e, Product.class);
        }
        throw new AssertionError(id);
    }

    /** n picked photos: JPEG files on disk, as the picker hands them on. */
    static ArrayList<Photo> photos(int n) throws Exception {
        ArrayList<Photo> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + i + ".jpg");
            Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
            b.eraseColor(Color.rgb(40 * i, 100, 200));
            try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 90, out); }
            list.add(new Photo(i + 1, f.getPath()));
        }
        return list;
    }

    static Intent picked(Class<?> screen, Product p, ArrayList<Photo> photos) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("extra_photo_product_bean", p)
                .putParcelableArrayListExtra("select_photos", photos);
    }

    /** A 3x3 wall, one photo dragged two places on, turned horizontal, previewed on the product, bought. */
    @Test
    public void photoWall_reorder_orient_preview_buy() throws Exception {
        ArrayList<Photo> picked = photos(9);
        DragWallActivity drag = Robolectric.buildActivity(DragWallActivity.class, picked(DragWallActivity.class, product("103"), picked)).setup().get();
        RecyclerView wall = (RecyclerView) drag.findViewById(R.id.productlist_recycler);
        ((RecyclerListAdapter) wall.getAdapter()).onItemMove(0, 2);
        drag.findViewById(R.id.horizontal).performClick();
        drag.onRightClick(null);
        PreviewPhotoWallActivity preview = next(PreviewPhotoWallActivity.class);
        assertTrue(shows(preview.getWindow().getDecorView(), "九宫格照片墙"));
        preview.onRightClick(null);
        next(MainActivity.class);
        ShoppingCarSimple line = last(ShoppingCarDbManager.getCheckId("103"));
        assertEquals(90, line.getOrientation());
        assertEquals(9, line.getNum_photo());
        assertTrue(line.getProductjson().indexOf("pick1.jpg") < line.getProductjson().indexOf("pick0.jpg"));
    }

    /** A wall the server sets upright: its guide, once closed, stays closed as the wall is laid out again. */
    @Test
    public void photoWall_upright_guideShownOnce() throws Exception {
        Product upright = product("103");
        upright.getAttribute().setDefault_orientation("1");
        DragWallActivity drag = Robolectric.buildActivity(DragWallActivity.class, picked(DragWallActivity.class, upright, photos(9))).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().dismiss();
        ((RecyclerListAdapter) ((RecyclerView) drag.findViewById(R.id.productlist_recycler)).getAdapter()).onItemMove(0, 2);
        waitFor(() -> true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A wall photo re-cropped; the crop goes back to the wall and on with its list. */
    @Test
    public void recrop_fromWall_handsCropBack() throws Exception {
        ArrayList<Photo> picked = photos(9);
        DragWallActivity drag = Robolectric.buildActivity(DragWallActivity.class, picked(DragWallActivity.class, product("103"), picked)).setup().get();
        RecyclerView wall = (RecyclerView) drag.findViewById(R.id.productlist_recycler);
        wall.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.handle).performClick();
        ReplaceWallActivity replace = next(ReplaceWallActivity.class);
        waitFor(() -> replace.findViewById(R.id.tv_right_sure).performClick() && replace.isFinishing());
        ShadowActivity r = shadowOf(replace);
        assertEquals(10002, r.getResultCode());
        shadowOf(drag).receiveResult(replace.getIntent(), r.getResultCode(), r.getResultIntent());
        drag.onBackPressed();
        Photo cropped = shadowOf(drag).getResultIntent().<Photo>getParcelableArrayListExtra("select_photos").get(4);
        assertTrue(new File(cropped.getCachePath()).length() > 0);
        assertNotNull(cropped.getRect());
    }

    /** The small album of six, bought. */
    @Test
    public void smallAlbum_buy() throws Exception {
        LittlePhotoActivity album = Robolectric.buildActivity(LittlePhotoActivity.class, picked(LittlePhotoActivity.class, product("107"), photos(6))).setup().get();
        assertTrue(shows(album.getWindow().getDecorView(), "6张照片"));
        album.onRightClick(null);
        next(MainActivity.class);
        assertEquals(6, last(ShoppingCarDbManager.getCheckId("107")).getNum_photo());
    }

    /** The small album with a photo whose file is gone: the other photos still get their crop. */
    @Test
    public void smallAlbum_missingPhoto_othersCropped() throws Exception {
        ArrayList<Photo> picked = photos(6);
        new File(picked.get(0).getPath()).delete();
        LittlePhotoActivity album = Robolectric.buildActivity(LittlePhotoActivity.class, picked(LittlePhotoActivity.class, product("107"), picked)).setup().get();
        waitFor(() -> {
            album.onBackPressed();
            return shadowOf(album).getResultIntent().<Photo>getParcelableArrayListExtra("select_photos").get(5).getImageInfo() != null;
        });
    }

    /** From the print preview (a 700x1000 print): the landscape photo shown turned to fit; turned back, the crop handed back is a portrait cut of the original. */
    @Test
    public void rotateThenCrop_fromPrintPreview() throws Exception {
        Photo landscape = photos(1).get(0); // 800x600
        ReplaceWallActivity crop = Robolectric.buildActivity(ReplaceWallActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReplaceWallActivity.class)
                .putExtra("IMAGEURL_KEY", landscape).putExtra("extra_photo_product_bean", product("101"))
                .putExtra(ReplaceWallActivity.FROM_TYPE, true)).setup().get();
        waitFor(() -> true);
        waitFor(() -> crop.findViewById(R.id.img_rotate).performClick() && ShadowDialog.getLatestDialog() != null);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"); // the turned photo is under the print's resolution
        waitFor(() -> crop.findViewById(R.id.tv_right_sure).performClick() && crop.isFinishing()); // taps closer than the fast-click guard are dropped
        HClipZoomImageView.OutImageInfo out = shadowOf(crop).getResultIntent().<HClipZoomImageView.ImageInfo>getParcelableExtra("IMAGEURL_INFO_KEY").getOutImageInfo();
        // turned upright, a 7:10 crop across the full 600 height, centred: 420 wide from x 190
        assertArrayEquals(new int[]{190, 0, 420, 600}, new int[]{out.getOutX(), out.getOutY(), out.getOutWidth(), out.getOutheight()});
    }

    /** "替换" on the crop screen drops the photo and sends the picker back to fill that slot. */
    @Test
    public void replacePhoto_fromAlbum_returnsSlotToPicker() throws Exception {
        LittlePhotoActivity album = Robolectric.buildActivity(LittlePhotoActivity.class, picked(LittlePhotoActivity.class, product("107"), photos(6))).setup().get();
        ((RecyclerView) album.findViewById(R.id.productlist_recycler)).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.handle).performClick();
        ReplaceWallActivity replace = next(ReplaceWallActivity.class);
        replace.findViewById(R.id.tv_replace).performClick();
        shadowOf(album).receiveResult(replace.getIntent(), shadowOf(replace).getResultCode(), shadowOf(replace).getResultIntent());
        assertEquals(1002, shadowOf(album).getResultCode());
        Intent back = shadowOf(album).getResultIntent();
        assertEquals(2, back.getIntExtra("IMAGEURL_KEY_POSITION", -1));
        assertEquals(5, back.<Photo>getParcelableArrayListExtra("select_photos").size());
    }

    /** The frame wall's variants: the preview shows one chip per child; the chosen child is bought. */
    @Test
    public void frameWall_variantChosenAndBought() throws Exception {
        DragWallActivity drag = Robolectric.buildActivity(DragWallActivity.class, picked(DragWallActivity.class, product("106"), photos(6))).setup().get();
        drag.onRightClick(null);
        PreviewPhotoWallActivity preview = next(PreviewPhotoWallActivity.class);
        ViewGroup chips = (ViewGroup) preview.findViewById(R.id.bootomlinear);
        assertEquals(2, chips.getChildCount());
        chips.getChildAt(1).performClick();
        preview.onRightClick(null);
        assertEquals("六格相框墙(黑框)", last(ShoppingCarDbManager.getCheckId("1062")).getName());
    }

    /** The flip-through preview of a book: pages turn, a cover style is chosen, the book is bought in that style. */
    @Test
    public void bookPreview_flip_coverStyle_buy() throws Exception {
        PhotoBookPreViewActivity preview = Robolectric.buildActivity(PhotoBookPreViewActivity.class, picked(PhotoBookPreViewActivity.class, product("112"), photos(9))).setup().get();
        ViewGroup flip = (ViewGroup) preview.findViewById(R.id.flipView);
        waitFor(() -> flip.getChildCount() > 0);
        preview.findViewById(R.id.activity_right_image).performClick();
        assertTrue(shows(preview.getWindow().getDecorView(), "1 - 2"));
        RecyclerView styles = (RecyclerView) preview.findViewById(R.id.bootm_recycler);
        styles.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.image1).performClick();
        waitFor(() -> true);
        preview.findViewById(R.id.tv_photo_right).performClick();
        assertEquals("方形写真书(厚)(皮面封面)", last(ShoppingCarDbManager.getCheckId("1122")).getName());
    }

    /** A book whose first cover style has no covers: choosing another style shows the book in it. */
    @Test
    public void bookPreview_firstStyleWithoutCovers_otherStyleShown() throws Exception {
        Product book = product("112");
        book.getChild().get(1).setAttribute(book.getChild().get(0).getAttribute());
        book.getChild().get(0).setAttribute(null);
        PhotoBookPreViewActivity preview = Robolectric.buildActivity(PhotoBookPreViewActivity.class, picked(PhotoBookPreViewActivity.class, book, photos(9))).setup().get();
        ((RecyclerView) preview.findViewById(R.id.bootm_recycler)).findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.image1).performClick();
        ViewGroup flip = (ViewGroup) preview.findViewById(R.id.flipView);
        waitFor(() -> flip.getChildCount() > 0);
    }

    /** The config service has synced the book templates from the RPC peer. */
    static void bookTemplatesSynced() throws Exception {
        HttpInterface.RPC_SPREAD_SERVICE = servers.rpc.getAddress();
        Robolectric.buildService(NewRPCConfigServer.class, new Intent(RuntimeEnvironment.getApplication(), NewRPCConfigServer.class)).create();
        waitFor(() -> HiDataManCon.getInstance(MyApp.mContext).readUsFileCacheDataInCurThread("sysinfo_os_value") != null);
    }

    /** Waits for the book's pages and opens the first page's editor. */
    static PhotoBookEditActivity editFirstPage(PhotoBookActivity book) throws Exception {
        RecyclerView pages = (RecyclerView) book.findViewById(R.id.photobook_recycler);
        waitFor(() -> pages.getAdapter() != null && pages.getChildCount() > 3);
        pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.container).performClick();
        PhotoBookEditActivity edit = next(PhotoBookEditActivity.class);
        waitFor(() -> true);
        return edit;
    }

    /** The book laid out from the synced template, its cover edited (pan, turn, title), bought, then seen read-only as the cart opens it. */
    @Test
    public void photoBook_build_editPage_buy() throws Exception {
        bookTemplatesSynced();
        PhotoBookActivity book = Robolectric.buildActivity(PhotoBookActivity.class, picked(PhotoBookActivity.class, product("109"), photos(9))).setup().get();
        PhotoBookEditActivity edit = editFirstPage(book);
        View page = edit.findViewById(R.id.photo_book_view);
        drawn(page.getRootView());
        touch(page, MotionEvent.ACTION_DOWN, 100, 100);
        touch(page, MotionEvent.ACTION_MOVE, 160, 130);
        touch(page, MotionEvent.ACTION_UP, 160, 130);
        edit.findViewById(R.id.rl_rotate_bt).performClick();
        ImageView photo = (ImageView) edit.findViewById(R.id.photo);
        waitFor(() -> photo.getDrawable() != null);
        drawn(page.getRootView());
        waitFor(() -> ((ImageView) edit.findViewById(R.id.frame)).getDrawable() != null);
        Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shot));
        assertEquals(200, Color.blue(shot.getPixel(page.getWidth() / 2, page.getHeight() / 2)), 20); // the photo (0,100,200) shows through the page's mask
        View text = (View) edit.findViewById(R.id.book_text).getParent();
        touch(text, MotionEvent.ACTION_DOWN, 5, 5);
        touch(text, MotionEvent.ACTION_UP, 5, 5);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.write_text)).setText("夏天的海");
        pop.findViewById(R.id.inputtext_ok).performClick();
        edit.onRightClick(null);
        waitFor(edit::isFinishing);
        shadowOf(book).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor(() -> shows(book.getWindow().getDecorView(), "夏天的海"));
        book.onRightClick(null);
        next(MainActivity.class);
        ShoppingCarSimple line = last(ShoppingCarDbManager.getCheckId("109"));
        assertTrue(line.getProductjson(), line.getProductjson().contains("夏天的海"));

        // the saved book, read-only from the cart (the cart's extras)
        ArrayList<Photo> saved = new Gson().fromJson(line.getProductjson(), new TypeToken<ArrayList<Photo>>() {}.getType());
        Intent fromCart = picked(PhotoBookActivity.class, new Gson().fromJson(line.getProductDetailJson(), Product.class), saved)
                .putExtra("IS_FROM_CAR", true);
        PhotoBookActivity view = Robolectric.buildActivity(PhotoBookActivity.class, fromCart).setup().get();
        RecyclerView savedPages = (RecyclerView) view.findViewById(R.id.photobook_recycler);
        waitFor(() -> savedPages.getAdapter() != null && savedPages.getChildCount() > 3);
        assertTrue(shows(view.getWindow().getDecorView(), "预览"));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        savedPages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.container).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A template with more slots than photos: the book is laid out, a page edited, and the photos bought. */
    @Test
    public void photoBook_fewerPhotosThanSlots() throws Exception {
        bookTemplatesSynced();
        PhotoBookActivity book = Robolectric.buildActivity(PhotoBookActivity.class, picked(PhotoBookActivity.class, product("109"), photos(8))).setup().get();
        PhotoBookEditActivity edit = editFirstPage(book);
        drawn(edit.getWindow().getDecorView());
        edit.onRightClick(null);
        waitFor(edit::isFinishing);
        shadowOf(book).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        book.onRightClick(null);
        assertEquals(8, last(ShoppingCarDbManager.getCheckId("109")).getNum_photo());
    }

    /** "替换" on a page goes to the picker; the picker's answer (its replace result) puts the new photo in the book. */
    @Test
    public void photoBook_replacePhoto() throws Exception {
        bookTemplatesSynced();
        ArrayList<Photo> picked = photos(10);
        Photo newOne = picked.remove(9);
        try (FileOutputStream out = new FileOutputStream(newOne.getPath())) { Bitmap.createBitmap(1001, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out); } // its scale to the original is not whole
        PhotoBookActivity book = Robolectric.buildActivity(PhotoBookActivity.class, picked(PhotoBookActivity.class, product("109"), picked)).setup().get();
        RecyclerView pages = (RecyclerView) book.findViewById(R.id.photobook_recycler);
        waitFor(() -> pages.getAdapter() != null && pages.getChildCount() > 3);
        pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.container).performClick();
        PhotoBookEditActivity edit = next(PhotoBookEditActivity.class);
        waitFor(() -> true);
        drawn(edit.getWindow().getDecorView());
        edit.findViewById(R.id.rl_rotate_bt).performClick();
        edit.findViewById(R.id.rl_replace_bt).performClick();
        Intent toPicker = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), toPicker.getComponent().getClassName());
        assertEquals(PhotoBookEditActivity.PHOTOBOOK_REPLACE_TAG, toPicker.getIntExtra(PhotoBookEditActivity.REPLACE_TAG, 0));

        ArrayList<Photo> chosen = toPicker.getParcelableArrayListExtra("select_photos");
        chosen.set(0, newOne);
        shadowOf(edit).receiveResult(toPicker, PhotoBookEditActivity.RESULT_CODE, new Intent()
                .putExtra(PhotoBookEditActivity.REPLACE_PHOTO, 0)
                .putParcelableArrayListExtra(PhotoBookEditActivity.SELECT_PHOTO_LIST, chosen));
        ImageView photo = (ImageView) edit.findViewById(R.id.photo);
        waitFor(() -> photo.getDrawable() != null);
        edit.onRightClick(null);
        waitFor(edit::isFinishing);
        shadowOf(book).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        book.onRightClick(null);
        String cart = last(ShoppingCarDbManager.getCheckId("109")).getProductjson();
        assertTrue(cart, cart.contains("pick9.jpg") && !cart.contains("pick0.jpg"));
        Photo replaced = new Gson().<ArrayList<Photo>>fromJson(cart, new TypeToken<ArrayList<Photo>>() {}.getType()).stream().filter(p -> p.getPath().endsWith("pick9.jpg")).findFirst().get();
        assertEquals(0, replaced.getOrientation()); // the new photo, upright
        assertEquals(600, replaced.getImageInfo().getOutImageInfo().getOutheight(), 2); // the crop spans the photo's full height
    }

    /** The cart's newest line. */
    static <T> T last(java.util.List<T> rows) {
        return rows.get(rows.size() - 1);
    }

    static void tapText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) root.performClick();
        else if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) tapText(((ViewGroup) root).getChildAt(i), text);
    }

    /** The screen drawn once, as a device does (the page's photos are handed on from onDraw). */
    static void drawn(View root) {
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }
}
