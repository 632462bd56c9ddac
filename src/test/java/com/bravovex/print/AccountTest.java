/*
 * Robolectric tests that drive the main screen's account tab and the screens it opens, checked
 * against a test server: avatar picking and clipping, nickname saving, adding, editing, deleting
 * and picking addresses for the cart, coupon codes and coupon picking, sharing, and the orders,
 * privacy, about and feedback entries. Each test starts from a blank install set by newInstall,
 * then builds MainActivity or a MineFragmentActivity directly. It taps views and passes activity
 * results back by hand through giveBack. Helpers lay out RecyclerViews at a fixed size so their
 * rows exist. The tests set and read server state through the shop calls on the test servers.
 */
package com.bravovex.print;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.view.View;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.PopupWindow;
import android.widget.TabHost;

import com.bravovex.photopicker.PhotoPickerActivity;
import com.bravovex.photopicker.fragment.PhotoPickerFragment;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.ui.clip.ClipPhotoActivity;
import com.bravovex.print.ui.main.MainActivity;
import com.bravovex.print.ui.main.frag.person.MCouponFragment;
import com.bravovex.print.ui.myorder.MyOrderDetailAdapter;
import com.bravovex.print.ui.myorder.MyOrderListActivity;
import com.bravovex.print.ui.productdetail.WebViewActivity;
import com.bravovex.print.ui.PrivacyDialog;
import com.bravovex.print.util.SpUtil;
import com.bravovex.print.ui.main.ShareInviteActivity;
import com.bravovex.print.bean.share.ShareManger;
import com.bravovex.print.bean.shoppingcar.ShoppingCarBottom;
import com.lidroid.xutils.XUtilDbHelper;
import com.bravovex.print.ui.productdetail.ProductDetailActivity;
import com.bravovex.print.ui.main.MineFragmentActivity;
import com.bravovex.print.ui.main.frag.person.AbstractMineFragment;
import com.bravovex.print.ui.main.frag.ShoppingCarDbManager;
import com.bravovex.print.ui.SplashActivity;
import com.bravovex.print.util.http.HttpInterface;
import com.bravovex.print.manager.controller.HiDataManCon;
import com.bravovex.print.rpc.NewRPCConfigServer;
import com.bravovex.print.ui.main.frag.AccountFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account tab and the person-centre screens. */
public class AccountTest extends AppTest {

    /**
     * The main screen under test, set by accountTab, cityListSynced or the failed-fetch test;
     * giveBack returns results to it.
     */
    private MainActivity main;
    /**
     * Controller of main when accountTab or the failed-fetch test builds it; tests pause and
     * resume it before waiting for the tab to show new server data.
     */
    private ActivityController<MainActivity> mainC;

    /** A new install: no user in memory (a static), no cart address and no share record in the app's database. */
    @Before
    public void newInstall() {
        // Static state outlives each test, so the user and the VIP flag are reset here and each
        // test's own MainActivity sets them again.
        MyApp.setResultUser(null);
        MyApp.Instance().isvip = false;
        // Dropping these tables removes any cart address preset and share record left behind,
        // which the address and red-share tests assert on.
        XUtilDbHelper.getInstance(MyApp.mContext).drop(ShoppingCarBottom.class);
        XUtilDbHelper.getInstance(MyApp.mContext).drop(ShareManger.class);
    }

    /** MainActivity with its account tab (the third) shown and the user registered. */
    private AccountFragment accountTab() throws Exception {
        // setup() takes the activity through create, start and resume, so its tab host and views
        // exist.
        mainC = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainC.get();
        // Drops the screens started while the main screen came up, so the next start a test reads
        // comes from its own taps.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // The tab's fragment and the user arrive asynchronously, so this waits for both before the
        // fragment is cast.
        waitFor(() -> main.getFragment(2) != null && MyApp.getResultUser() != null);
        return (AccountFragment) main.getFragment(2);
    }

    /** Taps a view after the app's 500 ms fast-click guard has passed. */
    private static void tap(View v) throws Exception {
        // Sleeping just past 500 ms keeps two taps in a row, or a tap right after setup, from
        // being dropped as a fast double click.
        Thread.sleep(510);
        v.performClick();
    }

    private static View popup(int id) {
        // Reads the application's most recent popup on every call, so a popup that replaced an
        // earlier one is the one searched.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p.getContentView().findViewById(id);
    }

    /** The server's view of the current user. */
    private static Map<String, Object> serverUser() {
        // The shop's register call with only the login uid answers with the user's stored record;
        // tests read avatar and nickname from it.
        return servers.http.getShop().register(Collections.singletonMap("login_uid", MyApp.USERID));
    }

    /** Hands an activity's result back to the one that started it for result. */
    private static void giveBack(Activity from, Activity to) {
        // Each activity here is built on its own, so its result is delivered by hand: the result
        // code and intent of from reach to's onActivityResult, with from's start intent standing
        // for the request.
        ShadowActivity s = shadowOf(from);
        shadowOf(to).receiveResult(from.getIntent(), s.getResultCode(), s.getResultIntent());
    }

    /** The device's gallery: one photo, answered to the picker's MediaStore query. */
    public static class Gallery extends ContentProvider {
        /**
         * The single row every query returns, filled by galleryPhoto; it is static because
         * Robolectric creates the provider instance itself.
         */
        static ContentValues row;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String sel, String[] args, String order) {
            // Columns are filled in the order the caller asks for; a column the row does not hold
            // reads back as null from ContentValues.
            MatrixCursor c = new MatrixCursor(projection);
            Object[] r = new Object[projection.length];
            for (int j = 0; j < projection.length; j++) r[j] = row.get(projection[j]);
            c.addRow(r);
            return c;
        }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static void galleryPhoto() throws Exception {
        // Registers the provider under the media authority, so MediaStore image queries reach
        // Gallery.
        ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(Gallery.class));
        // Granted before any screen is built, so the app's checks for storage and camera access
        // pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA");
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_1.jpg");
        f.getParentFile().mkdirs();
        // An 800x600 solid-colour JPEG at quality 90 is written where the row's DATA column
        // points, so the file named by the gallery row really exists to be decoded.
        Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 90, 40));
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The row holds only the columns set below; any other projected column reads null.
        Gallery.row = new ContentValues();
        Gallery.row.put(MediaStore.Images.Media._ID, 1);
        Gallery.row.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
        Gallery.row.put(MediaStore.Images.Media.BUCKET_ID, "camera");
        Gallery.row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        Gallery.row.put(MediaStore.Images.Media.SIZE, f.length());
        Gallery.row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
    }

    /** The account tab's avatar: the gallery photo picked and clipped, the result handed back to the main screen. */
    private void avatarPickedAndClipped(AccountFragment account) throws Exception {
        // The avatar area opens a popup whose update-portrait item starts the photo picker.
        tap(account.getView().findViewById(R.id.rl_avatar_name));
        tap(popup(R.id.ll_update_portrait));
        PhotoPickerActivity picker = next(PhotoPickerActivity.class);
        PhotoPickerFragment grid = (PhotoPickerFragment) picker.getSupportFragmentManager().findFragmentById(R.id.photoPickerFragment);
        // Waits for the grid to count more than one item, then takes the photo from the last
        // adapter position.
        waitFor(() -> grid.getPhotoGridAdapter().getItemCount() > 1);
        RecyclerView rv = (RecyclerView) picker.findViewById(R.id.rv_photos);
        // A RecyclerView that is not laid out has no view holders; measuring and laying it out at
        // 1080x1800 creates the rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1800);
        rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.iv_photo).performClick();
        ClipPhotoActivity clip = next(ClipPhotoActivity.class);
        // Confirms the crop; results then go back in reverse start order, clip to picker and then
        // picker to main.
        clip.findViewById(R.id.bt_ok).performClick();
        giveBack(clip, picker);
        giveBack(picker, main);
    }

    /**
     * Native graphics mode makes Robolectric really encode and decode the bitmaps written and
     * clipped in this flow.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarPickedClippedAndUploaded() throws Exception {
        // Prepared first, so the provider and the file already exist when the screens query them.
        galleryPhoto();
        AccountFragment account = accountTab();
        avatarPickedAndClipped(account);
        // The upload counts as done once the server's avatar field starts with files/avatar/.
        waitFor(() -> ((String) serverUser().get("avatar")).startsWith("files/avatar/"));
    }


    /** The screen the last one started, with its controller. */
    private static <T extends Activity> ActivityController<T> open(Class<T> type) {
        // Takes the oldest start request not yet read and asserts that it targets type; the screen
        // is built from that same intent, so it gets the extras the app sent.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup();
    }

    /** The app's start: splash fetches the domain info, the config service syncs the RPC city list. */
    private void cityListSynced() throws Exception {
        // The config service may already have been started, or may only start when MainActivity is
        // set up, so the service queue is read before building and again after if it was empty.
        Intent rpc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (rpc == null) rpc = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Builds the splash screen that the main screen started, which fetches the domain info.
        open(SplashActivity.class);
        // Waits until the RPC test server's address equals HttpInterface's spread-service address.
        waitFor(() -> servers.rpc.getAddress().equals(HttpInterface.RPC_SPREAD_SERVICE));
        // Only create() runs on the captured service intent; the cached sysinfo_os_value appearing
        // marks the sync as finished.
        Robolectric.buildService(NewRPCConfigServer.class, rpc).create();
        waitFor(() -> HiDataManCon.getInstance(MyApp.mContext).readUsFileCacheDataInCurThread("sysinfo_os_value") != null);
    }

    /** Adds an address on the server as the user (Beijing, Dongcheng). */
    private static String serverAddress(String name, String phone) {
        Map<String, String> p = new HashMap<>();
        p.put("login_uid", MyApp.USERID);
        p.put("username", name);
        p.put("phone", phone);
        p.put("province", "110000");
        p.put("city", "110100");
        p.put("district", "110101");
        p.put("field", "长安街1号");
        // Answers the new address's id, as the shop returns it under aid.
        return (String) servers.http.getShop().addAddress(p).get("aid");
    }

    private static int serverAddressCount() {
        // The shop's addresses reply holds the user's addresses under list, and its size is the
        // count.
        return ((List<?>) servers.http.getShop().addresses(Collections.singletonMap("login_uid", MyApp.USERID)).get("list")).size();
    }

    private static View row(Activity a, int position) {
        // Laid out at 1080x1800 so that the row at position has a view holder to return.
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.orders_address_list_rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1800);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the first shown view under root whose text is the given one. */
    private static boolean tapText(View root, String text) {
        // Only a TextView that is shown can match, so a hidden view with the same text is passed
        // over; || true counts a match even when performClick finds no listener and returns false.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text) && root.isShown()) {
            return root.performClick() || true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Searches depth-first in child order and stops at the first match.
                if (tapText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void addressAddedWithRegionPickerAndPresetForCart() throws Exception {
        // Starts from the synced city list, so the region dialog has Beijing to offer.
        cityListSynced();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        waitFor(() -> main.getFragment(2) != null && MyApp.getResultUser() != null);
        // Clears earlier starts, so open reads the address list that this tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(main.getFragment(2).getView().findViewById(R.id.person_myaddress_intoview));
        ActivityController<MineFragmentActivity> list = open(MineFragmentActivity.class);
        // With no addresses the empty view shows, and the title bar's right button then starts the
        // create screen.
        waitFor(() -> list.get().findViewById(R.id.rl_no_address).isShown());
        tap(list.get().findViewById(R.id.tv_common_right));
        MineFragmentActivity create = next(MineFragmentActivity.class);
        // The name is typed with a space; the cart preset below reads 张三, so the space does not
        // survive saving.
        type(create, R.id.order_user_name_et, "张 三");
        // A five-digit phone, so the first save is refused with the wrong-phone toast.
        type(create, R.id.order_user_phone_et, "12345");
        type(create, R.id.order_user_address_detail, "幸福路1号");
        tap(create.findViewById(R.id.order_user_addxian));
        // Confirming the region dialog as opened gives 北京市 北京市 东城区 on the form.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(shows(create.getWindow().getDecorView(), "北京市 北京市 东城区"));
        create.findViewById(R.id.tv_common_right).performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        type(create, R.id.order_user_phone_et, "13800138000");
        // Over a second passes between the refused save and this one, so it is not dropped as a
        // repeated click.
        Thread.sleep(1100);
        create.findViewById(R.id.tv_common_right).performClick();
        // The create screen finishes once the save has gone through.
        waitFor(create::isFinishing);
        assertEquals(1, serverAddressCount());
        // The first address saved also becomes the cart's preset, as name and phone.
        assertEquals("张三 13800138000", ShoppingCarDbManager.getBottomData().get(0).getP_name());
        // Pausing and resuming the list makes it show the server's new address.
        list.pause().resume();
        waitFor(() -> shows(list.get().findViewById(R.id.orders_address_list_rv), "幸福路1号"));
    }

    /** The address list as the account tab opens it (isaccount) or as the cart does (view type 2). */
    private static ActivityController<MineFragmentActivity> addressList(boolean forCart) {
        Bundle b = new Bundle();
        // isaccount marks the account tab's entry; view type 2 is the cart's mode, in which a
        // tapped row is returned as the result.
        b.putBoolean("isaccount", !forCart);
        b.putInt(AbstractMineFragment.VIEW_TYPE, forCart ? 2 : 0);
        // MineFragmentActivity takes its fragment from the FRANGMENT_KEY string and its arguments
        // from the mBundleKey bundle.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MineFragmentActivity.class)
                .putExtra("FRANGMENT_KEY", "MINE_ADDRESS_FRAGMENT_TAG").putExtra("mBundleKey", b);
        return Robolectric.buildActivity(MineFragmentActivity.class, i).setup();
    }

    @Test
    public void addressEditedThenDeletedLeavesTheOtherPresetForCart() throws Exception {
        accountTab();
        // The list shows the later address, 王五, at row 0, so 王五's phone is edited and 李四 at row 1
        // is deleted; the cart then holds 王五 with the new phone.
        serverAddress("李四", "13900139000");
        serverAddress("王五", "13700137000");
        ActivityController<MineFragmentActivity> list = addressList(false);
        waitFor(() -> shows(list.get().getWindow().getDecorView(), "李四"));
        row(list.get(), 0).findViewById(R.id.edit_address).performClick();
        MineFragmentActivity edit = next(MineFragmentActivity.class);
        type(edit, R.id.order_user_phone_et, "13911112222");
        edit.findViewById(R.id.tv_common_right).performClick();
        waitFor(edit::isFinishing);
        // Handing the edit screen's result back makes the list show row 0 with the new phone.
        giveBack(edit, list.get());
        assertTrue(shows(row(list.get(), 0), "13911112222"));
        // Deleting asks for a 确定 confirmation in a dialog before the server drops the address.
        row(list.get(), 1).findViewById(R.id.delete_address).performClick();
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor(() -> serverAddressCount() == 1);
        // The address left becomes the cart preset, with its name and edited phone.
        waitFor(() -> ShoppingCarDbManager.getBottomData() != null
                && "王五 13911112222".equals(ShoppingCarDbManager.getBottomData().get(0).getP_name()));
    }

    @Test
    public void addressPickedForCart() throws Exception {
        accountTab();
        // A six-character name; the picked result below cuts it to five characters followed by
        // "...".
        String aid = serverAddress("赵六六六六六", "13600136000");
        ActivityController<MineFragmentActivity> list = addressList(true);
        waitFor(() -> shows(list.get().getWindow().getDecorView(), "13600136000"));
        View press = row(list.get(), 0).findViewById(R.id.scroll_linearlayout);
        // The row is pressed with raw touch events, a down and an up at the same point 50 ms
        // apart, so its own touch handling sees a short tap with no movement.
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        press.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 20, 20, 0));
        Intent result = shadowOf(list.get()).getResultIntent();
        assertEquals(aid, result.getStringExtra("person_id"));
        assertEquals("赵六六六六... 13600136000", result.getStringExtra("person_name"));
        // The address comes back as JSON; only its district code is checked.
        assertTrue(result.getStringExtra("person_address").contains("\"district\":\"110101\""));
    }

    /** The coupon list's row showing the text (position 0 is the code header). */
    private static View couponRow(Activity a, String text) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.coupon_list_rv);
        // The tall 4000 px layout lets rows further down get views; null is returned when no child
        // shows the text, which tests use both to wait and to assert absence.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (shows(rv.getChildAt(i), text)) return rv.getChildAt(i);
        }
        return null;
    }

    /** Types the code into the shown code dialog and taps its OK. */
    private static void enterCode(String code) {
        // The code dialog is the latest dialog; its field and OK button are looked up in its
        // window.
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) d.findViewById(R.id.order_user_amail_num)).setText(code);
        d.findViewById(R.id.ok_search).performClick();
    }

    @Test
    public void couponCodeRedeemedFromAccountTabThenProductOpened() throws Exception {
        AccountFragment account = accountTab();
        account.getView().findViewById(R.id.coupon_search_ll).performClick();
        enterCode("print2026");
        // Redeeming waits on the server's reply; the coupon list is started only after that.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        MineFragmentActivity coupons = next(MineFragmentActivity.class);
        // The redeemed 写真书立减20元 coupon's use button opens the product it applies to, id 109.
        waitFor(() -> couponRow(coupons, "写真书立减20元") != null);
        couponRow(coupons, "写真书立减20元").findViewById(R.id.coupon_use_it).performClick();
        Intent product = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("109", product.getStringExtra(ProductDetailActivity.PRODUCT_ID));
    }

    @Test
    public void couponCodeRedeemedFromListHeader() throws Exception {
        AccountFragment account = accountTab();
        tap(account.getView().findViewById(R.id.person_mycoupon_intoview));
        MineFragmentActivity coupons = next(MineFragmentActivity.class);
        waitFor(() -> couponRow(coupons, "新人立减10元") != null);
        // Before any code is entered, the list has the welcome coupon but not the code's coupon.
        assertTrue(couponRow(coupons, "写真书立减20元") == null);
        ((RecyclerView) coupons.findViewById(R.id.coupon_list_rv)).getChildAt(0).findViewById(R.id.order_user_amail_num).performClick();
        // The same code as in the other test, in upper case, also yields the 20 yuan coupon.
        enterCode("PRINT2026");
        waitFor(() -> couponRow(coupons, "写真书立减20元") != null);
        // a code already redeemed gives nothing more: the code is handed back to the header
        ((RecyclerView) coupons.findViewById(R.id.coupon_list_rv)).getChildAt(0).findViewById(R.id.order_user_amail_num).performClick();
        enterCode("PRINT2026");
        waitFor(() -> shows(((RecyclerView) coupons.findViewById(R.id.coupon_list_rv)).getChildAt(0), "PRINT2026"));
    }

    /** An order of the user's, paid on the server (the test's own call). */
    private static String paidOrder() {
        // One unit of product 101 sent to a fixed Beijing address, then marked paid directly on
        // the test server.
        Map<String, String> p = new HashMap<>();
        p.put("login_uid", MyApp.USERID);
        p.put("products", "{\"101\":{\"count\":1}}");
        p.put("address", "{\"province\":\"110000\",\"city\":\"110100\",\"district\":\"110101\","
                + "\"firstname\":\"李四\",\"telephone\":\"13900139000\",\"address_desc\":\"长安街1号\"}");
        String id = (String) servers.http.getShop().createOrder(p).get("order_id");
        servers.http.markPaid(id);
        return id;
    }

    @Test
    public void productSharedToQQReportsNoClientAndHandsBackFailure() throws Exception {
        accountTab();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class)
                .putExtra(ProductDetailActivity.PRODUCT_ID, "101");
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, i).setup().get();
        // The product name fills in once the detail reply arrives; only then is the share button
        // pressed.
        waitFor(() -> ((TextView) detail.findViewById(R.id.productdetail_name)).length() > 0);
        detail.findViewById(R.id.tv_common_right).performClick();
        ShareInviteActivity share = next(ShareInviteActivity.class);
        // WeChat and Weibo are hidden here, and only the QQ options are offered.
        assertEquals(View.GONE, share.findViewById(R.id.share_weixin).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.share_weibo).getVisibility());
        assertTrue(share.findViewById(R.id.share_qq_circle).isShown());
        share.findViewById(R.id.share_qq).performClick();
        waitFor(share::isFinishing);
        // Sharing to QQ fails here, so the screen finishes with 分享失败 and the fail status in its
        // result.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertEquals(ShareInviteActivity.SHARE_STATUS_FAIL, shadowOf(share).getResultIntent().getStringExtra(ShareInviteActivity.SHARE_STATUS_KEY));
        // the link fetched for QQ is what copy hands on
        share.findViewById(R.id.share_url).performClick();
        ClipboardManager cb = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cb.getPrimaryClip().getItemAt(0).getText().toString().contains("/share?target=0&id=101"));
    }

    @Test
    public void redShareRecordedAndIconHidden() throws Exception {
        AccountFragment account = accountTab();
        String order = paidOrder();
        // After the refresh the paid order shows the red icon and a coupon count of 2.
        mainC.pause().resume();
        View red = account.getView().findViewById(R.id.iv_order_red);
        waitFor(red::isShown);
        assertTrue(shows(account.getView().findViewById(R.id.person_mycoupon_intoview_num), "2"));
        red.performClick();
        // Sharing to QQ circle from the red dialog stores the order as the newest one shared in
        // the ShareManger table.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share).performClick();
        ShareInviteActivity share = next(ShareInviteActivity.class);
        share.findViewById(R.id.share_qq_circle).performClick();
        waitFor(share::isFinishing);
        assertEquals(order, XUtilDbHelper.getInstance(main).search(ShareManger.class).get(0).getNewest_order());
        // The icon is gone once the result is back, and stays gone after the next refresh while
        // the record is kept.
        giveBack(share, main);
        assertEquals(View.GONE, red.getVisibility());
        mainC.pause().resume();
        waitFor(() -> shows(account.getView().findViewById(R.id.person_mycoupon_intoview_num), "2"));
        assertEquals(View.GONE, red.getVisibility());
    }

    @Test
    public void appSharedFromAccountTab() throws Exception {
        AccountFragment account = accountTab();
        paidOrder();
        mainC.pause().resume();
        // The red icon is shown first, so the final check proves that the app share hid it.
        waitFor(account.getView().findViewById(R.id.iv_order_red)::isShown);
        tap(account.getView().findViewById(R.id.person_myshare_intoview));
        ShareInviteActivity share = next(ShareInviteActivity.class);
        share.findViewById(R.id.share_qq).performClick();
        waitFor(share::isFinishing);
        share.findViewById(R.id.share_url).performClick();
        ClipboardManager cb = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        // target=2 marks the app link, where the product share used target=0.
        assertTrue(cb.getPrimaryClip().getItemAt(0).getText().toString().contains("/share?target=2"));
        // The share status kept in preferences is the app-share value.
        assertEquals(AccountFragment.APP_SHARE, SpUtil.getShareStaus());
        giveBack(share, main);
        assertEquals(View.GONE, account.getView().findViewById(R.id.iv_order_red).getVisibility());
    }

    @Test
    public void couponsPickedForOrder() throws Exception {
        accountTab();
        Bundle b = new Bundle();
        // Select mode for an order of 60 units of product 101, so the list offers coupons for that
        // order.
        b.putInt(AbstractMineFragment.VIEW_TYPE, MCouponFragment.VIEW_TYPE_SELECT);
        b.putString(MCouponFragment.PRODUCE_JSONSTR, "{\"101\":{\"count\":60}}");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MineFragmentActivity.class)
                .putExtra("FRANGMENT_KEY", "MINE_COUPON_FRAGMENT_TAG").putExtra("mBundleKey", b);
        MineFragmentActivity pick = Robolectric.buildActivity(MineFragmentActivity.class, i).setup().get();
        waitFor(() -> couponRow(pick, "包邮券") != null);
        // Two coupons chosen; back then returns both names, their ids as a JSON array of two
        // numeric strings, and the checked flag.
        couponRow(pick, "新人立减10元").findViewById(R.id.coupon_ll_bg).performClick();
        couponRow(pick, "包邮券").findViewById(R.id.coupon_ll_bg).performClick();
        pick.onBackPressed();
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals(2, result.getStringArrayExtra("coupon_name").length);
        assertTrue(result.getStringExtra("coupon_id").matches("\\[\"\\d+\",\"\\d+\"\\]"));
        assertTrue(result.getBooleanExtra("is_check_coupon", false));
    }

    @Test
    public void customerServicePageFromAccountTab() throws Exception {
        AccountFragment account = accountTab();
        // A new user shows no feedback count.
        assertEquals(View.GONE, account.getView().findViewById(R.id.person_myfeekback_intoview_num).getVisibility());
        tap(account.getView().findViewById(R.id.person_myfeekback_intoview));
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The feedback page URL is passed under the order-detail adapter's DELIVERURL key.
        assertEquals(HttpInterface.getFeedBackH5(), web.getStringExtra(MyOrderDetailAdapter.DELIVERURL));
        // back on the tab, a new user made VIP on the server: the VIP state, the welcome coupons counted,
        // the app share offers QQ, a first Copy link copies the server's link
        servers.http.setVip(MyApp.USERID, true);
        mainC.pause().resume();
        waitFor(() -> shows(account.getView().findViewById(R.id.person_mycoupon_intoview_num), "2"));
        // The VIP change shows as hi_vip's text colour turning black.
        waitFor(() -> ((TextView) account.getView().findViewById(R.id.hi_vip)).getCurrentTextColor() == main.getResources().getColor(R.color.black));
        tap(account.getView().findViewById(R.id.person_myshare_intoview));
        ShareInviteActivity share = next(ShareInviteActivity.class);
        assertTrue(share.findViewById(R.id.share_qq).isShown() && share.findViewById(R.id.share_qq_circle).isShown());
        share.findViewById(R.id.share_url).performClick();
        ClipboardManager cb = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        // The expected link comes from the server's shareInfo reply for this user.
        String url = (String) servers.http.getShop().shareInfo(Collections.singletonMap("login_uid", MyApp.USERID)).get("url");
        waitFor(() -> cb.hasPrimaryClip() && url.equals(String.valueOf(cb.getPrimaryClip().getItemAt(0).getText())));
    }

    @Test
    public void ordersPrivacyAndAboutFromAccountTab() throws Exception {
        AccountFragment account = accountTab();
        tap(account.getView().findViewById(R.id.person_myorders_intoview));
        assertEquals(MyOrderListActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        tap(account.getView().findViewById(R.id.tv_privacy_policy));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyDialog && ShadowDialog.getLatestDialog().isShowing());
        // Dismissed, so the next tap reaches the tab and not the dialog.
        ShadowDialog.getLatestDialog().dismiss();
        tap(account.getView().findViewById(R.id.tv_person_about));
        MineFragmentActivity about = next(MineFragmentActivity.class);
        // The about screen shows the app's name.
        assertTrue(shows(about.getWindow().getDecorView(), about.getString(R.string.app_name)));
    }

    /** "小 印" typed into the account tab's nickname popup and saved: the server and the tab show "小印". */
    private void nicknameSaved(AccountFragment account) throws Exception {
        tap(account.getView().findViewById(R.id.hi_user_name));
        // The nickname item turns the popup into a text field; popup() reads the latest window
        // again for each step.
        tap(popup(R.id.ll_update_nikename));
        ((EditText) popup(R.id.write_text)).setText("小 印");
        tap(popup(R.id.inputtext_ok));
        // "小 印" comes out as 小印 both on the server and on the tab.
        waitFor(() -> "小印".equals(serverUser().get("nickname")) && shows(account.getView(), "小印"));
    }

    @Test
    public void nicknameEditedAndSaved() throws Exception {
        AccountFragment account = accountTab();
        nicknameSaved(account);
        // The static user in memory carries the new nickname as well.
        assertEquals("小印", MyApp.getResultUser().getNickname());
    }

    /** The account tab's profile fetch failed and the user registered only later: nickname and avatar are still saved. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nicknameAndAvatarSavedAfterTheTabsProfileFetchFailed() throws Exception {
        galleryPhoto();
        HttpInterface.setBackendHostUrl("http://localhost:1"); // online, but the server does not answer
        mainC = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainC.get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // The tab comes up while the fetch fails; only after that is the real host restored.
        waitFor(() -> main.getFragment(2) != null && repliesDone());
        HttpInterface.setBackendHostUrl(servers.http.getBaseUrl());
        // Runs the app's user registration again, now that the host answers.
        MyApp.Instance().getNetResgisterUserInfo();
        // A non-empty USERID marks registration as done.
        waitFor(() -> !MyApp.USERID.isEmpty());
        // Drops the starts from the failed launch, so the avatar flow reads the picker first.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        AccountFragment account = (AccountFragment) main.getFragment(2);
        nicknameSaved(account);
        avatarPickedAndClipped(account);
        waitFor(() -> ((String) serverUser().get("avatar")).startsWith("files/avatar/"));
        // The static user must exist and carry the saved nickname even though the tab's own fetch
        // failed.
        waitFor(() -> MyApp.getResultUser() != null && "小印".equals(MyApp.getResultUser().getNickname()));
    }
}
