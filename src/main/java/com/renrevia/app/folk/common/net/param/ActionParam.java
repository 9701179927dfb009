/*
 * Offset-paged session request that also carries an action string, which stays null unless
 * setAction is called.
 */
package com.renrevia.app.folk.common.net.param;

public class ActionParam extends OffsetParam {
	
	private String action;

	public ActionParam(String sessionId, int offset) {
		super(sessionId, offset);
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

}
