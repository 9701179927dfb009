package com.renrevia.app.folk.common.sharesdk.onekeyshare.themes.classic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renrevia.app.folk.common.sharesdk.onekeyshare.CustomerLogo;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.OnekeyShareThemeImpl;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;

/**
 * The classic share panel: a grid of the platforms and own entries of an OnekeyShareThemeImpl in
 * a dialog. A platform shares through the theme; an own entry runs its click listener. The
 * landscape and portrait variants supply the adapter (and so the grid's columns).
 */
public abstract class PlatformPage {
    protected final OnekeyShareThemeImpl impl;
    private Dialog dialog;

    public PlatformPage(OnekeyShareThemeImpl impl) {
        this.impl = impl;
    }

    public Context getContext() {
        return impl.getContext();
    }

    /** Builds the grid and shows the panel. */
    public void onCreate() {
        // The cells are fetched once and shared with the adapter, so a click position indexes the
        // same list the grid shows.
        final ArrayList<Object> cells = impl.getCells();
        PlatformPageAdapter adapter = newAdapter(cells);
        GridView grid = new GridView(getContext());
        // The column count comes from the variant's adapter: 6 for landscape, 4 for portrait.
        grid.setNumColumns(adapter.getNumColumns());
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                performClick(cells.get(position));
            }
        });
        dialog = new Dialog(getContext());
        dialog.setTitle("分享到");
        dialog.setContentView(grid);
        dialog.show();
    }

    /** A cell was chosen: the panel closes, then the platform shares or the entry runs. */
    public void performClick(Object cell) {
        // dialog is null if performClick runs before onCreate; then there is nothing to close.
        if (dialog != null) {
            dialog.dismiss();
        }
        // A cell that is neither a Platform nor a CustomerLogo is ignored.
        if (cell instanceof Platform) {
            impl.share((Platform) cell);
        } else if (cell instanceof CustomerLogo) {
            CustomerLogo logo = (CustomerLogo) cell;
            if (logo.listener != null) {
                // No view is passed, so own-entry listeners must not use their view argument.
                logo.listener.onClick(null);
            }
        }
    }

    /** Asks the hosting activity (if any) for landscape orientation. */
    protected void requestLandscapeOrientation() {
        // Only an Activity can request an orientation; any other context is left unchanged.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> cells);
}
