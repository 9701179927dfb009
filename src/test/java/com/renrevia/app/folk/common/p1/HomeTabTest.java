package com.renrevia.app.folk.common.p1;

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
import static org.junit.Assert.assertTrue;

/** J06: the Home tab shows the home page from the backend (weather, service grid, feed); "+" and the grid open screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void homeShowsEntryAndOpensScreens() throws Exception {
        Backend b = Backend.start();
        // Created now, so it is the newest post and sits at position 1, below the header.
        b.save("moments", b.json("userId", 1, "groupId", 0, "regionId", 5, "content", "晒谷场今天开放", "tag", "",
                "createdAt", System.currentTimeMillis()));
        Screens s = Screens.mainScreen().run(1000);
        // The temperature shown is the temp of the first weather row.
        assertEquals(Backend.text(Backend.start().rows("weather").get(0), "temp"), ((TextView) s.view("tv_temp")).getText().toString());
        RecyclerView feed = s.view("recyclerView");
        assertTrue(feed.getAdapter().getItemCount() > 1); // the header and the feed items
        // A moment nobody liked yet shows the plain label (the newest comes first, below the header).
        feed.scrollToPosition(1);
        s.run(300);
        View row = null;
        for (int i = 0; i < feed.getChildCount(); i++) {
            // Only laid-out children are searched; scrolling to position 1 puts the new post among
            // them. The last match wins.
            TextView content = feed.getChildAt(i).findViewById(R.id.tv_title);
            row = content != null && "晒谷场今天开放".equals(content.getText().toString()) ? feed.getChildAt(i) : row;
        }
        assertEquals("Like", ((TextView) row.findViewById(R.id.tv_like)).getText().toString());
        feed.scrollToPosition(0); // back to the header with the service grid
        s.run(300);

        GridView grid = s.view("gv_tab");
        int notices = -1;
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Only laid-out cells are searched, so the notices entry must be visible without
            // scrolling.
            if ("通知公告".equals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                notices = i;
            }
        }
        assertTrue(notices >= 0);
        grid.performItemClick(grid.getChildAt(notices), notices, 0);
        s.run(1500);
        assertTrue(s.showing("NoticesActivity"));
        // Finishing returns to the main screen, where the "+" button is.
        s.current().finish();

        s.run(500).tap("iv_add").run(500);
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = menu.findViewById(R.id.lv_add);
        // Builds row 1 (create group) from the adapter rather than a laid-out child, so the click
        // does not wait for the list to be drawn.
        View second = items.getAdapter().getView(1, null, items);
        items.performItemClick(second, 1, 1);
        s.run(1500);
        assertTrue(s.current().getClass().getName(), s.showing("GroupCreateGroupActivity"));
    }
}
