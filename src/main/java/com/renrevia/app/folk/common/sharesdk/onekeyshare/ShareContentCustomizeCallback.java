package com.renrevia.app.folk.common.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 快捷分享项目定制每一个将要显示在申请界面上的平台分享参数
 *
 */
public interface ShareContentCustomizeCallback {
    /**
     * 在令方框准备分享出去 定制的分享内容
     *
     * @param platform 分享的平台
     * @param params   平台参数，根据不同的平台获取
     */
    void onShare(Platform platform, Platform.ShareParams params);
}
