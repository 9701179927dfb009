/*
 * Adds a relative from the Service tab's relatives screen. It first tries the user's own phone,
 * which is refused, then a real number, and expects the backend row and a listed entry. A long
 * press and confirm then delete it.
 */
package com.renrevia.app.folk.common.safety;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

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
import static org.junit.Assert.assertTrue;

/** From the Service tab, add a relative by phone, see it listed, delete it. */
@RunWith(RobolectricTestRunner.class)
public class RelativesTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void addListAndDeleteRelative() throws Exception {
        Backend backend = Backend.start();
        Screens s = Screens.mainScreen().tap("tv_1").run(2000).tap("v_relatives").run(2000);
        assertTrue(s.showing("RelativedFriendsActivity"));
        RecyclerView rv = s.view("rv");
        // The last child of the list is the entry that opens the add screen.
        rv.getChildAt(rv.getChildCount() - 1).performClick();
        s.run(1000);
        assertTrue(s.showing("RelativeFriendAddActivity"));

        // Own phone is refused; the screen stays.
        s.type("et_name", "妈妈").type("et_phone", Screens.PHONE).tap("tv_right_title").run(1000);
        // The toast must carry this exact text, and the add screen must stay open.
        assertEquals("不能加自己为亲友", ShadowToast.getTextOfLatestToast());
        assertTrue(s.showing("RelativeFriendAddActivity"));

        // Only the phone is retyped; the name 妈妈 typed before is still in its field.
        s.type("et_phone", "13900139000").tap("tv_right_title").run(2000);
        assertTrue(s.showing("RelativedFriendsActivity"));
        assertEquals(1, backend.where("relatives", "targetPhone", "13900139000").size());
        rv = s.view("rv");
        // Two children: the new relative plus the add entry.
        assertEquals(2, rv.getChildCount());
        assertEquals("妈妈", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // A long press opens the delete dialog, whose confirm button is clicked next.
        rv.getChildAt(0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        s.run(2000);
        assertEquals(0, backend.where("relatives", "targetPhone", "13900139000").size());
        // Only the add entry is left once the relative is deleted.
        assertEquals(1, ((RecyclerView) s.view("rv")).getAdapter().getItemCount());
    }
}
