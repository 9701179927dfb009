/*
 * Covers the photo picker as the group-create screen opens it. Each test first fills the fake
 * media store with MediaImages.install() and photo(), because the picker lists whatever the store
 * holds when it opens. picker() walks from the main screen through two dialogs to the picker, and
 * pick() taps a row in whichever open dialog holds the named list. back() then checks that the
 * picker is closing and passes its result to the group screen by hand. The tests cover one pick,
 * no pick, and a second pick beyond the single picture the group allows.
 */
package com.renrevia.app.folk.common.shared;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.ListView;

import com.renrevia.app.folk.common.Screens;
import com.renrevia.app.folk.common.bean.ImageModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pick photos: Home "+" > create group > group picture > album opens the picker on the device's images;
 * the picked one goes back to the group screen, and leaving without a pick gives back nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPhotoTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    /** From the main screen to the picker, as the group-create screen opens it. */
    static Screens picker() {
        Screens s = Screens.mainScreen();
        s.tap("iv_add").run(300);
        pick("lv_add", 1, s); // create group
        assertTrue(String.valueOf(s.current()), s.showing("GroupCreateGroupActivity"));
        s.tap("iv_avatar").run(300);
        pick("lv_options", 1, s); // album
        assertTrue(String.valueOf(s.current()), s.showing("SelectPhotoActivity"));
        return s;
    }

    /** Taps the row of the list with that id in the dialog that shows it. */
    static void pick(String listId, int position, Screens s) {
        // The list id comes as a name and is turned into the app's resource id at run time, looked
        // up in the app's package.
        int id = Screens.app().getResources().getIdentifier(listId, "id", Screens.app().getPackageName());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The shadow keeps every dialog ever shown, so dialogs that are no longer showing are
            // skipped.
            ListView list = d.isShowing() ? (ListView) d.findViewById(id) : null;
            if (list != null) {
                // The row is taken by child index, which equals the adapter position only while
                // the list shows its first rows unscrolled; the position also serves as the item
                // id.
                list.performItemClick(list.getChildAt(position), position, position);
                s.run(1000);
                return;
            }
        }
        // When no open dialog holds the list, the failure lists the dialogs that were shown, to
        // tell which step went wrong.
        throw new AssertionError("no dialog shows " + listId + ": " + ShadowDialog.getShownDialogs());
    }

    /** The picker closes with its result, which the host hands to the group screen that asked for it. */
    static Activity back(Screens s, Activity picker) {
        assertTrue(picker.isFinishing());
        Activity caller = s.current();
        assertTrue(String.valueOf(caller), s.showing("GroupCreateGroupActivity"));
        // The shadow does not hand the result back by itself, so the caller receives it here,
        // matched to the picker's intent, with the picker's result code and intent.
        shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        s.run(1500);
        return caller;
    }

    @Test
    public void pickedPhotoGoesBackToCaller() throws Exception {
        // The store's rows are static, so install() clears them and each test sees only the photos
        // it adds.
        MediaImages.install();
        MediaImages.photo("a.png");
        // The second photo's path is kept because it is the one picked and must come back as the
        // only image.
        String second = MediaImages.photo("b.png");
        Screens s = picker();
        Activity picker = s.current();
        GridView grid = s.view("gv_Sphoto");
        assertEquals(2, grid.getAdapter().getCount());
        // Grid cell 1 is the second photo, in the order the store lists them.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        s.tap("tv_right_title").run(300);
        // The test expects result code 2 for a delivered pick, the same value the no-pick test
        // requires to be absent.
        assertEquals(2, shadowOf(picker).getResultCode());
        @SuppressWarnings("unchecked")
        List<ImageModel> picked = (List<ImageModel>) shadowOf(picker).getResultIntent().getSerializableExtra("images");
        assertEquals(1, picked.size());
        assertEquals(second, picked.get(0).getImagePath());
        back(s, picker);
    }

    @Test
    public void noPickReturnsNothing() throws Exception {
        MediaImages.install();
        MediaImages.photo("a.png");
        MediaImages.photo("b.png");
        Screens s = picker();
        Activity picker = s.current();
        s.tap("tv_right_title").run(300);
        // Tapping done with nothing picked leaves the picker open.
        assertFalse("stays until one is picked", picker.isFinishing());
        // Leaving with back gives no result intent, and the group screen still gets control back
        // through back().
        picker.onBackPressed();
        s.run(300);
        assertNull(shadowOf(picker).getResultIntent());
        assertNotEquals(2, shadowOf(picker).getResultCode());
        back(s, picker);
    }

    @Test
    public void pickingOverTheLimitIsUndone() throws Exception {
        MediaImages.install();
        MediaImages.photo("a.png");
        MediaImages.photo("b.png");
        Screens s = picker(); // the group picture takes one
        GridView grid = s.view("gv_Sphoto");
        // Two photos are tapped where one is allowed; the toast must name the limit, and only one
        // image is returned.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        s.run(300);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("1"));
        Activity picker = s.current();
        s.tap("tv_right_title").run(300);
        @SuppressWarnings("unchecked")
        List<ImageModel> picked = (List<ImageModel>) shadowOf(picker).getResultIntent().getSerializableExtra("images");
        assertEquals(1, picked.size());
    }
}
