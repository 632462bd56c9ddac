/*
 * Static helpers that store, delete and query HistoryData rows through the XUtilDbHelper singleton
 * built on MyApp.mContext. Rows can be found by order_id or by being older than two days, and
 * deleted as objects or by the "i" column, so MyApp.mContext must be set before any call.
 */
package com.bravovex.print.ui.preview_photos;

import com.bravovex.print.base.MyApp;
import com.bravovex.print.bean.history_model.HistoryData;
import com.lidroid.xutils.XUtilDbHelper;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录存储管理
 */
public class HistoryDBManager {

    public static void add(HistoryData data) {
        XUtilDbHelper.getInstance(MyApp.mContext).save(data);
    }

    public static void remove(HistoryData data) {
        XUtilDbHelper.getInstance(MyApp.mContext).delete(data);
    }

    public static ArrayList<HistoryData> search(String order_id) {
        ArrayList<HistoryData> arrayList;
        // Matches rows whose order_id column equals the argument; the result is cast straight to
        // ArrayList.
        arrayList = (ArrayList) XUtilDbHelper.getInstance(MyApp.mContext).searchCriteria(HistoryData.class, "order_id", order_id);

        return arrayList;
    }

    public static List<HistoryData> atTodayPastTwo() {
        List<HistoryData> result = null;
        // 两天前的时间点（毫秒）
        long TodayPastTwo = System.currentTimeMillis() - 172800000;
        try {
            // Selects rows whose time column is earlier than that cutoff. Any exception is dropped
            // and null is returned, so callers must null-check the result.
            result = XUtilDbHelper.getInstance(MyApp.mContext).getmDBClient().findAll(Selector.from(HistoryData.class).where(WhereBuilder.b("time", "<", TodayPastTwo)));
        } catch (Exception e) {
        }
        return result;
    }

    public static void removeDbItem(String id) {

        try {
            // Deletes every row whose "i" column equals id; failures are only printed, never
            // thrown.
            XUtilDbHelper.getInstance(MyApp.mContext).getmDBClient().delete(HistoryData.class, WhereBuilder.b("i", "=", id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
