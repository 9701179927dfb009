/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): holds the app context and settings; the chat itself runs over the IM SDK stand-in. */
package com.tencent.qcloud.uikit;

import android.content.Context;

import com.tencent.qcloud.uikit.business.session.model.SessionManager;

public class TUIKit {
    private static Context appContext;
    private static BaseUIKitConfigs baseConfigs;

    public static void init(Context context, int appId, BaseUIKitConfigs configs) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        baseConfigs = configs;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static BaseUIKitConfigs getBaseConfigs() {
        return baseConfigs;
    }

    /**
     * Called at logout: drops the session list kept for the account that left.
     */
    public static void unInit() {
        SessionManager.getInstance().destroySession();
    }
}
