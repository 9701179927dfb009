/*
 * Wraps one police call (object) and, inside it, the person who made it (user). Both levels expose
 * getters only, and either may be null when not filled.
 */
package com.renrevia.app.folk.common.bean.friend;

/**
 * One call to the police, with the person who called.
 */
public class RescuePoliceData {
    private RescuePoliceBean object;

    public RescuePoliceBean getObject() {
        return object;
    }

    public static class RescuePoliceBean {
        private int type;
        /**
         * Both time stamps are kept as strings, not as the long numbers used in RescueListData.
         */
        private String createdAt;
        private String updatedAt;
        /**
         * Latitude and longitude are strings too, so a caller that needs numbers must parse them,
         * for example with Double.parseDouble, and must handle null or bad text.
         */
        private String latitude;
        private String longitude;
        private RescuePoliceUser user;

        public int getType() {
            return type;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public String getUpdatedAt() {
            return updatedAt;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public RescuePoliceUser getUser() {
            return user;
        }
    }

    public static class RescuePoliceUser {
        private long id;
        private String name;
        private String cellPhone;
        private String address;
        private String thirdParty;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getCellPhone() {
            return cellPhone;
        }

        public String getAddress() {
            return address;
        }

        public String getThirdParty() {
            return thirdParty;
        }
    }
}
