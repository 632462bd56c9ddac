/*
 * Drives the app from launch through browsing under Robolectric. Each test builds real activities,
 * follows the activity that a click starts with the inherited next helper, and polls with waitFor
 * until replies from the test server have reached views or preferences. home() is the shared entry
 * point: it sets up MainActivity, takes the SplashActivity that MainActivity launches, and waits
 * until the home list shows rows. Consent flags, the cached category table and the backend URL all
 * live beyond a single activity, so tests reset them before building screens. Tests that need a
 * failing server point HttpInterface at port 1 on the local host.
 */
package com.bravovex.print;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabWidget;

import com.bravovex.photopicker.PhotoPickerActivity;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.product.ProductSimple;
import com.bravovex.print.bean.shoppingcar.ShoppingCarSimple;
import com.bravovex.print.ui.SplashActivity;
import com.bravovex.print.ui.hollow.HollowTextActivity;
import com.bravovex.print.ui.main.MainActivity;
import com.bravovex.print.ui.main.frag.ShoppingCarDbManager;
import com.bravovex.print.ui.productdetail.CheckPhotosActivity;
import com.bravovex.print.ui.productdetail.ProductDetailActivity;
import com.bravovex.print.ui.productlist.ProductListActivity;
import com.bravovex.print.util.PrivacyManager;
import com.bravovex.print.util.datapersistence.HiSharePreference;
import com.bravovex.print.util.http.HttpInterface;
import com.lidroid.xutils.XUtilDbHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: consent, splash over home, the home categories, product list and detail. */
public class StartAndBrowseTest extends AppTest {

    /**
     * The list can be null while the home fragment has not inflated yet, and loaded() allows for
     * that.
     */
    private static RecyclerView homeList(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.recyclerview_product);
    }

    /**
     * A list only counts as loaded when it exists, has an adapter and has at least one laid-out
     * child. An adapter set before the server reply arrives has no children yet, so it still
     * counts as not loaded.
     */
    private static boolean loaded(RecyclerView list) {
        return list != null && list.getAdapter() != null && list.getChildCount() > 0;
    }

    /** MainActivity started as the launcher does, its splash built over it, the home list loaded. */
    private static MainActivity home() throws Exception {
        // setup() runs create, start and resume. MainActivity opens the splash itself during these
        // steps, so the splash is claimed here before the wait for the home list.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        next(SplashActivity.class);
        waitFor(() -> loaded(homeList(main)));
        return main;
    }

    /**
     * Both the agreement and the record that a choice was made are cleared, so the next start
     * looks like a first start and the splash shows the privacy dialog.
     */
    private static void withoutConsent() {
        PrivacyManager.setPrivacyAgreed(MyApp.mContext, false);
        PrivacyManager.setPrivacyChoiceMade(MyApp.mContext, false);
    }

    @Test
    public void appStartsToHomeTabWithServerProducts() throws Exception {
        MainActivity main = home();
        // The height check proves that layout gave the list room, not only that it has rows.
        // "照片冲印" is a category title expected from the server's reply.
        assertTrue(homeList(main).getHeight() > 0 && shows(homeList(main), "照片冲印"));
        assertTrue(shows(main.getWindow().getDecorView(), "首页"));
    }

    @Test
    public void agreeingOnFirstStartRegistersTheDeviceAndLoadsDomains() throws Exception {
        withoutConsent();
        Robolectric.buildActivity(MainActivity.class).setup();
        next(SplashActivity.class);
        // The latest dialog is the privacy dialog that the splash opened. Its WebView must have
        // loaded the policy page bundled in the app's assets.
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView policy = (WebView) dialog.findViewById(R.id.webview_privacy);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(policy).getLastLoadedUrl());
        dialog.findViewById(R.id.btn_agree).performClick();
        // Agreeing starts device registration and the domain request. Each stores its result in
        // preferences separately, so the wait ends only when both keys are non-empty.
        waitFor(() -> !HiSharePreference.getString("userId", "").isEmpty()
                && !HiSharePreference.getString("init_domain", "").isEmpty());
        assertTrue(PrivacyManager.isPrivacyAgreed() && OfflineBugly.started);
        // The stored domain must be the test server's base URL, which shows that the domain reply
        // was parsed and saved.
        assertEquals(servers.http.getBaseUrl(), HiSharePreference.getString("init_domain", ""));
    }

    @Test
    public void disagreeingSkipsRegistrationAndTheAccountTabOffersOnlyAgree() throws Exception {
        withoutConsent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SplashActivity splash = next(SplashActivity.class);
        // Disagreeing closes the splash without registering, so userId is still empty afterwards.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_disagree).performClick();
        waitFor(splash::isFinishing);
        assertEquals("", HiSharePreference.getString("userId", ""));
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildAt(2).performClick();
        // The tab at index 2 is the last of the three tabs. Its fragment inflates after the click,
        // so the test waits for the privacy-policy link to exist before tapping it.
        waitFor(() -> main.findViewById(R.id.tv_privacy_policy) != null);
        main.findViewById(R.id.tv_privacy_policy).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog reopened from the account tab offers only the agree button; the disagree button
        // is GONE rather than just hidden.
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_agree).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_disagree).getVisibility());
    }

    @Test
    public void splashCoversHomeThenThreeTabsAndBackGoesToTheLauncher() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SplashActivity splash = next(SplashActivity.class);
        // Right after start the splash is still open and covers home; it finishes on its own
        // later.
        assertFalse(splash.isFinishing());
        waitFor(splash::isFinishing);
        TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertTrue(shows(tabs, "购物车") && shows(tabs, "账户"));
        // Clearing the started-activity queue means the intent read after the back key can only
        // come from that key.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Back on home starts the launcher's HOME intent instead of finishing MainActivity, which
        // the assertFalse below confirms.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent launcher = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(launcher.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }

    @Test
    public void homeCachesCategoriesAndBookShortcutsOpenThePicker() throws Exception {
        MainActivity main = home();
        // Loading home saves the categories into the ProductSimple table. The offline tests drop
        // this table so the list starts empty.
        assertFalse(XUtilDbHelper.getInstance(MyApp.mContext).search(ProductSimple.class).isEmpty());
        main.findViewById(R.id.bt_photoBooks).performClick();
        // Each book shortcut opens the photo picker with its own max_count extra: 31 for one
        // button and 58 for the other.
        assertEquals(31, next(PhotoPickerActivity.class).getIntent().getIntExtra("max_count", 0));
        main.findViewById(R.id.bt_babyBooks).performClick();
        assertEquals(58, next(PhotoPickerActivity.class).getIntent().getIntExtra("max_count", 0));
    }

    @Test
    public void offlineHomeShowsTheOverlayAndItsRetryLoadsCategories() throws Exception {
        // The current network info is kept so it can be restored. Setting null afterwards makes
        // the shadow report no active network.
        ConnectivityManager cm = (ConnectivityManager) MyApp.mContext.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Dropping the cached categories leaves home with nothing to show while offline.
        XUtilDbHelper.getInstance(MyApp.mContext).drop(ProductSimple.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View overlay = main.findViewById(R.id.net_error_relat);
        // With no network, the error overlay is visible immediately after setup.
        assertTrue(overlay.isShown());
        shadowOf(cm).setActiveNetworkInfo(online);
        // Tapping the overlay retries only after the network has been restored. The list then
        // loads and the overlay hides.
        overlay.performClick();
        waitFor(() -> loaded(homeList(main)));
        assertFalse(overlay.isShown());
    }

    @Test
    public void homeWhoseCategoriesFailShowsTheOverlayAndItsRetryLoadsThem() throws Exception {
        // a category reply still on its way from an earlier test would fill the table again
        waitFor(AppTest::repliesDone);
        // Dropped only after pending replies have finished, so the category table really stays
        // empty for this test.
        XUtilDbHelper.getInstance(MyApp.mContext).drop(ProductSimple.class);
        HttpInterface.setBackendHostUrl("http://localhost:1"); // online, but the server does not answer
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Here the device is online and the request fails only once the connection is refused, so
        // the overlay appears later and is awaited. In the offline test it is shown right after
        // setup.
        waitFor(() -> main.findViewById(R.id.net_error_relat) != null && main.findViewById(R.id.net_error_relat).isShown());
        // The real server is restored before the retry, so tapping the overlay now loads the
        // categories.
        HttpInterface.setBackendHostUrl(servers.http.getBaseUrl());
        main.findViewById(R.id.net_error_relat).performClick();
        waitFor(() -> loaded(homeList(main)));
    }

    @Test
    public void categoryListToDetailWithImagesAndSizeThenCustomize() throws Exception {
        MainActivity main = home();
        // The first category row's item_back view opens that category's product list.
        homeList(main).getChildAt(0).findViewById(R.id.item_back).performClick();
        final ProductListActivity list = next(ProductListActivity.class);
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.productlist_recycler);
        // Product rows come from a separate request, so the list is awaited again before its text
        // is checked.
        waitFor(() -> loaded(rows));
        assertTrue(shows(rows, "6英寸照片"));
        // product_2item in the first row opens that product's detail.
        rows.getChildAt(0).findViewById(R.id.product_2item).performClick();
        final ProductDetailActivity detail = next(ProductDetailActivity.class);
        // The detail button becomes visible only after the product has loaded, so it serves as the
        // loaded signal.
        waitFor(() -> detail.findViewById(R.id.productdetail_btn).getVisibility() == View.VISIBLE);
        assertTrue(shows(detail.getWindow().getDecorView(), "15.2x10.2 cm"));
        ViewPager carousel = (ViewPager) detail.findViewById(R.id.productdetail_viewpager);
        // Tapping a carousel page opens the image viewer, whose "/2" counter shows the position
        // out of the product's two images.
        carousel.getChildAt(0).performClick();
        assertTrue(shows(next(CheckPhotosActivity.class).getWindow().getDecorView(), "/2"));
        detail.findViewById(R.id.productdetail_btn).performClick();
        // The picker receives the product itself as extra_photo_product_bean.
        assertTrue(next(PhotoPickerActivity.class).getIntent().hasExtra("extra_photo_product_bean"));
    }

    @Test
    public void shareOnADetailThatFailedToLoadDoesNothing() throws Exception {
        // Port 1 does not answer, so the product detail fails to load and shows its error overlay.
        HttpInterface.setBackendHostUrl("http://127.0.0.1:1");
        Intent intent = new Intent(MyApp.mContext, ProductDetailActivity.class)
                .putExtra(ProductDetailActivity.PRODUCT_ID, "105");
        final ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        // neterrorrelat is the detail's error overlay; its being shown marks the failed load.
        waitFor(() -> detail.neterrorrelat != null && detail.neterrorrelat.isShown());
        // The share button on the right of the title bar starts no activity when there is no
        // loaded product.
        detail.findViewById(R.id.tv_common_right).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Opens product detail for the id and taps its button once the product has loaded. */
    private static void customize(String productId) throws Exception {
        // Builds the detail for the given id, waits for its button as the loaded signal, then taps
        // it once.
        Intent intent = new Intent(MyApp.mContext, ProductDetailActivity.class)
                .putExtra(ProductDetailActivity.PRODUCT_ID, productId);
        final ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.findViewById(R.id.productdetail_btn).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.productdetail_btn).performClick();
    }

    @Test
    public void detailButtonPutsAFrameStraightIntoTheCartAndAHollowCardToItsEditor() throws Exception {
        // The cart table is dropped so that the count for product 105 starts at zero.
        XUtilDbHelper.getInstance(MyApp.mContext).drop(ShoppingCarSimple.class);
        customize("105");
        // The detail button adds product 105 straight to the cart as one entry, and the app
        // returns to MainActivity.
        assertEquals(1, ShoppingCarDbManager.getCheckId("105").size());
        next(MainActivity.class);
        // Product 102 opens HollowTextActivity instead of going into the cart.
        customize("102");
        next(HollowTextActivity.class);
    }
}
