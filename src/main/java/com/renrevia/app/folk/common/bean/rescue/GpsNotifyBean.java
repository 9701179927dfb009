/*
 * Extends EmptyBean with one int, locPostInterval, which reads as 0 until set. The accessors store
 * and return it unchanged.
 */
package com.renrevia.app.folk.common.bean.rescue;

import com.renrevia.app.folk.common.bean.EmptyBean;

/**
 * 定位信息推送提示bean
 */

public class GpsNotifyBean extends EmptyBean{
    /**
     * 上传间隔
     */
    private int locPostInterval;

    public int getLocPostInterval() {
        return locPostInterval;
    }

    public void setLocPostInterval(int locPostInterval) {
        this.locPostInterval = locPostInterval;
    }

}
