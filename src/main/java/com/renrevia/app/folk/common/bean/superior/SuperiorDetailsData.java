/*
 * Wraps the user's capable person record in one nested Superior object, which stays null if
 * unfilled.
 */
package com.renrevia.app.folk.common.bean.superior;

import java.util.List;

/**
 * The user's own capable person record.
 */
public class SuperiorDetailsData {
    private Superior superior;

    public Superior getSuperior() {
        return superior;
    }

    public static class Superior {
        private String name;
        private String identityNumber;
        private String field;
        private String brief;
        private String typeDesc;
        /**
         * Holds boxed Integer codes, so an element may be null; typeDesc is a separate text, and
         * nothing here keeps the two in step.
         */
        private List<Integer> types;

        public String getName() {
            return name;
        }

        public String getIdentityNumber() {
            return identityNumber;
        }

        public String getField() {
            return field;
        }

        public String getBrief() {
            return brief;
        }

        public String getTypeDesc() {
            return typeDesc;
        }

        public List<Integer> getTypes() {
            return types;
        }
    }
}
