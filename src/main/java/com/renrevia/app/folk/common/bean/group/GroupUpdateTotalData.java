/*
 * Holds one package-private int total, which is 0 until set.
 */
package com.renrevia.app.folk.common.bean.group;

public class GroupUpdateTotalData {
    int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
