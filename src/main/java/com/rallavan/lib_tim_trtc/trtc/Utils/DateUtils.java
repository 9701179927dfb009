/*
 * Static helpers that format epoch milliseconds and date strings, build relative "time ago"
 * labels, trim seconds or the current year from strings, compare numeric timestamps and parse
 * numbers leniently. Each call creates its own SimpleDateFormat in the default locale and time
 * zone; getDate(String) uses English. Most parse failures are logged and the input string is
 * returned unchanged.
 */
package com.rallavan.lib_tim_trtc.trtc.Utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间的一些转换注意
 */
public class DateUtils {

	public static String getTimeStr(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	public static String getDateStr(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/**
	 * Maps null or empty input to "", otherwise returns the input.
	 */
	public static String getTimeStr(String s) {
		return TextUtils.isEmpty(s) ? "" : s;
	}

	/***
	 * 将时间转换为友好格式
	 */
	public static String getFormatTime(long time) {
		// Buckets by age. Under a minute gives the just-now label, and a future time also lands
		// here because the deviation is negative. Example: 150000 ms gives 2 minutes ago and
		// 7200000 ms gives 2 hours ago; division truncates.
		String timeStr;
		long curr = System.currentTimeMillis();
		long deviation = curr - time;

		final long second = 1000;
		final long minute = second * 60;
		final long hour = minute * 60;
		final long day = hour * 24;

		if (deviation < minute) {
			timeStr = "刚刚";
		} else if (deviation < hour) {
			timeStr = deviation / minute + "分钟前";
		} else if (deviation < day) {
			timeStr = deviation / hour + "小时前";
		} else {
			/** 超过一天显示月-日 时：分 **/
			boolean thisYear = isCurrentYear(time);
			if (thisYear) {
				SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
				timeStr = sdf.format(getDate(time));
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				timeStr = sdf.format(getDate(time));
			}

		}
		return timeStr;
	}

	public static String getDottedDateTimeStr(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		return sdf.format(getDate(time));
	}

	public static String getDateTimeStr(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(getDate(time));
	}

	public static String getDateTimeSecondsStr(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(getDate(time));
	}


	public static String getTimeOfDayStr(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		return sdf.format(getDate(time));
	}

	public static Date getDate(long time) {
		Date date = new Date();
		date.setTime(time);
		return date;
	}

	public static boolean isCurrentYear(long time) {
		Calendar c = Calendar.getInstance();
		// Cloned before setTimeInMillis, so cNow keeps the current year for the comparison.
		Calendar cNow = (Calendar) c.clone();
		c.setTimeInMillis(time);
		return (c.get(Calendar.YEAR) == cNow.get(Calendar.YEAR));
	}

	/**
	 * Tries three readings in turn: a millisecond number, then "yyyy-MM-dd HH:mm:ss", then
	 * "yyyy-MM-dd HH:mm". If all fail the input is returned unchanged, and null or empty input is
	 * returned at once.
	 */
	public static String getFormatTime(String time) {
		if (TextUtils.isEmpty(time)) {
			return time;
		}
		String temp = time;
		try {
			// 如果是毫秒构成的字符串，则转换为毫秒
			long timeMill = Long.parseLong(time);
			time = getFormatTime(timeMill);
		} catch (NumberFormatException e) {
			try {
				// 否则转化为时间对象,再转换为毫秒后，进行友好时间显示
				long timeMill = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
				time = getFormatTime(timeMill);
			} catch (ParseException e1) {
				try {
					long timeMill = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(temp).getTime();
					time = getFormatTime(timeMill);
				} catch (ParseException ex) {
					ex.printStackTrace();
				}
			}
		}

		return time;
	}


	public static String getDate(String dateTime) {
		// Reads the text layout produced by Date.toString() with English day and month names; on
		// failure the input is returned.
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
		Date date = null;
		try {
			date = format.parse(dateTime);
		} catch (ParseException e) {
			e.printStackTrace();
			return dateTime;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String formtTime = sdf.format(date);
		return formtTime;

	}


	public static String getYearMonthDayHourMinute(String time) {
		// The pattern string is only used for its length of 19. Input with at least two colons
		// loses everything from the last colon on, so ":ss" is removed.
		String srcFormatStr = "YYYY-MM-dd HH:mm:ss";
		// 去掉秒
		if (!TextUtils.isEmpty(time) && time.length() >= srcFormatStr.length()) {
			String split = ":";
			int firstIndex = time.indexOf(split);
			int lastIndex = time.lastIndexOf(split);
			if (firstIndex != lastIndex) {
				time = time.substring(0, lastIndex);
			}
		}
		return time;
	}

	public static String getTimeWithoutSeconds(String time) {
		// Same trimming as getYearMonthDayHourMinute, but the length threshold is 16 characters.
		String srcFormatStr = "YYYY.MM.dd HH:mm";
		// 去掉最后一个冒号之后的部分
		if (!TextUtils.isEmpty(time) && time.length() >= srcFormatStr.length()) {
			String split = ":";
			int firstIndex = time.indexOf(split);
			int lastIndex = time.lastIndexOf(split);
			if (firstIndex != lastIndex) {
				time = time.substring(0, lastIndex);
			}
		}
		return time;
	}

	/**
	 * Returns null when time does not match "yyyy-MM-dd HH:mm".
	 */
	public static Date getParseDate(String time) {
		Date date = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			date = dateFormat.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;

	}

	public static String getMinuteAndSeconds(long millisecond) {
		// Example: 125000 ms gives minute 2 and seconds 5, so "2:05". Minutes are not wrapped into
		// hours.
		long minute = millisecond / 1000 / 60;
		long seconds = millisecond % (60 * 1000) / 1000;
		return String.format("%d:%02d", minute, seconds);
	}

	public static boolean compareTime(String bigOldTime, String smallNowTime) {
		// Strips dashes, colons and spaces so both strings become digit runs compared as longs.
		// Any other character throws NumberFormatException, and both inputs need the same layout
		// for the comparison to mean anything.
		bigOldTime = bigOldTime.replaceAll("\\-","");
		bigOldTime = bigOldTime.replaceAll("\\:","");
		bigOldTime = bigOldTime.replaceAll("\\ ","");
		smallNowTime = smallNowTime.replaceAll("\\-","");
		smallNowTime = smallNowTime.replaceAll("\\:","");
		smallNowTime = smallNowTime.replaceAll("\\ ","");

		long big = Long.parseLong(bigOldTime);
		long small = Long.parseLong(smallNowTime);

		// Equal times give false; only a strictly larger first value gives true.
		if (big > small) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 获取去除当前年份的年月日
	 */
	public static String getTimeWithoutCurrentYear(String time) {
		// Reads the first four characters as a year. If that year is not earlier than the current
		// one, the first 5 characters (year and separator) are cut. Input shorter than 4
		// characters or not numeric there throws.
		if (!TextUtils.isEmpty(time)) {
			String currentTime = getDateTimeStr(System.currentTimeMillis());
			String currentYearString = currentTime.substring(0, 4);
			Integer currentYear = Integer.valueOf(currentYearString);
			String substring = time.substring(0, 4);
			Integer timeInteger = Integer.valueOf(substring);

			if (currentYear <= timeInteger) {
				time = time.substring(5, time.length());

			}
		}

		return time;


	}


	public static String getDottedDateTimeStrFromEpoch(String str_num) {
		String date;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		// A 13-digit string is read as milliseconds. Any other length is read as seconds and
		// multiplied by 1000L after toInt.
		if (str_num.length() == 13) {
			date = sdf.format(new Date(toLong(str_num)));
		} else {
			date = sdf.format(new Date(toInt(str_num) * 1000L));
		}

		return date;
	}

	public static String getDottedDateTimeStrFromEpoch(long long_num) {
		String date;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		String str_num = String.valueOf(long_num);
		if (str_num.length() == 13) {
			date = sdf.format(new Date(toLong(str_num)));
		} else {
			date = sdf.format(new Date(toInt(str_num) * 1000L));
		}
		return date;
	}

	// -------------------------------------------------------------------------
	// Parsing and conversion
	// -------------------------------------------------------------------------

	/**
	 * Converts the given object to long.
	 *
	 * @return long value of object, 0 if not parsable
	 */
	public static long toLong(String obj) {
		// Any parse failure, including null, gives 0.
		long l = 0;
		try {
			l = Long.parseLong(obj);
		} catch (Exception localException) {
		}
		return l;
	}

	/**
	 * Converts the given object to int.
	 *
	 * @return int value of object, 0 if null or empty
	 */
	public static int toInt(Object obj) {
		// Returns 0 for null, the text "null" and empty text. Otherwise BigDecimal parses the text
		// and intValue drops any fraction; non-numeric text throws.
		if ((obj == null) || (obj.equals("null")) || (nvl(obj).equals(""))) {
			return 0;
		}
		return new BigDecimal(obj.toString()).intValue();
	}

	// -------------------------------------------------------------------------
	// Nulls
	// -------------------------------------------------------------------------

	/**
	 * If the object is null, will return an empty String value, otherwise it
	 * returns toString of the object
	 */
	public static String nvl(Object object) {
		// Both a null reference and an object whose text is "null" become "".
		if (object == null) {
			return "";
		}
		if ("null".equals(object.toString())) {
			return "";
		}
		return object.toString();
	}
}
