/*
 * Drives the capable-person application through the running app and checks the backend. Home's add
 * menu opens the apply form, the category screen's result is handed back by hand, and two ID card
 * numbers are submitted in turn. The first must be refused with a toast and leave the form open.
 * The second must close the form and save a superiors row, which tidy() then removes.
 */
package com.renrevia.app.folk.common.groups;

import android.app.Activity;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.Screens;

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

/** Apply as a capable person from Home "+" in a category; an ID card number the validator rejects is refused. */
@RunWith(RobolectricTestRunner.class)
public class CapableApplyTest {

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
        // superiors is not among the tables GroupSteps.mark() and tidy() track, so the seeded
        // user's (id 1) application row is removed here. The next line puts his capable flag back
        // to 0.
        GroupSteps.backend().rows("superiors").removeIf(r -> Backend.number(r, "userId") == 1);
        GroupSteps.backend().row("users", 1).addProperty("capable", 0);
    }

    @Test
    public void appliesInACategoryAfterAWrongIdIsRefused() throws Exception {
        Screens s = GroupSteps.main();
        s.tap("iv_add").run(300);
        // Row 4 of the add menu dialog is the entry that opens the apply screen, as the next
        // assertion checks.
        GroupSteps.pick("lv_add", 4);
        s.run(1500);
        assertTrue(s.current().toString(), s.showing("CapableApplyActivity"));
        Activity apply = s.current();
        s.type("et_expertise", "荔枝嫁接").type("et_content", "种荔枝二十年，会嫁接和病虫害防治").tap("tv_category").run(2000);
        assertTrue(s.current().toString(), s.showing("CapableCategoriesActivity"));
        Activity categories = s.current();
        ListView list = s.view("lv");
        // Selects the first category and confirms with the title bar's right button; giveBack then
        // passes the finished screen's result to the apply screen.
        list.performItemClick(null, 0, 0);
        s.tap("tv_right_title").run(300);
        GroupSteps.giveBack(apply, categories);
        s.run(300);
        assertEquals("种养能手", s.<android.widget.TextView>view("tv_category").getText().toString());

        // The two numbers differ only in their last character. The validator must reject this one:
        // the toast shows and the form stays open.
        s.type("et_id_number", "110105194912310021").tap("tv_submit").run(1000);
        assertEquals(apply.getString(R.string.please_enter_the_correct_id_number), ShadowToast.getTextOfLatestToast());
        assertTrue(s.showing("CapableApplyActivity"));

        s.type("et_id_number", "11010519491231002X").tap("tv_submit").run(4000);
        assertTrue(apply.isFinishing());
        // The accepted number is the lookup key. The field column must hold what was typed into
        // the expertise box.
        JsonObject superior = GroupSteps.backend().find("superiors", "identityNumber", "11010519491231002X");
        assertNotNull(superior);
        assertEquals("荔枝嫁接", Backend.text(superior, "field"));
    }
}
