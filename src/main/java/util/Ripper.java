package util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析商品预览的矩形与尺寸字符串：preview_image_rect "{{x,y},{w,h}}"，preview_bg_size "{w,h}"。
 * Numbers may carry spaces or decimals (decimals are truncated); missing numbers read as 0.
 */
public class Ripper {

    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    public static ImageFrom StringRipper(String rect) {
        int[] n = numbers(rect, 4);
        return new ImageFrom(n[0], n[1], n[2], n[3]);
    }

    public static FrameFrom StringRipperBg(String size) {
        int[] n = numbers(size, 2);
        return new FrameFrom(n[0], n[1]);
    }

    private static int[] numbers(String s, int count) {
        int[] out = new int[count];
        if (s == null) {
            return out;
        }
        Matcher m = NUMBER.matcher(s);
        for (int i = 0; i < count && m.find(); i++) {
            out[i] = (int) Double.parseDouble(m.group());
        }
        return out;
    }

    /** Where the photo sits on the preview background, in background pixels. */
    public static class ImageFrom extends Frame {
        public ImageFrom(int x, int y, int width, int height) {
            super(x, y, width, height);
        }
    }

    /** The preview background's size. */
    public static class FrameFrom {
        private final int width;
        private final int height;

        public FrameFrom(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
