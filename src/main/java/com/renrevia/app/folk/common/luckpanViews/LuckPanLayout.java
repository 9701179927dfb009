package com.renrevia.app.folk.common.luckpanViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The ring around the lucky draw pan: a round red border with small lights that blink in turn
 * (every other light is lit, and the lit set swaps every delay period). The pan and its start
 * button sit inside this layout.
 */
public class LuckPanLayout extends RelativeLayout {

    private static final int LIGHT_COUNT = 18;

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mDelayTime = 500;
    private boolean mEvenLit = true;
    private boolean mRunning;

    private final Runnable mBlink = new Runnable() {
        @Override
        public void run() {
            mEvenLit = !mEvenLit;
            invalidate();
            postDelayed(this, mDelayTime);
        }
    };

    public LuckPanLayout(Context context) {
        this(context, null);
    }

    public LuckPanLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LuckPanLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw by default. Without this the ring and lights would never be
        // painted.
        setWillNotDraw(false);
        mBackgroundPaint.setColor(Color.rgb(0xE7, 0x3F, 0x3F));
    }

    /**
     * Starts blinking the lights; calling it again while they blink does nothing.
     */
    public void startLuckLight() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        // The first swap comes one delay after start.
        postDelayed(mBlink, mDelayTime);
    }

    /**
     * Stops blinking the lights.
     */
    public void stopLuckLight() {
        // The pending blink is removed, so a later start begins a single chain.
        removeCallbacks(mBlink);
        mRunning = false;
    }

    /**
     * Blink period in milliseconds (the draw screen uses 100 while spinning and 500 at rest).
     */
    public void setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        if (mRunning) {
            // Reposts so the new period applies at once, not after the old delay runs out.
            removeCallbacks(mBlink);
            postDelayed(mBlink, mDelayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting blink so it does not keep running after the view leaves the
        // window.
        stopLuckLight();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float cx = width / 2f;
        float cy = height / 2f;
        float radius = Math.min(width, height) / 2f;
        canvas.drawCircle(cx, cy, radius, mBackgroundPaint);

        float lightRadius = Util.dip2px(getContext(), 4);
        // The lights sit 5 dp plus half a light radius inside the rim. At density 3 and radius 300
        // px, lightRadius is 12 and the ring radius is 300 − 15 − 6 = 279 px.
        float ringRadius = radius - Util.dip2px(getContext(), 10) / 2f - lightRadius / 2f;
        for (int i = 0; i < LIGHT_COUNT; i++) {
            // 18 lights, 20° apart, starting at 3 o'clock.
            double angle = Math.toRadians(360.0 / LIGHT_COUNT * i);
            float x = (float) (cx + ringRadius * Math.cos(angle));
            float y = (float) (cy + ringRadius * Math.sin(angle));
            // Nine lights are lit at a time: the even ones while mEvenLit is true, the odd ones
            // after each swap.
            boolean lit = (i % 2 == 0) == mEvenLit;
            mLightPaint.setColor(lit ? Color.YELLOW : Color.WHITE);
            canvas.drawCircle(x, y, lightRadius, mLightPaint);
        }
    }
}
