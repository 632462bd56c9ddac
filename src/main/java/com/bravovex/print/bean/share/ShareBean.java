package com.bravovex.print.bean.share;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Share settings of a coupon, order or product: title, content, expiry (epoch ms), the channel
 * mask share_limit split into nums, and what is shared (target, targetid).
 */
public class ShareBean implements Parcelable {

    private String title;
    private String content;
    private String expire_date;
    /**
     * 0x1 WeChat, 0x2 Moments, 0x4 QQ, 0x8 Weibo, 0x10 SMS.
     */
    private int share_limit;
    private List<Integer> nums = new ArrayList<Integer>();
    private String target;
    private String targetid;

    public ShareBean() {
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public int getShare_limit() {
        return share_limit;
    }

    /**
     * Keeps the mask and rebuilds nums from its set bits among the lowest five, e.g. 20 gives
     * [4, 16]. Calling it again on the same bean gives the same nums.
     */
    public void setShare_limit(int share_limit) {
        this.share_limit = share_limit;
        if (nums == null) {
            nums = new ArrayList<Integer>();
        }
        nums.clear();
        for (int j = 0; j < 5; j++) {
            int k = share_limit & (1 << j);
            if (k != 0) {
                nums.add(k);
            }
        }
    }

    /** Never null. */
    public List<Integer> getNums() {
        if (nums == null) {
            nums = new ArrayList<Integer>();
        }
        return nums;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTargetid() {
        return targetid;
    }

    public void setTargetid(String targetid) {
        this.targetid = targetid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(expire_date);
        dest.writeInt(share_limit);
        dest.writeList(getNums());
        dest.writeString(target);
        dest.writeString(targetid);
    }

    protected ShareBean(Parcel in) {
        title = in.readString();
        content = in.readString();
        expire_date = in.readString();
        share_limit = in.readInt();
        in.readList(nums, Integer.class.getClassLoader());
        target = in.readString();
        targetid = in.readString();
    }

    public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel source) {
            return new ShareBean(source);
        }

        @Override
        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };
}
