/*
 * Converts a Gregorian day into a Chinese lunar year, month, day and leap flag, all in the
 * constructor. It counts the days from the table's first day and removes whole lunar years, then
 * whole months, reading each year's packed LUNAR_INFO entry through yearDays, monthDays, leapMonth
 * and leapDays. toLunarDateText only formats the stored fields with the name tables.
 */
package com.renrevia.app.folk.common.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Chinese lunar date of a day (1900-01-31 .. 2100-12-31), e.g. "农历腊月初八", for the date line
 * of the home page.
 */
public class LunarUtil {

    /**
     * One entry per lunar year from 1900: bits 15..4 tell, for months 1..12, whether the month
     * has 30 days (bit set) or 29; the low 4 bits give the leap month (0 = none); bit 16 tells
     * whether that leap month has 30 days.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520
    };

    /**
     * Indexed by the lunar month minus 1.
     */
    private static final String[] MONTH_NAMES = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    /**
     * dayName indexes DAY_TENS by day / 10 and DIGITS by day % 10 - 1.
     */
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private int year;
    private int month;
    private int day;
    /**
     * Set when the day falls in the year's leap month, which has the same number as month.
     */
    private boolean leap;

    public LunarUtil(Calendar cal) {
        // Days since 1900-01-31 (lunar 1900, month 1, day 1), counted on the calendar date alone.
        Calendar base = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        // clear() removes the time fields, so both dates sit at midnight UTC and their difference
        // is a whole number of days with no daylight-saving shift.
        base.clear();
        base.set(1900, Calendar.JANUARY, 31);
        Calendar target = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        target.clear();
        target.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        // Example: 1900-01-31 gives offset 0, so the year loop never runs and the month loop stops
        // at once, leaving lunar 1900, month 1, day 1.
        int offset = (int) ((target.getTimeInMillis() - base.getTimeInMillis()) / 86400000L);

        int y = 1900;
        int daysOfYear = 0;
        // Whole lunar years are removed while days remain; the loop also stops at the end of the
        // table, which has one entry per year from 1900.
        while (y < 1900 + LUNAR_INFO.length && offset > 0) {
            daysOfYear = yearDays(y);
            if (offset < daysOfYear) {
                break;
            }
            offset -= daysOfYear;
            y++;
        }
        year = y;

        // offset is now the 0-based day within the lunar year found, and months are removed from
        // it next.
        int leapMonth = leapMonth(y);
        leap = false;
        int m = 1;
        int daysOfMonth = 0;
        while (m <= 12) {
            daysOfMonth = monthDays(y, m);
            if (offset < daysOfMonth) {
                break;
            }
            offset -= daysOfMonth;
            // After month m is passed, its leap copy is tried before m+1, so a day inside the leap
            // month keeps the number m and sets leap.
            if (m == leapMonth) {
                // The leap month follows the month of the same number.
                daysOfMonth = leapDays(y);
                if (offset < daysOfMonth) {
                    leap = true;
                    break;
                }
                offset -= daysOfMonth;
            }
            m++;
        }
        month = m;
        // offset is 0-based within the month, so day runs from 1 to 29 or 30.
        day = offset + 1;
    }

    private static int yearDays(int y) {
        // 348 is twelve months of 29 days; the loop tests the twelve month bits from 0x8000 down
        // to 0x10, adds one day for each 30-day month, and then adds the leap month's days.
        int sum = 348;
        for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
            if ((LUNAR_INFO[y - 1900] & bit) != 0) {
                sum += 1;
            }
        }
        return sum + leapDays(y);
    }

    private static int leapMonth(int y) {
        return LUNAR_INFO[y - 1900] & 0xf;
    }

    private static int leapDays(int y) {
        if (leapMonth(y) != 0) {
            return (LUNAR_INFO[y - 1900] & 0x10000) != 0 ? 30 : 29;
        }
        return 0;
    }

    private static int monthDays(int y, int m) {
        // Month 1 maps to bit 0x8000 and month 12 to 0x10, the same bits that yearDays counts.
        return (LUNAR_INFO[y - 1900] & (0x10000 >> m)) != 0 ? 30 : 29;
    }

    private static String dayName(int d) {
        // 10, 20 and 30 are handled separately, because the general rule would index DIGITS at -1
        // for them.
        if (d == 10) {
            return "初十";
        }
        if (d == 20) {
            return "二十";
        }
        if (d == 30) {
            return "三十";
        }
        // Any other day is the tens prefix plus the unit digit: 8 gives 初八, 15 gives 十五, 21 gives
        // 廿一.
        return DAY_TENS[d / 10] + DIGITS[d % 10 - 1];
    }

    /**
     * e.g. "农历腊月初八", "农历闰四月十五".
     */
    public String toLunarDateText() {
        // month is 1-based, so month 12 selects 腊 at index 11, and 闰 is put in front only when the
        // day lies in the leap month.
        return "农历" + (leap ? "闰" : "") + MONTH_NAMES[month - 1] + "月" + dayName(day);
    }
}
