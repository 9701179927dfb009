/*
 * Portrait variant of the classic share-platform page. Unlike the landscape page, onCreate
 * requests no orientation and only delegates to the base page, while newAdapter supplies a
 * portrait adapter for the cells.
 */
package com.renrevia.app.folk.common.sharesdk.onekeyshare.themes.classic.port;

import com.renrevia.app.folk.common.sharesdk.onekeyshare.OnekeyShareThemeImpl;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.themes.classic.PlatformPage;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPagePort extends PlatformPage {

    public PlatformPagePort(OnekeyShareThemeImpl impl) {
        super(impl);
    }

    public void onCreate() {
        super.onCreate();
    }

    /**
     * Called by the base page to get the adapter for its cell list; here it returns the portrait
     * adapter bound to this page.
     */
    protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
        return new PlatformPageAdapterPort(this, cells);
    }

}
