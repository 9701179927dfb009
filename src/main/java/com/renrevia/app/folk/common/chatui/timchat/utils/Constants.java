/*
 * Collects shared constants: string keys for intent extras and stored login data, plus per-vendor
 * push settings. The long buzId values are what ThirdPushTokenMgr passes to TIMOfflinePushToken.
 * It chooses the CHANGAN value for app codes 0 and 3, the YILING value for app code 2, and each
 * one's _TEST value when test mode is on. MZ_PUSH_BUZID is used for every app and mode. The app
 * ID, key and secret strings sit beside the buzIds of the same vendor and app.
 */
package com.renrevia.app.folk.common.chatui.timchat.utils;

public class Constants {
  public static final String AUTO_LOGIN = "auto_login";
  // Intent传递的数据key
  public static final String INTENT_DATA = "INTENT_DATA";
  public static final String IS_GROUP = "IS_GROUP";

  // 小米 buzId / appID / appKey
  public static final long XM_PUSH_BUZID_CHANGAN_TEST = 6466;
  public static final String XM_PUSH_APPID_TEST = "YOUR_XM_PUSH_APPID_A";
  public static final String XM_PUSH_APPKEY_TEST = "YOUR_XM_PUSH_APPKEY_A";

  /**
   * Shared by app codes 0 and 3 outside test mode.
   */
  public static final long XM_PUSH_BUZID_CHANGAN = 6787;
  public static final String XM_PUSH_APPID_CHANGAN = "YOUR_XM_PUSH_APPID_A";
  public static final String XM_PUSH_APPKEY_CHANGAN = "YOUR_XM_PUSH_APPKEY_A";

  public static final long XM_PUSH_BUZID_YILING = 6370;
  public static final String XM_PUSH_APPID_YILING = "YOUR_XM_PUSH_APPID_B";
  public static final String XM_PUSH_APPKEY_YILING = "YOUR_XM_PUSH_APPKEY_B";

  public static final long XM_PUSH_BUZID_YILING_TEST = 6906;

  public static final long HW_PUSH_BUZID_CHANGAN = 6786;
  public static final long HW_PUSH_BUZID_CHANGAN_TEST = 6467;

  public static final String HW_PUSH_APPID = "YOUR_HW_PUSH_APPID";

  public static final long HW_PUSH_BUZID_YILING = 6164;
  public static final long HW_PUSH_BUZID_YILING_TEST = 6907;


  public static final long OPPO_PUSH_BUZID_CHANGAN = 6788;
  public static final long OPPO_PUSH_BUZID_CHANGAN_TEST = 6908;
  public static final String OPPO_PUSH_APPID_CHANGAN = "YOUR_OPPO_PUSH_APPID_A";
  public static final String OPPO_PUSH_APPKEY_CHANGAN = "YOUR_OPPO_PUSH_APPKEY_A";
  public static final String OPPO_PUSH_APPSECRET_CHANGAN = "YOUR_OPPO_PUSH_APPSECRET_A";

  public static final long OPPO_PUSH_BUZID_YILING_TEST = 6748;
  public static final long OPPO_PUSH_BUZID_YILING = 6441;

  public static final String OPPO_PUSH_APPID_YILING = "YOUR_OPPO_PUSH_APPID_B";
  public static final String OPPO_PUSH_APPKEY_YILING = "YOUR_OPPO_PUSH_APPKEY_B";
  public static final String OPPO_PUSH_APPSECRET_YILING = "YOUR_OPPO_PUSH_APPSECRET_B";


  // vivo push buzId
  public static final long VIVO_PUSH_BUZID_CHANGAN = 6975;
  public static final long VIVO_PUSH_BUZID_CHANGAN_TEST = 6976;
  public static final long VIVO_PUSH_BUZID_YILING = 6977;
  public static final long VIVO_PUSH_BUZID_YILING_TEST = 6978;

  // 魅族 buzId
  public static final long MZ_PUSH_BUZID = 5558;
  // 魅族 appID
  public static final String MZ_PUSH_APPID_TEST = "YOUR_MZ_PUSH_APPID";

  public static final String MZ_PUSH_APPID_CHANGAN = "YOUR_MZ_PUSH_APPID";
  public static final String MZ_PUSH_APPKEY_CHANGAN = "YOUR_MZ_PUSH_APPKEY";

  public static final String MZ_PUSH_APPID_YILING = "YOUR_MZ_PUSH_APPID";
  public static final String MZ_PUSH_APPKEY_YILING = "YOUR_MZ_PUSH_APPKEY";

  public static final String DEFUALT_PEER = "poiuy";
  // 账号
  public static final String ACCOUNT = "account";
  // 密码
  public static final String PWD = "password";
  // 自己的昵称
  public static final String USERINFO = "userInfo";
  // 房间
  public static final String ROOM = "room";

  // 测试账号1
  public static final String DEFAULT_USER = "wwww";
  // 测试账号1的签名
  public static final String DEFAULT_SIG = "YOUR_DEFAULT_USER_SIG";

  //业务服务器地址
  public final static String BUSIZ_SERVER_BASE_URL = "您自己换取userSig的业务服务器地址";
}
