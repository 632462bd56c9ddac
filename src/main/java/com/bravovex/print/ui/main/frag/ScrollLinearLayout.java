/*
 * A LinearLayout whose content the user can swipe left by up to 50dp to reveal what lies beyond
 * it, snapping fully open or shut on release, while also reporting taps, long presses and
 * touch-down to a Click listener. onTouchEvent keeps per-gesture state in fields that ACTION_DOWN
 * resets. Once the finger leaves a 10px box, the drag is either handled as a leftward swipe or
 * dropped. A delayed Handler message fires the long press unless movement or release removes it
 * first. The private scrollTo() clamps the offset before moving the content.
 */
package com.bravovex.print.ui.main.frag;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.SizeUtil;

public class ScrollLinearLayout extends LinearLayout {
    private Click mClick;
    private String TAG = "ScrollLinearLayout";

    public ScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        requestDisallowInterceptTouchEvent(true);
    }

    public void setClick(Click mClick) {
        this.mClick = mClick;
    }

    /**
     * Set when the long press fires; while true every ACTION_MOVE is ignored, so a long press
     * never turns into a swipe.
     */
    private boolean islongclick = false;

    /**
     * Posts and runs on the looper of the thread that built the view. Message 0 is sent 500ms
     * after ACTION_DOWN and removed on a large move, ACTION_UP or ACTION_CANCEL.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null != mClick) {
                if (!ishasscle) {// 未发生滑动时才触发长按
                    islongclick = true;
                    mClick.onLongClick(ScrollLinearLayout.this);
                }
            }
        }
    };

    /**
     * Set when the finger leaves the 10px box on either axis; it also cancels the pending long
     * press.
     */
    private boolean ishasscle = false;// 超过10的移动距离
    /**
     * Whether this view still handles the gesture. It is cleared for mostly vertical or rightward
     * drags, which also skips snapping on release.
     */
    private boolean ishandler = true;
    private int down_x = 0;
    private int down_y = 0;
    /**
     * Horizontal offset in px, down_x minus the current x, so a leftward drag gives a positive
     * value.
     */
    private int dis = 0;
    private long time_down=0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                time_down=System.currentTimeMillis();
                if (null != mClick) {
                    mClick.touchDown(this);
                }
                LogUtil.gx(TAG, "MotionEvent.ACTION_DOWN");
                down_x = (int) event.getX();
                down_y = (int) event.getY();
                dis = 0;
                ishandler = true;
                ishasscle = false;
                islongclick = false;
                mHandler.removeMessages(0);
                // Removing first keeps only one pending long press if a new ACTION_DOWN arrives
                // before the old message ran.
                mHandler.sendEmptyMessageDelayed(0, 500);
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtil.gx(TAG, "MotionEvent.ACTION_MOVE");
                if (!islongclick) {
                    if (ishasscle) {
                        if (ishandler) {
                            dis = (int) (down_x - event.getX());
                            scrollTo();
                        }

                    } else {
                        // Both axes must stay under 10px for the gesture to remain undecided; a
                        // 12px move on either axis ends the undecided phase.
                        if (Math.abs(event.getX() - down_x) < 10
                                && Math.abs(event.getY() - down_y) < 10) {
                            ishandler = true;
                            LogUtil.gx(TAG, "ishandler = true");
                        } else {
                            ishasscle = true;
                            islongclick = false;
                            mHandler.removeMessages(0);
                            LogUtil.gx(TAG, "removeMessages：" + ishasscle + "," + islongclick);
                            // When vertical movement wins, the view gives up the gesture, for
                            // example 5px right and 30px down.
                            if (Math.abs(event.getY() - down_y) > Math.abs(event.getX()
                                    - down_x)) {
                                ishandler = false;
                            } else {
                                // A drag to the right of the touch-down point is dropped rather
                                // than scrolled.
                                if (event.getX() > down_x) {
                                    ishandler = false;
                                }
                                else {
                                    dis = (int) (down_x - event.getX());
                                    ishandler = true;
                                    scrollTo();
                                }
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                LogUtil.gx(TAG, "MotionEvent.ACTION_UP");
                // Snap rule: an offset over 25dp and up to 50dp opens the row fully. At 25dp or
                // under it closes. At 2x density 25dp is 50px and 50dp is 100px, so letting go at 60px
                // opens to 100px.
                boolean isopen = false;
                // Snapping and touchUp happen only if the gesture was still handled here;
                // otherwise the content stays at its last offset.
                if (ishandler) {
                    if (dis > SizeUtil.dp2px(25)
                            && dis <= SizeUtil.dp2px(50)) {
                        scrollTo(SizeUtil.dp2px(50), 0);
                        isopen = true;
                        if (mClick != null)
                            mClick.touchUp(true);
                    }
                    if (dis <= SizeUtil.dp2px(25) && dis >= 0) {
                        scrollTo(0, 0);
                        if (mClick != null)
                            mClick.touchUp(false);
                    }
                }
                ishasscle = false;
                islongclick = false;
                mHandler.removeMessages(0);
                long time_now=System.currentTimeMillis();
                LogUtil.gx(TAG, "time_now："+ time_now +","+time_down);
                // Counts as a tap only if released within 200ms, not snapped open, and ended by
                // ACTION_UP rather than ACTION_CANCEL.
                if ((time_now - time_down) < 200 && !isopen
                        && event.getAction() == MotionEvent.ACTION_UP) {
                    LogUtil.gx(TAG, "null == mClick");
                    if (null != mClick) {
                        LogUtil.gx(TAG, "null != mClick");
                        mClick.onClick(ScrollLinearLayout.this);
                    }
                }
                break;
        }

        // ACTION_DOWN always resets this to true, so the down event is consumed and later events
        // of the gesture come here.
        return ishandler;
    }

    /**
     * Clamps dis into 0..50dp and scrolls to it. At 2x density a 130px drag is held at 100px, and
     * a negative value becomes 0. It then asks the parent again not to intercept, so a scrolling
     * parent does not take over the swipe.
     */
    private void scrollTo() {
        if (dis > SizeUtil.dp2px(50)) {
            dis = SizeUtil.dp2px(50);
        }
        if (dis < 0)
            dis = 0;
        scrollTo(dis, 0);
        requestDisallowInterceptTouchEvent(true);
    }

    public interface Click {
        void onClick(ScrollLinearLayout view);

        void onLongClick(ScrollLinearLayout view);

        void touchDown(ScrollLinearLayout view);

        /**
         * Receives true when the release snapped the row open and false when it snapped shut.
         */
        void touchUp(boolean isOpen);
    }

}
