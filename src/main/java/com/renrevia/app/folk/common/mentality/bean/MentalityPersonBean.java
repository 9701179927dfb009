/*
 * One consultant's profile: display fields, a list of tags, and ids. Tag is a non-static inner
 * class, so each Tag instance needs an enclosing MentalityPersonBean.
 */
package com.renrevia.app.folk.common.mentality.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MentalityPersonBean implements Serializable {

    public String icon;
    public String name;
    // 个人标签
    public List<Tag> tags = new ArrayList<>();
    // 介绍
    public String brief;
    // 标题
    public String title;
    // 专业
    public String speciality;
    public int id;
    public int userId;

    public String thirdParty;

    public class Tag {
        public int id;
        public String name;
    }
}
