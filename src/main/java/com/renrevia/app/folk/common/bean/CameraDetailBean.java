/*
 * Serializable holder for a camera detail payload: an int favourate value, a URL and a list of
 * CameraBean.CamerasEntity entries.
 */
package com.renrevia.app.folk.common.bean;

import java.io.Serializable;
import java.util.List;

public class CameraDetailBean implements Serializable{

    private int favourate;
    private String url;
    /**
     * Java serialization of this bean succeeds only when the list and its entries are themselves
     * serializable.
     */
    private List<CameraBean.CamerasEntity> cameras;

    public int getFavourate() {
        return favourate;
    }

    public void setFavourate(int favourate) {
        this.favourate = favourate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<CameraBean.CamerasEntity> getCameras() {
        return cameras;
    }

    public void setCameras(List<CameraBean.CamerasEntity> cameras) {
        this.cameras = cameras;
    }
}
