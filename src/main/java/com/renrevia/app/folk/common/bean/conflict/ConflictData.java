/*
 * Wraps one page of conflict results: a ConflictBean list, an int offset and an int responsible
 * value, each read and written through its own getter and setter.
 */
package com.renrevia.app.folk.common.bean.conflict;

import java.util.List;

public class ConflictData {
    private int offset;
    private List<ConflictBean> list;
    private int responsible;
    /**
     * Public, with no getter or setter, so callers read and write ts directly.
     */
    public String ts;


    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public List<ConflictBean> getList() {
        return list;
    }

    public void setList(List<ConflictBean> list) {
        this.list = list;
    }

    public int getResponsible() {
        return responsible;
    }

    public void setResponsible(int responsible) {
        this.responsible = responsible;
    }
}
