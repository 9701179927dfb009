/*
 * Contract for a floating component that can be shown, hidden, queried for visibility, given a
 * guide action code and given a redeemable count.
 */
package com.renrevia.app.folk.common.ui.view.floatmenu;

/**
 * <p>动态加载悬浮组件</p>
 */

public interface FloatCallBack {
    void show();
    void hide();
    public void guideUser(int action);
    boolean isShow();

    /**
     * 设置可兑换的数量
     * @param number
     */
    void setObtainNumber(int number);

    /**
     * 给可兑换的数量累加number
     * @param number
     */
    void addObtainNumber(int number);

}
