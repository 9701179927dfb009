package com.renrevia.app.folk.common.bean.friend;

/**
 * The number of friend requests not handled yet.
 */
public class FriendApplyCount {
    /**
     * There is no setter, so the count is 0 unless it is filled in from outside.
     */
    private int count;

    public int getCount() {
        return count;
    }
}
