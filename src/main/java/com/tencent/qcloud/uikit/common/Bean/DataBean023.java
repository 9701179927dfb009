/*
 * Plain holder for a type code, an app user id, an icon string and an IM user id, each with a
 * getter and setter; the fields have package access, so same-package code can also set them
 * directly.
 */
package com.tencent.qcloud.uikit.common.Bean;

public class DataBean023 {

    int type;
    long myAppUserId;
    String icon;
    String tImUserId;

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

    public String gettImUserId() {
        return tImUserId;
    }

    public void settImUserId(String tImUserId) {
        this.tImUserId = tImUserId;
    }
}
