/*
 * Holds one page of residents as ResidentItem rows, together with the offset that came with the
 * page.
 */
package com.renrevia.app.folk.common.bean.resident;

import java.util.List;

/**
 * A page of residents.
 */
public class ResidentData {
    private int offset;
    private List<ResidentItem> list;

    public int getOffset() {
        return offset;
    }

    public List<ResidentItem> getList() {
        return list;
    }
}
