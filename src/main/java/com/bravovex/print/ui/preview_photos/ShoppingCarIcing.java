/*
 * Packs photos and product data into ShoppingCarSimple cart entries, serializing photos and
 * product to JSON with Gson. icingPhoto wraps a single photo with no product JSON, id 0 and fixed
 * flags, while icingPhotoArray wraps a photo list and passes through the caller's id and flags.
 */
package com.bravovex.print.ui.preview_photos;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.bean.product.Product;
import com.bravovex.print.bean.shoppingcar.ShoppingCarSimple;

import java.util.ArrayList;

public class ShoppingCarIcing {
    public  static ShoppingCarSimple icingPhoto(String product_id, @NonNull Photo photo, String mName, String mPath, int mNum, int mNum_photo, String mPrice, String mType1, String mType2, int orientation, String unit_str){
        return new ShoppingCarSimple(product_id,new Gson().toJson(photo),mName, mPath, mNum, mNum_photo, mPrice, mType1, mType2, orientation, unit_str,null,0,true,true,false);
    }
    public static ShoppingCarSimple icingPhotoArray(String product_id, @NonNull ArrayList<Photo> photo, int num, String mName, String mPath, String mPrice, String mType1, String mType2, int orientation, String unit_str, Product product,int id,boolean isCheck,boolean ishave,boolean isnofile){
        // The photo total is the sum of all counts, e.g. 2, 0 and 3 give 5; num stays the entry
        // quantity passed in.
        int nNum=0;
        for (int i = 0; i < photo.size(); i++) {
            nNum+=photo.get(i).getCount();
        }
        return new ShoppingCarSimple(product_id,new Gson().toJson(photo),mName, mPath, num, nNum, mPrice, mType1, mType2, orientation, unit_str,new Gson().toJson(product),id,isCheck,ishave,isnofile);
    }
}
