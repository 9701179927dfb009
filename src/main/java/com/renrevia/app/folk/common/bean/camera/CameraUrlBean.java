/*
 * Holds fields describing a camera stream request and its result, each with a plain getter and
 * setter. There are no checks or conversions.
 */
package com.renrevia.app.folk.common.bean.camera;

public class CameraUrlBean {
    private String camera;
    private String ssrc;
    /**
     * The only int field; it is 0 until set.
     */
    private int playwnd;
    private String flag;
    private String msg;
    /**
     * Stored as a String rather than a number, so compare it with equals, not ==.
     */
    private String returnCode;
    private String outputAddress;
    /**
     * Stored unchanged. It is unrelated to outputAddress in this code, and nothing here picks
     * between the two.
     */
    private String url;

    public String getCamera() {
        return camera;
    }

    public void setCamera(String camera) {
        this.camera = camera;
    }

    public String getSsrc() {
        return ssrc;
    }

    public void setSsrc(String ssrc) {
        this.ssrc = ssrc;
    }

    public int getPlaywnd() {
        return playwnd;
    }

    public void setPlaywnd(int playwnd) {
        this.playwnd = playwnd;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getOutputAddress() {
        return outputAddress;
    }

    public void setOutputAddress(String outputAddress) {
        this.outputAddress = outputAddress;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
