package com.renrevia.app.folk.common.messaging;

import com.renrevia.app.folk.common.Screens;
import com.tencent.imsdk.InProcessIMServer;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A call invitation that arrives opens the call screen; the user answers and hangs up. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    /** Each test is a new start of the app: screens of an earlier start in this JVM no longer hear the event bus. */
    @Before
    public void freshStart() throws Exception {
        // EventBus keeps its subscribers as the keys of the private map typesBySubscriber. The
        // keys are copied to a list first, because unregister removes entries from that same map.
        java.lang.reflect.Field f = EventBus.class.getDeclaredField("typesBySubscriber");
        f.setAccessible(true);
        for (Object screen : new java.util.ArrayList<>(((java.util.Map<?, ?>) f.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(screen);
        }
    }

    @Test
    public void anIncomingCallIsAnsweredAndHungUp() throws Exception {
        Screens s = ringing("4321");

        s.tap("btn_answer_call").run(1500);
        assertEquals(3004, lastSignal()); // CONNECTED goes to the caller
        s.tap("btn_hangup_call").run(1500);
        assertEquals(3006, lastSignal()); // HUNG_UP
        assertFalse(s.showing("TRTCMainActivity"));
    }

    @Test
    public void backBeforeAnsweringClosesTheCallScreen() throws Exception {
        Screens s = ringing("4322");

        // The callee never answered, so no room was entered: back closes the screen by itself.
        s.current().onBackPressed();
        s.run(1500);
        assertEquals(3006, lastSignal()); // HUNG_UP
        assertFalse("the call screen closes", s.showing("TRTCMainActivity"));
    }

    /** Li Hua (folk_2) calls the signed-in user: the call screen rings. */
    private static Screens ringing(String roomId) throws Exception {
        Backend b = Backend.start();
        b.save("users", b.json("name", "李华", "cellPhone", "13900139000", "account", "13900139000", "icon", "",
                "regionId", 6, "thirdParty", "folk_2", "createdAt", 1765670400000L));
        Screens s = Screens.mainScreen();
        TIMMessage invite = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        // The invitation is a custom element carrying JSON. Each test passes its own room id.
        elem.setData(("{\"type\":3001,\"callType\":0,\"roomId\":\"" + roomId + "\",\"userId\":\"folk_2\"}").getBytes());
        invite.addElement(elem);
        // It is sent as folk_2 to folk_1, so it arrives as an incoming call. The send must return
        // 0 before the test waits for the call screen.
        assertEquals(0, InProcessIMServer.getInstance().sendAsAccount("folk_2", TIMConversationType.C2C, "folk_1", invite));
        s.run(2000);
        assertTrue(s.current().toString(), s.showing("TRTCMainActivity"));
        return s;
    }

    private static int lastSignal() throws Exception {
        // The app's replies to the caller land in the C2C conversation with folk_2. Only the first
        // element of the last message is read. If that message is not a custom element, the cast
        // fails.
        TIMMessage last = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "folk_2").getLastMsg();
        return new JSONObject(new String(((TIMCustomElem) last.getElement(0)).getData())).getInt("type");
    }
}
