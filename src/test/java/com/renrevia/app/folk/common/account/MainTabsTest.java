/*
 * Checks the main screen's five bottom tabs. Tapping each tab view must put the expected fragment
 * class into the fl_main container, and that fragment's view must show at least one filled,
 * visible TextView. shownTab picks the visible fragment from the activity's support
 * FragmentManager, and texts walks its view tree.
 */
package com.renrevia.app.folk.common.account;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The five tabs of the main screen switch and each shows its fragment with content. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    private static Fragment shownTab(Screens s) {
        for (Fragment f : ((FragmentActivity) s.current()).getSupportFragmentManager().getFragments()) {
            // Several fragments may sit in fl_main, so only the visible one counts; null is
            // returned if none is, and the caller's getClass then throws.
            if (f.getId() == com.renrevia.app.folk.common.R.id.fl_main && f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /** Shown texts under a view: what the user reads on the tab. */
    private static int texts(View v) {
        // A view counts 1 only when it is a shown TextView with at least one character; a
        // ViewGroup adds its children's counts, so a layout holding two filled labels yields 2.
        int n = v instanceof TextView && v.isShown() && ((TextView) v).length() > 0 ? 1 : 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            n += texts(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }

    @Test
    public void tabsSwitchTheirFragments() {
        Screens s = Screens.mainScreen();
        assertEquals("HomeFragmentNew_", shownTab(s).getClass().getSimpleName());
        // Each pair is a tab view id and the simple class name its fragment must have; ending on
        // tv_0 checks that home comes back after the others.
        String[][] tabs = {{"tv_1", "ServiceFragmentNew_"}, {"tv_2", "FragmentHomeTownNew_"},
                {"tv_3", "NewsListFragment_"}, {"tv_4", "PersonalFragment_"}, {"tv_0", "HomeFragmentNew_"}};
        for (String[] tab : tabs) {
            s.tap(tab[0]).run(1500);
            Fragment f = shownTab(s);
            assertEquals(tab[1], f.getClass().getSimpleName());
            assertTrue(tab[1] + " shows content", texts(f.getView()) > 0);
        }
    }
}
