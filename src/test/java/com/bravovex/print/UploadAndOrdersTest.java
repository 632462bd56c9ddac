/*
 * Tests what follows payment: PhotoUploadActivity sending the cart's photos and committing the
 * order, then the my-orders screens. Static helpers build each scenario, and they must run in
 * order. register() gives a fresh device a new shop user; cartWithPhotos writes image files and
 * puts them in the cart. order or paidOrder then create the order directly on the test shop, and
 * payChecked opens PayActivity in its check mode, which starts the upload screen. network()
 * replaces the shadow ConnectivityManager's active network, and stage() reads the shop's order
 * status to confirm a commit. Native graphics mode makes Bitmap encode real JPEG and PNG bytes.
 */
package com.bravovex.print;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.bravovex.common.util.FastClickUtil;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.pay.OrderResult;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.ui.main.frag.PayActivity;
import com.bravovex.print.ui.main.frag.ShoppingCarDbManager;
import com.bravovex.print.ui.preview_photos.ShoppingCarIcing;
import com.bravovex.print.compress.compress_service.ImageCompressService;
import com.bravovex.print.ui.main.MainActivity;
import com.bravovex.print.ui.main.ShareInviteActivity;
import com.bravovex.print.bean.share.ShareBean;
import com.bravovex.print.ui.myorder.DeliverStatusActivity;
import com.bravovex.print.ui.myorder.MyOrderDetailActivity;
import com.bravovex.print.ui.myorder.MyOrderDetailAdapter;
import com.bravovex.print.ui.myorder.MyOrderListAdapter;
import com.bravovex.print.ui.preview_photos.PreviewPhotosActivity;
import com.bravovex.print.ui.myorder.MyOrderListActivity;
import com.bravovex.print.ui.productdetail.WebViewActivity;
import com.bravovex.print.ui.upload.PhotoUploadActivity;
import com.bravovex.print.util.FileUtils;
import com.bravovex.print.util.http.HttpInterface;
import com.bravovex.print.widget.CusDialogView;
import com.image.clipimage.HClipZoomImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** After payment: the photo upload and its completion; my orders. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadAndOrdersTest extends AppTest {

    /** The app registered as the splash does; n JPEG photos of product 101 in the cart, checked. */
    static ArrayList<Photo> cartWithPhotos(int n, int padTo) throws Exception {
        // Registration comes first so that the cart and the orders created afterwards belong to a
        // brand-new user.
        register();
        Product p = WallsAndBooksTest.product("101");
        ArrayList<Photo> photos = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Each file name carries the index and nanoTime, so repeated calls never reuse a path.
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "up" + i + "_" + System.nanoTime() + ".jpg");
            Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            // The red channel changes with the index, so every photo's content is different. For
            // example, i=0 gives red 0 and i=1 gives red 30. Distinct content gives each file a
            // distinct SHA-1, and the shop stores uploads under that hash.
            b.eraseColor(Color.rgb(30 * i, 90, 160));
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.JPEG, 90, out);
                // Zero bytes appended after the JPEG data make the file large without changing the
                // image. For example, padTo = 17<<20 adds 17,825,792 bytes.
                if (padTo > 0) out.write(new byte[padTo]);
            }
            // Photo ids start at 1. Each photo is printed once, carries a unique only_id and has a
            // default crop info.
            Photo ph = new Photo(i + 1, f.getPath());
            ph.setCount(1);
            ph.setOnly_id("only" + i);
            ph.setImageInfo(new HClipZoomImageView.ImageInfo());
            photos.add(ph);
        }
        // Adds a single cart entry for product 101 that holds all n photos.
        ShoppingCarDbManager.addOne(ShoppingCarIcing.icingPhotoArray(p.getProduct_id(), photos, 1, p.getName(),
                p.getThumb(), p.getPrice(), p.getType(), "0", 0, p.getUnit_str(), p, 0, true, true, false));
        return photos;
    }

    /** A fresh process has no last tap: the app's statics outlive a test on the host. */
    @Before
    public void forgetLastTap() throws Exception {
        // FastClickUtil keeps the last tap time in a static field that carries over from earlier
        // tests. Resetting it to 0 stops the first click in a test from being ignored as a rapid
        // repeat.
        java.lang.reflect.Field f = FastClickUtil.class.getDeclaredField("lastClickTime");
        f.setAccessible(true);
        f.setLong(null, 0);
    }

    /** A new device (so a new shop user, with no orders yet) registered as the splash does. */
    static void register() throws Exception {
        // A new ANDROID_ID makes the shop treat this as a new device, so it creates a new user
        // with no orders.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "dev" + System.nanoTime());
        // The old id is remembered so that a leftover USERID from an earlier test cannot end the
        // wait. The wait ends only when registration has produced a different, non-empty id.
        String before = MyApp.USERID;
        MyApp.setResultUser(null);
        MyApp.Instance().getNetResgisterUserInfo();
        waitFor(() -> !MyApp.USERID.isEmpty() && !MyApp.USERID.equals(before));
    }

    /** An order of the cart's product created on the shop (as checkout does) and paid by the test. */
    static OrderResult paidOrder(int prints) {
        OrderResult o = order(prints);
        // Marks the order paid directly on the test server; the app itself does not pay.
        servers.http.markPaid(o.getOrder_id());
        return o;
    }

    static OrderResult order(int prints) {
        Map<String, String> q = new HashMap<>();
        q.put("login_uid", MyApp.USERID);
        // Maps product id to number of prints; prints = 2 gives {"101":2}. The address JSON is a
        // fixed set of fields.
        q.put("products", "{\"101\":" + prints + "}");
        q.put("address", "{\"province\":\"110000\",\"city\":\"110100\",\"district\":\"110101\",\"firstname\":\"张三\",\"telephone\":\"13800000000\",\"address_desc\":\"一号\"}");
        // The shop is called directly, without HTTP, and the reply fields the app reads later are
        // copied into an OrderResult.
        Map<String, Object> r = servers.http.getShop().createOrder(q);
        OrderResult o = new OrderResult();
        o.setOrder_id((String) r.get("order_id"));
        o.setOrder_number((String) r.get("order_number"));
        o.setTotal((String) r.get("total"));
        return o;
    }

    /** The shop's stage of the order, as its detail reply names it. */
    static Object stage(OrderResult o) {
        Map<String, String> q = new HashMap<>();
        q.put("login_uid", MyApp.USERID);
        q.put("order_id", o.getOrder_id());
        // order_status_desc is the readable status; the tests expect "制作中" once the upload has
        // committed.
        return servers.http.getShop().orderDetail(q).get("order_status_desc");
    }

    /** The payment check (PayActivity resuming an order) finds it paid and opens the upload screen. */
    static PhotoUploadActivity payChecked(OrderResult order) throws Exception {
        // The CHECK_PUSH_PAY_RESULT extra makes PayActivity check the order's payment. Peeking
        // waits until it has started something without removing that intent, and next then takes
        // the upload screen.
        Robolectric.buildActivity(PayActivity.class, new Intent().putExtra(PayActivity.CHECK_PUSH_PAY_RESULT, order)).setup();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(PhotoUploadActivity.class);
    }

    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type means offline (no active network). Any other type becomes a connected
        // NetworkInfo of that type.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** The payment check finds the order paid and opens the upload, which sends every photo and commits the order. */
    @Test
    public void paidOrder_uploadsPhotos_commits_showsCompletion() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        cartWithPhotos(2, 0);
        OrderResult order = paidOrder(2);
        PhotoUploadActivity up = payChecked(order);
        waitFor(() -> shows(up.getWindow().getDecorView(), "订单完成"));
        assertEquals("制作中", stage(order));
        // Once the upload has committed, getHasPay() returns null.
        assertNull(ShoppingCarDbManager.getHasPay());
        // next steps: share the order's coupon, then view my orders
        CusDialogView.mCommonDialog.getView().findViewById(R.id.tv_share).performClick();
        // Sharing is started from the upload activity itself, so its own shadow holds the intent.
        assertEquals(ShareInviteActivity.class.getName(), shadowOf(up).getNextStartedActivity().getComponent().getClassName());
        // The orders button opens the order list and finishes the upload screen.
        up.findViewById(R.id.bt_order).performClick();
        next(MyOrderListActivity.class);
        assertTrue(up.isFinishing());
    }

    /** A photo over 15 MB goes through ImageCompressService (bound over its AIDL interface) and the smaller copy is uploaded. */
    @Test
    public void bigPhoto_compressedByBoundService_thenUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service's real binder is registered for its component, so the upload's bindService
        // call gets the AIDL interface from this in-process service.
        ImageCompressService service = Robolectric.setupService(ImageCompressService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ImageCompressService.class), service.onBind(null));
        network(ConnectivityManager.TYPE_WIFI);
        // 17 MB of padding is over the 15 MB limit, so the upload takes the compression path.
        Photo big = cartWithPhotos(1, 17 << 20).get(0);
        OrderResult order = paidOrder(1);
        PhotoUploadActivity up = payChecked(order);
        waitFor(() -> shows(up.getWindow().getDecorView(), "订单完成"));
        // Stored files are named cloud/<order number>/<SHA-1 of the original padded file>.jpg.
        // Because the stored bytes are under 1 MB (1<<20 = 1,048,576), the compressed copy was
        // uploaded rather than the original.
        byte[] stored = servers.http.getShop().file("cloud/" + order.getOrder_number() + "/" + FileUtils.sha1File(big.getPath()) + ".jpg");
        assertTrue(stored.length < (1 << 20));
        assertEquals("制作中", stage(order));
    }

    /** A PNG photo is converted and reaches the shop as a JPEG. */
    @Test
    public void pngPhoto_uploadedAsJpeg() throws Exception {
        // The test waits until TEMP_IMAGE_CACHE is set before any conversion takes place.
        MyApp.initAppFileDir(MyApp.mContext); // as MainActivity does when the app starts
        waitFor(() -> MyApp.TEMP_IMAGE_CACHE != null);
        network(ConnectivityManager.TYPE_WIFI);
        Photo png = cartWithPhotos(1, 0).get(0);
        // The cart's JPEG file is overwritten in place with PNG data, so the cart entry now points
        // to a PNG.
        try (FileOutputStream out = new FileOutputStream(png.getPath())) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        OrderResult order = paidOrder(1);
        PhotoUploadActivity up = payChecked(order);
        waitFor(() -> shows(up.getWindow().getDecorView(), "订单完成"));
        byte[] stored = servers.http.getShop().file("cloud/" + order.getOrder_number() + "/" + FileUtils.sha1File(png.getPath()) + ".jpg");
        // A JPEG starts with the byte 0xFF of its start-of-image marker, while a PNG starts with
        // 0x89, so the first byte shows the conversion happened.
        assertEquals((byte) 0xFF, stored[0]);
    }

    /** Offline the upload stops with a retry tip; when a mobile network comes back it asks before using mobile data, then finishes. */
    @Test
    public void offlineUpload_resumesOnNetworkChange_afterMobileDataConsent() throws Exception {
        // The device is offline before the upload starts, so the first attempt fails.
        network(-1);
        cartWithPhotos(1, 0);
        OrderResult order = paidOrder(1);
        PhotoUploadActivity up = payChecked(order);
        waitFor(() -> shows(up.getWindow().getDecorView(), "连接失败，请点击重试"));
        network(ConnectivityManager.TYPE_MOBILE);
        // The upload screen reacts to the connectivity broadcast, so it is sent by hand after the
        // network is switched to mobile.
        up.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> CusDialogView.mCommonDialog != null && CusDialogView.mCommonDialog.isShowing());
        // dialog_continueup agrees to upload over mobile data, and the upload then finishes.
        CusDialogView.mCommonDialog.getView().findViewById(R.id.dialog_continueup).performClick();
        waitFor(() -> shows(up.getWindow().getDecorView(), "订单完成"));
        assertEquals("制作中", stage(order));
    }

    /** An upload left unfinished is taken up again by the home screen, which reopens the upload screen. */
    @Test
    public void unfinishedPaidUpload_resumedFromHomeScreen() throws Exception {
        network(-1);
        cartWithPhotos(2, 0);
        OrderResult order = paidOrder(2);
        // PayActivity's started intent is built through a controller rather than next(), so the
        // test keeps a handle on the first upload screen and can destroy it.
        Robolectric.buildActivity(PayActivity.class, new Intent().putExtra(PayActivity.CHECK_PUSH_PAY_RESULT, order)).setup();
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        ActivityController<PhotoUploadActivity> first = Robolectric.buildActivity(PhotoUploadActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        waitFor(() -> shows(first.get().getWindow().getDecorView(), "连接失败"));
        // Destroying the screen while offline leaves the paid upload unfinished.
        first.pause().stop().destroy();
        network(ConnectivityManager.TYPE_WIFI);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity finds the unfinished upload and reopens the upload screen. peekStarted
        // waits for it without removing the intent, so next can take it.
        waitFor(() -> PhotoUploadActivity.class.getName().equals(peekStarted()));
        PhotoUploadActivity up = next(PhotoUploadActivity.class);
        waitFor(() -> shows(up.getWindow().getDecorView(), "订单完成"));
        assertEquals("制作中", stage(order));
    }

    /** Photos deleted before upload: the upload fails; the retry finds the files gone, commits the order without them and sends the user to customer service. */
    @Test
    public void missingFiles_commitNoFileTag_thenFeedbackFromOrderList() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        // The photo files are deleted after they go into the cart but before the upload reads
        // them.
        for (Photo p : cartWithPhotos(2, 0)) new File(p.getPath()).delete();
        OrderResult order = paidOrder(2);
        PhotoUploadActivity up = payChecked(order);
        waitFor(() -> shows(up.getWindow().getDecorView(), "上传失败，请点击重试"));
        // Tapping the progress text retries. The retry finds the files missing and shows a dialog
        // offering customer service.
        up.findViewById(R.id.tv_progress).performClick();
        waitFor(() -> CusDialogView.mCommonDialog != null && CusDialogView.mCommonDialog.isShowing());
        assertTrue(shows(CusDialogView.mCommonDialog.getView(), "联系客服"));
        // The order has already reached "制作中", so the commit went through without the files.
        assertEquals("制作中", stage(order));
        // The dialog_openwifi button serves as this dialog's confirm button. It opens the order
        // list and then a WebView with the feedback page URL.
        CusDialogView.mCommonDialog.getView().findViewById(R.id.dialog_openwifi).performClick();
        MyOrderListActivity list = next(MyOrderListActivity.class);
        assertEquals(HttpInterface.getFeedBackH5(), next(WebViewActivity.class).getIntent().getStringExtra(MyOrderDetailAdapter.DELIVERURL));
        assertTrue(up.isFinishing());
    }

    /**
     * Returns the class name of the next started activity without removing it from the queue, or
     * null when nothing has started.
     */
    static String peekStarted() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    // ---------------------------------------------------------------- my orders

    static MyOrderListActivity orderList(int rows) throws Exception {
        MyOrderListActivity list = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        // Waits for an exact row count, so the list is returned only after the expected page has
        // arrived.
        waitFor(() -> rowCount(list) == rows);
        return list;
    }

    static int rowCount(MyOrderListActivity list) {
        RecyclerView.Adapter a = ((RecyclerView) list.findViewById(R.id.rv_order_list)).getAdapter();
        // -1 means no adapter has been set, which is different from an empty list of 0. The
        // failed-first-page test relies on this difference.
        return a == null ? -1 : a.getItemCount();
    }

    /**
     * Sends a down event, ten moves and an up event at x = 100. Each move is 10 ms later and
     * covers a tenth of the distance, with the up event at 120 ms. For example, going from 600 to
     * 100 moves through 550, 500, …, 100. A falling y is an upward pull.
     */
    static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** Ten orders a page: pulling up at the end of the list loads the next page. */
    @Test
    public void myOrders_pullUpLoadsNextPage() throws Exception {
        register();
        // Eleven orders with pages of ten leave exactly one order for the second page.
        for (int i = 0; i < 11; i++) order(1);
        MyOrderListActivity list = orderList(10);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_order_list);
        // Scrolling to index 9 and waiting until the list cannot scroll down puts it at the end,
        // where a pull-up asks for more.
        rv.scrollToPosition(9);
        waitFor(() -> !rv.canScrollVertically(1));
        drag(list.findViewById(R.id.order_swipeRefresh), 600, 100);
        waitFor(() -> rowCount(list) == 11);
    }

    /** The first page failed to load: a pull-up has no page to go on from and only ends. */
    @Test
    public void myOrders_pullUpAfterAFailedFirstPage() throws Exception {
        register();
        HttpInterface.setBackendHostUrl("http://localhost:1"); // online, but the server does not answer
        MyOrderListActivity list = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        // The toast marks the failed first page. The real server is restored before the drag, so a
        // request from the drag would succeed; -1 shows that the drag loaded nothing.
        waitFor(() -> "网络返回错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        HttpInterface.setBackendHostUrl(servers.http.getBaseUrl());
        drag(list.findViewById(R.id.order_swipeRefresh), 600, 100);
        assertEquals(-1, rowCount(list));
    }

    /** A shipped order: its detail shows the tracking line, which opens the delivery page; then the order is deleted. */
    @Test
    public void orderDetail_deliveryStatus_thenDelete() throws Exception {
        register();
        OrderResult order = paidOrder(3);
        // markShipped gives the order a tracking text, which the detail should show.
        servers.http.markShipped(order.getOrder_id(), "顺丰已揽收");
        MyOrderListActivity list = orderList(1);
        assertTrue(shows(list.getWindow().getDecorView(), "已发货")); // the shop's readable state, not its code
        list.findViewById(R.id.view_order).performClick();
        MyOrderDetailActivity detail = next(MyOrderDetailActivity.class);
        waitFor(() -> shows(detail.getWindow().getDecorView(), "顺丰已揽收"));
        assertTrue(shows(detail.getWindow().getDecorView(), order.getOrder_number()));
        detail.findViewById(R.id.rl_order_logistics).performClick();
        DeliverStatusActivity deliver = next(DeliverStatusActivity.class);
        // The delivery page URL ends with this order's id.
        assertTrue(deliver.getIntent().getStringExtra(MyOrderDetailAdapter.DELIVERURL).endsWith("/delivery?order_id=" + order.getOrder_id()));
        detail.findViewById(R.id.iv_order_detail_delete).performClick();
        // Confirms the delete, which shows a toast and starts a new order list.
        CusDialogView.mCommonDialog.getView().findViewById(R.id.dialog_openwifi).performClick();
        waitFor(() -> "删除成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The list started by the delete is built from its intent. With no orders, it shows the
        // tv_order_no empty view.
        ActivityController<MyOrderListActivity> after = Robolectric.buildActivity(MyOrderListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        waitFor(() -> after.get().findViewById(R.id.tv_order_no).getVisibility() == View.VISIBLE);
        // an order placed since, and the list started again: its rows show
        order(1);
        // A new intent reloads the list, and the order placed since then replaces the empty view.
        after.newIntent(new Intent());
        waitFor(() -> rowCount(after.get()) == 1 && after.get().findViewById(R.id.rv_order_list).isShown());
    }

    /** Two order details open at once (the second from a push, say): the first one's tracking line still opens its own order's delivery page. */
    @Test
    public void twoOrderDetails_eachOpensItsOwnDelivery() throws Exception {
        register();
        OrderResult a = paidOrder(3), b = paidOrder(2);
        servers.http.markShipped(a.getOrder_id(), "顺丰已揽收");
        servers.http.markShipped(b.getOrder_id(), "圆通已揽收");
        MyOrderDetailActivity first = Robolectric.buildActivity(MyOrderDetailActivity.class, new Intent().putExtra(MyOrderListAdapter.ORDER_ID, a.getOrder_id())).setup().get();
        waitFor(() -> shows(first.getWindow().getDecorView(), "顺丰已揽收"));
        // The second detail is loaded last, so the first's tracking line must still carry order
        // a's id and not b's.
        MyOrderDetailActivity second = Robolectric.buildActivity(MyOrderDetailActivity.class, new Intent().putExtra(MyOrderListAdapter.ORDER_ID, b.getOrder_id())).setup().get();
        waitFor(() -> shows(second.getWindow().getDecorView(), "圆通已揽收"));
        first.findViewById(R.id.rl_order_logistics).performClick();
        assertTrue(next(DeliverStatusActivity.class).getIntent().getStringExtra(MyOrderDetailAdapter.DELIVERURL).endsWith("/delivery?order_id=" + a.getOrder_id()));
    }

    /** After an upload: the ordered product reopens in its preview from the order detail, and the order's red packet is shared. */
    @Test
    public void uploadedOrder_reopensPreview_sharesRedPacket() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        ArrayList<Photo> photos = cartWithPhotos(2, 0);
        OrderResult order = paidOrder(2);
        PhotoUploadActivity up = payChecked(order);
        waitFor(() -> shows(up.getWindow().getDecorView(), "订单完成"));
        // The completion dialog is closed before the detail screen opens its own dialogs through
        // the same static CusDialogView.
        CusDialogView.dismiss();
        orderList(1).findViewById(R.id.view_order).performClick();
        MyOrderDetailActivity detail = next(MyOrderDetailActivity.class);
        waitFor(() -> detail.findViewById(R.id.iv_order_detail) != null);
        detail.findViewById(R.id.iv_order_detail).performClick();
        PreviewPhotosActivity preview = next(PreviewPhotosActivity.class);
        // The preview gets the ordered photos in their cart order, so the second path matches the
        // second photo written.
        ArrayList<Photo> shown = preview.getIntent().getParcelableArrayListExtra("select_photos");
        assertEquals(photos.get(1).getPath(), shown.get(1).getPath());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_order_red_package).getVisibility());
        // The red packet opens the share dialog, and its share button starts ShareInviteActivity
        // with this order's id as the target.
        detail.findViewById(R.id.iv_order_red_package).performClick();
        CusDialogView.mCommonDialog.getView().findViewById(R.id.tv_share).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShareInviteActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(order.getOrder_id(), ((ShareBean) share.getParcelableExtra(ShareInviteActivity.SHARE_BEAN)).getTargetid());
    }
}
