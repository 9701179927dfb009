package com.renrevia.app.folk.common.p0;

import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

/** The application's onCreate runs to its end under the host: crash report, downloader, location, IM, trace client. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void onCreateRunsWhole() {
        BesafeApplication app = (BesafeApplication) Screens.app();
        assertSame(app, BesafeApplication.getInstance());
        assertNotNull(app.getLocationService());
        // Set last in init, after IM and push set-up and the map/trace clients.
        assertNotNull(app.mClient);
        assertNotNull(app.trackConf);
    }
}
