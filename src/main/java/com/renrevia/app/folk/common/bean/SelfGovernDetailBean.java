/*
 * Describes one self-governance organisation as its brief text plus a page of members with an
 * offset. Every server field is read-only. Only each member's opened flag can be changed, so a
 * list screen can fold or unfold a row.
 */
package com.renrevia.app.folk.common.bean;

import java.util.List;

/**
 * A self-governance organisation: its brief and a page of its members.
 */
public class SelfGovernDetailBean {
    private String brief;
    private int offset;
    private List<ListBean> list;

    public String getBrief() {
        return brief;
    }

    public int getOffset() {
        return offset;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One member. opened is screen state: whether the duties row is unfolded.
     */
    public static class ListBean {
        private long id;
        private String name;
        private String phone;
        private String icon;
        private String job;
        private String duties;
        /**
         * Defaults to false, so each member starts folded until setOpened(true) is called. The
         * state lives only in this object.
         */
        private boolean opened;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getIcon() {
            return icon;
        }

        public String getJob() {
            return job;
        }

        public String getDuties() {
            return duties;
        }

        public boolean isOpened() {
            return opened;
        }

        public void setOpened(boolean opened) {
            this.opened = opened;
        }
    }
}
