/*
 * Lays out a photo-book page whose photo slots and text block come from an adapter in design
 * units, scaled so the page fills the available width. setPhotoBookCustomImageViewAdapter must be
 * called before the first measure; it caches the PhotoInfoData and the number of slots. onMeasure
 * computes the scale, asks the adapter for a view per slot (reusing earlier ones) and for the text
 * view, and writes pixel rectangles into their layout params. onLayout removes every child and
 * re-adds the photos, the child tagged "frame" and the text view in that order, and onDraw hands
 * the views back to the adapter.
 */
package preview_view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import book_text.BookText;

import java.util.ArrayList;
import java.util.List;

public class PhotoBookCustomImageView extends FrameLayout {

    /**
     * Supplies the page data and the design frame size, builds or rebinds one view per photo slot
     * plus the text view, and receives the resulting views after each draw.
     */
    public interface PhotoBookCustomImageViewAdapter {
        public PhotoInfoData getPhotoInfoData();

        public FloatFrameParameter getFloatFrameParameter();

        public View getView(View convertView, int index, List<PhotoPositionInfo> list);

        public void resultView(List<View> viewList);

        public View getTxt(View convertView, BookText pbBookText);

        public void resultTextView(View txtView);

    }

    /**
     * Holds the design width and height returned by the adapter. After measuring, the view keeps a
     * separate instance that holds the page size in pixels.
     */
    public static class FloatFrameParameter {
        private int w;
        private int h;

        public FloatFrameParameter(int floatFrameWidth, int floatFrameHeight) {
            w = floatFrameWidth;
            h = floatFrameHeight;
        }

        public int getW() {
            return w;
        }

        public void setW(int w) {
            this.w = w;
        }

        public int getH() {
            return h;
        }

        public void setH(int h) {
            this.h = h;
        }
    }

    /**
     * Page data from the adapter: photoPositionInfo must be non-null and its size sets the slot
     * count, while textEntity may be null for a page without text.
     */
    public static class PhotoInfoData {
        public List<PhotoPositionInfo> photoPositionInfo;

        public BookText textEntity;
    }

    /**
     * Slot rectangle in design units; x, y, width and height are multiplied by the current scale.
     * The id, url and path fields are not read by this view.
     */
    public static class PhotoPositionInfo {
        public int x;
        public int y;
        public int width;
        public int height;
        public int id;
        public String photoUrl;
        public String cachPath;
        //既是那个照片-本次编辑用，用于前端使用
        public String only_id;
        //既是这个照片编辑次数身份证
        public String editedOnly_id;

    }

    /**
     * Pixels per design unit from the latest measure; 0 before the first one.
     */
    private double zoomScale = 0;

    public PhotoBookCustomImageView(@NonNull Context context) {
        super(context);
    }


    public PhotoBookCustomImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    private FloatFrameParameter floatFrameParameter;
    private View floatFrame;

    private PhotoBookCustomImageViewAdapter photoBookCustomImageViewAdapter;

    private ArrayList<PhotoPositionInfo> photoPostionInfoArrayList = null;

    private List<View> imageViewList = null;
    private View bookTextview = null;

    public PhotoBookCustomImageViewAdapter getPhotoBookCustomImageViewAdapter() {
        return photoBookCustomImageViewAdapter;
    }

    PhotoInfoData mPhotoInfoData = null;

    public PhotoInfoData getmPhotoInfoData() {
        return mPhotoInfoData;
    }

    public List<View> getImageView() {
        return imageViewList;
    }

    /**
     * Reads the page data once, so later changes to the slot list are not reflected in
     * needViewCount until this is called again.
     */
    public void setPhotoBookCustomImageViewAdapter(PhotoBookCustomImageViewAdapter photoBookCustomImageViewAdapter) {
        this.photoBookCustomImageViewAdapter = photoBookCustomImageViewAdapter;
        mPhotoInfoData = photoBookCustomImageViewAdapter.getPhotoInfoData();
        needViewCount = mPhotoInfoData.photoPositionInfo.size();
    }

    public static class PhotoBookCustomImageViewLayoutParams extends ViewGroup.LayoutParams {
        public int left = 0;
        public int top = 0;
        public int right = 0;
        public int bottom = 0;

        public PhotoBookCustomImageViewLayoutParams(int width, int height) {
            super(width, height);
        }

        public PhotoBookCustomImageViewLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public PhotoBookCustomImageViewLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public double getZoomScale() {
        return zoomScale;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rw = MeasureSpec.getSize(widthMeasureSpec);
        int rh = 0;
        if (photoBookCustomImageViewAdapter != null) {
            floatFrameParameter = photoBookCustomImageViewAdapter.getFloatFrameParameter();
            // The page height follows from the width, not from the height spec: width 1080 with a
            // 600x900 design frame gives scale 1.8 and height 1620.
            zoomScale = (double) rw / floatFrameParameter.getW();
            rh = (int) (floatFrameParameter.getH() * zoomScale);
        }
        for (int i = 0; i < this.getChildCount(); i++) {
            // The frame child is found by its "frame" tag. onLayout re-adds it after clearing the
            // children, so it can still be found on later passes.
            if (getChildAt(i).getTag() != null && getChildAt(i).getTag().equals("frame")) {
                floatFrame = getChildAt(i);
            }
        }
        // If there is no adapter on the first pass, nothing sets the parameter, so measuring fails
        // here.
        if (floatFrameParameter == null) {
            throw new RuntimeException("getFloatFrameParameter() not return null");
        }

        // Keeps pixel sizes in a separate object so the adapter's design sizes stay intact for
        // the next pass.
        floatFrameParameter = new FloatFrameParameter(rw, rh);

        //默认edittext背景板
        PhotoBookCustomImageViewLayoutParams lpc_background = (PhotoBookCustomImageViewLayoutParams) floatFrame.getLayoutParams();
        // The frame covers the whole scaled page from the top-left corner.
        lpc_background.left = 0;
        lpc_background.top = 0;
        lpc_background.width = floatFrameParameter.getW();
        lpc_background.height = floatFrameParameter.getH();


        if (photoBookCustomImageViewAdapter != null) {

            if (imageViewList == null) {
                imageViewList = new ArrayList<>();
            }
            // Views already in the list are offered back to getView as convertView and replaced by
            // whatever it returns. Slots beyond the list get a fresh view, which is appended only
            // after measuring, so list indices line up with slot indices.
            int viewcount = imageViewList.size();

            if (mPhotoInfoData.photoPositionInfo == null) {
                throw new RuntimeException("getPhotoInfoData() not return null");
            }
            for (int i = 0; i < mPhotoInfoData.photoPositionInfo.size(); i++) {
                View view = null;
                boolean isRecycler = false;
                // A recycled slot keeps whichever view getView returns, so the view measured here
                // is the one laid out.
                if (i < viewcount) {
                    view = imageViewList.get(i);
                    view = photoBookCustomImageViewAdapter.getView(view, i, mPhotoInfoData.photoPositionInfo);
                    imageViewList.set(i, view);
                    isRecycler = true;
                } else {
                    view = photoBookCustomImageViewAdapter.getView(null, i, mPhotoInfoData.photoPositionInfo);
                    isRecycler = false;
                }

                if (view == null) {
                    throw new RuntimeException("getView() not return null");
                }


                PhotoBookCustomImageViewLayoutParams lpc = (PhotoBookCustomImageViewLayoutParams) view.getLayoutParams();
                if (lpc == null) {
                    lpc = new PhotoBookCustomImageViewLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(lpc);
                }
                PhotoPositionInfo photoPositionInfo = mPhotoInfoData.photoPositionInfo.get(i);
                // Example: a slot at x 50 with width 333 at scale 1.8 gives left 90 and width 599,
                // while the measure spec uses (int)(599.4 + 1) = 600. Each child therefore
                // measures one pixel wider and taller than the box it is laid out in.
                lpc.left = (int) (photoPositionInfo.x * zoomScale);
                lpc.top = (int) (photoPositionInfo.y * zoomScale);
                lpc.width = (int) (photoPositionInfo.width * zoomScale);
                lpc.height = (int) (photoPositionInfo.height * zoomScale);
                //容错测量
                int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (photoPositionInfo.width * zoomScale + 1), MeasureSpec.EXACTLY);
                int childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) ((photoPositionInfo.height * zoomScale + 1)), MeasureSpec.EXACTLY);
                view.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                if (!isRecycler) {
                    imageViewList.add(view);
                }
            }

            //默认edittext
            if (mPhotoInfoData.textEntity != null) {
                // getTxt is always given null as convertView, so the text view is whatever the
                // adapter returns on each pass.
                bookTextview = photoBookCustomImageViewAdapter.getTxt(null, mPhotoInfoData.textEntity);
                PhotoBookCustomImageViewLayoutParams lpc_textview = (PhotoBookCustomImageViewLayoutParams) bookTextview.getLayoutParams();
                if (lpc_textview == null) {
                    lpc_textview = new PhotoBookCustomImageViewLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    bookTextview.setLayoutParams(lpc_textview);
                }
                // A null character means there is no text yet, so the placeholder rectangle is
                // used. Otherwise the entity's own rectangle is used, with its height enlarged by
                // a quarter.
                if (mPhotoInfoData.textEntity.getCharacter() == null) {
                    //说明没有字
                    lpc_textview.left = (int) (mPhotoInfoData.textEntity.getPlaceholder().getX() * zoomScale);
                    lpc_textview.top = (int) (mPhotoInfoData.textEntity.getPlaceholder().getY() * zoomScale);
                    lpc_textview.width = (int) (mPhotoInfoData.textEntity.getPlaceholder().getWidth() * zoomScale);
                    lpc_textview.height = (int) (mPhotoInfoData.textEntity.getPlaceholder().getHeight() * zoomScale);
                    //容错测量
                    int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) ((mPhotoInfoData.textEntity.getPlaceholder().getWidth() * zoomScale + 1)), MeasureSpec.EXACTLY);
                    int childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) ((mPhotoInfoData.textEntity.getPlaceholder().getHeight() * zoomScale + 1)), MeasureSpec.EXACTLY);
                    bookTextview.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                } else {
                    lpc_textview.left = (int) (mPhotoInfoData.textEntity.getX() * zoomScale);
                    lpc_textview.top = (int) (mPhotoInfoData.textEntity.getY() * zoomScale);
                    lpc_textview.width = (int) (mPhotoInfoData.textEntity.getWidth() * zoomScale);
                    // Example: height 40 at scale 1.8 gives a box height of (int)(72 × 1.25) = 90
                    // and a measure height of (int)(73 × 1.25) = 91.
                    lpc_textview.height = (int) (mPhotoInfoData.textEntity.getHeight() * zoomScale * 1.25);
                    //容错测量
                    int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) ((mPhotoInfoData.textEntity.getWidth() * zoomScale + 1)), MeasureSpec.EXACTLY);
                    int childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) ((mPhotoInfoData.textEntity.getHeight() * zoomScale + 1) * 1.25), MeasureSpec.EXACTLY);
                    bookTextview.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                }
            } else {
                // When the page has no text, the previous text view is hidden and dropped, so
                // onLayout and onDraw skip it.
                if (bookTextview != null) {
                    bookTextview.setVisibility(GONE);
                    bookTextview = null;
                }
            }
        }
        setMeasuredDimension(rw, rh);
    }

    /**
     * Number of slots from the adapter data; onLayout places exactly this many views from
     * imageViewList.
     */
    private int needViewCount = 0;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Clearing first lets each pass rebuild the child order: photos at the bottom, then the
        // frame over them, then the text view on top.
        this.removeAllViews();
        if (imageViewList != null) {
            for (int i = 0; i < needViewCount; i++) {
                PhotoBookCustomImageViewLayoutParams lpc = (PhotoBookCustomImageViewLayoutParams) imageViewList.get(i).getLayoutParams();
                imageViewList.get(i).layout(lpc.left, lpc.top
                        , lpc.left + lpc.width
                        , lpc.top + lpc.height);
                imageViewList.get(i).setVisibility(VISIBLE);
                addView(imageViewList.get(i));
            }
        }
        //默认edittext背景板
        PhotoBookCustomImageViewLayoutParams lpc_background = (PhotoBookCustomImageViewLayoutParams) floatFrame.getLayoutParams();
        floatFrame.layout(lpc_background.left, lpc_background.top
                , lpc_background.left + lpc_background.width
                , lpc_background.top + lpc_background.height);
        addView(floatFrame);

        if (bookTextview != null) {
            //默认edittext
            PhotoBookCustomImageViewLayoutParams lpc_textview = (PhotoBookCustomImageViewLayoutParams) bookTextview.getLayoutParams();
            bookTextview.layout(lpc_textview.left, lpc_textview.top
                    , lpc_textview.left + lpc_textview.width
                    , lpc_textview.top + lpc_textview.height);
            bookTextview.setVisibility(VISIBLE);
            addView(bookTextview);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs on every draw, so the adapter receives the current photo list and the text view,
        // which is null when the page has no text.
        if (photoBookCustomImageViewAdapter != null) {
            photoBookCustomImageViewAdapter.resultView(imageViewList);
            photoBookCustomImageViewAdapter.resultTextView(bookTextview);
        }
    }

    /**
     * Converts the params of children added with another type so the casts in onMeasure and
     * onLayout succeed; only width and height are copied.
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new PhotoBookCustomImageViewLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof PhotoBookCustomImageViewLayoutParams;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When a listener is set, gestures with two or more fingers go to it with a null View
        // instead of reaching the children. Single-finger events follow normal dispatch.
        if (ev.getPointerCount() >= 2) {
            return listener != null ? listener.onTouch(null, ev) : super.dispatchTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    private View.OnTouchListener listener = null;

    public void setTouchListener(View.OnTouchListener listener) {
        this.listener = listener;
    }
}
