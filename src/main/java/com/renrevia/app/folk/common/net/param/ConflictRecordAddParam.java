/*
 * Session request that adds a record to an existing conflict. It carries the conflict id, text and
 * an optional attachment, and all three stay at 0 or null until set.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;

public class ConflictRecordAddParam extends SessionParam {
	
	private long conflictId;
	private String content;
	private AttachmentData attachment;

	public ConflictRecordAddParam(String sessionId) {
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
