package com.renrevia.app.folk.common.p3;

import android.app.Dialog;
import android.widget.ListView;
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

/** J27's rule: finishing a task with no summary asks first; cancelling keeps it going, confirming finishes it. */
@RunWith(RobolectricTestRunner.class)
public class TaskRulesTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void finishingWithoutSummaryAsksFirst() throws Exception {
        Backend b = Backend.start();
        long id = b.nextId();
        b.save("tasks", b.json("id", id, "number", "RW" + id, "userId", 1, "mode", 0, "title", "清点物资", "content", "清点仓库物资",
                "priority", 0, "track", 0, "createdAt", System.currentTimeMillis(), "startTime", "", "deadline", "",
                "remindType", "", "remindDeadLineType", ""));
        JsonObject mine = b.save("taskAssignments", b.json("taskId", id, "userId", 1, "status", 2, "adminStatus", 0));
        b.save("messages", b.json("userId", 1, "type", 2, "title", "新任务：清点物资", "entityId", id, "status", 0,
                "createdAt", System.currentTimeMillis()));

        Screens s = Screens.mainScreen().tap("tv_3").run(1500).tap("rl_alarm").run(2000);
        ((ListView) s.view("pt_ListView")).getChildAt(0).findViewById(R.id.item_container).performClick();
        s.run(2000).tap("ll_submit").run(500);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(s.current().getString(R.string.no_task_summary_has_been_added),
                ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
        ask.findViewById(R.id.tv_cancel).performClick();
        s.run(1000);
        assertEquals(2, Backend.number(mine, "status"));

        s.tap("ll_submit").run(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        s.run(2000);
        assertEquals(3, Backend.number(mine, "status"));
        assertEquals("已完成", ((TextView) s.view("tv_status")).getText().toString());
        assertTrue(s.showing("TaskDetailsActivity"));
    }
}
