/*
 * Reads the int "msg_assignable" from the "user" preference file, returning 0 when it was never
 * stored.
 */
package com.tencent.qcloud.uikit.Utils;

import android.content.Context;

import com.tencent.qcloud.uikit.TUIKit;

public class UserCache {
    /**
     * Captured once when the class loads, so TUIKit must already hold an app context at that time.
     */
    static Context context = TUIKit.getAppContext();

    public static int msg_assignable(){
        return SharedPrefTool.getIntValue(SharedPrefTool.user,context, "msg_assignable");
    }
}
