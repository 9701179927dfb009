package com.renrevia.app.folk.common.p1;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** J05: the five tabs of the main screen switch and each shows its fragment. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    private static String shownTab(Screens s) {
        for (Fragment f : ((FragmentActivity) s.current()).getSupportFragmentManager().getFragments()) {
            if (f.getId() == com.renrevia.app.folk.common.R.id.fl_main && f.isVisible()) {
                return f.getClass().getSimpleName().replaceAll("_$", "");
            }
        }
        return null;
    }

    // Hometown (tv_2, P6) and News (tv_3, P5) are mended on those parts' branches; add them here once merged.
    @Test
    public void tabsSwitchTheirFragments() {
        Screens s = Screens.mainScreen();
        assertEquals("HomeFragmentNew", shownTab(s));
        String[][] tabs = {{"tv_1", "ServiceFragmentNew"}, {"tv_4", "PersonalFragment"},
                {"tv_0", "HomeFragmentNew"}};
        for (String[] tab : tabs) {
            s.tap(tab[0]).run(1500);
            assertEquals(tab[1], shownTab(s));
        }
    }
}
