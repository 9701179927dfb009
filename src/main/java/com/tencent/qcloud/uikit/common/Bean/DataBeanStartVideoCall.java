package com.tencent.qcloud.uikit.common.Bean;

/**
 * Plain holder for a type code, app user id, icon, room id and alarm flag; has the same fields as
 * DataBeanStartVoiceCall.
 */
public class DataBeanStartVideoCall {

    /**
     * Fields have package access. Until set, numbers are zero, isAlarm is false and icon is null.
     * Unlike the message bean, this class is not Serializable.
     */
    int type;
    /**
     * A long, unlike the int roomId.
     */
    long myAppUserId;
    String icon;
    int roomId;
    boolean isAlarm;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getMyAppUserId() {
        return myAppUserId;
    }

    public void setMyAppUserId(long myAppUserId) {
        this.myAppUserId = myAppUserId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isAlarm() {
        return isAlarm;
    }

    public void setAlarm(boolean alarm) {
        isAlarm = alarm;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
}
