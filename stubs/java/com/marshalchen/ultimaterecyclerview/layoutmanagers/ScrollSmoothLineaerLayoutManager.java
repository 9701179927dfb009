/* Stand-in for UltimateRecyclerView (not served): ScrollSmoothLineaerLayoutManager, a LinearLayoutManager whose smooth scroll takes a set time. */
package com.marshalchen.ultimaterecyclerview.layoutmanagers;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

public class ScrollSmoothLineaerLayoutManager extends LinearLayoutManager {

    private final int mDuration;

    /** duration: ms a smoothScrollToPosition takes, however far it goes. */
    public ScrollSmoothLineaerLayoutManager(Context context, int orientation, boolean reverseLayout, int duration) {
        super(context, orientation, reverseLayout);
        mDuration = duration;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        final int distance = Math.max(1, Math.abs(position - findFirstVisibleItemPosition()));
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int calculateTimeForScrolling(int dx) {
                // Spread the fixed duration over the rows between here and the target.
                int rowHeight = Math.max(1, getHeight() / Math.max(1, getChildCount()));
                return (int) Math.ceil(mDuration * Math.min(1f, dx / (float) (rowHeight * distance)));
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
