/*
 * Puts camera-style files on the phone before each test and checks the screens that read them. The
 * tests reach the feedback files through the fifth tab of the main screen and check that the photo
 * and the video each appear once and that the video opens in the player. They also check that
 * deleting two selected files leaves no row selected. The last test starts from the camera grid
 * that CameraTest.cameras opens and checks that the file chooser hands the picked photo back to
 * the add screen.
 */
package com.renrevia.app.folk.common.messaging;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.VideoView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.Screens;
import com.renrevia.app.folk.common.bean.FileBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone's camera files: Me's feedback files list them, a video plays, the chooser hands picked ones to a report. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {
    /**
     * Both are set anew before each test and are matched against adapter items by path.
     */
    private File photo;
    private File clip;

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    /** A photo and a 3 s video on the phone, where the camera keeps them. */
    @Before
    public void cameraFiles() throws Exception {
        // The public DCIM/Camera directory; mkdirs returns false when it already exists, which is
        // ignored because only the files written next matter.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        photo = new File(dir, "IMG_0001.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 bitmap saved as JPEG at quality 90, so the photo is a real image file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        clip = new File(dir, "VID_0001.mp4");
        // Only a few bytes are written, because the shadow media player is given the clip's
        // duration below, so the file needs no playable content.
        Files.write(clip.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Registers a 3000 ms duration for this exact path; the player then knows the clip only by
        // its path string.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @Test
    public void feedbackFilesListThePhonesFilesAndAVideoPlays() {
        Screens s = Screens.mainScreen();
        ((android.view.ViewGroup) s.view("tab_layout")).getChildAt(4).performClick();
        s.run(2000).tap("ll_feedBackFile").run(1500);
        assertTrue(s.current().toString(), s.showing("SharpFileActivity"));
        AdapterView<?> files = s.view("gv_capture");
        int video = -1;
        int photos = 0;
        // Each item is compared as a path string: photos counts how many items equal the photo's
        // path, and video keeps the index of the last item equal to the clip's path, or -1 if none
        // does.
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            String path = String.valueOf(files.getAdapter().getItem(i));
            photos += path.equals(photo.getPath()) ? 1 : 0;
            video = path.equals(clip.getPath()) ? i : video;
        }
        // If the photo were listed twice, photos would be 2 and the check would fail; a missing
        // clip leaves video at -1.
        assertTrue("each file shows once", photos == 1 && video >= 0);

        // Taps the row found above, so the test does not depend on where the clip sorts.
        s.tapItem("gv_capture", video).run(1500);
        assertTrue(s.current().toString(), s.showing("ImageBrowserActivity"));
        s.tapShown("playIcon").run(1500);
        assertTrue(s.current().toString(), s.showing("VideoPlayActivity"));
        // The player must be handed the plain file path as its URI string.
        assertEquals(clip.getPath(), shadowOf((VideoView) s.view("vv")).getVideoURIString());
    }

    @Test
    public void deletingTwoSelectedFilesLeavesNoneSelected() throws Exception {
        // Copies the photo as IMG_0002 to IMG_0004, which with the photo and the clip makes the 5
        // items asserted below.
        for (int i = 2; i <= 4; i++) {
            Files.copy(photo.toPath(), new File(photo.getParentFile(), "IMG_000" + i + ".jpg").toPath());
        }
        Screens s = Screens.mainScreen();
        ((android.view.ViewGroup) s.view("tab_layout")).getChildAt(4).performClick();
        s.run(2000).tap("ll_feedBackFile").run(1500);
        AdapterView<?> files = s.view("gv_capture");
        assertEquals(5, files.getAdapter().getCount());

        // The title button is tapped first so that the item taps select rows instead of opening
        // them; rows 1 and 2 are selected and deleted, which leaves 5 - 2 = 3.
        s.tap("tv_right_title").run(300).tapItem("gv_capture", 1).tapItem("gv_capture", 2).tap("tv_del").run(1000);
        assertEquals(3, files.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertFalse("row " + i + " shows as selected",
                    files.getAdapter().getView(i, null, files).findViewById(R.id.iv_selector).isSelected());
        }
        // After the delete, tv_del itself must not be in the selected state.
        assertFalse("the delete button stays on", s.view("tv_del").isSelected());
    }

    @Test
    public void theChooserHandsPickedFilesToAReport() throws Exception {
        Screens s = CameraTest.cameras(Backend.start());
        // Opens the first camera and its feedback action, which leads to the report's add screen.
        s.tapItem("pt_GridView", 0).run(2000).tap("tv_feedback").run(1500);
        assertTrue(s.current().toString(), s.showing("FeedbackAddActivity"));
        s.tap("iv_add").run(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wenjian).performClick();
        s.run(1000);
        assertTrue(s.current().toString(), s.showing("SharpChooseFileActivity"));
        // Picks the first item in the chooser and confirms with the title button; the photo is
        // expected to be that first item.
        s.tapItem("gv_shotPic", 0).run(300).tap("tv_right_title").run(1500);
        assertTrue(s.current().toString(), s.showing("FeedbackAddActivity"));
        AdapterView<?> picked = s.view("lv_feedAdd");
        assertEquals(1, picked.getAdapter().getCount());
        // The add screen's list must hold exactly the picked photo, matched by its file path.
        assertEquals(photo.getPath(), ((FileBean) picked.getAdapter().getItem(0)).getFilePath());
    }
}
