package com.renrevia.app.folk.common.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewPager for use inside a ScrollView: it takes the height of the current page only. Each page
 * registers its root view with setObjectForPosition; resetHeight(position) makes the pager take
 * that page's height (e.g. when a tab is selected).
 */
public class ViewPagerForScrollView02 extends ViewPager {
    /**
     * Entries are never removed. Registering again at a position replaces the earlier view.
     */
    private final Map<Integer, View> mPages = new HashMap<>();
    private int mCurrent;

    public ViewPagerForScrollView02(Context context) {
        super(context);
    }

    public ViewPagerForScrollView02(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no page registered for the current position, the pager measures as a plain
        // ViewPager would.
        View page = mPages.get(mCurrent);
        if (page != null) {
            // An UNSPECIFIED height lets the page report its full content height, which the pager
            // then takes exactly.
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = page.getMeasuredHeight();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Makes the pager as high as the page at position and lays it out again. */
    public void resetHeight(int position) {
        mCurrent = position;
        View page = mPages.get(position);
        if (page != null) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                // WRAP_CONTENT replaces any fixed height, so the height from onMeasure is used.
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(params);
            }
        }
        // The layout is always requested. An unregistered position then falls back to the plain
        // measure.
        requestLayout();
    }

    /** Registers the root view of the page at position. */
    public void setObjectForPosition(View view, int position) {
        mPages.put(position, view);
    }
}
