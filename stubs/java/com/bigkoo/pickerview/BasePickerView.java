/* Stand-in for PickerView (not served): the panel both pickers show (title bar with cancel/submit over a row of wheels). */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;

/**
 * The panel sits at the bottom over a mask of the builder's background colour, in a dialog of
 * its own (or in the builder's decor view). Cancel or a tap on the mask closes it; submit hands
 * the picked values to the subclass's listener and closes it.
 */
public abstract class BasePickerView {

    private final PickerBuilder<?> mConfig;
    private final FrameLayout mRoot;
    private final LinearLayout mWheels;
    private Dialog mDialog;

    BasePickerView(PickerBuilder<?> config) {
        mConfig = config;
        mRoot = new FrameLayout(config.context);
        mRoot.setBackgroundColor(config.backgroundColor);
        mRoot.setClickable(true);
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout panel = new LinearLayout(config.context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);

        LinearLayout bar = new LinearLayout(config.context);
        bar.setBackgroundColor(config.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText("取消", config.cancelColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView title = barText(config.titleText, Color.BLACK);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText("确定", config.submitColor);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
                dismiss();
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        panel.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        mWheels = new LinearLayout(config.context);
        mWheels.setGravity(Gravity.CENTER);
        panel.addView(mWheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mRoot.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private TextView barText(String text, int color) {
        TextView view = new TextView(mConfig.context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(dp(16), 0, dp(16), 0);
        return view;
    }

    /** Adds a wheel styled from the builder, with the given label. */
    WheelView addWheel(String label) {
        WheelView wheel = new WheelView(mConfig.context);
        wheel.setTextSize(mConfig.contentSize);
        wheel.setDividerColor(mConfig.dividerColor);
        wheel.setTextColorCenter(mConfig.textColorCenter);
        wheel.isCenterLabel(mConfig.centerLabel);
        wheel.setLabel(label);
        mWheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    void setWheelVisible(WheelView wheel, boolean visible) {
        wheel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Hands the picked values to the listener (on submit). */
    abstract void returnData();

    public void show() {
        if (isShowing()) {
            return;
        }
        if (mConfig.decorView != null) {
            mConfig.decorView.addView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return;
        }
        // With no decor view this stub opens a plain full-screen Dialog, whereas the real
        // PickerView attaches the panel to the activity's window and uses a dialog only in its
        // dialog mode.
        if (mDialog == null) {
            mDialog = new Dialog(mConfig.context);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(mRoot);
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                window.setDimAmount(0f);
            }
        }
        mDialog.show();
    }

    public boolean isShowing() {
        if (mConfig.decorView != null) {
            return mRoot.getParent() != null;
        }
        return mDialog != null && mDialog.isShowing();
    }

    public void dismiss() {
        if (mConfig.decorView != null) {
            // This stub removes the panel at once, whereas the real PickerView first plays its
            // slide-out animation and removes the view when the animation ends.
            mConfig.decorView.removeView(mRoot);
        } else if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private int dp(float value) {
        return (int) (value * mConfig.context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
