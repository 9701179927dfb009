/*
 * Checks the my-publications and my-collections lists against the backend. The first test counts
 * this user's rows across the tables in POSTED and expects that many items in MyPublishActivity.
 * It then reopens the same activity from ll_collection and expects the collections count. The
 * second test swaps the user's collections for two known rows, deletes both back to back through
 * the confirm dialog, and restores the original rows in a finally block.
 */
package com.renrevia.app.folk.common.account;

import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Me ▸ my publications and my collections list what the backend holds for me. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    /**
     * Tables whose rows with this userId count as publications; the publish list must hold their
     * total, so editing this array changes the expected count.
     */
    private static final String[] POSTED = {"moments", "activities", "surveys", "infos", "notices", "questions",
            "conflicts", "legalAdvices", "appointments"};

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void publicationsAndCollections() throws Exception {
        Backend b = Backend.start();
        String me = Backend.text(b.find("users", "cellPhone", Screens.PHONE), "id");
        int posted = 0;
        for (String table : POSTED) {
            posted += b.where(table, "userId", me).size();
        }
        Screens s = Screens.mainScreen().tap("tv_4").run(1000).tap("ll_publish").run(2000);
        assertTrue(s.showing("MyPublishActivity"));
        // For example, 2 moments and 1 notice with no other rows give 3 expected items.
        assertEquals(posted, ((RecyclerView) s.view("recyclerView")).getAdapter().getItemCount());

        // Finishing the publish screen returns to Me, where ll_collection is tapped; the same
        // activity class serves both lists.
        s.current().finish();
        s.run(500).tap("ll_collection").run(2000);
        assertTrue(s.showing("MyPublishActivity"));
        assertEquals(b.where("collections", "userId", me).size(), ((RecyclerView) s.view("recyclerView")).getAdapter().getItemCount());
    }

    /** Two favourites removed one right after the other both leave the list, and the screen stays. */
    @Test
    public void twoFavouritesRemovedInARow() throws Exception {
        Backend b = Backend.start();
        String me = Backend.text(b.find("users", "cellPhone", Screens.PHONE), "id");
        List<JsonObject> mine = b.where("collections", "userId", me);
        // mine keeps the removed rows so that the finally block can put them back.
        b.rows("collections").removeAll(mine);
        try {
            b.save("collections", b.json("userId", Long.parseLong(me), "category", "Moment", "entityId", 41L, "createdAt", 1L));
            b.save("collections", b.json("userId", Long.parseLong(me), "category", "Activity", "entityId", 42L, "createdAt", 2L));
            // With the user's old rows gone, the list must show exactly the two rows saved above.
            Screens s = Screens.mainScreen().tap("tv_4").run(1000).tap("ll_collection").run(2000);
            RecyclerView list = s.view("recyclerView");
            assertEquals(2, list.getAdapter().getItemCount());
            for (int i = 0; i < 2; i++) { // the second is confirmed before the first one's answer comes
                // Both the delete and its confirm happen before any run, so the second confirm
                // precedes the first answer; each pass takes the latest dialog, the one its own
                // tap just opened.
                list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.v_delete).performClick();
                ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            }
            // Gives both delete answers time to arrive before the screen and the list are checked.
            s.run(1500);
            assertTrue(s.showing("MyPublishActivity"));
            assertEquals(0, list.getAdapter().getItemCount());
        } finally {
            // Drops whatever rows this test left, including any not deleted on failure, then puts
            // the originals back.
            b.rows("collections").removeAll(b.where("collections", "userId", me));
            b.rows("collections").addAll(mine);
        }
    }
}
