/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): event bean, a conversation was deleted, reload the session list. */
package com.tencent.qcloud.uikit.common.Bean;

//会话已删除 刷新会话列表
public class DataBeanConversationDeleted {
}
