/*
 * Portrait variant of the share panel's cell adapter. It keeps the base adapter's cells and views
 * unchanged and only sets four grid columns, which PlatformPage applies before attaching it.
 */
package com.renrevia.app.folk.common.sharesdk.onekeyshare.themes.classic.port;

import com.renrevia.app.folk.common.sharesdk.onekeyshare.themes.classic.PlatformPage;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * Cells of the portrait share panel: four per row.
 */
public class PlatformPageAdapterPort extends PlatformPageAdapter {

    public PlatformPageAdapterPort(PlatformPage page, ArrayList<Object> cells) {
        super(page, cells);
    }

    @Override
    public int getNumColumns() {
        return 4;
    }
}
