package com.renrevia.app.folk.common.p3;

import android.content.Intent;
import android.widget.ListView;

import com.renrevia.app.folk.common.Screens;
import com.renrevia.app.folk.common.ui.activity.TaskListActivity_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J28 (list part): the to-do list's manage entry opens the manager's list with the tasks the user handed out. */
@RunWith(RobolectricTestRunner.class)
public class TaskMgrListTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void managerListShowsHandedOutTasks() throws Exception {
        Backend backend = Backend.start();
        long id = backend.nextId();
        backend.save("tasks", backend.json("id", id, "number", "RW" + id, "userId", 1, "mode", 0,
                "title", "清理楼道", "content", "清理三号楼楼道", "priority", 1, "track", 0, "createdAt", System.currentTimeMillis(),
                "startTime", "2099-01-01 08:00", "deadline", "", "remindType", "", "remindDeadLineType", ""));
        // The first tab lists the tasks not started yet.
        int mine = (int) backend.where("tasks", "userId", "1").stream()
                .filter(t -> t.get("startTime").getAsString().startsWith("2099")).count();

        Screens s = Screens.mainScreen();
        s.open(new Intent(s.current(), TaskListActivity_.class)).run(2000).tap("tv_right_title").run(2000);
        assertTrue(s.showing("TaskMgrListActivity"));
        ListView lv = s.view("lv_task");
        assertEquals(mine, lv.getAdapter().getCount());
    }
}
