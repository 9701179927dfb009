/*
 * Session request that accepts or rejects a friend application. The decision is set through
 * setStatus.
 */
package com.renrevia.app.folk.common.net.param;

public class FriendHandleParam extends SessionParam {

	private long friendApplyId;
	private int status;

	public FriendHandleParam(String sessionId) {
		super(sessionId);
	}

	/**
	 * STATUS_REFUSE is 2 and STATUS_AGREE is 1. The field status starts at 0, which matches
	 * neither, until setStatus is called.
	 */
	public static final int STATUS_REFUSE = 2;

	public static final int STATUS_AGREE = 1;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getFriendApplyId() {
		return friendApplyId;
	}

	public void setFriendApplyId(long friendApplyId) {
		this.friendApplyId = friendApplyId;
	}
}
