package com.renrevia.app.folk.common.trackutils;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A history track as the track service's JSON answer gives it: status (0 = success), the
 * distance in metres, the first and last points and the points in between.
 */
public class HistoryTrackData {

    /**
     * Gson fills these fields by their names, which match the JSON keys. Renaming one leaves it at
     * its default.
     */
    public int status;
    public String message;
    public int total;
    public int size;
    public double distance;
    public TrackPoint start_point;
    public TrackPoint end_point;
    public List<TrackPoint> points;

    public static class TrackPoint {
        public double latitude;
        public double longitude;
        public long loc_time;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }

    public int getStatus() {
        return status;
    }

    public TrackPoint getStart_point() {
        return start_point;
    }

    /**
     * The points as map positions, skipping the (0, 0) points that stand for "no position";
     * null when the answer has no points.
     */
    public List<LatLng> getListPoints() {
        if (points == null) {
            return null;
        }
        List<LatLng> list = new ArrayList<>();
        for (TrackPoint p : points) {
            // Both coordinates within 0.000001 degree of zero count as (0, 0). Null entries are
            // skipped as well, so the list can be shorter than points.
            if (p != null && !(Math.abs(p.latitude) < 0.000001 && Math.abs(p.longitude) < 0.000001)) {
                list.add(new LatLng(p.latitude, p.longitude));
            }
        }
        // An answer whose points are all (0, 0) gives an empty list, not null.
        return list;
    }
}
