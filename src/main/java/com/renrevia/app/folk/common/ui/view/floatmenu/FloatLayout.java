/*
 * Draws a floating button inside its own WindowManager window. onDraw paints the current bitmap
 * into the current rect, and the touch listener swaps both while it drags the window with the
 * finger. On release it docks the window to the left or right screen edge and reports the bounds
 * to an optional listener. mWmParams and mWindowManager come in through setters and are shared
 * between the listener and the window.
 */
package com.renrevia.app.folk.common.ui.view.floatmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.renrevia.app.folk.common.R;

/**
 * 支持悬浮效果的布局
 */
public class FloatLayout extends View {

    private Context mContext;

    private Paint mPaint;

    // 移动时状态时的宽、高
    private int mMovingBitmapWidth = 113;
    /**
     * These sizes are raw pixel values used both for the drawing rects and for the window width
     * and height, so they do not scale with screen density.
     */
    private int mMovingBitmapHeight = 160;

    // 避让屏幕边缘时的宽、高
    private int mLiveBitmapWidth = 79;
    private int mLiveBitmapHeight = 160;

    private RectF mMovingRectF;

    private RectF mLiveRectF;

    private RectF mCurrentRectF;

    private Bitmap mMovingBitmap;

    private Bitmap mLiveLeftBitmap;

    private Bitmap mLiveRightBitmap;

    private Bitmap mCurrentBitmap;

    private WindowManager.LayoutParams mWmParams;
    private WindowManager mWindowManager;
    private float mTouchStartX;
    private float mTouchStartY;

    private long startTime;
    private long endTime;
    private boolean isclick;

    public FloatLayout(Context context,@Nullable AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);
        mContext = context;
        init();

    }

    public FloatLayout(Context context) {
        this(context,null);
    }

    public FloatLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    private void init() {
        // 画笔初始化
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        // 图像初始化资源文件
        mMovingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_float_main);
        mLiveLeftBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_float_left);
        mLiveRightBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_float_right);
        mCurrentBitmap = mLiveLeftBitmap;

        mMovingRectF = new RectF(0, 0, mMovingBitmapWidth, mMovingBitmapHeight);
        mLiveRectF = new RectF(0, 0, mLiveBitmapWidth, mLiveBitmapHeight);
        mCurrentRectF = mLiveRectF;

        // 获取屏幕宽度
        DisplayMetrics dis = getResources().getDisplayMetrics();
        mScreenWidth = dis.widthPixels;

        // 监听滑动
        requestOnTouchListener();
    }

    private int mScreenWidth;
    private void requestOnTouchListener() {
        final View view = this;
        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw coordinates are relative to the screen, while getX and getY are relative to
                // this view; the window position is derived from their difference.
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        startTime = System.currentTimeMillis();

                        // Remembers where inside the view the finger landed, so that offset stays
                        // under the finger while dragging.
                        mTouchStartX = event.getX();
                        mTouchStartY = event.getY();

                        break;
                    case MotionEvent.ACTION_MOVE:

                        // Any move switches to the wider moving image and resizes the window to
                        // 113 by 160 before the threshold check, so even a small jitter changes
                        // the look.
                        mCurrentBitmap = mMovingBitmap;
                        mCurrentRectF = mMovingRectF;
                        mWmParams.width = mMovingBitmapWidth;
                        mWmParams.height = mMovingBitmapHeight;

                        float mMoveStartX = event.getX();
                        float mMoveStartY = event.getY();
                        // 如果移动量大于3才移动
                        if (Math.abs(mTouchStartX - mMoveStartX) > 3
                                || Math.abs(mTouchStartY - mMoveStartY) > 3) {
                            // 更新浮动窗口位置参数
                            mWmParams.x = (int) (rawX - mTouchStartX);
                            // As with x, the window edge is the raw position minus the in-view
                            // offset: a raw x of 500 with an offset of 40 puts the left edge at
                            // 460.
                            mWmParams.y = (int) (rawY - mTouchStartY);
                            // 刷新
                            mWindowManager.updateViewLayout(view, mWmParams);
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        mWmParams.width = mLiveBitmapWidth;
                        mWmParams.height = mLiveBitmapHeight;
                        mCurrentRectF = mLiveRectF;

                        // Compares the window's left edge with half the screen minus half the
                        // moving width. On a 1080-pixel screen that is 540 - 56.5 = 483.5, so x
                        // 400 docks at 0 and x 500 docks at 1080 - 79 = 1001.
                        if (mWmParams.x < mScreenWidth / 2 - mMovingRectF.width() / 2) {
                            mWmParams.x = 0;
                            mCurrentBitmap = mLiveLeftBitmap;
                        } else {
                            mCurrentBitmap = mLiveRightBitmap;
                            mWmParams.x = mScreenWidth - mWmParams.width;
                        }
                        // 刷新浮动窗口
                        mWindowManager.updateViewLayout(view, mWmParams);

                        endTime = System.currentTimeMillis();
                        if (mOnFloatListener != null){
                            // Reports the docked window as left, top, right and bottom, for
                            // example 1001, y, 1080, y + 160 for a right dock.
                            mOnFloatListener.up(mWmParams.x,mWmParams.y,mWmParams.x + mWmParams.width,mWmParams.y + mWmParams.height);
                        }

                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs after this listener.
                return false;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The null source rect below draws the whole bitmap scaled into mCurrentRectF, so each
        // image is stretched to the current rect size.
        super.onDraw(canvas);
        // 解析绘制图像
        canvas.drawBitmap(
                mCurrentBitmap,
                null,
                mCurrentRectF,
                mPaint);
    }

    /**
     * Must be set, together with the window manager, before the first touch, since the move and up
     * handlers write to these params and call updateViewLayout with them.
     */
    public void setWindowParams(WindowManager.LayoutParams wmParams) {
        mWmParams = wmParams;
    }

    public void setWindowManager(WindowManager mWindowManager) {
        this.mWindowManager = mWindowManager;
	}

    /**
     * The docked size comes from the live rect: 160 high here and 79 wide below, the same values
     * the window takes on release.
     */
    public int getLiveRectHeight(){
        return (int) mLiveRectF.height();
    }

    public int getLiveRectWidth(){
        return (int) mLiveRectF.width();
    }

    private OnFloatListener mOnFloatListener;

    public void setOnFloatListener(OnFloatListener listener){
        mOnFloatListener = listener;
    }

    public interface OnFloatListener{

        /**
         * 手指抬起后回调悬浮窗所在区域
         * @param left
         * @param top
         * @param right
         * @param bottom
         */
        void up(int left, int top, int right, int bottom);
    }
}
