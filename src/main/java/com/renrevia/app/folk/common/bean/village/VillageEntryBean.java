/*
 * Describes one village entry, with display name, type, icon, module parameters, message types and
 * push accounts. All fields are public and the class is serializable.
 */
package com.renrevia.app.folk.common.bean.village;

import java.io.Serializable;
import java.util.List;

public class VillageEntryBean implements Serializable {
    public String name;
    public int type;
    public String icon;
    //params
    public Param params;
    public List<Integer> messageTypes;
    public List<String> pushAccount;


    /**
     * A non-static inner class, so each Param is tied to an enclosing VillageEntryBean. moduleLaw
     * nests a further Param of the same shape.
     */
    public class Param implements Serializable {
        public int moduleId;
        public String url;
        public List<ImagesEntry> images;
        public int withOrgs;
        public int editable;
        public Param moduleLaw;
    }

    /**
     * Wraps one image URL.
     */
    public class ImagesEntry implements Serializable {
        public String url;
    }
}
