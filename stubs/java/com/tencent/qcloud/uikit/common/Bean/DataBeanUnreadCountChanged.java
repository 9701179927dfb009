/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): event bean, unread message counts changed. */
package com.tencent.qcloud.uikit.common.Bean;

//未读消息数变化
public class DataBeanUnreadCountChanged {

    int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
