/*
 * Paged camera history query carrying offset, session id and keyword from the constructor, plus an
 * optional area filter.
 */
package com.renrevia.app.folk.common.net.param;

public class CameraHistoryParam {
	
	private int offset;
	private String sessionId;
	private String keyword;
	/**
	 * Not set by the constructor, so it stays null unless setArea_id is called.
	 */
	private String area_id;//区域id

	public CameraHistoryParam(int offset, String sessionId, String keyword) {
		this.offset = offset;
		this.sessionId = sessionId;
		this.keyword = keyword;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public int getOffset() {
		return offset;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	
}
