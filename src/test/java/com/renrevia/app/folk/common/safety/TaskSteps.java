package com.renrevia.app.folk.common.safety;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.Screens;

import standin.backend.Backend;

/** Steps the task tests share: a task handed to the seeded user, and opening it from the News tab's messages. */
final class TaskSteps {

    private TaskSteps() {
    }

    /** Saves a task, its assignment to the seeded user (in that status) and its message; returns the assignment. */
    static JsonObject assignTask(Backend b, String title, String content, int track, int status) {
        // One id is shared by the task, its assignment and the message's entityId, which is how
        // the message opens this task.
        long id = b.nextId();
        b.save("tasks", b.json("id", id, "number", "RW" + id, "userId", 1, "mode", 0, "title", title, "content", content,
                "priority", 0, "track", track, "createdAt", System.currentTimeMillis(), "startTime", "", "deadline", "",
                "remindType", "", "remindDeadLineType", ""));
        // userId 1 is the seeded user the app runs as.
        JsonObject mine = b.save("taskAssignments", b.json("taskId", id, "userId", 1, "status", status, "adminStatus", 0));
        // createdAt of now makes this the newest message, the row openTaskFromMessages taps.
        b.save("messages", b.json("userId", 1, "type", 2, "title", "新任务：" + title, "entityId", id, "status", 0,
                "read", 0, "createdAt", System.currentTimeMillis()));
        return mine;
    }

    /** From the app's start: News tab ▸ bell ▸ the newest message, which opens its task. */
    static Screens openTaskFromMessages() {
        // The runs give the tab and the message list time to load before the first row is read.
        Screens s = Screens.mainScreen().tap("tv_3").run(1500).tap("rl_alarm").run(2000);
        ((ListView) s.view("pt_ListView")).getChildAt(0).findViewById(R.id.item_container).performClick();
        return s.run(2000);
    }
}
