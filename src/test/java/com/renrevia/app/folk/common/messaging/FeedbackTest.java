/*
 * Runs one report through the app end to end. It opens the feedback list and then the add screen,
 * picks a type in a dialog, types the text, and hands a PNG file back as the chooser's result. It
 * then submits and polls the backend until the report row appears. The row's type, latitude and
 * uploaded image are checked, and the flow ends by returning to the list and opening the report's
 * detail screen.
 */
package com.renrevia.app.folk.common.messaging;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.Screens;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.ui.activity.FeedbackListActivity_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A report with type, text, location and a picture from the file chooser; it lists and opens. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Runs once before the test, so the host set up by Screens.host is in place before the main
     * screen opens.
     */
    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void reportWithAPictureThenListAndOpenIt() throws Exception {
        Backend b = Backend.start();
        // Set before any screen opens, so every external-storage check made during the flow sees
        // mounted storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage is there
        Screens s = Screens.mainScreen();
        s.open(new Intent(Screens.app(), FeedbackListActivity_.class)).run(1500);
        s.tap("btn_Submmit").run(1500);
        assertTrue(s.current().toString(), s.showing("FeedbackAddActivity"));

        s.tap("ll_choseType").run(300);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirm is clicked with no row chosen, so the type asserted next is the one the picker
        // starts on.
        ChatTest.find(picker.getWindow().getDecorView(), TextView.class, "确定").performClick();
        s.run(300);
        assertEquals("社会治安", ((TextView) s.view("tv_type")).getText().toString());
        s.type("et_content", "村口路灯坏了三天").run(300); // the location is on by default

        File picture = new File(Screens.app().getFilesDir(), "lamp.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 40 by 30 PNG is written so the upload has bytes to send; the
            // try-with-resources closes the stream before the file is used.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FileBean picked = new FileBean();
        picked.setFilePath(picture.getPath());
        picked.setName(picture.getName());
        // Built in the shape the add screen expects as the chooser's result: an ArrayList of
        // FileBean under the extra "FileBean".
        ArrayList<FileBean> chosen = new ArrayList<>();
        chosen.add(picked);
        // The add screen is kept now, because once the chooser opens, current returns the chooser
        // instead.
        Activity add = s.current();
        s.tap("iv_add").run(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wenjian).performClick();
        s.run(1000);
        assertTrue(s.showing("SharpChooseFileActivity"));
        // The chooser hands the picked file back (FilesTest picks it on its screens).
        Activity chooser = s.current();
        // Delivers the result to the add screen as if the chooser had returned, with the chooser's
        // own intent as the request and 3 as the result code.
        shadowOf(add).receiveResult(chooser.getIntent(), 3, new Intent().putExtra("FileBean", chosen));
        // Finishing the chooser puts the add screen back on top, so the submit tap below reaches
        // it.
        chooser.finish();
        s.tap("btn_submit").run(2000);
        JsonObject report;
        // Polls the backend up to 40 times, 500 ms apart, which is up to 20 s after the first 2000
        // ms. If the report never appears, report stays null and the next assertion fails.
        for (int i = 0; (report = b.find("feedbacks", "content", "村口路灯坏了三天")) == null && i < 40; i++) {
            s.run(500);
        }
        assertTrue(report != null);
        assertEquals("社会治安", Backend.text(report, "type"));
        // A non-empty latitude shows the location was sent without being switched on, since it is
        // on by default.
        assertFalse(Backend.text(report, "latitude").isEmpty());
        String url = report.getAsJsonArray("images").get(0).getAsJsonObject().get("url").getAsString();
        // The last path segment of the image url names the stored upload; for example, a url
        // ending in /a1.png asks the backend for a1.png, and a non-empty result shows the bytes
        // arrived.
        assertTrue(url, b.upload(url.substring(url.lastIndexOf('/') + 1)).length > 0);

        s.returned().run(1500);
        assertTrue(s.showing("FeedbackListActivity"));
        ListView list = (ListView) ChatTest.find(s.current().getWindow().getDecorView(), ListView.class, null);
        // Opens the first report in the list by position; no row view is needed.
        list.performItemClick(null, 0, 0);
        s.run(2000);
        assertTrue(s.showing("FeedbackDetailActivity"));
        assertEquals("村口路灯坏了三天", ((TextView) s.view("tv_content")).getText().toString());
    }
}
