/*
 * Holds one page of volunteer applicants with its offset, and each entry identifies a user and
 * when they applied; every field is read through getters only.
 */
package com.renrevia.app.folk.common.bean.capable;

import java.util.List;

/**
 * A page of the people who applied for a volunteer activity.
 */
public class VolunteerApplicantListBean {
    private int offset;
    private List<ListBean> list;

    public int getOffset() {
        return offset;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int userId;
        private String name;
        private String icon;
        /**
         * createdAt is kept as text, so parsing or formatting it is left to the code that reads
         * it.
         */
        private String createdAt;

        public int getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getCreatedAt() {
            return createdAt;
        }
    }
}
