/*
 * Declares one callback that receives the index that finished playing and a first label index.
 */
package com.renrevia.app.folk.common.adapter;

public interface PlayCallback {
    void onPlayCompletion(int playIndex, int firstLabelIndex);
}
