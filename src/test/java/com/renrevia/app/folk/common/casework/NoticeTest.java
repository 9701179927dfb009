/*
 * Seeds two notices in different regions, walks from the app's start into the notice list, and
 * checks that only the region 5 notice is listed and that tapping it opens the article screen with
 * its title. NoticePagesTest calls openNotices as well, so that method has to keep returning the
 * Screens handle while it shows the notice list.
 */
package com.renrevia.app.folk.common.casework;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Home grid's 通知公告 lists the notices of the user's region; a notice opens to be read. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /**
     * Runs once per class, before any test, so every test starts from the same host setup.
     */
    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    /** From the app's start: Home's service grid ▸ 通知公告. */
    static Screens openNotices() {
        Screens s = Screens.mainScreen().run(1000);
        GridView grid = s.view("gv_tab");
        // The grid is searched by its laid-out child views. If no child shows 通知公告, nothing is
        // tapped and the handle comes back on Home, where the caller's asserts fail.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if ("通知公告".equals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                s.tapItem("gv_tab", i).run(1500);
            }
        }
        return s;
    }

    @Test
    public void readNotices() throws Exception {
        Backend b = Backend.start();
        b.save("notices", b.json("title", "停水通知", "content", "明日上午石坑村停水。", "moduleId", 1,
                "regionId", 5, "createdAt", System.currentTimeMillis()));
        // The region 9 notice is only a control. The list below must hold exactly one row, so a
        // notice from another region must never show.
        b.save("notices", b.json("title", "花都区的通知", "content", "别处的事。", "moduleId", 1, "regionId", 9,
                "createdAt", System.currentTimeMillis()));
        Screens s = openNotices();
        // The message argument prints the current activity, so a failure names the screen that was
        // actually showing.
        assertTrue(String.valueOf(s.current()), s.showing("NoticesActivity"));
        ListView list = s.view("listView");
        assertEquals(1, list.getCount());
        // Reads the first laid-out child's title view, which is what the user sees, rather than
        // the adapter's data.
        assertEquals("停水通知", ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        s.tapItem("listView", 0).run(1500);
        assertTrue(String.valueOf(s.current()), s.showing("WebViewArticleActivity"));
        assertEquals("停水通知", ((TextView) s.view("tv_title")).getText().toString());
    }
}
