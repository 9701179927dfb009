package com.renrevia.app.folk.common.safety;

import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.Screens;
import com.renrevia.app.folk.common.bean.CommunityInfoBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Group rescue (and the answer to an SOS): a group mate's open rescue is on the alert map and listed; the user opens it, responds, then ends it. */
@RunWith(RobolectricTestRunner.class)
public class GroupRescueTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void listsGroupMateRescueAndResponds() throws Exception {
        Backend backend = Backend.start();
        JsonObject mate = backend.save("users", backend.json("name", "李强", "cellPhone", "13700137000", "password", "123456"));
        backend.save("groupMembers", backend.json("groupId", 11, "userId", mate.get("id"), "mute", 0));
        JsonObject rescue = backend.save("rescues", backend.json("userId", mate.get("id"), "training", 0, "type", 0,
                "latitude", "39.905", "longitude", "116.41", "status", 0, "createdAt", System.currentTimeMillis()));
        backend.save("rescueAdditions", backend.json("rescueId", rescue.get("id"), "userId", mate.get("id"), "content", "在桥下",
                "attachments", new com.google.gson.JsonArray(), "createdAt", System.currentTimeMillis()));

        // Service ▸ 视频监控 ▸ map: the alert shows in the map's list of GPS alerts.
        Screens s = Screens.mainScreen().tap("tv_1").run(2000);
        AdapterView<?> grid = s.view("gv_tab");
        int eyes = 0;
        while (((CommunityInfoBean.ListBean) grid.getAdapter().getItem(eyes)).getType() != 9) {
            eyes++;
        }
        s.tapItem("gv_tab", eyes).run(2000).tap("ll_right_title").run(3000);
        assertTrue(String.valueOf(s.current()), s.showing("LiveMapActivity"));
        assertEquals(1, ((ListView) s.view("lv_alarm")).getAdapter().getCount());
        s.back().back();

        s.tap("v_rescue").run(2000);
        assertTrue(s.showing("GroupRescueListActivity"));
        ListView lv = s.view("lv");
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("李强", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        lv.performItemClick(lv.getChildAt(0), 0, 0);
        s.run(2000);
        assertTrue(s.showing("RescueActivity"));
        // The mate's avatar on their addition opens the mate's card, not the user's own profile.
        ((ListView) s.view("lv_rescue")).getChildAt(0).findViewById(R.id.iv_avatar).performClick();
        assertTrue(String.valueOf(s.run(2000).current()), s.showing("ContactDetailActivity"));
        s.back();
        s.tap("ll_respRescue").run(2000);
        assertEquals(1, backend.where("rescueResponders", "rescueId", rescue.get("id").getAsString()).size());
        assertEquals(1, rescue.get("status").getAsInt());

        // Having answered, the user ends the rescue.
        assertTrue(s.view("ll_endRescue").isShown());
        s.tap("ll_endRescue").run(2000);
        assertEquals(2, rescue.get("status").getAsInt());
        assertTrue(!s.view("ll_endRescue").isClickable());
    }

    @Test
    public void pullingUpAfterTheLastPageAddsNoRows() throws Exception {
        Backend backend = Backend.start();
        JsonObject mate = backend.save("users", backend.json("name", "赵敏", "cellPhone", "13700137001", "password", "123456"));
        backend.save("groupMembers", backend.json("groupId", 11, "userId", mate.get("id"), "mute", 0));
        for (int i = 0; i < 3; i++) { // rows enough to fill the screen, so the user's swipe starts on the list
            backend.save("rescues", backend.json("userId", mate.get("id"), "training", 0, "type", 0,
                    "latitude", "39.905", "longitude", "116.41", "status", 0, "createdAt", System.currentTimeMillis()));
        }
        try {
            Screens s = Screens.mainScreen().tap("tv_1").run(2000).tap("v_rescue").run(2000);
            assertTrue(s.showing("GroupRescueListActivity"));
            ListView lv = s.view("lv");
            assertEquals(3, lv.getAdapter().getCount());
            // That page was the last: pulling up at the list's end must not fetch and append it again.
            s.drag(s.view("refresh"), -3000);
            assertEquals(3, lv.getAdapter().getCount());
        } finally {
            backend.delete("rescues", "userId", mate.get("id").getAsString()); // the other test counts the open rescues
        }
    }
}
