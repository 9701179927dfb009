/* Stand-in for the Baidu Location SDK (com.baidu.location, not served; the host has no GPS): location request settings. */
package com.baidu.location;

public class LocationClientOption {
    private String coorType = "gcj02";

    /** There is no GPS to switch on; the position comes from the setting. */
    public void setOpenGps(boolean openGps) {
    }

    /** The coordinate type the location reports (the set point is reported as it is). */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getCoorType() {
        return coorType;
    }

    /** The address of the set position always comes with it. */
    public void setIsNeedAddress(boolean isNeedAddress) {
    }
}
