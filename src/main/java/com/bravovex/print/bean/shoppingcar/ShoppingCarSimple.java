/*
 * Holds one shopping-cart entry that can be passed between Android components as a Parcelable:
 * product identity, photo JSON, quantities, string prices and flags. The full constructor derives
 * priceall from unit price times quantity, and also multiplies by the photo count when type1 is
 * "1" and type2 is "0". The shorter constructor prices by quantity only and marks the entry
 * checked and present. getNum and getNum_photo both write to num as a side effect, and
 * getNum_photo fills num_photo lazily from productjson. writeToParcel and the Parcel constructor
 * rely on the same field order.
 */
package com.bravovex.print.bean.shoppingcar;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.util.PriceUtil;
import com.lidroid.xutils.db.annotation.Id;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ShoppingCarSimple implements Parcelable {

    /**
     * type1, type2 and price must be non-null, and price must parse as a float, or construction
     * throws. orderId is stored in the database key field i.
     */
    public ShoppingCarSimple(String id, String productjson, String name, String path, int num, int num_photo, String price, String type1, String type2, int orientation, String unit_str, String productDetailJson, int orderId, boolean ischeck, boolean ishave, boolean isnofile) {
        this.product_id = id;
        this.productjson = productjson;
        this.name = name;
        this.path = path;
        this.num = num;
        this.num_photo = num_photo;
        this.price = price;
        this.type1 = type1;
        this.type2 = type2;
        this.orientation = orientation;
        this.unit_str = unit_str;
        this.ischeck = ischeck;
        // Example: with price "2.5", num 2, num_photo 10, type1 "1" and type2 "0", the value 50
        // goes to PriceUtil.getPrice. With any other type pair the value is 2.5 × 2 = 5.
        if (type1.equals("1") && type2.equals("0")) {
            this.priceall = PriceUtil.getPrice(Float.parseFloat(price) * (num) * num_photo);
        } else {
            this.priceall = PriceUtil.getPrice(Float.parseFloat(price) * (num));
        }
        // The creation time is stamped here, so a cart entry rebuilt through this constructor gets
        // a new time.
        this.addtime = System.currentTimeMillis();
        this.productDetailJson = productDetailJson;
        this.i = orderId;
        this.ishave = ishave;
        this.isnofile = isnofile;
    }

    /**
     * type2 keeps its default "0" and orientation stays 0. Both ischeck and ishave are forced to
     * true.
     */
    public ShoppingCarSimple(String id, String productjson, String name, String path, int num, int num_photo, String price, String unit_str, String type1, String quantity) {
        this.product_id = id;
        this.productjson = productjson;
        this.name = name;
        this.path = path;
        this.num = num;
        this.num_photo = num_photo;
        this.price = price;
        this.priceall = price;
        this.unit_str = unit_str;
        this.type1 = type1;
        this.quantity = quantity;
        this.ischeck = true;
        this.ishave = true;
        // Example: price "3" and num 4 give 12 for PriceUtil.getPrice. num_photo never enters this
        // total, whatever type1 is.
        this.priceall = PriceUtil.getPrice(Float.parseFloat(price) * num);
        this.addtime = System.currentTimeMillis();
    }
    /**
     * Leaves every field at its declared default, so type1 is null until it is set.
     */
    public ShoppingCarSimple() {
    }

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    @Id
    private int i;

    private String product_id;

    private String path;

    private String name;

    private String content;

    private String unit_str;

    private String size;

    private String type1;

    /**
     * Only objects built without a type2 argument keep this "0".
     */
    private String type2 = "0";

    private boolean isHavePay;

    private int shelves = 0;

    private String quantity;

    private String productjson;

    private int num;

    private int num_photo;

    private String price;

    private String priceall;

    private boolean ischeck;

    private boolean isnofile;

    private boolean ishave;

    private int orientation = 0;

    /**
     * Boxed so that it can be null after the no-arg constructor. It is parcelled with writeValue
     * so that null survives.
     */
    private Long addtime;

    private String productDetailJson;

    private int photoCount;

    public String getProductDetailJson() {
        return productDetailJson;
    }

    public void setProductDetailJson(String productDetailJson) {
        this.productDetailJson = productDetailJson;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {

        return orientation;
    }


    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getUnit_str() {
        return unit_str;
    }

    public void setUnit_str(String unit_str) {
        this.unit_str = unit_str;
    }


    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getShelves() {
        return shelves;
    }

    public void setShelves(int shelves) {
        this.shelves = shelves;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Long getAddtime() {
        return addtime;
    }

    public void setAddtime(Long addtime) {
        this.addtime = addtime;
    }

    public boolean isHavePay() {
        return isHavePay;
    }

    public void setIsHavePay(boolean isHavePay) {
        this.isHavePay = isHavePay;
    }

    public String getType1() {
        return type1;
    }

    public void setType1(String type1) {
        this.type1 = type1;
    }

    public String getType2() {
        return type2;
    }

    public void setType2(String type2) {
        this.type2 = type2;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getProductjson() {
        return productjson;
    }

    public void setProductjson(String productjson) {
        this.productjson = productjson;
    }

    /**
     * type1 must be non-null here. Type "5" returns num untouched. Any other type with num_photo
     * still 0 permanently overwrites num with 1. The num_photo field is read directly, so the lazy
     * count in getNum_photo is not triggered.
     */
    public int getNum() {
        // 冲印的数量
        if (type1.equals("5")) {
            return num;
        } else {
            if (num_photo == 0) {
                num = 1;
            }
        }
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum_photo() {
        // The count is parsed only while num_photo is 0 and JSON is present. A non-zero sum is
        // then kept in the field, so later calls skip parsing. Example: two photos with counts 3
        // and 2 give 5 and reset num to 1.
        if (num_photo == 0 && !TextUtils.isEmpty(productjson)) {
            // num_photo未赋值,且productjson不为空
            Type type = new TypeToken<ArrayList<Photo>>() {
            }.getType();
            ArrayList<Photo> list = new Gson().fromJson(productjson, type);
            // Gson can return null, for example for the JSON literal null, in which case nothing
            // is counted and num is left alone.
            if (list != null) {
                // list不为空
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    num_photo = num_photo + list.get(i).getCount();
                }
                // This rewrites num but not priceall, so a total computed earlier in a constructor
                // stays as it was.
                num = 1;
            }
        }
        return num_photo;
    }

    public void setNum_photo(int num_photo) {
        this.num_photo = num_photo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceall() {
        return priceall;
    }

    public void setPriceall(String priceall) {
        this.priceall = priceall;
    }

    public boolean ischeck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    public boolean isnofile() {
        return isnofile;
    }

    public void setIsnofile(boolean isnofile) {
        this.isnofile = isnofile;
    }

    public boolean ishave() {
        return ishave;
    }

    public void setIshave(boolean ishave) {
        this.ishave = ishave;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * No file descriptors are written, so 0 is returned.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in the Parcel constructor exactly. A new
        // field has to go in at the same position on both sides, or every later value shifts.
        dest.writeInt(this.i);
        dest.writeString(this.product_id);
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeString(this.content);
        dest.writeString(this.unit_str);
        dest.writeString(this.size);
        dest.writeString(this.type1);
        dest.writeString(this.type2);
        // Booleans travel as bytes 1 or 0 and are read back as != 0.
        dest.writeByte(this.isHavePay ? (byte) 1 : (byte) 0);
        dest.writeInt(this.shelves);
        dest.writeString(this.quantity);
        dest.writeString(this.productjson);
        dest.writeInt(this.num);
        dest.writeString(this.price);
        dest.writeString(this.priceall);
        dest.writeByte(this.ischeck ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isnofile ? (byte) 1 : (byte) 0);
        dest.writeByte(this.ishave ? (byte) 1 : (byte) 0);
        dest.writeInt(this.orientation);
        // writeValue tags the type so that a null Long can be read back as null.
        dest.writeValue(this.addtime);
        dest.writeString(this.productDetailJson);
        dest.writeInt(this.photoCount);
        dest.writeInt(this.num_photo);
    }

    /**
     * Used only by CREATOR, and mirrors writeToParcel field for field.
     */
    protected ShoppingCarSimple(Parcel in) {
        this.i = in.readInt();
        this.product_id = in.readString();
        this.path = in.readString();
        this.name = in.readString();
        this.content = in.readString();
        this.unit_str = in.readString();
        this.size = in.readString();
        this.type1 = in.readString();
        this.type2 = in.readString();
        this.isHavePay = in.readByte() != 0;
        this.shelves = in.readInt();
        this.quantity = in.readString();
        this.productjson = in.readString();
        this.num = in.readInt();
        this.price = in.readString();
        this.priceall = in.readString();
        this.ischeck = in.readByte() != 0;
        this.isnofile = in.readByte() != 0;
        this.ishave = in.readByte() != 0;
        this.orientation = in.readInt();
        this.addtime = (Long) in.readValue(Long.class.getClassLoader());
        this.productDetailJson = in.readString();
        this.photoCount = in.readInt();
        this.num_photo = in.readInt();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ShoppingCarSimple> CREATOR = new Creator<ShoppingCarSimple>() {
        @Override
        public ShoppingCarSimple createFromParcel(Parcel source) {
            return new ShoppingCarSimple(source);
        }

        @Override
        public ShoppingCarSimple[] newArray(int size) {
            return new ShoppingCarSimple[size];
        }
    };
}
