/*
 * Holds the constants used to address the backend: app ids, several API base addresses, the file
 * upload address and paths built on them. API_URL picks one base, and the derived paths are joined
 * to it once when the class is initialised.
 */
package com.renrevia.app.folk.common.net;

/**
 * Base request Mate
 */

public class Mate {

    public final static String WEIXIN_APP_ID_CHANGAN = "YOUR_WEIXIN_APP_ID_CHANGAN";
    public final static String WEIXIN_APP_ID_YILING = "YOUR_WEIXIN_APP_ID_YILING";
    public final static String WEIXIN_APP_ID_YIDU = "YOUR_WEIXIN_APP_ID_YIDU";

    /**
     * Each API base ends with a slash, because paths such as "web/detail" are appended without
     * one.
     */
    public final static String API_PRODUCT_CHANGAN = "https://backend.service-a.example/";
    public final static String API_PRODUCT_YILING = "https://backend.service-b.example/";
    public final static String API_BETA = "https://manager.service-a.example/backend/";
    public final static String API_TEST = "http://192.168.10.20/backend/";
    public final static String API_TEST_OUT = "http://203.0.113.10:38000/backend/";

    //  定义API 接口 地址
    public final static String API_URL = API_PRODUCT_CHANGAN;

    /**
     * Not final, so any code may replace it at runtime. Its initial value is fixed from API_URL
     * when the class loads.
     */
    public static String API_DETAILS =  API_URL + "web/detail";

//   文件上传
    public final static String FILE_UP_LOAD_BASE = "http://files.service-c.example:8080/backend/";
    /**
     * The upload address is built from its own base, so switching API_URL does not move uploads.
     */
    public static final String FILE_UP_LOAD = FILE_UP_LOAD_BASE + "util/upload";

}
