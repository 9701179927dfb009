/*
 * Session request that marks a conflict as solved. It has the same fields as
 * ConflictRecordAddParam, left at 0 or null until their setters run.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;

public class ConflictSolveParam extends SessionParam {

	private long conflictId;
	private String content;
	private AttachmentData attachment;

	public ConflictSolveParam(String sessionId) {
		super(sessionId);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getConflictId() {
		return conflictId;
	}

	public void setConflictId(long conflictId) {
		this.conflictId = conflictId;
	}

	public AttachmentData getAttachment() {
		return attachment;
	}

	public void setAttachment(AttachmentData attachment) {
		this.attachment = attachment;
	}
}
