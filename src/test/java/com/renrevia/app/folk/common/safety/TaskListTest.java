package com.renrevia.app.folk.common.safety;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.Screens;
import com.renrevia.app.folk.common.ui.activity.TaskListActivity_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The to-do task list shows the task handed to the user and opens its details; a summary is added. The News tab's
 * "待办任务" entry is never wired (NewsListFragment.setControlAction has no caller), so the list is
 * opened as that entry would open it.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void listsAssignedTaskAndOpensIt() throws Exception {
        Backend backend = Backend.start();
        // The id is taken first so the task number and the assignment share it.
        long id = backend.nextId();
        JsonObject task = backend.save("tasks", backend.json("id", id, "number", "RW" + id, "userId", 1, "mode", 0,
                "title", "巡查河堤", "content", "沿河堤巡查一遍", "priority", 0, "track", 0, "createdAt", System.currentTimeMillis(),
                "startTime", "", "deadline", "", "remindType", "", "remindDeadLineType", ""));
        // Assigned to user 1, the user whose to-do list is opened below.
        backend.save("taskAssignments", backend.json("taskId", id, "userId", 1, "status", 0, "adminStatus", 0));

        Screens s = Screens.mainScreen();
        s.open(new Intent(s.current(), TaskListActivity_.class)).run(2000);
        ListView lv = s.view("lv_task");
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        s.run(2000);
        assertTrue(s.showing("TaskDetailsActivity"));
        assertEquals(id, task.get("id").getAsLong());

        s.tap("ll_report").run(1000);
        assertTrue(s.showing("TaskSummaryAddActivity"));
        s.type("et_content", "河堤已巡查，无异常").tap("tv_confirm").run(3000);
        // The report is looked up by the task id as text.
        assertEquals("河堤已巡查，无异常", backend.where("taskReports", "taskId", String.valueOf(id)).get(0).get("content").getAsString());
        assertTrue(s.showing("TaskDetailsActivity"));
    }
}
