/*
 * Holds a product preview: a background image URL, an image rectangle string and a background size
 * string, and is Parcelable. The width and height getters parse the size string instead of
 * returning stored numbers.
 */
package com.bravovex.print.bean.product;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ProductPreview implements Parcelable {
    private String preview_bg_url;
    private String preview_image_rect;
    private String preview_bg_size;

    public String getPreview_bg_url() {
        return preview_bg_url;
    }

    public void setPreview_bg_url(String mPreview_bg_url) {
        this.preview_bg_url = mPreview_bg_url;
    }

    public String getPreview_image_rect() {
        return preview_image_rect;
    }

    public void setPreview_image_rect(String mPreview_image_rect) {
        this.preview_image_rect = mPreview_image_rect;
    }

    public String getPreview_bg_size() {
        return preview_bg_size;
    }



    public int getPre_bg_height() {
        // Reads the second number of preview_bg_size after removing spaces: "{750, 1000}" becomes
        // "{750,1000}", and the text between "," and "}" gives 1000. A null or empty string
        // returns pre_bg_height. Without a comma or closing brace, indexOf gives -1 and substring
        // throws.
        if (!TextUtils.isEmpty(preview_bg_size)) {
            String  preYh = preview_bg_size.replace(" ","");
            int  preY = Integer.parseInt(preYh.substring(preYh.indexOf(",")+1, preYh.indexOf("}")));
            return preY;
        } else {
            return pre_bg_height;
        }
    }



    public int getPre_bg_width() {
        // Same parse for the first number: "{750,1000}" gives 750 from between "{" and ",".
        if(!TextUtils.isEmpty(preview_bg_size)) {
            String  preXh = preview_bg_size.replace(" ","");
            int  preX = Integer.parseInt(preXh.substring(preXh.indexOf("{")+1,preXh.indexOf(",")));
            return preX;
        } else {
            return pre_bg_width;
        }
    }

    /**
     * Only the three strings are parcelled, so these two ints are not carried through a Parcel;
     * the getters compute from preview_bg_size whenever it is set.
     */
    private int pre_bg_height;
    private int pre_bg_width;

    public void setPreview_bg_size(String mPreview_bg_size) {
        this.preview_bg_size = mPreview_bg_size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.preview_bg_url);
        dest.writeString(this.preview_image_rect);
        dest.writeString(this.preview_bg_size);
    }

    public ProductPreview() {
    }

    protected ProductPreview(Parcel in) {
        this.preview_bg_url = in.readString();
        this.preview_image_rect = in.readString();
        this.preview_bg_size = in.readString();
    }

    public static final Parcelable.Creator<ProductPreview> CREATOR = new Parcelable.Creator<ProductPreview>() {
        @Override
        public ProductPreview createFromParcel(Parcel source) {
            return new ProductPreview(source);
        }

        @Override
        public ProductPreview[] newArray(int size) {
            return new ProductPreview[size];
        }
    };
}
