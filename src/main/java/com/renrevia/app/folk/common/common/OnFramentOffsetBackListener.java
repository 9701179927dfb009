package com.renrevia.app.folk.common.common;

/**
 * Listener that receives an offset together with its maximum, both as ints.
 */
public interface OnFramentOffsetBackListener {
    void onOffsetBack(int offset, int max);
}
