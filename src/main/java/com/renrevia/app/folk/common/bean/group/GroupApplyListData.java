/*
 * Holds the list of join requests; each request is a serializable entry with getters only, but the
 * outer wrapper itself is not serializable.
 */
package com.renrevia.app.folk.common.bean.group;

import java.io.Serializable;
import java.util.List;

/**
 * The requests to join the user's groups.
 */
public class GroupApplyListData {
    private List<GroupApplyListBean> list;

    public List<GroupApplyListBean> getList() {
        return list;
    }

    /**
     * One request. Handed to the request details screen as an intent extra.
     */
    public static class GroupApplyListBean implements Serializable {
        private long id;
        private long userId;
        private String username;
        private String icon;
        private String address;
        private String groupName;
        private String content;
        /**
         * This class gives no meaning to any value other than 0.
         */
        private int status; // 0 not handled yet

        public long getId() {
            return id;
        }

        public long getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public String getIcon() {
            return icon;
        }

        public String getAddress() {
            return address;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getContent() {
            return content;
        }

        public int getStatus() {
            return status;
        }
    }
}
