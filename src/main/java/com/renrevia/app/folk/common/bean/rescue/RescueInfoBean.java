/*
 * Describes one call for help as nested parts: an object with the place, time and later additions,
 * the calling user, and nearby cameras. Each addition carries its author, text, time and a list of
 * AttachArrBean attachments. Only getters exist, so everything is filled from outside and unfilled
 * lists stay null.
 */
package com.renrevia.app.folk.common.bean.rescue;

import com.renrevia.app.folk.common.bean.CameraBean;
import com.renrevia.app.folk.common.bean.news.AttachArrBean;

import java.util.List;

/**
 * One call for help: where it is, what was added to it, who called and the cameras near it.
 */
public class RescueInfoBean {
    /**
     * An int status code kept as given; this class attaches no meaning to its values.
     */
    private int rescueStatus;
    private ObjectBean object;
    private UserBean user;
    /**
     * Reuses the camera entity from CameraBean rather than a type of its own.
     */
    private List<CameraBean.CamerasEntity> cameras;

    public int getRescueStatus() {
        return rescueStatus;
    }

    public ObjectBean getObject() {
        return object;
    }

    public UserBean getUser() {
        return user;
    }

    public List<CameraBean.CamerasEntity> getCameras() {
        return cameras;
    }

    public static class ObjectBean {
        /**
         * Coordinates are strings, so they must be parsed before use, and a bad or empty value
         * only fails at that point.
         */
        private String latitude;
        private String longitude;
        /**
         * The call's own time as a string; each addition carries its own createdAt, so an addition
         * can have a time apart from the call.
         */
        private String createdAt;
        private List<AdditionsBean> additions;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public List<AdditionsBean> getAdditions() {
            return additions;
        }

        /**
         * Something added to the call later (text and pictures).
         */
        public static class AdditionsBean {
            /**
             * An int here, while ids in other beans such as ResidentBean use long.
             */
            private int userId;
            private String userName;
            private String userIcon;
            private String content;
            private String createdAt;
            private List<AttachArrBean> attachments;

            public int getUserId() {
                return userId;
            }

            public String getUserName() {
                return userName;
            }

            public String getUserIcon() {
                return userIcon;
            }

            public String getContent() {
                return content;
            }

            public String getCreatedAt() {
                return createdAt;
            }

            public List<AttachArrBean> getAttachments() {
                return attachments;
            }
        }
    }

    public static class UserBean {
        private int id;
        private String name;
        private String icon;
        private String cellPhone;
        private String address;
        private String thirdParty;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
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
