/*
 * Keeps string cache entries keyed by a user id and a key type through TempCacheImpl, with
 * ALL_USER as the owner when no user id is known. Writes and asynchronous reads run on the app
 * executor, each holding a lock on the keyType string. Asynchronous reads deliver their value
 * through ReadData on the handler taken from TimeUtil. getInstance gives one shared instance;
 * after clearObjectInstance, queued tasks skip their work because tempCache is null, and the next
 * getInstance call builds a fresh instance.
 */
package com.bravovex.print.manager.controller;

import android.content.Context;
import android.os.Handler;

import com.bravovex.print.base.MyApp;
import com.bravovex.print.util.StringUtils;
import com.bravovex.print.util.TimeUtil;
import com.bravovex.print.util.datapersistence.HiSharePreference;
import com.bravovex.print.util.datapersistence.TempCacheImpl;
import com.bravovex.print.util.log;

/**
 * 按用户读写文件缓存数据
 */

public class HiDataManCon {
    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a partly built
     * instance.
     */
    private static volatile HiDataManCon usDataManCon;
    private Context mContext;
    private TempCacheImpl tempCache;
    public static final String ALL_USER = "ALL_USER";
    final String clearAppCacheLock = "clearAppCacheLock";
    private Handler baseHandler = TimeUtil.mHandler;

    /**
     * Only the Context given on the first call is used; later calls return the existing instance
     * and ignore their argument.
     */
    public static HiDataManCon getInstance(Context mContext) {
        if (usDataManCon == null) {
            synchronized (HiDataManCon.class) {
                if (usDataManCon == null) {
                    usDataManCon = new HiDataManCon(mContext);
                }
            }
        }
        return usDataManCon;
    }


    public HiDataManCon(Context mContext) {
        this.mContext = mContext;
        tempCache = new TempCacheImpl(mContext);
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * @Title: clearObjectInstance
     * @Description: 清空对象
     */
    public void clearObjectInstance() {
        mContext = null;
        tempCache = null;
        baseHandler = null;
        // Clearing the static field makes the next getInstance create a new instance with a new
        // TempCacheImpl.
        usDataManCon = null;
    }

    public void readUsFileCacheData(final String keyType
            , final ReadData mReadData) {
        /**相同参数同步锁**/
        MyApp.getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                // The lock is the keyType object itself, so only calls passing the same String
                // instance, such as the same literal, are serialised against each other.
                synchronized (keyType) {
                    if (tempCache != null) {
                        // The user id is taken from MyApp.getResultUser when the task runs, not
                        // when the call was made; with no user or a blank uid the ALL_USER entry
                        // is read.
                        String idU = ALL_USER;
                        if (null != MyApp.getResultUser() && StringUtils.isNotBlank(MyApp.getResultUser().getUid())) {
                            idU = MyApp.getResultUser().getUid();
                        }
                        final String cacheStr = tempCache.getCache(idU, keyType, "");
                        // Once clearObjectInstance has cleared the handler, the value is still
                        // read but ReadData is never called.
                        if (baseHandler != null) {
                            baseHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    log.logSingleOut("--------log read-readUsFileCacheData\n------\n---" + keyType + "\n---" + cacheStr);
                                    mReadData.getReadStrData(cacheStr);
                                }
                            });
                        }
                    }
                }

            }
        });
    }

    public String readUsFileCacheDataInCurThread(final String keyType) {
        // Unlike the queued methods, the user id here comes from the stored "userId" preference,
        // and the read happens on the caller's thread.
        String uid = HiSharePreference.getString("userId", "");
        if (StringUtils.isBlank(uid)) {
            uid = ALL_USER;
        }
        String cacheStr = null;
        synchronized (keyType) {
            if (tempCache != null) {
                cacheStr = tempCache.getCache(uid, keyType, "");
                // Falls back to the shared entry: for uid "u1" with a blank "u1" value, the
                // ALL_USER value for the same key is returned. The result is null if tempCache has
                // been cleared.
                if (StringUtils.isBlank(cacheStr)) {
                    cacheStr = tempCache.getCache(ALL_USER, keyType, "");
                }
            }
        }
        log.logSingleOut("--------log read-readUsFileCacheDataInCurThread\n----" + uid + "----\n------" + keyType + "\n---" + cacheStr);
        return cacheStr;
    }

    /***
     * 缓存读取结果回调
     */
    public interface ReadData {
        public void getReadStrData(String cacheStr);
    }

    public void writeUsFileCacheData(final String keyType, final String wRpcTilStrData) {
        /**相同参数同步锁**/
        MyApp.getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                synchronized (keyType) {
                    if (tempCache != null) {
                        // The owner is resolved when the task runs, so a user change between the
                        // call and the run decides where the value is stored.
                        String idU = ALL_USER;
                        if (null != MyApp.getResultUser() && StringUtils.isNotBlank(MyApp.getResultUser().getUid())) {
                            idU = MyApp.getResultUser().getUid();
                        }
                        tempCache.updateCache(idU, keyType, "", wRpcTilStrData);
                        log.logSingleOut("--------log -writeUsFileCacheData\n----" + idU + "--\n---" + keyType + "\n---" + wRpcTilStrData);
                    }
                }
            }
        });
    }

    /***
     * 清空缓存中用户信息
     */
    public void clearAppCacheNoUserResult() {
        MyApp.getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                // clearAppCacheLock holds a string literal, so every instance locks on the same
                // object here.
                synchronized (clearAppCacheLock) {
                    log.logSingleOut("clearAppCacheNoUserResult---MyApp.getResultUser()-----" + MyApp.getResultUser());
                    // writeUsFileCacheData only queues a further task, so the blank USER_DATA
                    // write is not known to have run when MyApp.clearAppCache is called.
                    writeUsFileCacheData("USER_DATA", "");
                    MyApp.clearAppCache();
                }

            }
        });
    }




}
