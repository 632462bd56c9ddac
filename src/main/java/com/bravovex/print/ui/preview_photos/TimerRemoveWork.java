/*
 * Deletes cached image files on a background thread and reports progress to an optional listener
 * on the main thread. removeImage walks each CacheData, deletes the files at its paths and records
 * successes and failures in a single RemoveResult. After each record it removes that record from
 * HistoryDBManager and posts a message through MyHandler, which passes the result to the listener
 * when one was given.
 */
package com.bravovex.print.ui.preview_photos;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;

public class TimerRemoveWork {
    private TimerWorkListener timerWorkListener;
    private MyHandler myHandler;



    public TimerRemoveWork(TimerWorkListener timerWorkListener) {
        this.timerWorkListener = timerWorkListener;
    }



    public void removeImage(final ArrayList<CacheData> cachePatchArray) {
        // A null or empty batch returns before any handler or thread is created.
        if (cachePatchArray == null || cachePatchArray.size() == 0)
            return;
        myHandler = new MyHandler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                RemoveResult removeResult = new RemoveResult();
                for (int i = 0; i < cachePatchArray.size(); i++) {
                    CacheData cacheData = cachePatchArray.get(i);
                    for (int j = 0; j < cacheData.patch.size(); j++) {
                        // A null path counts as an error and removes the record from the history
                        // table right away.
                        if (cacheData.patch.get(j) == null) {
                            removeResult.removeError.add(cacheData.patch.get(j));
                            HistoryDBManager.removeDbItem(cacheData.id);
                            continue;
                        }
                        File file = new File(cacheData.patch.get(j));
                        if (file.exists()) {
                            if (file.delete()) {
                                removeResult.removeOk.add(cacheData.patch.get(j));
                            } else {
                                removeResult.removeError.add(cacheData.patch.get(j));
                            }
                        } else {
                            removeResult.removeError.add(cacheData.patch.get(j));
                        }
                    }
                    HistoryDBManager.removeDbItem(cacheData.id);
                    Message message = myHandler.obtainMessage();
                    // The same RemoveResult is sent after every record, so each message holds the
                    // totals so far; after a second record it lists the paths of both records.
                    message.obj = removeResult;
                    myHandler.sendMessage(message);
                }
            }
        }).start();
    }

    public static class RemoveResult {
        public ArrayList<String> removeOk = new ArrayList<>();
        public ArrayList<String> removeError = new ArrayList<>();
    }

    class MyHandler extends Handler {

        public MyHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            RemoveResult removeResult = (RemoveResult) msg.obj;
            // With a null listener the messages are received and dropped.
            if (timerWorkListener != null)
                timerWorkListener.RemoveResult(removeResult);
        }
    }

    public interface TimerWorkListener {
        public void RemoveResult(RemoveResult removeResult);
    }
}
