/*
 * Exercises the manager's side of tasks: a task saved for user 1 with a far-future start time must
 * show in TaskMgrListActivity, reached through the to-do list's right title. The first case adds
 * an assignee, an assignment and a report, opens the task and checks its actions and reports tabs.
 * It then finishes the task through the confirm dialog and expects assignment status 3. Last, it
 * deletes the task and checks that a pull-down on the trace list ends with the list emptied. The
 * second case saves 25 tasks, expects a first page of 20 and all of them after one swipe up, and
 * deletes them afterwards so the other case's count stays right.
 */
package com.renrevia.app.folk.common.safety;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.R;

import com.renrevia.app.folk.common.Screens;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrActionItem;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrListBean;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrReportItem;
import com.renrevia.app.folk.common.ui.activity.TaskListActivity_;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The to-do list's manage entry opens the manager's list with the tasks the user handed out; a task's details, actions, reports and finish. */
@RunWith(RobolectricTestRunner.class)
public class TaskMgrListTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void managerListShowsHandedOutTasks() throws Exception {
        Backend backend = Backend.start();
        // The id is taken first so the task row, its number and the later lookups all share it.
        long id = backend.nextId();
        backend.save("tasks", backend.json("id", id, "number", "RW" + id, "userId", 1, "mode", 0,
                "title", "清理楼道", "content", "清理三号楼楼道", "priority", 1, "track", 1, "createdAt", System.currentTimeMillis(),
                "startTime", "2099-01-01 08:00", "deadline", "", "remindType", "", "remindDeadLineType", ""));
        // The first tab lists the tasks not started yet.
        int mine = (int) backend.where("tasks", "userId", "1").stream()
                .filter(t -> t.get("startTime").getAsString().startsWith("2099")).count();

        Screens s = Screens.mainScreen();
        s.open(new Intent(s.current(), TaskListActivity_.class)).run(2000).tap("tv_right_title").run(2000);
        assertTrue(s.showing("TaskMgrListActivity"));
        ListView lv = s.view("lv_task");
        assertEquals(mine, lv.getAdapter().getCount());

        // The task's details, what its assignee did and reported, then the manager finishes it.
        JsonObject mate = backend.save("users", backend.json("name", "李强", "cellPhone", "13700137001", "password", "1"));
        // Status 1 is the state the actions tab shows as received; status 3 is asserted after the
        // manager finishes the task.
        JsonObject assigned = backend.save("taskAssignments", backend.json("taskId", id, "userId", mate.get("id"), "status", 1,
                "adminStatus", 0, "createdAt", System.currentTimeMillis()));
        backend.save("taskReports", backend.json("taskId", id, "userId", mate.get("id"), "content", "已清理一半",
                "attachments", new JsonArray(), "admin", 0, "createdAt", System.currentTimeMillis()));
        // Walks the rows until the bean's id matches, so the task's position among other rows does
        // not matter.
        int row = 0;
        while (((TaskMgrListBean) lv.getAdapter().getItem(row)).getId() != id) {
            row++;
        }
        s.tapItem("lv_task", row).run(2000);
        assertTrue(s.showing("TaskMgrDetailsActivity"));
        assertEquals("清理三号楼楼道", ((TextView) s.view("tv_details")).getText().toString());
        ((ViewGroup) s.view("ll_tab")).getChildAt(1).performClick();
        ListView actions = s.run(1500).view("lv_actions");
        assertEquals(1, actions.getAdapter().getCount());
        assertEquals("李强", ((TaskMgrActionItem) actions.getAdapter().getItem(0)).getHandlerName());
        assertEquals("已接收", ((TaskMgrActionItem) actions.getAdapter().getItem(0)).getContent());
        ((ViewGroup) s.view("ll_tab")).getChildAt(2).performClick();
        AbsListView reports = s.run(1500).view("gv_report");
        assertEquals(1, reports.getAdapter().getCount());
        assertEquals("已清理一半", ((TaskMgrReportItem) reports.getAdapter().getItem(0)).getContent());
        // ll_submit raises a confirm dialog; only its tv_confirm finishes the task, after which
        // the button is hidden.
        s.tap("ll_submit").run(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        s.run(2000);
        assertEquals(3, Backend.number(assigned, "status"));
        assertFalse(s.view("ll_submit").isShown());

        // Its patrol traces; the task is deleted meanwhile, and a pull-down still ends, the list in step with it.
        backend.save("patrols", backend.json("taskId", id, "userId", mate.get("id"), "startTime", System.currentTimeMillis() - 3600000L,
                "endTime", System.currentTimeMillis()));
        s.tap("tv_right_title").run(2000);
        ExpandableListView traces = s.view("listView");
        assertEquals(1, traces.getExpandableListAdapter().getGroupCount());
        // Deleting the task before the pull-down checks that the refresh still stops and the
        // groups are cleared rather than left stale.
        backend.delete("tasks", "id", String.valueOf(id));
        s.drag(s.view("refreshView"), 3000);
        assertFalse(((PtrFrameLayout) s.view("refreshView")).isRefreshing());
        assertEquals(0, traces.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void pullUpShowsTheNextTasksOnce() throws Exception {
        Backend backend = Backend.start();
        // 25 tasks exceed the first page of 20, so all of them show only once a second page has
        // loaded.
        for (int i = 1; i <= 25; i++) {
            long id = backend.nextId();
            backend.save("tasks", backend.json("id", id, "number", "RW" + id, "userId", 1, "mode", 0,
                    "title", "巡查" + i, "content", "分段巡查", "priority", 0, "track", 0, "createdAt", System.currentTimeMillis(),
                    "startTime", "2099-01-01 08:00", "deadline", "", "remindType", "", "remindDeadLineType", ""));
        }
        // Counted after saving, so it includes these 25 and any other 2099 tasks of user 1.
        int mine = (int) backend.where("tasks", "userId", "1").stream()
                .filter(t -> t.get("startTime").getAsString().startsWith("2099")).count();
        try {
            Screens s = Screens.mainScreen();
            s.open(new Intent(s.current(), TaskListActivity_.class)).run(2000).tap("tv_right_title").run(2000);
            ListView lv = s.view("lv_task");
            assertEquals(20, lv.getAdapter().getCount());
            // The user swipes up over the list: the next page follows the first, each task once.
            s.drag(s.view("refresh"), -6000);
            assertEquals(mine, lv.getAdapter().getCount());
        } finally {
            // The other case of this class counts the not-yet-started tasks.
            backend.delete("tasks", "content", "分段巡查");
        }
    }
}
