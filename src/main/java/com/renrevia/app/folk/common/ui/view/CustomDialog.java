/*
 * Wraps a Dialog around a layout that is inflated in the constructor, so getCustomView can reach
 * its child views before the dialog is shown; onCreate then installs that view as the content.
 */
package com.renrevia.app.folk.common.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

public class CustomDialog extends Dialog {
    private View customView;
    Context context;

    public CustomDialog(Context context) {
        this(context, 0);
    }

    public CustomDialog(Context context, int resLayout) {
        this(context, 0, resLayout);
    }


    /**
     * A resLayout of 0 inflates nothing, so customView stays null and onCreate leaves the content
     * empty; theme 0 keeps the default dialog theme.
     */
    public CustomDialog(Context context, int theme, int resLayout) {
        super(context, theme);
        this.context = context;
        if (resLayout != 0) {
            customView = LayoutInflater.from(context).inflate(resLayout, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (customView != null) {
            setContentView(customView);
        }
    }

    public View getCustomView() {
        return customView;
    }

}
