package com.renrevia.app.folk.common.casework;

import android.widget.ListView;

import com.renrevia.app.folk.common.Screens;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;

/** Notices page by page: pulling up at the end of the notices shows the next page, pulling down refreshes. */
@RunWith(RobolectricTestRunner.class)
public class NoticePagesTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void pullUpShowsNextPage() throws Exception {
        Backend b = Backend.start();
        // 25 notices in module 1 and region 5 is more than the 20 of one page, so a second page
        // holds 5.
        for (int i = 1; i <= 25; i++) {
            b.save("notices", b.json("title", "通知" + i, "content", "第" + i + "条", "moduleId", 1, "regionId", 5,
                    "createdAt", System.currentTimeMillis()));
        }
        Screens s = NoticeTest.openNotices();
        ListView list = s.view("listView");
        // Only the first page of 20 is shown.
        assertEquals(20, list.getCount());
        // The user swipes up over the list: it scrolls to its end, then the frame's footer is pulled up.
        s.drag(s.view("refreshView"), -3000);
        assertEquals(25, list.getCount());
        // Newest first: 通知1, saved first, ends up at position 24.
        assertEquals("通知1", ((ArticlesBean) list.getItemAtPosition(24)).getTitle());

        b.save("notices", b.json("title", "新通知", "content", "刚发布", "moduleId", 1, "regionId", 5,
                "createdAt", System.currentTimeMillis()));
        // Pulling down reloads only the first page: the count is back to 20 with the new notice on
        // top.
        s.drag(s.view("refreshView"), 3000);
        assertEquals(20, list.getCount());
        assertEquals("新通知", ((ArticlesBean) list.getItemAtPosition(0)).getTitle());
    }
}
