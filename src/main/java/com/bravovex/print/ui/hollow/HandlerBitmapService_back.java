/*
 * Renders a client's upper line, lower line and date text into two images saved under SAVE_PATH,
 * then replies with their paths. A client binds and gets the Messenger built on mHandler; each
 * incoming message sets the reply target and the three strings, and START_HANDLER_TEXT runs
 * preParmas, mesureText, drawBitmp and drawFullBitmap in that fixed order. Each step uses fields
 * the previous one set: paints, then baselines and spacing, then front_bitmap. The two text lines
 * are punched as transparent cut-outs into a white 2930x1640 canvas with a black date. That canvas
 * is saved, scaled down and placed at the top of a white square, which is saved too.
 */
package com.bravovex.print.ui.hollow;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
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
import com.bravovex.print.util.LogUtil;
import com.bravovex.print.util.SizeUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 处理文艺冒险卡照片上要添加文字的service
 * 
 */
public class HandlerBitmapService_back extends Service {
	private static final String TAG = "HandlerBitmapService";

	public static final String CUT_WS = "cut_ws";
	public static final String CUT_HS = "cut_hs";

	public static final int START_HANDLER_BITMAP = 100;
	public static final int START_HANDLER_TEXT = 101;

	public static final int MSG_SET_VALUE = 3;
	public static final int MSG_HANDLER_FAIL = 100;
	public static final int MSG_HANDLER_SUCCESS = 101;
	public static final int MSG_RESTART = 102;
	public static final String BITMAP_PAHT = "image_path";
	public static final String ROTATE_ANGLE = "rotate_angle";
	public static final String START_X_SCALE = "start_x_scale";
	public static final String START_Y_SCALE = "start_y_scale";
	public static final String IS_SCALE_X = "is_scale_x";
	private final String SAVE_PATH = MyApp.TEMP_IMAGE_CACHE;

	private String textups;
	private String textdowns;
	private String textdates;
	private Messenger clientMessenger;

	/**
	 * Reply reused by sendMsg; it is replaced on every incoming message and its what is
	 * overwritten before sending.
	 */
	private Message message;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message, whatever its what code, replaces the reply message, the reply target
			// and all three strings before the switch.
			message = Message.obtain(null, MSG_SET_VALUE);
			clientMessenger = msg.replyTo;
			textups = msg.getData().getString("textup_string");
			textdowns = msg.getData().getString("textdown_string");
			textdates = msg.getData().getString("textdate_string");
			switch (msg.what) {

			case START_HANDLER_TEXT:
				startHandlerText();
				break;

			default:
				break;
			}
		}
	};

	private Messenger serviceMessenger = new Messenger(mHandler);
	/**
	 * Set by saveFinalImage when a save throws and reset at the start of each run; sendMsg reads
	 * it to choose between MSG_HANDLER_FAIL and MSG_HANDLER_SUCCESS.
	 */
	private boolean isInterrupt = false;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return serviceMessenger.getBinder();
	}

	@Override
	public void onDestroy() {
		LogUtil.gx(TAG, "onDestroy");
		clientMessenger = null;
		super.onDestroy();
	}

	/** 处理完成，发消息给客户端 */
	private void sendMsg() {
		try {
			if (isInterrupt) {
				message.what = MSG_HANDLER_FAIL;
			} else {
				message.what = MSG_HANDLER_SUCCESS;
				Bundle mBundle = new Bundle();
				// Both paths share the name_pre prefix from the same run.
				mBundle.putString("path_bitmap_uppic", SAVE_PATH + name_uppic);
				mBundle.putString("path_bitmap_front", SAVE_PATH + name_front);
				message.setData(mBundle);
			}
			clientMessenger.send(message);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/** 保存生成的图片，失败时通知客户端 */
	private void saveFinalImage(boolean isjpg, Bitmap bitmap, String name) {
		FileOutputStream outputstream = null;
		try {
			// Creates the directory on first use so the FileOutputStream below can open the file.
			File orginal = new File(SAVE_PATH);
			if (!orginal.exists()) {
				orginal.mkdirs();
			}
			File file = new File(SAVE_PATH + name);
			LogUtil.gx(TAG, "filepath:" + SAVE_PATH + name);
			outputstream = new FileOutputStream(file);
			// Both callers pass false, so output is PNG, which keeps the alpha channel that the
			// cut-out text relies on.
			if (isjpg) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputstream);
			} else {
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputstream);
			}
			outputstream.flush();
			outputstream.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Guard so a failure is reported once per run even when both saves throw.
			if (!isInterrupt) {
				isInterrupt = true;
				sendMsg();
			}
		} finally {
			// Closes the stream when compress or flush threw before the close in the try block.
			if (outputstream != null) {
				try {
					outputstream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void startHandlerText() {
		isInterrupt = false;
		preParmas();
		mesureText();
		drawBitmp();
		drawFullBitmap();
		// On failure the client was already notified from saveFinalImage, so only success is sent
		// here.
		if (!isInterrupt) {
			sendMsg();
		}
	}

	private Paint paintup;
	private Paint paintdown;
	private Paint paintdate;
	private long name_pre;
	private String name_uppic;
	private String name_front;
	private void preParmas() {
		paintup = new Paint();
		paintup.setDither(true);
		paintup.setAntiAlias(true);
		paintup.setTypeface(MyApp.Instance().tf_travel_text);
		paintup.setColor(getResources().getColor(R.color.transparence));
		// CLEAR makes drawn glyphs erase pixels to transparent instead of painting colour, which
		// is how the text becomes holes in the white canvas.
		paintup.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		paintdown = new Paint();
		paintdown.setDither(true);
		paintdown.setAntiAlias(true);
		paintdown.setTypeface(MyApp.Instance().tf_travel_text);
		paintdown.setColor(getResources().getColor(R.color.transparence));
		paintdown.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		paintdate = new Paint();
		// The date is the only paint without an xfermode, so it prints normally in black.
		paintdate.setTextSize(SizeUtil.sp2px(10) * scale);
		paintdate.setTypeface(MyApp.Instance().tf_travel_date);
		paintdate.setColor(getResources().getColor(R.color.black));
		
		// Both output names share one millisecond timestamp.
		name_pre=System.currentTimeMillis();
		name_uppic=name_pre+"_uppic_bitmap.jpg";
		name_front=name_pre+"_frong_bitmap.jpg";
	}

	public int textupleft, textdownleft, textuptop, textdowntop;
	public int textupspace, textdownspace;
	public int textdateleft, textdatetop;
	private boolean isupcenter, isdowncenter;
	private Bitmap front_bitmap;
	/**
	 * Working canvas size in pixels; scale converts layout units to this size.
	 */
	private int w_front = 2930;
	private int h_front = 1640;

	private static float scale = 5.0517f;
	private static final int TEXT_SIZE_DATE = 120;
	/**
	 * With scale 5.0517 the casts truncate: h_date is 191, the margin is 121, and h_four_text
	 * through h_seven_text are 555, 464, 383 and 323.
	 */
	private int h_date = (int) (38 * scale);
	private int xuxiankan_margin = (int) (24 * scale);
	private static final int TEXT_SIZE_FOUR = 684;
	public static int h_four_text = (int) (110 * scale);
	private static final int TEXT_SIZE_FIVE = 558;
	public static int h_five_text = (int) (92 * scale);
	private static final int TEXT_SIZE_SIX = 474;
	public static int h_six_text = (int) (76 * scale);
	private static final int TEXT_SIZE_SEVEN = 402;
	public static int h_seven_text = (int) (64 * scale);
	public static int h_frist_text;
	public static int h_secoud_text;
    public static int text_space = (int) (24*scale);

	int w_uppic = SizeUtil.dp2px(290);
	int h_uppic = SizeUtil.dp2px(290);

	/** 处理文字 */
	private void mesureText() {
		// The date is skipped when empty or when it still equals the placeholder resource string.
		if (!TextUtils.isEmpty(textdates)
				&& !textdates.equals(getResources().getString(R.string.hollow_text_date))) {
			int lenght = textdates.length();
			int textwidth = 0;
			for (int i = 0; i < lenght; i++) {
				// Widths are summed per character to match how justified lines are later drawn one
				// character at a time.
				textwidth += paintdate.measureText(textdates.substring(i, i + 1));
			}
			// Right-aligns the date so it ends one margin (121) from the right edge.
			textdateleft = w_front - xuxiankan_margin - textwidth;
			Paint.FontMetricsInt fontMetrics = paintdate.getFontMetricsInt();
			// The baseline centres the date's font height inside the bottom band of height h_date.
			textdatetop = h_front - ((h_date - (fontMetrics.bottom - fontMetrics.top)) / 2 + fontMetrics.bottom);
		}

		int lenght = textdowns.length();
		// Lengths 1-3 are centred, 4-7 are justified; any other length keeps the paint's default
		// size and the previous centring flag.
		switch (lenght) {
		case 1:
		case 2:
		case 3:
			isdowncenter = true;
			paintdown.setTextSize(scale * 126.0f);
			h_secoud_text = h_four_text;
			break;
		case 4:
			isdowncenter = false;
			paintdown.setTextSize(scale * 126.0f);
			h_secoud_text = h_four_text;
			break;
		case 5:
			isdowncenter = false;
			paintdown.setTextSize(104.0f * scale);
			h_secoud_text = h_five_text;
			break;
		case 6:
			isdowncenter = false;
			paintdown.setTextSize(scale * 86.0f);
			h_secoud_text = h_six_text;
			break;
		case 7:
			isdowncenter = false;
			paintdown.setTextSize((getResources().getDimension(R.dimen.text_size_seven)) * scale);
			h_secoud_text = h_seven_text;
			break;

		default:
			break;
		}

		int textwidth = 0;
		for (int i = 0; i < lenght; i++) {
			textwidth += paintdown.measureText(textdowns.substring(i, i + 1));
		}
		// Baseline for the lower line: 1640 - 191 - 121 = 1328.
		textdowntop = h_front - h_date - text_space;
 
		if (isdowncenter) {
			textdownleft = (w_front - textwidth) / 2;
		} else {
			// Justified lines spread the leftover width between characters; a width of 2000 over 4
			// characters gives (2930 - 242 - 2000) / 3 = 229 pixels between each.
			textdownspace = (w_front - 2 * xuxiankan_margin - textwidth) / (lenght - 1);
		}

		lenght = textups.length();
		switch (lenght) {
		case 1:
		case 2:
		case 3:
			isupcenter = true;
			paintup.setTextSize((getResources().getDimension(R.dimen.text_size_four)) * scale);
			h_frist_text = h_four_text;
			break;
		case 4:
			isupcenter = false;
			paintup.setTextSize((getResources().getDimension(R.dimen.text_size_four)) * scale);
			h_frist_text = h_four_text;
			break;
		case 5:
			isupcenter = false;
			paintup.setTextSize((getResources().getDimension(R.dimen.text_size_five)) * scale);
			h_frist_text = h_five_text;
			break;
		case 6:
			isupcenter = false;
			paintup.setTextSize((getResources().getDimension(R.dimen.text_size_six)) * scale);
			h_frist_text = h_six_text;
			break;
		case 7:
			isupcenter = false;
			paintup.setTextSize((getResources().getDimension(R.dimen.text_size_seven)) * scale);
			h_frist_text = h_seven_text;
			break;

		default:
			break;
		}
		Paint.FontMetrics fm = paintup.getFontMetrics();
		// Only logged; layout below uses h_secoud_text and text_space instead.
		int h = (int) (Math.ceil(fm.descent - fm.top) + 2);
		LogUtil.gx(TAG, "第一行文字高度：" + h);
		textwidth = 0;
		for (int i = 0; i < lenght; i++) {
			textwidth += paintup.measureText(textups.substring(i, i + 1));
		}
		// The upper baseline sits one lower-line height and two gaps above the date band; with a
		// 4-character lower line that is 1640 - 191 - 242 - 555 = 652.
		textuptop = h_front - h_date - 2*text_space - h_secoud_text;
		
		if (isupcenter) {
			textupleft = (w_front - textwidth) / 2;
		} else {
			textupspace = (w_front - 2 * xuxiankan_margin - textwidth) / (lenght - 1);
		}
	}

	/** 画两行字的位图 */
	private void drawBitmp() {
		// ARGB_4444 has an alpha channel, so the CLEAR-drawn text stays transparent.
		Bitmap mBitmap = Bitmap.createBitmap(w_front, h_front, Bitmap.Config.ARGB_4444);
		Canvas mCanvas = new Canvas(mBitmap);
		mCanvas.drawColor(getResources().getColor(R.color.white));
		// 画日期
		if (!TextUtils.isEmpty(textdates)
				&& !textdates.equals(getResources().getString(R.string.hollow_text_date))) {
			mCanvas.drawText(textdates, textdateleft, textdatetop, paintdate);
		}

		if (!TextUtils.isEmpty(textups)) {
			// Restores the CLEAR mode if the paint has none, so the upper line is always drawn as
			// a cut-out.
			if (paintup.getXfermode() == null) {
				paintup.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			}
			if (isupcenter) {
				mCanvas.drawText(textups, textupleft, textuptop, paintup);
			} else {
				// Justified drawing starts at the left margin and advances by each character's
				// width plus textupspace.
				int left = xuxiankan_margin;
				int size = textups.length();
				for (int i = 0; i < size; i++) {
					String upstring = textups.substring(i, i + 1);
					mCanvas.drawText(upstring, left, textuptop, paintup);
					left = (int) (left + paintup.measureText(upstring) + textupspace);
				}
			}
		}

		if (!TextUtils.isEmpty(textdowns)) {
			if (paintdown.getXfermode() == null) {
				paintdown.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			}
			// 画第二行
			if (isdowncenter) {
				mCanvas.drawText(textdowns, textdownleft, textdowntop, paintdown);
			} else {
				int left = xuxiankan_margin;
				int size = textdowns.length();
				for (int i = 0; i < size; i++) {
					String upstring = textdowns.substring(i, i + 1);
					mCanvas.drawText(upstring, left, textdowntop, paintdown);
					left = (int) (left + paintdown.measureText(upstring) + textdownspace);
				}

			}
		}
		LogUtil.gx(TAG, "三个位置" + textdatetop + "," + textdowntop + "," + textuptop);
		// 保存处理完文字的大图
		saveFinalImage(false, mBitmap, name_front);
		// 重画小图
		int h_temp = w_uppic * h_front / w_front;
		// h_temp keeps the 2930:1640 aspect ratio; multiplying before dividing avoids integer
		// truncation to zero, e.g. 870 * 1640 / 2930 = 486.
		front_bitmap = Bitmap.createScaledBitmap(mBitmap, w_uppic, h_temp, true);
		// The large bitmap is recycled only when scaling produced a different object, so the
		// bitmap kept in front_bitmap is never recycled.
		if (!front_bitmap.equals(mBitmap)) {
			mBitmap.recycle();
			System.gc();
		}

	}

	/** 拼凑文艺小图，先画前面处理好的图片，然后画白底 */
	private void drawFullBitmap() {
		// Square output canvas of w_uppic by h_uppic, both 290dp.
		Bitmap mBitmap = Bitmap.createBitmap(w_uppic, h_uppic, Bitmap.Config.ARGB_4444);
		Canvas mCanvas = new Canvas(mBitmap);
		// 先画前面处理好的图片
		mCanvas.drawBitmap(front_bitmap, 0, 0, null);
		// The scaled image height marks where the white strip starts; front_bitmap is recycled
		// next, so this method needs a fresh drawBitmp before each call.
		int y_temp = front_bitmap.getHeight();
		front_bitmap.recycle();
		System.gc();

		// 在画白图
		// The white strip fills the square below the scaled image, so its height is the width
		// minus the image height.
		Bitmap mBitmap1 = Bitmap.createBitmap(w_uppic, w_uppic - y_temp, Bitmap.Config.ARGB_4444);
		Canvas mCanvas1 = new Canvas(mBitmap1);
		mCanvas1.drawColor(getResources().getColor(R.color.white));
		// Draws the white strip just below the scaled image, e.g. with a width of 870 and an image
		// height of 486 the strip is 384 pixels high.
		mCanvas.drawBitmap(mBitmap1, 0, y_temp, null);
		mBitmap1.recycle();
		System.gc();
		// 保存文艺小图
		saveFinalImage(false, mBitmap, name_uppic);
		// The square is recycled only after saveFinalImage has written it.
		mBitmap.recycle();
		System.gc();
	}

}
