/*
 * Robolectric tests walk the dispute screens with the Screens helper against the in-process
 * Backend, and check both the views and the rows the backend holds. host() runs once per class: it
 * hosts the app and saves a second user, whose id goes into the static other that later tests use
 * as a case's filer or mediator. seedCase writes a conflict row, plus a trace for a solved one,
 * before the screens open. myCases or openFirstCase then walk from the main screen to the list or
 * to the first case's details. Each test keeps its Screens in s so that leave() can finish what
 * the test left open.
 */
package com.renrevia.app.folk.common.casework;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.Screens;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Dispute cases from the Home grid's 冲突化解 entry. */
@RunWith(RobolectricTestRunner.class)
public class DisputeTest {

    /**
     * Used as both cellPhone and account of the second user, so the same number finds that user
     * either way.
     */
    static final String OTHER = "13900139001";
    /**
     * Backend id of the second user, set once in host() and read by every test that seeds a case.
     */
    static long other;
    /**
     * Assigned by each test, directly or through openFirstCase, so that leave() knows which
     * screens to close.
     */
    private Screens s;

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
        // The second user is saved once for the whole class, so every test finds the same user;
        // Backend.number reads the id from the row that save returns.
        Backend b = Backend.start();
        other = Backend.number(b.save("users", b.json("name", "李华", "cellPhone", OTHER, "account", OTHER, "password", "1",
                "regionId", 6)), "id");
    }

    /** The screens a test left open close, so the next test's posts (a static bus) don't reach them. */
    @After
    public void leave() {
        // current() is read again after each finish, so the loop goes on until the top screen is
        // already finishing; when s is still null nothing is closed.
        while (s != null && !s.current().isFinishing()) {
            s.current().finish();
        }
    }

    /** Home grid 冲突化解 → the list; switches to "my cases" (the user is a mediator, so "received" shows first). */
    static Screens myCases() {
        Screens s = Screens.mainScreen();
        // Item 0 of the home grid is the dispute entry; the two-second run gives the list time to
        // load.
        s.tapItem("gv_tab", 0).run(2000);
        // The current screen is the failure message, so a failed check shows which screen was up
        // instead.
        assertTrue(String.valueOf(s.current()), s.showing("ConflictsList4dot1Activity"));
        // iv_right1 opens a dialog of list options, and the option at position 1 switches the list
        // to the user's own cases.
        s.tap("iv_right1").run(500);
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_options);
        // performItemClick with position 1 and id 1 reaches the dialog's item listener just as a
        // real tap would.
        options.performItemClick(options.getChildAt(1), 1, 1);
        return s.run(1000);
    }

    @Test
    public void createAndOpenCase() throws Exception {
        s = myCases();
        s.tap("tv_submit").run(1000);
        assertTrue(String.valueOf(s.current()), s.showing("ConflictCreateActivity4dot1"));
        // The target is picked by searching the name and taking the first result row, which writes
        // the chosen name into et_target.
        s.tap("ll_target").run(500).search("et_search", "李华").run(1500).tapItem("listView", 0).run(1000);
        assertEquals("李华", ((TextView) s.view("et_target")).getText().toString());
        s.type("et_content", "邻居装修噪音扰民，希望调解").run(300).tap("tv_confirm").run(2000);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());

        // The new case is looked up by the content the test typed, because its id is chosen by the
        // backend.
        JsonObject c = Backend.start().find("conflicts", "content", "邻居装修噪音扰民，希望调解");
        assertEquals("李华", Backend.text(c, "targetName"));
        assertTrue(s.showing("ConflictsList4dot1Activity"));
        ((ListView) s.view("listView")).getChildAt(0).performClick();
        s.run(2000);
        assertTrue(String.valueOf(s.current()), s.showing("ConflictDetailsActivity4dot0"));
        // The details name the signed-in user as both filer and party, and the picked user as the
        // target.
        assertEquals("发起人：陈明,当事人：陈明,调解对象：李华.", ((TextView) s.view("tv_desc")).getText().toString());
        assertEquals("匹配中", ((TextView) s.view("tv_status")).getText().toString());
        assertEquals("陈明 发起调解", ((TextView) s.view("tv_statues")).getText().toString());
    }

    /** A case `poser` filed and `solver` mediates; a solved one has its 完成调解 step. */
    static JsonObject seedCase(long poser, long solver, int status) throws Exception {
        Backend b = Backend.start();
        // targetId follows the filer: for filer 1 the target is the solver, otherwise the filer is
        // its own target; seedCase(1, other, 2) gives targetId other, seedCase(other, 1, 1) gives
        // other too.
        JsonObject c = b.save("conflicts", b.json("userId", poser, "clientId", poser, "targetId", poser == 1 ? solver : poser,
                "content", "楼上漏水" + status, "status", status, "majorSolverId", solver, "viceSolverId", 0, "regionId", 6,
                "createdAt", System.currentTimeMillis()));
        // Only a case with status 2 gets a trace row, which points at the new case's id and
        // records the finishing step.
        if (status == 2) {
            b.save("traces", b.json("entityCategory", 11, "entityId", Backend.number(c, "id"), "userId", solver,
                    "action", "完成调解", "createdAt", System.currentTimeMillis()));
        }
        // Tests read status and majorSolverId from this same object after the app has acted, and
        // expect the app's changes to show there.
        return c;
    }

    static void tab(Screens s, int i) {
        ((ViewGroup) ((ViewGroup) s.view("tabLayout")).getChildAt(0)).getChildAt(i).performClick();
        // The tab strip is the first child of tabLayout, so its child i is tab i; the half-second
        // run lets the tab's page load.
        s.run(500);
    }

    /** From the main screen's dispute tile, an hour after the case was raised: the first case's details. */
    private void openFirstCase() {
        // The hour moves the clock past any tap time an earlier test left in the app's double-tap
        // guard; NotarizationTest.workbench does the same.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofHours(1));
        s = Screens.mainScreen();
        s.tapItem("gv_tab", 0).run(2000);
        ((ListView) s.view("listView")).getChildAt(0).performClick();
        s.run(2000);
        assertTrue(String.valueOf(s.current()), s.showing("ConflictDetailsActivity4dot0"));
    }

    @Test
    public void mediateCase() throws Exception {
        // The second user files and user 1 mediates a case in status 1, so the first tab offers to
        // set the case solved.
        JsonObject c = seedCase(other, 1, 1);
        openFirstCase();
        assertEquals("设为已解决", ((TextView) s.view("tv_reply")).getText().toString());
        tab(s, 1);
        assertEquals("添加调解记录", ((TextView) s.view("tv_reply")).getText().toString());
        s.tap("tv_reply").run(1000);
        assertTrue(String.valueOf(s.current()), s.showing("ConflictRecordCreateActivity"));
        s.type("et_content", "双方到场，约定三日内修好").tap("tv_publish").run(2000);
        assertEquals("双方到场，约定三日内修好", Backend.text(Backend.start().find("conflictRecords", "conflictId",
                Backend.text(c, "id")), "content"));
        // The mediator hands the case on: the org picker's search finds 李华.
        s.tap("rl_turn_over").run(1500).tap("ll_search").run(1000).search("et_search", "李华").run(1500);
        // tapShown picks the visible rl_m row among the search results, and tv_confirm accepts it;
        // the next screen takes a message and a second confirm.
        s.tapShown("rl_m").run(300).tap("tv_confirm").run(1000);
        s.type("et_content", "请协助调解").tap("tv_confirm").run(2000);
        assertTrue(String.valueOf(s.current()), s.showing("ConflictDetailsActivity4dot0"));
        // The hand-over is saved as an assignRecords row for the case, and its first target is the
        // chosen user's id as a string.
        JsonObject handed = Backend.start().find("assignRecords", "entityId", Backend.text(c, "id"));
        assertEquals(String.valueOf(other), handed.getAsJsonArray("targets").get(0).getAsString());
        tab(s, 0);
        s.tap("tv_reply").run(1000);
        assertTrue(String.valueOf(s.current()), s.showing("ConflicSolveActivity"));
        // tv_right_title submits the solution; the check on the next line reads status from c, the
        // seeded object.
        s.type("et_content", "已修好，双方满意").tap("tv_right_title").run(2000);
        assertEquals(2, Backend.number(c, "status"));
        assertEquals("已解决", ((TextView) s.view("tv_reply")).getText().toString());
    }

    /** A mediator asked to take up a case accepts it in the dialog the case's detail shows, and becomes its mediator. */
    @Test
    public void requestedMediatorAccepts() throws Exception {
        // Status 0 with mediator 0 leaves the case without a mediator, so its details open with
        // the request dialog.
        JsonObject c = seedCase(other, 0, 0);
        openFirstCase();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        s.run(2000);
        assertEquals("您响应调解李华发起的矛盾申请匹配成功", ShadowToast.getTextOfLatestToast());
        // Accepting writes the user's id 1 into the case's majorSolverId.
        assertEquals(1, Backend.number(c, "majorSolverId"));
        assertEquals("设为已解决", ((TextView) s.view("tv_reply")).getText().toString());
    }

    /** Pulling up on a case's details when its first tab has no more pages: the loading spinner closes again. */
    @Test
    public void pullUpAtTheEndLeavesNoSpinner() throws Exception {
        seedCase(other, 1, 1);
        openFirstCase();
        // A drag of -3000 pixels on the refresh view pulls up past the end of a list that holds
        // only the one seeded case.
        s.drag(s.view("refresh"), -3000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rateSolvedCase() throws Exception {
        // User 1 filed this solved case and the second user mediates it, so it is listed under the
        // user's own cases.
        JsonObject c = seedCase(1, other, 2);
        s = myCases();
        ((ListView) s.view("listView")).getChildAt(0).performClick();
        s.run(2000);
        assertTrue(s.view("fl_comment_container").isShown());
        s.tap("rl_comment").run(300);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_submit).performClick();
        // Submitting before any satisfaction is chosen only shows this toast.
        assertEquals("请选择满意度", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) d.findViewById(R.id.ll_satisfaction)).getChildAt(0).performClick();
        d.findViewById(R.id.tv_submit).performClick();
        s.run(1500);
        JsonObject rating = Backend.start().find("conflictComments", "conflictId", Backend.text(c, "id"));
        // The first satisfaction option is saved as 3 stars, and the case moves from status 2 to
        // 3.
        assertEquals(3, Backend.number(rating, "stars"));
        assertEquals(3, Backend.number(c, "status"));
    }
}
