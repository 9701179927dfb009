package com.renrevia.app.folk.common.bean;

/**
 * Answer of calls that only report whether a row was changed.
 */
public class EmptyBean {
    private int affected; // 1 when the change was made

    /**
     * 0 means nothing changed, including when the field is absent.
     */
    public int getAffected() {
        return affected;
    }
}
