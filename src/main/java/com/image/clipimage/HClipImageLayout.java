/*
 * Stacks a zoomable image view under the mask view, loads a photo from a path, and turns the
 * user's crop into a bitmap plus a rectangle in the original image's pixels. The caller first runs
 * initClipImage, which fills the shared ClipInfo and OriginImageInfo. A pre-draw listener then
 * sizes the clip box once from the layout width and calls show(), which decodes a subsampled
 * bitmap, rotates it and scales it to the box. clip() and clipAsync() take the zoom view's crop,
 * rescale it with translate and map it through TranslateCoordinate; clipAsync also saves the
 * bitmap on a worker thread and hands the result to OnClipListener through a Handler.
 */
package com.image.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.IOException;

import util.ReadPhotoDegreeUtil;

/**
 * 包含 HClipZoomImageView 和 HClipImageBorderView，实现裁尅区域外半透明效果
 */
public class HClipImageLayout extends RelativeLayout
{

	private HClipZoomImageView mZoomImageView;
	private HClipImageBorderView mClipImageView;

	private OnClipListener onClipListener;

	private SaveImplement saveImplement;

	/**
	 * 横向padding（注意这里左右的padding是一样的），至于上下的需根据图片动态计算
	 */
	private int mHorizontalPadding = 20;
	/**
	 * Cleared after the first pre-draw pass, so the sizing and show() in the listener run only
	 * once per instance.
	 */
	public boolean tag = true;//首次绘制前计算方框的宽高
	/**
	 * Set by previewBitmapCreate: true means the zoom scale is box/original and translate divides
	 * by it; false means it is original/box and translate multiplies.
	 */
	public boolean Flag = true;
	/**
	 * 边框宽度
	 */
	private int mBorderWidth = 3;

	private Bitmap sourceBitmap = null;
	private Context context;
	private String photoName;//保存的文件名
	private HClipImageBorderView.ClipInfo clipInfo = new HClipImageBorderView.ClipInfo();

	public HClipZoomImageView.OriginImageInfo originImageInfo = new HClipZoomImageView.OriginImageInfo();
	public static int CLIP_IMAGE_SCALE = 4;
	private int imageHeight;//原图片的宽高
	private int imageWidth;

	/**
	 * Whether the preview gets an extra 90° turn; toggled by setImageRotate and used to choose the
	 * branch in clipAsync and coordConversion.
	 */
	public boolean isRotate = false;
	public void	setImageLoadListener(ImageLoadListener imageLoadListener){
		this.imageLoadListener = imageLoadListener;
	}
	private ImageLoadListener imageLoadListener;
	/**
	 * Static, so it is shared by every instance for the life of the process: only the first
	 * non-square preview decides isRotate from its orientation.
	 */
	public static	boolean aNewOne =	true;

	public HClipImageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		// 创建 ZoomImageView 和 BorderView
		mZoomImageView = new HClipZoomImageView(context);
		mClipImageView = new HClipImageBorderView(context);
		mZoomImageView.setClipType(1);

		ViewGroup.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		this.addView(mZoomImageView, lp);
		this.addView(mClipImageView, lp);

		// 计算padding的px
		mBorderWidth = DpToPx.convertDipOrPx(getContext(), mBorderWidth);
		mHorizontalPadding = DpToPx.convertDipOrPx(getContext(), mHorizontalPadding);

		mZoomImageView.setHorizontalPadding(mHorizontalPadding);
		mClipImageView.setHorizontalPadding(mHorizontalPadding, mBorderWidth);
		mZoomImageView.setOriginImageInfo(clipInfo);
		mClipImageView.setClipInfo(clipInfo);

		// 首次绘制前根据控件宽度计算方框大小并显示图片
		ViewTreeObserver vto = mZoomImageView.getViewTreeObserver();
		// The layout width is known only after layout, so the box is sized just before the first
		// draw; initClipImage must have set the frame sizes by then. Returning true lets the draw
		// proceed.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if(tag){
					int mWidth = getWidth() - 2 * mHorizontalPadding - 2 * mBorderWidth;
					clipInfo.setZoomWidth(mWidth);
					float lideScale = (float)mWidth/(float)clipInfo.getPhotoFrameWidth();
					clipInfo.setZoomHeight((int)((float)clipInfo.getPhotoFrameHeight()*lideScale));
					show();
					tag = false;
				}
				return true;
			}
		});
	}

	/**
	 * @param photoFrameLide1 拍照框邊長
	 * @param photoFrameLide2 拍照框邊長
	 * @param imagePath 圖片地址
	 * @param photoName 要保存的截圖名字
	 */
	public void initClipImage(int photoFrameLide1, int photoFrameLide2,String imagePath,String photoName,SaveImplement saveImplement) throws IOException {
		// A missing file is reported as a NullPointerException rather than an IOException.
		if(!new File(imagePath).exists()) throw  new NullPointerException("Image path null");
		this.saveImplement = saveImplement;
		if(!SaveImplement.makeMemory(getContext())) throw new IOException("memory not foot");
		this.photoName = photoName;
		BitmapFactory.Options options = new  BitmapFactory.Options();
		// Reads only the dimensions, without allocating pixel memory.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath,options);
		// Passes height before width, matching the parameter order of the overload.
		initClipImage(options.outHeight,options.outWidth,photoFrameLide1,photoFrameLide2,imagePath);// 根据图片的长宽比值进行初始化赋值
	}

	/**
	 *
	 * @param imageLideValue1	圖片的高
	 * @param imageLidevalue2	圖片的寬
	 * @param photoFrameLide1	自定義拍照框的邊長
	 * @param photoFrameLide2	自定義拍照框的邊長
	 * @param imagePath 圖片地址
	 */
	public void  initClipImage(int imageLideValue1,int imageLidevalue2,int photoFrameLide1,int photoFrameLide2,String imagePath){
		//判斷是否是正方形
		if(photoFrameLide1==photoFrameLide2)
			clipInfo.setSquare(true);
		// Records the image sides as given (height, width). The frame sides are sorted so that
		// height ≥ width; for example, 300 and 400 become height 400 and width 300.
		checkLongSide(imageLideValue1,imageLidevalue2);
		checkLoginPhotoFrame(photoFrameLide1,photoFrameLide2);
		getOrginImageInfo(imagePath,imageLideValue1,imageLidevalue2);
	}

	public void show(){
		// When makeMemory fails, no bitmap is loaded, but the load listener is still notified.
		if (SaveImplement.makeMemory(getContext())){
			sourceBitmap = loadImage(originImageInfo.getPath());
			mZoomImageView.setImageBitmap(previewBitmapCreate(sourceBitmap));
			mZoomImageView.invalidate();
		}
		if(imageLoadListener != null){
			imageLoadListener.imageLoadEnd();
		}
	}
	/**
	 * 檢查自定義拍照框
	 * @param photoFrameLide1
	 * @param photoFrameLide2
	 */
	public void checkLoginPhotoFrame(int photoFrameLide1,int photoFrameLide2){
		//default height > width
		if(photoFrameLide1>photoFrameLide2){
			clipInfo.setPhotoFrameHeight(photoFrameLide1);
			clipInfo.setPhotoFrameWidth(photoFrameLide2);
		}else{
			clipInfo.setPhotoFrameHeight(photoFrameLide2);
			clipInfo.setPhotoFrameWidth(photoFrameLide1);
		}
	}

	/**
	 * 设置传入的图片高和宽
	 */
	public void checkLongSide(int value1, int value2)
	{
		clipInfo.setOriginImageHeight(value1);
		clipInfo.setOriginImageWidth(value2);
	}

	public void getOrginImageInfo(String path,int outHeight,int outWidth){
		originImageInfo.setPath(path);
		originImageInfo.setOriginHeight(outHeight);
		originImageInfo.setOriginWidht(outWidth);
		originImageInfo.setRotate(ReadPhotoDegreeUtil.readPictureDegree(path));
	}
	public Bitmap loadImage(String loc){
		//测量图片大小
		BitmapFactory.Options options = new  BitmapFactory.Options();
		options.inJustDecodeBounds= true;
		Bitmap bitmap = BitmapFactory.decodeFile(loc, options);
		imageHeight = options.outHeight;
		imageWidth = options.outWidth;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);
		int winHeight = outSize.y;
		int winWidth = outSize.x;
		// Integer ratios of image to screen. For example, a 4000x3000 image on a 1080x1920 screen
		// gives 4000/1080 = 3 and 3000/1920 = 1, so lideScale becomes 3. If either ratio is 0,
		// lideScale stays 1; otherwise it takes the larger of the two.
		int heightLideScale = imageWidth/winWidth;
		int widthLideScale = imageHeight/winHeight;
		int lideScale = 1;
		if(heightLideScale >= widthLideScale && widthLideScale>=1){
			lideScale = heightLideScale;
		}
		if(heightLideScale <widthLideScale && heightLideScale>=1){
			lideScale= widthLideScale;
		}
		//加载图片
		options.inJustDecodeBounds = false;
		// The decode uses double the factor, but setSampleSize stores the undoubled value.
		// Android's decoder may also round the sample size down to a power of two.
		options.inSampleSize = lideScale*2;
		originImageInfo.setSampleSize(lideScale);
		bitmap = BitmapFactory.decodeFile(loc, options);
		// Records the actual decoded size, which depends on the sampling.
		originImageInfo.setZoomWidht(bitmap.getWidth());
		originImageInfo.setZoomHeight(bitmap.getHeight());
		return bitmap;
	}
	/**
	 * 预览图片
	 * @param bitmap
	 * @return
	 */
	public Bitmap previewBitmapCreate(Bitmap bitmap){
		// First applies the photo's stored rotation degree; a second pass optionally turns the
		// result a further 90°.
		Matrix matrix = new Matrix();
		matrix.setRotate(originImageInfo.getRotate());
		Bitmap createBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if(aNewOne && !clipInfo.isSquare()){
			isRotate = createBitmap.getWidth() > createBitmap.getHeight();
			aNewOne = false;
		}
		if(isRotate){
			matrix.setRotate(90);
		}else{
			matrix.setRotate(0);
		}
		bitmap = Bitmap.createBitmap(createBitmap, 0, 0, createBitmap.getWidth(), createBitmap.getHeight(), matrix, true);
		// Keeps the recorded original height and width in the same orientation as the displayed
		// bitmap. If the bitmap is portrait but the recorded sides are landscape, or the reverse,
		// they are swapped.
		if(bitmap.getHeight() > bitmap.getWidth())
		{
			if( originImageInfo.getOriginHeight() <= originImageInfo.getOriginWidht()){
				commuteWH();
			}
		}
		else
		{
			if(originImageInfo.getOriginHeight() > originImageInfo.getOriginWidht()){
				commuteWH();
			}
		}

		// Fits by width when the bitmap is relatively taller than the frame, otherwise by height.
		// Example: an original 3000 wide and 4000 tall with a 954x1272 box gives a scale of
		// 954/3000 = 0.318 and a height of 1272. A 4000x1000 original gives 1000/1272 ≈ 0.786 and
		// a width of about 5088. The target size comes from the original dimensions, so
		// subsampling does not change it.
		if((float)bitmap.getHeight()/(float)bitmap.getWidth() >= (float)clipInfo.getPhotoFrameHeight()/(float)clipInfo.getPhotoFrameWidth()) {
			Flag = true;
			float lideScale = (float)clipInfo.getZoomWidth()/(float) clipInfo.getOriginImageWidth();
			originImageInfo.setZoomScale(lideScale);
			return  Bitmap.createScaledBitmap(bitmap, clipInfo.getZoomWidth(), (int) (clipInfo.getOriginImageHeight() * lideScale), true);
		}else {
			Flag = false;
			float lideScale = (float)clipInfo.getOriginImageHeight()/(float) clipInfo.getZoomHeight();
			originImageInfo.setZoomScale(lideScale);
			return   Bitmap.createScaledBitmap(bitmap, (int) (clipInfo.getOriginImageWidth()/lideScale), clipInfo.getZoomHeight(),true);
		}
	}
	/**
	 * Swaps width and height arithmetically. With w=3000 and h=4000: w becomes 7000, h becomes
	 * 3000, then w becomes 4000. The result is mirrored into originImageInfo.
	 */
	private void commuteWH(){
		clipInfo.setOriginImageWidth(clipInfo.getOriginImageHeight() + clipInfo.getOriginImageWidth());
		clipInfo.setOriginImageHeight(clipInfo.getOriginImageWidth() - clipInfo.getOriginImageHeight());
		clipInfo.setOriginImageWidth(clipInfo.getOriginImageWidth() - clipInfo.getOriginImageHeight());
		originImageInfo.setOriginHeight(clipInfo.getOriginImageHeight());
		originImageInfo.setOriginWidht(clipInfo.getOriginImageWidth());
	}
	/**
	 * 对外公布设置边距的方法
	 * 
	 * @param mHorizontalPadding
	 */
	public void setHorizontalPadding(int mHorizontalPadding)
	{
		// Both children only store the new padding; neither is invalidated here.
		this.mHorizontalPadding = DpToPx.convertDipOrPx(getContext(), mHorizontalPadding);
		mZoomImageView.setHorizontalPadding(this.mHorizontalPadding);
		mClipImageView.setHorizontalPadding(this.mHorizontalPadding, mBorderWidth);
	}

	/**
	 * 回调
	 * 
	 */
	public interface OnClipListener
	{
		void onClip(HClipZoomImageView.ImageInfo imageInfo);
	}

	/**
	 * 图片加载结束的回调（show() 之后）
	 */
	public interface ImageLoadListener
	{
		void imageLoadEnd();
	}

	/**
	 * 设置回调接口
	 * 
	 * @param onClipListener
	 */
	public void setOnClipListener(OnClipListener onClipListener)
	{
		this.onClipListener = onClipListener;
	}

	private ClipHandler clipHandler;
	public static int CLIP_IMAGE_HEIGHT = 3000;

	/**
	 * 裁剪，保存后通过回调返回结果
	 * 
	 */
	public void clipAsync()
	{
		final HClipZoomImageView.ImageInfo imageInfo = mZoomImageView.clip();
		imageInfo.setZoomImageWidth(originImageInfo.getZoomWidht());
		imageInfo.setZoomImageHeight(originImageInfo.getZoomHeight());
		imageInfo.setOriginImageWidth(originImageInfo.getOriginWidht());
		imageInfo.setOriginImageHeight(originImageInfo.getOriginHeight());
		imageInfo.setOriginPath(originImageInfo.getPath());
		// Ratio of original pixels to crop-bitmap pixels. Unrotated, it uses the shorter original
		// side over the crop width, e.g. 3000/954 ≈ 3.14; rotated, it uses the original height
		// over the crop height.
		if(!isRotate){
			if(originImageInfo.getOriginWidht() > originImageInfo.getOriginHeight()){
				imageInfo.getOutImageInfo().setOriginToZoomScale((float)originImageInfo.getOriginHeight()/(float)imageInfo.getOutImageInfo().getBitmap().getWidth());
			}else{
				imageInfo.getOutImageInfo().setOriginToZoomScale((float)originImageInfo.getOriginWidht()/(float)imageInfo.getOutImageInfo().getBitmap().getWidth());
			}
		}else{

			imageInfo.getOutImageInfo().setOriginToZoomScale((float)originImageInfo.getOriginHeight()/(float)imageInfo.getOutImageInfo().getBitmap().getHeight());
		}
		// translate must run first, because coordConversion reads the out rectangle that translate
		// writes.
		translate(imageInfo);
		coordConversion(imageInfo);
		Log.e(HClipImageLayout.class.getName(), imageInfo.getOutImageInfo().toString());
		if (onClipListener != null)
		{
			if (saveImplement != null)
			{
				// Created on the calling thread, so its Looper delivers onClip back on that thread
				// while the save runs on the worker.
				clipHandler = new ClipHandler();
				new Thread()
				{
					@Override
					public void run() {
						try {
							String filePath = saveImplement.save(imageInfo.getOutImageInfo().getBitmap(), photoName, getContext());
							imageInfo.getOutImageInfo().setCachePath(filePath);
						} catch (IOException e) {
							e.printStackTrace();
							// On a save failure, no message is sent, so the listener is never
							// called.
							clipHandler.obtainMessage().obj = null;
							return;
						}
						Message message = clipHandler.obtainMessage();
						message.obj = imageInfo;
						clipHandler.sendMessage(message);
					}
				}.start();
			}
			else if (onClipListener != null)
			{
				// Without a SaveImplement, the listener is called synchronously and no cache path
				// is set.
				try{
					onClipListener.onClip(imageInfo);
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Synchronous form of clipAsync without saving; its scale always uses the shorter original
	 * side, whatever isRotate is.
	 */
	public HClipZoomImageView.ImageInfo clip()
	{
		HClipZoomImageView.ImageInfo imageInfo = mZoomImageView.clip();
		imageInfo.setZoomImageWidth(originImageInfo.getZoomWidht());
		imageInfo.setZoomImageHeight(originImageInfo.getZoomHeight());
		imageInfo.setOriginImageWidth(originImageInfo.getOriginWidht());
		imageInfo.setOriginImageHeight(originImageInfo.getOriginHeight());
		imageInfo.setOriginPath(originImageInfo.getPath());
		if(originImageInfo.getOriginWidht() > originImageInfo.getOriginHeight()){
			imageInfo.getOutImageInfo().setOriginToZoomScale((float)originImageInfo.getOriginHeight()/(float)imageInfo.getOutImageInfo().getBitmap().getWidth());
		}else{
			imageInfo.getOutImageInfo().setOriginToZoomScale((float)originImageInfo.getOriginWidht()/(float)imageInfo.getOutImageInfo().getBitmap().getWidth());
		}
		translate(imageInfo);
		coordConversion(imageInfo);
		return imageInfo;
	}
	/**
	 * Maps the out rectangle, sized in original pixels, through TranslateCoordinate. Translate
	 * with 90 is used when the preview was turned, and EXIFTranslate with 0 otherwise; exceptions
	 * are only printed.
	 */
	private void coordConversion(HClipZoomImageView.ImageInfo imageInfo){
		TranslateCoordinate.TranslateDate translateDate = new TranslateCoordinate.TranslateDate();
		translateDate.setiX(imageInfo.getOutImageInfo().getOutX());
		translateDate.setiY(imageInfo.getOutImageInfo().getOutY());
		translateDate.setiH(imageInfo.getOutImageInfo().getOutheight());
		translateDate.setiW(imageInfo.getOutImageInfo().getOutWidth());
		translateDate.setInputOriginH(originImageInfo.getOriginHeight());
		translateDate.setInputOriginW(originImageInfo.getOriginWidht());
		TranslateCoordinate.TranslateResult translateResult = null;
		if(isRotate){

			try {
				translateResult = TranslateCoordinate.Translate(translateDate, 90);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try {
				translateResult =  TranslateCoordinate.EXIFTranslate(translateDate, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}//End else
		imageInfo.getOutImageInfo().setOutX(translateResult.getnX());
		imageInfo.getOutImageInfo().setOutY(translateResult.getnY());
		imageInfo.getOutImageInfo().setOutWidth(translateResult.getnW());
		imageInfo.getOutImageInfo().setOutheight(translateResult.getnH());

	}

	/**
	 * Ignores messages without a payload or when no listener is set, and prints listener
	 * exceptions instead of rethrowing them.
	 */
	class ClipHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.obj != null && onClipListener != null)
				try{
					onClipListener.onClip((HClipZoomImageView.ImageInfo)msg.obj);
				}catch ( Exception e){
					e.printStackTrace();
				}
		}
	}

	/**
	 * Converts crop offsets and size from preview pixels to original pixels. With Flag true and a
	 * scale of 0.318, oriX 100 becomes 314; with Flag false and a scale of 0.786, it becomes 78.
	 */
	public HClipZoomImageView.ImageInfo translate(HClipZoomImageView.ImageInfo imageInfo){
		if(Flag) {
			imageInfo.getOutImageInfo().setOutX((int) (imageInfo.getOutImageInfo().getOriX() / originImageInfo.getZoomScale()));
			imageInfo.getOutImageInfo().setOutY((int) (imageInfo.getOutImageInfo().getOriY() / originImageInfo.getZoomScale()));
			imageInfo.getOutImageInfo().setOutWidth((int) (imageInfo.getOutImageInfo().getBitmap().getWidth() / originImageInfo.getZoomScale()));
			imageInfo.getOutImageInfo().setOutheight((int) (imageInfo.getOutImageInfo().getBitmap().getHeight() / originImageInfo.getZoomScale()));
		}else{
			imageInfo.getOutImageInfo().setOutX((int) (imageInfo.getOutImageInfo().getOriX() * originImageInfo.getZoomScale()));
			imageInfo.getOutImageInfo().setOutY((int) (imageInfo.getOutImageInfo().getOriY() * originImageInfo.getZoomScale()));
			imageInfo.getOutImageInfo().setOutWidth((int) (imageInfo.getOutImageInfo().getBitmap().getWidth() * originImageInfo.getZoomScale()));
			imageInfo.getOutImageInfo().setOutheight((int) (imageInfo.getOutImageInfo().getBitmap().getHeight() * originImageInfo.getZoomScale()));
		}
		return imageInfo;
	}

	/**
	 * Toggles the extra 90° turn and reloads from disk through show(), which may swap the recorded
	 * sides again; the zoom view's once flag is set beforehand.
	 */
	public void setImageRotate(){
		mZoomImageView.once = true;
		isRotate = !isRotate;
		show();
	}

	/**
	 * Reports the size read by the last loadImage bounds decode, which is 0x0 before show() has
	 * run.
	 */
	public ImageOrignalSize getImageOrignalSize(){
		ImageOrignalSize size = new ImageOrignalSize();
		size.setImageHeight(imageHeight);
		size.setImagewidth(imageWidth);
		return size;
	}
	/**
	 * 图片的大小
	 */
	public static class ImageOrignalSize{
		public int getImageHeight() {
			return imageHeight;
		}
		public void setImageHeight(int imageHeight) {
			this.imageHeight = imageHeight;
		}
		public int getImagewidth() {
			return imagewidth;
		}
		public void setImagewidth(int imagewidth) {
			this.imagewidth = imagewidth;
		}
		private int imageHeight;
		private int imagewidth;

	}

}
