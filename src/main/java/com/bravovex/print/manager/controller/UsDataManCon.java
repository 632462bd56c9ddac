/*
 * Per-user string cache over TempCacheImpl, with ALL_USER used when no user id is available.
 * Writes and asynchronous reads are queued on the app executor under a lock on the keyType string.
 * Read results return through ReadData on the TimeUtil handler, while
 * readUsFileCacheDataInCurThread reads synchronously instead. getInstance returns a shared
 * instance; clearObjectInstance empties it, so pending tasks do nothing and a new instance is made
 * on the next request.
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

public class UsDataManCon {
    private static UsDataManCon usDataManCon;
    private Context mContext;
    private TempCacheImpl tempCache;
    public static final String ALL_USER = "ALL_USER";
    final String clearAppCacheLock = "clearAppCacheLock";
    private Handler baseHandler = TimeUtil.mHandler;

    /**
     * The instance is built from the first Context passed; later arguments are ignored.
     */
    public static UsDataManCon getInstance(Context mContext) {
        if (usDataManCon == null) {
            usDataManCon = new UsDataManCon(mContext);
        }
        return usDataManCon;
    }


    public UsDataManCon(Context mContext) {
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
        // Nulling the static field means the next getInstance builds a new instance with its own
        // TempCacheImpl.
        usDataManCon = null;
    }

    public void readUsFileCacheData(final String keyType
            , final ReadData mReadData) {
        /**相同参数同步锁**/
        MyApp.getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                // Locking on keyType serialises only tasks that pass the very same String object.
                synchronized (keyType) {
                    if (tempCache != null) {
                        // The owner id is read when the task runs; no user or a blank uid means
                        // the ALL_USER entry is used.
                        String idU = ALL_USER;
                        if (null != MyApp.getResultUser() && StringUtils.isNotBlank(MyApp.getResultUser().getUid())) {
                            idU = MyApp.getResultUser().getUid();
                        }
                        final String cacheStr = tempCache.getCache(idU, keyType, "");
                        // If the handler was cleared, the value is read but ReadData is not
                        // notified.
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
        // This path takes the id from the "userId" preference instead of the current user object,
        // and runs on the caller's thread.
        String uid = HiSharePreference.getString("userId", "");
        if (StringUtils.isBlank(uid)) {
            uid = ALL_USER;
        }
        String cacheStr = null;
        synchronized (keyType) {
            if (tempCache != null) {
                cacheStr = tempCache.getCache(uid, keyType, "");
                // Blank user entries fall back to the ALL_USER value for the same key, e.g. a
                // blank "u1" entry returns whatever ALL_USER holds. The result is null if
                // tempCache was cleared.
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
                        String idU = ALL_USER;
                        if (null != MyApp.getResultUser() && StringUtils.isNotBlank(MyApp.getResultUser().getUid())) {
                            idU = MyApp.getResultUser().getUid();
                        }
                        // Overwrites the entry for that owner and key; an empty string is stored
                        // as given, which is how clearAppCacheNoUserResult blanks USER_DATA.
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
                // clearAppCacheLock holds a string literal, so all instances share this lock.
                synchronized (clearAppCacheLock) {
                    log.logSingleOut("clearAppCacheNoUserResult---MyApp.getResultUser()-----" + MyApp.getResultUser());
                    // The write is queued as its own task, so it may run after MyApp.clearAppCache
                    // returns and then resolve its owner from whatever user is current at that
                    // time.
                    writeUsFileCacheData("USER_DATA", "");
                    MyApp.clearAppCache();
                }

            }
        });
    }




}
