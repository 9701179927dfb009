package com.renrevia.app.folk.common.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * RecyclerView that does not scroll itself: it takes the height of all its items, so it can sit
 * inside a ScrollView (e.g. the trace list of the conflict detail screens).
 */
public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The largest size AT_MOST accepts (the spec keeps 30 bits for the size).
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // The parent's height spec is ignored, so the list takes the height of all its items and
        // never scrolls itself. The width spec is passed on as given.
        super.onMeasure(widthSpec, expandSpec);
    }
}
