/*
 * Walks through creating a group from Home's add menu in the running app and checks what reaches
 * the backend. Name, brief and category are filled in. A generated picture is handed to the form
 * as if the photo picker had returned it, and the member selector's result is passed back by hand.
 * The saved group must carry the chosen category, an icon path and the friend as a member, and the
 * app must end on the chat screen.
 */
package com.renrevia.app.folk.common.groups;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.Screens;
import com.renrevia.app.folk.common.bean.ImageModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Create a group from Home "+": name, type, picture, members; it then has its members and its chat opens. */
@RunWith(RobolectricTestRunner.class)
public class GroupCreateTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @org.junit.Before
    public void mark() throws Exception {
        GroupSteps.mark();
    }

    @org.junit.After
    public void tidy() throws Exception {
        GroupSteps.tidy();
    }

    @Test
    public void createsGroupWithPictureAndMembersThenOpensItsChat() throws Exception {
        JsonObject friend = GroupSteps.friend("李四", "13900000015");
        Screens s = GroupSteps.main();
        s.tap("iv_add").run(300);
        GroupSteps.pick("lv_add", 1);
        s.run(1000);
        assertTrue(s.current().toString(), s.showing("GroupCreateGroupActivity"));
        Activity create = s.current();
        s.type("et_name", "荔枝种植群").type("et_brief", "交流荔枝种植经验").tap("category_layout").run(500);
        // Row 1 of the category dialog must save as groupCategoryId 22, as checked further down.
        GroupSteps.pick("lv_options", 1);
        s.tap("iv_avatar").run(300);
        // The same options list, shown now for the avatar: row 1 must open the photo picker.
        GroupSteps.pick("lv_options", 1);
        s.run(500);
        assertTrue(s.showing("SelectPhotoActivity"));
        ImageModel photo = new ImageModel();
        photo.setImagePath(GroupSteps.photo("group.png").getPath());
        ArrayList<ImageModel> images = new ArrayList<>();
        images.add(photo);
        // The picker itself is not driven. Instead the create screen receives, under request code
        // 2, an images extra holding the one generated file, and the picker is finished so the
        // create screen is current again.
        org.robolectric.Shadows.shadowOf(create).receiveResult(s.current().getIntent(), 2, new Intent().putExtra("images", images));
        s.current().finish();
        s.tap("tv_confirm").run(4000);
        assertTrue(s.current().toString(), s.showing("GroupMemberSelectorActivity"));
        Activity selector = s.current();
        android.widget.ListView list = s.view("lv_content");
        // Finds the friend's row by name or phone in the item's text. The last match wins, and row
        // 0 is used if nothing matches.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().contains("李四") || String.valueOf(list.getAdapter().getItem(i)).contains("13900000015")) {
                row = i;
            }
        }
        list.performItemClick(null, row < 0 ? 0 : row, 0);
        s.tap("tv_right_title").run(300);
        GroupSteps.giveBack(create, selector);
        s.run(3000);

        Backend b = GroupSteps.backend();
        JsonObject group = b.find("groups", "name", "荔枝种植群");
        assertNotNull(group);
        assertEquals(22, Backend.number(group, "groupCategoryId"));
        // The icon must contain /files/, so an empty icon fails; the assertion message is the icon
        // itself.
        assertTrue(Backend.text(group, "icon"), Backend.text(group, "icon").contains("/files/"));
        boolean joined = false;
        for (JsonObject m : b.where("groupMembers", "groupId", group.get("id").getAsString())) {
            // Member userIds are compared as text with the friend's id, and |= keeps the result
            // true once any member matches.
            joined |= Backend.text(m, "userId").equals(friend.get("id").getAsString());
        }
        assertTrue("friend is a member", joined);
        assertEquals("修改群成员成功", ShadowToast.getTextOfLatestToast());
        assertTrue(s.current().toString(), s.showing("ChatActivity"));
    }
}
