/*
 * Holds one page of help calls with an int paging offset; each entry has getters only.
 */
package com.renrevia.app.folk.common.bean.friend;

import java.util.List;

/**
 * A page of the calls for help of the user's relatives.
 */
public class RescueListData {
    private int offset;
    private List<RescueListBean> list;

    public int getOffset() {
        return offset;
    }

    public List<RescueListBean> getList() {
        return list;
    }

    public static class RescueListBean {
        private long id;
        /**
         * userId is an int, while the entry's own id is a long.
         */
        private int userId;
        private String username;
        private String icon;
        private String tip;
        /**
         * createdAt is a long number, unlike the string time stamps in RescuePoliceData.
         */
        private long createdAt;

        public long getId() {
            return id;
        }

        public int getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public String getIcon() {
            return icon;
        }

        public String getTip() {
            return tip;
        }

        public long getCreatedAt() {
            return createdAt;
        }
    }
}
