package com.renrevia.app.folk.common.shared;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Browse images: a picture of a post in the Home feed opens the image browser at it; paging shows the next. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class ImageBrowserTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void feedImageOpensBrowserAndPagesToNext() throws Exception {
        Backend b = Backend.start();
        // A copy of row 45 without its id, so saving adds a new moment and leaves row 45 as it
        // was.
        JsonObject moment = b.row("moments", 45).deepCopy();
        moment.remove("id");
        JsonArray images = new JsonArray();
        for (String name : new String[]{"field.png", "square.png"}) {
            // The three bytes are no real picture; only the count and the paging are checked.
            images.add(b.json("url", b.keep(name, new byte[]{1, 2, 3})));
        }
        moment.add("attachment", b.json("images", images));
        // The current time makes it the newest entry, which the feed shows first under its header.
        moment.addProperty("createdAt", System.currentTimeMillis());
        b.save("moments", moment);
        try {
            Screens s = Screens.mainScreen();
            RecyclerView feed = s.view("recyclerView");
            feed.scrollToPosition(1); // the newest entry, under the header
            s.run(500);
            RecyclerView grid = s.view("rv_images");
            // Both stored images must reach the post's grid before the first is tapped.
            assertEquals(2, grid.getAdapter().getItemCount());
            grid.getChildAt(0).performClick();
            s.run(1000);
            assertTrue(String.valueOf(s.current()), s.showing("ImageBrowserActivity"));
            TextView number = s.view("number");
            assertEquals("1/2", number.getText().toString());
            ViewPager pager = s.view("vp_images");
            // The user swipes the page to the left.
            pager.beginFakeDrag();
            // Dragging 60% of the page width to the left, past half, lets the pager settle on the
            // next page.
            pager.fakeDragBy(-pager.getWidth() * 0.6f);
            pager.endFakeDrag();
            s.run(1000);
            // The host draws no frames by itself: drawing the screen lets the pager finish its settle.
            s.shot(new java.io.File("target/image-browser.png"));
            assertEquals("2/2", number.getText().toString());
        } finally {
            // Deleted even when an assertion fails, so the added moment does not reach other
            // tests; the id is the one the save gave it.
            b.delete("moments", "id", moment.get("id").getAsString());
        }
    }
}
