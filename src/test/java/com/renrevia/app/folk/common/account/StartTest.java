/*
 * Follows the first launch from splash through guide and login into main. It checks that the IM
 * SDK is logged in as the user's thirdParty account, then launches again and expects main with no
 * login step.
 */
package com.renrevia.app.folk.common.account;

import com.renrevia.app.folk.common.Screens;
import com.tencent.imsdk.TIMManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The first launch shows the splash, then the guide, then login; a later start logs in by itself. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void firstLaunchGuidesToLoginAndLaterStartLogsInByItself() throws Exception {
        Screens first = new Screens().launch();
        assertTrue(first.showing("WelcomeActivity"));
        first.run(3000);
        assertTrue(first.showing("GuideActivity"));
        first.leaveGuide();
        assertTrue(first.showing("LoginExActivity"));
        first.login(Screens.PHONE, Screens.PASSWORD);
        assertTrue(first.showing("MyMainActivity"));
        String thirdParty = Backend.text(Backend.start().find("users", "cellPhone", Screens.PHONE), "thirdParty");
        // The IM login user must equal the thirdParty field of the backend's users row.
        assertEquals(thirdParty, TIMManager.getInstance().getLoginUser());

        // The second launch in the same test must reach MyMainActivity within 5000 ms without any
        // login step.
        Screens later = new Screens().launch().run(5000);
        assertTrue(later.current().getClass().getName(), later.showing("MyMainActivity"));
    }
}
