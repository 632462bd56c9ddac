/*
 * Bound service that runs compression requests arriving over AIDL and reports each result to every
 * registered ICallback. start stores the source and destination paths and runs the whole job
 * synchronously under the service lock. ComrpessImp decodes the image within available memory,
 * then the bitmap is rotated and saved to savePath. Finally callback broadcasts the path, the
 * reduction scale and a status code. Clients register and unregister their callbacks through the
 * same binder.
 */
package com.bravovex.print.compress.compress_service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import com.bravovex.print.ICallback;
import com.bravovex.print.ImageCompressAidlInterface;
import com.bravovex.print.compress.compress_implement.ComrpessImp;
import com.bravovex.print.compress.compress_interface.CompressInterface;
import com.bravovex.print.compress.compress_util.MemroyInfo;
import com.image.clipimage.SaveImplement;

import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageCompressService extends Service {

    private static final String TAG = "ImageCompressService --------测试";

    /**
     * Status codes passed as the third argument of compressResult; OK is sent with the computed
     * scale, the error codes with scale 0.
     */
    public static final int OK =1;
    public static final int ERROR =2;
    public static final int MEMORY_ERROR =3;
    public static final int IO_ERROR =3;
    public static final int SAVE_ERROR =4;
    public static final int FILE_NOT_FOUND_EROOR =4;

    private String savePath;
    private String imagePath;
    private float scale;


    private CompressInterface comrpessImp = null;


    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG,"---------onCreate--------");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG,"---------onStartCommand--------");
        return super.onStartCommand(intent, flags, startId);
    }



    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG,"---------onBind--------");
        return imageCompress;
    }

    /* 在RemoteCallbackList中管理注册的ICallback listener。
     * beginBroadcast()返回listener数量N，getBroadcastItem(i)取得第i个listener，
     * 调用beginBroadcast()后需要调用finishBroadcast()。
     */

    final RemoteCallbackList<ICallback> mCallbacks
            = new RemoteCallbackList<ICallback>();

    /**
     * synchronized keeps two threads from overlapping a beginBroadcast/finishBroadcast pair. A
     * RemoteException from one listener is printed and the loop continues with the next.
     */
    synchronized void callback(String patch, float scale, int code) {
        final int N = mCallbacks.beginBroadcast();
        Log.e(TAG,"---------Call  N--------:   "+N);
        for (int i = 0; i < N; i++) {
            try {
                Log.e(ImageCompressService.class.getName(), "scale:" + scale);
                mCallbacks.getBroadcastItem(i).compressResult(patch, scale, code);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mCallbacks.finishBroadcast();
    }

    void startCompress(String imagePath) {
        Log.e(TAG,"---> maxMemory=" + MemroyInfo.getMaxMemory() + "M" + ",totalMemory=" + MemroyInfo.getTotalMemory() + "M" + ",freeMemory=" + MemroyInfo.getFreeMemory() + "M");
        getBitmap(imagePath);
    }

    void getBitmap(String imagePath) {

        comrpessImp = new ComrpessImp(imagePath);

        // The scale is original height over decoded height, measured before rotation: a
        // 4000-pixel-high image decoded with sample size 2 yields 2000 rows, so scale is 2.0.
        try {
            //压缩图片
            Bitmap bitmap = comrpessImp.getBitmap();

            // 缩放比例 = 原图高度 / 新图高度
            scale = (float) (comrpessImp.getBitmapInfo().h) / bitmap.getHeight();


            SaveImplement saveImplement = new SaveImplement();
            try {
                // The rotated copy is saved with 80 passed as quality. A FileNotFoundException is
                // caught here, other IOExceptions by the outer handler, and a decode
                // OutOfMemoryError by the last one.
                saveImplement.saveImage(comrpessImp.rotateImage(bitmap), savePath, 80);

                callback(savePath, scale, OK);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                callback(savePath, 0, FILE_NOT_FOUND_EROOR);
            }

        } catch (IOException e) {
            e.printStackTrace();
            callback(savePath, 0, IO_ERROR);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            callback(savePath, 0, MEMORY_ERROR);
        }
    }





    private ImageCompressAidlInterface.Stub imageCompress = new ImageCompressAidlInterface.Stub() {
        @Override
        public void start(String path, String savePaths) throws RemoteException {
            // Locking the service instance serialises requests, so savePath and imagePath belong
            // to one job until its callbacks have been sent.
            synchronized (ImageCompressService.this) {
                savePath = savePaths;
                imagePath = path;
                startCompress(path);
            }
        }

        @Override
        public void registerCallback(ICallback imageCompress)
                throws RemoteException {
            // Null callbacks are ignored; RemoteCallbackList tracks each registered listener by
            // its binder.
            if (imageCompress != null) mCallbacks.register(imageCompress);
        }

        @Override
        public void unregisterCallback(ICallback imageCompress)
                throws RemoteException {
            if (imageCompress != null) mCallbacks.unregister(imageCompress);
        }
    };
}
