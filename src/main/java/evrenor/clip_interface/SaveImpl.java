package evrenor.clip_interface;

import com.image.clipimage.SaveImplement;

import evrenor.clip_mode.BitmapInfo;

/**
 * 给image设置一个bitmap
 */

public interface SaveImpl {


    //cacth返回的imageinfo对象中的info_image
    public void setSaveImplement(BitmapInfo bitmapInfo, SaveImplement saveImplement);
}
