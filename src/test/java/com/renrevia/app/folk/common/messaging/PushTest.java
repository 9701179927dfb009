package com.renrevia.app.folk.common.messaging;

import android.widget.AdapterView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Push: a tapped push notification (type 13, a friend request; type 3, a clue) opens the app, which routes it through NotifiyHelperActivity to its screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void aTappedPushOpensItsScreen() throws Exception {
        Backend b = Backend.start();
        JsonObject li = b.save("users", b.json("name", "李华", "cellPhone", "13900139000", "account", "13900139000", "icon", "",
                "regionId", 6, "thirdParty", "folk_2", "createdAt", 1765670400000L));
        // Addressed to user 1, the user the screens run as, so the request list shows this one
        // row. The push carries entityId "0": the list loads without an id.
        b.save("friendApplies", b.json("postUserId", li.get("id"), "receiveUserId", 1, "content", "我是李华", "status", 0,
                "createdAt", System.currentTimeMillis()));
        Screens s = Screens.mainScreen();
        // The phone's push service broadcasts the tapped notification to the app's Xiaomi receiver (manifest).
        Screens.app().sendBroadcast(new android.content.Intent("com.xiaomi.mipush.NOTIFICATION_CLICKED")
                .setPackage(Screens.app().getPackageName())
                .putExtra("ext", "{\"entityId\":\"0\",\"type\":\"13\",\"title\":\"好友申请\",\"url\":\"\"}"));
        // The broadcast reaches its screen only after NotifiyHelperActivity routes it, so this
        // wait covers both steps.
        s.run(8000);
        assertTrue(s.current().toString(), s.showing("FriendApplyListActivity"));
        assertEquals(1, ((AdapterView<?>) s.view("lv")).getAdapter().getCount());
    }

    /** A clue push (type 3) hands only the clue's id: the detail screen loads and shows it. */
    @Test
    public void aTappedCluePushShowsTheClue() throws Exception {
        Backend b = Backend.start();
        // Only the saved id travels in the push, so the content asserted below must come from this
        // backend row. Empty latitude and longitude are allowed.
        JsonObject clue = b.save("feedbacks", b.json("userId", 1, "regionId", 5, "type", "社会治安", "content", "桥边栏杆松了",
                "anonymous", 0, "latitude", "", "longitude", "", "status", 0, "createdAt", System.currentTimeMillis()));
        Screens s = Screens.mainScreen();
        Screens.app().sendBroadcast(new android.content.Intent("com.xiaomi.mipush.NOTIFICATION_CLICKED")
                .setPackage(Screens.app().getPackageName())
                .putExtra("ext", "{\"entityId\":\"" + Backend.text(clue, "id") + "\",\"type\":\"3\",\"title\":\"线索\",\"url\":\"\"}"));
        s.run(8000);
        assertTrue(s.current().toString(), s.showing("FeedbackDetailActivity"));
        assertEquals("桥边栏杆松了", ((android.widget.TextView) s.view("tv_content")).getText().toString());
    }
}
