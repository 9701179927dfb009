/*
 * Builds download-page URLs that carry a user, referral or group id as query parameters. Each
 * builder uses APP_DOWNLOAD_URL_YiLing as the base when Utils.getApp() returns 2, and
 * APP_DOWNLOAD_URL_ChangAn otherwise, then appends its parameters.
 */
package com.renrevia.app.folk.common.common;

import com.renrevia.app.folk.common.utils.Utils;

public class Global {
    public final static String APP_DOWNLOAD_URL_YiLing = "http://download.example/app_folk/download/index.html";
    public final static String APP_DOWNLOAD_URL_ChangAn = "http://download.example/app_besafe/download/index.html";
    /**
     * For userId 42 the result is the chosen base followed by "?userId=42".
     */
    public static String getQrCodeForUser(long userId) {
        StringBuilder resultBuilder = new StringBuilder();
        if (Utils.getApp() == 2) {
            resultBuilder.append(Global.APP_DOWNLOAD_URL_YiLing);
        } else {
            resultBuilder.append(Global.APP_DOWNLOAD_URL_ChangAn);
        }
        resultBuilder.append("?userId=");
        resultBuilder.append(userId);
        return resultBuilder.toString();
    }
    /**
     * c comes before userId: recomand "ab" with userId 42 gives "?c=ab&userId=42". A null recomand
     * is appended as the text "null".
     */
    public static String getQrCodeForUser(long userId,String recomand) {
        StringBuilder resultBuilder = new StringBuilder();
        if(Utils.getApp()==2) {
            resultBuilder.append(Global.APP_DOWNLOAD_URL_YiLing);
        }else{
            resultBuilder.append(Global.APP_DOWNLOAD_URL_ChangAn);
        }
        resultBuilder.append("?c=");
        resultBuilder.append(recomand);
        resultBuilder.append("&userId=");
        resultBuilder.append(userId);
        return resultBuilder.toString();
    }
    /**
     * Group id 7 gives the chosen base followed by "?groupId=7".
     */
    public static String getQrCodeForGroup(long groupId) {
        StringBuilder resultBuilder = new StringBuilder();
        if(Utils.getApp()==2) {
            resultBuilder.append(Global.APP_DOWNLOAD_URL_YiLing);
        }else{
            resultBuilder.append(Global.APP_DOWNLOAD_URL_ChangAn);
        }
        resultBuilder.append("?groupId=");
        resultBuilder.append(groupId);
        return resultBuilder.toString();
    }
    public static long serviceId = 130896;

    public static final String PLATRORM = "folk";
}
