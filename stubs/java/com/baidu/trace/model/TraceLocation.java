/* Stand-in for the Baidu Trace SDK (com.baidu.trace, not served; a cloud track service): the current position of the device. */
package com.baidu.trace.model;

public class TraceLocation {
    private final double latitude;
    private final double longitude;
    private final CoordType coordType;
    private final long locTime;

    public TraceLocation(double latitude, double longitude, CoordType coordType, long locTime) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.coordType = coordType;
        this.locTime = locTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public CoordType getCoordType() {
        return coordType;
    }

    /** Seconds since the epoch. */
    public long getLocTime() {
        return locTime;
    }
}
