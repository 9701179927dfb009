/*
 * Runs the counselling flow from the Service tab. The test seeds a counsellor user, their
 * consultant profile, one comment and a grid entry of type 7. It then walks the list, profile,
 * booking form, booking list, answer and reply list, reading the backend rows after each submit to
 * check what was sent, including uploaded attachments. The second test deletes the profile after
 * the list has loaded and checks that booking from the stale row stays on the profile screen.
 */
package com.renrevia.app.folk.common.services;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Psychological counselling from the Service grid: counsellors, comments, booking, answer, replies. */
@RunWith(RobolectricTestRunner.class)
public class MentalityTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void counsellorIsBookedAndTheBookingAnswered() throws Exception {
        Backend b = Backend.start();
        JsonObject zhou = b.save("users", b.json("name", "周老师", "cellPhone", "13900002222", "regionId", 6, "icon", "", "thirdParty", "folk_zhou"));
        JsonObject c = b.save("consultants", b.json("userId", zhou.get("id"), "name", "周老师", "icon", "", "brief", "婚姻家庭咨询",
                "title", "心理咨询师", "speciality", "家庭关系", "tags", new com.google.gson.JsonArray()));
        b.save("comments", b.json("entityId", 0, "consultantId", c.get("id"), "userId", 1, "content", "很有耐心", "stars", 5,
                "anonymous", 0, "createdAt", 1L));
        b.save("communityServices", b.json("type", 7, "name", "心理咨询", "icon", "", "url", ""));
        // Tab 1 holds gv_tab; passing a null clickId makes tapRow use the grid's item click
        // listener when one is set.
        Screens s = Look.tab(Look.start(), 1);
        Look.tapRow(s, "gv_tab", "心理咨询", null);
        assertTrue(s.showing("MentalityNewActivity"));

        s.tap("tv_more").run(2000);
        assertTrue(s.showing("MentalityPersonListActivity"));
        Look.tapRow(s, "recyclerView", "周老师", "rl_main");
        assertTrue(s.showing("MentalityPersonInfoActivity"));
        assertTrue(Look.shows(s, "很有耐心"));

        s.tap("tv_order").run(2000);
        assertTrue(s.showing("MentalityAppointmentCreateActivity"));
        s.type("et_title", "孩子厌学").type("et_content", "最近不愿上学");
        s.tap("tv_publish").run(2000);
        assertEquals("请选择预约类型", ShadowToast.getTextOfLatestToast());
        s.tap("ll_type").run(300);
        // Takes the first option of the dialog that ll_type opened; the advice type below is
        // chosen the same way.
        Look.pick(s, 0);
        s.tap("ll_advice_type").run(300);
        Look.pick(s, 0);
        s.tap("ll_advice_time").run(300);
        // The time picker is accepted as it opens, so appointedAt gets whatever it preselects, and
        // that value is only checked to be above zero.
        Look.press(s, "确定");
        Look.addPicture(s, "gv_image");
        s.tap("tv_publish").run(5000);
        JsonObject a = b.find("appointments", "title", "孩子厌学");
        // If no appointment was saved, the latest toast and a dump of the screen form the failure
        // message.
        assertTrue(ShadowToast.getTextOfLatestToast() + Look.dump(s), a != null);
        // The attachment must hold a path containing /files/, as a picture sent through the
        // backend's upload does.
        assertTrue(a.get("attachment").toString().contains("/files/"));
        assertTrue(Backend.number(a, "appointedAt") > 0);

        // Back is pressed until the counselling home screen shows, however many screens the
        // booking left open.
        while (!s.showing("MentalityNewActivity")) {
            Look.back(s);
        }
        s.tap("iv_right1").run(2000);
        assertTrue(s.showing("MentalityAppointmentListActivity"));
        Look.tapRow(s, "recyclerView", "孩子厌学", "rl_main");
        assertTrue(s.showing("MentalityAppointmentInfoActivity"));
        // The booking's picture must actually load on the details screen, not only show a
        // placeholder.
        assertTrue(Look.picture(s, s.view("gv_images")));
        s.tap("tv_anwser").run(2000);
        s.type("et_content", "先聊一聊孩子的想法");
        Look.addPicture(s, "gv_image");
        s.tap("tv_publish").run(5000);
        // The reply is matched to the booking through the booking's id, given as text.
        assertTrue(b.find("appointmentReplies", "appointmentId", Backend.text(a, "id")).get("attachment").toString().contains("/files/"));
        s.tap("tv_more").run(2000);
        assertTrue(s.showing("MentalityAppointmentReplyListActivity"));
        assertTrue(Look.shows(s, "先聊一聊孩子的想法"));
        // The reply row is rebuilt from its adapter, and its rv_images list must show a loaded
        // picture.
        assertTrue(Look.picture(s, Look.row(s, "recyclerView", "先聊一聊孩子的想法").findViewById(R.id.rv_images)));
    }

    @Test
    public void bookingWithoutALoadedProfileIsIgnored() throws Exception {
        Backend b = Backend.start();
        JsonObject wu = b.save("users", b.json("name", "吴老师", "cellPhone", "13900002223", "regionId", 6, "icon", "", "thirdParty", "folk_wu"));
        JsonObject c = b.save("consultants", b.json("userId", wu.get("id"), "name", "吴老师", "icon", "", "brief", "青少年心理",
                "title", "心理咨询师", "speciality", "学业压力", "tags", new com.google.gson.JsonArray()));
        b.save("communityServices", b.json("type", 7, "name", "心理咨询", "icon", "", "url", ""));
        Screens s = Look.tab(Look.start(), 1);
        Look.tapRow(s, "gv_tab", "心理咨询", null);
        s.tap("tv_more").run(2000);
        // The counsellor leaves while the list is open: the page opened from it gets no profile.
        b.delete("consultants", "id", Backend.text(c, "id"));
        Look.tapRow(s, "recyclerView", "吴老师", "rl_main");
        s.tap("tv_order").run(2000);
        // With no profile loaded, tv_order leads nowhere and the profile screen stays current.
        assertTrue(s.showing("MentalityPersonInfoActivity"));
    }
}
