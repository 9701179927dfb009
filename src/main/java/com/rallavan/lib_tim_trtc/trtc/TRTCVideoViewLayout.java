package com.rallavan.lib_tim_trtc.trtc;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * The video area of a call: view 0 shows the local camera, the others the members who joined
 * (at most MAX_VIEWS - 1). In float mode the first picture fills the area and the others float
 * small in a column on the right; in grid mode all pictures share the area equally.
 */
public class TRTCVideoViewLayout extends RelativeLayout {
    public static final int MODE_FLOAT = 1;
    public static final int MODE_GRID = 2;
    /**
     * One local view plus up to three members.
     */
    private static final int MAX_VIEWS = 4;

    private final List<TXCloudVideoView> mVideoViews = new ArrayList<>();
    private int mMode = MODE_FLOAT;

    public TRTCVideoViewLayout(Context context) {
        this(context, null);
    }

    public TRTCVideoViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // All views are created here and afterwards only shown or hidden. Indices never change, so
        // index 0 is always the local view.
        for (int i = 0; i < MAX_VIEWS; i++) {
            TXCloudVideoView view = new TXCloudVideoView(context);
            view.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            mVideoViews.add(view);
            addView(view);
        }
        relayout();
    }

    /** The user id of the local picture (view 0). */
    public void setUserId(String userId) {
        mVideoViews.get(0).setUserId(userId);
    }

    /**
     * index must be 0 to MAX_VIEWS - 1, or List.get throws IndexOutOfBoundsException.
     */
    public TXCloudVideoView getCloudVideoViewByIndex(int index) {
        return mVideoViews.get(index);
    }

    /** Switches between float and grid mode; returns the new mode. */
    public int changeMode() {
        mMode = mMode == MODE_FLOAT ? MODE_GRID : MODE_FLOAT;
        relayout();
        return mMode;
    }

    /** The local user is in the room: the local picture shows. */
    public void onRoomEnter() {
        mVideoViews.get(0).setVisibility(View.VISIBLE);
        relayout();
    }

    /**
     * A member's picture arrives: returns the view to render it in (the one already showing that
     * user, else a free one), or null when all views are taken.
     */
    public TXCloudVideoView onMemberEnter(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        // A user already shown keeps the same view, so a repeated enter does not take a second
        // slot. findView also checks view 0.
        TXCloudVideoView target = findView(userId);
        if (target == null) {
            // Starts at 1 because view 0 is kept for the local picture.
            for (int i = 1; i < mVideoViews.size(); i++) {
                if (TextUtils.isEmpty(mVideoViews.get(i).getUserId())) {
                    target = mVideoViews.get(i);
                    break;
                }
            }
        }
        if (target != null) {
            target.setUserId(userId);
            target.setVisibility(View.VISIBLE);
            relayout();
        }
        return target;
    }

    /** A member's picture ends: its view is freed and hidden. */
    public void onMemberLeave(String userId) {
        TXCloudVideoView view = findView(userId);
        // View 0 is never freed, even when the id matches the local view.
        if (view != null && view != mVideoViews.get(0)) {
            view.setUserId(null);
            view.setVisibility(View.GONE);
            relayout();
        }
    }

    private TXCloudVideoView findView(String userId) {
        for (TXCloudVideoView view : mVideoViews) {
            if (userId != null && userId.equals(view.getUserId())) {
                return view;
            }
        }
        return null;
    }

    private List<TXCloudVideoView> visibleViews() {
        List<TXCloudVideoView> visible = new ArrayList<>();
        for (TXCloudVideoView view : mVideoViews) {
            if (view.getVisibility() == View.VISIBLE) {
                visible.add(view);
            }
        }
        return visible;
    }

    private void relayout() {
        List<TXCloudVideoView> visible = visibleViews();
        // The size is 0 before the first layout, so the screen size is used instead. onSizeChanged
        // lays out again with the real size.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        for (int i = 0; i < visible.size(); i++) {
            LayoutParams params;
            if (mMode == MODE_FLOAT) {
                if (i == 0) {
                    params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                } else {
                    // A float picture is a quarter of the width at 3:4. For example, width 1080
                    // gives 270 x 360; the first small one sits at top 10 and the second at 10 +
                    // 370 = 380.
                    int w = width / 4;
                    int h = w * 4 / 3;
                    params = new LayoutParams(w, h);
                    params.addRule(ALIGN_PARENT_RIGHT);
                    params.topMargin = (i - 1) * (h + 10) + 10;
                    params.rightMargin = 10;
                }
            } else {
                // A single picture fills the area; otherwise there are two columns. For example, 3
                // pictures on 1080 x 1920 give 2 rows of 540 x 960, with the third at left 0, top
                // 960.
                int columns = visible.size() == 1 ? 1 : 2;
                int rows = (visible.size() + columns - 1) / columns;
                int w = width / columns;
                int h = height / rows;
                params = new LayoutParams(w, h);
                params.leftMargin = (i % columns) * w;
                params.topMargin = (i / columns) * h;
            }
            visible.get(i).setLayoutParams(params);
        }
        // In order, so the floating pictures end up above the full one.
        for (TXCloudVideoView view : visible) {
            view.bringToFront();
        }
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Deferred so the new params are applied in a later pass rather than inside the current
        // layout.
        post(new Runnable() {
            @Override
            public void run() {
                relayout();
            }
        });
    }
}
