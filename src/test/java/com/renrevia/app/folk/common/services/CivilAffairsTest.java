/*
 * Runs civil-affairs flows from the Service grid. The civil helper saves a type-16 entry, opens
 * tab 1, taps the entry and leaves the caller on CivilAffairsNewActivity. One case checks the
 * departments list, asks a policy question with a picture, answers it with a picture and finds the
 * answer in the reply list; each upload is checked by an attachment path containing /files/. The
 * other case asks a left-behind question after an empty one is refused, replies to it, then checks
 * that replies page on pulling up.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Civil affairs from the Service grid: departments, policy consultations, left-behind Q&A. */
@RunWith(RobolectricTestRunner.class)
public class CivilAffairsTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    static Screens civil(Backend b) {
        // Saved before the app starts, so the grid includes the entry when tab 1 opens.
        b.save("communityServices", b.json("type", 16, "name", "民政事务", "icon", "", "url", ""));
        Screens s = Look.tab(Look.start(), 1);
        Look.tapRow(s, "gv_tab", "民政事务", null);
        assertTrue(s.showing("CivilAffairsNewActivity"));
        return s;
    }

    @Test
    public void consultationIsAskedAnsweredAndReplied() throws Exception {
        Backend b = Backend.start();
        Screens s = civil(b);
        Look.tapRow(s, "recyclerView", "民政部门", "ll_main");
        assertTrue(s.showing("CivilDepartmentNewActivity"));
        assertTrue(Look.dump(s), Look.shows(s, "民政局"));
        Look.back(s);

        Look.tapRow(s, "recyclerView", "政策咨询", "ll_main");
        assertTrue(s.showing("CivilPolicyConsultationListActivity"));
        s.tap("tv_submit").run(2000);
        s.type("et_content", "低保怎么申请").tap("ll_advice_type").run(300);
        // Picks the first option of the advice-type list opened just before.
        Look.pick(s, 0);
        Look.addPicture(s, "gv_image");
        s.tap("tv_publish").run(5000);
        JsonObject asked = b.find("consultations", "content", "低保怎么申请");
        // The question is read back from the backend by its text; an attachment path containing
        // /files/ shows the picture was uploaded.
        assertTrue(asked.get("attachment").toString().contains("/files/"));
        assertTrue(s.showing("CivilPolicyConsultationListActivity"));
        Look.tapRow(s, "recyclerView", "低保怎么申请", "rl_main");
        assertTrue(s.showing("CivilPolicyConsultationInfoActivity"));
        assertTrue(Look.shows(s, "低保怎么申请"));
        assertTrue(Look.picture(s, s.view("gv_images")));
        s.tap("tv_anwser").run(2000);
        s.type("et_content", "带户口本到民政所");
        Look.addPicture(s, "gv_image");
        s.tap("tv_publish").run(5000);
        // The answer is looked up by the question's id read as text.
        assertTrue(b.find("consultationReplies", "consultationId", Backend.text(asked, "id")).get("attachment").toString().contains("/files/"));
        s.tap("tv_more").run(2000);
        assertTrue(s.showing("CivilPolicyConsultationReplyListActivity"));
        assertTrue(Look.shows(s, "带户口本到民政所"));
        assertTrue(Look.picture(s, Look.row(s, "recyclerView", "带户口本到民政所").findViewById(R.id.rv_images)));
    }

    @Test
    public void leftBehindQuestionIsAskedAndAnswered() throws Exception {
        Backend b = Backend.start();
        Screens s = civil(b);
        Look.tapRow(s, "recyclerView", "三留守关爱", "ll_main");
        assertTrue(s.showing("CivilLiushouListActivity"));
        s.tap("tv_submit").run(2000);
        s.tap("tv_publish").run(2000);
        // Publishing with the content field left empty is refused with this toast.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        s.type("et_content", "留守老人谁来照看").tap("tv_publish").run(3000);
        JsonObject qa = b.find("qas", "content", "留守老人谁来照看");
        assertNotNull(qa);
        Look.tapRow(s, "recyclerView", "留守老人谁来照看", "rl_main");
        assertTrue(s.showing("CivilPolicyLiushouInfoActivity"));
        s.tap("tv_reply").run(2000);
        s.type("et_content", "村里安排志愿者").tap("tv_publish").run(3000);
        assertEquals(1, b.where("qaReplies", "qaId", Backend.text(qa, "id")).size());
        // Back is pressed until the list screen is current, however many screens the reply left
        // open.
        while (!s.showing("CivilLiushouListActivity")) {
            Look.back(s);
        }
        Look.tapRow(s, "recyclerView", "留守老人谁来照看", "rl_main");
        assertTrue(Look.dump(s), Look.shows(s, "村里安排志愿者"));

        // 20 newer replies fill the first page: the first one comes on pulling up.
        for (int i = 1; i <= 20; i++) {
            b.save("qaReplies", b.json("qaId", qa.get("id"), "parentId", 0, "userId", 1, "receiveUserId", 1, "content", "回复" + i,
                    "createdAt", System.currentTimeMillis()));
        }
        // Leaving and reopening the question makes it load its replies again.
        Look.back(s);
        Look.tapRow(s, "recyclerView", "留守老人谁来照看", "rl_main");
        s.drag(s.view("ptrFrame"), -3000);
        assertTrue(Look.dump(s), Look.shows(s, "村里安排志愿者"));
    }
}
