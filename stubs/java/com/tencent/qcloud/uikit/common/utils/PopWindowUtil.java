/* Stand-in for Tencent TUIKit (com.tencent.qcloud.uikit, not served): shows a view as a popup at a screen position. */
package com.tencent.qcloud.uikit.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopWindowUtil {
    /**
     * Shows the view in a focusable popup (a tap outside closes it) over the activity the view was
     * made for, at x/y with the given gravity, and returns the popup.
     */
    public static PopupWindow popupWindow(View windowView, int gravity, int x, int y) {
        PopupWindow popup = new PopupWindow(windowView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        Context context = windowView.getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        View parent = context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : windowView;
        popup.showAtLocation(parent, gravity, x, y);
        return popup;
    }
}
