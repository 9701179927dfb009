/*
 * Runs the friend flows against the backend. In the first test, the signed-in user finds a saved
 * user by phone number and sends a friend request. The test then accepts the request by calling
 * the backend directly under that user's session and goes back to the friend list, where it sets a
 * remark and deletes the friend. Each step is checked in the backend's rows. The second test
 * installs a fake phone book through the content resolver and checks that the contact list shows
 * both entries and that both are synced to the backend.
 */
package com.renrevia.app.folk.common.messaging;

import android.app.Dialog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Find a user by phone, ask to be friends; once accepted the friend lists, takes a remark and can be deleted. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    /**
     * Runs once before either test, so both share the host set up by Screens.host.
     */
    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void addAFriendByPhoneThenRemarkAndDelete() throws Exception {
        Backend b = Backend.start();
        // The saved row's id is used later as the request's receiver and as the friendId of the
        // friend row.
        JsonObject li = b.save("users", b.json("name", "李华", "cellPhone", "13900139000", "account", "13900139000",
                "password", "123456", "icon", "", "gender", 1, "regionId", 6, "thirdParty", "folk_2", "createdAt", 1765670400000L));
        Screens s = Screens.mainScreen();

        s.tap("iv_add").run(500);
        // The add menu opens as a dialog; its first entry leads to the screen with the add-friend
        // action.
        ListView add = ShadowDialog.getLatestDialog().findViewById(R.id.lv_add);
        add.performItemClick(null, 0, 0);
        s.run(1000).tap("ll_add_friend").run(1000);
        assertTrue(s.current().toString(), s.showing("FriendApplyActivity"));
        EditText phone = s.view("et_phone");
        phone.setText("13900139000");
        // The search runs from the keyboard's search action on the phone field, not from a button.
        phone.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        s.run(2000);
        ListView found = s.view("lv");
        // Exactly one user must match the phone number.
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        s.run(2000);
        assertTrue(s.showing("ContactDetailActivity"));
        s.tap("tv_submit").run(500);
        Dialog apply = ShadowDialog.getLatestDialog();
        ((EditText) apply.findViewById(R.id.et_content)).setText("我是陈明");
        apply.findViewById(R.id.tv_confirm).performClick();
        // The request text typed into the dialog is what the backend row is then looked up by.
        s.run(2000);
        JsonObject request = b.find("friendApplies", "content", "我是陈明");
        // The request must be addressed to the saved user's id.
        assertEquals(Backend.text(li, "id"), Backend.text(request, "receiveUserId"));

        // 李华 accepts on his phone.
        String his = b.login(li);
        // The call sends status 1 for the request's id, and the response's own status must also be
        // 1.
        assertEquals(1, b.answer("friend/handle", b.json("sessionId", his, "friendApplyId", request.get("id"), "status", 1),
                new HashMap<>()).get("status").getAsInt());

        // Three backs unwind the screens opened for the search before the friends tab is opened.
        s.back().back().back().tap("v_friends").run(2000);
        assertTrue(s.current().toString(), s.showing("FriendListActivity"));
        ListView friends = s.view("lv_content");
        assertEquals(1, friends.getAdapter().getCount());
        friends.performItemClick(null, 0, 0);
        s.run(2000).tap("v_remarks").run(1000);
        assertTrue(s.showing("FriendRemarksEditActivity"));
        s.type("et_remarks", "老李").run(300).tap("tv_right_title").run(1500);
        // The remark is checked in the backend's friend row whose friendId is the saved user's id.
        assertEquals("老李", Backend.text(b.find("friends", "friendId", Backend.text(li, "id")), "remark"));

        s.back();
        assertTrue(s.showing("FriendListActivity"));
        friends = s.view("lv_content");
        // The long-click listener is called directly with no row view, which shows the delete
        // control for row 0.
        friends.getOnItemLongClickListener().onItemLongClick(friends, null, 0, 0);
        s.run(300);
        // The click goes to a freshly built view for row 0, not the one on screen, and the confirm
        // dialog that follows is confirmed.
        friends.getAdapter().getView(0, null, friends).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        s.run(2000);
        // No friend row for the saved user may remain once the delete is confirmed.
        assertNull(b.find("friends", "friendId", Backend.text(li, "id")));
    }

    @Test
    public void thePhoneBookIsSyncedAndShowsWhoUsesTheApp() throws Exception {
        Backend b = Backend.start();
        b.save("users", b.json("name", "张强", "cellPhone", "13500135000", "account", "13500135000", "icon", "",
                "regionId", 6, "thirdParty", "folk_5", "createdAt", 1765670400000L));
        RoboCursor book = new RoboCursor();
        // A fake phone book with name, number, photo id and contact id columns is served for
        // Phone.CONTENT_URI.
        book.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID, Phone.CONTACT_ID));
        // The first contact's number is written with spaces and has the same digits as the saved
        // user's phone number; the second matches no saved user.
        book.setResults(new Object[][]{{"张强", "135 0013 5000", 0L, 1L}, {"王五", "13700137000", 0L, 2L}});
        shadowOf(Screens.app().getContentResolver()).setCursor(Phone.CONTENT_URI, book);
        Screens s = Screens.mainScreen();
        s.tap("iv_add").run(500);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_add)).performItemClick(null, 0, 0);
        s.run(1000).tap("ll_phone_contact").run(3000);
        assertTrue(s.current().toString(), s.showing("ContactListActivity"));
        // Both contacts are listed, and both rows reach the backend's phone book table.
        assertEquals(2, ((RecyclerView) s.view("recyclerView")).getAdapter().getItemCount());
        assertEquals(2, b.rows("phoneBooks").size());
    }
}
