/*
 * Creates an article under one module from a title, content, classification, action, phone and
 * attachments, all set after construction.
 */
package com.renrevia.app.folk.common.net.param.news;

import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.net.param.SessionParam;

import java.util.List;

/**
 * A new info article (notice) of a module.
 */
public class NewsCreateParam extends SessionParam {

    private long moduleId;
    private String title;
    private String content;
    /**
     * An int code that stays 0 until setClassification runs.
     */
    private int classification;
    /**
     * Action and cellPhone are plain strings sent as given; nothing here checks them.
     */
    private String action;
    private String cellPhone;
    /**
     * Null when setAttachments is never called.
     */
    private List<Attachment> attachments;

    public NewsCreateParam(String sessionId) {
        super(sessionId);
    }

    public void setModuleId(long moduleId) {
        this.moduleId = moduleId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setClassification(int classification) {
        this.classification = classification;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }
}
