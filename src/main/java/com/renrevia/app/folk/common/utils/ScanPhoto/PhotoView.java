package com.renrevia.app.folk.common.utils.ScanPhoto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Image view of the app's photo pagers: zooming (pinch, double tap, drag) is off until enable()
 * is called; a tap still reaches the click listener while zooming is on.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {
    /** False while the super constructor runs (it may set a click listener before the attacher exists). */
    private boolean mCreated;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // Set only after super returns, so calls made from inside the super constructor skip the
        // tap wiring.
        mCreated = true;
        // Zooming is off by default; enable() turns it on.
        setZoomable(false);
    }

    /** Turns zooming on. */
    public void enable() {
        setZoomable(true);
    }

    @Override
    public void setOnClickListener(final View.OnClickListener listener) {
        // Registered on the view itself as well, so taps still reach it while zooming is off.
        super.setOnClickListener(listener);
        if (!mCreated) {
            return;
        }
        // While zooming is on, the zoom gestures consume the touches, and taps come as view taps.
        setOnViewTapListener(listener == null ? null : new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // Reported as a click on this view, not on the view passed in.
                listener.onClick(PhotoView.this);
            }
        });
    }
}
