package com.renrevia.app.folk.common.p4;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.renrevia.app.folk.common.Screens;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;

/** J32 lists page by page: pulling up at the end of the notices shows the next page, pulling down refreshes. */
@RunWith(RobolectricTestRunner.class)
public class NoticePagesTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void pullUpShowsNextPage() throws Exception {
        Backend b = Backend.start();
        for (int i = 1; i <= 25; i++) {
            b.save("notices", b.json("title", "通知" + i, "content", "第" + i + "条", "moduleId", 1, "regionId", 5,
                    "createdAt", System.currentTimeMillis()));
        }
        Screens s = NoticeTest.openNotices();
        ListView list = s.view("listView");
        assertEquals(20, list.getCount());
        // The user swipes up over the list: it scrolls to its end, then the frame's footer is pulled up.
        drag(s, s.view("refreshView"), -3000);
        assertEquals(25, list.getCount());
        assertEquals("通知1", ((ArticlesBean) list.getItemAtPosition(24)).getTitle());

        b.save("notices", b.json("title", "新通知", "content", "刚发布", "moduleId", 1, "regionId", 5,
                "createdAt", System.currentTimeMillis()));
        drag(s, s.view("refreshView"), 3000);
        assertEquals(20, list.getCount());
        assertEquals("新通知", ((ArticlesBean) list.getItemAtPosition(0)).getTitle());
    }

    /** One finger drag over the view by dy pixels (up when negative), in small steps, then the app runs. */
    public static void drag(Screens s, View v, int dy) {
        float x = v.getWidth() / 2f, y = dy < 0 ? v.getHeight() - 10 : 10;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= Math.abs(dy) / 20; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + Integer.signum(dy) * 20 * i, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + Math.abs(dy), MotionEvent.ACTION_UP, x, y + dy, 0));
        s.run(1500);
    }
}
