/*
 * Reply to an info item: the item id, text, an optional attachment and the user the reply is
 * addressed to.
 */
package com.renrevia.app.folk.common.net.param;

import com.renrevia.app.folk.common.bean.moment.AttachmentData;

public class InfoReplyParam extends MomentParam {

	private long infoId;
	private String content;
	private AttachmentData attachment;
	/**
	 * Stays 0 unless setReceiveUserId is called.
	 */
	private long receiveUserId;

	public InfoReplyParam(String sessionId) {
		super(sessionId);
	}

	public long getReceiveUserId() {
		return receiveUserId;
	}

	public void setReceiveUserId(long receiveUserId) {
		this.receiveUserId = receiveUserId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getInfoId() {
		return infoId;
	}

	public void setInfoId(long infoId) {
		this.infoId = infoId;
	}

	public void setAttachment(AttachmentData attachment) {
		this.attachment = attachment;
	}

	public AttachmentData getAttachment() {
		return attachment;
	}

}
