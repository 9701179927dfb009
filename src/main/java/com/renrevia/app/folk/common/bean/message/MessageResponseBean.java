/*
 * Pairs an offset with a list of MessageBean rows. Both are read-only, and list stays null until
 * assigned.
 */
package com.renrevia.app.folk.common.bean.message;

import java.util.List;

/**
 * A page of system messages.
 */
public class MessageResponseBean {
    private int offset;
    private List<MessageBean> list;

    public int getOffset() {
        return offset;
    }

    public List<MessageBean> getList() {
        return list;
    }
}
