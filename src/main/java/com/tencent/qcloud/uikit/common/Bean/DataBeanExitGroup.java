/*
 * Holder for a type code, app user id and icon with accessors, plus a chat room id and
 * conversation id kept in public fields without accessors.
 */
package com.tencent.qcloud.uikit.common.Bean;

//退群
public class DataBeanExitGroup {

    int type;
    long myAppUserId;
    String icon;
    public int chatRoomId;
    public String conversionId;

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
}
