/*
 * Drives the cart, checkout and payment screens end to end against the stub shop. Each test fills
 * the local cart database with products read from the stub catalogue. It then opens MainActivity
 * on its cart tab, taps views and checks prices, dialogs, toasts, started screens and the cart and
 * order state on both the app and the shop side. The Before step empties both cart tables and
 * registers a fresh user, so every test begins with an empty cart and the new user's welcome
 * coupons. Views are found by their shown text, in the activity or in any popup window. Pickers
 * opened for a result are driven on their own, and their result is handed back to the cart.
 */
package com.bravovex.print;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.pay.OrderResult;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.bean.shoppingcar.ShoppingCarBottom;
import com.bravovex.print.bean.shoppingcar.ShoppingCarSimple;
import com.bravovex.print.manager.UploadFilesSpManager;
import com.bravovex.print.ui.main.MainActivity;
import com.bravovex.print.ui.main.MineFragmentActivity;
import com.bravovex.print.ui.main.frag.PayActivity;
import com.bravovex.print.ui.main.frag.ShoppingCarDbManager;
import com.bravovex.print.ui.main.frag.ShoppingCarFragment;
import com.bravovex.print.ui.preview_photos.PreviewPhotosActivity;
import com.bravovex.print.ui.preview_photos.ShoppingCarIcing;
import com.bravovex.print.ui.upload.PhotoUploadActivity;
import com.bravovex.stubserver.Shop;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lidroid.xutils.XUtilDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cart, address and coupon choice, checkout and payment. */
@Config(qualifiers = "w400dp-h1600dp")
public class CartAndPayTest extends AppTest {

    /** XUtilDbHelper's database outlives a test (a static singleton): each test starts on an empty cart. */
    @Before
    public void newUserEmptyCart() throws Exception {
        // Both the item table and the bottom table, which saveBottomAddress writes, are dropped so
        // no item or address choice carries over from an earlier test.
        XUtilDbHelper.getInstance(MyApp.mContext).drop(ShoppingCarSimple.class);
        XUtilDbHelper.getInstance(MyApp.mContext).drop(ShoppingCarBottom.class);
        // a new install registers as the splash does: a new user with the welcome coupons
        MyApp.setResultUser(null);
        MyApp.Instance().getNetResgisterUserInfo();
        waitFor(() -> !MyApp.USERID.isEmpty());
    }

    /**
     * Builds a request map from alternating key and value arguments, e.g. form("type", "0") gives
     * {type=0, login_uid=current user}. An odd number of arguments fails with
     * ArrayIndexOutOfBoundsException at the last key. login_uid is put last, so it overrides a
     * passed one.
     */
    private static Map<String, String> form(String... kv) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        m.put("login_uid", MyApp.USERID);
        return m;
    }

    /**
     * The delivery address as one JSON string, in the form that both the shop's createOrder and
     * the cart's saved bottom address take.
     */
    private static final String ADDRESS = "{\"province\":110000,\"city\":110100,\"district\":110105,"
            + "\"telephone\":\"13800000000\",\"address_desc\":\"建国路1号\",\"firstname\":\"张三\"}";

    /** The catalogue's product, as the app's product screens hand it to the editors. */
    private static Product product(String id) throws Exception {
        // Reads the stub catalogue from the working directory on each call and returns the first
        // product whose product_id matches, deserialised by Gson into the app's Product type. An
        // unknown id throws IllegalArgumentException naming it.
        for (JsonElement p : JsonParser.parseReader(new FileReader("stubs/data/catalog.json"))
                .getAsJsonObject().getAsJsonArray("products")) {
            if (id.equals(p.getAsJsonObject().get("product_id").getAsString())) {
                return new Gson().fromJson(p, Product.class);
            }
        }
        throw new IllegalArgumentException(id);
    }

    /** Puts a product with one photo of count photos in the cart, as the preview screens do. */
    private static void addToCart(String id, int count) throws Exception {
        addToCart(id, 1, count);
    }

    /** num sets of a product with one photo of count photos. */
    private static void addToCart(String id, int num, int count) throws Exception {
        Product p = product(id);
        // A real temporary file backs the photo path, so the photo exists on disk.
        // settlingNeedsAnAddressAndThePhotos deletes this file to make the photo go missing.
        File f = File.createTempFile("photo", ".jpg");
        Photo photo = new Photo(1, f.getPath());
        // count is the number of prints of this one photo, and num multiplies the sets: 10 prints
        // in 2 sets make 20 prints, as the add tap in the cart test shows.
        photo.setCount(count);
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(photo);
        ShoppingCarDbManager.addOne(ShoppingCarIcing.icingPhotoArray(p.getProduct_id(), photos, num, p.getName(),
                p.getThumb(), p.getPrice(), p.getType(), "0", 0, p.getUnit_str(), p, 0, true, true, false));
    }

    /**
     * Kept so that a test can pause and resume the home screen later, as
     * settlingNeedsAnAddressAndThePhotos does after saving an address.
     */
    private ActivityController<MainActivity> home;

    /** The app started on the cart items of an earlier run; the cart tab tapped. */
    private MainActivity openCart() throws Exception {
        // A static flag that other code sets, cleared so that an earlier test's value does not
        // carry into this start.
        MyApp.isAddProduct = false;
        home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        // The cart is tab index 1. The wait lasts until a price sign appears, that is until the
        // server-priced cart has been drawn; until the fragment has a view, cartView yields an
        // empty view.
        waitFor(() -> shows(cartView(main), "¥"));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the splash
        return main;
    }

    private static ShoppingCarFragment cart(MainActivity main) {
        // Looks the cart fragment up by its tag; the result is null when no fragment carries that
        // tag.
        return (ShoppingCarFragment) main.getSupportFragmentManager().findFragmentByTag("购物车");
    }

    private static View cartView(MainActivity main) {
        ShoppingCarFragment f = cart(main);
        // A detached plain View is returned while the fragment or its view is missing. shows()
        // then answers false, so a wait keeps polling instead of failing with a
        // NullPointerException.
        return f == null || f.getView() == null ? new View(main) : f.getView();
    }

    /** The cart list's row showing the text. */
    private static View row(MainActivity main, String text) {
        // Only rows that the RecyclerView has laid out as children are searched, so an off-screen
        // row counts as missing. The class's 1600dp-high screen qualifier bears on how many rows
        // that is.
        RecyclerView list = cartView(main).findViewById(R.id.recyclerview_shoppingcar);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        throw new AssertionError("no cart row " + text);
    }

    /** A view showing the text in any window (the activity's or a popup's). */
    private static View shown(String text) {
        // Goes over every root view held by Robolectric's window manager, dialogs and popups as
        // well as the activity window, and returns the first exact match. It returns null when
        // there is none, which the waits use to test whether a dialog is up.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(WindowManager.class))).getViews()) {
            View v = find(root, text);
            if (v != null) return v;
        }
        return null;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // Matches the whole text with equals, unlike AppTest.shows, which accepts contained text.
        // This way "服务条款" does not match "《服务条款》".
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static void touch(View v, int action) {
        // Delivers the event straight to the view's onTouchEvent at point (1, 1) with down and
        // event time 0, bypassing the parent's dispatch. A DOWN alone followed by a looper wait
        // lets the long-press timeout run, while DOWN then UP makes a tap.
        v.onTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    @Test
    public void cartPricesCountsChecksDeletesAndOpensItems() throws Exception {
        // the user's coupons went on an earlier, paid order
        Shop shop = servers.http.getShop();
        // The products field maps a product id to its count as JSON. The ids in settle's "coupon"
        // list are then all spent on that order.
        String earlierFrame = "{\"105\":{\"count\":1}}";
        List<String> ids = new ArrayList<>();
        for (Object c : (List<?>) shop.settle(form("products", earlierFrame)).get("coupon")) {
            ids.add((String) ((Map<?, ?>) c).get("coupon_id"));
        }
        Map<String, Object> earlier = shop.createOrder(form("products", earlierFrame, "address", ADDRESS,
                "coupon", new Gson().toJson(ids)));
        servers.http.markPaid((String) earlier.get("order_id"));
        addToCart("101", 10);
        addToCart("105", 1);
        MainActivity main = openCart();
        View v = cartView(main);
        // 10 prints at 0.59 + a frame at 39.00, priced by the server
        assertTrue(shows(v, "6英寸照片") && shows(v, "实木相框") && shows(v, "¥44.90"));
        // shipping to pay: the add-on link opens the cart's category
        shown("去凑单免运费").performClick();
        // The extra carries the category the add-on link opens. getNextStartedActivity consumes
        // that start, so later checks see only newer ones.
        assertEquals("1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getStringExtra("com.hoolai.happyyin_product.id"));
        // one more set of the prints: 20 prints
        row(main, "6英寸照片").findViewById(R.id.shoppingitem_num_add).performClick();
        // 20 prints at 0.59 come to 11.80, and the frame's 39.00 brings the total to 50.80.
        waitFor(() -> shows(v, "¥50.80"));
        // the frame unchecked and at once select all: all checked again
        row(main, "实木相框").findViewById(R.id.shoppingitem_leftimage).performClick();
        // Tapping select-all after an uncheck checks every item again. The check mark is read from
        // the resource that the first child's background was made from.
        ViewGroup all = v.findViewById(R.id.shoppingtop_image);
        all.performClick();
        assertEquals(R.mipmap.shoppingcar_item_check, shadowOf(all.getChildAt(0).getBackground()).getCreatedFromResId());
        // the frame unchecked
        row(main, "实木相框").findViewById(R.id.shoppingitem_leftimage).performClick();
        // With the frame unchecked, only the 20 prints count: 11.80.
        waitFor(() -> shows(v, "¥11.80"));
        // long press on the frame, confirm the delete
        View frame = row(main, "实木相框").findViewById(R.id.shoppingitem_longclick);
        // Only ACTION_DOWN is sent, and the looper wait that follows runs the long-press timeout
        // that raises the delete confirmation.
        touch(frame, MotionEvent.ACTION_DOWN);
        waitFor(() -> shown("确定要将该商品从购物车中删除吗?") != null);
        shown("确定").performClick();
        waitFor(() -> !shows(v, "实木相框"));
        // Only the prints remain among the unpaid cart rows after the delete.
        assertEquals(1, ShoppingCarDbManager.getAllNotPay().size());
        // the service terms
        shown("《服务条款》").performClick();
        waitFor(() -> shown("服务条款") != null);
        shown("同意").performClick();
        // a tap on the prints opens their preview
        View prints = row(main, "6英寸照片").findViewById(R.id.shoppingitem_longclick);
        touch(prints, MotionEvent.ACTION_DOWN);
        touch(prints, MotionEvent.ACTION_UP);
        // next() fails unless the preview was the screen started last, then builds it from the
        // cart's intent; it must not be finishing after setup.
        assertFalse(next(PreviewPhotosActivity.class).isFinishing());
    }

    /** An install updated from database version 1 (cart table without num_photo) still fills its cart. */
    @Test
    public void cartOfVersion1DatabaseTakesItemsAfterUpdate() throws Exception {
        // An item is saved first so that the cart table exists before its column is dropped.
        addToCart("105", 1);
        android.database.sqlite.SQLiteDatabase db = XUtilDbHelper.getInstance(MyApp.mContext).getmDBClient().getDatabase();
        // Dropping num_photo and setting the user version to 1 leaves the file as a version 1
        // install would have it.
        db.execSQL("ALTER TABLE com_bravovex_print_bean_shoppingcar_ShoppingCarSimple DROP COLUMN num_photo");
        db.setVersion(1);
        java.lang.reflect.Field helper = XUtilDbHelper.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        helper.set(null, null); // the updated app starts
        // The next getInstance opens the database anew at version 1. Adding an item must still
        // succeed, and both the old row and the new one must be read back.
        addToCart("101", 10);
        assertEquals(2, ShoppingCarDbManager.getAllNotPay().size());
    }

    /** The cart's delivery address, as the home screen saves the user's only address. */
    private static void cartAddress() {
        // Writes the address straight into the cart's bottom table under id "1" with its display
        // label, without going through the address screens.
        ShoppingCarDbManager.saveBottomAddress("1", ADDRESS, "张三 13800000000");
    }

    /** The settlement bar tapped: the pay screen. */
    private PayActivity checkOut() throws Exception {
        // Ten prints with an address saved, so settling gets past the address check that
        // settlingNeedsAnAddressAndThePhotos shows failing.
        addToCart("101", 10);
        cartAddress();
        MainActivity main = openCart();
        cartView(main).findViewById(R.id.shoppingcar_settlementlinear).performClick();
        // peekNextStartedActivity waits without consuming the intent, leaving it for next() to
        // take and check.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(PayActivity.class);
    }

    private static void assertStarted(Class<?> type) {
        // Consumes the next started activity. With none started, the null intent fails with a
        // NullPointerException rather than an assertion message.
        assertEquals(type.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkoutKeepsUnpaidOrderAndHomeResumesItOncePaid() throws Exception {
        PayActivity pay = checkOut();
        // Without PayTask's test flag, the Alipay call reports failure: the pay screen finishes,
        // yet the cart item stays unpaid.
        pay.findViewById(R.id.pay_btn).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pay.isFinishing());
        assertEquals(1, ShoppingCarDbManager.getAllNotPay().size());
        Map<String, String> who = new HashMap<>();
        who.put("login_uid", MyApp.USERID);
        // Element 0 of the shop's order list is taken as the order just made. It is round-tripped
        // through JSON into the app's OrderResult type and must have status "1".
        Object newest = ((List<?>) servers.http.getShop().orderList(who).get("list")).get(0);
        OrderResult order = new Gson().fromJson(new Gson().toJson(newest), OrderResult.class);
        assertEquals("1", order.getOrder_status());
        // the app stopped during the payment keeps the order (as AliPayManager.startPay saves it); the money arrives
        UploadFilesSpManager.getInstance(MyApp.mContext).saveWxOrderRerult(order);
        servers.http.markPaid(order.getOrder_id());
        // A fresh MainActivity plays the app's next start. The looper is advanced 1.1 s before the
        // resumed pay screen is looked for, so delayed posts from that start have run.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the splash
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        PayActivity resumed = next(PayActivity.class);
        // The resumed pay screen must finish on its own and hand over to the upload screen, and
        // the item must move to the paid rows.
        waitFor(resumed::isFinishing);
        assertStarted(PhotoUploadActivity.class);
        assertEquals(1, ShoppingCarDbManager.getHasPay().size());
    }

    @Test
    public void payAnswers() throws Exception {
        PayActivity pay = checkOut();
        // WeChat's stand-in client reports no pay support
        pay.findViewById(R.id.pay_weixin2).performClick();
        // pay_weixin2 selects WeChat; the toast is the only answer checked.
        pay.findViewById(R.id.pay_btn).performClick();
        assertEquals("您的微信版本不支持支付功能，请升级版本后在尝试支付", ShadowToast.getTextOfLatestToast());
        // Alipay answering paid (the test's own call)
        pay.findViewById(R.id.pay_zhifubao1).performClick();
        // The flag is static, so the finally block resets it even when the wait fails. Later tests
        // thus keep the failing Alipay answer.
        PayTask.setPaidForTest(true);
        try {
            Thread.sleep(600); // the pay button ignores a second tap within 0.5 s
            pay.findViewById(R.id.pay_btn).performClick();
            waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            PayTask.setPaidForTest(false);
        }
        assertStarted(PhotoUploadActivity.class);
        assertEquals(1, ShoppingCarDbManager.getHasPay().size());
    }

    /** The screen main started for a result, built, run by act, and its result handed back to main. */
    private static void forResult(MainActivity main, Act act) throws Exception {
        // Takes the latest startActivityForResult request that main made. If main made none, asked
        // is null and the next line fails.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // The picker is built from that very intent, so it opens with the extras the cart sent.
        MineFragmentActivity screen = Robolectric.buildActivity(MineFragmentActivity.class, asked.intent).setup().get();
        act.on(screen);
        // act must finish the screen; otherwise there would be no result to hand back.
        assertTrue(screen.isFinishing());
        // receiveResult routes the code and data to main's onActivityResult together with the
        // original request, as a return from the picker would.
        shadowOf(main).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * The picker steps as a lambda. It may throw, so that it can call waitFor.
     */
    interface Act { void on(MineFragmentActivity screen) throws Exception; }

    /** The nearest view around the text's view with the id. */
    private static View around(View root, String text, int id) {
        // Climbs the parents from the view with the exact text up to the first view whose id
        // matches, e.g. from the name "李四" to its address row. It returns null when the text is
        // not shown.
        View v = find(root, text);
        while (v != null && v.getId() != id) v = (View) v.getParent();
        return v;
    }

    @Test
    public void addressAndCouponsChosenForTheOrder() throws Exception {
        Shop shop = servers.http.getShop();
        // Two saved addresses for the user, so the picker lists a second one to choose.
        shop.addAddress(form("username", "张三", "phone", "13800000000", "province", "110000", "city", "110100", "district", "110105", "field", "建国路1号"));
        shop.addAddress(form("username", "李四", "phone", "13900000000", "province", "310000", "city", "310100", "district", "310104", "field", "衡山路2号"));
        shop.coupons(form("type", "0", "code", "PRINT2026"));
        addToCart("109", 1);
        MainActivity main = openCart();
        View v = cartView(main);
        // the best coupons: 20 off the photo book and free shipping
        assertTrue(shows(v, "¥49.00"));
        v.findViewById(R.id.shoppingbottom_linear1).performClick();
        forResult(main, picker -> {
            waitFor(() -> around(picker.getWindow().getDecorView(), "李四", R.id.scroll_linearlayout) != null);
            View row = around(picker.getWindow().getDecorView(), "李四", R.id.scroll_linearlayout);
            // A DOWN then UP pair goes to the row's own onTouchEvent, and that tap on the row
            // picks the address.
            row.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            row.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        });
        waitFor(() -> shows(v, "李四"));
        // The two totals, 49.00 and 59.00, differ by 10.00, exactly the gap between the 20-off
        // coupon and the 10-off one chosen next.
        v.findViewById(R.id.shoppingbottom_linear2).performClick();
        forResult(main, picker -> {
            waitFor(() -> around(picker.getWindow().getDecorView(), "新人立减10元", R.id.coupon_ll_bg) != null);
            around(picker.getWindow().getDecorView(), "新人立减10元", R.id.coupon_ll_bg).performClick();
            // The back press is what finishes the coupon picker, which forResult requires before
            // it hands the result back.
            picker.onBackPressed();
        });
        // the chosen coupon, 10 off, replaces the 20 off
        waitFor(() -> shows(v, "¥59.00"));
        assertTrue(shows(v, "（新人立减10元）"));
    }

    @Test
    public void settlingNeedsAnAddressAndThePhotos() throws Exception {
        addToCart("101", 10);
        MainActivity main = openCart();
        View bar = cartView(main).findViewById(R.id.shoppingcar_settlementlinear);
        // no address, none saved: the new-address screen
        bar.performClick();
        // The toast is read at once, before a later toast can replace it. The address screen's
        // start shows up only after the looper runs, hence the wait.
        assertEquals("请添加收货地址", ShadowToast.getTextOfLatestToast());
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // The FRANGMENT_KEY extra of the started screen must name the address create and edit
        // fragment tag.
        assertEquals("MINE_ADDRESS_CREATE_EDIT_FRAGMENT_TAG",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("FRANGMENT_KEY"));
        // an address, but the photo is gone: the item is unchecked and the pay screen does not open
        cartAddress();
        // Pausing and resuming the home screen comes after the address is saved. The wait ends
        // once the missing-address prompt is gone from the cart.
        home.pause().resume();
        waitFor(() -> !shows(cartView(main), "请添加收货地址"));
        // The item's productjson holds its photos as a JSON array. The first photo's file, made by
        // addToCart, is deleted.
        String photos = ShoppingCarDbManager.getAllNotPay().get(0).getProductjson();
        new File(new Gson().fromJson(photos, Photo[].class)[0].getPath()).delete();
        bar.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "照片缺失"));
        // The missing photo leaves the item unchecked in the database, and no screen is started.
        assertFalse(ShoppingCarDbManager.getAllNotPay().get(0).ischeck());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void itemsBeyondStockAreAllNamedAndUnchecked() throws Exception {
        // 20000 prints in one set, and 20000 sets of one key-ring photo. The dialog must name both
        // items, not only the first.
        addToCart("101", 20000);
        addToCart("111", 20000, 1);
        MainActivity main = openCart();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(dialog, "6英寸照片") && shows(dialog, "照片钥匙扣") && shows(dialog, "暂时缺货"));
        assertTrue(shows(row(main, "6英寸照片"), "库存不足") && shows(row(main, "照片钥匙扣"), "库存不足"));
    }
}
