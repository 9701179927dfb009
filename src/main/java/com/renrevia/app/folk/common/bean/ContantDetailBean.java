/*
 * Wraps a single user's details under an object key. The outer bean holds only that ObjectBean,
 * whose getters return the values read from the payload. getObject returns null when the key is
 * missing, so callers must check it before reading any field.
 */
package com.renrevia.app.folk.common.bean;

/**
 * A user's details (payload of ContactDetailResult).
 */
public class ContantDetailBean {
    private ObjectBean object;

    public ObjectBean getObject() {
        return object;
    }

    /**
     * ObjectBean has no setters, so its fields are set only when the payload is read. Absent
     * numeric fields read as 0.
     */
    public static class ObjectBean {
        private int bonusPoint;
        private int id;
        private String name;
        private String icon;
        private String thirdParty;
        private String cellPhone;
        private int gender;
        private String address;
        private int regionId;
        private int capable;
        private int certified;

        public int getBonusPoint() {
            return bonusPoint;
        }

        public int getId() {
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

        public int getGender() {
            return gender;
        }

        public String getAddress() {
            return address;
        }

        public int getRegionId() {
            return regionId;
        }

        public int getCapable() {
            return capable;
        }

        public int getCertified() {
            return certified;
        }
    }
}
