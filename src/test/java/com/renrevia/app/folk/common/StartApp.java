package com.renrevia.app.folk.common;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;


/**
 * The start: runs the app under Robolectric from its launcher with the backend stand-in, lets it run,
 * and reports the screen it reached (name, and a PNG under target/). With -Dfolk.account=PHONE and
 * -Dfolk.password=PASSWORD it logs in on the login screen, so one run shows the main screen.
 * Run: mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void backend() throws Exception {
        // Hosts the backend once for the class, before any test builds screens against it.
        Screens.host();
    }

    @Test
    public void start() throws Exception {
        // Off unless -Dfolk.log=true is given; then the app's log goes to standard output.
        if (Boolean.getBoolean("folk.log")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        // Runs the launched app for 3000 ms, so it can move off its first screen before the shown
        // screen is checked.
        Screens screens = new Screens().launch().run(3000);
        if (screens.showing("GuideActivity")) {
            screens.leaveGuide();
        }
        String account = System.getProperty("folk.account");
        // Logs in only when an account is given and login is the screen showing; the password
        // defaults to empty.
        if (account != null && screens.showing("LoginExActivity")) {
            screens.login(account, System.getProperty("folk.password", ""));
        }
        Activity shown = screens.current();
        // Prints "TOAST null" when no toast was shown.
        System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        File png = screens.shot(new File("target/start.png"));
        System.out.println("START reached " + shown.getClass().getName() + "; picture: " + png.getAbsolutePath());
    }
}
