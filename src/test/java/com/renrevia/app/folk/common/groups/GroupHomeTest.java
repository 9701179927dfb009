/*
 * Checks a group's home feed, its member list and how the owner handles join requests, with each
 * test bracketed by GroupSteps.mark and tidy. Three helpers share the work. moment finds a
 * laid-out feed row by its text. feedShows scrolls past the home's header before looking for text.
 * handle opens one join request by its content and presses a button on its details screen, which
 * returns to the request list so the next call can find that list again.
 */
package com.renrevia.app.folk.common.groups;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.Screens;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A group's home page (moments, events, votes, questions), its members; the owner accepts and refuses join requests. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1000dp") // a tall phone: the home feed sits below the top bars
public class GroupHomeTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Before
    public void mark() throws Exception {
        // Runs before each test; tidy runs after each one, even when the test fails.
        GroupSteps.mark();
    }

    @After
    public void tidy() throws Exception {
        GroupSteps.tidy();
    }

    @Test
    public void visitorSeesTheGroupsFeedTabsAndMembers() throws Exception {
        // The visitor account is made with friend and logs in by the same phone number.
        GroupSteps.friend("王五", "13900000018");
        Screens s = GroupSteps.login("13900000018");
        s.tap("iv_group").run(3000);
        ListView found = s.view("listview");
        int row = 0;
        // The loop stops only at a row with that name, so that group must be in the visitor's
        // list.
        while (!((GroupListBean.ListBean) found.getAdapter().getItem(row)).getName().equals("石坑村村民群")) {
            row++;
        }
        GroupSteps.tapRow(found, row);
        s.run(3000);
        assertTrue(s.current().toString(), s.showing("GroupMomentsActivity1"));
        assertTrue("moment", feedShows(s, "文化广场今天开放了"));
        // The tabs sit in the header, so the feed goes back to the top after feedShows scrolled
        // down.
        s.<android.support.v7.widget.RecyclerView>view("recyclerView").scrollToPosition(0); // back up to the tabs
        s.run(500);
        android.view.ViewGroup tabs = s.view("tab_layout");
        // Child 2 of the tab bar is events; child 3 is votes.
        tabs.getChildAt(2).performClick();
        s.run(2000);
        assertTrue("event", feedShows(s, "周末义务植树"));
        tabs.getChildAt(3).performClick();
        s.run(2000);
        assertTrue("vote", feedShows(s, "文化广场开放时间征求意见"));
        // The member count opens the member list.
        s.tap("tv_member_num").run(2000);
        assertTrue(s.current().toString(), s.showing("GroupMemberActivity"));
        assertTrue(GroupSteps.shows(s, "陈明"));
    }

    @Test
    public void ownerAcceptsOneRequestAndRefusesAnother() throws Exception {
        Backend b = GroupSteps.backend();
        JsonObject li = GroupSteps.friend("李四", "13900000019");
        JsonObject wang = GroupSteps.friend("王五", "13900000020");
        // Both requests start pending, with status 0. Accepting should set 1, refusing 2.
        JsonObject toAccept = b.save("groupApplies", b.json("groupId", 11, "userId", li.get("id").getAsLong(),
                "postUserId", li.get("id").getAsLong(), "content", "我是李四", "status", 0, "createdAt", 1765670400000L));
        JsonObject toRefuse = b.save("groupApplies", b.json("groupId", 11, "userId", wang.get("id").getAsLong(),
                "postUserId", wang.get("id").getAsLong(), "content", "我是王五", "status", 0, "createdAt", 1765670400001L));
        Screens s = GroupSteps.main();
        s.tap("v_msg").run(3000);
        ListView options = s.view("option_list");
        // The message menu has exactly two rows, and row 1 opens the join requests.
        assertEquals("system messages and join requests", 2, options.getAdapter().getCount());
        options.performItemClick(null, 1, 1);
        s.run(2000);
        assertTrue(s.current().toString(), s.showing("GroupReceivedApplyListActivity"));
        handle(s, "我是李四", "tv_agree");
        handle(s, "我是王五", "tv_refuse");
        // The check reads the objects that save returned, so it relies on the backend's updates
        // showing in those same objects.
        assertEquals(1, Backend.number(toAccept, "status"));
        assertEquals(2, Backend.number(toRefuse, "status"));
        // Group 11 holds only the owner and the accepted user; the refused one must not join.
        int members = b.where("groupMembers", "groupId", "11").size();
        assertEquals("the owner and 李四", 2, members);
    }

    @Test
    public void clearingASearchWithNoMatchShowsTheMembersAgain() throws Exception {
        Screens s = GroupSteps.ownGroupHome();
        s.tap("tv_member_num").run(2000);
        assertTrue(s.current().toString(), s.showing("GroupMemberActivity"));
        // The search text matches no member, so the grid is empty before the clear.
        s.tap("ll_search").type("et_search", "没有这个人").run(300);
        assertTrue("no match", !GroupSteps.shows(s, "陈明"));
        // Clearing the search brings back the whole grid, not the "no result" view.
        s.tap("iv_clear").run(300);
        assertTrue("members shown again", GroupSteps.shows(s, "陈明"));
    }

    /** The owner deletes the newest moment of his group's home; a tap on the one that moved up opens that one. */
    @Test
    public void deletingAMomentThenTappingTheOneBelowOpensIt() throws Exception {
        Backend b = GroupSteps.backend();
        // The current time makes this the newest moment, first in the feed.
        b.save("moments", b.json("userId", 1, "groupId", 11, "regionId", 5, "content", "明早停水两小时", "tag", "",
                "createdAt", System.currentTimeMillis()));
        Screens s = GroupSteps.ownGroupHome();
        assertTrue(s.current().toString(), s.showing("GroupMomentsActivity1"));
        android.support.v7.widget.RecyclerView feed = s.view("recyclerView");
        // moment searches only rows on screen, so the feed is scrolled until both the newest
        // moment's end and the next moment's start are visible.
        feed.scrollToPosition(1);
        s.run(500);
        feed.scrollBy(0, 400); // the end of the newest moment and the start of the next one show
        s.run(500);
        // The moment's option icon opens a dialog with a list of actions.
        moment(feed, "明早停水两小时").findViewById(R.id.iv_option).performClick();
        s.run(300);
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_options);
        // Position 1 of the action list is delete; its row view is built from the adapter for the
        // click.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1); // delete
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        s.run(1500);
        // Its text, then the row itself: each opens the moment that moved up into the deleted one's place.
        for (int target : new int[]{R.id.tv_content, 0}) {
            android.view.View row = moment(feed, "文化广场");
            (target == 0 ? row : row.findViewById(target)).performClick();
            s.run(1500);
            assertTrue(s.current().toString(), s.showing("MomentDetailsActivity"));
            // The details must carry the id of the moment that moved up, not that of the deleted
            // one.
            assertEquals(41L, s.current().getIntent().getLongExtra("momentId", 0));
            s.back();
        }
    }

    private static android.view.View moment(android.support.v7.widget.RecyclerView feed, String text) {
        // Only attached children are searched, so a moment scrolled off screen is reported
        // missing.
        for (int i = 0; i < feed.getChildCount(); i++) {
            android.widget.TextView content = feed.getChildAt(i).findViewById(R.id.tv_content);
            if (content != null && content.getText().toString().contains(text)) {
                return feed.getChildAt(i);
            }
        }
        throw new AssertionError("no moment " + text);
    }

    /** The user scrolls the group home's feed past its header: the first item shows that text. */
    private static boolean feedShows(Screens s, String text) {
        // Position 1 is the first feed item after the header.
        s.<android.support.v7.widget.RecyclerView>view("recyclerView").scrollToPosition(1);
        s.run(500);
        return GroupSteps.shows(s, text);
    }

    private static void handle(Screens s, String content, String button) {
        ListView list = s.view("lv");
        int row = 0;
        // String.valueOf turns null content into "null", so a request without content is skipped
        // instead of throwing.
        while (!String.valueOf(((com.renrevia.app.folk.common.bean.group.GroupApplyListData.GroupApplyListBean) list.getAdapter().getItem(row)).getContent()).equals(content)) {
            row++;
        }
        GroupSteps.tapRow(list, row);
        s.run(1500);
        assertTrue(s.current().toString(), s.showing("GroupReceivedApplyDetailsActivity"));
        // Agreeing or refusing closes the details and returns to the request list, which the next
        // call needs.
        s.tap(button).run(2000);
        assertTrue(s.current().toString(), s.showing("GroupReceivedApplyListActivity"));
    }
}
