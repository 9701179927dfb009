/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): unread counts ("red dots") of IM conversations, read from the IM SDK stand-in. */
package com.tencent.qcloud.uikit.business.chat.model;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

public class RedDotManager {
    /** Unread messages from this account (e.g. a system push account such as "sys_push_0013"). */
    public static long getUnreadNumC2C(String peer) {
        return TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getUnreadMessageNum();
    }

    public static long getUnreadNumGroup(String groupId) {
        return TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId).getUnreadMessageNum();
    }

    /** Marks every message from this account as read. */
    public static void setReadMessage(String peer) {
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).setReadMessage(null, null);
    }
}
