package com.renrevia.app.folk.common.p1;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.renrevia.app.folk.common.Screens;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.uikit.common.Bean.DataBean022;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J05: a tapped notification (NotifiyHelperActivity) opens the screen it names. Alone in its class: the app's
 * push singleton keeps the first start's application, which in one process is the only one.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    /** A push over IM posts a notification; tapping it opens the screen of its type (501: system messages). */
    @Test
    public void tappedNotificationOpensItsScreen() {
        Screens s = Screens.mainScreen();
        DataBean022 push = new DataBean022();
        push.setType(501);
        push.setTitle("System");
        push.setContent("New system message");
        push.setAlert(true);
        push.setMsg(new TIMMessage());
        EventBus.getDefault().post(push);
        s.run(500);
        NotificationManager nm = (NotificationManager) Screens.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification tapped = null;
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            tapped = "New system message".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))) ? n : tapped;
        }
        s.open(shadowOf(tapped.contentIntent).getSavedIntent()).run(1500);
        assertTrue(String.valueOf(s.current()), s.showing("SystemMessageListActivity"));
    }
}
