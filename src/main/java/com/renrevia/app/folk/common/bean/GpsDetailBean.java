/*
 * Holds location sign-in records grouped by date. Each ListBean has a date string and its DayBean
 * entries, and each entry has attr, location, inOrOut and status as read. pageNo and remind come
 * with the page. Every list getter returns null when its key is missing.
 */
package com.renrevia.app.folk.common.bean;

import java.util.List;

/**
 * Location sign-in records by day.
 */
public class GpsDetailBean {
    private int pageNo;
    private String remind;
    private List<ListBean> list;

    public int getPageNo() {
        return pageNo;
    }

    public String getRemind() {
        return remind;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String date;
        private List<DayBean> day;

        public String getDate() {
            return date;
        }

        public List<DayBean> getDay() {
            return day;
        }

        public static class DayBean {
            private String attr;
            private String location;
            /**
             * inOrOut is a string and status an int, and both are kept exactly as the payload
             * gives them.
             */
            private String inOrOut;
            private int status;

            public String getAttr() {
                return attr;
            }

            public String getLocation() {
                return location;
            }

            public String getInOrOut() {
                return inOrOut;
            }

            public int getStatus() {
                return status;
            }
        }
    }
}
