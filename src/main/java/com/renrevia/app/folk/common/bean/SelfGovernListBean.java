/*
 * Carries one page of self-governance organisations, each reduced to an id and a display name,
 * together with the offset returned for that page. Nothing here can be changed after reading.
 */
package com.renrevia.app.folk.common.bean;

import java.util.List;

/**
 * A page of self-governance organisations.
 */
public class SelfGovernListBean {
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
        private String name;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
