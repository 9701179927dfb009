/*
 * Collects a new report through one setter per field. None of them validates its input, and an
 * unset field stays null or 0.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.Attachment;

import java.util.List;

/**
 * A new report: text, images, place and term.
 */
public class ReportSaveParam extends SessionParam {

    private String content;
    private List<Attachment> attachment;
    /**
     * Coordinates are kept as strings, so no numeric parsing or range check happens here. location
     * is separate free text and is not derived from them.
     */
    private String longitude;
    private String latitude;
    private String location;
    private int termId;

    public ReportSaveParam(String sessionId) {
        super(sessionId);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAttachment(List<Attachment> attachment) {
        this.attachment = attachment;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setTermId(int termId) {
        this.termId = termId;
    }
}
