/*
 * Assembles a new group vote from a session id and one setter call per field. The option and
 * attachment lists are stored as the references given, not copied, so changing a list after
 * setting it changes what this object holds; unset fields stay 0 or null.
 */
package com.renrevia.app.folk.common.net.param.vote;

import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.vote.VoteOption;
import com.renrevia.app.folk.common.net.param.SessionParam;

import java.util.List;

/**
 * A new vote in a group: title, type, options, closing time and images.
 */
public class VoteCreateParam extends SessionParam {

    private long groupId;
    private String title;
    private int type;
    private List<VoteOption> options;
    /**
     * A plain string; its format is not checked here.
     */
    private String cutoffAt;
    private List<Attachment> attachments;

    public VoteCreateParam(String sessionId) {
        super(sessionId);
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOptions(List<VoteOption> options) {
        this.options = options;
    }

    public void setCutoffAt(String cutoffAt) {
        this.cutoffAt = cutoffAt;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }
}
