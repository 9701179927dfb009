/*
 * Parses "yyyy-MM-dd HH:mm:ss" timestamps in the default time zone. It turns them into either an
 * elapsed "mm:ss" string or epoch seconds, and returns "" or 0 when parsing fails.
 */
package com.renrevia.app.folk.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TimeUtils {

    public static String getDurationStr(String timeStart, String timeEnd) {
        String time = "";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long longStart = simpleDateFormat.parse(timeStart).getTime();//获取开始时间毫秒数
            long longEnd = simpleDateFormat.parse(timeEnd).getTime();
            // Example: 10:00:00 to 10:02:05 gives 125 s, which becomes "02:05". Minutes never roll
            // into hours, so 3700 s becomes "61:40".
            long longparse = (longEnd - longStart) / 1000;
            long minute = longparse / 60;
            long second = longparse % 60;
            time = String.format("%02d:%02d", minute, second);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    public static long getTimeSecond(String timeStart) {
        long longStart = 0;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            // Dividing by 1000 drops the milliseconds, giving whole seconds since the epoch.
            longStart = simpleDateFormat.parse(timeStart).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return longStart;
    }
}
