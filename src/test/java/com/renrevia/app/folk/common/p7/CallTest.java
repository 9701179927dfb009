package com.renrevia.app.folk.common.p7;

import com.renrevia.app.folk.common.Screens;
import com.tencent.imsdk.InProcessIMServer;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J51: a call invitation that arrives opens the call screen; the user answers and hangs up. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void anIncomingCallIsAnsweredAndHungUp() throws Exception {
        Backend b = Backend.start();
        // The caller must exist as a user whose thirdParty is folk_2, the IM account the invite is
        // sent from.
        b.save("users", b.json("name", "李华", "cellPhone", "13900139000", "account", "13900139000", "icon", "",
                "regionId", 6, "thirdParty", "folk_2", "createdAt", 1765670400000L));
        Screens s = Screens.mainScreen();
        TIMMessage invite = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        // The invite is a custom element holding JSON: type, callType, roomId and the caller's
        // userId.
        elem.setData("{\"type\":3001,\"callType\":0,\"roomId\":\"4321\",\"userId\":\"folk_2\"}".getBytes());
        invite.addElement(elem);
        // The send must return 0 before the screen is given time to react.
        assertEquals(0, InProcessIMServer.getInstance().sendAsAccount("folk_2", TIMConversationType.C2C, "folk_1", invite));
        s.run(2000);
        assertTrue(s.current().toString(), s.showing("TRTCMainActivity"));

        s.tap("btn_answer_call").run(1500);
        // Each signal is read back as the type of the newest message in the chat with the caller.
        assertEquals(3004, lastSignal()); // CONNECTED goes to the caller
        s.tap("btn_hangup_call").run(1500);
        assertEquals(3006, lastSignal()); // HUNG_UP
        assertFalse(s.showing("TRTCMainActivity"));
    }

    /**
     * Reads the type of the newest message in the C2C conversation with folk_2; it assumes element
     * 0 is a TIMCustomElem holding JSON and fails otherwise.
     */
    private static int lastSignal() throws Exception {
        TIMMessage last = TIMManager.getInstance().getConversation(TIMConversationType.C2C, "folk_2").getLastMsg();
        return new JSONObject(new String(((TIMCustomElem) last.getElement(0)).getData())).getInt("type");
    }
}
