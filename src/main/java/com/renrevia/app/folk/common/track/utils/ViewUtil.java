package com.renrevia.app.folk.common.track.utils;

/**
 * View helper that the track screens create for their messages; it holds no state.
 */
public class ViewUtil {
}
