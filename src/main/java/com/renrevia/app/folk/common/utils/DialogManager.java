/*
 * Wraps a Dialog whose layout is chosen by Style. init() creates the Dialog, inflates the layout
 * for the current style, wires the close icon, caches the title, content and button views, and
 * sizes the window. The setters then write into those cached views. setStyle runs init() again,
 * which replaces the Dialog and all cached views, so it must be called before any text, listener
 * or colour is set, or those settings are lost.
 */
package com.renrevia.app.folk.common.utils;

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

public class DialogManager {


    private Context mContext;
    private Dialog mDialog;
    private TextView mTvTitle, mTvContent, mTvRight, mTvLeft;
    private ImageView mIvTips;
    /**
     * Starts as FLAT, so the constructor builds the dialog_confirm layout.
     */
    private Style mStyle = Style.FLAT;
    /**
     * Assigned only in the three styles whose layouts have an iv_close view.
     */
    private View mCloseView;

    public enum Style {
        CLASSIC_ALERT,
        CLASSIC_CONFIRM,
        FLAT,
        CONFLICT_,
        ALARM
    }


    public DialogManager(Context c) {
        mContext = c;
        init();

    }

    private boolean mShowCloseView=true;

    private void init() {
        // Every init() makes a new Dialog, and mDialog then points only to it.
        mDialog = new Dialog(mContext, R.style.customDialog);
        View contentView;
        if (mStyle == Style.CLASSIC_ALERT) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_alert_classic, null);
            mCloseView = contentView.findViewById(R.id.iv_close);
        } else if (mStyle == Style.CLASSIC_CONFIRM) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm_classic, null);
            mCloseView = contentView.findViewById(R.id.iv_close);
        } else if (mStyle == Style.ALARM) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_call_the_police, null);
            mCloseView = contentView.findViewById(R.id.iv_close);
        } else {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_confirm, null);
        }
        if (mCloseView != null) {
            mCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses only while the dialog is showing, and, for an Activity context,
                    // only while that Activity is not finishing.
                    if (mDialog != null && mDialog.isShowing()) {
                        if (mContext instanceof Activity) {
                            if (!((Activity) mContext).isFinishing()) {
                                mDialog.dismiss();
                            }
                        } else {
                            mDialog.dismiss();
                        }
                    }
                }
            });
        }
        // Every layout is searched with the same ids. If a layout lacks one of them, that field is
        // null and its setter would throw NullPointerException.
        mTvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        mTvContent = (TextView) contentView.findViewById(R.id.tv_content);
        mTvRight = (TextView) contentView.findViewById(R.id.tv_confirm);
        mTvLeft = (TextView) contentView.findViewById(R.id.tv_cancel);
        // The tip image exists only in the ALARM layout; setImageTip checks for null for the other
        // styles.
        if (mStyle == Style.ALARM) {
            mIvTips = (ImageView) contentView.findViewById(R.id.iv_tips);
        }

        mDialog.setContentView(contentView);

        // Centres the window and takes its width and height from dimension resources. Touches
        // outside the dialog do not cancel it.
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = mContext.getResources().getDimensionPixelSize(R.dimen.dialog_conrim_width);
        lp.height = mContext.getResources().getDimensionPixelSize(R.dimen.dialog_conrim_height);
        mDialog.getWindow().setAttributes(lp);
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

    public void setShowCloseView(boolean showClose){
        this.mShowCloseView = showClose;
        if (mCloseView!=null){
            // GONE rather than INVISIBLE, so the hidden icon takes no layout space.
            mCloseView.setVisibility(showClose?View.VISIBLE: View.GONE);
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

    public void setTitleTextSize(float textSize){
        mTvTitle.setTextSize(textSize);
    }
    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void setStyle(Style s) {
        mStyle = s;
        // Rebuilds the Dialog and all views for the new style, discarding anything set on the old
        // ones.
        init();
    }

    public void setContentColor(int textColor) {
        mTvContent.setTextColor(textColor);
    }

    public void setRightTextColor(int textColor){
        mTvRight.setTextColor(textColor);
    }

    public void setLeftTextColor(int textColor){
        mTvLeft.setTextColor(textColor);
    }
}
