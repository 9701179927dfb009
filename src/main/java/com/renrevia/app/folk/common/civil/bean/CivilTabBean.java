/*
 * Describes one top-level menu entry: display fields, a new-message flag and count, message types,
 * push accounts and a nested Params block of per-entry settings. Unlike the other beans here, none
 * of its lists or its params field is initialised, so each starts null until assigned.
 */
package com.renrevia.app.folk.common.civil.bean;

import com.renrevia.app.folk.common.bean.village.VillageEntryBean;
import com.renrevia.app.folk.common.mentality.bean.Module;

import java.io.Serializable;
import java.util.List;

/** 首页配置bean(一级菜单的属性)
 *
 */
public class CivilTabBean implements Serializable {

    public String name;
    public String icon;
    public String url;
    public int type;
    public boolean hasNew;    // 是否有新消息
    public int newNum;        // 新消息数
    public List<Integer> messageTypes;
    public Params params;
    public List<String> pushAccount;

    /**
     * Inner, non-static class: creating one outside CivilTabBean needs an outer instance, as in
     * tab.new Params().
     */
    public class Params implements Serializable {
        public int categoryId;
        public String url;
        public int moduleId;
        public int contentType;
        public int withOrgs;
        public int editable;
        public List<CivilTabBean.ContentType> contentTypes;
       public VillageEntryBean.Param moduleLaw;
       public List<VillageEntryBean.ImagesEntry> images;
        public List<Module> moduleIds;
        public List<Module> categories;
        public List<Integer> messageTypes;
    }

    public class ContentType implements Serializable{
        public int type;
        public String name;
    }
}
