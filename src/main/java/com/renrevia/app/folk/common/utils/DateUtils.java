/*
 * Formats epoch times and Date objects into display strings, parses a few fixed string layouts
 * back, and trims or compares already-formatted date-time strings. Each method makes its own
 * SimpleDateFormat, so results use the device's default locale and time zone, except getDate(),
 * which fixes GMT+8. getFormatTime(String) tries its input formats in turn and hands the first
 * success to getFormatTime(long), which uses isCurrentYear and getDate(long) for older times.
 */
package com.renrevia.app.folk.common.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Static scratch fields that getDate() writes on every call and then reads back to build its
     * result; all callers share them.
     */
    private static String mYear, mMonth, mDay, mWay;

    public static String getTimeStr(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    public static String getDateStr(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    public static String getTimeStr(String time) {
        return TextUtils.isEmpty(time)?"":time;
    }

    /**
     * Buckets the time elapsed since now: under a minute gives the "just now" label, under an hour
     * whole minutes, under a day whole hours, and anything older an absolute stamp. For example,
     * 90 minutes ago gives duration 5,400,000 ms, which is at least one hour (3,600,000) and under
     * a day, so 5,400,000 / 3,600,000 = 1 hour. A time in the future has a negative duration,
     * which is below one minute, so it also gets the "just now" label.
     */
    public static String getFormatTime(long time) {
        long currTime = System.currentTimeMillis();
        long duration = currTime - time;
        String str;
        long sec = 1000L;
        long minute = 60 * sec;
        long hour = 60 * 60 * sec;
        long day = 24 * 60 * 60 * sec;
        if (duration < minute) {
            str = "刚刚";
        } else if (duration < hour) {
            str = ((int) (duration / minute)) + "分钟前";
        } else if (duration < day) {
            str = ((int) (duration / hour)) + "小时前";
        } else {
            // The year is left out of the stamp only when time falls in the current calendar year.
            if (isCurrentYear(time)) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                str = sdf.format(getDate(time));
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                str = sdf.format(getDate(time));
            }
        }
        return str;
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

    public static Date getDate(long time) {
        Date date = new Date();
        date.setTime(time);
        return date;
    }

    public static boolean isCurrentYear(long time) {
        Calendar c = Calendar.getInstance();
        // The clone is taken before c is moved to time, so ci still holds the current instant;
        // both YEAR fields are read in the default time zone.
        Calendar ci = (Calendar) c.clone();
        c.setTimeInMillis(time);
        return c.get(Calendar.YEAR) == ci.get(Calendar.YEAR);
    }

    /**
     * Tries three readings in order: a plain millisecond number, then "yyyy-MM-dd HH:mm:ss", then
     * "yyyy-MM-dd HH:mm". The first that succeeds goes through getFormatTime(long). An empty or
     * null input, or one that fails all three, is returned unchanged. For example, "2018-03-14
     * 02:03" fails the seconds pattern and is then read by the minutes pattern. A numeric string
     * is always treated as milliseconds, never as seconds.
     */
    public static String getFormatTime(String formatTime) {
        if (!TextUtils.isEmpty(formatTime)) {
            try {
                long time = Long.parseLong(formatTime);
                formatTime = getFormatTime(time);
            } catch (NumberFormatException e) {
                try {
                    formatTime = getFormatTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(formatTime).getTime());
                } catch (ParseException e1) {
                    try {
                        formatTime = getFormatTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(formatTime).getTime());
                    } catch (ParseException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        return formatTime;
    }


    public static String getDate(String dateTime) {
        // Reads text shaped like Date.toString() output, with English day and month names, and
        // rewrites it as "yyyy-MM-dd HH:mm:ss". Unparseable input is returned as it was.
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
        // 2018-03-14 02:03:04
        String srcFormatStr = "YYYY-MM-dd HH:mm:ss";
        // Only the length of the pattern string matters here (19 characters). The seconds are cut
        // off only when the input is at least that long and has two or more colons, so "2018-03-14
        // 02:03:04" becomes "2018-03-14 02:03", while shorter strings or strings with a single
        // colon come back unchanged.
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
        String srcFormatStr = "YYYY.MM.dd HH:mm";
        // Uses the same cut at the last colon, with a 16-character minimum: "2018.03.14 02:03:04"
        // loses ":04", while "2018.03.14 02:03" has one colon and is kept.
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


    public static Date getParseDate(String time) {
        Date date = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            // Returns null when the text does not parse, so callers must check the result. Because
            // parse(String) reads from the start and can stop early, a trailing ":ss" is ignored
            // and the result has zero seconds.
            date = dateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 毫秒转为分秒
     * 转换成 m:ss 的样式，秒数不足两位前面补0
     */
    public static String getMinuteAndSeconds(long millisecond) {
        // Minutes are not capped at 60. For example, 125,500 ms gives 2 minutes and 125,500 %
        // 60,000 / 1000 = 5 seconds, so "2:05", while 3,725,000 ms gives "62:05".
        long minute = millisecond / 1000 / 60;
        long seconds = millisecond % 60000 / 1000;
        return String.format("%d:%02d", minute, seconds);
    }

    /**
     * 比较时间 2018-01-01 12:12  是否 大于 2017-12-12 12:12
     *
     * @return 如果big 表示时间大 返回true 否则 返回false
     */
    public static boolean compareTime(String big, String small) {
        // Removes '-', ':' and spaces, so "2018-01-01 12:12" becomes the number 201801011212. The
        // numeric comparison only orders correctly when both strings share the same zero-padded
        // field layout. Any other character makes parseLong throw NumberFormatException.
        big = big.replaceAll("\\-", "").replaceAll("\\:", "").replaceAll("\\ ", "");
        small = small.replaceAll("\\-", "").replaceAll("\\:", "").replaceAll("\\ ", "");
        return Long.parseLong(big) > Long.parseLong(small);
    }

    /**
     * Removes the leading "yyyy-" (the first five characters) only when the year in time is the
     * current year or later. time must start with four digits, or Integer.valueOf throws.
     */
    public static String getTimeWithoutCurrentYear(String time) {
        if (!TextUtils.isEmpty(time)) {
            // The current year comes from the first four characters of a "yyyy-MM-dd HH:mm" string
            // for now.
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

    /**
     * make a date string (String of 13 digits in milliseconds or 10 digits in seconds)
     */
    public static String getDottedDateTimeStrFromEpoch(String str_num) {
        String s;
        // 如果是字符串包含 -
        if (str_num.contains("-")) {
            s = str_num;
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
            if (str_num.length() == 13)
                s = sdf.format(new Date(toLong(str_num)));
            else
                s = sdf.format(new Date(ADIWebUtils.toInt(str_num) * 1000L));
        }
        return s;
    }

    /**
     * make a date string (long of 13 digits in milliseconds or 10 digits in seconds)
     */
    public static String getDateTimeStrFromEpoch(long long_num) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String s;
        String str_num = String.valueOf(long_num);
        // The decision rests only on the decimal length: 13 characters means milliseconds,
        // anything else is scaled as seconds. A minus sign counts toward the length.
        if (str_num.length() == 13)
            s = sdf.format(new Date(toLong(str_num)));
        else
            s = sdf.format(new Date(ADIWebUtils.toInt(str_num) * 1000L));
        return s;
    }

    /**
     * make a date string (long of 13 digits in milliseconds or 10 digits in seconds)
     */
    public static String getDateStrFromEpoch(long long_num) {
        // Uses the same millisecond-or-seconds choice as getDateTimeStrFromEpoch, but keeps only
        // the date part.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String s;
        String str_num = String.valueOf(long_num);
        if (str_num.length() == 13)
            s = sdf.format(new Date(toLong(str_num)));
        else
            s = sdf.format(new Date(ADIWebUtils.toInt(str_num) * 1000L));
        return s;
    }


    /**
     * Returns 0 for null or non-numeric text, which callers then format as the epoch origin.
     */
    public static long toLong(String obj) {
        try {
            return Long.parseLong(obj);
        } catch (Exception e) {
        }
        return 0;
    }

    public static String getDate(){
        Calendar c = Calendar.getInstance();
        // The zone is set before any field is read, so every get() below reports GMT+8 values
        // whatever the device zone is.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        mYear = String.valueOf(c.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, hence the + 1. Month and day are not zero-padded.
        mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);
        mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        // Calendar.DAY_OF_WEEK is 1 for Sunday up to 7 for Saturday; each value maps to the
        // character used after the "星期" prefix.
        if ("1".equals(mWay)) {
            mWay = "天";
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
        return mYear + "." + mMonth + "." + mDay + " 星期" + mWay;
    }
}
