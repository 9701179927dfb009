/*
 * Draws one pie slice per AwardsBean, each with its title along the rim and its bitmap inside.
 * Every slice angle is shifted by mRotation. startRotate animates mRotation from its current value
 * to a larger value that leaves the chosen slice under the top pointer after at least TURNS full
 * turns. It invalidates on each frame, then normalises the rotation and calls the listener with
 * the slice index. setAwardsBean must be called before a spin or a draw does anything.
 */
package com.renrevia.app.folk.common.luckpanViews;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.renrevia.app.folk.common.bean.AwardsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The lucky draw pan: one slice per prize (title along the rim, icon below it), slice 0 centred
 * under the pointer at the top. startRotate spins the pan several turns and stops with the given
 * slice under the pointer, then reports that slice to the AnimationEndListener.
 */
public class RotatePan extends View {

    /**
     * Colours alternate by index, so with an odd count the last slice and slice 0 share a colour.
     * With 3 slices the colours go 0, 1, 0.
     */
    private static final int[] SLICE_COLORS = {Color.rgb(0xFF, 0xF4, 0xD6), Color.rgb(0xFF, 0xCC, 0x66)};
    private static final int TURNS = 5;
    private static final long DURATION = 4000;

    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final Random mRandom = new Random();

    private List<AwardsBean> mAwards = new ArrayList<>();
    /**
     * Degrees added clockwise to every slice; after each spin it is folded back into [0, 360).
     */
    private float mRotation;
    private ValueAnimator mAnimator;
    private AnimationEndListener mAnimationEndListener;

    public RotatePan(Context context) {
        this(context, null);
    }

    public RotatePan(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotatePan(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextPaint.setColor(Color.rgb(0xE7, 0x3F, 0x3F));
        mTextPaint.setTextSize(Util.dip2px(context, 13));
    }

    public interface AnimationEndListener {
        void endAnimation(int position);
    }

    public void setAnimationEndListener(AnimationEndListener listener) {
        mAnimationEndListener = listener;
    }

    public void setAwardsBean(List<AwardsBean> awards) {
        // null is replaced by an empty list, so the isEmpty checks stand in for null checks.
        mAwards = awards != null ? awards : new ArrayList<AwardsBean>();
    }

    /**
     * Needs a non-empty list; every caller checks isEmpty first.
     */
    private float sliceAngle() {
        return 360f / mAwards.size();
    }

    /**
     * Spins to the slice at position; a negative position (no prize marked) lands on a random
     * slice. Does nothing while a spin runs or when there are no prizes.
     */
    public void startRotate(int position) {
        if (mAwards.isEmpty() || (mAnimator != null && mAnimator.isRunning())) {
            return;
        }
        // Positions at or past the end fall back to a random slice as well.
        final int target = position >= 0 && position < mAwards.size() ? position : mRandom.nextInt(mAwards.size());
        // Slice i is centred at i * slice + rotation (from the top, clockwise); it is under the
        // pointer when that is a whole number of turns.
        float targetRotation = (360f - target * sliceAngle()) % 360f;
        // Worked numbers for 6 prizes (60 degrees each) and target 2: targetRotation is (360 -
        // 120) % 360 = 240. With start 100, end is 240 + 1800 = 2040, and 1940 is at least 1800,
        // so end stays. With target 0 and start 300, end is 1800 and 1500 < 1800, so it becomes
        // 2160. The pan therefore always turns at least TURNS full turns and stops on the target.
        float start = mRotation % 360f;
        float end = targetRotation + 360f * TURNS;
        if (end - start < 360f * TURNS) {
            end += 360f;
        }
        mAnimator = ValueAnimator.ofFloat(start, end);
        mAnimator.setDuration(DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the animated angle and redraws; the last value is end, a whole
                // number of turns plus targetRotation.
                mRotation = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Folding to [0, 360) keeps the next start small; here it equals targetRotation.
                // ValueAnimator also calls onAnimationEnd after cancel(), so a spin cancelled on
                // detach still reports target.
                mRotation = mRotation % 360f;
                if (mAnimationEndListener != null) {
                    mAnimationEndListener.endAnimation(target);
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = Math.min(getWidth(), getHeight());
        // A zero-sized view or an empty prize list draws nothing but the background.
        if (size == 0 || mAwards.isEmpty()) {
            return;
        }
        float radius = size / 2f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float slice = sliceAngle();
        for (int i = 0; i < mAwards.size(); i++) {
            // Canvas angles start at 3 o'clock; -90 puts slice 0's centre at the top.
            float startAngle = -90f - slice / 2f + i * slice + mRotation;
            mSlicePaint.setColor(SLICE_COLORS[i % 2]);
            canvas.drawArc(mRect, startAngle, slice, true, mSlicePaint);
            drawAward(canvas, mAwards.get(i), startAngle, slice, cx, cy, radius);
        }
    }

    /**
     * The title is drawn on an arc path that follows the slice along the rim. The horizontal
     * offset (arcLength - textWidth) / 2 centres it. For example, radius 300 and slice 60 give an
     * arc of about 314 px, so a 100 px title starts about 107 px in. The vertical offset of 1.5
     * text sizes moves the title inward from the rim.
     */
    private void drawAward(Canvas canvas, AwardsBean award, float startAngle, float slice, float cx, float cy, float radius) {
        String title = award.getTitle() == null ? "" : award.getTitle();
        Path path = new Path();
        RectF textRect = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        path.addArc(textRect, startAngle, slice);
        float textWidth = mTextPaint.measureText(title);
        float arcLength = (float) (Math.PI * radius * slice / 180);
        canvas.drawTextOnPath(title, path, (arcLength - textWidth) / 2, mTextPaint.getTextSize() * 1.5f, mTextPaint);

        Bitmap bitmap = award.getBitmap();
        if (bitmap != null) {
            // The icon is a quarter of the radius wide, centred halfway out along the slice's
            // bisector.
            float iconSize = radius / 4;
            double angle = Math.toRadians(startAngle + slice / 2);
            float iconCenter = radius / 2;
            float x = (float) (cx + iconCenter * Math.cos(angle));
            float y = (float) (cy + iconCenter * Math.sin(angle));
            RectF dst = new RectF(x - iconSize / 2, y - iconSize / 2, x + iconSize / 2, y + iconSize / 2);
            // A null source rectangle scales the whole bitmap into dst.
            canvas.drawBitmap(bitmap, null, dst, null);
        }
    }
}
