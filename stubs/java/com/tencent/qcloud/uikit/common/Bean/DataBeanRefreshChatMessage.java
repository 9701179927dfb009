/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): event bean, messages were sent, reload the chat list. */
package com.tencent.qcloud.uikit.common.Bean;

//消息已发送 刷新聊天列表
public class DataBeanRefreshChatMessage {
}
