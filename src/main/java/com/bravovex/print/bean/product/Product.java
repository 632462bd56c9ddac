/*
 * Describes one printable product as received from the server: identity, price, colours, titles,
 * size and quantity limits, child variants, preview data and layout attributes. Several getters
 * derive numbers from brace-formatted strings instead of returning a field. Row and column counts
 * come from the attribute's poster_matrix, and the minimum width and height come from size_limit.
 * Each falls back to a stored int when its string is empty. The object and its nested
 * ProductChild, ProductSize, ProductPreview and ProductAttribute values are written to and rebuilt
 * from a Parcel in one fixed field order.
 */
package com.bravovex.print.bean.product;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class Product implements Parcelable {
    private List<ProductChild> child;
    private String product_id;
    private String desc;
    private String name;
    private String price;
    private boolean free;//产品是否免费

    /**
     * color, render_color and select_color are separate strings, stored and parcelled
     * independently; no getter derives one from another.
     */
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
    private String unit_str;//单位
    private String type;
    private String thumb;//产品缩略图
    private String title1;
    private String title2;
    private String title3;
    private String layout;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String mThumb) {
        this.thumb = mThumb;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getTitle3() {
        return title3;
    }

    public void setTitle3(String title3) {
        this.title3 = title3;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }



    private ProductSize inch;
    private ProductSize cm;
    private ProductPreview preview;
    private List<String> images;
    private ProductAttribute attribute;
    /**
     * Expected as "{width,height}"; getLimit_width and getLimit_height parse it after removing
     * spaces.
     */
    private String size_limit;
    private String quantity;
    private String quantity_limit;

    public int getRowNum() {
        // Takes the text between the comma and the closing brace of poster_matrix, so "{3,4}"
        // gives "4", which parses to 4 rows. Spaces are not removed here, so that text must be a
        // bare integer or parseInt throws NumberFormatException. With a null attribute or an empty
        // poster_matrix, the stored rowNum is returned.
        if(attribute != null && !TextUtils.isEmpty(attribute.getPoster_matrix())) {
            String poster_matrix = attribute.getPoster_matrix();
            return Integer.parseInt(poster_matrix.substring(poster_matrix.indexOf(",")+1,poster_matrix.indexOf("}")));
        }
        return rowNum;
    }

    public int getColumnNum() {
        // Mirror of getRowNum for the first number: "{3,4}" gives the text between "{" and ",", so
        // 3 columns, matching the "{columns,rows}" layout noted on ProductAttribute. Falls back to
        // columnNum under the same conditions.
        if(attribute != null && !TextUtils.isEmpty(attribute.getPoster_matrix())) {
            String poster_matrix = attribute.getPoster_matrix();
            return Integer.parseInt(poster_matrix.substring(poster_matrix.indexOf("{")+1,poster_matrix.indexOf(",")));
        }
        return columnNum;
    }






    //最小尺寸  limit_width*limit_height
    public int getLimit_width() {
        // Spaces are stripped before slicing, so "{800, 600}" becomes "{800,600}" and the width
        // read between "{" and "," is 800. Without a comma, indexOf gives -1 and substring throws.
        // An empty or null size_limit returns the stored limit_width.
        if(!TextUtils.isEmpty(size_limit)) {
            String limitwidth = size_limit.replace(" ","");
            return Integer.parseInt(limitwidth.substring(limitwidth.indexOf("{")+1,limitwidth.indexOf(",")));
        }
        return limit_width;
    }

    public int getLimit_height() {
        // Same parse for the second number: "{800,600}" gives 600 from between the comma and "}".
        // Falls back to limit_height when size_limit is empty.
        if(!TextUtils.isEmpty(size_limit)) {
            String limitwidth = size_limit.replace(" ","");
            return Integer.parseInt(limitwidth.substring(limitwidth.indexOf(",")+1,limitwidth.indexOf("}")));
        }
        return limit_height;
    }

    public List<ProductChild> getChild() {
        return child;
    }

    public void setChild(List<ProductChild> mChild) {
        this.child = mChild;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String mProduct_id) {
        this.product_id = mProduct_id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String mDesc) {
        this.desc = mDesc;
    }

    public String getName() {
        return name;
    }

    public void setName(String mName) {
        this.name = mName;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean mFree) {
        this.free = mFree;
    }

    public String getUnit_str() {
        return unit_str;
    }

    public void setUnit_str(String mUnit_str) {
        this.unit_str = mUnit_str;
    }

    public String getType() {
        return type;
    }

    public void setType(String mType) {
        this.type = mType;
    }

    /**
     * These ints have no setters in this class; the Parcel constructor fills them, and the getters
     * return them only when the matching source string is empty.
     */
    private int rowNum;
    private int columnNum;
    private int limit_width;
    private int limit_height;



    public String getPrice() {
        return price;
    }

    public void setPrice(String mPrice) {
        this.price = mPrice;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String mColor) {
        this.color = mColor;
    }

    public String getSize_limit() {
        return size_limit;
    }

    public void setSize_limit(String mSize_limit) {
        this.size_limit = mSize_limit;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String mQuantity) {
        this.quantity = mQuantity;
    }

    public String getQuantity_limit() {
        return quantity_limit;
    }

    public void setQuantity_limit(String mQuantity_limit) {
        this.quantity_limit = mQuantity_limit;
    }

    public ProductSize getInch() {
        return inch;
    }

    public void setInch(ProductSize mInch) {
        this.inch = mInch;
    }

    public ProductSize getCm() {
        return cm;
    }

    public void setCm(ProductSize mCm) {
        this.cm = mCm;
    }

    public ProductPreview getPreview() {
        return preview;
    }

    public void setPreview(ProductPreview mPreview) {
        this.preview = mPreview;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> mImages) {
        this.images = mImages;
    }

    public ProductAttribute getAttribute() {
        return attribute;
    }

    public void setAttribute(ProductAttribute mAttribute) {
        this.attribute = mAttribute;
    }




    public Product() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The writes below form a format shared with the Parcel constructor. Each write must line
        // up with the read at the same position, so a field added here must be added there at the
        // same point, or every later field is read from the wrong slot.
        dest.writeTypedList(this.child);
        dest.writeString(this.product_id);
        dest.writeString(this.desc);
        dest.writeString(this.name);
        dest.writeString(this.color);
        dest.writeString(this.render_color);
        dest.writeString(this.select_color);
        dest.writeString(this.thumb);
        dest.writeString(this.title1);
        dest.writeString(this.title2);
        dest.writeString(this.title3);
        dest.writeString(this.unit_str);
        dest.writeString(this.price);
        dest.writeString(this.size_limit);
        dest.writeString(this.type);
        dest.writeString(this.quantity);
        dest.writeString(this.quantity_limit);
        // writeParcelable records each nested object's class name before its data and writes null
        // as a marker, so readParcelable can rebuild the object with the given class loader or
        // return null.
        dest.writeParcelable(this.inch, flags);
        dest.writeParcelable(this.cm, flags);
        dest.writeParcelable(this.preview, flags);
        dest.writeParcelable(this.attribute, flags);
        // The stored ints are written, not the getter results; after unparcelling, the getters
        // derive the values again from the same strings.
        dest.writeInt(this.rowNum);
        dest.writeInt(this.columnNum);
        dest.writeInt(this.limit_width);
        dest.writeInt(this.limit_height);
        // The boolean goes out as one byte, 1 for true and 0 for false, and is read back as true
        // for any non-zero byte.
        dest.writeByte(this.free ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.images);
        dest.writeString(this.layout);
    }

    protected Product(Parcel in) {
        // Rebuilds the child list with ProductChild.CREATOR, so each element is read by
        // ProductChild's own Parcel constructor.
        this.child = in.createTypedArrayList(ProductChild.CREATOR);
        this.product_id = in.readString();
        this.desc = in.readString();
        this.name = in.readString();
        this.color = in.readString();
        this.render_color = in.readString();
        this.select_color = in.readString();
        this.thumb = in.readString();
        this.title1 = in.readString();
        this.title2 = in.readString();
        this.title3 = in.readString();
        this.unit_str = in.readString();
        this.price = in.readString();
        this.size_limit = in.readString();
        this.type = in.readString();
        this.quantity = in.readString();
        this.quantity_limit = in.readString();
        this.inch = in.readParcelable(ProductSize.class.getClassLoader());
        this.cm = in.readParcelable(ProductSize.class.getClassLoader());
        this.preview = in.readParcelable(ProductPreview.class.getClassLoader());
        this.attribute = in.readParcelable(ProductAttribute.class.getClassLoader());
        this.rowNum = in.readInt();
        this.columnNum = in.readInt();
        this.limit_width = in.readInt();
        this.limit_height = in.readInt();
        this.free = in.readByte() != 0;
        this.images = in.createStringArrayList();
        this.layout = in.readString();
    }

    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel source) {
            return new Product(source);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
