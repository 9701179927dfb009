/*
 * Checks the public camera screens reached from the Service tab, with their results read from the
 * Backend and the views. cameras saves a service entry and two cameras, then opens the camera
 * list. row finds a list position by the text its row shows. One test covers search, watching,
 * favourites and history. Another recreates a camera screen from saved state, and the last opens a
 * camera from the map and runs the face check on a screenshot.
 */
package com.renrevia.app.folk.common.messaging;

import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.AdapterView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The public cameras of the Service tab: list, search, history, favourites, play and the face check. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    static Screens cameras(Backend b) {
        // A service of type 9 with this name is what the grid's entry shows.
        b.save("communityServices", b.json("type", 9, "name", "天网监控", "icon", "", "url", ""));
        // The two cameras differ in city, name and position. The map test taps the first one's
        // coordinates, and the search finds only the second.
        b.save("cameras", b.json("cameraId", "cam-1", "cityId", 1, "name", "村口路口", "icon", "", "type", 1, "status", 1,
                "url", "rtmp://live.example/cam-1", "latitude", "39.905", "longitude", "116.405"));
        b.save("cameras", b.json("cameraId", "cam-2", "cityId", 2, "name", "小学门口", "icon", "", "type", 1, "status", 1,
                "url", "rtmp://live.example/cam-2", "latitude", "39.91", "longitude", "116.41"));
        Screens s = Screens.mainScreen();
        ((android.view.ViewGroup) s.view("tab_layout")).getChildAt(1).performClick();
        // Child 1 of the main tab bar is the Service tab.
        s.run(3000).tapItem("gv_tab", row(s.view("gv_tab"), "天网监控")).run(2000);
        assertTrue(s.current().toString(), s.showing("LiveMonitorActivity"));
        return s;
    }

    /** The row of the list that shows the text. */
    static int row(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built with no recycled view, so rows off screen are found too.
            if (ChatTest.texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void listSearchWatchFavouriteAndHistory() throws Exception {
        Backend b = Backend.start();
        Screens s = cameras(b);
        assertEquals(2, ((AdapterView<?>) s.view("pt_GridView")).getAdapter().getCount());

        s.tap("searchContainer").run(1000);
        s.search("et_search", "小学").run(2000);
        AdapterView<?> found = s.view("pt_GridView");
        assertEquals(1, found.getAdapter().getCount());
        s.tapItem("pt_GridView", 0).run(2000);
        assertTrue(s.current().toString(), s.showing("LiveActivity"));
        // The video view's content description carries the stream address being played, which is
        // how the test tells which camera plays.
        assertEquals("rtmp://live.example/cam-2", s.view("video_view").getContentDescription());
        s.tap("tv_favorite").run(1500);
        // Favouriting stores a row in collections with the category "Camera".
        assertNotNull(b.find("collections", "category", "Camera"));
        s.back().back();

        s.tap("iv_history").run(2000);
        assertTrue(s.current().toString(), s.showing("LiveHistoryActivity"));
        // The history holds the one camera watched.
        assertEquals(1, ((AdapterView<?>) s.view("pt_ListView")).getAdapter().getCount());
        // tv_ok turns on delete mode, and tapShown then presses the delete button that mode shows.
        s.tap("tv_ok").run(500).tapShown("tv_delete").run(2000);
        assertEquals(0, ((AdapterView<?>) s.view("pt_ListView")).getAdapter().getCount());

        // Me ▸ favourite cameras: the camera is there; watched again, it is taken off.
        s.back().back().run(500);
        ((android.view.ViewGroup) s.view("tab_layout")).getChildAt(4).performClick();
        s.run(2000).tap("ll_liveCollection").run(2000);
        assertTrue(s.current().toString(), s.showing("LiveCollectionActivity"));
        assertEquals(1, ((AdapterView<?>) s.view("pt_GridView")).getAdapter().getCount());
        // Watched again from the favourites, the camera's favourite button now removes it.
        s.tapItem("pt_GridView", 0).run(2000).tap("tv_favorite").run(1500);
        assertNull(b.find("collections", "category", "Camera"));
        s.back();
        // After back, the favourites list has been refreshed and is empty.
        assertEquals(0, ((AdapterView<?>) s.view("pt_GridView")).getAdapter().getCount());
        // Favourited again from the camera list, it is taken off here in delete mode.
        s.tap("ll_Collection").run(2000).tapItem("pt_GridView", 0).run(2000).tap("tv_favorite").run(1500);
        s.back().back().tap("tv_ok").run(500).tapShown("tv_delete").run(2000);
        assertNull(b.find("collections", "category", "Camera"));
    }

    @Test
    public void aCameraScreenBroughtBackAfterTheAppWasKilledPlaysItsCamera() throws Exception {
        Backend b = Backend.start();
        Screens s = cameras(b);
        s.tapItem("pt_GridView", 0).run(2000);
        android.app.Activity live = s.current();
        assertTrue(live.toString(), s.showing("LiveActivity"));
        CharSequence playing = s.view("video_view").getContentDescription();
        assertNotNull(playing);
        // The host saves the screen's state, the app's process dies, and the screen is made anew from that state.
        android.os.Bundle saved = new android.os.Bundle();
        // Instrumentation fills the bundle just as the platform would before the process dies.
        new android.app.Instrumentation().callActivityOnSaveInstanceState(live, saved);
        // A new instance of the same screen class is built with the same intent and that bundle,
        // standing for the screen brought back.
        android.app.Activity again = org.robolectric.Robolectric.buildActivity(live.getClass(), live.getIntent()).setup(saved).get();
        s.run(2000);
        // The recreated screen must play the same stream as before.
        assertEquals(playing, again.findViewById(com.renrevia.app.folk.common.R.id.video_view).getContentDescription());
    }

    @Test
    public void aCameraOnTheMapPlaysAndItsFrameIsChecked() throws Exception {
        Backend b = Backend.start();
        Screens s = cameras(b);
        s.tap("ll_right_title").run(3000);
        assertTrue(s.current().toString(), s.showing("LiveMapActivity"));
        MapView map = s.view("bmapView");
        // The first camera's coordinates are turned into a screen point on the map.
        Point at = map.getMap().getProjection().toScreenLocation(new LatLng(39.905, 116.405));
        // A down and an up at the same point make a tap on the camera's marker.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y, 0));
        s.run(2000);
        assertTrue(s.current().toString(), s.showing("LiveActivity"));
        assertEquals("rtmp://live.example/cam-1", s.view("video_view").getContentDescription());

        // A screenshot keeps the frame; the person whose picture it is gets known, then the face check posts a frame.
        s.tap("tv_Screenshot").run(1500);
        // The screenshot sends a broadcast whose data holds the saved file's path; the last
        // broadcast is the newest.
        List<Intent> scans = shadowOf(Screens.app()).getBroadcastIntents();
        byte[] frame = Files.readAllBytes(new File(scans.get(scans.size() - 1).getData().getPath()).toPath());
        StringBuilder hash = new StringBuilder();
        // The frame's SHA-256 is written as lowercase hex, two digits per byte.
        for (byte x : MessageDigest.getInstance("SHA-256").digest(frame)) {
            hash.append(String.format("%02x", x));
        }
        // A face row with that hash gives the face check a known person for this frame.
        b.save("faces", b.json("sha256", hash.toString(), "name", "张伟", "gender", "男", "householdAddr", "石坑村", "icon", ""));
        s.tap("tv_face").run(5000);
        assertTrue(s.current().toString(), s.showing("FaceResultActivity"));
        AdapterView<?> faces = s.view("lv_face");
        // The first result row must show the name saved with that hash.
        assertTrue(ChatTest.texts(faces.getAdapter().getView(0, null, faces)).toString().contains("张伟"));
    }
}
