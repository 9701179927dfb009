package com.renrevia.app.folk.common.net.param;

/**
 * A camera, by id (detail, favorite and history removal).
 */
public class CameraFavoriteDelParam extends SessionParam {

    private long cameraId;

    /**
     * The camera id comes before the session id in the arguments.
     */
    public CameraFavoriteDelParam(long cameraId, String sessionId) {
        super(sessionId);
        this.cameraId = cameraId;
    }
}
