/*
 * Backs a RecyclerView of DragBean cards that can be long-pressed and dragged to a new slot.
 * setViewLocation stores each visible card's on-screen coordinates in its bean. startAnimation
 * then slides the affected cards toward their neighbours' stored coordinates and rotates the
 * strUrl values across the range. When the last running animation ends, the whole list is rebound
 * so the cards show the new order. startPosition follows the dragged card, moveCount counts
 * running animations, and cancleAnimation uses the last range given to startAnimation.
 */
package com.bravovex.print.ui.drag;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravovex.print.R;
import com.bravovex.print.bean.photo.DragBean;
import com.bravovex.print.util.ViewUtil;
import com.bravovex.print.widget.DragRelativeLayout;

import java.util.List;

/**
 * Description :recycleview 的适配器 添加 删除 生成卡片的 管理
 */
public class SimpleRecyclerAdapter extends RecyclerView.Adapter<SimpleRecyclerAdapter.ViewHolder> {
    private OnItemClickLitener mOnItemClickLitener;
    private List<DragBean> members;//数据List
    private Context context;
    OnLongClick mOnLongClick;

    public SimpleRecyclerAdapter(Context context, List<DragBean> member, LinearLayoutManager mGridLayoutManager, OnLongClick mOnLongClick) {
        this.context = context;// 上下文
        members = member;// 数据
        this.mOnLongClick = mOnLongClick;
        this.mGridLayoutManager = mGridLayoutManager;
    }

    /**
     * startPosition stays -1 until a long press; startEndPosition and positionEndJin keep the
     * range of the latest startAnimation call so that cancleAnimation clears the same views.
     */
    public int startPosition = -1, startEndPosition = -1, positionEndJin = -1;//刚开始拖动卡片的删除时的情况 要选择缩小的卡片的 总数  startPosition为长按的position
    /**
     * These are snapshots taken by setViewLocation, unlike getFirstPosition and getLastPosition,
     * which ask the layout manager on every call.
     */
    public int firstPosition;
    public int lastPosition;
    /**
     * Goes up when a card animation starts and down when one ends; the list is rebound only once
     * it is back at 0.
     */
    int moveCount = 0;
    LinearLayoutManager mGridLayoutManager;
    int[] location_attr = null;

    /**
     * 长按时回调
     */
    public interface OnLongClick {
        public void OnLongClickView(View view, int positio);
    }

    /**
     * 创建View，被LayoutManager所调用
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_item_view, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * 数据的绑定显示
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        DragBean mDragBean = members.get(position);
        if (mOnItemClickLitener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's position at click time rather than the bind-time
                    // position, so it stays correct after items move without a rebind.
                    int pos = viewHolder.getPosition();
                    mOnItemClickLitener.onItemClick(viewHolder.itemView, pos);
                }
            });
        }
        // This listener keeps the bind-time position, stores it as startPosition and rebinds every
        // item; returning false leaves the long press unconsumed.
        viewHolder.imagedragview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mOnLongClick.OnLongClickView(v, position);
                startPosition = position;
                notifyDataSetChanged();
                return false;
            }
        });
        // The card text is its strUrl between plus signs, so it shows the url order that
        // startAnimation rotates.
        viewHolder.dragimgvid.setText("+" + mDragBean.getStrUrl() + "+");

    }

    /**
     * 获得对象的数量
     */
    @Override
    public int getItemCount() {

        return members.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imagedragview;
        public TextView dragimgvid;
        public RelativeLayout content_view;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            imagedragview = (ImageView) itemLayoutView.findViewById(R.id.image_drag_view);
            dragimgvid = (TextView) itemLayoutView.findViewById(R.id.drag_imgv_id);
            content_view = (RelativeLayout) itemLayoutView.findViewById(R.id.content_view);
        }
    }

    /**
     * 设置点击事件
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        public void onItemClick(View view, int position);
    }

    public int getFirstPosition() {
        return mGridLayoutManager.findFirstVisibleItemPosition();
    }

    public int getLastPosition() {
        return mGridLayoutManager.findLastVisibleItemPosition();
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public void setStartEndPosition(int startEndPosition) {
        this.startEndPosition = startEndPosition;
    }

    public int getMoveCount() {
        return moveCount;
    }

    /**
     * 记录view的坐标位置
     */
    public void setViewLocation() {
        // Only visible positions are recorded, and a position whose view is not found is skipped;
        // the stored values are the view's x and y in the RecyclerView plus DragRelativeLayout's
        // static offsets.
        firstPosition = mGridLayoutManager.findFirstVisibleItemPosition();//显示的第一个索引位置
        lastPosition = mGridLayoutManager.findLastVisibleItemPosition();//显示的最后一个索引位
        for (int i = firstPosition; i <= lastPosition; i++) {
            DragBean mDragBean = members.get(i);
            location_attr = new int[2];
            View CurView = mGridLayoutManager.findViewByPosition(i);
            if (CurView != null) {
                mDragBean.setxLocationV((int) CurView.getX() + DragRelativeLayout.widthOffset);
                mDragBean.setyLocationY((int) CurView.getY() + DragRelativeLayout.heightOffset);
            }
        }

    }

    /**
     * 拖动盖住 时结束时 要将 消除动画  清除动画页
     */
    public void cancleAnimation() {
        // Acts only while animations are running. When startEndPosition is before positionEndJin
        // the item at startEndPosition itself is left alone, and equal positions clear nothing.
        if (moveCount != 0) {
            // Each branch clears the views that startAnimation animated for that direction: from
            // positionEndJin up to startEndPosition, or from positionEndJin down to just after
            // startEndPosition.
            if (startEndPosition > positionEndJin) {
                for (int i = positionEndJin; i <= startEndPosition; i++) {
                    View vTYItemView = mGridLayoutManager.findViewByPosition(i);
                    if (vTYItemView != null) {
                        vTYItemView.clearAnimation();
                    }
                }
            } else if (startEndPosition < positionEndJin) {
                for (int i = positionEndJin; i > startEndPosition; i--) {
                    View vTYItemView = mGridLayoutManager.findViewByPosition(i);
                    if (vTYItemView != null) {
                        vTYItemView.clearAnimation();
                    }
                }
            }
        }
    }

    /**
     * 开始相互动画 刚开始拖动卡片的删除时的情况 要选择缩小的卡片的 总数  positionJin为后来补位的位置
     */
    public void startAnimation(int startPosition, int positionJin) {
        // The parameter startPosition hides the field here; itemViewAnimationExecute is what moves
        // the field.
        startEndPosition = startPosition;
        positionEndJin = positionJin;
        // Card moved toward the front: each card from positionJin to startPosition - 1 slides onto
        // the next slot, and the card at startPosition slides onto positionJin's slot; urls A B C
        // D with startPosition 3 and positionJin 1 end as A D B C.
        if (startPosition > positionJin) {
            DragBean mSelfBeanStart = members.get(positionJin);
            DragBean mSelfBean;
            DragBean mTargetBean;
            for (int i = positionJin; i < startPosition + 1; i++) {
                if (i == startPosition) {
                    mSelfBean = members.get(i);
                    mTargetBean = mSelfBeanStart;
                } else {
                    mSelfBean = members.get(i);
                    mTargetBean = members.get(i + 1);
                }
                Log.d("logs", "===mTargetBean.getStrUrl()=====" + mTargetBean.getStrUrl());
                View vTYItemView = mGridLayoutManager.findViewByPosition(i);
                if (vTYItemView != null) {
                    itemViewAnimationExecute(mSelfBean, mTargetBean, mGridLayoutManager.findViewByPosition(startPosition), vTYItemView, startPosition, positionJin);
                }
            }
            // Only the strUrl values rotate; beans and their stored coordinates keep their slots,
            // so later animations still read slot positions.
            String str = members.get(startPosition).getStrUrl();
            for (int i = startPosition; i > positionJin; i--) {
                mTargetBean = members.get(i);
                mSelfBean = members.get(i - 1);
                mTargetBean.setStrUrl(mSelfBean.getStrUrl());
            }
            DragBean mpositionJinBean = members.get(positionJin);
            mpositionJinBean.setStrUrl(str);
        } else if (startPosition < positionJin) {
            DragBean mTargetBean, mSelfBean;
            for (int i = positionJin; i > startPosition; i--) {
                mTargetBean = members.get(i - 1);
                mSelfBean = members.get(i);
                Log.d("logs", "===mTargetBean.getStrUrl()=====" + mTargetBean.getStrUrl());
                View vTYItemView = mGridLayoutManager.findViewByPosition(i);
                if (vTYItemView != null) {
                    itemViewAnimationExecute(mSelfBean, mTargetBean, mGridLayoutManager.findViewByPosition(startPosition), vTYItemView, startPosition, positionJin);
                }
            }
            String str = members.get(startPosition).getStrUrl();
            for (int i = startPosition; i < positionJin; i++) {
                mTargetBean = members.get(i);
                mSelfBean = members.get(i + 1);
                mTargetBean.setStrUrl(mSelfBean.getStrUrl());
            }
            DragBean mpositionJinBean = members.get(positionJin);
            mpositionJinBean.setStrUrl(str);
        }
    }

    /**
     * 真正每条cell的动画 影响到的item
     */
    private void itemViewAnimationExecute(DragBean mSelfBean, DragBean mTargetBean, View vCurItemView, View vTYItemView, final int position, final int positionJin) {
        // The view moves from 0 by the target's stored coordinates minus its own; e.g. its own x
        // of 100 and a target x of 400 slide it 300 px right.
        if (vTYItemView != null) {
            Log.d("logssss", "TranslateXYAnimation_FirstPageItem==position=" + position + "====mSelfBean.getxLocationV()=="
                    + mSelfBean.getxLocationV() + "==mTargetBean.getxLocationV()==" + mTargetBean.getxLocationV() + "====mSelfBean.getyLocationY()="
                    + mSelfBean.getyLocationY() + "====mTargetBean.getyLocationY()=====" + mTargetBean.getyLocationY());
            final View finalvCurItemView = vCurItemView;
            // The field moves to the landing slot as soon as any card animation is set up.
            startPosition = positionJin;
            ViewUtil.TranslateXYAnimation_FirstPageItem(vTYItemView, 0, -mSelfBean.getxLocationV() + mTargetBean.getxLocationV(), 0, -mSelfBean.getyLocationY() + mTargetBean.getyLocationY()
                    , new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation arg0) {
                            moveCount++;
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {

                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            moveCount--;
                            // Every ending animation calls refreshRv, but only the one that brings
                            // moveCount to 0 leads to the rebind.
                            refreshRv(position, positionJin, finalvCurItemView);
                        }
                    });
        }
    }

    private void refreshRv(int position, int positionJin, View vCurItemView) {
        // Waiting for 0 means the rebind that shows the rotated urls happens once for the whole
        // move.
        if (moveCount == 0) {
            startPosition = positionJin;
            notifyDataSetChanged();
        }
        Log.d("logssss", "====moveCount=====" + moveCount + "====position=====" +
                position + "====startPosition=====" + startPosition);

    }

}
