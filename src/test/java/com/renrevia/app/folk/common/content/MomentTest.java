/*
 * Opens the moment composer from the main screen's ll_filter_suspension button and checks three
 * outcomes. A plain post is saved with accessLimited 0. A limited audience with nothing picked is
 * refused with a toast. A post limited to a picked group is saved with accessLimited 1 and that
 * group in accessGroupIds. Each outcome is read back from the backend by the moment's text.
 */
package com.renrevia.app.folk.common.content;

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

/** Post a moment from the Home tab's publish button. */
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
        // Without a visit to the audience picker, a moment is saved unrestricted.
        assertEquals(0, Backend.number(moment, "accessLimited"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(s.showing("MyMainActivity"));
    }

    /** "Who can see it": a limited audience with no group or friend chosen is refused, and nothing is posted. */
    @Test
    public void limitedAudienceNeedsGroupsOrFriends() throws Exception {
        Backend b = Backend.start();
        Screens s = Screens.mainScreen();
        s.tap("ll_filter_suspension").run(1500);
        s.type("et_content", "只给部分人看的动态").tap("ll_permission").run(1500);
        assertTrue(s.showing("MomentPermissionPickerActivity"));
        android.support.v7.widget.RecyclerView options = s.view("rv");
        // Clicks the second option row of the picker's list directly on its child view.
        options.getChildAt(1).performClick();
        // tv_right_title confirms the picker. With no group or friend chosen, it shows the toast
        // and the picker stays open.
        s.run(500).tap("tv_right_title").run(500);
        assertEquals("请选择群或联系人", ShadowToast.getTextOfLatestToast());
        assertTrue(s.showing("MomentPermissionPickerActivity"));
        assertEquals(null, b.find("moments", "content", "只给部分人看的动态"));
    }

    /** "Who can see it": some people ▸ Groups picks a group, which shows on the picker; the moment goes to that group. */
    @Test
    public void momentForAPickedGroupIsPosted() throws Exception {
        Backend b = Backend.start();
        Screens s = Screens.mainScreen();
        s.tap("ll_filter_suspension").run(1500);
        s.type("et_content", "只给村民群看的动态").tap("ll_permission").run(1500);
        // Keeps the picker's decor view, so the check after the group selector returns still
        // searches the same picker window.
        android.view.View picker = s.current().getWindow().getDecorView();
        ContentSteps.tapText(picker, "Visible to some");
        ContentSteps.tapText(s.run(500).current().getWindow().getDecorView(), "Groups");
        s.run(1500);
        assertTrue(s.current().toString(), s.showing("MomentTargetGroupSelectorActivity"));
        ((android.support.v7.widget.RecyclerView) s.view("rv_all_items")).getChildAt(0).performClick();
        // tv_submit hands the ticked first group back to the picker.
        s.run(300).tap("tv_submit").run(1000);
        assertTrue(s.showing("MomentPermissionPickerActivity"));
        assertNotNull(ContentSteps.find(picker, "石坑村村民群"));
        // Confirms the picker, then publishes from the composer.
        s.tap("tv_right_title").run(1000).tap("tv_publish").run(3000);
        JsonObject moment = b.find("moments", "content", "只给村民群看的动态");
        assertEquals(1, Backend.number(moment, "accessLimited"));
        // Compared as JSON text, so it must be a one-element array holding a bare number.
        assertEquals("[11]", moment.get("accessGroupIds").toString());
    }
}
