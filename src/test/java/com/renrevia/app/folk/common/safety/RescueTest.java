/*
 * Raises and ends an SOS by touch on the Service tab. slide sends one down, move and up sequence
 * to a handle. A rightward slide on iv_rescue must add a rescue row at the expected latitude, and
 * a leftward slide on iv_buchong must set that row's status to 2 and restore the arrow text. The
 * second test empties the city code property and only checks that the handle shows.
 */
package com.renrevia.app.folk.common.safety;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Raise an SOS from the Service tab by sliding its handle, then end it by sliding back. */
@RunWith(RobolectricTestRunner.class)
public class RescueTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    static void slide(View handle, int dx) {
        // Down at (10,10), a move dx pixels along x 10 ms later, then the up at the same point 20
        // ms in; a positive dx slides right and a negative one slides left.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10 + dx, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
    }

    @Test
    public void slideRaisesAndEndsRescue() throws Exception {
        Backend backend = Backend.start();
        Screens s = Screens.mainScreen().tap("tv_1").run(2000);
        // Counts rows first, so rescues left by other tests don't break the comparison.
        int before = backend.rows("rescues").size();
        slide(s.view("iv_rescue"), 2000);
        s.run(3000);
        List<JsonObject> rescues = backend.rows("rescues");
        assertEquals(before + 1, rescues.size());
        // The new rescue is taken as the last row.
        JsonObject rescue = rescues.get(rescues.size() - 1);
        assertEquals(39.9042, Double.parseDouble(rescue.get("latitude").getAsString()), 1e-6);
        assertEquals("左滑结束", ((TextView) s.view("tv_arrow")).getText().toString());
        assertTrue(s.view("iv_buchong").isShown());

        slide(s.view("iv_buchong"), -2000);
        s.run(3000);
        // The row object read before the slide is checked, so this relies on the backend updating
        // that object in place.
        assertEquals(2, rescue.get("status").getAsInt());
        assertEquals("右滑求助", ((TextView) s.view("tv_arrow")).getText().toString());
    }

    /** A position fix without a city code (positioning gave no city) still leaves the SOS handle ready. */
    @Test
    public void serviceTabTakesAFixWithoutCityCode() throws Exception {
        System.setProperty("folk.location.citycode", "");
        try {
            Screens s = Screens.mainScreen().tap("tv_1").run(2000);
            assertTrue(s.view("iv_rescue").isShown());
        } finally {
            // The property is cleared in finally, so later tests get the default city code.
            System.clearProperty("folk.location.citycode");
        }
    }
}
