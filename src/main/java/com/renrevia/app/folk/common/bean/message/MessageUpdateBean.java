/*
 * Holds a single int, affected, read and written through a getter and setter.
 */
package com.renrevia.app.folk.common.bean.message;

public class MessageUpdateBean {
    private int affected;

    public int getAffected() {
        return affected;
    }

    public void setAffected(int affected) {
        this.affected = affected;
    }
}
