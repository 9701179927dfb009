/*
 * Runs the share flow under Robolectric against a seeded backend. A second user is saved with
 * friend rows in both directions, and the same link item opens the send-share screen twice: once
 * through the friend picker and once through the group picker. For each pick, send chooses the
 * first row, types the note into the newest dialog, confirms it and expects MyMainActivity again.
 * assertSent then reads the conversation's two latest messages from the IM SDK and checks the note
 * text and the link card's description.
 */
package com.renrevia.app.folk.common.messaging;

import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.Screens;
import com.renrevia.app.folk.common.bean.ShareBean;
import com.renrevia.app.folk.common.ui.activity.SendShareActivity_;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * SendShareActivity's friend and group pickers send the shared link and the note as IM messages.
 * Nothing in the tree starts SendShareActivity (the share panels decode its icon but add no entry for
 * it), so the test opens it after login with the shared item, as the panel would.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @BeforeClass
    public static void host() throws Exception {
        // Runs once for the class, before any test opens a screen.
        Screens.host();
    }

    @Test
    public void aLinkIsSharedToAFriendAndToAGroup() throws Exception {
        Backend b = Backend.start();
        JsonObject li = b.save("users", b.json("name", "李华", "cellPhone", "13900139000", "account", "13900139000", "icon", "",
                "regionId", 6, "thirdParty", "folk_2", "createdAt", 1765670400000L));
        // The friendship is saved in both directions, from user 1 to 李华 and back.
        b.save("friends", b.json("userId", 1, "friendId", li.get("id"), "remark", ""));
        b.save("friends", b.json("userId", li.get("id"), "friendId", 1, "remark", ""));
        ShareBean item = new ShareBean();
        item.setTitle("石坑村春耕");
        item.setUrl("http://news.example/1");
        // The item gets an empty image list, not a null one.
        item.setImages(Collections.<String>emptyList());
        Screens s = Screens.mainScreen();

        s.open(SendShareActivity_.intent(Screens.app()).shareBean(item).get()).run(1000).tap("ll_friend").run(2000);
        assertTrue(s.current().toString(), s.showing("FriendListShareActivity"));
        send(s, "看看这个");
        // The C2C peer is the thirdParty value saved for 李华, so the conversation is looked up by
        // that value.
        assertSent(TIMConversationType.C2C, "folk_2", "看看这个");

        s.open(SendShareActivity_.intent(Screens.app()).shareBean(item).get()).run(1000).tap("ll_chose_group").run(2000);
        assertTrue(s.current().toString(), s.showing("GroupListShareActivity"));
        send(s, "大家看看");
        assertSent(TIMConversationType.Group, "@TGS#folk11", "大家看看");
    }

    private static void send(Screens s, String note) {
        s.tapItem("lv_content", 0).run(500);
        // This is the dialog that tapping row 0 opened.
        Dialog share = ShadowDialog.getLatestDialog();
        ((EditText) share.findViewById(R.id.et_message)).setText(note);
        share.findViewById(R.id.tv_confirm).performClick();
        s.run(2000);
        assertTrue(s.current().toString(), s.showing("MyMainActivity"));
    }

    /** The conversation's last two messages: the link card, then the note. */
    private static void assertSent(TIMConversationType type, String peer, String note) {
        List<TIMMessage> sent = new ArrayList<>();
        // Asks for the two latest messages, with no message to start from.
        TIMManager.getInstance().getConversation(type, peer).getMessage(2, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                sent.addAll(messages);
            }
        });
        // Runs pending main-looper work so that a callback posted there fills sent before the
        // asserts. If onError fires instead, sent stays empty and get(0) throws.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // Index 0 must hold the text note and index 1 the custom link element, whose description
        // is the title after "[链接]".
        assertEquals(note, ((TIMTextElem) sent.get(0).getElement(0)).getText());
        assertEquals("[链接]石坑村春耕", ((TIMCustomElem) sent.get(1).getElement(0)).getDesc());
    }
}
