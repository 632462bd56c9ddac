/*
 * Formats a clip image's output rectangle as "{{x,y},{w,h}}", the string layout read by
 * CGRectFromString. It either copies the values as they are or first divides each by a scale
 * factor.
 */
package com.bravovex.print.ui.preview_photos;

import com.image.clipimage.HClipZoomImageView;

/**
 * ImageInfo转取得 CGRectFromString 的RECT 结构
 */
public class ImageInfoToRect {

    public static String toRect(HClipZoomImageView.ImageInfo imageInfo) {
        String rectStringGet = "{{" + imageInfo.getOutImageInfo().getOutX() + "," + imageInfo.getOutImageInfo().getOutY() + "},{" + imageInfo.getOutImageInfo().getOutWidth() + "," + imageInfo.getOutImageInfo().getOutheight() + "}}";
        return rectStringGet;
    }

    public static String toRect(HClipZoomImageView.ImageInfo imageInfo, float scale) {
        // Each value is divided by scale and truncated toward zero. For example, x 150 and width
        // 301 at scale 2 give 75 and 150 (150.5 truncated).
        String rectStringGet = "{{" + ((int) (imageInfo.getOutImageInfo().getOutX() / scale)) + "," + ((int) (imageInfo.getOutImageInfo().getOutY() / scale)) + "},{" + ((int) (imageInfo.getOutImageInfo().getOutWidth() / scale)) + "," + ((int) (imageInfo.getOutImageInfo().getOutheight() / scale)) + "}}";
        return rectStringGet;
    }
}
