/*
 * Seeds the backend's messages table for user 1 and drives the message list reached from the News
 * tab's rl_alarm. The first test opens a message whose notice is withdrawn (a toast, and the list
 * stays) and one whose notice opens in the article screen (status set to 1). It then removes one
 * row and clears the rest through the confirm dialog, checking both the backend and the adapter.
 * The second test seeds a task with its assignment and a rescue by another user, and checks that
 * messages of type 2 and type 4 open their detail screens with the entity id as the id extra.
 */
package com.renrevia.app.folk.common.casework;

import android.app.Dialog;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The News tab's bell lists the user's messages; read, delete one, delete all. */
@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    private static void message(Backend b, String title, long noticeId) {
        // Type 1 messages point at a notice through entityId; status and read both start at 0.
        b.save("messages", b.json("userId", 1, "type", 1, "title", title, "entityId", noticeId, "status", 0, "read", 0,
                "createdAt", System.currentTimeMillis()));
    }

    /** The view of the shown row with that title. */
    private static View row(ListView list, String title, int id) {
        // Only rows currently laid out are searched, so a title scrolled off screen is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                // Returns the view with the given id inside the matching row, e.g. the whole item
                // or its remove button.
                return row.findViewById(id);
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void readDeleteAndClear() throws Exception {
        Backend b = Backend.start();
        // Clears user 1's messages first, so the list holds exactly the three rows seeded below.
        b.delete("messages", "userId", "1");
        message(b, "新通知：冬季防火安全检查", 44);
        message(b, "新通知：文化广场开放", 48);
        message(b, "新通知：已撤下的通知", 99999);
        Screens s = Screens.mainScreen();
        s.tap("tv_3").run(1500).tap("rl_alarm").run(2000);
        assertTrue(String.valueOf(s.current()), s.showing("MessageListActivity"));
        ListView list = s.view("pt_ListView");
        assertEquals(3, list.getCount());

        // A message about a withdrawn notice says so; one about a live notice opens it and is marked read.
        row(list, "新通知：已撤下的通知", R.id.item_container).performClick();
        s.run(1000);
        assertEquals(s.current().getString(R.string.notice_deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(s.showing("MessageListActivity"));
        row(list, "新通知：冬季防火安全检查", R.id.item_container).performClick();
        s.run(2000);
        assertTrue(String.valueOf(s.current()), s.showing("WebViewArticleActivity"));
        // Opening the message sets its backend status from 0 to 1.
        assertEquals(1, Backend.number(b.find("messages", "title", "新通知：冬季防火安全检查"), "status"));
        // Finishing the article returns to the list, and the same list view is used for the next
        // steps.
        s.current().finish();
        s.run(500);

        row(list, "新通知：文化广场开放", R.id.tv_remove).performClick();
        s.run(1500);
        // find returns null once the row is deleted, and the adapter then holds the other 2.
        assertEquals(null, b.find("messages", "title", "新通知：文化广场开放"));
        assertEquals(2, list.getAdapter().getCount());

        // tv_right_title opens the clear-all dialog, which is confirmed through its tv_confirm.
        s.tap("tv_right_title").run(300);
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_confirm).performClick();
        s.run(1500);
        // Afterwards the backend holds no user 1 messages and the list is empty.
        assertEquals(0, b.where("messages", "userId", "1").size());
        assertEquals(0, list.getAdapter().getCount());
    }

    /** A message about a task opens that task; one about a rescue opens that rescue. */
    @Test
    public void messageOpensItsTaskOrRescue() throws Exception {
        Backend b = Backend.start();
        // Clears user 1's messages, so only the two seeded below are listed.
        b.delete("messages", "userId", "1");
        JsonObject task = b.save("tasks", b.json("number", "RW1", "userId", 1, "mode", 0, "title", "巡查河堤", "content", "沿河堤巡查",
                "priority", 0, "track", 0, "createdAt", System.currentTimeMillis(), "startTime", "", "deadline", "", "remindType", "",
                "remindDeadLineType", ""));
        // The assignment links the new task to user 1.
        b.save("taskAssignments", b.json("taskId", task.get("id"), "userId", 1, "status", 0, "adminStatus", 0));
        JsonObject mate = b.save("users", b.json("name", "李华", "cellPhone", "13900139001", "regionId", 6));
        JsonObject rescue = b.save("rescues", b.json("userId", mate.get("id"), "training", 0, "type", 0, "latitude", "39.905", "longitude", "116.41",
                "status", 0, "createdAt", System.currentTimeMillis()));
        // Type 2 must open TaskDetailsActivity and type 4 must open RescueActivity, each with the
        // message's entityId as the long id extra.
        b.save("messages", b.json("userId", 1, "type", 2, "title", "新任务：巡查河堤", "entityId", task.get("id"), "status", 0));
        b.save("messages", b.json("userId", 1, "type", 4, "title", "求助", "entityId", rescue.get("id"), "status", 0));
        Screens s = Screens.mainScreen();
        s.tap("tv_3").run(1500).tap("rl_alarm").run(2000);
        ListView list = s.view("pt_ListView");
        row(list, "新任务：巡查河堤", R.id.item_container).performClick();
        s.run(2000);
        assertTrue(String.valueOf(s.current()), s.showing("TaskDetailsActivity"));
        // getLongExtra falls back to 0, so a missing extra fails the comparison with the seeded
        // id.
        assertEquals(Backend.number(task, "id"), s.current().getIntent().getLongExtra("id", 0));
        // back returns to the message list, whose list view is reused for the rescue row.
        s.back();
        row(list, "求助", R.id.item_container).performClick();
        s.run(2000);
        assertTrue(String.valueOf(s.current()), s.showing("RescueActivity"));
        assertEquals(Backend.number(rescue, "id"), s.current().getIntent().getLongExtra("id", 0));
    }
}
