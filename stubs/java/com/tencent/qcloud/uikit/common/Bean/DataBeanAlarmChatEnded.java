/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): event bean, the alarm chat has ended, close it. */
package com.tencent.qcloud.uikit.common.Bean;

//报警会话结束 关闭聊天界面
public class DataBeanAlarmChatEnded {
}
