/*
 * Carries the map data for one page: an offset, the rescue status and request id, the people as
 * ListBean entries and the rescue calls as RescueRequestArrBean entries. Only ListBean and its
 * GpsBean are Serializable. A single person can therefore be sent to another screen, while rescue
 * entries cannot.
 */
package com.renrevia.app.folk.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * People and rescue calls shown on the safety map (payload of GpsListResult).
 */
public class GpsListBean {
    private int offset;
    private int rescueStatus;
    /**
     * requestId is a boxed Long, so it stays null when the payload lacks it. Unboxing it into a
     * long without a null check throws NullPointerException.
     */
    private Long requestId;
    private List<ListBean> list;
    private List<RescueRequestArrBean> rescueRequestArr;

    public int getOffset() {
        return offset;
    }

    public int getRescueStatus() {
        return rescueStatus;
    }

    public Long getRequestId() {
        return requestId;
    }

    public List<ListBean> getList() {
        return list;
    }

    public List<RescueRequestArrBean> getRescueRequestArr() {
        return rescueRequestArr;
    }

    public static class ConfigEntity {
        private int cameraShared;

        public int getCameraShared() {
            return cameraShared;
        }
    }

    /**
     * One person on the map. Passed to the details screen as an intent extra.
     */
    public static class ListBean implements Serializable {
        private GpsBean gps;
        private String icon;

        public GpsBean getGps() {
            return gps;
        }

        public String getIcon() {
            return icon;
        }

        /**
         * A GeoJSON point: location is longitude, latitude.
         */
        public static class GpsBean implements Serializable {
            /**
             * Read index 0 as longitude and index 1 as latitude: for [10.5, 20.25] the longitude
             * is 10.5. The list holds boxed Doubles and may be null or hold fewer than two items.
             */
            private List<Double> location;

            public List<Double> getLocation() {
                return location;
            }
        }
    }

    public static class RescueRequestArrBean {
        private long id;
        private long userId;
        private String userName;
        private String userIcon;
        /**
         * createdAt is kept as a string, so parsing it into a time is left to the caller.
         */
        private String createdAt;
        private int status;

        public long getId() {
            return id;
        }

        public long getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserIcon() {
            return userIcon;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public int getStatus() {
            return status;
        }
    }
}
