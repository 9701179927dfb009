package com.renrevia.app.folk.common.account;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushes that arrive while the app runs (over IM, from the backend's system accounts) bring an
 * alert, a notification that opens their screen (NotifiyHelperActivity) and the red dots. Alone in
 * its class: the app's push singleton keeps the first start's application, which in one process is
 * the only one.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    /** Another account asks to be friends, then assigns the user a task. */
    @Test
    public void pushesBringAlertNotificationAndRedDot() throws Exception {
        Backend b = Backend.start();
        // A second account. Its broker row grants "all" on tasks, so below it can assign a task to
        // the user.
        JsonObject li = b.save("users", b.json("name", "李华", "cellPhone", "13900139000", "account", "13900139000", "icon", "",
                "regionId", 6, "thirdParty", "folk_2", "createdAt", 1765670400000L));
        JsonArray may = new JsonArray();
        may.add(b.json("entity", "task", "all", 1));
        b.save("brokers", b.json("userId", li.get("id"), "adminId", 2, "permissions", may));
        // 李华's session, so the backend handles the calls below as coming from that account.
        String his = b.login(li);
        Screens s = Screens.mainScreen();

        // Addressed to user id 1, the id the task below also targets; the assertions expect that
        // to be the logged-in user.
        b.answer("friend/apply", b.json("sessionId", his, "receiveUserId", 1, "content", "我是李华"), new HashMap<>());
        // Gives the push time to reach the app before the alert is read.
        s.run(500);
        assertEquals("李华请求添加你为好友", alertText());
        s.tap("v_friends").run(2000);
        assertEquals("1", ((TextView) s.view("tv_num")).getText().toString());
        // Starts the notification's content intent directly, as tapping it would.
        s.open(notification("李华请求添加你为好友")).run(2000);
        assertTrue(String.valueOf(s.current()), s.showing("FriendApplyListActivity"));

        JsonArray me = new JsonArray();
        me.add(b.json("id", 1));
        b.answer("task/mgmt/create", b.json("sessionId", his, "title", "巡查河道", "users", me), new HashMap<>());
        s.run(500);
        assertEquals("新任务：巡查河道", alertText());
        s.open(notification("新任务：巡查河道")).run(2000);
        assertTrue(String.valueOf(s.current()), s.showing("TaskDetailsActivity"));
    }

    private static String alertText() {
        Dialog alert = ShadowDialog.getLatestDialog();
        // The latest dialog must still be open; an alert that was already dismissed fails here.
        assertTrue(alert.isShowing());
        return ((TextView) alert.findViewById(R.id.tv_content)).getText().toString();
    }

    /** What tapping the posted notification with that text starts. */
    private static Intent notification(String text) {
        // Looks up a posted notification by its text. The first match wins, and none found fails
        // with that text.
        NotificationManager nm = (NotificationManager) Screens.app().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                // The Intent the PendingIntent was built with, which is what a tap would start.
                return shadowOf(n.contentIntent).getSavedIntent();
            }
        }
        throw new AssertionError("no notification " + text);
    }
}
