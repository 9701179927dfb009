/*
 * Session request with one public id field that callers assign directly.
 */
package com.renrevia.app.folk.common.net.param;

public class ExcludeParam extends SessionParam {

	public long id;
	public ExcludeParam(String sessionId) {
		super(sessionId);
	}

}
