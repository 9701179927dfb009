/*
 * Gathers the parts of a new moment through separate setters, none of which checks its input, and
 * fields never set stay 0 or null. The three access fields together describe the audience.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.Attachment;

import java.util.List;

/**
 * A new moment: text, images, tag, type, and who may see it.
 */
public class MomentSaveParams extends SessionParam {

    private String content;
    private List<Attachment> attachments;
    private int tagId;
    private int type;
    /**
     * This int flag is kept apart from the two id lists, and nothing here ties its value to
     * whether those lists are filled, so a caller must set all three consistently.
     */
    private int accessLimited;
    private List<Long> accessGroupIds;
    private List<Long> accessUserIds;

    public MomentSaveParams(String sessionId) {
        super(sessionId);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAccessLimited(int accessLimited) {
        this.accessLimited = accessLimited;
    }

    public void setAccessGroupIds(List<Long> accessGroupIds) {
        this.accessGroupIds = accessGroupIds;
    }

    public void setAccessUserIds(List<Long> accessUserIds) {
        this.accessUserIds = accessUserIds;
    }
}
