package com.renrevia.app.folk.common.smartAlarm.bean.dataBean;

/**
 * Answer of sending an alarm: the alarm's id and how often to send the location after it.
 */
public class AlarmInfoData {
    /**
     * The alarm's id, given to AlarmInfoSupplementParam.setPoliceId when adding to this alarm.
     */
    private long policeId;
    private int locPostInterval; // seconds

    public long getPoliceId() {
        return policeId;
    }

    public int getLocPostInterval() {
        return locPostInterval;
    }
}
