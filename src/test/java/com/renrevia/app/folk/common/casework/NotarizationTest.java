/*
 * Robolectric tests reach two native screens through the JavaScript bridge of the workbench web
 * page: the notarization application, with its applicant form and photo step, and the org's
 * dispute list. workbench() sets access 1 and the page URL on every clientSettings row the backend
 * returns, then opens the page from the main screen. bridge() calls a method by name on the jsObj
 * interface the WebView registered, as the page's script does. pick, text, applicant and
 * albumPhoto work the option dialogs, the date dialog and the photo picker. The tests then check
 * the saved notarials row: its fields and the attachments the photo step sent.
 */
package com.renrevia.app.folk.common.casework;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.Screens;
import com.renrevia.app.folk.common.bean.ImageModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the workbench page's bridge opens: the notarization form, the org's dispute list. */
@RunWith(RobolectricTestRunner.class)
public class NotarizationTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    /** The user has the workbench (region setting access 1); Home ▸ workbench opens its page. */
    static Screens workbench() throws Exception {
        Backend b = Backend.start();
        // Every settings row is changed, whatever the user's region; the properties are set on the
        // returned row objects, with no save call.
        for (com.google.gson.JsonObject setting : b.rows("clientSettings")) {
            setting.addProperty("access", 1);
            // The page URL is built on the backend's base address, so the WebView loads the
            // workbench.html that the backend serves.
            setting.addProperty("access_url", b.base() + "workbench.html");
        }
        // The app's double-tap guard keeps the last tap's uptime in a static; each test's clock starts anew.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofHours(1));
        // The main screen is opened only after the settings are changed.
        Screens s = Screens.mainScreen().run(1500);
        s.tap("fl_work").run(1500);
        assertTrue(String.valueOf(s.current()), s.showing("WebviewCommonActivity"));
        return s;
    }

    /** The page calls the app's bridge (window.jsObj) as its script does. */
    static void bridge(Screens s, String method, String data) throws Exception {
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(5)); // the user reads the page
        WebView web = s.view("webView");
        // The app registered this object under the name jsObj; its class is only known at run
        // time, so the method is found by reflection as a public method taking one String.
        Object js = shadowOf(web).getJavascriptInterface("jsObj");
        java.lang.reflect.Method m = js.getClass().getMethod(method, String.class);
        // setAccessible lets invoke go through even when the interface's class itself is not
        // public.
        m.setAccessible(true);
        m.invoke(js, data);
        // The run gives the screen that the bridge call starts time to open.
        s.run(1500);
    }

    static void pick(Screens s, String option) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView options = d.findViewById(R.id.lv_options);
        // Only rows the option list has laid out (getChildCount) are checked, each by its
        // tv_option text; with no match nothing is clicked, and every matching row is clicked.
        for (int i = 0; i < options.getChildCount(); i++) {
            if (option.equals(((TextView) options.getChildAt(i).findViewById(R.id.tv_option)).getText().toString())) {
                options.performItemClick(options.getChildAt(i), i, i);
            }
        }
        s.run(300);
    }

    /**
     * Depth-first search from root for the first TextView whose text equals the given text
     * exactly; returns null when no view matches.
     */
    static View text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // The loop also tests that root is a ViewGroup, so on a leaf view the search ends at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = text(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /** Fills the applicant's part of the notarization form and goes on to the photo step. */
    static void applicant(Screens s, String name, String idNumber, String address) {
        // Country, language and name are typed; sex and ID type come from option dialogs, picked
        // by their labels.
        s.type("et_country", "日本").type("et_language", "日语").type("et_name", name);
        s.tap("ll_sex").run(300);
        pick(s, "Male");
        s.tap("ll_id_type").run(300);
        pick(s, "ID card");
        s.type("et_id_number", idNumber);
        s.tap("ll_birth").run(300);
        // The date dialog's confirm button is found by its text, and the date the dialog shows is
        // accepted.
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        s.run(300).tap("iv_add").run(100);
        s.type("et_address", address).type("et_phone_number", "13800138000");
        // tv_submit02 sends the applicant's part; after it the photo step opens.
        s.tap("tv_submit02").run(1500);
    }

    /** In a section's photo dialog, the album's picker hands back one picture that the test writes. */
    static void albumPhoto(Screens s, String name) throws Exception {
        pick(s, "Choose from album");
        assertTrue(String.valueOf(s.current()), s.showing("SelectPhotoActivity"));
        // A real 40×30 PNG is written to the cache dir, so the path handed back points at a
        // readable image file.
        File png = new File(Screens.app().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageModel photo = new ImageModel();
        photo.setImagePath(png.getPath());
        ArrayList<ImageModel> images = new ArrayList<>();
        images.add(photo);
        // The picker's result is set by hand, result code 2 with an images list of one ImageModel;
        // back() then finishes the picker so the screen below receives the result.
        s.current().setResult(2, new Intent().putExtra("images", images));
        s.back();
    }

    @Test
    public void applyFromTheWorkbench() throws Exception {
        Screens s = workbench();
        // category 1 picks the form's sections, and institutionId 7 is carried to the saved row.
        bridge(s, "app_applyNotarization", "{\"category\":1,\"institutionId\":7}");
        assertTrue(String.valueOf(s.current()), s.showing("NotarizationCreatActivity"));
        applicant(s, "陈明", "440117199001011234", "石坑村3号");
        assertTrue(String.valueOf(s.current()), s.showing("HandingNotarizationPicCreateActivity"));
        // The photo step lists the category's sections; each but the last (其他材料) needs a photo.
        s.tap("tv_publish").run(1500);
        // Sending with no photos is refused, with the message of the first section.
        assertEquals("身份证照片不能为空", ShadowToast.getTextOfLatestToast());
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the phone's storage is there
        // Each of the first two sections gets one photo; clicking the grid's last item opens the
        // photo source dialog.
        for (int i = 0; i < 2; i++) {
            GridView photos = ((RecyclerView) s.view("recyclerView")).getChildAt(i).findViewById(R.id.gv_image);
            // The click passes a null view with the last position, which is enough for the grid's
            // item listener.
            photos.performItemClick(null, photos.getCount() - 1, 0);
            s.run(300);
            albumPhoto(s, "paper" + i);
        }
        s.tap("tv_publish").run(3000);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(String.valueOf(s.current()), s.showing("NotarizationSuccessActivity"));
        com.google.gson.JsonObject n = Backend.start().find("notarials", "number", "440117199001011234");
        assertEquals("陈明", Backend.text(n, "name"));
        assertEquals(2, Backend.number(n, "notarialBook"));
        assertEquals(7, Backend.number(n, "institutionId"));
        assertEquals("13800138000", Backend.text(n, "phone"));
        JsonArray photos = n.getAsJsonArray("attachments");
        assertEquals(2, photos.size());
        // Attachments keep section order: the photo at index i has attachType i + 1 and a
        // non-empty uploaded url.
        for (int i = 0; i < 2; i++) {
            assertEquals(i + 1, Backend.number(photos.get(i).getAsJsonObject(), "attachType"));
            assertTrue(Backend.text(photos.get(i).getAsJsonObject(), "url").length() > 0);
        }

        // Back on the workbench page, its 矛盾调处 entry opens the org's dispute list.
        while (!s.showing("WebviewCommonActivity")) {
            // Screens above the web page are finished one at a time, and each run lets the next
            // one come to the top.
            s.current().finish();
            s.run(300);
        }
        // User 1 both files and mediates this case, so the region's dispute list has a row to tap.
        DisputeTest.seedCase(1, 1, 1);
        // app_pushToVC with type conflict and a region code opens the dispute list for that
        // region.
        bridge(s, "app_pushToVC", "{\"type\":\"conflict\",\"data\":{\"code\":\"440117\",\"regionName\":\"从化区\"}}");
        assertTrue(String.valueOf(s.current()), s.showing("ConflictsListWSActivity"));
        // The user pulls the list down and taps a case before the new page comes: its details open.
        ((in.srain.cube.views.ptr.PtrFrameLayout) s.view("refreshView")).autoRefresh();
        ((ListView) s.view("listView")).getChildAt(0).performClick();
        // The click lands while the refresh is still running; the two-second run lets the details
        // open.
        s.run(2000);
        assertTrue(String.valueOf(s.current()), s.showing("ConflictDetailsActivity4dot0"));
    }

    /** Photos of the required sections go with the application even where the optional last section was touched last. */
    @Test
    public void photosAreSentWhenTheOptionalSectionWasOpenedLast() throws Exception {
        Screens s = workbench();
        bridge(s, "app_applyNotarization", "{\"category\":1,\"institutionId\":7}");
        applicant(s, "林芳", "440117199202021234", "石坑村5号");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Sections are reached by adapter position; each one is scrolled to first, so its view
        // holder is bound before findViewHolderForAdapterPosition is asked.
        for (int i = 0; i < 3; i++) {
            RecyclerView sections = s.view("recyclerView");
            sections.scrollToPosition(i);
            s.run(300);
            GridView photos = sections.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.gv_image);
            photos.performItemClick(null, photos.getCount() - 1, 0);
            s.run(300);
            // At the third section the dialog is dismissed with no photo and the loop stops, so
            // that section is the last one touched.
            if (i == 2) {
                ShadowDialog.getLatestDialog().dismiss(); // 其他材料 opened, but the user adds nothing there
                break;
            }
            albumPhoto(s, "id" + i);
        }
        s.tap("tv_publish").run(3000);
        assertTrue(String.valueOf(s.current()), s.showing("NotarizationSuccessActivity"));
        com.google.gson.JsonObject n = Backend.start().find("notarials", "number", "440117199202021234");
        // Only the two required sections' photos are sent; the touched but empty last section adds
        // none.
        assertEquals(2, n.getAsJsonArray("attachments").size());
    }
}
