/*
 * Wraps a subclass-made scrolling view in a vertical layout between a header and a footer that
 * negative padding pushes out of sight, and reveals them by scrolling this layout itself: negative
 * scrollY shows the header, positive the footer. onInterceptTouchEvent claims a drag only when the
 * content sits at its top or end; onTouchEvent then moves the layout through pull, and on lift
 * release either parks one loading layout in view and calls the listener, or slides back to 0.
 * Each LoadingLayout's state records the phase, and while either is REFRESHING new pulls are
 * refused until the matching complete method resets it. Every slide goes through one animator, so
 * a new slide cancels the running one.
 */
package com.renrevia.app.folk.common.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling view (made by the subclass) with a header above and a footer below it: pulling down
 * at the top shows the header and, released far enough, starts a refresh; pulling up at the end
 * does the same with the footer (load more). The screen ends either with
 * onPullDownRefreshComplete() / onPullUpRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Called from release once a pull passes the loading height and is let go, with this view so
     * the caller can end it with the matching complete method.
     */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** The finger moves this many times further than the header. */
    private static final float FRICTION = 2.5f;
    /**
     * Milliseconds taken by every slide done through smoothScrollTo.
     */
    private static final int SCROLL_DURATION = 200;
    /**
     * Converted once to pixels in mLoadingLayoutHeight, which is both the padding that hides each
     * loading layout and the pull distance that arms a refresh; on a screen of density 2 it gives
     * 120 px.
     */
    private static final int LOADING_LAYOUT_HEIGHT_DP = 60;

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final int mLoadingLayoutHeight;
    /**
     * Smallest finger movement, in pixels, that onInterceptTouchEvent treats as a drag rather than
     * a jitter.
     */
    private final int mTouchSlop;
    /**
     * Pull-down refresh is on by default; pull-up load stays off until setPullLoadEnabled(true).
     */
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled;
    private OnRefreshListener<T> mRefreshListener;
    /**
     * Each move measures its delta from here and then updates it, so a pull adds up in small
     * steps.
     */
    private float mLastMotionY;
    /**
     * Set once a drag is claimed; on lift it makes release run even when the layout is back at
     * scroll 0.
     */
    private boolean mIsHandledTouchEvent;
    private ValueAnimator mScrollAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingLayoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                LOADING_LAYOUT_HEIGHT_DP, getResources().getDisplayMetrics());

        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        // Runs inside this constructor, so a subclass implementation executes before the
        // subclass's own field initialisers and must not depend on them.
        mRefreshableView = createRefreshableView(context, attrs);
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingLayoutHeight));
        // Height 0 with weight 1 gives the content all space the header and footer leave.
        addView(wrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingLayoutHeight));
        // Header and footer sit just outside the visible area; pulling scrolls them in.
        setPadding(getPaddingLeft(), -mLoadingLayoutHeight, getPaddingRight(), -mLoadingLayoutHeight);
    }

    /** Creates the view that scrolls the content. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content is scrolled to its top. */
    protected abstract boolean isReadyForPullDown();

    /** True when the content is scrolled to its end. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    /** Ends a pull-down refresh: the header slides away. */
    public void onPullDownRefreshComplete() {
        // Acts only on a header that is refreshing, so a second call, or one when no refresh runs,
        // does nothing.
        if (mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING) {
            mHeaderLayout.setState(ILoadingLayout.State.RESET);
            smoothScrollTo(0);
        }
    }

    /** Ends a pull-up load: the footer slides away. */
    public void onPullUpRefreshComplete() {
        if (mFooterLayout.getState() == ILoadingLayout.State.REFRESHING) {
            mFooterLayout.setState(ILoadingLayout.State.RESET);
            smoothScrollTo(0);
        }
    }

    private boolean isWorking() {
        // True while a refresh or load waits for its complete call; both touch methods refuse new
        // pulls then.
        return mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING
                || mFooterLayout.getState() == ILoadingLayout.State.REFRESHING;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With both pulls off or a refresh running, every touch goes straight to the content.
        if ((!mPullRefreshEnabled && !mPullLoadEnabled) || isWorking()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mIsHandledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - mLastMotionY;
                // Ownership is reconsidered only past the slop or while the layout is already
                // scrolled; with an 8 px slop a 5 px jitter at scroll 0 leaves the gesture with
                // the content.
                if (Math.abs(deltaY) > mTouchSlop || getScrollY() != 0) {
                    mLastMotionY = event.getY();
                    if (mPullRefreshEnabled && isReadyForPullDown()) {
                        // At the top, a downward move or a header already in view claims the
                        // gesture; an upward move with the header hidden leaves it to the content
                        // so it can scroll.
                        mIsHandledTouchEvent = getScrollY() < 0 || deltaY > 0;
                    } else if (mPullLoadEnabled && isReadyForPullUp()) {
                        // Checked only when the pull-down case does not apply, so on content that
                        // is at both top and end the header side decides.
                        mIsHandledTouchEvent = getScrollY() > 0 || deltaY < 0;
                    }
                }
                break;
            default:
                break;
        }
        // Returning true sends the following events to onTouchEvent instead of the content.
        return mIsHandledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mIsHandledTouchEvent = false;
                // Returning false on down means pulls reach this method only after
                // onInterceptTouchEvent has claimed them from a child that took the down event.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Measured and stored before the refreshing check so the next move's delta starts
                // from the current finger position.
                float deltaY = event.getY() - mLastMotionY;
                mLastMotionY = event.getY();
                if (isWorking()) {
                    return false;
                }
                // The header side wins when both ends apply; scrollY <= 0 keeps a footer already
                // in view from being dragged as a header.
                if (mPullRefreshEnabled && getScrollY() <= 0 && isReadyForPullDown()) {
                    // With FRICTION 2.5, a 100 px finger move shifts the header 40 px.
                    pull(mHeaderLayout, deltaY / FRICTION);
                    return true;
                }
                if (mPullLoadEnabled && getScrollY() >= 0 && isReadyForPullUp()) {
                    pull(mFooterLayout, deltaY / FRICTION);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap or a gesture that never moved the layout ends here without a slide.
                if (!mIsHandledTouchEvent && getScrollY() == 0) {
                    return false;
                }
                mIsHandledTouchEvent = false;
                release();
                return true;
            default:
                return false;
        }
    }

    /** Moves the header (down pull) or footer (up pull) with the finger. */
    private void pull(LoadingLayout layout, float delta) {
        boolean header = layout == mHeaderLayout;
        // delta is positive for a downward move, so subtracting it shows more header: scroll -20
        // with delta 8 becomes -28; the int cast drops fractions each step.
        int scrollY = getScrollY() - (int) delta;
        // A header pull never scrolls past 0 into the footer side, and the reverse.
        scrollY = header ? Math.min(0, scrollY) : Math.max(0, scrollY);
        scrollTo(0, scrollY);
        int shown = Math.abs(scrollY);
        // scale is the shown share of the loading height: 90 px of 120 gives 0.75.
        layout.onPull((float) shown / mLoadingLayoutHeight);
        // With a 120 px layout, 121 px shown gives RELEASE_TO_REFRESH while exactly 120 stays
        // PULL_TO_REFRESH.
        layout.setState(shown > mLoadingLayoutHeight
                ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
    }

    private void release() {
        int scrollY = getScrollY();
        // The sign of scrollY picks the side; at exactly 0 the footer is chosen and only reset.
        LoadingLayout layout = scrollY < 0 ? mHeaderLayout : mFooterLayout;
        if (scrollY != 0 && layout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
            layout.setState(ILoadingLayout.State.REFRESHING);
            // Settles with one full loading layout in view while the refresh runs; the listener is
            // called at once, not after the slide ends.
            smoothScrollTo(scrollY < 0 ? -mLoadingLayoutHeight : mLoadingLayoutHeight);
            if (mRefreshListener != null) {
                if (layout == mHeaderLayout) {
                    mRefreshListener.onPullDownToRefresh(this);
                } else {
                    mRefreshListener.onPullUpToRefresh(this);
                }
            }
        } else {
            // Not pulled far enough: the hint returns to its idle text and the layout slides back.
            layout.setState(ILoadingLayout.State.RESET);
            smoothScrollTo(0);
        }
    }

    private void smoothScrollTo(int y) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        // Starts from the current scroll, so an interrupted slide continues from where it stopped.
        mScrollAnimator = ValueAnimator.ofInt(getScrollY(), y);
        mScrollAnimator.setDuration(SCROLL_DURATION);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        mScrollAnimator.start();
    }

    /** The header/footer: one line telling what the pull does. */
    private static class LoadingLayout extends FrameLayout implements ILoadingLayout {
        private final boolean mHeader;
        private final TextView mHintView;
        /**
         * NONE lasts only until the constructor's setState(RESET).
         */
        private State mState = State.NONE;

        LoadingLayout(Context context, boolean header) {
            super(context);
            mHeader = header;
            mHintView = new TextView(context);
            mHintView.setTextColor(0xFF8C8C8C);
            addView(mHintView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            setState(State.RESET);
        }

        @Override
        public void onPull(float scale) {
            // The hint fades in with the pull and stays opaque once the loading height is passed.
            mHintView.setAlpha(Math.min(1f, scale));
        }

        @Override
        public State getState() {
            return mState;
        }

        @Override
        public int getContentSize() {
            // The laid-out height, 0 before layout.
            return getHeight();
        }

        @Override
        public void setState(State state) {
            mState = state;
            // RELEASE_TO_REFRESH and REFRESHING each get their own text; every other state, RESET
            // included, falls to the idle text.
            switch (state) {
                case RELEASE_TO_REFRESH:
                    mHintView.setText(mHeader ? "松开立即刷新" : "松开加载更多");
                    break;
                case REFRESHING:
                    mHintView.setText(mHeader ? "正在刷新..." : "正在加载...");
                    break;
                default:
                    mHintView.setText(mHeader ? "下拉可以刷新" : "上拉加载更多");
                    break;
            }
        }
    }
}
