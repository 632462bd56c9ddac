/*
 * Deletes cached image files that belong to the history records returned by
 * HistoryDBManager.atTodayPastTwo. checkImageTime starts a pass on its first call and again
 * whenever more than ten minutes (600,000 ms) have passed since the last pass. Each pass runs on a
 * new thread, turns every record's photo_json into Photo objects, groups their cache paths under
 * the record id and hands the batch to TimerRemoveWork without a listener.
 */
package com.bravovex.print.ui.preview_photos;

import com.google.gson.reflect.TypeToken;
import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.bean.history_model.HistoryData;
import com.bravovex.print.util.UtilGsonTransform;

import java.util.ArrayList;
import java.util.List;

public class RemoveCacheImage {

    /**
     * Both timestamps are static, so the ten-minute interval is shared by all instances.
     */
    private static volatile long priorTime = System.currentTimeMillis();
    private static long nowTime = 0;


    public void checkImageTime() {
        if (nowTime == 0)
            start();//第一次进入
        nowTime = System.currentTimeMillis();
        if (nowTime - priorTime > (10 * 60 * 1000)) {
            priorTime = nowTime;
            start();
        }
    }

    private void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<CacheData> cachePatchArray = new ArrayList<>();
                try {
                    List<HistoryData> selectSingleConversation = HistoryDBManager.atTodayPastTwo();
                    // No records means no deletion work and no TimerRemoveWork is created.
                    if (selectSingleConversation == null || selectSingleConversation.size() == 0)
                        return;
                    for (int i = 0; i < selectSingleConversation.size(); i++) {
                        ArrayList<Photo> selectPhotos = UtilGsonTransform.fromJson(selectSingleConversation.get(i).photo_json, new TypeToken<List<Photo>>() {
                        }.getType());
                        CacheData cacheData = new CacheData();
                        cacheData.id = "" + selectSingleConversation.get(i).i;
                        for (int j = 0; j < selectPhotos.size(); j++) {
                            cacheData.patch.add(selectPhotos.get(j).getCachePath());
                        }
                        cachePatchArray.add(cacheData);
                    }

                    TimerRemoveWork TimerRemoveWork = new TimerRemoveWork(null);
                    TimerRemoveWork.removeImage(cachePatchArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }
}
