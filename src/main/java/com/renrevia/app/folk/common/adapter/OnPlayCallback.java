/*
 * Callback for the end of playback.
 */
package com.renrevia.app.folk.common.adapter;

public interface OnPlayCallback {
    void onPlayCompletion();
}
