package com.renrevia.app.folk.common.bean.message;

/**
 * The number of unread messages.
 */
public class MessageUnreadBean {
    /**
     * 0 when the response omits it, the same as no unread messages.
     */
    private int num;

    public int getNum() {
        return num;
    }
}
