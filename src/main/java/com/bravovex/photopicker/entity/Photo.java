/*
 * Carries one picked photo: its media id and file path, plus crop rectangles, rotation, cached
 * file paths and photo-book text settings held as plain get/set fields. Two photos are equal when
 * their ids match, whatever their other fields, and the selection list finds, removes and numbers
 * photos by that rule. It crosses Android components as a Parcelable, writing every field in a
 * fixed order that the Parcel constructor reads back in the same order.
 */
package com.bravovex.photopicker.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.image.clipimage.HClipZoomImageView;

public class Photo implements Parcelable {

    /**
     * equals and hashCode use only this field; the no-arg constructor leaves it 0, so such photos
     * all compare equal until setId is called.
     */
    private int id;
    private String path;
    private String only_id;
    /**
     * Starts at 1 for every new photo; the setter accepts any value.
     */
    private int count = 1;
    private int layout_id = -1;//photobook特有属性，记录当前内页照片的排版id
    private int orientationBehind=0;//photobook特有属性，记录当前内页照片已有的旋转，以90度为单位，负值按0处理
    private int photoBookIndex=-1; //photobook特有属性，记录当前照片从属于第几页
    private String rect;//裁剪坐标
    private String cover_rect;//封面裁剪坐标
    private int orientation =0;
    private int original_orientation =0;
    private String cachePath;
    private String frontPath;
    private String picuppath;
    private String compress_path;
    private String cutpath;//photoBook特有
    private String jpeg_path;
    private String sha1;

    private String photobooktext;//photoBook 添加的文字
    private int photobooktype=0;//photoBook 当前照片的文字类型
    private int photobookwidth;///photoBook 文字框宽度
    private int photobookheight;///photoBook 文字框高度
    private int photobooktextorientation=0;///photoBook 图片横竖向
    private int photobooktextleftright=0;///photoBook 文字图片位置

    private boolean ispic=true;
    private String  text;//photoBook 文字
    private int photo_type = 0;//是否大尺寸图片
    /**
     * Written with writeParcelable, so ImageInfo must itself be Parcelable.
     */
    private HClipZoomImageView.ImageInfo imageInfo; //裁减设置参数

    /**
     * Leaves id at 0 and every reference field, only_id included, at null, with the other field
     * defaults as declared.
     */
    public Photo() {}

    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
        // The photo's own id, read by the photo book editor and the upload; nothing else sets it.
        this.only_id = java.util.UUID.randomUUID().toString();
    }

    public int getLayout_id() {
        return layout_id;
    }

    public void setLayout_id(int layout_id) {
        this.layout_id = layout_id;
    }

    public int getOrientationBehind() {
        return orientationBehind;
    }

    public void setOrientationBehind(int orientationBehind) {
        // Stores quarter turns rather than degrees: 180 becomes 2, 270 becomes 3, and 45 becomes 0
        // by integer division, while 0 and negatives store 0; the getter returns this count.
        if(orientationBehind == 0 || orientationBehind < 0) {
            this.orientationBehind = 0;
        }else {
            this.orientationBehind = orientationBehind / 90;
        }
    }

    public int getPhotoBookIndex() {
        return photoBookIndex;
    }

    public void setPhotoBookIndex(int photoBookIndex) {
        this.photoBookIndex = photoBookIndex;
    }

    public String getCutpath() {
        return cutpath;
    }

    public void setCutpath(String cutpath) {
        this.cutpath = cutpath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also accepts subclasses and returns false for null.
        if (!(o instanceof Photo)) return false;
        Photo photo = (Photo) o;
        // Only the id is compared, so two Photo objects with the same id but different paths or
        // crops count as one entry for contains, remove and indexOf.
        return id == photo.id;
    }

    public boolean ispic() {
        return ispic;
    }

    public void setIspic(boolean mIspic) {
        ispic = mIspic;
    }

    public String getText() {
        return text;
    }

    public void setText(String mText) {
        text = mText;
    }

    @Override
    public int hashCode() {
        // Matches equals, so photos with the same id share a hash code and HashSet or HashMap
        // lookups agree with list lookups.
        return id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompress_path() {
        return compress_path;
    }

    public void setCompress_path(String compress_path) {
        this.compress_path = compress_path;
    }

    public String getOnly_id() {
        return only_id;
    }

    public void setOnly_id(String only_id) {
        this.only_id = only_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getRect() {
        return rect;
    }

    public int getPhoto_type() {
        return photo_type;
    }

    public void setPhoto_type(int photo_type) {
        this.photo_type = photo_type;
    }

    public void setRect(String rect) {
        this.rect = rect;
    }

    public String getCachePath() {
        return cachePath;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public String getFrontPath() {
        return frontPath;
    }

    public void setFrontPath(String frontPath) {
        this.frontPath = frontPath;
    }

    public String getPhotobooktext() {return photobooktext;}

    public void setPhotobooktext(String mPhotobooktext) {photobooktext = mPhotobooktext;}

    public int getPhotobooktype() {
        return photobooktype;
    }

    public void setPhotobooktype(int mPhotobooktype) {
        photobooktype = mPhotobooktype;
    }

    public int getPhotobookwidth() {
        return photobookwidth;
    }

    public void setPhotobookwidth(int mPhotobookwidth) {
        photobookwidth = mPhotobookwidth;
    }

    public int getPhotobookheight() {
        return photobookheight;
    }

    public void setPhotobookheight(int mPhotobookheight) {
        photobookheight = mPhotobookheight;
    }

    public int getPhotobooktextorientation() {
        return photobooktextorientation;
    }

    public void setPhotobooktextorientation(int mPhotobooktextorientation) {
        photobooktextorientation = mPhotobooktextorientation;
    }

    public int getPhotobooktextleftright() {
        return photobooktextleftright;
    }

    public void setPhotobooktextleftright(int mPhotobooktextleftright) {
        photobooktextleftright = mPhotobooktextleftright;
    }

    public String getPicuppath() {
        return picuppath;
    }

    public void setPicuppath(String mPicuppath) {
        picuppath = mPicuppath;
    }

    public int getOriginal_orientation() {
        return original_orientation;
    }

    public void setOriginal_orientation(int original_orientation) {
        this.original_orientation = original_orientation;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public String getSha1() {
        return sha1;
    }

    public HClipZoomImageView.ImageInfo getImageInfo() {
        return imageInfo;
    }

    public void setImageInfo(HClipZoomImageView.ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    public void setCover_rect(String cover_rect) {
        this.cover_rect = cover_rect;
    }

    public String getCover_rect() {
        return cover_rect;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public String getJpeg_path() {
        return jpeg_path;
    }

    public void setJpeg_path(String jpeg_path) {
        this.jpeg_path = jpeg_path;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here is the wire format: each field must be read in the Parcel
        // constructor at the same position and with the same type, or every later field receives
        // shifted values.
        dest.writeInt(this.id);
        dest.writeString(this.path);
        dest.writeString(this.only_id);
        dest.writeInt(this.count);
        dest.writeInt(this.layout_id);
        dest.writeInt(this.orientationBehind);
        dest.writeInt(this.photoBookIndex);
        dest.writeString(this.rect);
        dest.writeString(this.cover_rect);
        dest.writeInt(this.orientation);
        dest.writeInt(this.original_orientation);
        dest.writeString(this.cachePath);
        dest.writeString(this.frontPath);
        dest.writeString(this.picuppath);
        dest.writeString(this.compress_path);
        dest.writeString(this.cutpath);
        dest.writeString(this.photobooktext);
        dest.writeInt(this.photobooktype);
        dest.writeInt(this.photobookwidth);
        dest.writeInt(this.photobookheight);
        dest.writeInt(this.photobooktextorientation);
        dest.writeInt(this.photobooktextleftright);
        // The flag goes out as a byte, 1 or 0, and is read back as true for any non-zero byte.
        dest.writeByte(ispic ? (byte) 1 : (byte) 0);
        dest.writeString(this.text);
        dest.writeString(this.jpeg_path);
        dest.writeString(this.sha1);
        dest.writeInt(this.photo_type);
        // writeParcelable accepts a null imageInfo, and that reads back as null.
        dest.writeParcelable(this.imageInfo, flags);
    }

    protected Photo(Parcel in) {
        this.id = in.readInt();
        this.path = in.readString();
        this.only_id = in.readString();
        this.count = in.readInt();
        this.layout_id = in.readInt();
        // Assigned directly rather than through setOrientationBehind, so the stored quarter-turn
        // count is not divided by 90 a second time.
        this.orientationBehind = in.readInt();
        this.photoBookIndex  = in.readInt();
        this.rect = in.readString();
        this.cover_rect = in.readString();
        this.orientation = in.readInt();
        this.original_orientation = in.readInt();
        this.cachePath = in.readString();
        this.frontPath = in.readString();
        this.picuppath = in.readString();
        this.compress_path = in.readString();
        this.cutpath = in.readString();
        this.photobooktext = in.readString();
        this.photobooktype = in.readInt();
        this.photobookwidth = in.readInt();
        this.photobookheight = in.readInt();
        this.photobooktextorientation = in.readInt();
        this.photobooktextleftright = in.readInt();
        this.ispic = in.readByte() != 0;
        this.text = in.readString();
        this.jpeg_path = in.readString();
        this.sha1 = in.readString();
        this.photo_type = in.readInt();
        // ImageInfo's own class loader lets the Parcel find that class when it rebuilds the nested
        // object.
        this.imageInfo = in.readParcelable(HClipZoomImageView.ImageInfo.class.getClassLoader());
    }

    /**
     * Android finds this static field by name to rebuild Photo objects from a Parcel, for example
     * when photos are passed in an Intent.
     */
    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            // Used when a Parcel holds an array of photos; the elements start as null and are
            // filled in afterwards.
            return new Photo[size];
        }
    };
}
