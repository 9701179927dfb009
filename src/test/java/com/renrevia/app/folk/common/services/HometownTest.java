/*
 * Seeds hometown content and walks the Hometown tab's entries in turn, checking that each opened
 * screen shows the seeded text. The seeded content is two infos, an organisation with a cadre, and
 * a legal adviser. Look finds texts and adapter rows, and Look.back returns to the tab between
 * entries. module maps a module name to the id of the hometown infoModules row that an info must
 * point at.
 */
package com.renrevia.app.folk.common.services;

import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

import static org.junit.Assert.assertTrue;

/** The Hometown tab's entries open village regulations, self-governance, moral models, legal counsel, organisation. */
@RunWith(RobolectricTestRunner.class)
public class HometownTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    /**
     * Looks the id up among the rows the backend already holds for feature hometown; a name with
     * no such row fails the test with that name as the message.
     */
    static long module(Backend b, String name) {
        for (JsonObject m : b.where("infoModules", "feature", "hometown")) {
            if (Backend.text(m, "name").equals(name)) {
                return Backend.number(m, "id");
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void entriesListWhatTheBackendHolds() throws Exception {
        Backend b = Backend.start();
        Screens s = Look.start();
        b.save("infos", b.json("moduleId", module(b, "村规民约"), "title", "禁止焚烧秸秆", "content", "全村", "regionId", 6, "createdAt", 1L));
        b.save("infos", b.json("moduleId", module(b, "道德模范"), "title", "孝老爱亲王大娘", "content", "事迹", "regionId", 6, "createdAt", 1L));
        JsonObject org = b.save("organizations", b.json("regionId", 6, "name", "石坑村妇联", "brief", "妇女工作"));
        // The cadre's type must be the id of the existing foundation type row with that name,
        // which is found here rather than saved.
        long committee = Backend.number(b.find("foundationTypes", "name", "村委会"), "id");
        b.save("cadres", b.json("regionId", 6, "type", committee, "orgId", org.get("id"), "name", "李主任", "job", "村主任", "opened", 1));
        b.save("legalAdvisers", b.json("userId", 1, "brief", "执业律师"));

        ((ViewGroup) s.view("tab_layout")).getChildAt(2).performClick();
        // Index 2 of tab_layout is clicked, and the 3000 ms run lets that tab load its entries.
        s.run(3000);

        s.tap("rl_cgmy").run(2000);
        assertTrue(s.showing("VillageRegulationsActivity"));
        assertTrue(Look.shows(s, "禁止焚烧秸秆"));
        Look.back(s);

        // The remaining entries are rows of gridView, found by the text their adapter binds and
        // tapped on their ll_main view.
        Look.tapRow(s, "gridView", "村务自治", "ll_main");
        assertTrue(s.showing("VillageSelfGovernanceActivity"));
        assertTrue(Look.dump(s), Look.shows(s, "石坑村妇联"));
        Look.tapText(s, "石坑村妇联");
        assertTrue(s.showing("SelfGovernDetailsActivity"));
        assertTrue(Look.dump(s), Look.shows(s, "李主任"));
        Look.back(s);
        // Two backs are needed: one leaves the details screen, the other the self-governance list.
        Look.back(s);

        Look.tapRow(s, "gridView", "道德模范", "ll_main");
        assertTrue(s.showing("MoralModelActivity"));
        assertTrue(Look.dump(s), Look.shows(s, "孝老爱亲王大娘"));
        Look.back(s);

        Look.tapRow(s, "gridView", "法律顾问", "ll_main");
        assertTrue(s.showing("LawAdviceActivity"));
        // No row saved in this test carries this name; the adviser row refers only to user 1.
        assertTrue(Look.dump(s), Look.shows(s, "陈明"));
        Look.back(s);

        Look.tapRow(s, "gridView", "组织机构", "ll_main");
        assertTrue(s.showing("GrassrootsActivity"));
        assertTrue(Look.dump(s), Look.shows(s, "李主任"));
    }
}
