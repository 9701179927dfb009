/*
 * Opens the live view for a camera entry through LiveActivity_'s intent builder, passing the
 * entity and its id as the video id; a null entity is ignored.
 */
package com.renrevia.app.folk.common.common;

import android.content.Context;
import android.text.TextUtils;

import com.renrevia.app.folk.common.bean.CameraBean;
import com.renrevia.app.folk.common.ui.activity.LiveActivity_;

public class LaunchUtils {
    public static boolean sIsNVR = false;

    public static void startLive(Context context, CameraBean.CamerasEntity e) {
        if (e != null) {
            e.getType();
            LiveActivity_.intent(context).cameraEntity(e).videoId(e.getId()).start();
        }
    }

    /**
     * True only when the entity exists and has a non-empty IP, a non-zero port, and a non-empty
     * user name and password.
     */
    private static boolean checkParams(CameraBean.CamerasEntity e) {
        return e != null
                && !TextUtils.isEmpty(e.getDevIP())
                && e.getDevPort() != 0
                && !TextUtils.isEmpty(e.getUsername())
                && !TextUtils.isEmpty(e.getPassword());
    }
}
