/*
 * Intent extra key names used when launching the call activity, plus the app id sent under the
 * sdkAppId key.
 */
package com.rallavan.lib_tim_trtc.trtc;

public class Constants {

    public final static int TRTC_APPID = 0;

    public static String SDKAPPID = "sdkAppId";
    public static String CONVERSIONID = "conversionId";
    public static String ROOMID = "roomId";
    public static String USERID = "userId";
    public static String USERSIG = "userSig";
    public static String ISROOMOWNER = "isRoomOwner";
    public static String TOCHATUSERNICK = "toChatUserNick";
    public static String TOCHATUSERICON = "toChatUserIcon";

}
