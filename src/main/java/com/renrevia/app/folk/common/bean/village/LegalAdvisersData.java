/*
 * Holds one page of a village's legal advisers together with the offset that came with it. Each
 * adviser has a user id, name, icon, brief, phone number and a thirdParty string, all read-only.
 */
package com.renrevia.app.folk.common.bean.village;

import java.util.List;

/**
 * A page of the legal advisers of a village.
 */
public class LegalAdvisersData {
    private int offset;
    private List<LegalAdviser> list;

    public int getOffset() {
        return offset;
    }

    public List<LegalAdviser> getList() {
        return list;
    }

    public static class LegalAdviser {
        private long userId;
        private String name;
        private String icon;
        private String brief;
        /**
         * The phone number is a string, so a leading zero or a + sign survives exactly as given.
         */
        private String cellPhone;
        private String thirdParty;

        public long getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getBrief() {
            return brief;
        }

        public String getCellPhone() {
            return cellPhone;
        }

        public String getThirdParty() {
            return thirdParty;
        }
    }
}
