/*
 * Holds shared constants: a string key for time values, and int codes 0 to 4 that tell a
 * successful connection apart from cancelled or completed voice and video sessions.
 */
package com.renrevia.app.folk.common.bean.rescue;

/**
 * rescue常量值
 */

public class RescueConstants {


    public static final String KEY_TIME = "time";
    public static final String K_TIME = "time";
    /**
     * 连接成功
     */
    public static final int TYPE_CONNECTIVED = 0;
    /**
     * 取消连接（语音）
     */
    public static final int TYPE_CANCEL_VOICE = 1;
    /**
     * 完成（语音）
     */
    public static final int TYPE_COMPLETED_VOICE = 2;
    /**
     * 取消连接（视频）
     */
    public static final int TYPE_CANCEL_VIDEO = 3;
    /**
     * 完成（视频）
     */
    public static final int TYPE_COMPLETED_VIDEO = 4;
}
