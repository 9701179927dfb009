/*
 * Builds one centered Android dialog whose layout depends on a Style value, and offers setters
 * that fill the title, content, image and two action labels of that layout. Both the constructor
 * and setStyle run init. Init creates a new Dialog, inflates the matching layout, caches its child
 * views and sizes the window from dimension resources. Because setStyle rebuilds everything, any
 * text, colors or listeners set before it are lost. Callers therefore choose the style first, then
 * configure the dialog, then call show and later dismiss.
 */
package com.renrevia.app.folk.common.smartAlarm.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;

public class DialogManagerSmart {

    private Context mContext;
    private Dialog mDialog;
    /**
     * FLAT is the style the constructor's init uses. FLAT and CONFLICT_ have no branch of their
     * own in init, so they get the plain confirm layout and no close view lookup.
     */
    private Style mStyle = Style.FLAT;

    private TextView mTvContent;
    private TextView mTvRight;
    private TextView mTvLeft;
    private TextView mTvTitle;
    private ImageView mIvTips;
    private View mCloseView;
    private boolean mShowCloseView = true;

    public enum Style {
        CLASSIC_ALERT, CLASSIC_CONFIRM, FLAT, CONFLICT_, ALARM, CALL110, CALL120, CALL119, CALLDUPLICATED
    }

    public void setStyle(Style s) {
        mStyle = s;
        init();
    }

    public DialogManagerSmart(Context context) {
        mContext = context;
        init();
    }

    /**
     * Each call replaces mDialog with a fresh Dialog, so a dialog already shown from this object
     * can no longer be reached through show or dismiss.
     */
    private void init() {
        mDialog = new Dialog(mContext, R.style.customDialog);
        View view;
        if (mStyle == Style.CLASSIC_ALERT) {
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_alert_classic, null);
            mCloseView = view.findViewById(R.id.iv_close);
        }
        else if (mStyle == Style.CLASSIC_CONFIRM) {
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm_classic, null);
            mCloseView = view.findViewById(R.id.iv_close);
        }
        else if (mStyle == Style.ALARM) {
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_call_the_police, null);
            mCloseView = view.findViewById(R.id.iv_close);
        }
        else if (mStyle == Style.CALL110) {
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_alarm_call, null);
            mCloseView = view.findViewById(R.id.iv_close);
        }
        else if (mStyle == Style.CALL119) {
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_alarm_call_119, null);
            mCloseView = view.findViewById(R.id.iv_close);
        }
        else if (mStyle == Style.CALL120) {
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_alarm_call_120, null);
            mCloseView = view.findViewById(R.id.iv_close);
        }
        else if (mStyle == Style.CALLDUPLICATED) {
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_alarm_call_duplicated, null);
            mCloseView = view.findViewById(R.id.iv_close);
        }
        else {
            view = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm, null);
        }
        // The listener is attached only when a close view was found. For FLAT on a new object
        // mCloseView is still null, so this block is skipped.
        if (mCloseView != null) {
            mCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(null != mDialog && mDialog.isShowing()) {

                        // Dismissing is skipped when the owning Activity is already finishing. A
                        // context that is not an Activity always dismisses.
                        if(mContext instanceof Activity) {
                            if(!((Activity)mContext).isFinishing()) {
                                mDialog.dismiss();
                            }
                        }
                        else {
                            mDialog.dismiss();
                        }
                    }

                }
            });
        }
        // These lookups expect every layout to use the same ids. If a layout lacks one, the field
        // is null and the matching setter throws NullPointerException.
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvContent = (TextView) view.findViewById(R.id.tv_content);
        mTvRight = (TextView) view.findViewById(R.id.tv_confirm);
        mTvLeft = (TextView) view.findViewById(R.id.tv_cancel);
        // Only the ALARM layout is searched for the tip image, so setImageTip does nothing for
        // other styles.
        if (mStyle == Style.ALARM) {
            mIvTips = (ImageView) view.findViewById(R.id.iv_tips);
        }
        mDialog.setContentView(view);
        // Every style takes its width and height from the same two dimension resources, and the
        // window is centered on screen.
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = mContext.getResources().getDimensionPixelSize(R.dimen.dialog_conrim_width);
        lp.height = mContext.getResources().getDimensionPixelSize(R.dimen.dialog_conrim_height);
        mDialog.getWindow().setAttributes(lp);
        // Touches outside the dialog do not close it. This call does not change how the back key
        // behaves.
        mDialog.setCanceledOnTouchOutside(false);
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setTitle(int resId) {
        mTvTitle.setText(resId);
    }

    public void setImageTip(int resId) {
        if (mIvTips != null) {
            mIvTips.setImageResource(resId);
        }
    }

    /**
     * Visibility changes only when the current layout has a close view. GONE also removes the
     * space the view took up.
     */
    public void setShowCloseView(boolean showClose) {
        mShowCloseView = showClose;
        if (mCloseView != null) {
            mCloseView.setVisibility(showClose ? View.VISIBLE : View.GONE);
        }
    }

    public void setContent(String content) {
        mTvContent.setText(content);
    }

    public void setContent(int resId) {
        mTvContent.setText(resId);
    }

    public void setRightLabel(String label) {
        mTvRight.setText(label);
    }

    public void setLeftLabel(String label) {
        mTvLeft.setText(label);
    }

    public void setRightListener(View.OnClickListener l) {
        mTvRight.setOnClickListener(l);
    }

    public void setLeftListener(View.OnClickListener l) {
        mTvLeft.setOnClickListener(l);
    }

    public void setTitleTextSize(float textSize) {
        mTvTitle.setTextSize(textSize);
    }

    public void show() {
        mDialog.show();
    }

    /**
     * The isShowing guard makes this a no-op when the dialog is already hidden.
     */
    public void dismiss() {
        if (mDialog.isShowing())
            mDialog.dismiss();
    }

    public void setContentColor(int textColor) {
        mTvContent.setTextColor(textColor);
    }

    public void setRightTextColor(int textColor) {
        mTvRight.setTextColor(textColor);
    }

    public void setLeftTextColor(int textColor) {
        mTvLeft.setTextColor(textColor);
    }
}
