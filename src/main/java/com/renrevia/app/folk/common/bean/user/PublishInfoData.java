package com.renrevia.app.folk.common.bean.user;

import java.util.List;

/**
 * A page of what the user published.
 */
public class PublishInfoData {
    /**
     * Paging offset returned with this page; list holds the page's items.
     */
    private int offset;
    private List<PublishInfoItem> list;

    public int getOffset() {
        return offset;
    }

    public List<PublishInfoItem> getList() {
        return list;
    }
}
