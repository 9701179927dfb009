/*
 * A button for sending a verification code that counts down after it is used. A click reaches the
 * listener only while mClickBle is true, and the listener is expected to call startTickWork.
 * startTickWork then schedules a Timer task once a second. Each tick posts MSG_TICK to a
 * main-looper Handler, so tickWork changes the text on the UI thread and reports the remaining
 * seconds through onTick. At zero, stopTickWork cancels the task, resets the count to 60, restores
 * the enabled text and colour, and allows clicks again.
 */
package com.renrevia.app.folk.common.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

public class SDSendValidateButton extends Button
{
    //================Interface================
    public interface SDSendValidateButtonListener
    {
        /**
         * Receives the remaining seconds after each decrement, on the main thread, ending with 0.
         */
        public void onTick(int time);
        public void onClickSendValidateButton();


    }
    //================Constants================
    private static final int DISABLE_TIME = 60;

    //================Constants Message================
    private static final int MSG_TICK = 0;

    //================Field================
    private Timer mTimer = null;
    private TimerTask mTask = null;
    private int mDisableTime = DISABLE_TIME;

    /**
     * As Android colour ints, -1 is opaque white. setDisableColor only takes effect at the next
     * startTickWork, while setEnableColor also recolours the button at once.
     */
    private int mEnableColor = -1;
    private int mDisableColor = -1;
    private String mEnableString = "获取验证码";
    private String mDisableString = "秒";
    /**
     * Shared gate: it blocks listener clicks and repeat starts while a countdown runs, and it can
     * also be cleared from outside through setClickBle.
     */
    private boolean mClickBle = true;

    private SDSendValidateButtonListener mListener = null;

    //================Constructors================
    public SDSendValidateButton(Context context)
    {
        this(context, null);
    }

    public SDSendValidateButton(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }


    public SDSendValidateButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        initView();
    }


    //================Function================
    public void setClickBle(boolean click) {
        this.mClickBle = click;
    }

    public boolean getClickBle() {
        return mClickBle;
    }

    public int getDisableTime()
    {
        return mDisableTime;
    }

    public int getEnableColor()
    {
        return mEnableColor;
    }



    public void setEnableColor(int enableColor)
    {
        mEnableColor = enableColor;
        setTextColor(mEnableColor);
    }

    public int getDisableColor()
    {
        return mDisableColor;
    }

    public void setDisableColor(int disableColor)
    {
        mDisableColor = disableColor;
    }

    public String getEnableString()
    {
        return mEnableString;
    }

    public void setEnableString(String enableString)
    {
        mEnableString = enableString;
        if(mEnableString != null){
            setText(mEnableString);
        }

    }


    public String getDisableString()
    {
        return mDisableString;
    }

    public void setDisableString(String disableString)
    {
        mDisableString = disableString;
    }

    public void setListener(SDSendValidateButtonListener listener)
    {
        mListener = listener;
    }

    private void initView()
    {

        setText(mEnableString);
        setGravity(Gravity.CENTER);
        setTextColor(mEnableColor);

        initTimer();


        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                    if(mListener != null && mClickBle){
                        mListener.onClickSendValidateButton();
                    }
            }
        });
    }

    private void initTimer()
    {
        // One Timer serves the button for its whole life; each countdown schedules a fresh task on
        // it.
        mTimer = new Timer();
    }

    private void initTimerTask()
    {
        mTask = new TimerTask() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_TICK);
            }
        };
    }

    public void startTickWork()
    {

        // This check stops a second task from being scheduled while one is already running.
        if(mClickBle)
        {
            mClickBle = false;
            setText(mDisableTime+mDisableString);
            setTextColor(mDisableColor);
            initTimerTask();
            // The delay is 0 and the period is 1000 ms, so the first tick comes at once: the label
            // goes from 60 to 59 almost immediately and reaches 0 after about 59 more seconds.
            mTimer.schedule(mTask, 0, 1000);
        }

    }

    private void tickWork()
    {
        mDisableTime--;
        setText(mDisableTime+mDisableString);
        if(mListener != null)
        {
            mListener.onTick(mDisableTime);
        }

        // The reset happens within the same tick that reaches 0, so onTick(0) is the last callback
        // before clicks are allowed again.
        if(mDisableTime<=0)
        {
            stopTickWork();
        }
    }

    public void stopTickWork()
    {
        // If no countdown is running, mTask is null and nothing changes, so a call to stopTickWork
        // while idle leaves the text and gate alone.
        if(mTask != null)
        {
            mTask.cancel();
            mTask = null;
            mDisableTime = DISABLE_TIME;
            setText(mEnableString);
            setTextColor(mEnableColor);
            mClickBle = true;
        }
    }

    /**
     * The TimerTask runs on the Timer's background thread. Routing each tick through this
     * main-looper handler keeps setText and the listener on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TICK:
                {
                    tickWork();
                    break;
                }

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
