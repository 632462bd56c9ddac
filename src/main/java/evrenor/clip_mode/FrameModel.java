package evrenor.clip_mode;

/**
 * The frame (print size) a photo is cropped to.
 */
public class FrameModel {
    private int orginWidth;
    private int orginHeight;

    public int getOrginWidth() {
        return orginWidth;
    }

    public void setOrginWidth(int orginWidth) {
        this.orginWidth = orginWidth;
    }

    public int getOrginHeight() {
        return orginHeight;
    }

    public void setOrginHeight(int orginHeight) {
        this.orginHeight = orginHeight;
    }
}
