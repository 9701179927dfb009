/*
 * Shared integer codes for starting activities for a result and for the result codes sent back.
 * Each request code has a distinct value, so onActivityResult can tell callers apart by value
 * alone.
 */
package com.renrevia.app.folk.common.common;

public class RequestConstants {
    // Activity Request Code
    public static final int REQUES_CODE_1000 = 1000;
    public static final int REQUES_CODE_1001 = 1001;
    public static final int REQUES_CODE_1002 = 1002;
    public static final int REQUES_CODE_1003 = 1003;
    public static final int REQUES_CODE_1004 = 1004;
    public static final int REQUES_CODE_1005 = 1005;
    public static final int REQUES_CODE_1006 = 1006;
    public static final int REQUES_CODE_1007 = 1007;
    public static final int REQUES_CODE_1008 = 1008;
    public static final int REQUES_CODE_1009 = 1009;
    public static final int REQUES_CODE_1010 = 1010;
    public static final int REQUES_CODE_1011 = 1011;
    public static final int REQUES_CODE_1012 = 1012;
    public static final int REQUES_CODE_1013 = 1013;
    public static final int REQUES_CODE_1014 = 1014;
    public static final int REQUES_CODE_1015 = 1015;

    /**
     * A second block starts at 1100, leaving 1016 to 1099 unassigned. Every request code stays
     * below 65536, within the 16-bit limit that FragmentActivity enforces for request codes.
     */
    public static final int REQUES_CODE_1100 = 1100;
    public static final int REQUES_CODE_1101 = 1101;
    public static final int REQUES_CODE_1102 = 1102;
    public static final int REQUES_CODE_1103 = 1103;
    public static final int REQUES_CODE_1104 = 1104;
    public static final int REQUES_CODE_1105 = 1105;
    public static final int REQUES_CODE_1106 = 1106;
    public static final int REQUES_CODE_1107 = 1107;
    public static final int REQUES_CODE_1108 = 1108;
    public static final int REQUES_CODE_1109 = 1109;
    public static final int REQUES_CODE_1110 = 1110;
    public static final int REQUES_CODE_1111 = 1111;
    public static final int REQUES_CODE_1112 = 1112;
    public static final int REQUES_CODE_1113 = 1113;
    public static final int REQUES_CODE_1114 = 1114;
    public static final int REQUES_CODE_1115 = 1115;
    public static final int REQUES_CODE_1116 = 1116;
    public static final int REQUES_CODE_1117 = 1117;
    public static final int REQUES_CODE_1118 = 1118;
    public static final int REQUES_CODE_1119 = 1119;
    public static final int REQUES_CODE_1120 = 1120;
    public static final int REQUES_CODE_1121 = 1121;
    public static final int REQUES_CODE_1122 = 1122;
    public static final int REQUES_CODE_1123 = 1123;
    public static final int REQUES_CODE_1124 = 1124;
    // Activity Result Code
    public static final int RESULTCODE_FINISH = 10000;
    /**
     * Both result codes are above Activity.RESULT_FIRST_USER (1), so they cannot clash with
     * RESULT_OK (-1) or RESULT_CANCELED (0).
     */
    public static final int RESULTCODE_CHANGE = 10001;
}
