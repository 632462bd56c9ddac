/*
 * Holds an integer key plus two strings, addtime and newest_order, so they can be stored as an
 * xUtils database row and passed through a Parcel.
 */
package com.bravovex.print.bean.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Id;

/**
 * 分享返现
 */
public class ShareManger implements Parcelable{
    /**
     * Database primary key; it holds the int default 0 until setI is called.
     */
    @Id
    private int i;
    private String addtime;
    private String newest_order;

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getNewest_order() {
        return newest_order;
    }

    public void setNewest_order(String newest_order) {
        this.newest_order = newest_order;
    }


    public ShareManger() {
        super();
    }

    /**
     * Reads i, addtime and newest_order in the order writeToParcel writes them; unlike the other
     * beans, this constructor is public.
     */
    public ShareManger( Parcel in) {
        i = in.readInt();
        addtime = in.readString();
        newest_order = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(i);
        dest.writeString(addtime);
        dest.writeString(newest_order);
    }
    /**
     * Declared as Parcelable.Creator; createFromParcel just calls the Parcel constructor.
     */
    public static final Parcelable.Creator<ShareManger> CREATOR = new Creator<ShareManger>() {
        public ShareManger createFromParcel(Parcel in) {
            return new ShareManger(in);
        }

        public ShareManger[] newArray(int size) {
            return new ShareManger[size];
        }
    };
}
