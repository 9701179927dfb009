package com.renrevia.app.folk.common.net.param;

/**
 * Body of the city change call. Only named by MyUrls; no screen builds one.
 */
public class ChangeCityParam {
}
