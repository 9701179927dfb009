package com.renrevia.app.folk.common.sharesdk.onekeyshare;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * What a share-panel theme (themes.classic) shows and does: the share platforms and the app's own
 * entries, and the sharing itself — the customize callback fills the chosen platform's share
 * parameters, then the platform shares them and reports to the callback.
 */
public class OnekeyShareThemeImpl {
    private final Context context;
    private final PlatformActionListener callback;
    private final ShareContentCustomizeCallback customizeCallback;
    private final List<CustomerLogo> customerLogos = new ArrayList<>();

    public OnekeyShareThemeImpl(Context context, PlatformActionListener callback,
                                ShareContentCustomizeCallback customizeCallback, List<CustomerLogo> customerLogos) {
        this.context = context;
        this.callback = callback;
        this.customizeCallback = customizeCallback;
        if (customerLogos != null) {
            // The list is copied, so later changes to the caller's list do not change the cells. A
            // null list means no own entries.
            this.customerLogos.addAll(customerLogos);
        }
    }

    public Context getContext() {
        return context;
    }

    /** The panel's cells: every share platform (Platform), then the own entries (CustomerLogo). */
    public ArrayList<Object> getCells() {
        ArrayList<Object> cells = new ArrayList<>();
        // Platforms are read anew on each call and come first, before the own entries. Click
        // positions rely on this order.
        for (Platform platform : ShareSDK.getPlatformList()) {
            cells.add(platform);
        }
        cells.addAll(customerLogos);
        return cells;
    }

    public void share(Platform platform) {
        Platform.ShareParams params = new Platform.ShareParams();
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }
        platform.setPlatformActionListener(callback);
        platform.share(params);
    }
}
