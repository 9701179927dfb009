/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): a chat contact, the IM account with the app's name, avatar and remark. */
package com.tencent.qcloud.uikit.business.chat.model;

public class EaseUser {
    private String username;
    private String tImUserId;
    private String nick;
    private String avatar;
    private long myAppUserId;
    private String userRemark;
    private String initialLetter;

    /**
     * The name given is the IM account, used as both user name and IM user id until set otherwise.
     */
    public EaseUser(String username) {
        this.username = username;
        this.tImUserId = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String gettImUserId() {
        return tImUserId;
    }

    public void settImUserId(String tImUserId) {
        this.tImUserId = tImUserId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getMyAppUserId() {
        return myAppUserId;
    }

    public void setMyAppUserId(long myAppUserId) {
        this.myAppUserId = myAppUserId;
    }

    public String getUserRemark() {
        return userRemark;
    }

    public void setUserRemark(String userRemark) {
        this.userRemark = userRemark;
    }

    public String getInitialLetter() {
        return initialLetter;
    }

    public void setInitialLetter(String initialLetter) {
        this.initialLetter = initialLetter;
    }
}
