package com.renrevia.app.folk.common.utils;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * A picture of the rescue / alarm banners that the user can pinch or double-tap to zoom and drag
 * while zoomed (PhotoView).
 */
public class ScalableImageView extends PhotoView {

    /**
     * Constructor for code.
     */
    public ScalableImageView(Context context) {
        super(context);
    }

    /**
     * Constructor used when the view is inflated from layout XML.
     */
    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
