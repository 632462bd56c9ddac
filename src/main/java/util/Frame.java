package util;

import android.os.Parcel;

/**
 * A frame in pixels: x, y, width and height (a photo-book slot, a preview photo's place). Parcelable
 * subclasses write and read it with writeFrame / readFrame.
 */
public class Frame {

    private int x;
    private int y;
    private int width;
    private int height;

    protected Frame() {
    }

    public Frame(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    protected void writeFrame(Parcel dest) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    protected void readFrame(Parcel in) {
        x = in.readInt();
        y = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }
}
