/*
 * Holds constant strings and a lookup table with no methods; other code reads them by name.
 * K_IS_CHANGE is an extra key that a screen puts in its result so the screen that opened it knows
 * to reload. Each event id's string value, not its Java name, is the event name the statistics
 * service records. MIME_MapTable holds two-element rows of extension and type, and its last row
 * pairs an empty extension with the wildcard type. Several extensions share one type, for example
 * .jpeg and .jpg both give image/jpeg.
 */
package com.renrevia.app.folk.common.common;

/**
 * App-wide keys: intent extras, Umeng event ids and the file-extension to MIME type table.
 */
public class Constants {

    /** Result extra: the item shown was changed, so the list that opened it reloads. */
    public static final String K_IS_CHANGE = "k_is_change";

    // Umeng statistics event ids (MobclickAgent.onEventValue)
    public static final String ZXWW_HOME_MESSAGE = "zxww_home_message";
    /**
     * Ids from here through ZXWW_HOME_YGXF all start with zxww_home_, and the rest of each string
     * is the rest of the constant's name in lower case. Changing a string value makes the
     * statistics record a new event, counted apart from what was already counted under the old id.
     */
    public static final String ZXWW_HOME_MOMENT_PUBLISH = "zxww_home_moment_publish";
    public static final String ZXWW_HOME_NEWEST = "zxww_home_newest";
    public static final String ZXWW_HOME_POLICY = "zxww_home_policy";
    public static final String ZXWW_HOME_QUESTION = "zxww_home_question";
    public static final String ZXWW_HOME_CONFLICT = "zxww_home_conflict";
    public static final String ZXWW_HOME_CAPABLE = "zxww_home_capable";
    /**
     * CAPABLE, CAPABLE_MORE and CAPABLE_TYPE are three distinct strings, so they are counted as
     * three separate events.
     */
    public static final String ZXWW_HOME_CAPABLE_MORE = "zxww_home_capable_more";
    public static final String ZXWW_HOME_CAPABLE_TYPE = "zxww_home_capable_type";
    public static final String ZXWW_HOME_GROUP = "zxww_home_group";
    /**
     * The GROUP ids follow the same three-way split as the CAPABLE ids: plain, _more and _type.
     */
    public static final String ZXWW_HOME_GROUP_MORE = "zxww_home_group_more";
    public static final String ZXWW_HOME_GROUP_TYPE = "zxww_home_group_type";
    public static final String ZXWW_HOME_BMFW = "zxww_home_bmfw";
    public static final String ZXWW_HOME_YGXF = "zxww_home_ygxf";
    /**
     * The two legal-service ids differ only in their last word, phonecall or message, which keeps
     * calls and messages counted apart.
     */
    public static final String ZXWW_LEGAL_SERVICE_PHONECALL = "zxww_legal_service_phonecall";
    public static final String ZXWW_LEGAL_SEVICE_MESSAGE = "zxww_legal_service_message";
    /**
     * This id has no zxww_ prefix, so it does not share the prefix of the home and legal-service
     * ids above.
     */
    public static final String ORGANIZATION_PHONECALL = "organization_phonecall";

    /** File extension (with its dot, lower case) to MIME type, for opening downloaded files. */
    public static final String[][] MIME_MapTable = {
            {".3gp", "video/3gpp"},
            {".apk", "application/vnd.android.package-archive"},
            {".asf", "video/x-ms-asf"},
            {".avi", "video/x-msvideo"},
            {".bin", "application/octet-stream"},
            {".bmp", "image/bmp"},
            {".c", "text/plain"},
            {".class", "application/octet-stream"},
            {".conf", "text/plain"},
            {".cpp", "text/plain"},
            {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".exe", "application/octet-stream"},
            {".gif", "image/gif"},
            {".gtar", "application/x-gtar"},
            {".gz", "application/x-gzip"},
            {".h", "text/plain"},
            {".htm", "text/html"},
            {".html", "text/html"},
            {".jar", "application/java-archive"},
            {".java", "text/plain"},
            {".jpeg", "image/jpeg"},
            {".jpg", "image/jpeg"},
            {".js", "application/x-javascript"},
            {".log", "text/plain"},
            {".m3u", "audio/x-mpegurl"},
            {".m4a", "audio/mp4a-latm"},
            {".m4b", "audio/mp4a-latm"},
            {".m4p", "audio/mp4a-latm"},
            {".m4u", "video/vnd.mpegurl"},
            {".m4v", "video/x-m4v"},
            {".mov", "video/quicktime"},
            {".mp2", "audio/x-mpeg"},
            {".mp3", "audio/x-mpeg"},
            {".mp4", "video/mp4"},
            {".mpc", "application/vnd.mpohun.certificate"},
            {".mpe", "video/mpeg"},
            {".mpeg", "video/mpeg"},
            {".mpg", "video/mpeg"},
            {".mpg4", "video/mp4"},
            {".mpga", "audio/mpeg"},
            {".msg", "application/vnd.ms-outlook"},
            {".ogg", "audio/ogg"},
            {".pdf", "application/pdf"},
            {".png", "image/png"},
            {".pps", "application/vnd.ms-powerpoint"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".prop", "text/plain"},
            {".rc", "text/plain"},
            {".rmvb", "audio/x-pn-realaudio"},
            {".rtf", "application/rtf"},
            {".sh", "text/plain"},
            {".tar", "application/x-tar"},
            {".tgz", "application/x-compressed"},
            {".txt", "text/plain"},
            {".wav", "audio/x-wav"},
            {".wma", "audio/x-ms-wma"},
            {".wmv", "audio/x-ms-wmv"},
            {".wps", "application/vnd.ms-works"},
            {".xml", "text/plain"},
            {".z", "application/x-compress"},
            {".zip", "application/x-zip-compressed"},
            {"", "*/*"}
    };
}
