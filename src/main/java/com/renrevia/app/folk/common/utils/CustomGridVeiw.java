package com.renrevia.app.folk.common.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.renrevia.app.folk.common.ui.view.NonScrollGridView;

/**
 * The image/video grids of the feedback, file and camera screens: a grid as tall as its rows, for
 * use inside scrolling pages.
 */
public class CustomGridVeiw extends NonScrollGridView {

    /**
     * All three constructors pass straight through, so the view can be inflated from XML with or
     * without a style.
     */
    public CustomGridVeiw(Context context) {
        super(context);
    }

    public CustomGridVeiw(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridVeiw(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
