/*
 * Request parameter with a session id, passed to the parent constructor, and one image held as a
 * String, which stays null until setImage is called.
 */
package com.renrevia.app.folk.common.net.param.village;

import com.renrevia.app.folk.common.net.param.SessionParam;

/**
 * 设置法治驿站图片参数
 */
public class VillageImageUploadParam extends SessionParam {
    private String image;


    public VillageImageUploadParam(String sessionId) {
        super(sessionId);
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
