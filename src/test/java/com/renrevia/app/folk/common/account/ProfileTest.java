/*
 * Opens the profile screen and checks the name and phone against the users row. It then edits the
 * name to 王芳 through the edit screen and checks both the backend row and the profile label. The
 * original name is put back in a finally block, so later tests see the same data.
 */
package com.renrevia.app.folk.common.account;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Me ▸ my profile shows my data; editing the name saves it and the profile shows the new one. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    private static String text(Screens s, String id) {
        return ((TextView) s.view(id)).getText().toString();
    }

    @Test
    public void viewAndEditName() throws Exception {
        JsonObject me = Backend.start().find("users", "cellPhone", Screens.PHONE);
        String name = Backend.text(me, "name");
        try {
            Screens s = Screens.mainScreen().tap("tv_4").run(1000).tap("ll_mine").run(1500);
            assertTrue(s.showing("PersonalInfoActivity_1"));
            assertEquals(name, text(s, "tv_username"));
            assertTrue(text(s, "tv_phone").contains("0138000"));
            // Both activities are captured before each tap, because current() moves on with every
            // screen change.
            Activity profile = s.current();
            s.tap("ll_username").run(1000);
            assertTrue(s.showing("PersonalInfoEditActivity"));
            Activity edit = s.current();
            // deliverResult passes the edit screen's result to the profile activity captured
            // earlier, which then shows the new name.
            s.type("et_name", "王芳").tap("tv_right_title").run(2000).deliverResult(edit, profile).run(1000);
            // me is the same row object the backend updates, so reading it again sees the saved
            // name without a new find.
            assertEquals("王芳", Backend.text(me, "name"));
            assertTrue(s.showing("PersonalInfoActivity_1"));
            assertEquals("王芳", text(s, "tv_username"));
        } finally {
            // Restores the name on that row object even when an assertion above fails.
            me.addProperty("name", name);
        }
    }
}
