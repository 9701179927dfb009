package com.renrevia.app.folk.common.account;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.bean.RegionDetailBean;
import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Me ▸ my address: pick the region level by level, type the street address, and it is saved. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void pickRegionAndAddress() throws Exception {
        JsonObject me = Backend.start().find("users", "cellPhone", Screens.PHONE);
        // A deep copy of the user row, so the finally block can restore regionId and address for
        // any later test that uses the same backend.
        JsonObject before = me.deepCopy();
        try {
            Screens s = Screens.mainScreen().tap("tv_4").run(1000).tap("ll_address").run(1500);
            assertTrue(s.showing("MyAddressActivity"));
            String[] path = {"广东省", "广州市", "从化区", "温泉镇", "龙岗村"};
            for (String name : path) {
                ListView list = s.view("lv_region");
                int at = 0;
                // Each level looks the list up again and searches it by name, so the test does not
                // depend on row order.
                while (!((RegionDetailBean.ListBean) list.getAdapter().getItem(at)).getName().equals(name)) {
                    at++;
                }
                list.performItemClick(list.getChildAt(at), at, 0);
                s.run(1000);
            }
            s.type("et_address", "").tap("tv_confirm").run(500);
            assertEquals(s.current().getString(com.renrevia.app.folk.common.R.string.please_enter_the_details_address),
                    org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            s.type("et_address", "3号").tap("tv_confirm").run(2000);
            // The stored row must now hold region id 8 and exactly the typed address, and the app
            // must be back on the main screen.
            assertEquals(8, Backend.number(me, "regionId"));
            assertEquals("3号", Backend.text(me, "address"));
            assertTrue(s.showing("MyMainActivity"));
        } finally {
            me.add("regionId", before.get("regionId"));
            me.add("address", before.get("address"));
        }
    }
}
