/*
 * Holds one page of cameras: the offset that came with the page and the camera entries. Each
 * CamerasEntity is Serializable, so a single camera can be handed on whole. Only time and
 * favourate have setters. Every other field keeps the value read from the payload, or the Java
 * default (null or 0) when its key is absent.
 */
package com.renrevia.app.folk.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of cameras (payload of the camera list calls).
 */
public class CameraBean {
    /**
     * Offset reported with this page; it reads 0 when the payload leaves it out.
     */
    private int offset;
    private List<CamerasEntity> cameras;

    public int getOffset() {
        return offset;
    }

    public List<CamerasEntity> getCameras() {
        return cameras;
    }

    /**
     * One camera. Passed to the live screen as an intent extra.
     */
    public static class CamerasEntity implements Serializable {
        private String time; // screen state: the history group (this week, last week, earlier)
        private long id;
        private String cameraId;
        private int cityId;
        private String name;
        private String icon;
        private int iconResId;
        private int type;
        private int status;
        /**
         * favourate is one of only two fields that can change after loading, through setFavourate.
         * Any other change means reading the entry again.
         */
        private int favourate;
        private String url;
        /**
         * Coordinates are kept as strings. A caller that needs numbers must parse them and handle
         * null or malformed text itself.
         */
        private String latitude;
        private String longitude;
        /**
         * devIP, devPort, username and password are the device connection values as given. devPort
         * is 0 when the key is missing.
         */
        private String devIP;
        private int devPort;
        private String username;
        private String password;

        public void setTime(String time) {
            this.time = time;
        }

        public long getId() {
            return id;
        }

        public String getCameraId() {
            return cameraId;
        }

        public int getCityId() {
            return cityId;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public int getIconResId() {
            return iconResId;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public int getFavourate() {
            return favourate;
        }

        public void setFavourate(int favourate) {
            this.favourate = favourate;
        }

        public String getUrl() {
            return url;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getDevIP() {
            return devIP;
        }

        public int getDevPort() {
            return devPort;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }
    }
}
