/*
 * Builds two temp images for a client that binds through a Messenger. The first is a 2930x1750
 * white title card with both titles cut out as transparent holes and an optional date drawn in
 * black. The second is a square with a scaled copy of that card at the top and white below it. A
 * START_HANDLER_TEXT message carries the strings and a reply Messenger. startHandlerText then runs
 * preParmas, mesureText, drawBitmp and drawFullBitmap in that order, passing state through fields.
 * It answers with success and both file paths, or with failure. The square's side is fixed in
 * onCreate from the device memory class.
 */
package com.bravovex.print.ui.hollow;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.bravovex.print.R;
import com.bravovex.print.base.MyApp;
import com.bravovex.print.util.AppUtil;
import com.bravovex.print.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * @category 用于旅行图理解的生成
 */
public class HandlerBitmapService extends Service {

	private static final String TAG = "HandlerBitmapService";
	/**
	 * A reply is created for each text request and sent by sendMsg. Its what is overwritten with
	 * the success or failure code before sending.
	 */
	private Message message;
	private int bitmap_target_w, bitmap_target_h;
	public static final String CUT_WS = "cut_ws";
	public static final String CUT_HS = "cut_hs";
	public static final String ROTATE_ANGLE = "rotate_angle";// 旋转角度
	public static final String ROTATE_TEMP_JPG = "rotate_image_temp_jpg";
	public static final String ROTATE_TEMP_JPG2 = "rotate_image_temp_jpg2";
	public static final String BITMAP_PAHT = "image_path";
	/**
	 * Output directory, computed once when the class loads, from MyApp.mContext.
	 */
	public static String SAVE_PATH = AppUtil.getRootPath(MyApp.mContext)
			+ "temp_image/";// 临时文件存储路径
	public static final String START_Y_SCALE = "start_y_scale";
	public static final String START_X_SCALE = "start_x_scale";
	public static final String IS_SCALE_X = "is_scale_x";
	public static final int START_HANDLER_BITMAP = 100;// 处理图片
	public static final int MSG_HANDLER_FAIL = 100;// 处理图片错误消息识别码
	public static final int MSG_HANDLER_SUCCESS = 101;// 处理图片成功消息识别码
	public static final int MSG_RESTART = 102;// 通知重新执行
	public static final int START_HANDLER_TEXT = 101;// 处理图片合成文字
	public static final int START_ROTATE_IMAGE = 102;// 旋转图片
	public static final int START_ROTATE_IMAGE_TWO = 103;// 旋转第二张图片
	public static final int START_CREATE_FULL_BITMAP = 104;// 生成大图
	public static final int MSG_SET_VALUE = 3;
	private Bitmap rotate_bitmap;// 旋转之后的bitmap
	private static final int TEXT_SIZE_DATE = 110;// 日期固定110px
	private static final int TEXT_SIZE_FOUR = 630;// 标题四字号
	private int angle = 0;// 旋转角度，注：有正负
	private static final int TEXT_SIZE_FIVE = 510;// 标题五字号
	private static final int TEXT_SIZE_SIX = 440;// 标题六字号
	private static final int TEXT_SIZE_SEVEN = 370;// 标题七字号
	/**
	 * These are public static, so the heights are shared across instances. mesureText sets the
	 * first two from the per-size heights below, and text_space is the vertical gap used in
	 * baseline math.
	 */
	public static int h_frist_text = 0, h_secoud_text = 0;
	public static int h_four_text = 550, h_five_text = 460, h_six_text = 390,
			h_seven_text = 330;// 不同字号的高度
	public static int text_space = 150;// 标题两个的高度间隔
	int h_uppic, w_uppic;// 上大图的宽高
	private boolean isdowncenter, isupcenter;// 底部、顶部标题是否居中
	private Paint paintup, paintdown, paintdate;
	private String textups, textdowns, textdates;// 标题，包括上下
	public int textupleft, textdownleft, textdownspace, textupspace,
			textdatetop, textuptop, textdowntop, textdateleft;
	private Bitmap front_bitmap;
	private String path = "";// 路径，用于图片接收
	private boolean istemp = true;// 图片存储为临时文件
	/**
	 * Taken from replyTo of the request; sendMsg sends every answer through it.
	 */
	private Messenger clientMessenger;// From activity
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 接收到文字和标题数据，开始处理
			case START_HANDLER_TEXT:
				message = Message.obtain(null, MSG_SET_VALUE);
				clientMessenger = msg.replyTo;
				textups = msg.getData().getString("textup_string");
				textdowns = msg.getData().getString("textdown_string");
				textdates = msg.getData().getString("textdate_string");
				startHandlerText();
				break;
			default:
				break;
			}
		};
	};
	private Messenger serviceMessenger = new Messenger(mHandler);
	private int int_memory = 0;
	private boolean isInterrupt = false;// 是否中断
	private long name_pre;
	private String name_uppic, name_front;
	/**
	 * Size in pixels of the title card, which is saved unscaled. The margin keeps spread titles
	 * and the date away from the card edges.
	 */
	private int w_front = 2930, h_front = 1750;// 标题区 的宽，高
	private int h_date = 190;// 日期的上边距高度
	private int xuxiankan_margin = 136;// 虚线框边距

	@Override
	public void onCreate() {
		super.onCreate();
		ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// The memory class in megabytes picks the output side. 0 gives 480, under 40 gives 150,
		// under 100 uses MyApp.s_h capped at 1080, 100 to 250 caps it at 1920, and above 250
		// leaves it uncapped. For example, class 192 with MyApp.s_h of 2400 gives 1920.
		int_memory = mActivityManager.getMemoryClass();
		if (int_memory == 0) {// 安全
			w_uppic = 480;
			h_uppic = 480;
		} else if (int_memory < 40) {// 丢人
			w_uppic = 150;
			h_uppic = 150;
		} else if (int_memory < 100) {
			w_uppic = MyApp.s_h;
			h_uppic = MyApp.s_h;
			if (MyApp.s_h > 1080) {
				w_uppic = 1080;
				h_uppic = 1080;
			}
		}// 够用
		else if (int_memory > 250) {
			w_uppic = MyApp.s_h;
			h_uppic = MyApp.s_h;
		}// 好样的
		else {
			w_uppic = MyApp.s_h;
			h_uppic = MyApp.s_h;
			if (MyApp.s_h > 1920) {
				w_uppic = 1920;
				h_uppic = 1920;
			}
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return serviceMessenger.getBinder();
	}

	@Override
	public void onDestroy() {
		LogUtil.gx(TAG, "onDestroy");
		if (clientMessenger != null)
			clientMessenger = null;
		super.onDestroy();
		// Ends the whole process hosting this service; this runs after super.onDestroy so the
		// Service's own teardown happens first.
		android.os.Process.killProcess(android.os.Process.myPid());// 将所有的资源均回收掉
	}

	/**
	 * @category 生成照片的标记位
	 */
	private void sendMsg() {
		try {
			if (isInterrupt)
				message.what = MSG_HANDLER_FAIL;
			else {// 成功了，带着两张照片的路径返回
				// The paths come from names set by preParmas for this request, so sendMsg only
				// gives meaningful paths after preParmas has run.
				message.what = MSG_HANDLER_SUCCESS;
				Bundle mBundle = new Bundle();
				mBundle.putString("path_bitmap_uppic", SAVE_PATH + name_uppic);
				mBundle.putString("path_bitmap_front", SAVE_PATH + name_front);
				message.setData(mBundle);
			}
			clientMessenger.send(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @category 最终保存的临时文件，均为png格式
	 * @param isjpg
	 *            是否是jpg格式
	 * @param bitmap
	 *            bitmap图片
	 * @param name
	 *            文件名称
	 */
	private void saveFinalImage(boolean isjpg, Bitmap bitmap, String name) {
		try {
			File orginal = new File(SAVE_PATH);
			if (!orginal.exists())
				orginal.mkdirs();
			File file = new File(SAVE_PATH + name);
			LogUtil.gx(TAG, "filepath:" + SAVE_PATH + name);
			FileOutputStream outputstream = new FileOutputStream(file);
			try {
				// Writes PNG data whatever isjpg or the file name say, and PNG ignores the quality
				// value of 90.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputstream);
				outputstream.flush();
			} finally {
				outputstream.close();
			}
		} catch (Exception e) {// 保存失败
			e.printStackTrace();
			// The first save failure marks the request interrupted and sends the failure reply.
			// Later saves in the same request still run but send nothing more.
			if (!isInterrupt) {
				isInterrupt = true;
				sendMsg();
			}
		}
	}

	/**
	 * @category 生成文字图片
	 */
	private void startHandlerText() {
		// Cleared for each request so an earlier failure does not block this reply. Success is
		// sent only if no save failed on the way.
		isInterrupt = false;
		preParmas();// 预处理
		mesureText();// 测量文字信息
		drawBitmp();// 画照片
		drawFullBitmap();// 画大图
		if (!isInterrupt)
			sendMsg();
	}

	/**
	 * @category 进行预处理
	 */
	@SuppressWarnings("deprecation")
	private void preParmas() {
		paintup = new Paint();
		paintup.setDither(true);
		paintup.setAntiAlias(true);
		paintup.setTypeface(MyApp.Instance().tf_travel_text);
		paintup.setColor(this.getResources().getColor(R.color.transparence));
		// CLEAR makes title glyphs erase pixels to transparent instead of painting a colour, which
		// cuts the titles out of the white card as holes.
		paintup.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		paintup.setDither(true);
		paintup.setFilterBitmap(true);// 对bitmap进行滤波处理
		paintdown = new Paint();
		paintdown.setDither(true);
		paintdown.setAntiAlias(true);
		paintdown.setTypeface(MyApp.Instance().tf_travel_text);
		paintdown.setColor(this.getResources().getColor(R.color.transparence));
		paintdown.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		paintdown.setDither(true);
		paintdown.setFilterBitmap(true);// 对bitmap进行滤波处理
		paintdate = new Paint();
		paintdate.setDither(true);
		paintdate.setAntiAlias(true);
		paintdate.setTextSize(TEXT_SIZE_DATE);// 画笔大小不变
		paintdate.setTypeface(MyApp.Instance().tf_travel_date);
		paintdate.setColor(this.getResources().getColor(R.color.black));
		// One timestamp prefix ties together the two output names of a single request.
		name_pre = System.currentTimeMillis();
		name_uppic = name_pre + "_uppic_bitmap.jpg.temp";
		name_front = name_pre + "_frong_bitmap.jpg.temp";
	}

	/**
	 * @category 对字体大小等进行选择
	 */
	private void mesureText() {
		// The date is skipped when empty or still equal to the hollow_text_date string. In that
		// case textdatetop and textdateleft keep their earlier values.
		if (!TextUtils.isEmpty(textdates)
				&& !textdates.equals(this.getResources().getString(
						R.string.hollow_text_date))) {// 用户需要预留下日期空间的话
			int lenght = textdates.length();
			int textwidth = 0;
			for (int i = 0; i < lenght; i++)
				textwidth += paintdate.measureText(textdates
						.substring(i, i + 1));
			// The date is right-aligned so its right edge sits at the margin: left = 2930 - 136 -
			// summed glyph width.
			textdateleft = w_front - xuxiankan_margin - textwidth;
			Paint.FontMetricsInt fontMetrics = paintdate.getFontMetricsInt();
			// Baseline that centres the date's line height inside the bottom h_date band. If
			// bottom - top were 150 and bottom 30, the baseline is 1750 - (190 - 150) / 2 - 30 =
			// 1700.
			textdatetop = h_front
					- (h_date - (fontMetrics.bottom - fontMetrics.top)) / 2
					- fontMetrics.bottom;
		}
		// Titles must be non-null. Lengths 1 to 3 are centred, and 4 to 7 are spread across the
		// frame. Any other length keeps the previous size and centring flag.
		int lenght = textdowns.length();
		switch (lenght) {
		case 7:
			isdowncenter = false;
			paintdown.setTextSize(TEXT_SIZE_SEVEN);
			h_secoud_text = h_seven_text;
			break;
		case 1:
		case 2:
		case 3:
			isdowncenter = true;
			paintdown.setTextSize(TEXT_SIZE_FOUR);
			h_secoud_text = h_four_text;
			break;
		case 4:
			isdowncenter = false;
			paintdown.setTextSize(TEXT_SIZE_FOUR);
			h_secoud_text = h_four_text;
			break;
		case 5:
			isdowncenter = false;
			paintdown.setTextSize(TEXT_SIZE_FIVE);
			h_secoud_text = h_five_text;
			break;
		case 6:
			isdowncenter = false;
			paintdown.setTextSize(TEXT_SIZE_SIX);
			h_secoud_text = h_six_text;
			break;
		default:
			break;
		}
		int textwidth = 0;
		for (int i = 0; i < lenght; i++)
			textwidth += paintdown.measureText(textdowns.substring(i, i + 1));
		// The lower title's baseline sits text_space above the date band: 1750 - (190 + 150) =
		// 1410.
		textdowntop = h_front - (h_date + text_space);
		if (isdowncenter)
			textdownleft = (w_front - textwidth) / 2;
		else
			textdownspace = (w_front - 2 * xuxiankan_margin - textwidth)
					/ (lenght - 1);
		lenght = textups.length();
		switch (lenght) {
		case 7:
			isupcenter = false;
			paintup.setTextSize(TEXT_SIZE_SEVEN);
			h_frist_text = h_seven_text;
			break;
		case 1:
		case 2:
		case 3:
			isupcenter = true;
			paintup.setTextSize(TEXT_SIZE_FOUR);
			h_frist_text = h_four_text;
			break;
		case 4:
			isupcenter = false;
			paintup.setTextSize(TEXT_SIZE_FOUR);
			h_frist_text = h_four_text;
			break;
		case 5:
			isupcenter = false;
			paintup.setTextSize(TEXT_SIZE_FIVE);
			h_frist_text = h_five_text;
			break;
		case 6:
			isupcenter = false;
			paintup.setTextSize(TEXT_SIZE_SIX);
			h_frist_text = h_six_text;
			break;
		default:
			break;
		}
		textwidth = 0;
		for (int i = 0; i < lenght; i++)
			textwidth += paintup.measureText(textups.substring(i, i + 1));
		// The upper title sits another text_space plus the lower title's height higher. With a
		// 4-character lower title this is 1750 - (190 + 300 + 550) = 710, which is why the lower
		// title is measured first.
		textuptop = h_front - (h_date + 2 * text_space + h_secoud_text);
		if (isupcenter)
			textupleft = (w_front - textwidth) / 2;
		else
			textupspace = (w_front - 2 * xuxiankan_margin - textwidth)
					/ (lenght - 1);
	}

	/**
	 * @category 先生成日期和标题图片
	 */
	@SuppressWarnings("deprecation")
	private void drawBitmp() {
		Bitmap mBitmap = Bitmap.createBitmap(w_front, h_front,
				Bitmap.Config.ARGB_4444);
		Canvas mCanvas = new Canvas(mBitmap);
		mCanvas.drawColor(this.getResources().getColor(R.color.white));
		mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		if (!TextUtils.isEmpty(textdates)
				&& !textdates.equals(this.getResources().getString(
						R.string.hollow_text_date))) {// 绘制日期
			mCanvas.drawText(textdates, textdateleft, textdatetop, paintdate);
		}
		if (!TextUtils.isEmpty(textups)) {
			// Restores CLEAR if the Xfermode was removed, so the title keeps cutting holes rather
			// than painting.
			if (paintup.getXfermode() == null)
				paintup.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			if (isupcenter)
				mCanvas.drawText(textups, textupleft, textuptop, paintup);
			else {
				// Spread layout: each glyph is drawn at left, starting from the margin. left then
				// advances by that glyph's width plus the gap computed in mesureText.
				int left = xuxiankan_margin;
				int size = textups.length();
				String upstring;
				for (int i = 0; i < size; i++) {
					upstring = textups.substring(i, i + 1);
					mCanvas.drawText(upstring, left, textuptop, paintup);
					left = (int) (left + paintup.measureText(upstring) + textupspace);
				}
			}
		}
		if (!TextUtils.isEmpty(textdowns)) {
			if (paintdown.getXfermode() == null)
				paintdown.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			if (isdowncenter)
				mCanvas.drawText(textdowns, textdownleft, textdowntop,
						paintdown);
			else {
				// The same spread layout for the lower title, using its own gap.
				int left = xuxiankan_margin;
				int size = textdowns.length();
				String upstring;
				for (int i = 0; i < size; i++) {
					upstring = textdowns.substring(i, i + 1);
					mCanvas.drawText(upstring, left, textdowntop, paintdown);
					left = (int) (left + paintdown.measureText(upstring) + textdownspace);
				}
			}
		}
		LogUtil.gx(TAG, "三个位置" + textdatetop + "," + textdowntop + ","
				+ textuptop);
		// 存储到磁盘
		saveFinalImage(false, mBitmap, name_front);
		// Scales the card to the output width while keeping its aspect ratio. With w_uppic 1080,
		// h_temp = 1750 * 1080 / 2930 = 645 by integer division.
		int h_temp = (h_front * w_uppic) / w_front;
		front_bitmap = Bitmap.createScaledBitmap(mBitmap, w_uppic, h_temp,
				true);
		// createScaledBitmap may return the source itself; the original is recycled only when a
		// distinct copy was made.
		if (!front_bitmap.equals(mBitmap)) {
			mBitmap.recycle();
			System.gc();
		}
	}

	/**
	 * @category 生成大图
	 */
	@SuppressWarnings("deprecation")
	private void drawFullBitmap() {
		// 生成大图
		Bitmap mBitmap = Bitmap.createBitmap(w_uppic, h_uppic,
				Bitmap.Config.ARGB_4444);
		Canvas mCanvas = new Canvas(mBitmap);
		// The scaled card, holes included, is placed at the top of a fresh square. The card is
		// recycled right after, so this must follow drawBitmp and run once per card.
		mCanvas.drawBitmap(front_bitmap, 0, 0, null);
		int y_temp = front_bitmap.getHeight();
		front_bitmap.recycle();
		System.gc();
		// A white block fills the square below the card, with height w_uppic - y_temp, e.g. 1080 -
		// 645 = 435. It reaches the bottom because onCreate sets equal width and height.
		Bitmap mBitmap1 = Bitmap.createBitmap(w_uppic, w_uppic - (y_temp),
				Bitmap.Config.ARGB_4444);
		Canvas mCanvas1 = new Canvas(mBitmap1);
		mCanvas1.drawColor(this.getResources().getColor(R.color.white));
		mCanvas.drawBitmap(mBitmap1, 0, y_temp, null);
		mBitmap1.recycle();
		System.gc();
		// Saved under the uppic name and then freed; sendMsg reports this path together with the
		// front path.
		saveFinalImage(false, mBitmap, name_uppic);
		mBitmap.recycle();
		System.gc();
	}
}
