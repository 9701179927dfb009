/*
 * Holds one page of a listing: an int offset, a list of CapableObject entries and a list of
 * CapableCategory entries marked as the parent directory. The accessors only store and return
 * these references, with no checks.
 */
package com.renrevia.app.folk.common.bean.moment;

import java.util.List;

/**
 * 上级列表
 */

public class SuperiorListData {
    private int offset;

    private List<CapableObject> list;
    /**
     * 代表上级目录
     */
    private List<CapableCategory> categories;

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public List<CapableObject> getList() {
        return list;
    }

    public void setList(List<CapableObject> list) {
        this.list = list;
    }

    public List<CapableCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<CapableCategory> categories) {
        this.categories = categories;
    }
}
