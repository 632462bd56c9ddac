/*
 * Client-side handle for the image compression service. A single shared instance binds
 * ImageCompressService through the application context and registers the caller's ICallback once
 * the connection arrives. It then forwards compress requests over the AIDL interface. The static
 * FLAG records that a bind was requested and isBind that the connection is live, so calls must go
 * bindService, then wait for onServiceConnected, then startCompress; unregisterService undoes both
 * and drops the instance.
 */
package com.bravovex.print.compress;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.bravovex.print.ICallback;
import com.bravovex.print.ImageCompressAidlInterface;
import com.bravovex.print.compress.compress_service.ImageCompressService;

public class CompressUtil {
    public static CompressUtil compressUtil = null; //单例对象

    private static boolean FLAG = false;

    public static volatile boolean isBind = false;

    Context context = null;

    public ICallback imageCompressCallback = null;

    volatile ImageCompressAidlInterface imageCompressAidlInterface = null;

    public static CompressUtil getInstance(@NonNull Context context, @NonNull ICallback imageCompressCallback) {
        synchronized (CompressUtil.class) {
            // Later calls return the existing instance and ignore their arguments until
            // unregisterService clears it, after which the next call builds a new one with the new
            // context and callback.
            if (compressUtil == null) {
                compressUtil = new CompressUtil(context, imageCompressCallback);
            }
        }
        return compressUtil;
    }


    private CompressUtil(@NonNull Context context, @NonNull ICallback imageCompressCallback) {
        try {
            if (!(context instanceof Activity)) {
                throw new Exception("context must instanceof Activity");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.context = context;
        this.imageCompressCallback = imageCompressCallback;


    }

    public void bindService() {
        // FLAG makes repeated calls bind only once; the bind goes through the application context,
        // the same context unbindService uses below.
        if (!FLAG) {
            FLAG = true;
            Intent startImageCompress = new Intent(context, ImageCompressService.class);
            context.getApplicationContext().bindService(startImageCompress, mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void unregisterService() {
        try {
            // Unregistering runs before unbinding, while the remote interface is still connected.
            // Each step has its own catch, so a failure in the first still lets the unbind and
            // flag reset happen.
            if (imageCompressAidlInterface != null && imageCompressCallback != null) {
                imageCompressAidlInterface.unregisterCallback(imageCompressCallback);

            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }

        try {

            if (FLAG) {
                context.getApplicationContext().unbindService(mConnection);
            }

            FLAG = false;
            isBind = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        //下次getInstance时重新生成实体
        compressUtil = null;
    }


    @WorkerThread
    public void startCompress(String imagePath, String savePath) throws Exception {

        // Two preconditions: bindService was called (FLAG) and the connection has arrived
        // (isBind). Before the connection arrives the call waits 500 ms and throws "wait bind", so
        // a worker thread can catch it and retry.
        if (FLAG == false) {
            throw new Exception("Not called bindService");
        }
        if (isBind == false) {
            Thread.sleep(500);
            throw new Exception("wait bind");
        }

        try {
            Thread.sleep(500);
            imageCompressAidlInterface.start(imagePath, savePath);
        } catch (android.os.RemoteException e) {
            e.printStackTrace();
            throw e;
        }
    }

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            imageCompressAidlInterface = ImageCompressAidlInterface.Stub.asInterface(service);
            try {
                // isBind becomes true only after registerCallback succeeds, so startCompress sends
                // no work before the callback is registered.
                imageCompressAidlInterface.registerCallback(imageCompressCallback);
                isBind = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing these makes startCompress throw "wait bind" again; FLAG stays set, so
            // bindService does not issue a second bind.
            isBind = false;
            imageCompressAidlInterface = null;
        }
    };

}
