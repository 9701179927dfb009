package com.renrevia.app.folk.common.net.param;

/**
 * Body of the moment like-list call. Only named by MyUrls; no screen builds one.
 */
public class MomentFavorListParam {
}
