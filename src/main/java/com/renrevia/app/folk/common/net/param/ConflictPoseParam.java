/*
 * Session request that posts a conflict against a target, with text, an optional attachment and
 * names of the target and the party user.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;

public class ConflictPoseParam extends SessionParam {

	/**
	 * The target is given both by id and by targetName. Neither is set by the constructor, so they
	 * default to 0 and null.
	 */
	private long targetId;
	private String content;
	private AttachmentData attachment;
	// 客户端主键
	private long clientId;
	private String  targetName;

	private String partyUserName;

	public ConflictPoseParam(String sessionId) {
		super(sessionId);
	}

	public long getTargetId() {
		return targetId;
	}

	public void setTargetId(long targetId) {
		this.targetId = targetId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public AttachmentData getAttachment() {
		return attachment;
	}

	public void setAttachment(AttachmentData attachment) {
		this.attachment = attachment;
	}

	public void setClientId(long clientId) {
		this.clientId = clientId;
	}

	public long getClientId() {
		return clientId;
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	public String getTargetName() {
		return targetName;
	}

	public String getPartyUserName() {
		return partyUserName;
	}

	public void setPartyUserName(String partyUserName) {
		this.partyUserName = partyUserName;
	}
}
