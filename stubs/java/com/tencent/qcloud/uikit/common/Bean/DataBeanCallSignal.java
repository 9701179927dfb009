/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): event bean, a voice/video call signal for the call screen. */
package com.tencent.qcloud.uikit.common.Bean;

//音视频通话信令
public class DataBeanCallSignal {

    int type;
    int chatRoomId;
    String conversionId;
    String messageText;
    String time;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(int chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
