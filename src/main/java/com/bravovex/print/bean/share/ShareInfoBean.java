/*
 * Holds the share data and carries it between Android components as a Parcelable. writeToParcel
 * writes the seven strings in a fixed order, and CREATOR rebuilds the bean through the protected
 * Parcel constructor, which reads them back in that same order. There are no setters, so the
 * Parcel constructor is the only shown code that fills the fields.
 */
package com.bravovex.print.bean.share;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of getShareInfo: the invitation ident (user_info), texts, link and images.
 */
public class ShareInfoBean implements Parcelable {

    private String user_info;
    private String title;
    private String content;
    private String url;
    private String image;
    private String big_image;
    private String wb_content;

    public String getUser_info() {
        return user_info;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getBig_image() {
        return big_image;
    }

    public String getWb_content() {
        return wb_content;
    }

    @Override
    public String toString() {
        return "ShareInfoBean{user_info=" + user_info + ", title=" + title + ", content=" + content
                + ", url=" + url + ", image=" + image + ", big_image=" + big_image + "}";
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the read contract: the Parcel constructor reads the same seven
        // strings in this sequence. Adding, removing or reordering a field in one place without
        // the other shifts every later field into the wrong slot.
        dest.writeString(user_info);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(image);
        dest.writeString(big_image);
        dest.writeString(wb_content);
    }

    /**
     * Reads each field in exactly the order writeToParcel wrote it. A null written with
     * writeString comes back as null, so empty fields survive the round trip.
     */
    protected ShareInfoBean(Parcel in) {
        user_info = in.readString();
        title = in.readString();
        content = in.readString();
        url = in.readString();
        image = in.readString();
        big_image = in.readString();
        wb_content = in.readString();
    }

    /**
     * Required by Parcelable, so Android can rebuild beans from a parcel and allocate typed arrays
     * of them.
     */
    public static final Creator<ShareInfoBean> CREATOR = new Creator<ShareInfoBean>() {
        @Override
        public ShareInfoBean createFromParcel(Parcel source) {
            return new ShareInfoBean(source);
        }

        @Override
        public ShareInfoBean[] newArray(int size) {
            return new ShareInfoBean[size];
        }
    };
}
