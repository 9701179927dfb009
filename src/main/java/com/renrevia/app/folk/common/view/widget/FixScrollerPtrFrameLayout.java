package com.renrevia.app.folk.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Pull-to-refresh frame (classic header) for pages whose content has horizontally scrolling parts
 * (carousels, horizontal lists): a drag that starts sideways never turns into a pull.
 */
public class FixScrollerPtrFrameLayout extends PtrClassicFrameLayout {

    public FixScrollerPtrFrameLayout(Context context) {
        super(context);
        disableWhenHorizontalMove(true);
    }

    public FixScrollerPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableWhenHorizontalMove(true);
    }

    public FixScrollerPtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disableWhenHorizontalMove(true);
    }
}
