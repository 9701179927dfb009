package com.renrevia.app.folk.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Keeps the input of a page with a translucent status bar above the soft keyboard: there
 * adjustResize does not shrink the window, so the content view is given the height that the
 * keyboard leaves visible, and its full height back when the keyboard closes.
 */
public class SoftInputAssist {

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams mLayoutParams;
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity) {
        // Must run after setContentView, since it adjusts the first child of the content view. The
        // listener on the view tree keeps the instance alive.
        new SoftInputAssist(activity);
    }

    private SoftInputAssist(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        // The child sits in the content FrameLayout, so its params are FrameLayout params.
        mLayoutParams = mChildOfContent != null ? (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams() : null;
        if (mChildOfContent != null) {
            mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    possiblyResizeChildOfContent();
                }
            });
        }
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // Setting the height triggers another layout pass; skipping an unchanged height stops a
        // loop.
        if (usableHeightNow == mUsableHeightPrevious) {
            return;
        }
        // The root view's height counts as the full height without the keyboard.
        int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        // A shrink of over a quarter counts as the keyboard; smaller ones, like a navigation bar,
        // do not. With a root of 1920 and a visible bottom of 1100, 820 > 480, so the height
        // becomes 1100.
        if (heightDifference > usableHeightSansKeyboard / 4) {
            // The keyboard is probably showing.
            mLayoutParams.height = usableHeightSansKeyboard - heightDifference;
        } else {
            // Without the keyboard the view gets its full height back.
            mLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mChildOfContent.requestLayout();
        // Stored after the resize, so the next layout pass with the same height returns early.
        mUsableHeightPrevious = usableHeightNow;
    }

    /**
     * Bottom of the visible window area (the top counts too: the status bar is drawn over).
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }
}
