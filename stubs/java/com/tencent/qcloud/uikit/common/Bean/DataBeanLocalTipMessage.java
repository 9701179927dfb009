/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): event bean, a local note (e.g. a call result) to show in a conversation. */
package com.tencent.qcloud.uikit.common.Bean;

//会话内本地提示消息
public class DataBeanLocalTipMessage {

    String conversionId;
    String messageText;
    String peer;
    String groupName;

    public String getConversionId() {
        return conversionId;
    }

    public void setConversionId(String conversionId) {
        this.conversionId = conversionId;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getPeer() {
        return peer;
    }

    public void setPeer(String peer) {
        this.peer = peer;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
