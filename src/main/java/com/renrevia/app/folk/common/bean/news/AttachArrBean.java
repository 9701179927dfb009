package com.renrevia.app.folk.common.bean.news;

import java.io.Serializable;

/**
 * One attachment of a clue or rescue record: its link and the note written for it.
 */
public class AttachArrBean implements Serializable {
    private String url;
    private String remarks;
    private String content;

    public String getUrl() {
        return url;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public AttachArrBean() {
    }

    /**
     * Builds an attachment from its link alone; remarks and content stay null.
     */
    public AttachArrBean(String url) {
        this.url = url;
    }
}
