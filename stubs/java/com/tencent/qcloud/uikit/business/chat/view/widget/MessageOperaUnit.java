/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): an entry of the chat input's "more" panel (the app only names the type). */
package com.tencent.qcloud.uikit.business.chat.view.widget;

public class MessageOperaUnit {
}
