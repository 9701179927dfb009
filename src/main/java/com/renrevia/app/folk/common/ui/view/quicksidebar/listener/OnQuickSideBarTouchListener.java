package com.renrevia.app.folk.common.ui.view.quicksidebar.listener;

/**
 * Callbacks of QuickSideBarView while a finger is on it.
 */
public interface OnQuickSideBarTouchListener {
    /** The finger is on the letter at position (index in the bar); y is the letter's centre. */
    void onLetterChanged(String letter, int position, float y);

    /** true when the finger goes down on the bar, false when it leaves. */
    void onLetterTouching(boolean touching);
}
