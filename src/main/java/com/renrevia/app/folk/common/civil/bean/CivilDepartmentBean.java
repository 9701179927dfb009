/*
 * Mutable record for one department, with contact fields, a url and a coordinate pair; latitude
 * and longitude are primitive doubles, so an unset location reads as 0.0 rather than null.
 */
package com.renrevia.app.folk.common.civil.bean;

/**
 * 部门
 */
public class CivilDepartmentBean {

    public int id;

    public int type;
    /**
     * 部门名称
     */

    public String name;
    /**
     * 部门图标
     */

    public String icon;
    /**
     * 联系电话
     */

    public String phone;
    /**
     * 负责人
     */

    public String leader;
    /**
     * 负责地址
     */

    public String addr;
    /**
     * 跳链接
     */

    public String url;
    /**
     * 纬度
     */

    public double latitude;
    /**
     * 经度
     */

    public double longitude;

    public int unReadCount;
}
