package com.bravovex.print;

import android.view.View;
import android.view.ViewGroup;

import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.bean.shoppingcar.ShoppingCarSimple;
import com.bravovex.print.ui.main.MainActivity;
import com.bravovex.print.ui.main.frag.ShoppingCarDbManager;
import com.bravovex.print.ui.main.frag.ShoppingCarFragment;
import com.bravovex.print.ui.preview_photos.ShoppingCarIcing;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Cart, address and coupon choice, checkout and payment (issue 14 jobs 1-3). */
public class CartAndPayTest extends AppTest {

    /** The catalogue's product, as the app's product screens hand it to the editors. */
    private static Product product(String id) throws Exception {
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
        Product p = product(id);
        File f = File.createTempFile("photo", ".jpg");
        Photo photo = new Photo(1, f.getPath());
        photo.setCount(count);
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(photo);
        ShoppingCarDbManager.addOne(ShoppingCarIcing.icingPhotoArray(p.getProduct_id(), photos, 1, p.getName(),
                p.getThumb(), p.getPrice(), p.getType(), "0", 0, p.getUnit_str(), p, 0, true, true, false));
    }

    /** The app registered with the shop, as the splash does, and opened on the cart with its prices. */
    private MainActivity openCart() throws Exception {
        MyApp.Instance().getNetResgisterUserInfo();
        waitFor(() -> !MyApp.USERID.isEmpty());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shows(cartView(main), "¥"));
        return main;
    }

    private static ShoppingCarFragment cart(MainActivity main) {
        return (ShoppingCarFragment) main.getSupportFragmentManager().findFragmentByTag("购物车");
    }

    private static View cartView(MainActivity main) {
        ShoppingCarFragment f = cart(main);
        return f == null || f.getView() == null ? new View(main) : f.getView();
    }

    @Test
    public void cartShowsItemsPricedByServer() throws Exception {
        addToCart("101", 10);
        addToCart("105", 1);
        MainActivity main = openCart();
        View v = cartView(main);
        assertTrue(shows(v, "6英寸照片"));
        assertTrue(shows(v, "实木相框"));
        // 10 prints at 0.59 + 39.00 = 44.90, under 99: shipping 10, the best coupon (10 off) applied
        assertTrue(shows(v, "44.90"));
    }
}
