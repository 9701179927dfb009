/*
 * Holds one page of points history as read-only values: the current total, the page offset and the
 * entries, each pairing a point change with its time and rule text.
 */
package com.renrevia.app.folk.common.bean;

import java.util.List;

/**
 * A page of the user's points history, with the current points.
 */
public class MyPointsListBean {
    private int bonusPoint;
    /**
     * Kept as a long here, unlike the int offsets of the other page beans.
     */
    private long offset;
    private List<ListBean> list;

    public int getBonusPoint() {
        return bonusPoint;
    }

    public long getOffset() {
        return offset;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int bonusChange;
        private long createdAt;
        private String ruleDesc;

        public int getBonusChange() {
            return bonusChange;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public String getRuleDesc() {
            return ruleDesc;
        }
    }
}
