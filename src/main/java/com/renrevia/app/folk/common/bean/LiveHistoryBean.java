/*
 * Live history payload: an int offset and a history grouped into three lists of
 * CameraBean.CamerasEntity named earlier, thisWeek and lastWeek. HistoryEntity is a non-static
 * inner class, so creating one needs an enclosing LiveHistoryBean. Every field is null or 0 until
 * set.
 */
package com.renrevia.app.folk.common.bean;

import java.util.List;

public class LiveHistoryBean {

    /**
     * A plain int with no logic attached; the class sets no range or unit for it.
     */
    private int offset;
    private HistoryEntity history;

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setHistory(HistoryEntity history) {
        this.history = history;
    }

    public int getOffset() {
        return offset;
    }

    public HistoryEntity getHistory() {
        return history;
    }

    /**
     * Holds three separate lists that are not merged or checked, so one camera entry can appear in
     * more than one group if the data says so. Any list left unset stays null.
     */
    public class HistoryEntity {
        private List<CameraBean.CamerasEntity> earlier;
        private List<CameraBean.CamerasEntity> thisWeek;
        private List<CameraBean.CamerasEntity> lastWeek;

        public void setEarlier(List<CameraBean.CamerasEntity> earlier) {
            this.earlier = earlier;
        }

        public void setThisWeek(List<CameraBean.CamerasEntity> thisWeek) {
            this.thisWeek = thisWeek;
        }

        public void setLastWeek(List<CameraBean.CamerasEntity> lastWeek) {
            this.lastWeek = lastWeek;
        }

        public List<CameraBean.CamerasEntity> getEarlier() {
            return earlier;
        }

        public List<CameraBean.CamerasEntity> getThisWeek() {
            return thisWeek;
        }

        public List<CameraBean.CamerasEntity> getLastWeek() {
            return lastWeek;
        }
    }

}
