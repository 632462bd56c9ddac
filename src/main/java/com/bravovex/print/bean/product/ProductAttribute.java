/*
 * Holds a product's layout attributes as strings, plus a list of default covers, and is Parcelable
 * so it can be carried inside Product. Product parses poster_matrix into column and row counts.
 * default_orientation is returned with any curly braces removed.
 */
package com.bravovex.print.bean.product;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class ProductAttribute implements Parcelable {
    /**
     * poster_matrix : {columns,rows}
     * default_orientation : braces are stripped by the getter
     */

    private String poster_matrix;
    private String default_orientation;

    public String getPoster_matrix() {
        return poster_matrix;
    }

    public void setDefault_cover(List<String> default_cover) {
        this.default_cover = default_cover;
    }

    public List<String> getDefault_cover() {
        return default_cover;
    }

    private List<String> default_cover;

    public void setPoster_matrix(String poster_matrix) {
        this.poster_matrix = poster_matrix;
    }

    public String getDefault_orientation() {
        // Removes every "{" and "}" and stores the result back into the field, so the first call
        // changes the object. "{x}" becomes "x", later calls return the same stripped text, and
        // writeToParcel then writes the stripped form. Null or empty values are returned
        // unchanged.
        if (!TextUtils.isEmpty(default_orientation)) {
            if (default_orientation.contains("{")) {
                default_orientation = default_orientation.replace("{","");
            }
            if (default_orientation.contains("}")) {
                default_orientation = default_orientation.replace("}","");
            }
        }
        return default_orientation;
    }

    public void setDefault_orientation(String default_orientation) {
        this.default_orientation = default_orientation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order (poster_matrix, default_orientation, then default_cover) must match the reads
        // in the Parcel constructor.
        dest.writeString(this.poster_matrix);
        dest.writeString(this.default_orientation);
        dest.writeStringList(this.default_cover);
    }

    public ProductAttribute() {
    }

    protected ProductAttribute(Parcel in) {
        this.poster_matrix = in.readString();
        this.default_orientation = in.readString();
        this.default_cover = in.createStringArrayList();
    }

    public static final Parcelable.Creator<ProductAttribute> CREATOR = new Parcelable.Creator<ProductAttribute>() {
        @Override
        public ProductAttribute createFromParcel(Parcel source) {
            return new ProductAttribute(source);
        }

        @Override
        public ProductAttribute[] newArray(int size) {
            return new ProductAttribute[size];
        }
    };
}
