/*
 * A feedback request body with every field set in the constructor; both file lists are kept as the
 * caller's references.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.FileBean;

import java.util.List;

/**
 * A feedback report: place, phone (empty when anonymous is 1), text, images and audio.
 */
public class FeedAddParam extends SessionParam {

    private String longitude;
    private String latitude;
    private String cellPhone;
    private String content;
    /**
     * questionId is an int here, not a long as in the other bodies.
     */
    private int questionId;
    private int anonymous;
    private List<FileBean> images;
    private List<FileBean> audios;

    /**
     * Nine positional arguments, with runs of same-typed ones: four Strings after sessionId, then
     * two ints, then two List<FileBean>. Swapping images and audios, or questionId and anonymous,
     * still compiles, so the argument order matters.
     */
    public FeedAddParam(String sessionId, String longitude, String latitude, String cellPhone,
            String content, int questionId, int anonymous, List<FileBean> images,
            List<FileBean> audios) {
        super(sessionId);
        this.longitude = longitude;
        this.latitude = latitude;
        this.cellPhone = cellPhone;
        this.content = content;
        this.questionId = questionId;
        this.anonymous = anonymous;
        this.images = images;
        this.audios = audios;
    }
}
