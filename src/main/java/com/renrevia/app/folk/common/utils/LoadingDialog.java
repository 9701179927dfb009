/*
 * Wraps a CustomDialog as a non-cancelable loading indicator whose background AnimationDrawable
 * runs while the dialog is visible. The constructor picks one of two layouts and finds the
 * iv_loading view. show() sizes and centres the window, then hands off to startViewAnimation,
 * which shows the dialog and starts the frames on the UI thread. dismiss() goes through
 * stopViewAnimation, which stops and rewinds the frames and then closes the dialog. setTitle must
 * be called before show(), because the title text is applied only inside show().
 */
package com.renrevia.app.folk.common.utils;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.view.CustomDialog;

public class LoadingDialog {
	private CustomDialog mDialog;
	private View mLoadingView;
	private Activity mActivity;
	private String mTitle="";

	public LoadingDialog(Activity activity) {
		mActivity = activity;
		// Values 0, 1 and 3 select the dialog_loading_chang_an layout, while 2 and any other value
		// select dialog_loading.
		int idName = Utils.getApp();
		if (idName == 2) {
			mDialog = new CustomDialog(mActivity, R.style.CustomLoadingDialog, R.layout.dialog_loading);
		}else if(idName == 0) {
            mDialog = new CustomDialog(mActivity, R.style.CustomLoadingDialog, R.layout.dialog_loading_chang_an);
        }else if(idName == 1) {
            mDialog = new CustomDialog(mActivity, R.style.CustomLoadingDialog, R.layout.dialog_loading_chang_an);
        }else if(idName == 3) {
            mDialog = new CustomDialog(mActivity, R.style.CustomLoadingDialog, R.layout.dialog_loading_chang_an);
        }else {
			mDialog = new CustomDialog(mActivity, R.style.CustomLoadingDialog, R.layout.dialog_loading);
		}
		mLoadingView = mDialog.getCustomView().findViewById(R.id.iv_loading);
	}

    public void setTitle(String title) {
	    this.mTitle=title;
    }

    public void show() {
		// Both sides read loading_width, so the window is always square.
		final int customHeight = mActivity.getResources()
				.getDimensionPixelOffset(R.dimen.loading_width);
		final int customWidth = mActivity.getResources()
				.getDimensionPixelOffset(R.dimen.loading_width);
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		mDialog.getWindow().setGravity(Gravity.CENTER);
		lp.width = customWidth;
		lp.height = customHeight;
		mDialog.getWindow().setAttributes(lp);
		mDialog.setCancelable(false);
		startViewAnimation(mLoadingView);
        TextView text=(TextView) mDialog.findViewById(R.id.loading_title);
        // An empty title leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(mTitle)){
            text.setText(mTitle);
        }

	}

	public void dismiss() {
		// While the activity is finishing, this returns and leaves the dialog as it is.
		if (mActivity != null && mActivity.isFinishing())
			return;
		if (mDialog != null && mDialog.isShowing()) {
			stopViewAnimation(mLoadingView);
		}
	}

	public View getLoadingView() {
		return mLoadingView;
	}

	public void stopViewAnimation(final View view) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Drawable drawable = view.getBackground();
				if (drawable != null && drawable instanceof AnimationDrawable) {
					AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
					animationDrawable.stop();
					// Selecting frame 0 rewinds the animation, so the next show starts from the
					// first frame.
					animationDrawable.selectDrawable(0);
				}
				mDialog.dismiss();
			}
		});
	}

	public void startViewAnimation(final View view) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog is only shown if it is not already visible, so a second show() call
				// just restarts the animation.
				if (!mDialog.isShowing() && mActivity != null
						&& !mActivity.isFinishing()) {
					mDialog.show();
				}
				Drawable drawable = view.getBackground();
				if (drawable != null && drawable instanceof AnimationDrawable) {
					AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
					animationDrawable.start();
				}
			}
		});
	}
}
