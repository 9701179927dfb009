/*
 * One page of alarm summaries from the list query. It carries the page's offset alongside entries,
 * and each entry has an id, the sender's name and icon, a tip, a creation time held as a long, and
 * a status.
 */
package com.renrevia.app.folk.common.smartAlarm.bean.dataBean;

import java.util.List;

/**
 * A page of alarms.
 */
public class AlarmInfoListData {
    private int offset;
    private List<ListBean> list;

    public int getOffset() {
        return offset;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private long id;
        private String username;
        private String icon;
        private String tip;
        private long createdAt;
        private int status;

        public long getId() {
            return id;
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

        public int getStatus() {
            return status;
        }

        /**
         * The only setter here, so an entry's status can be changed in place on a page already
         * received.
         */
        public void setStatus(int status) {
            this.status = status;
        }
    }
}
