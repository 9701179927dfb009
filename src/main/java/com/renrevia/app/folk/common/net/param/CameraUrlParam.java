/*
 * Session request asking for a camera stream address, carrying the camera id, optional account
 * credentials, a decode type and a network choice.
 */
package com.renrevia.app.folk.common.net.param;

public class CameraUrlParam extends SessionParam {

	/**
	 * Two decode values offered by the class; decodeType starts as DECODE_TYPE_COPY unless
	 * changed.
	 */
	public static final String DECODE_TYPE_CIF = "cif";
	public static final String DECODE_TYPE_COPY = "copy";
	//  网络类型
	public static final int NETWORK_TYPE_PUBLIC = 1;	// 外网取流

	private String userAccount;
	private String userPassword;
	private String cameraId ;
	/**
	 * Defaults to "copy", so requests ask for that mode unless setDecodeType picks "cif" or
	 * another value.
	 */
	private String decodeType = DECODE_TYPE_COPY;
	/**
	 * Defaults to NETWORK_TYPE_PUBLIC (1). No other value is defined here, and setIsPublic accepts
	 * any int unchecked.
	 */
	private int isPublic = NETWORK_TYPE_PUBLIC;

	public CameraUrlParam(String sessionId) {
		super(sessionId);
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}

	public String getCameraId() {
		return cameraId;
	}

	public void setCameraId(String cameraId) {
		this.cameraId = cameraId;
	}

	public String getDecodeType() {
		return decodeType;
	}

	public void setDecodeType(String decodeType) {
		this.decodeType = decodeType;
	}

	public int getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(int isPublic) {
		this.isPublic = isPublic;
	}

}
