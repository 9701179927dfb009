/*
 * Holds one page of invited people with a paging offset; every field has a getter only.
 */
package com.renrevia.app.folk.common.bean.friend;

import java.util.List;

/**
 * A page of the people the user invited.
 */
public class InvitedListData {
    /**
     * The offset is a long here, while RescueListData and GroupEventList keep their offsets as
     * int.
     */
    private long offset;
    private List<ListBean> list;

    public long getOffset() {
        return offset;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One invited person; createdAt is a long number, not a formatted string.
     */
    public static class ListBean {
        private int id;
        private String name;
        private String icon;
        private long createdAt;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public long getCreatedAt() {
            return createdAt;
        }
    }
}
