/*
 * Collects what a login returns in one object. Session data sits at the top level: mm, sessionId,
 * groupId, homeTitle, and the region names with their ids. Beside it are a Broker, a ConfigBean of
 * app settings, the LoginUserBean for the signed-in user and a RegionBean for that user's region.
 * The three nested classes here have getters and no setters, so their values stay as read.
 * homeTitle is the one public field and has no getter. A nested bean is null when its key is
 * missing, so check getLoginUser() before calling getLoginUser().getId().
 */
package com.renrevia.app.folk.common.bean;

import com.renrevia.app.folk.common.bean.user.Broker;

/**
 * What a login returns: the session, the user, the user's region and the app settings.
 */
public class LoginBean {
    private String mm; // the IM password
    private String sessionId;
    /**
     * groupId defaults to 0 when absent, so 0 cannot be told apart from a missing value.
     */
    private long groupId;
    public String homeTitle;
    private String regionFather;
    /**
     * Each region name has an int id beside it, and the id reads 0 when the payload omits it.
     */
    private int regionFatherId;
    private String regionCounty;
    private int regionCountyId;
    private String touristRegion;
    private Broker broker;
    private ConfigBean config;
    private LoginUserBean loginUser;
    private RegionBean region;

    public String getMm() {
        return mm;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getRegionFather() {
        return regionFather;
    }

    public int getRegionFatherId() {
        return regionFatherId;
    }

    public String getRegionCounty() {
        return regionCounty;
    }

    public int getRegionCountyId() {
        return regionCountyId;
    }

    public String getTouristRegion() {
        return touristRegion;
    }

    public Broker getBroker() {
        return broker;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public LoginUserBean getLoginUser() {
        return loginUser;
    }

    public RegionBean getRegion() {
        return region;
    }

    public static class ConfigBean {
        private int capable;
        private int group;
        private String notifyAccount;

        public int getCapable() {
            return capable;
        }

        public int getGroup() {
            return group;
        }

        public String getNotifyAccount() {
            return notifyAccount;
        }
    }

    public static class LoginUserBean {
        private long id;
        private String name;
        private String account;
        private String password;
        private String icon;
        /**
         * gender is a String here, while ContantDetailBean and FrindListBean keep gender as an
         * int. Values from these beans cannot be compared without converting one side.
         */
        private String gender;
        private String position;
        private String cellPhone;
        private String address;
        private String thirdParty;
        private int type;
        private int complete;
        private int isLeader;
        private int capable;
        private int certified;
        private int groupsChecked;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAccount() {
            return account;
        }

        public String getPassword() {
            return password;
        }

        public String getIcon() {
            return icon;
        }

        public String getGender() {
            return gender;
        }

        public String getPosition() {
            return position;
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

        public int getType() {
            return type;
        }

        public int getComplete() {
            return complete;
        }

        public int getIsLeader() {
            return isLeader;
        }

        public int getCapable() {
            return capable;
        }

        public int getCertified() {
            return certified;
        }

        public int getGroupsChecked() {
            return groupsChecked;
        }
    }

    public static class RegionBean {
        private String alias;
        /**
         * tier is a double, so a whole value such as 2 reads back as 2.0, and casting it to int
         * drops any fraction.
         */
        private double tier;
        /**
         * Coordinates are strings, as in CityBean, and must be parsed before they can be used as
         * numbers.
         */
        private String latitude;
        private String longitude;

        public String getAlias() {
            return alias;
        }

        public double getTier() {
            return tier;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
