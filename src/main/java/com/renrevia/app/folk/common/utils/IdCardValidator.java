package com.renrevia.app.folk.common.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Checks a mainland China resident ID card number: 18 characters (17 digits and a check digit
 * 0-9 or X) or the old 15 digits; the province code and the birth date must be real, and the
 * check digit of an 18-character number must match its ISO 7064 MOD 11-2 sum.
 */
public class IdCardValidator {

    /**
     * The weight of position i is 2^(17-i) mod 11: position 0 gets 131072 mod 11 = 7.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by sum % 11, so a sum leaving 2 needs an X.
     */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    /**
     * The first two digits must be one of these codes.
     */
    private static final int[] PROVINCES = {11, 12, 13, 14, 15, 21, 22, 23, 31, 32, 33, 34, 35, 36, 37,
            41, 42, 43, 44, 45, 46, 50, 51, 52, 53, 54, 61, 62, 63, 64, 65, 71, 81, 82, 91};

    /**
     * True for a valid 15- or 18-character number (a lower-case x is accepted).
     */
    public boolean isValidatedAllIdcard(String idcard) {
        if (idcard == null) {
            return false;
        }
        if (idcard.length() == 15) {
            return isValidate15Idcard(idcard);
        }
        // Any length other than 15 comes here and fails unless it is 18.
        return isValidate18Idcard(idcard);
    }

    private boolean isValidate18Idcard(String idcard) {
        if (idcard == null || idcard.length() != 18) {
            return false;
        }
        String idcard17 = idcard.substring(0, 17);
        // Digits are checked first, so the parseInt calls below cannot throw.
        if (!isDigits(idcard17) || !isProvince(idcard17.substring(0, 2))) {
            return false;
        }
        int year = Integer.parseInt(idcard17.substring(6, 10));
        int month = Integer.parseInt(idcard17.substring(10, 12));
        int day = Integer.parseInt(idcard17.substring(12, 14));
        if (!isDate(year, month, day)) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard17.charAt(i) - '0') * WEIGHTS[i];
        }
        // Upper-casing lets a lower-case x match.
        char check = Character.toUpperCase(idcard.charAt(17));
        return CHECK_CODES[sum % 11] == check;
    }

    private boolean isValidate15Idcard(String idcard) {
        if (idcard == null || idcard.length() != 15 || !isDigits(idcard) || !isProvince(idcard.substring(0, 2))) {
            return false;
        }
        // Old numbers carry a two-digit year read as 19xx: "85" gives 1985.
        int year = 1900 + Integer.parseInt(idcard.substring(6, 8));
        int month = Integer.parseInt(idcard.substring(8, 10));
        int day = Integer.parseInt(idcard.substring(10, 12));
        return isDate(year, month, day);
    }

    private static boolean isDigits(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    private static boolean isProvince(String code) {
        int value = Integer.parseInt(code);
        for (int p : PROVINCES) {
            if (p == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * A real calendar day from 1900 up to today.
     */
    private static boolean isDate(int year, int month, int day) {
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        GregorianCalendar cal = new GregorianCalendar(year, month - 1, 1);
        // getActualMaximum follows month lengths and leap years: day 29 of month 2 passes in 2000
        // but not in 1900.
        if (day > cal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        cal.set(Calendar.DAY_OF_MONTH, day);
        // A birth date after now is refused; today passes.
        return !cal.after(Calendar.getInstance());
    }
}
