/*
 * Extends EaseUser with a group member's numeric user id and two flags, delete and owner. The
 * constructor passes the username straight to EaseUser.
 */
package com.renrevia.app.folk.common.bean.contacts;

import com.tencent.qcloud.uikit.business.chat.model.EaseUser;

/**
 * 群成员属性
 */

public class GroupEaseUser extends EaseUser {
    private long userId;//群成员id
    private boolean isDelete = false;
    /**
     * Public as well as behind isOwner and setOwner, so both routes change the same flag. Like
     * isDelete, it starts false.
     */
    public boolean isOwner = false;

    public GroupEaseUser(String username) {
        super(username);
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public boolean isOwner() {
        return isOwner;
    }

    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
