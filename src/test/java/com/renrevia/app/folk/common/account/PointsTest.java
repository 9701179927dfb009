/*
 * Opens Me ▸ my points and compares it with the backend. The balance label must equal the sum of
 * bonusChange over this user's bonusRecords rows, and the list must hold one item per row.
 */
package com.renrevia.app.folk.common.account;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Me ▸ my points shows my point balance and the records it is made of. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void myPointsShowBalanceAndRecords() throws Exception {
        Screens s = Screens.mainScreen().tap("tv_4").run(1000).tap("ll_my_points").run(2000);
        assertTrue(s.showing("MyPointsActivity"));
        String me = Backend.text(Backend.start().find("users", "cellPhone", Screens.PHONE), "id");
        List<JsonObject> records = Backend.start().where("bonusRecords", "userId", me);
        long sum = 0;
        for (JsonObject r : records) {
            // For example, records of 10, 5 and 3 give an expected balance of 18.
            sum += Backend.number(r, "bonusChange");
        }
        // Compared as text, so the label must show the bare number with nothing around it.
        assertEquals(String.valueOf(sum), ((TextView) s.view("tv_my_point")).getText().toString());
        RecyclerView list = s.view("rv_my_points");
        // One adapter item per backend record; the order is not checked.
        assertEquals(records.size(), list.getAdapter().getItemCount());
    }
}
