/*
 * Read-only holder for the report thread of one task: a brief plus a list of reports. Each report
 * carries its author's name and icon, its text, its creation time as a string and its own list of
 * admin replies. Nothing in these classes sets a field, so each getter returns whatever was filled
 * in from outside, and each list stays null until then.
 */
package com.renrevia.app.folk.common.bean.task;

import java.util.List;

/**
 * The reports written on a task, each with its replies.
 */
public class TaskResponBean {
    private String brief;
    private List<ReportsBean> reports;

    public String getBrief() {
        return brief;
    }

    public List<ReportsBean> getReports() {
        return reports;
    }

    public static class ReportsBean {
        private String userName;
        private String userIcon;
        private String content;
        private String createdAt;
        private List<RepliesBean> replies;

        public String getUserName() {
            return userName;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getContent() {
            return content;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public List<RepliesBean> getReplies() {
            return replies;
        }

        /**
         * A reply holds only the admin's name and the text, with no time or icon of its own.
         */
        public static class RepliesBean {
            private String adminName;
            private String content;

            public String getAdminName() {
                return adminName;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
