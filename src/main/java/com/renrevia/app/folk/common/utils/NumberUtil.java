package com.renrevia.app.folk.common.utils;

/**
 * Numbers in Chinese words, e.g. for option labels ("选项" + 三).
 */
public class NumberUtil {

    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
    private static final String[] UNITS = {"", "十", "百", "千"};

    /**
     * 0..9999 in Chinese words: 3 -> 三, 10 -> 十, 15 -> 十五, 21 -> 二十一, 105 -> 一百零五;
     * other numbers are returned as digits.
     */
    public static String getFormatInteger(int num) {
        if (num < 0 || num > 9999) {
            return String.valueOf(num);
        }
        if (num == 0) {
            return DIGITS[0];
        }
        String digits = String.valueOf(num);
        StringBuilder sb = new StringBuilder();
        // A run of zeros adds one 零 only before a later non-zero digit: 105 -> 一百零五, 1005 -> 一千零五,
        // 1500 -> 一千五百.
        boolean pendingZero = false;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(i) - '0';
            int unit = digits.length() - 1 - i;
            if (d == 0) {
                // The leading digit is never 0 here, since num is 1..9999.
                pendingZero = sb.length() > 0;
                continue;
            }
            if (pendingZero) {
                sb.append(DIGITS[0]);
                pendingZero = false;
            }
            // "十五" rather than "一十五" when the number starts with ten.
            if (!(d == 1 && unit == 1 && sb.length() == 0)) {
                sb.append(DIGITS[d]);
            }
            sb.append(UNITS[unit]);
        }
        return sb.toString();
    }
}
