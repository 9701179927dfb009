package com.renrevia.app.folk.common.bean.group;

import java.util.List;

/**
 * The group categories one can create a group in.
 */
public class GroupTypeList {
    private List<GroupTypeBean> list;

    public List<GroupTypeBean> getList() {
        return list;
    }

    public static class GroupTypeBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
