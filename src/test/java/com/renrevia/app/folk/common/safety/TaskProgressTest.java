/*
 * Drives one assigned task through its whole life on the details screen, which is opened from the
 * message list that TaskSteps builds. Each tap on ll_submit moves the status label one step.
 * Between two of those taps, the report screen saves text and one picture. The assignment row that
 * TaskSteps.assignTask returns is the state checked at the end.
 */
package com.renrevia.app.folk.common.safety;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A task opened from its message in the News bell: received, started, a report with text and a picture, then
 * done; the status shown follows each step.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskProgressTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    /**
     * Reads the status label of whatever screen is current, so it only works while
     * TaskDetailsActivity is showing.
     */
    private static String status(Screens s) {
        return ((TextView) s.view("tv_status")).getText().toString();
    }

    @Test
    public void reportAndFinishTask() throws Exception {
        Backend b = Backend.start();
        // Status 0 starts the assignment at its first step, so three ll_submit taps in all are
        // needed to reach the done text.
        JsonObject mine = TaskSteps.assignTask(b, "巡查河堤", "沿河堤巡查", 0, 0);
        long id = Backend.number(mine, "taskId");

        Screens s = TaskSteps.openTaskFromMessages();
        assertTrue(s.showing("TaskDetailsActivity"));
        assertEquals("待接收", status(s));
        s.tap("ll_submit").run(2000);
        assertEquals("已接收", status(s));
        s.tap("ll_submit").run(2000);
        assertEquals("进行中", status(s));

        s.tap("ll_report").run(1000);
        assertTrue(s.showing("TaskSummaryAddActivity"));
        // Tapping iv_add opens a dialog; the short run lets it appear before
        // ShadowDialog.getLatestDialog reads it.
        s.type("et_content", "已巡查一半，发现一处塌方").tap("iv_add").run(300);
        // The report screen is captured before the photo choice and is handed to galleryReturns
        // together with the Screens.
        android.app.Activity screen = s.current();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_photo).performClick();
        RescueSupplyTest.galleryReturns(s, screen);
        s.tap("tv_confirm").run(4000);
        JsonObject report = b.where("taskReports", "taskId", String.valueOf(id)).get(0);
        assertEquals("已巡查一半，发现一处塌方", Backend.text(report, "content"));
        // One attachment shows that the picture picked above was sent with the report.
        assertEquals(1, report.getAsJsonArray("attachments").size());

        assertTrue(s.showing("TaskDetailsActivity"));
        s.tap("ll_submit").run(2000);
        assertEquals("已完成", status(s));
        // The assignment row saved at the start is read again; 3 is the status that the finishing
        // tap leaves.
        assertEquals(3, Backend.number(mine, "status"));
    }
}
