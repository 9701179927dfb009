/*
 * Serializable wrapper for a list of FaceResultBean results. The list is public and is also
 * exposed through a getter and setter.
 */
package com.renrevia.app.folk.common.bean;

import java.io.Serializable;
import java.util.List;

public class Faces implements Serializable {
    public List<FaceResultBean> faces;

    public List<FaceResultBean> getFaces() {
        return faces;
    }

    public void setFaces(List<FaceResultBean> faces) {
        this.faces = faces;
    }
}
