/*
 * Landscape variant of the classic share-platform page: it requests landscape orientation before
 * the base page runs its own creation steps. It also gives the base page a landscape adapter for
 * its cells.
 */
package com.renrevia.app.folk.common.sharesdk.onekeyshare.themes.classic.land;

import com.renrevia.app.folk.common.sharesdk.onekeyshare.OnekeyShareThemeImpl;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.themes.classic.PlatformPage;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

public class PlatformPageLand extends PlatformPage {

    public PlatformPageLand(OnekeyShareThemeImpl impl) {
        super(impl);
    }

    public void onCreate() {
        // Orientation is requested before super.onCreate, so the request comes ahead of whatever
        // the base page sets up.
        requestLandscapeOrientation();
        super.onCreate();
    }

    /**
     * Called by the base page to get the adapter for its cell list; here it returns the landscape
     * adapter bound to this page.
     */
    protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
        return new PlatformPageAdapterLand(this, cells);
    }

}
