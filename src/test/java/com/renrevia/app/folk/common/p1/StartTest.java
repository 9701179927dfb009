package com.renrevia.app.folk.common.p1;

import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** J01: the first launch shows the splash, then the guide, then login; a later start logs in by itself. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void firstLaunchGuidesToLoginAndLaterStartLogsInByItself() {
        Screens first = new Screens().launch();
        assertTrue(first.showing("WelcomeActivity"));
        first.run(3000);
        assertTrue(first.showing("GuideActivity"));
        first.leaveGuide();
        assertTrue(first.showing("LoginExActivity"));
        first.login(Screens.PHONE, Screens.PASSWORD);
        assertTrue(first.showing("MyMainActivity"));

        Screens later = new Screens().launch().run(5000);
        assertTrue(later.current().getClass().getName(), later.showing("MyMainActivity"));
    }
}
