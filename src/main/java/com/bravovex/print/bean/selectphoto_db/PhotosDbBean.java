/*
 * Stores two text payloads under one integer key so they can be saved as a single xUtils database
 * row and moved through a Parcel.
 */
package com.bravovex.print.bean.selectphoto_db;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Id;

public class PhotosDbBean implements Parcelable {

    public PhotosDbBean() {
    }

    /**
     * selectPhotoJson : SelectedPhotos的json串
     * productJson : Product的json串
     */
    @Id
    private int photosid;
    private String selectPhotoJson;
    private String productJson;

    public int getPhotosid() {
        return photosid;
    }

    public void setPhotosid(int photosid) {
        this.photosid = photosid;
    }

    public String getSelectPhotoJson() {
        return selectPhotoJson;
    }

    public void setSelectPhotoJson(String selectPhotoJson) {
        this.selectPhotoJson = selectPhotoJson;
    }

    public String getProductJson() {
        return productJson;
    }

    public void setProductJson(String productJson) {
        this.productJson = productJson;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // photosid goes first, then selectPhotoJson, then productJson. The Parcel constructor
        // reads in this order, so the two methods must stay in step.
        dest.writeInt(this.photosid);
        dest.writeString(this.selectPhotoJson);
        dest.writeString(this.productJson);
    }

    /**
     * Nothing here parses the strings; they come back exactly as written, null included.
     */
    protected PhotosDbBean(Parcel in) {
        this.photosid = in.readInt();
        this.selectPhotoJson = in.readString();
        this.productJson = in.readString();
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the protected constructor above.
     */
    public static final Creator<PhotosDbBean> CREATOR = new Creator<PhotosDbBean>() {
        @Override
        public PhotosDbBean createFromParcel(Parcel source) {
            return new PhotosDbBean(source);
        }

        @Override
        public PhotosDbBean[] newArray(int size) {
            return new PhotosDbBean[size];
        }
    };
}
