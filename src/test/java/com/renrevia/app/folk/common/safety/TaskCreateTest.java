/*
 * Creates tasks from the manager's list, reached by opening the to-do list directly. The written
 * task gets a deadline two years ahead and a start one year ahead from the time picker, plus a
 * target from the second tab of the target list. The voice task records by holding a button, keeps
 * the offered deadline and picks the same person. The test checks the backend rows and the
 * manager's list, then asks task/index as the target and expects both tasks. A second test denies
 * the microphone and checks that a press and release leaves the edit screen open.
 */
package com.renrevia.app.folk.common.safety;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.Screens;
import com.renrevia.app.folk.common.ui.activity.TaskListActivity_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * From the manager's list, a task for a chosen person with a start and a deadline, and a voice task; both are
 * listed for the manager and land in the target's task list. The to-do list that leads there is opened as its
 * unwired News entry would (see TaskListTest).
 */
@RunWith(RobolectricTestRunner.class)
public class TaskCreateTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    /** In the shown time picker (its years start at this one): `years` later, then 确定. */
    static void pickYearsAhead(Screens s, int years) {
        // Searches the newest dialog's whole view tree, starting from its decor view.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Takes the first WheelView found depth-first, which the test uses as the year wheel.
        WheelView year = (WheelView) find(root, WheelView.class, null);
        // Item 0 is this year, so index years lands that many years later; for example 2 means two
        // years ahead.
        year.setCurrentItem(years);
        // The button is found by its exact text 确定.
        find(root, TextView.class, "确定").performClick();
        s.run(300);
    }

    /**
     * Depth-first, pre-order search that returns the first view matching the type, and the text
     * when one is given, or null. When text is not null the view is cast to TextView, so type must
     * be TextView or a subclass.
     */
    private static View find(View v, Class<?> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        // The instanceof check stops the loop at leaf views, which have no children to walk.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void createTasksForTarget() throws Exception {
        Backend b = Backend.start();
        JsonObject mate = b.save("users", b.json("name", "李强", "cellPhone", "13700137000", "password", "123456", "regionId", 6));

        Screens s = Screens.mainScreen();
        // The to-do list is opened with an explicit intent, then its right title leads to the
        // manager's list.
        s.open(new Intent(s.current(), TaskListActivity_.class)).run(2000).tap("tv_right_title").run(2000);
        s.tap("tv_new_task").run(1000);
        assertTrue(s.showing("TaskMgrCreateActivity"));
        s.type("et_title", "清理河道").type("et_content", "清理石坑村河道垃圾");
        // The end is picked before the start: two years ahead for the deadline and one year for
        // the start, so the deadline is later.
        s.tap("endTimeLayout").run(300);
        pickYearsAhead(s, 2);
        s.tap("startTimeLayout").run(300);
        pickYearsAhead(s, 1);
        s.tap("chooseTargetLayout").run(2000);
        assertTrue(s.showing("TargetListActivity"));
        ((ViewGroup) s.view("ll_tab")).getChildAt(1).performClick();
        // Picks the first row and submits, which returns to the create screen with the chosen name
        // filled in.
        s.tapItem("lv", 0).tap("tv_submit").run(1000);
        assertEquals("李强", ((TextView) s.view("tv_target")).getText().toString());
        s.tap("submitView").run(500);
        // The confirm dialog's button sends the new task.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        s.run(3000);

        assertTrue(s.showing("TaskMgrListActivity"));
        JsonObject task = b.find("tasks", "title", "清理河道");
        // The two dates are compared as text, which orders them correctly only when both use the
        // same fixed-width format.
        assertTrue(Backend.text(task, "deadline").compareTo(Backend.text(task, "startTime")) > 0);
        // The start must sort after the text "2027".
        assertTrue(Backend.text(task, "startTime").compareTo("2027") > 0);
        assertEquals(1, b.where("taskAssignments", "taskId", Backend.text(task, "id")).size());
        ListView lv = s.view("lv_task");
        assertEquals(1, lv.getAdapter().getCount());

        // A voice task: hold to record (the recorder writes an MP3), keep the offered deadline, pick the person.
        s.tap("tv_new_voice_task").run(1000);
        assertTrue(s.showing("TaskMgrVoiceEditActivity"));
        View record = s.view("iv_record");
        // Press, let the screen run, then wait 1200 ms of real time so the recorder gets
        // wall-clock time before the release.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        s.run(500);
        Thread.sleep(1200);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        s.run(1000);
        assertTrue(s.showing("TaskMgrPickTimeActivity"));
        s.tap("tv_confirm").run(2000);
        assertTrue(s.showing("TaskMgrVoiceTargetsActivity"));
        ((ViewGroup) s.view("ll_tab")).getChildAt(1).performClick();
        s.tapItem("lv", 0).tap("tv_confirm").run(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        s.run(4000);
        assertTrue(s.showing("TaskMgrListActivity"));
        // The voice task is the row whose mode is "1".
        JsonObject voice = b.find("tasks", "mode", "1");
        String url = Backend.text(voice.getAsJsonArray("voices").get(0).getAsJsonObject(), "url");
        // The uploaded file is named by the URL's text after its last '/', and it must not be
        // empty.
        assertTrue(url, b.upload(url.substring(url.lastIndexOf('/') + 1)).length > 0);

        // Logs in as the mate and lists their tasks with status -1, reading data.list.
        JsonArray list = b.answer("task/index", b.json("sessionId", b.login(mate), "status", -1), new HashMap<>())
                .getAsJsonObject("data").getAsJsonArray("list");
        assertEquals(2, list.size());
        // Both titles must show up in the listed JSON.
        assertTrue(list.toString().contains("\"清理河道\"") && list.toString().contains("\"语音任务\""));
    }

    @Test
    public void holdToRecordWithoutMicrophoneStaysOnTheScreen() throws Exception {
        Screens s = Screens.mainScreen();
        // The user has refused the microphone.
        org.robolectric.Shadows.shadowOf(Screens.app()).denyPermissions(android.Manifest.permission.RECORD_AUDIO);
        s.open(new Intent(s.current(), TaskListActivity_.class)).run(2000).tap("tv_right_title").run(2000)
                .tap("tv_new_voice_task").run(1000);
        View record = s.view("iv_record");
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The release follows the press at once, with no run in between.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        s.run(1000);
        assertTrue(s.showing("TaskMgrVoiceEditActivity"));
    }
}
