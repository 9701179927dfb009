package com.renrevia.app.folk.common.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.renrevia.app.folk.common.ui.view.NonScrollListView;

/**
 * The reply/rescue/news lists of pages that scroll as a whole: a list as tall as its rows.
 */
public class CustomListView extends NonScrollListView {

    /**
     * All three constructors pass straight through, so the list can be inflated from XML with or
     * without a style.
     */
    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
