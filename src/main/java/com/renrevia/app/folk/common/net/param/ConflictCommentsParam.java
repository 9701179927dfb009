/*
 * Session request that comments on a conflict with text and a star rating.
 */
package com.renrevia.app.folk.common.net.param;

public class ConflictCommentsParam extends SessionParam {

	private long conflictId;
	private String content;
	/**
	 * Stays 0 unless setStars is called. No range is enforced here.
	 */
	private int stars;

	public ConflictCommentsParam(String sessionId) {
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

	public int getStars() {
		return stars;
	}

	public void setStars(int stars) {
		this.stars = stars;
	}
}
