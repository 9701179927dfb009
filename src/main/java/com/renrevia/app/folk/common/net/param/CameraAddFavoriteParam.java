/*
 * Request body pairing a camera id with the session id. Both are set in the constructor, and the
 * id is a boxed Long, so it may be null.
 */
package com.renrevia.app.folk.common.net.param;

public class CameraAddFavoriteParam {
	
	private Long cameraId;
	private String sessionId;
	
	public CameraAddFavoriteParam(Long cameraId, String sessionId) {
		this.cameraId = cameraId;
		this.sessionId = sessionId;
	}

	public void setCameraId(Long cameraId) {
		this.cameraId = cameraId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public Long getCameraId() {
		return cameraId;
	}

	public String getSessionId() {
		return sessionId;
	}
	
}
