/*
 * Nested scroll container that declines to take over touch streams that are mostly horizontal or
 * still under the touch slop, leaving them to its children. Each ACTION_DOWN resets the
 * accumulated distances and hands the event to NestedScrollView; each ACTION_MOVE adds absolute
 * deltas and decides interception from them. setNeedScroll turns vertical interception off, and
 * setNeedScrollUp(false) stops it for upward vertical drags.
 */
package com.renrevia.app.folk.common.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

//限制嵌套的NestedScrollView滑动的事件
public class JudgeNestedScrollView extends NestedScrollView {
    /**
     * Distances are summed absolute movement since the last ACTION_DOWN; xLast and yLast hold the
     * previous pointer position.
     */
    private float xDistance, yDistance, xLast, yLast;
    /**
     * Minimum vertical travel in pixels before a drag may be intercepted.
     */
    private int scaledTouchSlop;
    private boolean isNeedScroll = true;
    private boolean isNeedScrollUp = true;
    private boolean isNeedScrollDown = true;

    public JudgeNestedScrollView(Context context) {
        super(context);
        scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public boolean isNeedScrollUp() {
        return isNeedScrollUp;
    }

    public void setNeedScrollUp(boolean needScrollUp) {
        isNeedScrollUp = needScrollUp;
    }

    public boolean isNeedScrollDown() {
        return isNeedScrollDown;
    }

    public void setNeedScrollDown(boolean needScrollDown) {
        isNeedScrollDown = needScrollDown;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isNeedIntercept = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                // Deltas use the last stored point, so movement accumulates across the gesture
                // rather than being measured from the start.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                // 纵向向上滑动且不允许上滑时不拦截
                if (xDistance < yDistance && (curY - yLast) < 0 && !isNeedScrollUp) {
                    // Returns false without updating xLast/yLast, so the next move's delta is
                    // measured from the older point.
                    break;
                }
                xLast = curX;
                yLast = curY;
                Log.e("ScrollDebug", "xDistance ：" + xDistance + "---yDistance:" + yDistance);
                // x轴滑动距离大于y轴滑动距离，或y轴滑动距离小于触摸阈值时，不拦截
                if (xDistance > yDistance || (yDistance < scaledTouchSlop)) {
                    isNeedIntercept = false;
                } else {
                    isNeedIntercept = isNeedScroll;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // No break after this block, so the down event also reaches
                // super.onInterceptTouchEvent and NestedScrollView records its own start state.
                yDistance = xDistance = 0.0f;
                xLast = ev.getX();
                yLast = ev.getY();
                // 继续交给父类处理
            default:
                isNeedIntercept = super.onInterceptTouchEvent(ev);
                break;
        }
        return isNeedIntercept;
    }

    /**
     * Passing false makes qualifying vertical drags go uncaught by this view.
     */
    public void setNeedScroll(boolean isNeedScroll) {
        this.isNeedScroll = isNeedScroll;
    }
}
