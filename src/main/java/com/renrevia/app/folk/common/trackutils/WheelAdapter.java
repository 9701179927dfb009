package com.renrevia.app.folk.common.trackutils;

/**
 * 滚轮控件使用的适配器
 */
public interface WheelAdapter {

    /**
     * 返回项目的数量
     *
     * @return 项目数量
     */
    public int getItemsCount();

    /**
     * 返回一个指定索引的项目.
     *
     * @param index item索引
     * @return string value.
     */
    public String getItem(int index);

    /**
     * 返回项目的最大长度
     *
     * @return the maximum length of item.
     */
    public int getMaximumLength();
}
