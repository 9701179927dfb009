/*
 * Checks that finishing a task with status 2 and no saved report asks for confirmation with the
 * no-summary message. Cancelling leaves the assignment at 2. A second tap, this time confirmed,
 * moves it to 3 and shows the done text, still on the details screen.
 */
package com.renrevia.app.folk.common.safety;

import android.app.Dialog;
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

/** A rule of the to-do tasks: finishing a task with no summary asks first; cancelling keeps it going, confirming finishes it. */
@RunWith(RobolectricTestRunner.class)
public class TaskRulesTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void finishingWithoutSummaryAsksFirst() throws Exception {
        Backend b = Backend.start();
        // Status 2 puts the task one step from done, so the next ll_submit tap is the finishing
        // one.
        JsonObject mine = TaskSteps.assignTask(b, "清点物资", "清点仓库物资", 0, 2);

        Screens s = TaskSteps.openTaskFromMessages();
        s.tap("ll_submit").run(500);
        Dialog ask = ShadowDialog.getLatestDialog();
        // The message is compared with the app's own string resource, so the check does not hang
        // on its wording.
        assertEquals(s.current().getString(R.string.no_task_summary_has_been_added),
                ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
        ask.findViewById(R.id.tv_cancel).performClick();
        s.run(1000);
        assertEquals(2, Backend.number(mine, "status"));

        // The finish tap is repeated to get a fresh dialog, and this one is confirmed.
        s.tap("ll_submit").run(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        s.run(2000);
        assertEquals(3, Backend.number(mine, "status"));
        assertEquals("已完成", ((TextView) s.view("tv_status")).getText().toString());
        assertTrue(s.showing("TaskDetailsActivity"));
    }
}
