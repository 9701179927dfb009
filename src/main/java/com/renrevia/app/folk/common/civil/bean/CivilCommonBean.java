/*
 * Plain data holder with public name, type, url, pic and unReadCount fields.
 */
package com.renrevia.app.folk.common.civil.bean;

public class CivilCommonBean {

    public String name;
    public int type;
    public String url;
    public String pic;
    public int unReadCount;
}
