/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): one conversation as the session list shows it. */
package com.tencent.qcloud.uikit.business.session.model;

public class SessionInfo {
    private String peer;
    private boolean group;
    private String title;
    /** The app's own id of the group ("my_app_group_id" of the cached group), empty if unknown. */
    private String myAppChatId = "";
    private String lastMessage = "";
    /** Milliseconds since the epoch. */
    private long lastMessageTime;
    private long unRead;

    public String getPeer() {
        return peer;
    }

    public void setPeer(String peer) {
        this.peer = peer;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMyAppChatId() {
        return myAppChatId;
    }

    public void setMyAppChatId(String myAppChatId) {
        this.myAppChatId = myAppChatId;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public long getUnRead() {
        return unRead;
    }

    public void setUnRead(long unRead) {
        this.unRead = unRead;
    }
}
