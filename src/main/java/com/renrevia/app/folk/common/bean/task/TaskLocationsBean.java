package com.renrevia.app.folk.common.bean.task;

import java.io.Serializable;
import java.util.List;

/**
 * The places of a task.
 */
public class TaskLocationsBean {
    /**
     * Only LocationsBean is Serializable; the outer object can't go into an intent as a whole.
     */
    private String brief;
    private List<LocationsBean> locations;

    public String getBrief() {
        return brief;
    }

    public List<LocationsBean> getLocations() {
        return locations;
    }

    /**
     * One place. iSelector is screen state: whether it is the one picked on the map. Passed to
     * the map screen as an intent extra.
     */
    public static class LocationsBean implements Serializable {
        private String latitude;
        private String longitude;
        private String description;
        /**
         * iSelector is serialized with the other fields, so the picked state travels in the intent
         * extra too.
         */
        private boolean iSelector;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getDescription() {
            return description;
        }

        public boolean isiSelector() {
            return iSelector;
        }

        public void setiSelector(boolean iSelector) {
            this.iSelector = iSelector;
        }
    }
}
