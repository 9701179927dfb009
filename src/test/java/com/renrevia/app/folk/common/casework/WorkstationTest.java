/*
 * Covers three native flows. The first is the workbench web page's app_pushToVC bridge call
 * opening each work screen. The second turns a chat message into an event and forwards it to a
 * department member. The third creates a work group, which needs a region. Backend rows (users,
 * groups, group members) are seeded before the main screen starts. The event is then made by
 * posting the chat menu's object on EventBus, and the test finally asserts the assign record that
 * the forward step writes.
 */
package com.renrevia.app.folk.common.casework;

import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.Screens;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.common.Bean.DataBeanCreateEventFromMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The workbench page's native work screens; an event made from a chat message goes to a department member. */
@RunWith(RobolectricTestRunner.class)
public class WorkstationTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void bridgeOpensWorkScreens() throws Exception {
        Screens s = NotarizationTest.workbench();
        // Each pair is a bridge type and the activity it must open. info1 and info5 both lead to
        // PartyWSActivity.
        String[][] screens = {{"workbench", "EventDealActivity"}, {"question0", "QuickQuestionWSActivity"},
                {"question1", "PolicyWSActivity"}, {"question4", "EventWSActivity"}, {"capable", "CapableWSActivity"},
                {"info1", "PartyWSActivity"}, {"info5", "PartyWSActivity"}, {"foundation", "GrassrootsActivity"},
                {"survey", "SurveyWSActivity"}};
        for (String[] screen : screens) {
            // Every type is sent with the same data object. The JSON is built by concatenation, so
            // a type must not contain a quote.
            NotarizationTest.bridge(s, "app_pushToVC", "{\"type\":\"" + screen[0] + "\",\"data\":{\"code\":\"440117\",\"regionName\":\"从化区\"}}");
            assertTrue(screen[0] + ": " + s.current(), s.showing(screen[1]));
            // Backs out until the web page shows again, so each table entry starts from the
            // workbench page. This relies on the back stack leading back to it.
            while (!s.showing("WebviewCommonActivity")) {
                s.back();
            }
        }
    }

    /** The user is in a department with one member; from the main screen a chat message is turned into an event. */
    static Screens eventFromChat(Backend b, JsonObject member, String text) throws Exception {
        // Saves a department and links the given member to it by the saved ids, so the member
        // screen later offers exactly that member.
        JsonObject dept = b.save("groups", b.json("name", "综治办", "code", "440000", "userId", 1, "regionId", 1));
        b.save("groupMembers", b.json("groupId", dept.get("id"), "userId", member.get("id")));
        Screens s = Screens.mainScreen().run(1000);
        // The chat's message menu (TUIKit) turns a text message into an event as this post.
        DataBeanCreateEventFromMessage turn = new DataBeanCreateEventFromMessage();
        turn.msgInfo = new MessageInfo();
        turn.msgInfo.setMsgType(MessageInfo.MSG_TYPE_TEXT);
        turn.msgInfo.setExtra(text);
        EventBus.getDefault().post(turn);
        // The extra run lets the posted event open the event form before the handle is returned.
        return s.run(1000);
    }

    @Test
    public void eventFromChatToDepartmentMember() throws Exception {
        Backend b = Backend.start();
        JsonObject li = b.save("users", b.json("name", "李华", "cellPhone", "13900139001", "regionId", 6));
        Screens s = eventFromChat(b, li, "石坑村桥边有积水");
        assertTrue(String.valueOf(s.current()), s.showing("EventCreateActivity"));
        s.tap("tv_confirm").run(1500);
        assertTrue(String.valueOf(s.current()), s.showing("RegionsActivity"));
        // Confirming before anyone is picked must be refused with a toast and leave the region
        // screen open.
        s.tap("tv_confirm").run(300);
        assertEquals("请先选择转交对象", ShadowToast.getTextOfLatestToast());
        s.tapShown("rl_1").run(1500);
        assertTrue(String.valueOf(s.current()), s.showing("BumenChooseActivity"));
        s.tapShown("rl_m").run(1500);
        assertTrue(String.valueOf(s.current()), s.showing("DepartmentMemberChooseActivity"));
        // Picks the member, then confirms. The forward dialog opens only once a target is chosen.
        s.tapShown("rl_m").run(300).tap("tv_confirm").run(1500);
        assertTrue(String.valueOf(s.current()), s.showing("ZhuanjiaoDialogStyleActivity"));
        s.type("et_content", "请尽快处理").tap("tv_confirm").run(2000);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        JsonObject event = b.find("events", "content", "石坑村桥边有积水");
        // The assign record is found by the event's id. Its first target must be the member's id
        // as a string, and its content must be the note typed in the dialog.
        JsonObject assigned = b.find("assignRecords", "entityId", Backend.text(event, "id"));
        JsonArray to = assigned.getAsJsonArray("targets");
        assertEquals(Backend.text(li, "id"), to.get(0).getAsString());
        assertEquals("请尽快处理", Backend.text(assigned, "content"));
    }

    @Test
    public void memberPickedAfterBreadcrumbStaysPicked() throws Exception {
        Backend b = Backend.start();
        JsonObject li = b.save("users", b.json("name", "李华", "cellPhone", "13900139001", "regionId", 6));
        Screens s = eventFromChat(b, li, "村口路灯坏了");
        s.tap("tv_confirm").run(1500).tapShown("rl_1").run(1500).tapShown("rl_m").run(1500);
        // The breadcrumb opens the org tree again over the first member screen, which stays open.
        s.tap("tv_0").run(1500).tapShown("rl_1").run(1500).tapShown("rl_m").run(1500);
        assertTrue(String.valueOf(s.current()), s.showing("DepartmentMemberChooseActivity"));
        s.tapShown("rl_m").run(300).tap("tv_confirm").run(1500);
        assertTrue(String.valueOf(s.current()), s.showing("ZhuanjiaoDialogStyleActivity"));
    }

    @Test
    public void createWorkGroupWithRegion() throws Exception {
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofHours(2));
        Screens s = Screens.mainScreen().run(1000);
        s.tap("iv_add").run(500);
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.lv_add);
        // Clicks the third entry (position 2) of the add menu's list in the dialog that iv_add
        // shows.
        items.performItemClick(items.getAdapter().getView(2, null, items), 2, 2);
        s.run(1500);
        assertTrue(String.valueOf(s.current()), s.showing("WorkGroupCreateActivity"));
        s.type("et_name", "防汛工作组").tap("tv_confirm").run(2000);
        // A name alone is refused: the group cannot be created without a region.
        assertEquals("请选择区域", ShadowToast.getTextOfLatestToast());
        s.tap("resigon_layout").run(1500);
        assertTrue(String.valueOf(s.current()), s.showing("RegionChooseActivity"));
        // Ticks the first shown region and confirms. That pick is what gives the saved group the
        // code checked at the end.
        s.tapShown("cb_1").run(300).tap("tv_confirm").run(1000);
        assertEquals("广东省", ((TextView) s.view("tv_resigon")).getText().toString());
        s.tap("tv_confirm").run(2000);
        assertEquals("440000", Backend.text(Backend.start().find("groups", "name", "防汛工作组"), "code"));
    }
}
