package com.renrevia.app.folk.common.bean.user;

import java.util.List;

/**
 * The friend requests sent to the user.
 */
public class FriendApplyObject {
    /**
     * The requests, one FriendApplyBean each; null unless filled.
     */
    private List<FriendApplyBean> list;

    public List<FriendApplyBean> getList() {
        return list;
    }
}
