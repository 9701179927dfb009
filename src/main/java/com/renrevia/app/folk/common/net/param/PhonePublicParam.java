/*
 * Adds nothing to SessionParam beyond its constructor.
 */
package com.renrevia.app.folk.common.net.param;

public class PhonePublicParam extends SessionParam{

	public PhonePublicParam(String sessionId) {
		super(sessionId);
	}

}
