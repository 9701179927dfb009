/*
 * Opens the info composer by intent. The module id is the id of the backend's 村务公开 row, and the
 * title is that module's name. The test checks that a full publish lands in infos under that
 * module and returns to the main screen. It also checks that a missing title is refused, with
 * nothing saved and the composer still open.
 */
package com.renrevia.app.folk.common.content;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.Screens;
import com.renrevia.app.folk.common.ui.activity.InfoCreateActivity_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Publish info into a hometown module. The Hometown tab's publish button (FragmentHomeTownNew)
 * opens InfoCreateActivity with the module's id and name; the test opens it with the same extras.
 */
@RunWith(RobolectricTestRunner.class)
public class InfoCreateTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    private static Screens publishScreen(Backend b) {
        Screens s = Screens.mainScreen();
        // The module id is looked up by name, so the test follows whatever id the backend gave
        // that row.
        long module = Backend.number(b.find("infoModules", "name", "村务公开"), "id");
        return s.open(InfoCreateActivity_.intent(s.current()).moduleId(module).title("村务公开").get()).run(1000);
    }

    @Test
    public void publishedInfoIsSavedInTheModule() throws Exception {
        Backend b = Backend.start();
        Screens s = publishScreen(b);
        // The title extra must show as the screen's header.
        assertEquals("村务公开", s.<android.widget.TextView>view("tv_title").getText().toString());
        s.type("et_title", "村道维修公示").type("et_content", "村东道路下周维修，请绕行。").tap("tv_publish").run(3000);
        JsonObject info = b.find("infos", "title", "村道维修公示");
        // The saved row's moduleId must equal the id passed in the intent, so the extra reaches
        // the publish request.
        assertEquals(Backend.number(b.find("infoModules", "name", "村务公开"), "id"), Backend.number(info, "moduleId"));
        assertEquals("村东道路下周维修，请绕行。", Backend.text(info, "content"));
        assertTrue(s.showing("MyMainActivity"));
    }

    /** Without a title nothing is sent: the app asks for one and stays. */
    @Test
    public void missingTitleIsRefused() throws Exception {
        Backend b = Backend.start();
        Screens s = publishScreen(b);
        s.type("et_content", "只有内容没有标题").tap("tv_publish").run(1500);
        // Compares with the app's string resource rather than a literal, so the check follows the
        // resource's text.
        assertEquals(s.current().getString(com.renrevia.app.folk.common.R.string.enter_title), ShadowToast.getTextOfLatestToast());
        // A null from find means no infos row was written.
        assertNull(b.find("infos", "content", "只有内容没有标题"));
        assertTrue(s.showing("InfoCreateActivity"));
    }
}
