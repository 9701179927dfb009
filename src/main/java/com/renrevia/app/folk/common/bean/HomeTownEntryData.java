/*
 * Home-town entry payload: a title, a brief, an info block with modules, lists of articles and
 * CivilTabBean entries, and a moment block. The nested classes are non-static inner classes, so
 * each instance needs an enclosing HomeTownEntryData. Java serialization of one of them also
 * writes that enclosing instance.
 */
package com.renrevia.app.folk.common.bean;

import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeTownEntryData implements Serializable {

    public String homeTitle;
    public String brief;
    public Info info;
    /**
     * Both lists start empty, so reading them gives an empty list rather than null until a caller
     * assigns null.
     */
    public List<ArticlesBean> images = new ArrayList<>();
    public List<CivilTabBean> entries = new ArrayList<>();
    public Moment moment;

    /**
     * Module list also starts empty. Being an inner class, creating an Info requires an existing
     * HomeTownEntryData.
     */
    public class Info implements Serializable{

        public String name;
        public List<ModuleInfo> modules = new ArrayList<>();

    }

    public class ModuleInfo implements Serializable{

        public long id;
        public int editable;
        public String name;
        public String pushAccount;

    }

    public class Moment implements Serializable {

        public int publish;
        public int delete;
        public String name;
        public int sticky;

    }
}
