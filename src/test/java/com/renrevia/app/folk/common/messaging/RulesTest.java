/*
 * Checks the refusals the app makes and one camera with no video. A malformed phone number is
 * refused with a toast, and an unknown one gives an empty result. A report with no text is refused
 * and adds no backend row. A camera saved with an empty url opens with no video and shows the
 * reload control. Confirming the file chooser with nothing picked is refused, and the chooser
 * stays open.
 */
package com.renrevia.app.folk.common.messaging;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.Screens;
import com.renrevia.app.folk.common.ui.activity.FeedbackListActivity_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The checks the friend search, the report form and the file chooser make; a camera the backend has no video for. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @BeforeClass
    public static void host() throws Exception {
        // Runs once before any test, so all four share the host set up by Screens.host.
        Screens.host();
    }

    @Test
    public void aWrongPhoneIsRefusedAndAnUnknownOneFindsNobody() {
        Screens s = Screens.mainScreen();
        s.tap("iv_add").run(500);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_add)).performItemClick(null, 0, 0);
        s.run(1000).tap("ll_add_friend").run(1000);
        EditText phone = s.view("et_phone");
        phone.setText("12345");
        phone.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        s.run(1000);
        // A five-digit number gets the toast from the string resource, and the search screen stays
        // open.
        assertEquals(s.current().getString(R.string.enter_correct_phone_number), ShadowToast.getTextOfLatestToast());
        assertTrue(s.showing("FriendApplyActivity"));

        phone.setText("13700137000");
        phone.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        s.run(2000);
        // A well-formed number that no user has gives an empty list, and the empty view is shown.
        assertEquals(0, ((ListView) s.view("lv")).getAdapter().getCount());
        assertTrue(s.view("emptyView").isShown());
    }

    @Test
    public void aReportWithoutTextIsNotSent() throws Exception {
        Backend b = Backend.start();
        // The row count taken first is compared after the refused submit, so a saved row would
        // fail the test.
        int before = b.rows("feedbacks").size();
        Screens s = Screens.mainScreen();
        s.open(new Intent(Screens.app(), FeedbackListActivity_.class)).run(1500).tap("btn_Submmit").run(1500);
        // Submits with the text field left empty.
        s.tap("btn_submit").run(1500);
        assertEquals(s.current().getString(R.string.please_enter_content), ShadowToast.getTextOfLatestToast());
        assertTrue(s.showing("FeedbackAddActivity"));
        assertEquals(before, b.rows("feedbacks").size());
    }

    @Test
    public void aCameraWithoutVideoPlaysNothingAndOffersAReload() throws Exception {
        Backend b = Backend.start();
        // The camera is saved with an empty url, so there is no video to play.
        b.save("cameras", b.json("cameraId", "cam-9", "cityId", 1, "name", "停用的探头", "icon", "", "type", 1, "status", 1, "url", ""));
        Screens s = CameraTest.cameras(b);
        s.tap("searchContainer").run(1000);
        // Searches by part of the camera's name and opens the first result.
        s.search("et_search", "停用").run(2000).tapItem("pt_GridView", 0).run(2000);
        assertTrue(s.current().toString(), s.showing("LiveActivity"));
        // The video view must have no content description, which the test takes as nothing
        // playing.
        assertNull(s.view("video_view").getContentDescription());
        assertTrue(s.view("reloadLayout").isShown());
    }

    @Test
    public void theFileChooserWantsAtLeastOneFile() throws Exception {
        Screens s = CameraTest.cameras(Backend.start());
        s.tapItem("pt_GridView", 0).run(2000).tap("tv_feedback").run(1500).tap("iv_add").run(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_wenjian).performClick();
        // Confirms the chooser before any file is picked.
        s.run(1000).tap("tv_right_title").run(500);
        // Refused with the string resource's toast, and the chooser stays open.
        assertEquals(s.current().getString(R.string.atlest_one_pic), ShadowToast.getTextOfLatestToast());
        assertTrue(s.showing("SharpChooseFileActivity"));
    }
}
