/*
 * Robolectric tests of policy advice and custom events: each test seeds the rows it needs in the
 * Backend (policies, replies, events, assignRecords), opens the screens through ContentSteps or an
 * intent, and checks both the screen shown and the rows the app saved. policy() saves a
 * non-anonymous question in region 6 under the given author. screen() gives the current window's
 * root view, so ContentSteps.tapText and find can search it by text.
 */
package com.renrevia.app.folk.common.content;

import android.app.Dialog;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.Screens;
import com.renrevia.app.folk.common.workstation.activity.EventDealActivity_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Policy advice (政策咨询 on the Home grid): list, details, comment, rating, create; custom event details. */
@RunWith(RobolectricTestRunner.class)
public class PolicyTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    private static JsonObject policy(Backend b, JsonObject author, String content) {
        // The author's id is passed as the JSON element itself, so it keeps the type the backend
        // stored.
        return b.save("policies", b.json("userId", author.get("id"), "regionId", 6, "contentType", 0, "content", content,
                "anonymous", 0, "createdAt", System.currentTimeMillis()));
    }

    private static View screen(Screens s) {
        return s.current().getWindow().getDecorView();
    }

    @Test
    public void listedPolicyOpensAndTakesAComment() throws Exception {
        Backend b = Backend.start();
        // A neighbour asks the question, so the signed-in user answers someone else's question.
        JsonObject p = policy(b, ContentSteps.neighbour(b), "农村医保报销比例是多少");
        Screens s = ContentSteps.home("政策咨询");
        assertTrue(s.showing("PolicyAdviceActivity"));
        ContentSteps.tapText(screen(s), "农村医保报销比例是多少");
        s.run(2000);
        assertTrue(s.showing("PolicyAdviceDetailsActivity"));
        s.tap("tv_reply").run(1000);
        assertTrue(s.showing("CommentCreateActivity"));
        s.type("et_content", "门诊报销百分之五十。").tap("tv_publish").run(2000);
        // The reply is tied to the question: its questionId equals the policy's id.
        assertEquals(Backend.number(p, "id"), Backend.number(b.find("questionReplies", "content", "门诊报销百分之五十。"), "questionId"));
        assertTrue(s.showing("PolicyAdviceDetailsActivity"));
    }

    /** The user asks with "我要咨询"; the question is saved and listed under "我的". */
    @Test
    public void createdPolicyIsSavedAndListedAsMine() throws Exception {
        Backend b = Backend.start();
        // tv_right_title on the list opens the form for asking.
        Screens s = ContentSteps.home("政策咨询").tap("tv_right_title").run(1000);
        assertTrue(s.showing("PolicyAdviceCreateActivity"));
        s.type("et_content", "种粮补贴怎么申请").tap("tv_publish").run(2000);
        // The new question is saved under userId 1, the signed-in user.
        assertEquals(1, Backend.number(b.find("policies", "content", "种粮补贴怎么申请"), "userId"));
        assertTrue(s.showing("PolicyAdviceActivity"));
        android.support.v4.view.ViewPager pager = s.view("viewPager");
        // The 我的 page is item 1 of the pager; its fragment's view comes from the adapter and is
        // refreshed with pull(), so the new question is loaded.
        pager.setCurrentItem(1);
        View mine = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        NewsTest.pull(mine.findViewById(R.id.ptrFrame));
        s.run(2000);
        assertNotNull(ContentSteps.find(mine, "种粮补贴怎么申请"));
    }

    /** The asker rates the answers: nothing is sent until a satisfaction is chosen. */
    @Test
    public void askerRatesTheAnswers() throws Exception {
        Backend b = Backend.start();
        // The signed-in user asks this question, so its details offer the rating control.
        JsonObject p = policy(b, b.find("users", "cellPhone", Screens.PHONE), "宅基地怎么确权");
        // One top-level reply (parentId 0) from a neighbour gives the asker an answer to rate.
        b.save("questionReplies", b.json("questionId", p.get("id"), "parentId", 0, "userId", ContentSteps.neighbour(b).get("id"),
                "content", "到镇国土所登记。", "adopted", 0, "createdAt", System.currentTimeMillis()));
        Screens s = ContentSteps.home("政策咨询");
        ContentSteps.tapText(screen(s), "宅基地怎么确权");
        s.run(2000).tap("iv_stars_comment").run(500);
        Dialog rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.tv_submit).performClick();
        // Submitting before choosing a satisfaction only shows this toast.
        assertEquals("请选择满意度", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((android.view.ViewGroup) rating.findViewById(R.id.ll_satisfaction)).getChildAt(0).performClick();
        ((android.widget.TextView) rating.findViewById(R.id.et_comment)).setText("很清楚");
        rating.findViewById(R.id.tv_submit).performClick();
        s.run(1500);
        JsonObject comment = b.find("comments", "content", "很清楚");
        // The first satisfaction option is saved as 3 stars, with the typed text, on a comment
        // whose entityId is the policy's id.
        assertEquals(3, Backend.number(comment, "stars"));
        assertEquals(Backend.number(p, "id"), Backend.number(comment, "entityId"));
    }

    /**
     * A custom event passed on to the user (a cadre) opens from the workbench's matters list (EventDealActivity, which
     * the workbench page's bridge opens: WebviewCommonTest); the user answers it.
     */
    @Test
    public void customEventOpensAndTakesAnAnswer() throws Exception {
        Backend b = Backend.start();
        // The signed-in user's row gets type 1 before any screen opens.
        b.find("users", "cellPhone", Screens.PHONE).addProperty("type", 1);
        JsonObject from = ContentSteps.neighbour(b);
        JsonObject event = b.save("events", b.json("userId", from.get("id"), "content", "路口积水严重", "regionId", 6,
                "status", "UNPROCESSED", "createdAt", System.currentTimeMillis()));
        JsonArray to = new JsonArray();
        // The event is passed on to user id 1, the signed-in user, through the targets of an
        // assignRecords row.
        to.add(1);
        b.save("assignRecords", b.json("userId", from.get("id"), "entityCategory", 16, "entityId", event.get("id"),
                "title", "积水", "content", "路口积水严重", "targets", to, "readBy", new JsonArray(), "createdAt", System.currentTimeMillis()));
        Screens s = Screens.mainScreen();
        s.open(EventDealActivity_.intent(s.current()).get()).run(2000);
        ContentSteps.tapText(screen(s), "路口积水严重");
        s.run(2000);
        assertTrue(s.showing("CustomEventDetailsActivity"));
        s.tap("tv_reply").run(1000);
        assertTrue(s.showing("CommentEventCreateActivity"));
        s.type("et_content", "已安排清理。").tap("tv_publish").run(2000);
        // The answer to the event is saved as a questionReplies row whose questionId is the
        // event's id.
        assertEquals(Backend.number(event, "id"), Backend.number(b.find("questionReplies", "content", "已安排清理。"), "questionId"));
    }

    /** Turned (the screen is made anew from its saved state), the details show the question once, not twice on top of each other. */
    @Test
    public void turnedDetailsShowTheQuestionOnce() throws Exception {
        Backend b = Backend.start();
        policy(b, ContentSteps.neighbour(b), "低保怎么申请");
        Screens s = ContentSteps.home("政策咨询");
        ContentSteps.tapText(screen(s), "低保怎么申请");
        s.run(2000);
        assertTrue(s.showing("PolicyAdviceDetailsActivity"));
        // A second details screen is built from the same intent; setup brings it up, and
        // recreate() tears it down and builds it again from its saved state.
        android.app.Activity turned = org.robolectric.Robolectric.buildActivity(
                com.renrevia.app.folk.common.ui.activity.PolicyAdviceDetailsActivity_.class, s.current().getIntent()).setup().recreate().get();
        s.run(2000);
        // After the rebuild, contentContainer holds exactly one child.
        assertEquals(1, ((android.view.ViewGroup) turned.findViewById(R.id.contentContainer)).getChildCount());
    }
}
