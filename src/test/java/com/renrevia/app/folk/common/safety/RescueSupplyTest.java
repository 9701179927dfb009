/*
 * Drives an SOS through to its supplement screen under Robolectric. A slide on the rescue icon
 * starts the SOS, and a tap on the supplement icon opens its details. The supplement screen then
 * publishes text plus one gallery picture, which the test finds in the backend's rescueAdditions
 * rows. The helpers fake the picker's round trip: pickPicture opens the options dialog from the
 * grid's last cell, and galleryReturns closes the opened picker and hands the screen one temporary
 * PNG. The test then checks that a neighbour's addition opens a contact card, and slides the icon
 * the other way so the kept rescue row reaches status 2.
 */
package com.renrevia.app.folk.common.safety;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.Screens;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.ui.activity.SelectPhotoActivity_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A running SOS opens its details; the user adds a supplement with text and a picture. */
@RunWith(RobolectricTestRunner.class)
public class RescueSupplyTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    /** A picture file as the gallery hands it back. */
    static File picture() throws Exception {
        // Writes a real 40x40 PNG to a temporary file, so the screen is handed the path of an
        // existing image it can decode.
        File f = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Picks the gallery in the screen's picture options and returns the file, as the picker does. */
    static void pickPicture(Screens s, String gridId) throws Exception {
        Activity screen = s.current();
        GridView grid = s.view(gridId);
        // Taps the grid's last cell at position count - 1, so the tap lands on the last cell
        // however many pictures the grid already holds.
        grid.performItemClick(grid.getChildAt(grid.getCount() - 1), grid.getCount() - 1, 0);
        android.app.Dialog options = ShadowDialog.getLatestDialog();
        android.widget.ListView list = options.findViewById(com.renrevia.app.folk.common.R.id.lv_options);
        // Row 1 of the options list is the gallery entry this helper relies on; a change in the
        // dialog's order would make it pick another option.
        list.performItemClick(null, 1, 1);
        galleryReturns(s, screen);
    }

    /** The gallery the screen opened hands back one picture. */
    static void galleryReturns(Screens s, Activity screen) throws Exception {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Gives the picker the screen started time to come up, then finishes it so the original
        // screen is back on top to receive the result.
        s.run(500).current().finish();
        ImageModel image = new ImageModel();
        image.setImagePath(picture().getPath());
        List<ImageModel> images = new ArrayList<>();
        images.add(image);
        // The request intent names SelectPhotoActivity_ so Robolectric can match it to the request
        // the screen made and reuse that request's code; 2 is passed as the result code, and the
        // images extra carries the one-element list.
        shadowOf(screen).receiveResult(new Intent(screen, SelectPhotoActivity_.class), 2,
                new Intent().putExtra("images", (java.io.Serializable) images));
        s.run(500);
    }

    @Test
    public void supplementWithTextAndPicture() throws Exception {
        Backend backend = Backend.start();
        Screens s = Screens.mainScreen().tap("tv_1").run(2000);
        // The positive slide starts the SOS the rest of the test works on; the 3000 run gives it
        // time to reach the backend.
        RescueTest.slide(s.view("iv_rescue"), 2000);
        s.run(3000);
        // The newest rescues row is taken as the one just started; the same object is read again
        // at the end for its status.
        JsonObject rescue = backend.rows("rescues").get(backend.rows("rescues").size() - 1);
        // A raw down/up pair at (5,5) is dispatched so the icon's touch handling sees a tap with
        // no movement.
        s.view("iv_buchong").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        s.view("iv_buchong").dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        s.run(2000);
        assertTrue(s.showing("RescueDetailsActivity"));
        s.tap("tv_right_title").run(1000);
        assertTrue(s.showing("RescueSupplyActivity"));
        s.type("et_content", "被困在三楼");
        pickPicture(s, "gv_image");
        s.tap("tv_publish").run(4000);

        List<JsonObject> adds = backend.where("rescueAdditions", "rescueId", rescue.get("id").getAsString());
        assertEquals(1, adds.size());
        assertEquals("被困在三楼", adds.get(0).get("content").getAsString());
        assertEquals(1, adds.get(0).getAsJsonArray("attachments").size());
        assertTrue(s.showing("RescueDetailsActivity"));
        // A neighbour adds too; the avatar on their addition opens their card, not the user's own profile.
        JsonObject mate = backend.save("users", backend.json("name", "王芳", "cellPhone", "13700137002", "password", "123456"));
        backend.save("rescueAdditions", backend.json("rescueId", rescue.get("id"), "userId", mate.get("id"), "content", "我在楼下",
                "attachments", new com.google.gson.JsonArray(), "createdAt", System.currentTimeMillis()));
        // Opening the supplement screen and going back returns to the details screen, which is the
        // route used here to get the list redrawn with the addition saved straight into the
        // backend.
        s.tap("tv_right_title").run(1000).back();
        ((ListView) s.view("lv_rescue")).getChildAt(1).findViewById(com.renrevia.app.folk.common.R.id.iv_avatar).performClick();
        assertTrue(String.valueOf(s.run(2000).current()), s.showing("ContactDetailActivity"));
        s.back();
        // Finishes the details screen so the screen with the supplement icon is current again.
        s.current().finish();
        // A negative slide on the same icon ends the rescue; the kept row's status is then
        // expected to be 2.
        RescueTest.slide(s.run(500).view("iv_buchong"), -2000);
        s.run(2000);
        assertEquals(2, rescue.get("status").getAsInt());
    }
}
