/*
 * Adds a fixed gap below every RecyclerView item, sized from a dp height set through
 * setItemHeight.
 */
package com.renrevia.app.folk.common.ui.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CustomItemDecoration extends RecyclerView.ItemDecoration {
    private int mItemHeight;

    public void setItemHeight(int itemHeight) {
        mItemHeight = itemHeight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // mItemHeight is in dp; convert to px for the bottom offset
        int itemHeightPx = (int) (mItemHeight * parent.getResources().getDisplayMetrics().density);
        // With 8 dp at density 2.0 the gap is 16 px; the int cast truncates, so 5 dp at 1.5 gives
        // 7 px, and an unset height gives no gap.
        outRect.set(0, 0, 0, itemHeightPx);
    }
}
