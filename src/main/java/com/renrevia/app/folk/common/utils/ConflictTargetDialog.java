/*
 * Builds a small centred dialog entirely in code: a title, a single-line name field capped at
 * MAX_NAME_LENGTH characters and a row of two equal-width buttons. The constructor wires the
 * negative button to dismiss. The positive button does nothing until setPositiveListener is
 * called, and that listener must read getContent() and call dismiss() itself. setNegativeListener
 * replaces the default dismiss action rather than adding to it.
 */
package com.renrevia.app.folk.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;

/**
 * Asks for the name of a conflict party that the search did not find: a title, one name field
 * and cancel / confirm buttons whose actions the caller sets.
 */
public class ConflictTargetDialog {

    /**
     * A LengthFilter enforces this, so typed or pasted text beyond 20 characters is cut off at
     * input time.
     */
    private static final int MAX_NAME_LENGTH = 20;

    private final Dialog mDialog;
    private final EditText mEtName;
    private final TextView mTvNegative;
    private final TextView mTvPositive;

    public ConflictTargetDialog(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and converted here; at density 2 the padding is 32 px, the corner
        // radius 16 px and the button height 96 px.
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        // The rounded corners of this white background only show because the window background is
        // made transparent below.
        root.setBackground(bg);

        TextView title = new TextView(context);
        title.setText("添加当事人");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(Color.parseColor("#333333"));
        title.setGravity(Gravity.CENTER);
        // The halved bottom padding keeps the title close to the name field.
        title.setPadding(pad, pad, pad, pad / 2);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mEtName = new EditText(context);
        mEtName.setHint(R.string.please_enter_the_name);
        mEtName.setSingleLine(true);
        mEtName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mEtName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_NAME_LENGTH)});
        LinearLayout.LayoutParams nameLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameLp.setMargins(pad, 0, pad, pad);
        root.addView(mEtName, nameLp);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mTvNegative = button(context, "取消", Color.parseColor("#666666"));
        mTvPositive = button(context, "确定", Color.parseColor("#4C9FFF"));
        // Width 0 with weight 1 on each button makes the two split the row equally.
        LinearLayout.LayoutParams half = new LinearLayout.LayoutParams(0, (int) (48 * density), 1f);
        buttons.addView(mTvNegative, half);
        buttons.addView(mTvPositive, new LinearLayout.LayoutParams(0, (int) (48 * density), 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mDialog = new Dialog(context);
        // This has to come before setContentView, because requestWindowFeature throws once content
        // has been set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        if (window != null) {
            // Without a transparent background, the default dialog frame would show around the
            // rounded corners.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Takes 80% of the screen width, for example 864 px on a 1080 px wide screen.
            lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
        // This default lets cancel close the dialog even if the caller never sets a negative
        // action.
        setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private static TextView button(Context context, String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public void setPositiveListener(View.OnClickListener listener) {
        mTvPositive.setOnClickListener(listener);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        mTvNegative.setOnClickListener(listener);
    }

    /**
     * The name typed so far.
     */
    public String getContent() {
        // Returned as typed and untrimmed; an empty field gives an empty string, so callers need
        // their own blank check.
        return mEtName.getText().toString();
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        // The guard makes dismiss a no-op on a dialog that was never shown or is already closed.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
