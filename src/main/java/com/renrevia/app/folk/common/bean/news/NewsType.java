/*
 * Defines the numeric news categories 0 to 5 and their Chinese labels. Instances also act as a
 * bean holding a classification number and a name. toString returns the name, so string conversion
 * shows the label, or null if no name was set.
 */
package com.renrevia.app.folk.common.bean.news;

public class NewsType {
    public static final int CLASSFICATION_NONE = 0;
    /**
     * 动态
     */
    public static final int CLASSFICATION_DYNAMIC = 1;
    /**
     * 公告
     */
    public static final int CLASSFICATION_NOTICE = 2;
    /**
     * 务工
     */
    public static final int CLASSFICATION_WORK = 3;
    /**
     * 政策
     */
    public static final int CLASSFICATION_POLICY = 4;
    /**
     * 乡规民约
     */
    public static final int CLASSFICATION_CONVENTION = 5;

    /**
     * TYPE_IDS and TYPES are parallel arrays: the label at index i belongs to the id at index i.
     * For example, index 0 pairs CLASSFICATION_NONE with 全部 and index 3 pairs CLASSFICATION_WORK
     * with 务工. Keep both arrays the same length and order when adding a category.
     */
    public static int[] TYPE_IDS = new int[]{CLASSFICATION_NONE,
            CLASSFICATION_DYNAMIC,
            CLASSFICATION_NOTICE,
            CLASSFICATION_WORK,
            CLASSFICATION_POLICY,
            CLASSFICATION_CONVENTION};
    public static String[] TYPES = new String[]{"全部",
            "动态",
            "公告",
            "务工",
            "政策",
            "乡规民约"};

    /**
     * 分类号
     */
    private int classification;
    /**
     * 名称
     */
    private String name;

    public int getClassification() {
        return classification;
    }

    public void setClassification(int classification) {
        this.classification = classification;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
