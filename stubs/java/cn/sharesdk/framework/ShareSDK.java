/* Stand-in for ShareSDK (cn.sharesdk, not served; no social apps or accounts on the host): a share is reported as cancelled. */
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
    /** The platforms the app shares to. */
    public static Platform[] getPlatformList() {
        return new Platform[]{new SinaWeibo(), new QQ(), new QZone(), new Wechat(), new WechatMoments()};
    }
}
