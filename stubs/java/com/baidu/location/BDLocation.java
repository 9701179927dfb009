/* Stand-in for the Baidu Location SDK (com.baidu.location, not served; the host has no GPS): a location fix. */
package com.baidu.location;

import java.util.Collections;
import java.util.List;

public class BDLocation {
    /** locType of a satellite fix. */
    public static final int TypeGpsLocation = 61;

    private final double latitude;
    private final double longitude;
    private final String coorType;
    private final Address address;

    BDLocation(double latitude, double longitude, String coorType, Address address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.coorType = coorType;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        // Always 61 here; the Baidu SDK also reports network fixes and failure codes.
        return TypeGpsLocation;
    }

    public String getCoorType() {
        return coorType;
    }

    /** Accuracy radius in metres: the set point is exact. */
    public float getRadius() {
        return 0f;
    }

    public Address getAddress() {
        return address;
    }

    public String getAddrStr() {
        return address.address;
    }

    public String getCity() {
        return address.city;
    }

    public String getCityCode() {
        return address.cityCode;
    }

    /** The place at the location: one, named by the address. */
    public List<Poi> getPoiList() {
        return Collections.singletonList(new Poi(address.address));
    }
}
