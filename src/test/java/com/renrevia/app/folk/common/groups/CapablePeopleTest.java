/*
 * Seeds friends of the logged-in account as capable people directly in the backend, then checks
 * the running app's capable list, detail page and search screen. The first test opens one person
 * from the list and another from a search. The second seeds 25 people with the same field and
 * checks that pulling up on the search results appends the next page without repeats. tidy()
 * removes that second test's superiors rows by their field, besides the tables GroupSteps tracks.
 */
package com.renrevia.app.folk.common.groups;

import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.Screens;
import com.renrevia.app.folk.common.bean.moment.CapableObject;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Browse capable people from Home, open one's page, search them by field and open the one found. */
@RunWith(RobolectricTestRunner.class)
public class CapablePeopleTest {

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
        GroupSteps.backend().rows("superiors").removeIf(r -> "竹编".equals(Backend.text(r, "field")));
    }

    @Test
    public void browsesOpensAndSearchesCapablePeople() throws Exception {
        GroupSteps.capable(GroupSteps.friend("李四", "13900000021"), "荔枝种植");
        GroupSteps.capable(GroupSteps.friend("王五", "13900000022"), "木工家具");
        Screens s = GroupSteps.main();
        s.tap("iv_capable").run(3000);
        assertTrue(s.current().toString(), s.showing("CapableList4dot1Activity"));
        // row() throws an AssertionError when no bound row holds the text, so this line alone
        // checks that the other person is listed.
        GroupSteps.row(s, "recyclerView", "王五");
        GroupSteps.row(s, "recyclerView", "李四").findViewById(R.id.rl_main).performClick();
        s.run(3000);
        assertTrue(s.current().toString(), s.showing("CapableDetailsActivityCopy"));
        assertTrue(GroupSteps.shows(s, "李四的主页"));
        // The brief starts with the field and a slash: the four-character field plus "/" makes the
        // five characters compared.
        assertEquals("荔枝种植/", s.<android.widget.TextView>view("tv_brief").getText().toString().substring(0, 5));

        s.back().tap("iv_right1").run(1000);
        assertTrue(s.current().toString(), s.showing("CapableSearchActivity"));
        s.search("et_search", "木工").run(2000);
        ListView found = s.view("lv");
        // Only the second person's field contains the search term, so exactly one result is
        // expected.
        assertEquals(1, found.getAdapter().getCount());
        GroupSteps.tapRow(found, 0);
        s.run(3000);
        assertTrue(s.current().toString(), s.showing("CapableDetailsActivityCopy"));
        assertTrue(GroupSteps.shows(s, "王五的主页"));
    }

    @Test
    public void searchPullUpAddsTheNextPage() throws Exception {
        // i runs from 10 to 34, giving 25 people with phones 13900001110 to 13900001134, all in
        // the same field.
        for (int i = 10; i < 35; i++) {
            GroupSteps.capable(GroupSteps.friend("篾匠" + i, "139000011" + i), "竹编");
        }
        Screens s = GroupSteps.main();
        s.tap("iv_capable").run(3000).tap("iv_right1").run(1000);
        s.search("et_search", "竹编").run(2000);
        ListView found = s.view("lv");
        // The first page of results holds 20 of the 25.
        assertEquals(20, found.getAdapter().getCount());
        // The user swipes up at the end of the results: the next page comes after the first.
        s.drag(s.view("ptrFrame"), -8000);
        // Collecting the ids into a set shows that the 5 appended rows are new, not repeats of the
        // first page.
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            ids.add(((CapableObject) found.getAdapter().getItem(i)).getId());
        }
        assertEquals(25, found.getAdapter().getCount());
        assertEquals(25, ids.size());
    }
}
