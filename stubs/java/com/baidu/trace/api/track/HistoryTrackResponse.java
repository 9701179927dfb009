/* Stand-in for the Baidu Trace SDK (com.baidu.trace, not served; a cloud track service): one page of an entity's recorded points and the length of the page's track in metres. */
package com.baidu.trace.api.track;

import java.util.List;

public class HistoryTrackResponse {
    private final int status;
    private final List<TrackPoint> trackPoints;
    private final double distance;

    public HistoryTrackResponse(int status, List<TrackPoint> trackPoints, double distance) {
        this.status = status;
        this.trackPoints = trackPoints;
        this.distance = distance;
    }

    public int getStatus() {
        return status;
    }

    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }

    public double getDistance() {
        return distance;
    }
}
