package com.renrevia.app.folk.common.p1;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.Screens;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.uikit.common.Bean.DataBean022;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J05: the five tabs of the main screen switch and each shows its fragment; a tapped notification opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    private static Fragment shownTab(Screens s) {
        for (Fragment f : ((FragmentActivity) s.current()).getSupportFragmentManager().getFragments()) {
            if (f.getId() == com.renrevia.app.folk.common.R.id.fl_main && f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /** Shown texts under a view: what the user reads on the tab. */
    private static int texts(View v) {
        int n = v instanceof TextView && v.isShown() && ((TextView) v).length() > 0 ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += texts(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }

    @Test
    public void tabsSwitchTheirFragments() {
        Screens s = Screens.mainScreen();
        assertEquals("HomeFragmentNew_", shownTab(s).getClass().getSimpleName());
        String[][] tabs = {{"tv_1", "ServiceFragmentNew_"}, {"tv_2", "FragmentHomeTownNew_"},
                {"tv_3", "NewsListFragment_"}, {"tv_4", "PersonalFragment_"}, {"tv_0", "HomeFragmentNew_"}};
        for (String[] tab : tabs) {
            s.tap(tab[0]).run(1500);
            Fragment f = shownTab(s);
            assertEquals(tab[1], f.getClass().getSimpleName());
            assertTrue(tab[1] + " shows content", texts(f.getView()) > 0);
        }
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
