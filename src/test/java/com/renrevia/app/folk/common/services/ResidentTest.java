/*
 * Seeds one fully filled resident for user 1, opens the report screen directly, then works through
 * list, edit, create and invite. The edit is submitted unchanged and is checked by updatedAt
 * moving past the seeded 1. The create is refused while empty, refused again while birthday and ID
 * number disagree, and accepted once the ID carries today's date. The invite's send button must
 * save a residentInvites row and show the success toast.
 */
package com.renrevia.app.folk.common.services;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.Screens;
import com.renrevia.app.folk.common.ui.activity.ResidentInfoReportActivity_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Resident information. Nothing in the tree starts the report screen (ResidentInfoReportActivity),
 * so the test opens it after login; from there the list, editing a resident, creating one (refused while empty) and the invite.
 */
@RunWith(RobolectricTestRunner.class)
public class ResidentTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void residentIsListedEditedAndNeighboursInvited() throws Exception {
        Backend b = Backend.start();
        JsonObject resident = b.json("userId", 1, "residentType", 0, "createdAt", 1L, "updatedAt", 1L);
        // Each pair is added by the loop below as a string property, so even gender lands as the
        // text 1.
        String[][] fields = {{"name", "王小明"}, {"usedName", "王明"}, {"identityNumber", "440117199001011234"}, {"telePhone", "13900001111"},
                {"gender", "1"}, {"genderStr", "男"}, {"ethnicity", "汉族"}, {"birthday", "1990-01-01"}, {"educationLevel", "高中"},
                {"marriage", "已婚"}, {"politicalStatus", "群众"}, {"religion", "无"}, {"personnelCategory", "户籍人口"},
                {"identityCategory", "农民"}, {"nativePlace", "广东广州"}, {"categoryEmployment", "务农"}, {"career", "种植"},
                {"workingUnit", "无"}, {"residentStatus", "常住"}, {"householdProperty", "农业"}, {"householdCategory", "家庭户"},
                {"relHouseholder", "户主"}, {"consistent", "是"}, {"householdAddress", "石坑村3号"}, {"householdRegistration", "石坑村"},
                {"residentAddress", "石坑村3号"}, {"detailAddress", "3号"}, {"householdNumber", "H001"}, {"addressNumber", "A3"},
                {"bodyShape", "中等"}, {"faceShape", "圆脸"}};
        for (String[] f : fields) {
            resident.addProperty(f[0], f[1]);
        }
        b.save("residents", resident);
        Screens s = Look.start();
        s.open(new Intent(s.current(), ResidentInfoReportActivity_.class)).run(1000);

        s.tap("ll_report").run(2000);
        assertTrue(s.showing("ResidentInfoListActivity"));
        // The list is found as the first ListView under the screen, by type rather than by id.
        ListView list = Look.first(s.current().getWindow().getDecorView(), ListView.class);
        Look.tapRow(s, list, "王小明", "tv_name");
        assertTrue(s.showing("ResidentInfoCreateActivity"));
        s.tap("tv_submit").run(1000);
        s.tap("tv_submit").run(3000);
        // updatedAt was seeded as 1, so a larger value shows that the edit reached the backend.
        assertTrue(ShadowToast.getTextOfLatestToast() + Look.dump(s), Backend.number(resident, "updatedAt") > 1);
        assertEquals("王小明", Backend.text(resident, "name"));

        assertTrue(s.showing("ResidentInfoListActivity"));
        // The row count is taken before the empty create so that the refusal can be shown to save
        // nothing.
        int before = b.rows("residents").size();
        s.tap("tv_confirm").run(2000);
        assertTrue(s.showing("ResidentInfoCreateActivity"));
        s.tap("tv_submit").run(2000);
        assertEquals(s.current().getString(R.string.please_enter_the_name), ShadowToast.getTextOfLatestToast());
        assertEquals(before, b.rows("residents").size());
        // every row of the form filled in as the user does: a text in the editor, else the picker's first choice (birthday today)
        String id = "440117" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + "1234";
        String[] texts = {"李四", "李小四", "440117199001011234", "13900002222"};
        // Rows 0 to 29 are filled in order; a row that opens EditContentActivity gets text, and
        // any other row gets its picker's 确定.
        for (int i = 0; i < 30; i++) {
            s.tapItem("listView", i).run(500);
            if (s.showing("EditContentActivity")) {
                // The first four rows get a name, a used name, an ID and a phone; every other text
                // row gets "1" plus its index, so row 7 gets 17.
                s.type("et_content", i < 4 ? texts[i] : "1" + i).tap("tv_right_title").run(500);
            } else {
                Look.press(s, "确定");
            }
        }
        s.tap("tv_submit").run(2000);
        // Row 2 got an ID with a 1990 birth date while the birthday stayed at today, so the app
        // refuses with the mismatch message.
        assertEquals(s.current().getString(R.string.birthday_and_id_number_does_not_match), ShadowToast.getTextOfLatestToast());
        s.tapItem("listView", 2).run(500);
        // Row 2 is typed again, now with the ID built above, so that ID and birthday agree.
        s.type("et_content", id).tap("tv_right_title").run(500);
        s.tap("tv_submit").run(3000);
        assertTrue(ShadowToast.getTextOfLatestToast() + Look.dump(s), s.showing("ResidentInfoListActivity"));
        assertEquals(id, Backend.text(b.find("residents", "name", "李四"), "identityNumber"));
        assertTrue(Look.shows(s, "李四"));

        // Back is pressed until the report screen shows, since it holds ll_invite.
        while (!s.showing("ResidentInfoReportActivity")) {
            Look.back(s);
        }
        s.tap("ll_invite").run(300);
        // In the invite dialog, tv_cancel carries the send text, checked against its resource, and
        // it is the button that sends.
        android.widget.TextView send = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel);
        assertEquals(s.current().getString(R.string.send), send.getText().toString());
        send.performClick();
        s.run(2000);
        assertNotNull(b.find("residentInvites", "userId", "1"));
        assertEquals(Screens.app().getString(R.string.invite_success), ShadowToast.getTextOfLatestToast());
    }
}
