/*
 * Reads image sizes from files without decoding pixels, and decodes a preview bitmap for
 * ClipCoord. getBitmapInfo takes the sizes from both the original and an existing preview file.
 * getBitmapInfoAuto instead derives a sample size from the screen size and computes the preview
 * size from it. getBitmap then decodes the preview if a path is set, or else the original, with
 * the stored sample size.
 */
package evrenor.clip_impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import evrenor.clip_interface.BitmapInfoInterface;
import evrenor.clip_mode.BitmapInfo;

public class BitmapInfoInterfaceImpl implements BitmapInfoInterface {

    //获取图片基本信息，完全手动方案
    @Override
    public BitmapInfo getBitmapInfo( BitmapInfo bitmapInfo) {
        //原图尺寸
        BitmapFactory.Options bitmap= justDBitmap(bitmapInfo.getOrginPath());
        bitmapInfo.setOrginWidth(bitmap.outWidth);
        bitmapInfo.setOrginHeight(bitmap.outHeight);
        //预览图尺寸
        bitmap=justDBitmap(bitmapInfo.getThumbnailPath());
        bitmapInfo.setZoomWidth(bitmap.outWidth);
        bitmapInfo.setZoomHeight(bitmap.outHeight);
        bitmapInfo.setInSampleSize(1); //授权预览原图比例压缩参数应该为1
        return bitmapInfo;
    }
    //获取图片基本信息，自动预览图方案
    @Override
    public BitmapInfo getBitmapInfoAuto( BitmapInfo bitmapInfo,Context context) {

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        //手机屏幕高
        int dh=point.y;
        //手机屏幕宽
        int dw=point.x;
        //原图尺寸
        BitmapFactory.Options bitmap= justDBitmap(bitmapInfo.getOrginPath());
        bitmapInfo.setOrginWidth(bitmap.outWidth);
        bitmapInfo.setOrginHeight(bitmap.outHeight);
        //预览图尺寸
        int xs =  bitmapInfo.getOrginWidth() / dw;
        int ys =  bitmapInfo.getOrginHeight() / dh;
        //判断哪边相差比例大,跟据大的设置缩放比例
        int int_scal = 1;
        // The larger ratio is used only when the smaller one is at least 1. A 4000x3000 image on a
        // 1080x2340 screen gives xs 3 and ys 1, so 3, and the sample size is highestOneBit(6) = 4.
        if (xs >= ys && ys >= 1) {
            int_scal = xs;
        }
        if (xs < ys && xs >= 1) {
           int_scal = ys;
        }

        // The decoder rounds inSampleSize down to a power of two, so the size is rounded the same
        // way here and the zoom size matches the decoded bitmap.
        bitmapInfo.setInSampleSize(Integer.highestOneBit(int_scal * 2));

        // Continuing the example, the preview size is 4000/4 by 3000/4, which is 1000x750.
        bitmapInfo.setZoomWidth(bitmapInfo.getOrginWidth() / bitmapInfo.getInSampleSize());
        bitmapInfo.setZoomHeight(bitmapInfo.getOrginHeight() / bitmapInfo.getInSampleSize());
        // Integer division gives 3000/750 = 4, and max(1, ...) avoids a zero divisor when the zoom
        // height rounds down to 0.
        bitmapInfo.setZoomScale(bitmapInfo.getOrginHeight() / Math.max(1, bitmapInfo.getZoomHeight()));

        return bitmapInfo;
    }

    @Override
    public BitmapInfo getBitmapCliped(BitmapInfo bitmapInfo) {
        //暂时留空
        return null;
    }

    @Override
    public Bitmap getBitmap(BitmapInfo bitmapInfo) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize=bitmapInfo.getInSampleSize();

        // On ClipCoord's auto path there is no preview path, so the original is decoded with the
        // computed sample size; a preview file is decoded with size 1.
        return ((bitmapInfo.getThumbnailPath()==null ? BitmapFactory.decodeFile(bitmapInfo.getOrginPath(),options):BitmapFactory.decodeFile(bitmapInfo.getThumbnailPath(),options)));
    }
    /**
     * 解析bitmap尺寸
     */
    private BitmapFactory.Options justDBitmap(String chat){
        // inJustDecodeBounds fills only outWidth and outHeight, so the returned options carry the
        // size without allocating a bitmap.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(chat,options);
        return options;
    }
}
