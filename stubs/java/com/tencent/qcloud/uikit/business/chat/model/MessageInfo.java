/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): one chat message as the chat list shows it. */
package com.tencent.qcloud.uikit.business.chat.model;

import com.tencent.imsdk.TIMMessage;

import java.io.Serializable;

public class MessageInfo implements Serializable {
    public static final int MSG_TYPE_TEXT = 0;
    /** App-defined payload (link, product, payment, call signal); the extra is its description. */
    public static final int MSG_TYPE_CUSTOM = 1;
    /** The extra is the address. */
    public static final int MSG_TYPE_LOCATION = 2;

    private String msgId;
    private int msgType;
    private String title;
    /** For text the text itself. */
    private Object extra;
    private boolean group;
    private boolean self;
    private String fromUser;
    private long msgTime;
    private transient TIMMessage timMessage;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isSelf() {
        return self;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public TIMMessage getTIMMessage() {
        return timMessage;
    }

    public void setTIMMessage(TIMMessage timMessage) {
        this.timMessage = timMessage;
    }
}
