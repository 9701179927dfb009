/*
 * Checks finding and joining groups as a newly added user who is a friend of the seeded account.
 * One owner gets two groups: one asks the owner first (validate 1) and one is open (validate 0).
 * Joining the open group from the list must add a member row at once. Applying to the other from
 * the search screen must store a request holding the typed message. A search with no match must
 * empty the list and show the empty view.
 */
package com.renrevia.app.folk.common.groups;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.Screens;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Find groups from Home, search by name, apply to join; a search with no match shows the empty state. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1000dp") // a tall phone: the home feed sits below the top bars
public class GroupFindTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Before
    public void mark() throws Exception {
        GroupSteps.mark();
    }

    @After
    public void tidy() throws Exception {
        GroupSteps.tidy();
    }

    @Test
    public void recommendsFindsSearchesAndAppliesToJoin() throws Exception {
        JsonObject owner = GroupSteps.friend("王五", "13900000016");
        JsonObject dance = GroupSteps.group("石坑村广场舞队", owner, 1);
        JsonObject chess = GroupSteps.group("石坑村象棋社", owner, 0);
        JsonObject newcomer = GroupSteps.friend("赵六", "13900000017");
        // Logging in with the newcomer's phone makes him the acting user, so the join and apply
        // rows must carry his id.
        Screens s = GroupSteps.login("13900000017");
        assertTrue(s.current().toString(), s.showing("MyMainActivity"));
        s.tap("iv_group").run(3000);
        assertTrue(s.current().toString(), s.showing("GroupList4dot1Activity"));
        ListView found = s.view("listview");
        assertEquals("the seeded group and both new ones", 3, found.getAdapter().getCount());
        int chessRow = 0;
        // Finds the open group's row by name rather than assuming its position.
        while (!((GroupListBean.ListBean) found.getAdapter().getItem(chessRow)).getName().equals("石坑村象棋社")) {
            chessRow++;
        }
        // A fresh row view from getView is enough. Clicking its status area joins, and because
        // this group needs no approval, the membership is checked straight after.
        found.getAdapter().getView(chessRow, null, found).findViewById(com.renrevia.app.folk.common.R.id.ll_status).performClick();
        s.run(2000);
        Backend b = GroupSteps.backend();
        assertNotNull("joined the open group", member(b, chess, newcomer));

        s.tap("iv_right1").run(1000);
        assertTrue(s.showing("GroupSearchListActivity"));
        search(s, "广场舞");
        ListView list = s.view("listView");
        assertEquals(1, list.getAdapter().getCount());
        // The one result is the group that asks its owner first, so its status area opens an
        // application dialog instead of joining.
        list.getAdapter().getView(0, null, list).findViewById(com.renrevia.app.folk.common.R.id.ll_status).performClick();
        s.run(300);
        android.app.Dialog apply = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) apply.findViewById(com.renrevia.app.folk.common.R.id.et_content)).setText("我是石坑村的陈明");
        apply.findViewById(com.renrevia.app.folk.common.R.id.tv_confirm).performClick();
        s.run(2000);
        assertEquals("成功发送申请", ShadowToast.getTextOfLatestToast());
        // The request is looked up by the group's id. It must carry the newcomer's id, the typed
        // message and status 0.
        JsonObject request = b.find("groupApplies", "groupId", dance.get("id").getAsString());
        assertEquals(newcomer.get("id").getAsLong(), Backend.number(request, "userId"));
        assertEquals("我是石坑村的陈明", Backend.text(request, "content"));
        assertEquals(0, Backend.number(request, "status"));

        // Reuses the same list view: after a search with no match, its adapter must be empty and
        // the empty view visible.
        search(s, "没有这个群");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, s.view("emptyView").getVisibility());
    }

    /**
     * Sets the text and fires the search action on the box directly, as the keyboard's search key
     * would, then runs the app for 2000 before results are read.
     */
    private static void search(Screens s, String keyword) {
        EditText box = s.view("et_search");
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        s.run(2000);
    }

    /**
     * Returns the user's membership row in the group, or null if there is none. userId is read as
     * text, so both ids are compared as strings.
     */
    private static JsonObject member(Backend b, JsonObject group, JsonObject user) {
        for (JsonObject m : b.where("groupMembers", "groupId", group.get("id").getAsString())) {
            if (user.get("id").getAsString().equals(Backend.text(m, "userId"))) {
                return m;
            }
        }
        return null;
    }
}
