/*
 * Draws the adapter's items centred in a vertical wheel and turns touch into motion. A
 * GestureDetector passes drags to doScroll and flings to a Scroller that flingRunnable polls each
 * frame. Position is held as currentItem plus a pixel scrollingOffset; doScroll moves currentItem
 * by whole rows, and justify snaps off the remainder when a drag or fling ends. Change listeners
 * hear each new currentItem, and scroll listeners hear start and finish once per scroll, guarded
 * by isScrollingPerformed. Nothing is drawn or scrolled until an adapter is set.
 */
package com.bravovex.print.ui.hollow.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：上下拖动或快速滑动选择一项，停下时对齐到最近的一项。
 * 选中项用 checktextcolor 绘制并带 label，其余项用 checktextcolorun。
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int MIN_DELTA_FOR_SCROLLING = 1;

	/** 选中项文字颜色 */
	public int checktextcolor = Color.argb(255, 0, 0, 0);
	/** 非选中项文字颜色 */
	public int checktextcolorun = Color.argb(255, 79, 79, 79);

	private WheelAdapter adapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private String label;
	private boolean isCyclic = false;

	private Paint itemPaint;
	private Paint labelPaint;
	private Paint linePaint;
	private float textSize;
	private int itemHeight;

	private GestureDetector gestureDetector;
	private Scroller scroller;
	private int lastScrollY;
	private boolean isScrollingPerformed;
	private int scrollingOffset;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<>();

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, context.getResources().getDisplayMetrics());
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextSize(textSize * 0.75f);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setColor(Color.argb(255, 200, 200, 200));
		linePaint.setStrokeWidth(2);
		// Each row is twice the text size, about 40sp; measuring, drawing and scrolling all share
		// this one value.
		itemHeight = (int) (textSize * 2);

		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context, new DecelerateInterpolator());
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// The preferred width depends on the adapter's longest item, so a new adapter needs a
		// fresh measure.
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getVisibleItems() {
		return visibleItems;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String newLabel) {
		label = newLabel;
		invalidate();
	}

	public boolean isCyclic() {
		return isCyclic;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects an item; an index outside the adapter wraps when cyclic, otherwise it is ignored.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (isCyclic) {
				// Adds count until the index is non-negative, then takes the remainder, so on 12
				// items -1 becomes 11 and 13 becomes 1.
				while (index < 0) {
					index += count;
				}
				index %= count;
			} else {
				return;
			}
		}
		// Listeners fire only on a real change, and they receive both the old and the new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			// Without an adapter, the width assumes 4 characters; otherwise it fits the longest
			// item plus two characters of slack, using the width of "0", plus the label.
			int maxLength = adapter != null ? Math.max(adapter.getMaximumLength(), 1) : 4;
			int desired = (int) (itemPaint.measureText("0") * (maxLength + 2)
					+ (label != null ? labelPaint.measureText(label) : 0)) + getPaddingLeft() + getPaddingRight();
			width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(desired, width) : desired;
		}
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			// For example, 5 visible rows of about 40sp each give about 200sp, plus padding.
			int desired = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(desired, height) : desired;
		}
		setMeasuredDimension(width, height);
	}

	private String getTextItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return null;
		}
		int count = adapter.getItemsCount();
		// A non-cyclic wheel shows nothing outside its range, which leaves blank rows above the
		// first item and below the last.
		if ((index < 0 || index >= count) && !isCyclic) {
			return null;
		}
		while (index < 0) {
			index += count;
		}
		index %= count;
		return adapter.getItem(index);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null) {
			return;
		}
		int centerY = getHeight() / 2;
		float centerX = getWidth() / 2f;
		Paint.FontMetrics fm = itemPaint.getFontMetrics();
		// Moves the baseline by half of ascent plus descent so each text is centred vertically on
		// its row.
		float baselineShift = -(fm.ascent + fm.descent) / 2;
		// Paints one row beyond the visible half on each side so rows sliding in while scrolling
		// are already drawn; with 5 visible, i runs from -3 to 3.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getTextItem(currentItem + i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset + baselineShift;
			itemPaint.setColor(i == 0 ? checktextcolor : checktextcolorun);
			canvas.drawText(text, centerX, y, itemPaint);
			if (i == 0 && label != null) {
				labelPaint.setColor(checktextcolor);
				// Places the label just right of the selected text, a quarter of the text size
				// away.
				canvas.drawText(label, centerX + itemPaint.measureText(text) / 2 + textSize / 4, y, labelPaint);
			}
		}
		// 选中框
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		// On the lift that ends a plain drag or tap, the detector returns false, so the wheel
		// snaps here. A fling returns true and snaps later, from flingRunnable.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	/**
	 * Moves the wheel by delta pixels: whole items change the current item, the rest is the
	 * drawing offset.
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		// Integer division counts the whole rows crossed. For example, with itemHeight 40 an
		// offset of 95 gives 2, so pos is two items earlier, because dragging down reveals earlier
		// items.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int itemsCount = adapter.getItemsCount();
		if (isCyclic && itemsCount > 0) {
			while (pos < 0) {
				pos += itemsCount;
			}
			pos %= itemsCount;
		} else if (isScrollingPerformed) {
			if (pos < 0) {
				count = currentItem;
				pos = 0;
			} else if (pos >= itemsCount) {
				count = currentItem - itemsCount + 1;
				pos = itemsCount - 1;
			}
		} else {
			pos = Math.max(pos, 0);
			pos = Math.min(pos, itemsCount - 1);
		}
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		} else {
			invalidate();
		}
		// The whole rows now shown by currentItem are removed, leaving only the in-row offset, for
		// example 95 - 2 × 40 = 15.
		scrollingOffset = offset - count * itemHeight;
		if (scrollingOffset > getHeight()) {
			// Folds any offset beyond the view height into the range from one to two heights.
			scrollingOffset = scrollingOffset % getHeight() + getHeight();
		}
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A touch during a fling stops it, so the finger takes over from the current position.
			if (isScrollingPerformed) {
				scroller.forceFinished(true);
				removeCallbacks(flingRunnable);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Turns the position into one absolute pixel value, index times row height plus
			// offset, so the Scroller can run across the whole list.
			lastScrollY = currentItem * itemHeight + scrollingOffset;
			// A non-cyclic fling is bounded by 0 and the full list height; a cyclic one gets the
			// whole int range, so the bounds never stop it.
			int maxY = isCyclic ? 0x7FFFFFFF : adapter.getItemsCount() * itemHeight;
			int minY = isCyclic ? -maxY : 0;
			// The velocity is halved to slow the fling and negated to match the direction of the
			// absolute position.
			scroller.fling(0, lastScrollY, 0, (int) -velocityY / 2, 0, 0, minY, maxY);
			startScrolling();
			post(flingRunnable);
			return true;
		}
	};

	private final Runnable flingRunnable = new Runnable() {
		@Override
		public void run() {
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			// Passes the change since the last frame as a delta, so doScroll treats a fling step
			// the same way as a drag.
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// Both values are ints and the threshold is 1, so this ends the fling only once it
			// reaches its final position exactly.
			if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
				scroller.forceFinished(true);
			}
			if (!scroller.isFinished()) {
				post(this);
			} else {
				justify();
			}
		}
	};

	/**
	 * Snaps to the nearest item, then ends the scroll.
	 */
	private void justify() {
		if (adapter == null) {
			return;
		}
		int offset = scrollingOffset;
		// Moves on by one more row only when more than half a row is left. For example, with
		// itemHeight 40 an offset of 25 scrolls 15 further to complete the row, while an offset of
		// 15 is simply dropped.
		if (Math.abs(offset) > itemHeight / 2) {
			doScroll(offset > 0 ? itemHeight - offset : -itemHeight - offset);
		}
		// The offset is cleared in either case, so the selected row sits exactly between the two
		// lines.
		scrollingOffset = 0;
		invalidate();
		finishScrolling();
	}

	private void startScrolling() {
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
	}
}
