/*
 * Flips through the pages of a BaseAdapter, sliding each new page in from below while the old one
 * leaves upward over 500 ms, with 3 seconds per page. setAdapter registers an observer, so any
 * change or invalidation rebuilds every page from getView. A rebuild resumes flipping only if it
 * was flipping before. Flipping starts only through startScroll, and only with at least two pages.
 */
package com.renrevia.app.folk.common.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ViewFlipper;

/**
 * Vertical marquee of the home notices: shows the pages of its adapter one after another, each
 * sliding up, every 3 seconds. It rebuilds its pages whenever the adapter reports a change.
 */
public class MarqueeView extends ViewFlipper {

    private static final int INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    private BaseAdapter mAdapter;
    /**
     * This observer is unregistered from the old adapter in setAdapter, so only the current
     * adapter triggers rebuilds.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildPages();
        }

        @Override
        public void onInvalidated() {
            buildPages();
        }
    };

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        // The Y offset runs from one view height below to 0, so the new page rises into place.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        // The Y offset runs from 0 to one view height above, so the old page leaves upward.
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIM_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        buildPages();
    }

    private void buildPages() {
        boolean wasFlipping = isFlipping();
        // Flipping stops before the views are removed, so no flip fires while the children change;
        // the rebuilt flipper starts again from its first page.
        stopFlipping();
        removeAllViews();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                // convertView is always null, so every page is built fresh on each rebuild.
                addView(mAdapter.getView(i, null, this));
            }
        }
        if (wasFlipping) {
            startScroll();
        }
    }

    /**
     * Starts (or keeps) scrolling when there is more than one page.
     */
    public void startScroll() {
        // With a single page or none, flipping stops, so one page never animates into itself.
        if (getChildCount() > 1) {
            if (!isFlipping()) {
                startFlipping();
            }
        } else {
            stopFlipping();
        }
    }
}
