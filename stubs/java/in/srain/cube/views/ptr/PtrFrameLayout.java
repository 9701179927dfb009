/* Stand-in for ultra-ptr's PtrFrameLayout (no served ultra-ptr has load-more): pull the content down to refresh, or up at its end to load more. */
package in.srain.cube.views.ptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps one content view between a header line above it and a footer line below it. A drag down
 * while the handler's checkCanDoRefresh allows it pulls the content down (slowed by the
 * resistance); released past ratio x header height, the header stays (keepHeaderWhenRefresh) and
 * onRefreshBegin runs. A drag up while a PtrDefaultHandler2's checkCanDoLoadMore allows it pulls
 * the footer up the same way and onLoadMoreBegin runs. refreshComplete closes either.
 */
public class PtrFrameLayout extends FrameLayout {

    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private final TextView mHeader;
    private final TextView mFooter;
    private final int mIndicatorHeight;
    private final int mTouchSlop;
    private PtrHandler mPtrHandler;
    private float mResistance = 1.7f;
    private float mRatioOfHeaderHeightToRefresh = 1.2f;
    private int mDurationToClose = 200;
    private int mDurationToCloseHeader = 1000;
    private int mDurationToCloseFooter = 1000;
    private boolean mPullToRefresh;
    private boolean mKeepHeaderWhenRefresh = true;
    private boolean mDisableWhenHorizontalMove;

    private int mStatus = IDLE;
    /** How far the content is moved: down (header shows) when above 0, up (footer shows) below 0. */
    private float mOffset;
    /** In this gesture: pulling (the content no longer gets the touches), down or up; sideways. */
    private boolean mPulling, mPullingDown, mHorizontal;
    private float mDownX, mDownY, mLastY;
    private ValueAnimator mAnimator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fixed at 60dp; the real frame uses its header view's measured height for this and the
        // refresh line.
        mIndicatorHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Own text header and footer; the real frame takes its header from setHeaderView or layout
        // attributes.
        mHeader = indicator(Gravity.TOP);
        mFooter = indicator(Gravity.BOTTOM);
        moveTo(0);
    }

    private TextView indicator(int gravity) {
        TextView v = new TextView(getContext());
        v.setGravity(Gravity.CENTER);
        addView(v, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mIndicatorHeight, gravity));
        return v;
    }

    /**
     * First child other than the two indicators; the real frame throws when inflated with more
     * than two children.
     */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeader && getChildAt(i) != mFooter) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void setResistance(float resistance) {
        mResistance = resistance;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        mRatioOfHeaderHeightToRefresh = ratio;
    }

    /** How long the content takes to go back when a pull is released short of the line. */
    public void setDurationToClose(int duration) {
        mDurationToClose = duration;
    }

    /** How long the header takes to close after a refresh. */
    public void setDurationToCloseHeader(int duration) {
        mDurationToCloseHeader = duration;
    }

    /** How long the footer takes to close after loading more. */
    public void setDurationToCloseFooter(int duration) {
        mDurationToCloseFooter = duration;
    }

    /** true: refresh as soon as the pull passes the line; false: when it is released there. */
    public void setPullToRefresh(boolean pullToRefresh) {
        mPullToRefresh = pullToRefresh;
    }

    public void setKeepHeaderWhenRefresh(boolean keep) {
        mKeepHeaderWhenRefresh = keep;
    }

    /** true: a drag that goes sideways first never turns into a pull. */
    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    public boolean isRefreshing() {
        return mStatus == REFRESHING;
    }

    /** Refreshes as a pull-down would: the header opens and onRefreshBegin runs. */
    public void autoRefresh() {
        if (mStatus == IDLE && mPtrHandler != null) {
            begin(true);
        }
    }

    /** The refresh or the load-more is done: the header or footer closes. */
    public void refreshComplete() {
        if (mStatus == IDLE) {
            return;
        }
        int duration = mStatus == REFRESHING ? mDurationToCloseHeader : mDurationToCloseFooter;
        if (mStatus == REFRESHING) {
            onRefreshComplete();
        }
        mStatus = IDLE;
        animateTo(0, duration);
    }

    /** Called when a refresh ends. */
    protected void onRefreshComplete() {
    }

    /** A second line for the header ("last updated ..."), or null. */
    protected String lastUpdate() {
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = content();
        if (!isEnabled() || content == null || mPtrHandler == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mAnimator != null && mStatus == IDLE) {
                    mAnimator.end();
                }
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                mPulling = false;
                mHorizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                if (mPulling && mStatus != IDLE) {
                    return true;
                }
                if (mHorizontal || mStatus != IDLE) {
                    break;
                }
                float dx = Math.abs(ev.getX() - mDownX);
                if (!mPulling && mDisableWhenHorizontalMove && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mHorizontal = true;
                    break;
                }
                if (!mPulling) {
                    if (Math.abs(ev.getY() - mDownY) <= mTouchSlop) {
                        break;
                    }
                    if (dy > 0 && mPtrHandler.checkCanDoRefresh(this, content, mHeader)) {
                        mPullingDown = true;
                    } else if (dy < 0 && mPtrHandler instanceof PtrDefaultHandler2
                            && ((PtrDefaultHandler2) mPtrHandler).checkCanDoLoadMore(this, content, mFooter)) {
                        mPullingDown = false;
                    } else {
                        break;
                    }
                    mPulling = true;
                    // The content stops following this gesture (no scroll, no tap).
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                float offset = mOffset + dy / mResistance;
                moveTo(mPullingDown ? Math.max(0, offset) : Math.min(0, offset));
                if (mPullToRefresh && Math.abs(mOffset) >= threshold()) {
                    release();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    if (mStatus == IDLE) {
                        release();
                    }
                    mPulling = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private float threshold() {
        return mRatioOfHeaderHeightToRefresh * mIndicatorHeight;
    }

    /** The pull ends: past the line it refreshes or loads more, else the content goes back. */
    private void release() {
        if (Math.abs(mOffset) >= threshold()) {
            begin(mPullingDown);
        } else {
            animateTo(0, mDurationToClose);
        }
    }

    private void begin(boolean refresh) {
        mStatus = refresh ? REFRESHING : LOADING;
        float open = refresh ? mIndicatorHeight : -mIndicatorHeight;
        animateTo(mKeepHeaderWhenRefresh ? open : 0, mDurationToClose);
        if (refresh) {
            mPtrHandler.onRefreshBegin(this);
        } else {
            ((PtrDefaultHandler2) mPtrHandler).onLoadMoreBegin(this);
        }
    }

    private void animateTo(float target, int duration) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target).setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void moveTo(float offset) {
        mOffset = offset;
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
        mHeader.setTranslationY(offset - mIndicatorHeight);
        mFooter.setTranslationY(offset + mIndicatorHeight);
        String header = mStatus == REFRESHING ? "正在刷新..." : offset >= threshold() ? "释放立即刷新" : "下拉刷新";
        String last = lastUpdate();
        mHeader.setText(last == null ? header : header + "\n" + last);
        mFooter.setText(mStatus == LOADING ? "正在加载..." : -offset >= threshold() ? "释放立即加载" : "上拉加载更多");
    }
}
