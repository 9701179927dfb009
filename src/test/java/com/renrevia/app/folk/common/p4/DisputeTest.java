package com.renrevia.app.folk.common.p4;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J26: dispute cases from the Home grid's 冲突化解 entry. */
@RunWith(RobolectricTestRunner.class)
public class DisputeTest {

    static final String OTHER = "13900139001";

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
        Backend b = Backend.start();
        if (b.find("users", "cellPhone", OTHER) == null) {
            b.save("users", b.json("name", "李华", "cellPhone", OTHER, "account", OTHER, "password", "1", "regionId", 6));
        }
    }

    /** Home grid 冲突化解 → the list; switches to "my cases" (the user is a mediator, so "received" shows first). */
    static Screens myCases() {
        Screens s = Screens.mainScreen();
        s.tapItem("gv_tab", 0).run(2000);
        assertTrue(String.valueOf(s.current()), s.showing("ConflictsList4dot1Activity"));
        s.tap("iv_right1").run(500);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView options = d.findViewById(R.id.lv_options);
        options.performItemClick(options.getChildAt(1), 1, 1);
        return s.run(1000);
    }

    @Test
    public void createAndOpenCase() throws Exception {
        Screens s = myCases();
        s.tap("tv_submit").run(1000);
        assertTrue(String.valueOf(s.current()), s.showing("ConflictCreateActivity4dot1"));
        s.tap("ll_target").run(500).search("et_search", "李华").run(1500).tapItem("listView", 0).run(1000);
        assertEquals("李华", ((TextView) s.view("et_target")).getText().toString());
        s.type("et_content", "邻居装修噪音扰民，希望调解").run(300).tap("tv_confirm").run(2000);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());

        JsonObject c = Backend.start().find("conflicts", "content", "邻居装修噪音扰民，希望调解");
        assertNotNull(c);
        assertEquals("李华", Backend.text(c, "targetName"));
        assertTrue(s.showing("ConflictsList4dot1Activity"));
        ListView list = s.view("listView");
        assertEquals(1, list.getCount());
        list.getChildAt(0).performClick();
        s.run(2000);
        assertTrue(String.valueOf(s.current()), s.showing("ConflictDetailsActivity4dot0"));
        assertEquals("发起人：陈明,当事人：陈明,调解对象：李华.", ((TextView) s.view("tv_desc")).getText().toString());
        assertEquals("匹配中", ((TextView) s.view("tv_status")).getText().toString());
        assertEquals("陈明 发起调解", ((TextView) s.view("tv_statues")).getText().toString());
    }
}
