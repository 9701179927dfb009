/*
 * Drives the messaging screens under Robolectric and checks them through their views and the IM
 * SDK's local conversations. The first test sends a text message as account folk_2 to folk_1
 * through the in-process IM server, opens it from the conversation list, replies, and checks that
 * the list follows. The second test posts in the first group, then reopens it from the list. The
 * third saves a user and a reply to a moment in the backend, then opens the system messages. find
 * and texts walk view trees depth-first for the assertions, and FeedbackTest reuses find.
 */
package com.renrevia.app.folk.common.messaging;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.Screens;
import com.tencent.imsdk.InProcessIMServer;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.uikit.business.session.view.SessionPanel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The conversation list, a one-to-one and a group chat and the system messages. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Runs once, before any test of the class, so whatever Screens.host sets up is shared by all
     * three tests; each test then opens its own main screen.
     */
    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void chatWithAFriendAndTheListFollows() {
        Screens s = Screens.mainScreen();
        TIMMessage hello = new TIMMessage();
        TIMTextElem text = new TIMTextElem();
        text.setText("你好，我是李华");
        hello.addElement(text);
        // A nonzero result from sendAsAccount fails the test here, before any screen is checked,
        // so a delivery failure is not mistaken for a display fault.
        assertEquals(0, InProcessIMServer.getInstance().sendAsAccount("folk_2", TIMConversationType.C2C, "folk_1", hello));

        // The run after each tap lets the app act on it before the next assertion; the failure
        // message is the current activity, which shows where the flow stopped.
        s.tap("v_msg").run(2000);
        assertTrue(s.current().toString(), s.showing("ConversationActivityEx"));
        SessionPanel panel = s.view("session_panel");
        ListView list = panel.getmSessionList();
        // Session rows start after any header views, so row is both the child index and the list
        // position of the first session; with no headers both are 0.
        int row = list.getHeaderViewsCount();
        // getItem reads the session adapter directly, which has no headers, so index 0 is the same
        // session that the click at list position row opens.
        assertEquals("你好，我是李华", panel.getSessionAdapter().getItem(0).getLastMessage());

        list.performItemClick(list.getChildAt(row), row, 0);
        s.run(1500);
        assertTrue(s.current().toString(), s.showing("ChatActivity"));
        View root = s.current().getWindow().getDecorView();
        assertTrue(texts(root).contains("你好，我是李华"));
        // With a null text, find returns the first EditText in depth-first order, which the test
        // treats as the message input.
        EditText input = (EditText) find(root, EditText.class, null);
        input.setText("收到，谢谢");
        // The send button is matched by its exact label; the text check casts to TextView, which
        // Button extends.
        find(root, Button.class, "发送").performClick();
        s.run(1000);
        assertTrue(texts(root).contains("收到，谢谢"));

        // After back, the panel is looked up again through the screen now showing rather than
        // reusing the earlier reference, and its first session must carry the reply as its last
        // message.
        s.back().run(1500);
        assertTrue(s.showing("ConversationActivityEx"));
        panel = s.view("session_panel");
        assertEquals("收到，谢谢", panel.getSessionAdapter().getItem(0).getLastMessage());
    }

    @Test
    public void aGroupChatSendsToTheGroup() {
        Screens s = Screens.mainScreen();
        // Opens the friends screen, switches to its groups tab, and then the tap below opens the
        // first group in the list.
        s.tap("v_friends").run(2000).tap("tab_groups").run(2000);
        s.tapItem("lv_content", 0).run(1500);
        assertTrue(s.current().toString(), s.showing("ChatActivity"));
        View root = s.current().getWindow().getDecorView();
        assertTrue(texts(root).contains("石坑村村民群"));
        ((EditText) find(root, EditText.class, null)).setText("大家好");
        find(root, Button.class, "发送").performClick();
        s.run(1000);
        assertTrue(texts(root).contains("大家好"));
        // The group's conversation in the IM manager must hold the sent text as its last message,
        // so the check covers delivery to the group and not only what the chat screen draws.
        TIMMessage last = TIMManager.getInstance().getConversation(TIMConversationType.Group, "@TGS#folk11").getLastMsg();
        assertEquals("大家好", ((TIMTextElem) last.getElement(0)).getText());

        // Two backs leave the chat and the group list before the messages tab is opened.
        s.back().back().tap("v_msg").run(2000);
        SessionPanel panel = s.view("session_panel");
        assertTrue(panel.getSessionAdapter().getItem(0).isGroup());
        assertEquals("大家好", panel.getSessionAdapter().getItem(0).getLastMessage());
        ListView list = panel.getmSessionList();
        // Uses the same header offset as the first test, so the click lands on the first session,
        // which is now the group.
        list.performItemClick(list.getChildAt(list.getHeaderViewsCount()), list.getHeaderViewsCount(), 0);
        s.run(2000);
        assertTrue(s.current().toString(), s.showing("ChatActivity"));
        assertTrue(texts(s.current().getWindow().getDecorView()).contains("大家好"));
    }

    @Test
    public void aReplyToMyMomentShowsAmongTheSystemMessages() throws Exception {
        Backend b = Backend.start();
        JsonObject fang = b.save("users", b.json("name", "王芳", "cellPhone", "13600136000", "account", "13600136000",
                "icon", "", "regionId", 6, "thirdParty", "folk_3", "createdAt", 1765670400000L));
        // postUserId is the id the backend gave the saved user, which links the reply to that
        // user's name in the system message row.
        b.save("momentReplies", b.json("momentId", 41, "postUserId", fang.get("id"), "receiveUserId", 1,
                "content", "广场真漂亮", "createdAt", System.currentTimeMillis()));
        Screens s = Screens.mainScreen();
        s.tap("v_msg").run(2000);
        ListView options = s.view("option_list");
        // The first row of the options list opens the system messages; no row view is passed
        // because only the position is needed.
        options.performItemClick(null, 0, 0);
        s.run(2000);
        assertTrue(s.current().toString(), s.showing("SystemMessageListActivity"));
        RecyclerView list = s.view("recyclerView");
        // Exactly one item is expected: the single reply saved above.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(list).toString(), texts(list).containsAll(java.util.Arrays.asList("王芳", "广场真漂亮")));
    }

    /**
     * Pre-order depth-first search that returns v itself when it matches, otherwise the first
     * match among its children from left to right, or null when none matches. A non-null text
     * needs a type that is a TextView or a subclass, because of the cast. For example, find(root,
     * Button.class, "发送") skips an EditText and returns the first button with exactly that label.
     */
    static View find(View v, Class<?> type, String text) {
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type, text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Collects the text of every TextView in pre-order, including buttons and edit fields, since
     * they extend TextView; duplicates are kept and a view holding no text gives an empty list.
     */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
