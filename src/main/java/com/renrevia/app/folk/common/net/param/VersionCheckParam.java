package com.renrevia.app.folk.common.net.param;

/**
 * Asks whether a newer app version than the given one exists for the platform.
 */
public class VersionCheckParam {

    /**
     * No session id field, since this class does not extend SessionParam.
     */
    private String version;
    private String platform;

    public VersionCheckParam(String version, String platform) {
        this.version = version;
        this.platform = platform;
    }
}
