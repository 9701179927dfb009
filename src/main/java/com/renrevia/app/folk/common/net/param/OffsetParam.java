/*
 * Adds no state. It passes the session id and offset up to TsOffsetParam.
 */
package com.renrevia.app.folk.common.net.param;

public class OffsetParam extends TsOffsetParam {

	public OffsetParam(String sessionId, int offset) {
		super(sessionId, offset);
	}

}
