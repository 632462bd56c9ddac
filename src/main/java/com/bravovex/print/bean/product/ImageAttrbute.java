/*
 * Wraps a list of default cover strings and makes it Parcelable so it can be carried inside
 * ProductChild.
 */
package com.bravovex.print.bean.product;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ImageAttrbute implements Parcelable {

    private List<String> default_cover;

    public List<String> getDefault_cover() {
        return default_cover;
    }

    public void setDefault_cover(List<String> default_cover) {
        this.default_cover = default_cover;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringList writes a null list as a null marker, and createStringArrayList reads
        // that back as null, so null survives the round trip; an empty list comes back empty.
        dest.writeStringList(this.default_cover);
    }

    public ImageAttrbute() {
    }

    protected ImageAttrbute(Parcel in) {
        this.default_cover = in.createStringArrayList();
    }

    public static final Creator<ImageAttrbute> CREATOR = new Creator<ImageAttrbute>() {
        @Override
        public ImageAttrbute createFromParcel(Parcel source) {
            return new ImageAttrbute(source);
        }

        @Override
        public ImageAttrbute[] newArray(int size) {
            return new ImageAttrbute[size];
        }
    };
}
