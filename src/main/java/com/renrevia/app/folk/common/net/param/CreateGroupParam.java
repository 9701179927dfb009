package com.renrevia.app.folk.common.net.param;

/**
 * Body of the old group creation call. Only named by MyUrls; no screen builds one.
 */
public class CreateGroupParam {
}
