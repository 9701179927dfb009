/*
 * Holds one page of GroupEventBean entries with an int offset; both come back through getters, and
 * getList returns the stored list itself.
 */
package com.renrevia.app.folk.common.bean.group.event;

import com.renrevia.app.folk.common.bean.group.GroupEventBean;

import java.util.List;

/**
 * A page of group activities.
 */
public class GroupEventList {
    private int offset;
    private List<GroupEventBean> list;

    public int getOffset() {
        return offset;
    }

    public List<GroupEventBean> getList() {
        return list;
    }
}
