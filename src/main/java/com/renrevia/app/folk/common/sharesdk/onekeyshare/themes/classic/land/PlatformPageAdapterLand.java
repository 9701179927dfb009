/*
 * Landscape variant of the share panel's cell adapter. It keeps the base adapter's cells and views
 * unchanged and only sets six grid columns, which PlatformPage applies before attaching it.
 */
package com.renrevia.app.folk.common.sharesdk.onekeyshare.themes.classic.land;

import com.renrevia.app.folk.common.sharesdk.onekeyshare.themes.classic.PlatformPage;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * Cells of the landscape share panel: six per row.
 */
public class PlatformPageAdapterLand extends PlatformPageAdapter {

    public PlatformPageAdapterLand(PlatformPage page, ArrayList<Object> cells) {
        super(page, cells);
    }

    @Override
    public int getNumColumns() {
        return 6;
    }
}
