/*
 * Calls 110 from the first cell of the Service tab's module grid. After the confirm dialog, an
 * alarm of type 0 at the expected latitude must be posted. The test then fakes the return from the
 * dialer, expects the alarm's detail screen, adds a location there, and checks for one supplement
 * of type 5.
 */
package com.renrevia.app.folk.common.safety;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.Screens;
import com.renrevia.app.folk.common.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 110 from the Service grid posts the alarm and shows its detail; a location is added to it. */
@RunWith(RobolectricTestRunner.class)
public class SmartAlarmTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void call110PostsAlarmAndAddsLocation() throws Exception {
        Backend backend = Backend.start();
        Screens s = Screens.mainScreen().tap("tv_1").run(2000);
        // The main activity is kept before the dialer step, because the dialer's result is
        // delivered to it.
        Activity main = s.current();
        GridView top = s.view("module_gv");
        top.performItemClick(null, 0, 0);
        s.run(500);
        // The confirm click in the newest dialog is what posts the alarm.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        s.run(2000);
        List<JsonObject> alarms = backend.rows("policeAlarms");
        JsonObject alarm = alarms.get(alarms.size() - 1);
        assertEquals(0, alarm.get("type").getAsInt());
        assertEquals(39.9042, Double.parseDouble(alarm.get("latitude").getAsString()), 1e-6);

        // Back from the dialer, the alarm's detail shows.
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:110"));
        // Feeds main a cancelled result with no data, as if the user came back from the dial
        // screen.
        shadowOf(main).receiveResult(dial, Activity.RESULT_CANCELED, null);
        s.run(2000);
        assertTrue(s.showing("AlarmDetailActivity"));

        s.tap("ll_location").run(2000);
        assertTrue(s.showing("AlarmLocationSupplementActivity"));
        s.tap("tv_confirm").run(2000);
        // Supplements are looked up by the alarm's id as text.
        List<JsonObject> sups = backend.where("policeSupplements", "policeId", alarm.get("id").getAsString());
        assertEquals(1, sups.size());
        assertEquals(5, sups.get(0).get("type").getAsInt());
        assertTrue(s.showing("AlarmDetailActivity"));
    }
}
