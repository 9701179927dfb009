/*
 * Plain getter/setter holder for three integer counts and a time string, used as the payload of
 * RescueGroupCountResult.
 */
package com.renrevia.app.folk.common.net.result.group;

public class RescueGroupObject {

    /**
     * The three counts are primitive ints, so any that are never set read as zero rather than
     * null.
     */
    private int countGroup;
    private int countRescue;
    private int countRescueNow;
    /**
     * Kept as a raw string; nothing here parses or validates its format.
     */
    private String time;

    public int getCountGroup() {
        return countGroup;
    }

    public void setCountGroup(int countGroup) {
        this.countGroup = countGroup;
    }

    public int getCountRescue() {
        return countRescue;
    }

    public void setCountRescue(int countRescue) {
        this.countRescue = countRescue;
    }

    public int getCountRescueNow() {
        return countRescueNow;
    }

    public void setCountRescueNow(int countRescueNow) {
        this.countRescueNow = countRescueNow;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
