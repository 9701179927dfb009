package com.renrevia.app.folk.common.bean;

import java.util.List;

/**
 * One level of the address book's division tree: the divisions below it and the members in it.
 */
public class DivisionBean {
    private List<ListBean> list;
    /**
     * Members reuse FrindListBean.ListBean, so they fit the same rows and the same Parcelable
     * handoff as friends.
     */
    private List<FrindListBean.ListBean> members;

    public List<ListBean> getList() {
        return list;
    }

    public List<FrindListBean.ListBean> getMembers() {
        return members;
    }

    public static class ListBean {
        /**
         * A long id, matching the member ids.
         */
        private long id;
        private String name;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
