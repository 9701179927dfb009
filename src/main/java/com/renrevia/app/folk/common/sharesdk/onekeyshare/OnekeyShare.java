package com.renrevia.app.folk.common.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * The one-tap share panel: show() lists the share platforms and the app's own entries (set with
 * setCustomerLogo, such as "copy link"). Choosing a platform lets the customize callback fill
 * the platform's share parameters, then hands them to the platform, which reports the outcome to
 * the callback set with setCallback. Choosing an own entry runs its click listener.
 */
public class OnekeyShare {

    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;
    private final List<CustomerLogo> customerLogos = new ArrayList<>();
    /** Set by disableSSOWhenAuthorize; the platforms here never authorise through an app. */
    private boolean disableSSO;

    /**
     * Authorise through the platform's web page instead of its app (single sign-on off).
     */
    public void disableSSOWhenAuthorize() {
        disableSSO = true;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    /**
     * Adds an own entry after the platforms.
     */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        CustomerLogo entry = new CustomerLogo();
        entry.logo = logo;
        entry.label = label;
        entry.listener = listener;
        // Entries are never merged; adding the same label twice lists it twice.
        customerLogos.add(entry);
    }

    public void show(Context context) {
        // The platform list is read once, and the click handler indexes this same array.
        final Platform[] platforms = ShareSDK.getPlatformList();
        final int platformCount = platforms.length;
        // Labels are the platforms first, then the own entries in the order they were added. The
        // click maps back by index: with 5 platforms, which = 6 is the second own entry.
        String[] labels = new String[platformCount + customerLogos.size()];
        for (int i = 0; i < platformCount; i++) {
            labels[i] = displayName(platforms[i].getName());
        }
        for (int i = 0; i < customerLogos.size(); i++) {
            labels[platformCount + i] = customerLogos.get(i).label;
        }
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which < platformCount) {
                            share(platforms[which]);
                        } else {
                            CustomerLogo entry = customerLogos.get(which - platformCount);
                            if (entry.listener != null) {
                                // No view is passed because the click comes from the dialog, so
                                // own-entry listeners must not use their view argument.
                                entry.listener.onClick(null);
                            }
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void share(Platform platform) {
        Platform.ShareParams params = new Platform.ShareParams();
        if (customizeCallback != null) {
            // The callback fills the share parameters before they are sent. Without one, the
            // platform gets empty parameters.
            customizeCallback.onShare(platform, params);
        }
        // The listener is set on each share, so the latest setCallback applies.
        platform.setPlatformActionListener(callback);
        platform.share(params);
    }

    private static String displayName(String platformName) {
        if (Wechat.NAME.equals(platformName)) {
            return "微信好友";
        } else if (WechatMoments.NAME.equals(platformName)) {
            return "微信朋友圈";
        } else if (QQ.NAME.equals(platformName)) {
            return "QQ";
        } else if (QZone.NAME.equals(platformName)) {
            return "QQ空间";
        } else if (SinaWeibo.NAME.equals(platformName)) {
            return "新浪微博";
        }
        // A platform not named above shows its own name.
        return platformName;
    }
}
