/*
 * Manages browsing an order's books in preview. The constructor reads an entry marker and a
 * parcelable list of per-book photo groups from the launching Intent. If the marker is present, it
 * immediately reports the book count, the current book and its photo count to the listener, and
 * asks the listener to hide views. setRightButton then turns a view into a control that cycles
 * through the books. The listener gets nextPaper with the new 0-based index and paperCount with
 * the 1-based one, both from the shared postion index.
 */
package com.bravovex.print.ui.preview_photos;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.bravovex.photopicker.entity.Photo;
import com.bravovex.print.ui.myorder.MyOrderDetailListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 *订单  文理册预览界面工具
 */
public class OrderPaperToPerviewManage {
    /**
     * Intent extra key; any non-null value under it marks entry from order details and enables the
     * book list.
     */
    public  final static String FROM_WHERE_KEY = "from_where";
    /**
     * 订单详情进入  预览
     */
    public final static String FROM_ORDER_PERVIEW = "from_order_perview";

    /**
     * 订单详情进入  预览   传递的值
     */
    public final static String GROUP_ARRAY_PHOTO_KYE = "group_array_photo_key";


    /**
     * Each manager holds its own value, set by its own constructor.
     */
    private String FROM_WHERE_VALUE = null;
    /**
     * One entry per book; each entry's arrayList holds that book's photos.
     */
    private ArrayList<MyOrderDetailListAdapter.OrderToPervierData> groupArrayPhoto_value = null;//进入数据传过来的值

    /**
     * 0-based index of the shown book; it is reported to the listener as postion + 1.
     */
    private int postion = 0;//当前显示的是第几本
    private Activity activity;
    private OrderPaperToPerviewManageListener orderPaperToPerviewManageListener;

    public interface OrderPaperToPerviewManageListener {
        /**
         * @param paperCount:总共有多少本
         * @param paper:当前第几本（从1开始）
         * @param photoCount:当前这一本的图片数
         */
        public void paperCount(int paperCount, int paper, int photoCount);

        /**
         * 下一页
         *
         * @param next:要切换到的是第几本（从0开始）
         * @param photos
         */
        public void nextPaper(int next, List<Photo> photos);

        /**
         * 控制View的隐藏
         *
         * @param via
         */
        public void hideView(String via);
    }

    private Intent intent = null;

    /**
     * The listener is called from inside the constructor, so it must be ready to react before the
     * constructor returns.
     */
    public OrderPaperToPerviewManage(@NonNull Intent intent, Activity activity, OrderPaperToPerviewManageListener orderPaperToPerviewManageListener) {
        this.activity = activity;
        this.intent = intent;
        this.orderPaperToPerviewManageListener = orderPaperToPerviewManageListener;
        FROM_WHERE_VALUE = intent.getStringExtra(FROM_WHERE_KEY);
        // Only the presence of the value matters here; its text is passed on to hideView
        // unchanged.
        if (FROM_WHERE_VALUE != null) {//不为null的时候是从订单预览进来的
            groupArrayPhoto_value = intent.getParcelableArrayListExtra(GROUP_ARRAY_PHOTO_KYE);
            if (orderPaperToPerviewManageListener != null) {
                // When the marker is set, the list extra must hold at least one entry, because the
                // first book's photo count is read at once.
                orderPaperToPerviewManageListener.paperCount(getTotalPaper(), postion + 1, groupArrayPhoto_value.get(0).arrayList.size());
                orderPaperToPerviewManageListener.hideView(FROM_WHERE_VALUE);
            }
        }
    }

    /**
     * Does nothing unless entered from order details. Only a TextView gets the label and
     * visibility: it is hidden for zero or one book and labelled "下一件" otherwise. The click
     * listener is attached to any view.
     */
    public void setRightButton(View view) {

        if (FROM_WHERE_VALUE != null) {
            if (view instanceof TextView) {
                if (getTotalPaper() <= 1) {
                    view.setVisibility(View.GONE);
                } else {
                    ((TextView) (view)).setText("下一件");
                    view.setVisibility(View.VISIBLE);
                }
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderPaperToPerviewManageListener != null) {
                        // Wraps around: with 3 books the index goes 0 → 1 → 2 → 0.
                        if (postion < getTotalPaper() - 1) {
                            postion++;
                        } else {
                            postion = 0;
                        }
                        // The index is advanced before both callbacks, so nextPaper and paperCount
                        // always describe the same book.
                        orderPaperToPerviewManageListener.nextPaper(postion, groupArrayPhoto_value.get(postion).arrayList);
                        orderPaperToPerviewManageListener.paperCount(getTotalPaper(), postion + 1, groupArrayPhoto_value.get(postion).arrayList.size());
                    }
                }
            });
        }
    }

    public ArrayList<MyOrderDetailListAdapter.OrderToPervierData> getGroupArrayPhoto_value() {
        return groupArrayPhoto_value;
    }

    public String getFromWhereValue() {
        return FROM_WHERE_VALUE;
    }

    /**
     * Returns 0 when no list was loaded, so setRightButton hides the button in that case.
     */
    public int getTotalPaper() {
        return getGroupArrayPhoto_value() != null ? getGroupArrayPhoto_value().size() : 0;
    }
}
