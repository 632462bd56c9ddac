/*
 * Hands the EXIF rotation lookup for a photo path on to BitmapUtil.readPictureDegree.
 */
package util;

import com.bravovex.print.util.BitmapUtil;

/**
 * 读取照片 EXIF 旋转角度
 */
public class ReadPhotoDegreeUtil {

    /** 0, 90, 180 or 270. */
    public static int readPictureDegree(String path) {
        return BitmapUtil.readPictureDegree(path);
    }
}
