/*
 * Describes one child variant of a Product: its id, name, three colour strings, price, quantity
 * and quantity limit, plus an ImageAttrbute of default covers and a ProductPreview. It is
 * Parcelable so Product can write a list of these with writeTypedList and rebuild it through
 * CREATOR. The accessors store and return values unchanged; unlike Product, no getter here derives
 * numbers from strings.
 */
package com.bravovex.print.bean.product;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductChild implements Parcelable {
    private String product_id;
    private String name;
    private String color;

    public String getRender_color() {
        return render_color;
    }

    public void setRender_color(String mRender_color) {
        this.render_color = mRender_color;
    }

    public String getSelect_color() {
        return select_color;
    }

    public void setSelect_color(String mSelect_color) {
        this.select_color = mSelect_color;
    }

    private String render_color;
    private String select_color;
    private String price;

    private String quantity;
    private String quantity_limit;
    /**
     * Typed as ImageAttrbute rather than ProductAttribute, so a child carries only default covers,
     * with no poster matrix or orientation.
     */
    private ImageAttrbute attribute;
    /**
     * ProductPreview parses its own size string; this class only holds the reference.
     */
    private ProductPreview preview;

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String mProduct_id) {
        this.product_id = mProduct_id;
    }

    public String getName() {
        return name;
    }

    public ImageAttrbute getAttribute() {
        return attribute;
    }

    public void setAttribute(ImageAttrbute attribute) {
        this.attribute = attribute;
    }

    public void setName(String mName) {
        this.name = mName;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String mColor) {
        this.color = mColor;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String mPrice) {
        this.price = mPrice;
    }


    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String mQuantity) {
        this.quantity = mQuantity;
    }

    public ProductPreview getPreview() {
        return preview;
    }

    public void setPreview(ProductPreview mPreview) {
        this.preview = mPreview;
    }

    public String getQuantity_limit() {
        return quantity_limit;
    }

    public void setQuantity_limit(String mQuantity_limit) {
        this.quantity_limit = mQuantity_limit;
    }

    public ProductChild() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eight strings are written first, then the two nested objects. The Parcel constructor
        // reads in exactly this order, so reordering only one side puts values into the wrong
        // fields.
        dest.writeString(this.product_id);
        dest.writeString(this.name);
        dest.writeString(this.color);
        dest.writeString(this.render_color);
        dest.writeString(this.select_color);
        dest.writeString(this.price);
        dest.writeString(this.quantity);
        dest.writeString(this.quantity_limit);
        // A null attribute or preview is written as a null marker and read back as null, so
        // children without covers or a preview survive the round trip.
        dest.writeParcelable(this.attribute, flags);
        dest.writeParcelable(this.preview, flags);
    }

    protected ProductChild(Parcel in) {
        this.product_id = in.readString();
        this.name = in.readString();
        this.color = in.readString();
        this.render_color = in.readString();
        this.select_color = in.readString();
        this.price = in.readString();
        this.quantity = in.readString();
        this.quantity_limit = in.readString();
        // Each nested read passes that type's class loader so readParcelable can find the class
        // name recorded by writeParcelable.
        this.attribute = in.readParcelable(ImageAttrbute.class.getClassLoader());
        this.preview = in.readParcelable(ProductPreview.class.getClassLoader());
    }

    public static final Parcelable.Creator<ProductChild> CREATOR = new Parcelable.Creator<ProductChild>() {
        @Override
        public ProductChild createFromParcel(Parcel source) {
            return new ProductChild(source);
        }

        @Override
        public ProductChild[] newArray(int size) {
            return new ProductChild[size];
        }
    };
}
