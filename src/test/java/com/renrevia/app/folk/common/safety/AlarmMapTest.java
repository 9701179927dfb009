/*
 * Drives the alarm reached from the first cell of the Service grid. The first test seeds a
 * relative's alarm that names the user's phone, then posts the user's own alarm from the map and
 * expects its detail screen. Going back, the second test opens the record list and checks one row
 * on each pager page. The second test only posts an alarm, taps the avatar, and in finally deletes
 * user 1's alarms. rowName reads a page by pulling the fragment from the pager adapter and
 * asserting that its list holds exactly one row.
 */
package com.renrevia.app.folk.common.safety;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Service grid's "一键报警" opens the alarm map at the user's place; the alarm is posted there and its
 * detail shows; the map's "报警记录" lists the user's own alarms and those received (a relative's).
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmMapTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    /** The one row's name on that page of the alarm lists. */
    private static String rowName(Screens s, int page) {
        ViewPager pager = s.view("viewPager");
        // Takes the page's fragment from the adapter and finds its RecyclerView inside the
        // fragment's view.
        RecyclerView rv = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView().findViewById(R.id.recyclerView);
        assertEquals(1, rv.getAdapter().getItemCount());
        return ((TextView) rv.getChildAt(0).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void alarmFromMapAndAlarmLists() throws Exception {
        Backend backend = Backend.start();
        JsonObject mate = backend.save("users", backend.json("name", "李强", "cellPhone", "13700137000", "password", "123456"));
        backend.save("relatives", backend.json("userId", mate.get("id"), "targetName", "张三", "targetPhone", Screens.PHONE));
        // The mate's alarm reaches the user through the relatives row above, which names
        // Screens.PHONE.
        backend.save("policeAlarms", backend.json("userId", mate.get("id"), "type", 1, "latitude", "39.91", "longitude", "116.40",
                "status", 0, "createdAt", System.currentTimeMillis()));

        Screens s = Screens.mainScreen().tap("tv_1").run(2000);
        ((GridView) s.view("gv_tab")).performItemClick(null, 0, 0);
        s.run(2000);
        assertTrue(s.showing("AlarmMapActivity"));
        assertTrue(((TextView) s.view("tv_address")).getText().length() > 0);
        s.tap("tv_confirm").run(2000);
        List<JsonObject> mine = backend.where("policeAlarms", "userId", "1");
        assertEquals(1, mine.size());
        // The latitude is stored as text, so it is parsed and compared within 1e-6.
        assertEquals(39.9042, Double.parseDouble(mine.get(0).get("latitude").getAsString()), 1e-6);
        assertTrue(s.showing("AlarmDetailActivity"));

        s.back();
        ((GridView) s.view("gv_tab")).performItemClick(null, 0, 0);
        s.run(2000).tap("tv_right_title").run(2000);
        assertTrue(s.showing("AlarmInfoList02Activity"));
        // The record list is expected to open on page 1.
        assertEquals(1, ((ViewPager) s.view("viewPager")).getCurrentItem());
        // Page 1 holds a single row named 陈明, and page 0 holds the mate 李强's alarm.
        assertEquals("陈明", rowName(s, 1));
        assertEquals("李强", rowName(s, 0));
    }

    /** The avatar in the header of one's own alarm's detail opens one's personal info. */
    @Test
    public void avatarInOwnAlarmDetailOpensPersonalInfo() throws Exception {
        Backend backend = Backend.start();
        try {
            Screens s = Screens.mainScreen().tap("tv_1").run(2000);
            ((GridView) s.view("gv_tab")).performItemClick(null, 0, 0);
            s.run(2000).tap("tv_confirm").run(2000);
            assertTrue(s.showing("AlarmDetailActivity"));
            s.tap("iv_avatar").run(2000);
            assertTrue(s.showing("PersonalInfoActivity_1"));
        } finally {
            // Removes user 1's alarms even when an assert fails, so this alarm does not stay in
            // the backend.
            backend.delete("policeAlarms", "userId", "1");
        }
    }
}
