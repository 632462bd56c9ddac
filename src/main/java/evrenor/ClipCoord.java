/*
 * Computes a centered crop that fills a fixed frame and delivers it on the main thread. StartClip
 * runs on a worker thread and reads image sizes through BitmapInfoInterfaceImpl. It may also
 * decode a preview bitmap, and it swaps width and height for 90 or 270 degree rotation.
 * getPosition then fits the image to the frame and builds the crop info. The result and the
 * caller's object go in a Data to a main-looper handler, which passes them to the listener. The
 * frame size must be set by the sized constructor or by setFrameModel before StartClip.
 */
package evrenor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.image.clipimage.HClipZoomImageView;

import evrenor.clip_impl.BitmapInfoInterfaceImpl;
import evrenor.clip_interface.BitmapInfoInterface;
import evrenor.clip_interface.ExtractImageInfoListener;
import evrenor.clip_interface.ImageViewOrientationUtil;
import evrenor.clip_mode.BitmapInfo;
import evrenor.clip_mode.FrameModel;

public class ClipCoord<T> {
    private BitmapInfoInterface bitmapInfoInterface = null;
    private BitmapInfo bitmapInfo=null;
    private FrameModel frameModel=null;
    /**
     * When true, getPosition turns the frame so that its long side lies along the image's long
     * side.
     */
    private boolean isAlignment=true;
    private boolean isPhotoBook=false;
    private Context context;
    /**
     * Holds the last crop result; each StartClip overwrites it.
     */
    HClipZoomImageView.ImageInfo imageInfo=null;
    private ClipImageHandler clipImageHandler;
    private ExtractImageInfoListener extractImageInfoListener;
    private boolean narrowLideAlign;

    public ClipCoord(Context context, int width, int height) {
        this.context = context;
        this.frameModel =new FrameModel();
        frameModel.setOrginWidth(width);
        frameModel.setOrginHeight(height);
    }

    /**
     * Leaves frameModel null, so setFrameModel must be called before StartClip.
     */
    public ClipCoord(Context context) {
        this.context = context;
    }

    /**
     * Creates the frame on the first call and afterwards only updates its size.
     */
    public void setFrameModel(int width, int height) {
        if(frameModel==null) {
            frameModel =new FrameModel();
        }
        frameModel.setOrginWidth(width);
        frameModel.setOrginHeight(height);
    }

    public void setPhotoBook(boolean photoBook) {
        isPhotoBook = photoBook;
    }

    public void enabledNarrowEdgeAlignment(boolean isAlignment){
        this.isAlignment=isAlignment;
    }

    public void setExtractImageInfoListener(@NonNull ExtractImageInfoListener extractImageInfoListener){
        this.extractImageInfoListener=extractImageInfoListener;
    }

    /**
     * Carries the crop result and the caller's object from the worker thread to the handler.
     */
    public static class Data{
        public HClipZoomImageView.ImageInfo imageInfo;
        public Object object=null;
    }


    @WorkerThread
    public void StartClip(@NonNull String path, String cutImageName, String temp, boolean justDecode, T obj) {
        this.bitmapInfo = new BitmapInfo();
        bitmapInfo.setOrginPath(path);
        bitmapInfo.setThumbnailPath(cutImageName);
        bitmapInfo.setJustDecode(justDecode);//如果矫正不会那么精准
        this.narrowLideAlign=narrowLideAlign;
        bitmapInfo.setAngle(ImageViewOrientationUtil.imageAngle(bitmapInfo.getOrginPath()));
        this.bitmapInfoInterface = new BitmapInfoInterfaceImpl();
        // With justDecode only sizes are read and no bitmap is decoded; otherwise the preview is
        // also decoded and kept on bitmapInfo. A null cutImageName takes the sample size from the
        // screen, and a non-null one reads the existing preview file.
        if (justDecode) {//是否从原图解码
            if(cutImageName==null){//判断是否有预览图
               bitmapInfoInterface.getBitmapInfoAuto(bitmapInfo, context);//没有预览图生成一张
            }else{
               bitmapInfoInterface.getBitmapInfo(bitmapInfo);//有预览图读取
            }
        }else{
            if(cutImageName==null) {//生成预览图
                bitmapInfoInterface.getBitmapInfoAuto(bitmapInfo, context);//原图倍数压缩
                bitmapInfo.setBitmap(bitmapInfoInterface.getBitmap(bitmapInfo));//生成预览
            }else{
                bitmapInfoInterface.getBitmapInfo(bitmapInfo);//使用现有预览
                bitmapInfo.setBitmap(bitmapInfoInterface.getBitmap(bitmapInfo));//生成预览占资源
            }
        }
        //图片角度矫正
        imageOrientationCorrect(bitmapInfo);
        // getPosition replaces the zoom sizes set above, so only the original sizes, already
        // swapped for rotation, feed the crop.
        Data data=new Data();
        imageInfo = getPosition(bitmapInfo);
        data.imageInfo =imageInfo;
        data.object=obj;
        // The handler is bound to the main looper, so the listener runs on the UI thread whatever
        // thread called StartClip.
        clipImageHandler= new ClipImageHandler(Looper.getMainLooper());
        Message message=clipImageHandler.obtainMessage();
        message.obj=data;
        clipImageHandler.sendMessage(message);
    }
    //图片角度矫正
    private void imageOrientationCorrect(BitmapInfo bitmapInfo) {
        // Quarter turns swap both size pairs so that later math sees the upright image; a
        // 4000x3000 file at 90 degrees becomes 3000 wide and 4000 high.
        if (bitmapInfo.getAngle() == 270||bitmapInfo.getAngle() == 90) { //图片角度矫正
            int xWitch = bitmapInfo.getZoomWidth();
            int yHeight = bitmapInfo.getZoomHeight();
            bitmapInfo.setZoomWidth(yHeight);
            bitmapInfo.setZoomHeight(xWitch);
            int xoWitch = bitmapInfo.getOrginWidth();
            int yoHeight = bitmapInfo.getOrginHeight();
            bitmapInfo.setOrginWidth(yoHeight);
            bitmapInfo.setOrginHeight(xoWitch);
        }
    }

    class ClipImageHandler extends Handler {
        public ClipImageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if(msg!=null){
                Data data= (Data) msg.obj;
                // The listener is read when the message is delivered, so with none set the result
                // is dropped.
                if(extractImageInfoListener !=null){
                    extractImageInfoListener.onImageInfo(data.imageInfo,data.object);
                }
            }
        }
    }

    /**
     * 完成裁剪的算法
     */
    private HClipZoomImageView.ImageInfo getPosition(BitmapInfo bitmapInfo) {
        // The frame is swapped in place, so the new orientation persists into later calls; a
        // square image takes the wide branch and gets a landscape frame.
        if(isAlignment){//是否窄边对齐
            if (bitmapInfo.getOrginHeight()>bitmapInfo.getOrginWidth()){//图片预览图是长的
                if(frameModel.getOrginHeight()>frameModel.getOrginWidth()){//判断框是否也是长的
                }else{
                    int lideLong=frameModel.getOrginWidth();
                    frameModel.setOrginWidth(frameModel.getOrginHeight());
                    frameModel.setOrginHeight(lideLong);
                }
            }else{//图片预览图是宽的
                if(frameModel.getOrginHeight()>frameModel.getOrginWidth()){//判断框是否是长的
                    int lideLong=frameModel.getOrginHeight();
                    frameModel.setOrginHeight(frameModel.getOrginWidth());
                    frameModel.setOrginWidth(lideLong);
                }
            }
        }
        float s=0;//初始化缩放系数
        // Picks the scale that makes the image cover the frame. If the image is relatively taller
        // than the frame, the widths match; otherwise the heights match. For an image of 3000x4000
        // and a frame of 600x900, 4000/3000 is below 900/600, so s = 4000/900 ≈ 4.44 and the zoom
        // size is 675x900.
        if((((float) bitmapInfo.getOrginHeight()/(float)bitmapInfo.getOrginWidth())>=((float)frameModel.getOrginHeight()/(float)frameModel.getOrginWidth()))){//图片预览图高比宽为矩形 裁切为矩形（高全）
            float width= ((float)bitmapInfo.getOrginWidth()/(float)frameModel.getOrginWidth());
            s=width;//计算缩放系数
            bitmapInfo.setZoomWidth(frameModel.getOrginWidth());//计算预览图宽
            bitmapInfo.setZoomHeight((int) ((float)bitmapInfo.getOrginHeight()/width));//计算预览图高
        }else{//图片预览图宽比高为矩形 裁切为矩形（宽全）
            float height= ((float)bitmapInfo.getOrginHeight()/(float)frameModel.getOrginHeight());
            s=height;//计算缩放系数
            bitmapInfo.setZoomWidth((int)((float)bitmapInfo.getOrginWidth()/height));//计算预览图宽
            bitmapInfo.setZoomHeight(frameModel.getOrginHeight());//计算预览图高
        }

        // The frame is centered in the zoomed image; continuing the example, strx = (675-600)/2 =
        // 37 and stry = 0.
        bitmapInfo.setZoomScale(s);
        //裁切框宽度
        int inWidthSize =  frameModel.getOrginWidth();//获得裁剪后图片的宽度
        //裁切框高度
        int inHeightSize = frameModel.getOrginHeight();//获得裁剪后图片的高度
        //裁切图左边的比例位置
        int strx = (bitmapInfo.getZoomWidth()-inWidthSize) /2;//计算截取位置的坐标
        //裁切图上边的比例位置
        int stry = (bitmapInfo.getZoomHeight()-inHeightSize) / 2;//计算截取位置的坐标
        //创建裁切图信息
        imageInfo = new HClipZoomImageView.ImageInfo();
        imageInfo.setOriginPath(bitmapInfo.getOrginPath());
        imageInfo.setOriginImageHeight(bitmapInfo.getOrginHeight());
        imageInfo.setOriginImageWidth(bitmapInfo.getOrginWidth());
        imageInfo.setZoomImageHeight(bitmapInfo.getZoomHeight());
        imageInfo.setZoomImageWidth(bitmapInfo.getZoomWidth());
        //创建裁切图信息.裁切选择框
        imageInfo.getOutImageInfo().setOriginToZoomScale(bitmapInfo.getZoomScale());
        imageInfo.getOutImageInfo().setOriX(strx);
        imageInfo.getOutImageInfo().setOriY(stry);
        // Ori values are in zoomed coordinates, while Out values multiply by s to give original
        // pixels; in the example the x offset is 164 and the width is 2666.
        imageInfo.getOutImageInfo().setOutX((int)((float)strx*bitmapInfo.getZoomScale()));
        imageInfo.getOutImageInfo().setOutY((int)((float)stry*bitmapInfo.getZoomScale()));
        imageInfo.getOutImageInfo().setOutheight((int)((float)inHeightSize*bitmapInfo.getZoomScale()));
        imageInfo.getOutImageInfo().setOutWidth((int)((float)inWidthSize*bitmapInfo.getZoomScale()));
        return imageInfo;
    }
}
