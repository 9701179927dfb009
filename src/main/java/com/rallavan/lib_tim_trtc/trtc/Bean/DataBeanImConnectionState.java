package com.rallavan.lib_tim_trtc.trtc.Bean;

/**
 * Event bus bean for the IM connection state: type 0 connected, 1 disconnected or signature
 * expired. Posted sticky by the application, read by the session list.
 */
public class DataBeanImConnectionState {
    /**
     * Defaults to 0, which reads as connected until setType runs.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
