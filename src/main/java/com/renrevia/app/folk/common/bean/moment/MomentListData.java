/*
 * Holds two independent lists of MomentItem, moments and list, plus an int offset. offset is
 * public yet also has accessors, and nothing links the two lists to each other.
 */
package com.renrevia.app.folk.common.bean.moment;

import java.util.List;

public class MomentListData {

    private List<MomentItem> moments;
    private List<MomentItem> list;
    public int offset;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public List<MomentItem> getList() {
        return list;
    }

    public void setList(List<MomentItem> list) {
        this.list = list;
    }

    public List<MomentItem> getMoments() {
        return moments;
    }

    public void setMoments(List<MomentItem> moments) {
        this.moments = moments;
    }
}
