package com.renrevia.app.folk.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Scroll view of the service tab. While the user drags the SOS slider inside it (the screen sets
 * isImageViewMoveing), it does not take the touch over for scrolling, so a drag that drifts
 * vertically keeps moving the slider.
 */
public class ObservableScrollView extends ScrollView {

    /**
     * Set by the screen. It must be cleared when the drag ends, or this view never scrolls again.
     */
    public boolean isImageViewMoveing = false;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves the whole gesture with the slider, even when it turns vertical.
        if (isImageViewMoveing) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that reach this view while the slider moves do not scroll it.
        if (isImageViewMoveing) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
