/* Stand-in for the Baidu Location SDK (com.baidu.location, not served; the host has no GPS): the address of a location. */
package com.baidu.location;

public final class Address {
    public final String address;
    public final String city;
    public final String cityCode;

    Address(String address, String city, String cityCode) {
        this.address = address;
        this.city = city;
        this.cityCode = cityCode;
    }
}
