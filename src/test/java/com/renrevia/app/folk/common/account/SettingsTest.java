/*
 * Goes through Me ▸ Settings. About must show the version string resource followed by 4.1.
 * Feedback typed on the feedback screen must reach the backend's feedback table, and log out must
 * end on the login screen.
 */
package com.renrevia.app.folk.common.account;

import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Me ▸ Settings: about, product feedback (kept by the backend), and log out back to login. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void aboutFeedbackAndLogOut() throws Exception {
        Screens s = Screens.mainScreen().tap("tv_4").run(1000).tap("ll_set").run(1000);
        assertTrue(s.showing("SettingActivity"));
        s.tap("ll_aboutus").run(1000);
        assertTrue(s.showing("AboutUsActivity"));
        // The expected label is the version resource text with 4.1 appended, e.g. a resource of
        // "Version " gives "Version 4.1".
        assertEquals(s.current().getString(com.renrevia.app.folk.common.R.string.version) + "4.1",
                ((android.widget.TextView) s.view("tv_version")).getText().toString());
        // Back from About returns to SettingActivity, where the feedback row is tapped.
        s.current().onBackPressed();
        s.run(500).tap("ll_ProductFeedback").run(1000);
        assertTrue(s.showing("ProductFeedBcakActivity"));
        s.type("et_feedback_conten", "The map is slow").tap("tv_right_title").run(2000);
        assertTrue(s.showing("SettingActivity"));
        // The row is found by its content, so the check passes only if the typed text reaches the
        // backend unchanged.
        assertEquals("The map is slow", Backend.text(Backend.start().find("feedback", "content", "The map is slow"), "content"));

        s.tap("tv_loginOut").run(3000);
        // The failure message is the class name of the screen shown instead.
        assertTrue(s.current().getClass().getName(), s.showing("LoginExActivity"));
    }
}
