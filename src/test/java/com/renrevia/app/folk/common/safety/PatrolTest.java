package com.renrevia.app.folk.common.safety;

import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.Screens;
import com.renrevia.app.folk.common.common.TrackManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A patrol task reached from the News bell's task message: start the patrol, walk (the location moves), stop it;
 * the task's trace list shows the patrol and its playback draws the points the trace recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class PatrolTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void patrolRecordsAndPlaysBackTrack() throws Exception {
        Backend backend = Backend.start();
        long id = Backend.number(TaskSteps.assignTask(backend, "夜间巡逻", "沿河堤巡逻", 1, 1), "taskId");

        Screens s = TaskSteps.openTaskFromMessages();
        assertTrue(String.valueOf(s.current()), s.showing("TaskDetailsActivity"));
        s.tap("ll_patrol").run(2000);
        assertTrue(s.showing("PatrolTaskActivity"));

        System.setProperty("folk.location", "39.9042,116.4074");
        ((CheckBox) s.view("cb_guiji")).setChecked(true);
        s.run(6000);
        System.setProperty("folk.location", "39.9100,116.4200");
        s.run(6000);
        JsonObject patrol = backend.where("patrols", "taskId", String.valueOf(id)).get(0);
        assertEquals(0, Backend.number(patrol, "endTime"));
        // While patrolling the screen can't be left.
        s.tap("iv_back").run(300);
        assertTrue(s.showing("PatrolTaskActivity"));
        assertEquals(s.current().getString(R.string.please_stop_track), ShadowToast.getTextOfLatestToast());
        ((CheckBox) s.view("cb_guiji")).setChecked(false);
        s.run(2000);
        assertTrue(Backend.number(patrol, "endTime") > 0);

        s.tap("iv_back").run(1000).tap("tv_right_title").run(2000);
        assertTrue(s.showing("TaskTraceListActivity"));
        ListView list = s.view("listView");
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        s.run(2000);
        assertTrue(s.showing("TaskTraceBrowserActivity"));
        java.lang.reflect.Field f = s.current().getClass().getSuperclass().getDeclaredField("mTrackManager");
        f.setAccessible(true);
        List<LatLng> track = ((TrackManager) f.get(s.current())).polyline.getPoints();
        assertEquals(39.9042, track.get(0).latitude, 1e-6);
        assertEquals(39.91, track.get(track.size() - 1).latitude, 1e-6);

        // Back on the list, a second patrol of this task runs (started on the user's other phone); pulled down, the
        // list shows it in the top row the ended patrol used, which must not keep that patrol's duration.
        s.back();
        backend.save("patrols", backend.json("userId", 1, "taskId", id, "startTime", System.currentTimeMillis(), "endTime", 0));
        s.drag(s.view("refreshView"), 3000);
        String shown = ((TextView) list.getChildAt(0).findViewById(R.id.durationView)).getText().toString();
        assertFalse(shown, shown.startsWith(s.current().getString(R.string.duration)));
    }
}
