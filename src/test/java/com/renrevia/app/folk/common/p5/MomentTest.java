package com.renrevia.app.folk.common.p5;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J37: post a moment from the Home tab's publish button. */
@RunWith(RobolectricTestRunner.class)
public class MomentTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void momentPostedFromHomeIsSaved() throws Exception {
        Backend b = Backend.start();
        Screens s = Screens.mainScreen();
        s.tap("ll_filter_suspension").run(1500);
        assertTrue(s.showing("VillageMomentCreateActivity"));
        s.type("et_content", "今天村里的油菜花开了").tap("tv_publish").run(3000);
        JsonObject moment = b.find("moments", "content", "今天村里的油菜花开了");
        assertNotNull(moment);
        assertEquals(0, Backend.number(moment, "accessLimited"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(s.showing("MyMainActivity"));
    }
}
