/*
 * Plain holder for a latitude and longitude in two public double fields.
 */
package com.tencent.qcloud.uikit.common.Bean;

//地图定位
public class DataBeanMap {
    public double latitude;
    public double longitude;
}
