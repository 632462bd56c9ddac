package evrenor.clip_interface;

import android.content.Context;
import android.graphics.Bitmap;

import evrenor.clip_mode.BitmapInfo;

/**
 * Each call takes a BitmapInfo describing the request and returns a BitmapInfo with the results;
 * only getBitmapInfoAuto also needs a Context.
 */
public interface BitmapInfoInterface {

    /**
     *
     * @param bitmapInfo 切图对象
     * @return 获取到图片的各种参数，裁剪的路径，大小等等
     */
    public BitmapInfo getBitmapInfo(BitmapInfo bitmapInfo);

    /**
     *
     * @param bitmapInfo 切图对象
     * @return 仅仅获取到图片的各种参数，裁剪的路径，大小等等，不设置图片参数，如果设置，则修改了ui
     */
    public BitmapInfo getBitmapInfoAuto(BitmapInfo bitmapInfo,Context context);

    /**
     *
     * @param bitmapInfo 切图对象
     * @return path，获取由response回传的裁剪的文件对象
     */
    public BitmapInfo getBitmapCliped(BitmapInfo bitmapInfo);

    /**
     *
     * @param bitmapInfo
     * @return 返回得到的bitmap对象 不建议这么使用，尽量使用路径处理
     */
    public Bitmap getBitmap(BitmapInfo bitmapInfo);



}
