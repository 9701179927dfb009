package com.renrevia.app.folk.common.bean.group;

/**
 * des：限制的数值
 **/
public class GroupConstants {
    /**
     * 最少输入汉字个数
     */
    public static final int MIN_TEXT_LEN = 2;

    /**
     * 群名最多输入汉字个数
     */
    public static final int MAX_NAME_LEN = 10;

    /**
     * 群描述最多输入汉字个数
     */
    public static final int MAX_DESC_LEN = 100;
}
