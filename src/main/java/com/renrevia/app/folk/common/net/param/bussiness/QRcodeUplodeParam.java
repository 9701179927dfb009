package com.renrevia.app.folk.common.net.param.bussiness;

import com.renrevia.app.folk.common.net.param.SessionParam;

/**
 * A payment QR code of a type: the uploaded image and the payment url read from it.
 */
public class QRcodeUplodeParam extends SessionParam {

    private int type;
    private String img;
    private String url;

    /**
     * Type starts at 0 and both strings at null until their setters run.
     */
    public QRcodeUplodeParam(String sessionId) {
        super(sessionId);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
