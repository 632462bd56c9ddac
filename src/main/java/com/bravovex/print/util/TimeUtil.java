/*
 * Converts epoch-millisecond values, Date objects and date strings into display text and back,
 * mostly with a SimpleDateFormat built per call in the device's default time zone. Relative labels
 * are picked by comparing an elapsed span against the millisecond constants below, while
 * calendar-day labels rely on isSameDate, isYesterday and isTheDayBeforeYesterday. A Handler on
 * the main looper runs delayed callbacks. The static startTime and dayIndex fields carry state
 * between calls: startCalculateTimeEnd must be called with 0 before its closing call, and
 * dateExecute resets dayIndex on its first iteration.
 */
package com.bravovex.print.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

	/**
	 * Callback run by delayExecute once the delay passes, on the main thread because mHandler uses
	 * the main looper.
	 */
	public interface DelayExecute {
		public void HandlerDelayExecute();
	}

	private static final String MONTH_FORMAT = "yyyy-MM";
	private static final String DAY_FORMAT = "yyyyMMdd";
	private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE_FORMAT = "yyyy-MM-dd";
	private static final String DATE_FORMAT_CN = "yyyy年MM月dd日";
	private static final String TIME_FORMAT_CN = "yyyy年MM月dd日 HH:mm:ss";

	/**
	 * Start mark shared by the paired startCalculateTimeEnd calls; only a call with 0 sets it.
	 */
	public static long startTime = 0;

	/**
	 * 86,400,000 ms; still fits in an int when multiplied by 9 in getGroupMemberOnlineTime
	 * (777,600,000).
	 */
	public static int DAY_TIME_SPAN = 24 * 60 * 60 * 1000;

	public static int HOUR_TIME_SPAN = 60 * 60 * 1000;

	public static int MINUTES_TIME_SPAN = 60 * 1000;

	/**
	 * 300,000 ms, so five minutes is the "just now" cut-off in getSpecificTime, GetTimeInfo and
	 * GetTimeInfo1.
	 */
	public static int MIN_TIME_SPAN = MINUTES_TIME_SPAN * 5;

	/**
	 * 30,000 ms, the shorter cut-off used only by GetTimeInfo2.
	 */
	public static int MIN_TIME_SPAN1 = MINUTES_TIME_SPAN / 2;

	public static int SECOND_TIME_SPAN = 1000;

	/**
	 * Bound to the main looper, so posted callbacks run on the UI thread whatever thread posts
	 * them.
	 */
	public static Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * @param time
	 *            the time when happened
	 * @return this time format"xx小时前" or "xx分钟前" or "xx天前" or year or month
	 *         day
	 */
	public static String getSpecificTime(long time) {
		// Bands are tested in order on the elapsed ms t1, e.g. t1 = 7,500,000 gives 7,500,000 /
		// 3,600,000 = 2 hours; a future time makes t1 negative and falls into the first band.
		String result = "";
		long t1 = System.currentTimeMillis() - time;
		if (t1 < MIN_TIME_SPAN) {
			result = "刚刚";
		} else if (t1 >= MIN_TIME_SPAN && t1 < HOUR_TIME_SPAN) {
			int min = (int) (t1 / MINUTES_TIME_SPAN);
			result = min + "分钟前";
		} else if (t1 >= HOUR_TIME_SPAN && t1 < DAY_TIME_SPAN) {
			int hour = (int) (t1 / HOUR_TIME_SPAN);
			result = hour + "小时前";
		} else if (t1 >= DAY_TIME_SPAN && t1 <= DAY_TIME_SPAN * 3) {
			// The day band includes exactly three days, so t1 from 86,400,000 up to 259,200,000
			// gives 1 to 3 days.
			int day = (int) (t1 / DAY_TIME_SPAN);
			result = day + "天前";
		} else if (t1 > DAY_TIME_SPAN * 3) {
			long currentTime = System.currentTimeMillis();
			// Years are compared as the leading four characters of the formatted text; the same
			// year drops the year, otherwise the full date is returned.
			return getYear(currentTime).equals(getYear(time)) ? getTime(time)
					: getOthertime(time);
		}
		return result;
	}

	/**
	 * 从一个Long转为一个String 11月30日
	 */
	public static String getTime(Long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		Date date = new Date(time);
		// The pattern's year plus its 年 mark take five characters, so substring(5) leaves MM月dd日.
		String substring = format.format(date).substring(5);
		return substring;
	}

	/**
	 * 从长时间截取年
	 */
	public static String getYear(Long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		Date date = new Date(time);
		// The first four characters are the yyyy field.
		String substring = format.format(date).substring(0, 4);
		return substring;
	}

	/**
	 * 非本年或者存在超过三天的情况下 2014年8月18日
	 */
	public static String getOthertime(Long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		Date date = new Date(time);
		String substring = format.format(date);
		return substring;
	}

	/**
	 * These format the count as an instant after the epoch, so only minute-of-hour and seconds
	 * show and whole hours drop out.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");

	private static SimpleDateFormat sdfSSS = new SimpleDateFormat("mm:ss:SSS");

	public static String formatTimeFromMillisecondCount(long timeStampSeconds) {
		return sdf.format(timeStampSeconds);
	}

	public static String formatTimeFromMillisecondsCount(long timeStampSeconds) {
		return sdfSSS.format(timeStampSeconds);
	}

	/** 在做测速函数中使用*/
	// ii==0 表示开始计算时间, 其他值表示结束计算时间
	public static void startCalculateTimeEnd(int ii,String keyy) {
		// Pass 0 to set the start mark; any other value logs the time since the last 0 call as
		// mm:ss:SSS under keyy.
		if (ii == 0) {
			startTime = System.currentTimeMillis();
			log.logOutProcessUseTime("start", keyy);
		} else {
			long end = System.currentTimeMillis();
			@SuppressWarnings("unused")
			long temp = (end - startTime) / 1000;
			log.logOutProcessUseTime(
					TimeUtil.formatTimeFromMillisecondsCount(end - startTime),
					keyy);
		}
	}

	/**
	 * stime is the delay in milliseconds handed to postDelayed.
	 */
	public static void delayExecute(final DelayExecute mDelayExecute, int stime) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mDelayExecute.HandlerDelayExecute();
			}
		}, stime);
	}

	public static void delayExecute(final Activity mContext,
			final DelayExecute mDelayExecute, int stime) {
		// The activity is checked both when posting and when the callback fires, so a callback is
		// dropped if the activity started finishing during the delay.
		if (mContext != null && !mContext.isFinishing()) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mContext != null && !mContext.isFinishing())
						mDelayExecute.HandlerDelayExecute();
				}
			}, stime);
		}
	}

	/**
	 * 根据输入的生日返回该人的现在的年龄
	 *
	 * @param birthDay
	 * @return
	 */
	public static int getAgeFromBirthday(String birthDay) {
		// A null birthday gives 0, and so does text that does not parse as yyyy-MM-dd.
		if (birthDay == null) {
			return 0;
		}

		int age = 0;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date birthdayDate = simpleDateFormat.parse(birthDay);
			Calendar today = Calendar.getInstance(Locale.CHINESE);// 总是按中国时间
			int yearNow = today.get(Calendar.YEAR);// 得到年
			Calendar birth = Calendar.getInstance(Locale.CHINESE);// 总是按中国时间
			birth.setTimeInMillis(birthdayDate.getTime());// 以出生时毫秒点作为起始点
			int yearBirth = birth.get(Calendar.YEAR);
			// Start from the difference in calendar years, then step back one if this year's
			// birthday is still ahead: born in December 20 years ago and checked in June gives 20,
			// then the anniversary lies in the future, so 19.
			age = yearNow - yearBirth;
			birth.add(Calendar.YEAR, age);// 相当于出生时间＋年龄＝现在时间
			if (birth.getTimeInMillis() > today.getTimeInMillis()) {
				age--;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return age;
	}

	public static String GetTime(Date data) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
		String strInfo = simpleDateFormat.format(data);
		return strInfo;
	}

	/**
	 * Today shows only HH:mm, even when timeInfo is false; yesterday and the day before get a
	 * label, older dates get yy-MM-dd, and timeInfo appends HH:mm to those. Null gives an empty
	 * string.
	 */
	public static String GetTimeInfo(Date time, boolean timeInfo) {
		String strInfo = "";
		if (time != null) {
			Date curDate = new Date();
			if (isSameDate(curDate, time))
				timeInfo = true;
			else if (isYesterday(curDate, time))
				strInfo = "昨天  ";
			else if (isTheDayBeforeYesterday(curDate, time))
				strInfo = "前天  ";
			else {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yy-MM-dd");
				strInfo = simpleDateFormat.format(time) + " ";
			}
			if (timeInfo) {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"HH:mm");
				strInfo = strInfo + simpleDateFormat.format(time);
			}

		}
		return strInfo;
	}

	public static String formatDateByYMDhms(long timeStamp) {
		// 声明保存日期的变量
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		// 定义最终返回的结果字符串
		Long times = new Long(timeStamp);
		// DateFormat.format(Object) accepts a Number and treats it as epoch milliseconds.
		String result = sdf.format(times);

		return result;
	}

	/**
	 * 是否是一个月之前
	 *
	 * @param time
	 * @return
	 */
	public static boolean isOneMonthAgo(Date time) {
		if (time != null) {
			// Whole days by integer division, so 30.9 days counts as 30 and gives false; at least
			// 31 whole days are needed.
			return ((System.currentTimeMillis() - time.getTime()) / DAY_TIME_SPAN) > 30;
		}
		return false;
	}

	/**
	 * Today and yesterday get labels with trailing spaces; any other day gets MM.dd with no time.
	 */
	public static String GetDateInfo(Date time) {
		String strInfo = "";
		if (time != null) {
			Date curDate = new Date();
			if (isSameDate(curDate, time))
				strInfo = "今天  ";
			else if (isYesterday(curDate, time))
				strInfo = "昨天  ";
			else {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"MM.dd");
				strInfo = simpleDateFormat.format(time);
			}
		}
		return strInfo;
	}

	// 根据聊天时间，计算气泡上面显示时间
	public static String GetTimeInfo(Date createTime) {
		String strInfo = "";
		// Only today's messages get a relative label (hours over one hour, minutes over five
		// minutes, otherwise just now); a time on any other day shows only HH:mm, with no date.
		if (createTime != null) {
			Date curDate = new Date();
			if (isSameDate(curDate, createTime)) {
				long datespan = curDate.getTime() - createTime.getTime();
				if (datespan > HOUR_TIME_SPAN) {
					// Integer division truncates, e.g. 7,260,000 ms gives 2 hours.
					strInfo = String.format("%1$d小时之前",
							datespan / HOUR_TIME_SPAN);
				} else if (datespan > MIN_TIME_SPAN) {
					strInfo = String.format("%1$d分钟之前",
							datespan / MINUTES_TIME_SPAN);
				} else if (datespan <= MIN_TIME_SPAN) {
					strInfo = "刚刚";
				} else {
					strInfo = String
							.format("%1$d秒之前", datespan / SECOND_TIME_SPAN);
				}

			} else {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"HH:mm");
				strInfo = strInfo + simpleDateFormat.format(createTime);
			}
		}
		return strInfo;
	}

	// 计算显示时间，超过2天时显示日期（MM.dd）
	public static String GetTimeInfo1(Date createTime) {
		String strInfo = "";
		if (createTime != null) {
			Date curDate = new Date();
			long datespan = curDate.getTime() - createTime.getTime();
			// Spans over 48 hours show MM.dd; below that the label is relative regardless of
			// calendar day, and a future time counts as just now.
			if (datespan > (2 * DAY_TIME_SPAN)) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd");
				strInfo = dateFormat.format(createTime);
			} else if (datespan > HOUR_TIME_SPAN) {
				strInfo = String.format("%1$d小时之前", datespan / HOUR_TIME_SPAN);
			} else if (datespan > MIN_TIME_SPAN) {
				strInfo = String.format("%1$d分钟之前", datespan / MINUTES_TIME_SPAN);
			} else if (datespan <= MIN_TIME_SPAN) {
				strInfo = "刚刚";
			} else {
				strInfo = String.format("%1$d秒之前", datespan / SECOND_TIME_SPAN);
			}
		}
		return strInfo;
	}

	// 根据聊天时间，计算气泡上面显示时间
	public static String GetTimeInfo2(Date createTime) {
		String strInfo = "";
		if (createTime != null) {
			Date curDate = new Date();

			// The span is measured from the value returned by
			// DiffTimeUtil.getSystemTimeAddDiffTimeSecond() rather than from curDate, and is
			// compared against millisecond constants.
			long datespan = DiffTimeUtil.getSystemTimeAddDiffTimeSecond()
					- createTime.getTime();
			if (datespan > (2 * DAY_TIME_SPAN)) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd");
				strInfo = dateFormat.format(createTime);
			} else if (datespan > HOUR_TIME_SPAN) {
				strInfo = String.format("%1$d小时之前", datespan / HOUR_TIME_SPAN);
			} else if (datespan > MIN_TIME_SPAN1) {
				if (datespan > (2 * MIN_TIME_SPAN1)) {
					strInfo = String.format("%1$d分钟之前", datespan
							/ MINUTES_TIME_SPAN);

				} else {
					strInfo = String
							.format("%1$d秒之前", datespan / SECOND_TIME_SPAN);
				}
			} else if (datespan <= MIN_TIME_SPAN1) {
				strInfo = "刚刚";
			} else {
				strInfo = String
						.format("%1$d秒之前", datespan / SECOND_TIME_SPAN);
			}
		}
		return strInfo;
	}

	/**
	 * 获取在线时间
	 * <p/>
	 * 9天以上 显示日期 小于9天显示 8天前等 小于1天显示时间
	 *
	 * @param time
	 * @return
	 */
	public static String getGroupMemberOnlineTime(Date time) {
		String result = "";
		if (time != null) {
			Date curDate = new Date();
			long spanTime = curDate.getTime() - time.getTime();
			// Each band is strictly greater than its day count, so a span of 2.5 days reads as 2
			// days; over nine days the text comes from getChatSayHiTime, which gives MM-dd for a
			// past day.
			if (spanTime > DAY_TIME_SPAN * 9) {
				result = getChatSayHiTime(time);
			} else if (spanTime > DAY_TIME_SPAN * 8) {
				result = "8天前";
			} else if (spanTime > DAY_TIME_SPAN * 7) {
				result = "7天前";
			} else if (spanTime > DAY_TIME_SPAN * 6) {
				result = "6天前";
			} else if (spanTime > DAY_TIME_SPAN * 5) {
				result = "5天前";
			} else if (spanTime > DAY_TIME_SPAN * 4) {
				result = "4天前";
			} else if (spanTime > DAY_TIME_SPAN * 3) {
				result = "3天前";
			} else if (spanTime > DAY_TIME_SPAN * 2) {
				result = "2天前";
			} else if (spanTime > DAY_TIME_SPAN * 1) {
				result = "1天前";
			} else if (spanTime < DAY_TIME_SPAN || spanTime == DAY_TIME_SPAN) {
				// Within one day a span that crossed midnight still reads as 1 day, while a time
				// on today's date shows HH:mm; a future time also lands here.
				if (isSameDate(time, curDate)) {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"HH:mm");
					result = simpleDateFormat.format(time);
				} else {
					result = "1天前";
				}
			}
		}

		return result;
	}

	public static Date GetDateFromString(String time) {
		Date dateTime;
		try {
			SimpleDateFormat format = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// Blank input and any parse failure both give null.
			if (StringUtils.isBlank(time))
				return null;
			dateTime = format.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
			dateTime = null;
		}
		return dateTime;
	}

	/**
	 * 48小时前
	 *
	 * @return
	 */
	public static Date get48HourBefore() {
		Calendar c = Calendar.getInstance();

		Date date = new Date();
		c.setTime(date);
		// Adding -48 to Calendar.HOUR moves back 48 hours from now.
		c.add(Calendar.HOUR, -48);
		Date d2 = c.getTime();

		return d2;
	}

	public static boolean isSameDate(Date date1, Date date2) {
		// A null second date counts as the same day; the comparison uses year, month and
		// day-of-month in the default time zone.
		if (date2 == null)
			return true;
		boolean isSameDate = false;
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		isSameDate = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
				&& cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
				&& cal1.get(Calendar.DAY_OF_MONTH) == cal2
				.get(Calendar.DAY_OF_MONTH);
		return isSameDate;
	}

	/**
	 * Same comparison for two epoch-millisecond values, with no null case.
	 */
	public static boolean isSameDate(long time1, long time2) {
		Date date1 = new Date(time1);
		Date date2 = new Date(time2);
		boolean isSameDate = false;

		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date1);
		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(date2);
		isSameDate = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
				&& cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
				&& cal1.get(Calendar.DAY_OF_MONTH) == cal2
				.get(Calendar.DAY_OF_MONTH);

		return isSameDate;
	}

	public static boolean isToday(Date targetDate) {
		return isSameDate(new Date(), targetDate);
	}

	public static boolean isToday(long time) {
		return isSameDate(new Date(), new Date(time));
	}

	/**
	 * The current date is moved back by calendar days before comparing, so on the 1st of a month
	 * the last day of the previous month counts as yesterday. isTheDayBeforeYesterday follows the
	 * same rule.
	 */
	public static boolean isYesterday(Date currentDate, Date targetDate) {
		boolean bIsYesterday = false;
		Calendar lastCalendar = Calendar.getInstance();
		lastCalendar.setTime(currentDate);
		Calendar nowCalendar = Calendar.getInstance();
		nowCalendar.setTime(targetDate);
		lastCalendar.add(Calendar.DAY_OF_MONTH, -1);
		bIsYesterday = (lastCalendar.get(Calendar.YEAR) == nowCalendar
				.get(Calendar.YEAR)
				&& lastCalendar.get(Calendar.MONTH) == nowCalendar
				.get(Calendar.MONTH) && lastCalendar
				.get(Calendar.DAY_OF_MONTH) == nowCalendar
				.get(Calendar.DAY_OF_MONTH));

		return bIsYesterday;
	}

	public static boolean isTheDayBeforeYesterday(Date currentDate,
			Date targetDate) {
		boolean IsTheDayBeforeYesterday = false;
		Calendar lastCalendar = Calendar.getInstance();
		lastCalendar.setTime(currentDate);
		Calendar nowCalendar = Calendar.getInstance();
		nowCalendar.setTime(targetDate);
		lastCalendar.add(Calendar.DAY_OF_MONTH, -2);
		IsTheDayBeforeYesterday = (lastCalendar.get(Calendar.YEAR) == nowCalendar
				.get(Calendar.YEAR)
				&& lastCalendar.get(Calendar.MONTH) == nowCalendar
				.get(Calendar.MONTH) && lastCalendar
				.get(Calendar.DAY_OF_MONTH) == nowCalendar
				.get(Calendar.DAY_OF_MONTH));

		return IsTheDayBeforeYesterday;
	}

	public static String getVisitTime(Date visitTime) {
		String visitTimeFormat = null;
		try {
			// Returns null when formatting throws.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			visitTimeFormat = sdf.format(visitTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return visitTimeFormat;
	}

	/**
	 * Today's date gives HH:mm, any other date gives MM-dd; null gives an empty string.
	 */
	public static String getChatSayHiTime(Date time) {
		String strInfo = "";
		if (time != null) {
			Date curDate = new Date();
			if (isSameDate(curDate, time)) {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"HH:mm");
				strInfo = simpleDateFormat.format(time);
			} else {
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"MM-dd");
				strInfo = simpleDateFormat.format(time);
			}
		}
		return strInfo;

	}

	public static String getDateText(Long time) {
		// The pattern ends with a space, so the text carries it.
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 ");
		String dateTime = sdf.format(time);
		return dateTime;
	}

	/**
	 * 为了去除前面的0
	 *
	 * @param time
	 * @return
	 */
	public static String getDateText1(Long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 ");
		String dateTime = sdf.format(time);
		// Only the month's leading zero is stripped, e.g. 08月05日 becomes 8月05日; the day keeps its
		// padding.
		if (dateTime.startsWith("0")) {
			dateTime = dateTime.substring(1, dateTime.length());
		}
		return dateTime;
	}

	public static String getTimeText(Long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String dateTime = sdf.format(time);
		return dateTime;
	}

	public static String getWeekTime(Long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// Changing the zone after setting the millis recomputes the fields, so the weekday is that
		// of UTC+8, not of the device zone.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the chain maps each to the
		// weekday character appended to 周.
		String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		if ("1".equals(mWay)) {
			mWay = "日";
		} else if ("2".equals(mWay)) {
			mWay = "一";
		} else if ("3".equals(mWay)) {
			mWay = "二";
		} else if ("4".equals(mWay)) {
			mWay = "三";
		} else if ("5".equals(mWay)) {
			mWay = "四";
		} else if ("6".equals(mWay)) {
			mWay = "五";
		} else if ("7".equals(mWay)) {
			mWay = "六";
		}
		return "周" + mWay;
	}

	/*
	 * 获得当前系统时间
	 */
	public static String getTodayDate() {
		Date dt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String temp_str = sdf.format(dt);
		return temp_str;
	}

	/**
	 * 以表示当前时间，并往后推30分钟
	 *
	 * @return
	 */
	public static String getTodayDateMin() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calendar = Calendar.getInstance();
		// Formatted to the minute after adding 30 minutes to now.
		calendar.add(Calendar.MINUTE, 30);
		String temp_str = sdf.format(calendar.getTime());
		return temp_str;
	}

	/**
	 * 当前时间（加上时间差），精确到毫秒
	 *
	 * @return
	 */
	public static String getTodayDateMinSSS() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		// The instant comes from DiffTimeUtil.getSystemTimeAddDiffTimeS() and is printed to the
		// millisecond.
		String temp_str = sdf.format(new Date(DiffTimeUtil
				.getSystemTimeAddDiffTimeS()));
		return temp_str;
	}

	/*
	 * 得到相应时间
	 */
	static int dayIndex = 0;

	/**
	 * Builds ALLDAY labels of the form MM月dd日 plus the weekday, starting today and stepping one
	 * day at a time; zero gives an empty array.
	 */
	public static String[] dateExecute(int ALLDAY) {
		String[] dateStr = new String[ALLDAY];
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		Calendar cal = Calendar.getInstance();
		for (int i = 0; i < ALLDAY; i++) {
			if (i == 0) {
				cal.add(Calendar.DAY_OF_YEAR, 0);
			} else {
				cal.add(Calendar.DAY_OF_YEAR, 1);
			}
			long date = cal.getTimeInMillis();
			// 用来记录每一天是星期几
			String week = null;
			// 第一天肯定是从今天开始的所以直接得出是星期几
			if (i == 0) {
				// Only the first day's weekday is looked up; later days follow from dayIndex % 7.
				// If today is Friday, dayIndex becomes 5, then 6 for Saturday, then 7 % 7 = 0 for
				// Sunday.
				week = getWeekTime(date);
				if ("周日".equals(week)) {
					dayIndex = 0;
				} else if ("周一".equals(week)) {
					dayIndex = 1;
				} else if ("周二".equals(week)) {
					dayIndex = 2;
				} else if ("周三".equals(week)) {
					dayIndex = 3;
				} else if ("周四".equals(week)) {
					dayIndex = 4;
				} else if ("周五".equals(week)) {
					dayIndex = 5;
				} else if ("周六".equals(week)) {
					dayIndex = 6;
				}
			} else {
				switch (dayIndex % (7)) {
					case 0:
						week = "周日";
						break;
					case 1:
						week = "周一";
						break;
					case 2:
						week = "周二";
						break;
					case 3:
						week = "周三";
						break;
					case 4:
						week = "周四";
						break;
					case 5:
						week = "周五";
						break;
					case 6:
						week = "周六";
						break;
				}
			}
			dayIndex++;
			// 去掉年份，只保留月日
			dateStr[i] = sdf.format(new Date(date)).substring(5) + " " + week;
		}
		return dateStr;
	}

	public static long getSelectDateTime(int year, int month, int day,
	                                     int hourOfDay, int minute) {
		long milliSecond;
		// 时间拼接 2014年12月12日 20:31
		try {
			// The pieces are joined into the yyyy年MM月dd日 HH:mm layout that stringToLong parses, so
			// month must be 1-based; single digits still parse because 年, 月, 日 and the colon
			// separate the fields.
			milliSecond = stringToLong(year + "年" + month + "月" + day + "日 "
					+ hourOfDay + ":" + minute);
		} catch (ParseException e) {
			e.printStackTrace();
			milliSecond = minute;
		}
		return milliSecond;
	}

	public static long stringToLong(String strTime) throws ParseException {
		// A string that does not match throws ParseException to the caller rather than returning
		// 0.
		Date d = stringToDate(strTime, "yyyy年MM月dd日 HH:mm");// 将字符串转为时间日期形式
		if (d == null) {
			return 0;
		} else {
			long l = dateToLong(d);// 将时间日期形式转为long形式
			return l;
		}
	}

	public static long stringToLongT(String strTime) throws ParseException {
		Date d = stringToDate(strTime, "yyyy-MM-dd HH:mm:ss");// 将字符串转为时间日期形式
		if (d == null) {
			return 0;
		} else {
			long l = dateToLong(d);// 将时间日期形式转为long形式
			return l;
		}
	}

	/*
	 * 从照片中得到拍摄的时间
	 */

	public static String getExifTime(String user_time) {
		SimpleDateFormat sdf = null;
		String re_time = null;
		sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
		Date d;
		try {
			// Parsing uses the default time zone, so the same EXIF text gives different seconds on
			// devices in different zones.
			d = sdf.parse(user_time);
			long l = d.getTime();
			String str = String.valueOf(l);
			// This converts the epoch millisecond value to whole seconds: 1,400,000,000,123 gives
			// "1400000000". It returns null when the text does not match the EXIF layout
			// "yyyy:MM:dd HH:mm:ss".
			re_time = String.valueOf(l / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return re_time;

	}

	/**
	 * 将字符串转为时间
	 *
	 * @param strTime
	 * @return
	 * @throws ParseException
	 */
	public static Date stringToDate(String strTime, String formatType)
			throws ParseException {
		// Builds a new formatter on every call; an invalid pattern throws
		// IllegalArgumentException.
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		return formatter.parse(strTime);
	}

	public static String dateToStrLong(java.util.Date dateDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		String dateString = formatter.format(dateDate);
		// When the year matches the current year, everything before the first 年 is cut off,
		// leaving MM月dd日 HH:mm:ss; other years keep the full text.
		return !ifySpanYear(dateString) ? dateString.split("年")[1] : dateString;
	}

	public static String turnDate(String timeDate) {
		// Same rule applied to caller text; text with no 年 normally differs from the year and
		// comes back unchanged.
		return !ifySpanYear(timeDate) ? timeDate.split("年")[1] : timeDate;
	}

	/**
	 * 判断年份是否与当前年份不同
	 */
	private static boolean ifySpanYear(String string) {
		// The part before the first 年 is compared with the current year taken from
		// getNowDateShort.
		String[] str = string.split("年");
		return !str[0].equals(getNowDateShort().split("年")[0]);
	}

	/**
	 * 取得当前系统时间
	 *
	 * @return String
	 */
	public static String getNowDateShort() {
		// Returns the full date and time down to seconds.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy年MM月dd日 HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间

		String str = formatter.format(curDate);
		return str;
	}

	/**
	 * 字符串转换成日期
	 *
	 * @param str
	 * @return date
	 */
	public static Date getFormatDate(String str, String format) {
		Date date = null;
		if (str != null) {
			try {
				// If the given pattern fails to parse or is invalid, yyyy-MM-dd is tried; null
				// input or two failures give null.
				SimpleDateFormat dtFormatdB = new SimpleDateFormat(format);
				date = dtFormatdB.parse(str);

			} catch (Exception e) {
				SimpleDateFormat dtFormatdB = new SimpleDateFormat("yyyy-MM-dd");
				try {
					// parse reads only a leading match, so text carrying a time after the date
					// still parses here.
					date = dtFormatdB.parse(str);
				} catch (Exception e2) {
				}
			}
		}
		return date;
	}

	public static long dateToLong(Date d) {
		return d.getTime();
	}

	public static String[] getLaGanTime(String timeString) {
		Date date = new Date(Long.parseLong(timeString));
		// Date.toString has the fixed layout EEE MMM dd HH:mm:ss zzz yyyy, so after splitting on
		// spaces index 1 is the month, 2 the day and 3 the time.
		String strBaseTime = date.toString();
		String[] str = strBaseTime.split(" ");
		String datea = str[1] + " " + str[2];
		String dateb = str[3].substring(0, 5);
		Log.d("TimeUtil", ":::::::" + timeString + "::::" + datea + "," + dateb);
		// The time (HH:mm, the first five characters of HH:mm:ss) comes first, then the month and
		// day.
		String[] s = new String[]{dateb, datea};
		return s;
	}

	public static String[] getAvrTime(String timeString) {
		Date date = new Date(Long.parseLong(timeString));
		String strBaseTime = date.toString();
		String[] str = strBaseTime.split(" ");
		Log.d("time========1", str[1]);
		Log.d("time========2", str[2]);
		// A leading zero is removed from the day before the fields are shifted left.
		if (str[2].startsWith("0")) {
			String s = str[2];
			s = s.substring(1);
			str[2] = s;
		}
		String datea = str[1] + "     " + str[2];
		// After the shift, index 0 holds the month and indexes 1 and 2 both hold the unpadded day,
		// while index 3 onward keep the time, zone and year.
		str[0] = str[1];
		str[1] = str[2];
		Log.d("time========3", str[2]);
		return str;
	}

	public static String getSceneDetailImageTime(String timeString) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		// Text that is not a number throws NumberFormatException from Long.parseLong.
		String date = sdf.format(new Date(Long.parseLong(timeString)));
		return date;
	}

	/**
	 * 根据时间戳获取时间
	 *
	 * @param timeString
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getSceneTime(Long timeString) {

		SimpleDateFormat sdf = new SimpleDateFormat("MM.dd yyyy");
		String date = sdf.format(new Date(timeString));
		return date;

	}

	/**
	 * 根据时间戳获yyyy-MM-dd
	 *
	 * @param timeString
	 * @return
	 */
	public static String getSceneTimeFormat(Long timeString) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date(timeString));
		return date;
	}

	public static String getSceneTimeMonth(Long timeString) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		String date = sdf.format(new Date(timeString));
		return date;
	}

	/**
	 * Returns local midnight of the given yyyy-MM-dd day in ms, or 0 when parsing fails.
	 */
	public static Long getDateTemp(String datestring) {
		Long times = (long) 0;
		try {
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			Date date1 = df.parse(datestring);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date1);
			times = cal.getTimeInMillis();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return times;

	}

	/**
	 * Counts whole months between the instant time1 and local midnight of the yyyy-MM-dd text
	 * time2, negative when time1 is later; a parse failure gives 0.
	 */
	public static int getMonth(Long time1, String time2) {
		long day = 0;
		boolean isfu = false;// 判断是不是负数
		Date dateStart, dateEnd;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			dateStart = new Date(time1);
			dateEnd = df.parse(time2);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}

		// The dates are swapped so the arithmetic always runs forwards, and isfu restores the sign
		// at the end.
		if (dateStart.after(dateEnd)) {
			Date dateMayBigger = dateStart;
			dateStart = dateEnd;
			dateEnd = dateMayBigger;
			isfu = true;
		}

		Calendar startCalendar = Calendar.getInstance();
		startCalendar.setTime(dateStart);
		Calendar endCalendar = Calendar.getInstance();
		endCalendar.setTime(dateEnd);
		Calendar temp = Calendar.getInstance();
		temp.setTime(dateEnd);
		// If the day after the end date is the 1st, the end date is the last day of its month.
		temp.add(Calendar.DATE, 1);
		int year = endCalendar.get(Calendar.YEAR)
				- startCalendar.get(Calendar.YEAR);
		int month = (endCalendar.get(Calendar.MONTH) - startCalendar
				.get(Calendar.MONTH));
		if ((startCalendar.get(Calendar.DATE) == 1)
				&& (temp.get(Calendar.DATE) == 1)) {

			// A range from the first day of one month to the last day of another counts both ends:
			// January 1 to March 31 gives 0 * 12 + 2 + 1 = 3.
			day = year * 12 + month + 1;

		} else if ((startCalendar.get(Calendar.DATE) != 1)
				&& (temp.get(Calendar.DATE) == 1)) {

			day = year * 12 + month;

		} else if ((startCalendar.get(Calendar.DATE) == 1)
				&& (temp.get(Calendar.DATE) != 1)) {

			day = year * 12 + month;

		} else {
			// With partial months at both ends the plain month difference is used, and a
			// difference of 0 stays 0, e.g. the 15th to the 20th of the same month.
			if (year * 12 + month - 1 < 0) {
			} else
				day = year * 12 + month;
		}
		if (isfu)
			day = -day;
		return (int) day;

	}
}
