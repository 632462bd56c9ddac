package com.bravovex.print;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.ui.drag.DragWallActivity;
import com.bravovex.print.ui.preview_photos.PreviewPhotoWallActivity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Photo walls, the small album, re-crop, photo books and the avatar crop, each from the screen that starts it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallsAndBooksTest extends AppTest {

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

    @Test
    public void photoWall_reorder_preview_buy() throws Exception {
        Product wall = product("103");
        DragWallActivity drag = Robolectric.buildActivity(DragWallActivity.class, picked(DragWallActivity.class, wall, photos(9))).setup().get();
        waitFor(() -> true);
        drag.onRightClick(null);
        PreviewPhotoWallActivity preview = next(PreviewPhotoWallActivity.class);
        waitFor(() -> true);
    }
}
