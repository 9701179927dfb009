/*
 * Covers alarms raised by a relative who named the user's phone. The first test posts an alarm as
 * that relative through the backend's police/post endpoint, opens the Service tab's message entry,
 * and checks the listed row and its details. The second test posts three alarms, checks that the
 * list size matches the backend, deletes every alarm row, pulls to refresh, and expects only the
 * empty row.
 */
package com.renrevia.app.folk.common.safety;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A relative (who named the user) calls 119; the Service tab's message entry lists it and opens its details. */
@RunWith(RobolectricTestRunner.class)
public class RelativeAlarmTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void relativesAlarmListedAndOpened() throws Exception {
        Backend b = Backend.start();
        JsonObject mate = b.save("users", b.json("name", "李强", "cellPhone", "13700137000", "password", "123456"));
        // The targetPhone Screens.PHONE ties this relative to the signed-in user.
        b.save("relatives", b.json("userId", mate.get("id"), "targetName", "陈明", "targetPhone", Screens.PHONE));
        // Posts as the mate with a fresh login session, and the reply's status must be 1.
        assertEquals(1, b.answer("police/post", b.json("sessionId", b.login(mate), "type", 1, "latitude", "39.91",
                "longitude", "116.40"), new HashMap<>()).get("status").getAsInt());

        Screens s = Screens.mainScreen().tap("tv_1").run(2000).tap("v_msg").run(2000);
        assertTrue(s.showing("RelativeFriendRescueActivity"));
        RecyclerView rv = s.view("rv");
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("李强", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // A plain click on the first row opens the alarm's details.
        rv.getChildAt(0).performClick();
        s.run(2000);
        assertTrue(s.showing("CallThePoliceDetailsActivity"));
        assertEquals("李强", ((TextView) s.view("tv_name")).getText().toString());
        assertEquals("119报警", ((TextView) s.view("tv_type")).getText().toString());
    }

    @Test
    public void refreshDropsTheAlarmsGone() throws Exception {
        Backend b = Backend.start();
        JsonObject mate = b.save("users", b.json("name", "王芳", "cellPhone", "13700137001", "password", "123456"));
        b.save("relatives", b.json("userId", mate.get("id"), "targetName", "陈明", "targetPhone", Screens.PHONE));
        for (int i = 0; i < 3; i++) {
            // Logs in again for each post, so three alarms from the mate are added.
            b.answer("police/post", b.json("sessionId", b.login(mate), "type", 1, "latitude", "39.91", "longitude", "116.40"), new HashMap<>());
        }
        Screens s = Screens.mainScreen().tap("tv_1").run(2000).tap("v_msg").run(2000);
        RecyclerView rv = s.view("rv");
        // Compares against every alarm row in the backend, so alarms left there by other tests
        // count too.
        assertEquals(b.rows("policeAlarms").size(), rv.getAdapter().getItemCount());
        // the alarms are gone when the user pulls the list down again: only the empty row stays
        for (JsonObject a : new java.util.ArrayList<>(b.rows("policeAlarms"))) {
            // The loop walks a copy of the rows, so the backend's own list is not changed while it
            // is being iterated.
            b.delete("policeAlarms", "id", Backend.text(a, "id"));
        }
        s.drag(s.view("refresh"), 3000);
        // After refresh a single child remains, the row carrying emptyTextView.
        assertEquals(1, rv.getChildCount());
        assertTrue(rv.getChildAt(0).findViewById(R.id.emptyTextView) != null);
    }
}
