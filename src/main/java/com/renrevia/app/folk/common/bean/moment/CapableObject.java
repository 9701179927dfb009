/*
 * Describes one capable person, with identity, contact, region and certification data, plus the
 * groups that person runs as nested GroupItem rows. Both classes are Serializable, so a whole
 * person with its group list can be written with Java serialization. Most values are read through
 * getters. field, typeDesc and gap are public and are read directly, and expandable is the only
 * field with a setter.
 */
package com.renrevia.app.folk.common.bean.moment;

import java.io.Serializable;
import java.util.List;

/**
 * One capable person, with the groups the person runs. expandable is screen state.
 */
public class CapableObject implements Serializable {
    private long id;
    private String name;
    private String icon;
    private String thirdParty;
    private String cellPhone;
    private String brief;
    /**
     * field, typeDesc and gap have no getters, so code reads and writes these public fields
     * directly.
     */
    public String field;
    public String typeDesc;
    public String gap; // distance text
    private String regionFather;
    private String certRegName;
    /**
     * certified and isFriend are int codes, not booleans, and callers compare the numbers
     * themselves.
     */
    private int certified;
    private int isFriend;
    /**
     * productCount is text, not a number, so it must be parsed before any arithmetic, and that
     * parse can fail.
     */
    private String productCount;
    private List<GroupItem> groups;
    /**
     * expandable is not transient, so the expanded state is serialized with the person's data.
     */
    private boolean expandable;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getThirdParty() {
        return thirdParty;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public String getBrief() {
        return brief;
    }

    public String getRegionFather() {
        return regionFather;
    }

    public String getCertRegName() {
        return certRegName;
    }

    public int getCertified() {
        return certified;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public String getProductCount() {
        return productCount;
    }

    public List<GroupItem> getGroups() {
        return groups;
    }

    public boolean isExpandable() {
        return expandable;
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public static class GroupItem implements Serializable {
        private long id;
        private String name;
        private String icon;
        /**
         * isMember is an int code like isFriend. memberTotal and recordTotal are plain counts.
         */
        private int isMember;
        private int memberTotal;
        private int recordTotal;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public int getIsMember() {
            return isMember;
        }

        public int getMemberTotal() {
            return memberTotal;
        }

        public int getRecordTotal() {
            return recordTotal;
        }
    }
}
