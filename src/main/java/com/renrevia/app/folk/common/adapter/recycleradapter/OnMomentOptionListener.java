/*
 * Callback that reports which item index an option was chosen for.
 */
package com.renrevia.app.folk.common.adapter.recycleradapter;

public interface OnMomentOptionListener {
    void onOption(int index);
}
