/*
 * Wraps the list of relatives. getList hands back the stored list itself, so changes a caller
 * makes to it show here too, and it is null if never filled.
 */
package com.renrevia.app.folk.common.bean.friend;

import java.util.List;

/**
 * The user's relatives (the people told when the user calls for help).
 */
public class RelativesListData {
    private List<RelativesListBean> list;

    public List<RelativesListBean> getList() {
        return list;
    }

    public static class RelativesListBean {
        private long id;
        private String targetName;
        private String targetPhone;

        public long getId() {
            return id;
        }

        public String getTargetName() {
            return targetName;
        }

        public String getTargetPhone() {
            return targetPhone;
        }
    }
}
