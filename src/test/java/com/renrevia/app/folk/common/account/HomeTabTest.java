package com.renrevia.app.folk.common.account;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Home tab shows the home page from the backend (weather, service grid, feed); "+" and the grid open screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void homeShowsEntryAndOpensScreens() throws Exception {
        Backend b = Backend.start();
        // A fresh moment with no likes, which the feed should list first below the header.
        b.save("moments", b.json("userId", 1, "groupId", 0, "regionId", 5, "content", "晒谷场今天开放", "tag", "",
                "createdAt", System.currentTimeMillis()));
        Screens s = Screens.mainScreen().run(1000);
        // The temperature on screen must equal the first weather row of the backend.
        assertEquals(Backend.text(Backend.start().rows("weather").get(0), "temp"), ((TextView) s.view("tv_temp")).getText().toString());
        RecyclerView feed = s.view("recyclerView");
        assertTrue(feed.getAdapter().getItemCount() > 1); // the header and the feed items
        // A moment nobody liked yet shows the plain label (the newest comes first, below the header).
        feed.scrollToPosition(1);
        s.run(300);
        assertEquals("Like", ((TextView) row(feed, "晒谷场今天开放").findViewById(R.id.tv_like)).getText().toString());
        feed.scrollToPosition(0); // back to the header with the service grid
        s.run(300);

        GridView grid = s.view("gv_tab");
        int notices = -1;
        // Searches the grid cells on screen by their label; the last cell with that label wins,
        // and -1 means none was found.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if ("通知公告".equals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                notices = i;
            }
        }
        assertTrue(notices >= 0);
        grid.performItemClick(grid.getChildAt(notices), notices, 0);
        s.run(1500);
        assertTrue(s.showing("NoticesActivity"));
        s.current().finish();

        // Running after the finish brings the main screen back before the add button is tapped.
        s.run(500).tap("iv_add").run(500);
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = menu.findViewById(R.id.lv_add);
        // The second menu row (index 1) must open the group creation screen.
        View second = items.getAdapter().getView(1, null, items);
        items.performItemClick(second, 1, 1);
        s.run(1500);
        assertTrue(s.current().getClass().getName(), s.showing("GroupCreateGroupActivity"));
    }

    @Test
    public void deletingOwnMomentsFromTheFeedRemovesThoseRows() throws Exception {
        Backend b = Backend.start();
        long at = System.currentTimeMillis();
        for (String content : new String[]{"村口修路", "祠堂开放", "今晚放电影"}) {
            b.save("moments", b.json("userId", 1, "groupId", 0, "regionId", 5, "content", content, "tag", "",
                    "createdAt", at += 1000));
        }
        Screens s = Screens.mainScreen().run(1000);
        RecyclerView feed = s.view("recyclerView");
        feed.scrollToPosition(2); // a look at the second moment, then back up to the first
        s.run(300);
        feed.scrollToPosition(1);
        s.run(300);
        // The newest first; then the one that moved up into its place.
        for (String gone : new String[]{"今晚放电影", "祠堂开放"}) {
            // Each deletion goes through three taps: the row's option icon, the second options
            // entry, then the confirm dialog's button.
            row(feed, gone).findViewById(R.id.iv_option).performClick();
            s.run(300);
            ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_options);
            options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1); // delete
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            s.run(1500);
        }
        assertNull("a deleted moment still shows", row(feed, "祠堂开放"));
        assertNotNull("a kept moment left the feed", row(feed, "村口修路"));
    }

    @Test
    public void deletingAnEventOnItsDetailsKeepsTheMomentBelowIt() throws Exception {
        Backend b = Backend.start();
        long at = System.currentTimeMillis();
        b.save("moments", b.json("userId", 1, "groupId", 0, "regionId", 5, "content", "晒场借用登记", "tag", "",
                "createdAt", at));
        b.save("activities", b.json("userId", 1, "groupId", 0, "regionId", 5, "title", "义务植树", "content", "周日上午村口集合",
                "cutoffAt", 1893456000000L, "createdAt", at + 1000));
        Screens s = Screens.mainScreen().run(1000);
        RecyclerView feed = s.view("recyclerView");
        feed.scrollToPosition(1);
        s.run(300);
        // Tapping the event row opens its details screen, which has the options button in its
        // title bar.
        row(feed, "义务植树").performClick();
        s.run(3000);
        assertTrue(s.current().toString(), s.showing("GroupEventsDetailsActivity"));
        s.tap("iv_right_title").run(300);
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_options);
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1); // delete
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        s.run(3000);
        // After the delete, the details screen closes and the main screen shows again. The event
        // must be gone while the older moment seeded before it stays.
        assertTrue(s.current().toString(), s.showing("MyMainActivity"));
        assertNull("the deleted event still shows", row(feed, "义务植树"));
        assertNotNull("the moment below it left the feed", row(feed, "晒场借用登记"));
    }

    /** The shown feed row whose title is that text, or null. */
    private static View row(RecyclerView feed, String title) {
        // Only rows now attached to the RecyclerView are checked, so a row scrolled out of view
        // counts as missing; if several rows match, the last one wins.
        View row = null;
        for (int i = 0; i < feed.getChildCount(); i++) {
            TextView content = feed.getChildAt(i).findViewById(R.id.tv_title);
            row = content != null && title.equals(content.getText().toString()) ? feed.getChildAt(i) : row;
        }
        return row;
    }
}
