/*
 * Drives the workbench web page's bridge, through NotarizationTest's helpers, to open the report
 * form. It checks the empty-content refusal, publishes, and reads the saved issue back from the
 * backend to check its coordinates, location text and term id. It then replies to that issue
 * through the same form and publishes a second report. Last, it checks that the back key and the
 * workbench tab lead back to the web page. The steps share one Screens handle and must run in
 * order, because the reply needs the id of the issue saved first.
 */
package com.renrevia.app.folk.common.casework;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The workbench page's bridge publishes a public-opinion report where the user is, replies to one, and publishes another. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void publishAndReply() throws Exception {
        Screens s = NotarizationTest.workbench();
        NotarizationTest.bridge(s, "publishReport", "{\"termId\":3}");
        assertTrue(String.valueOf(s.current()), s.showing("ReportCreateActivity"));
        // The expected label is the same coordinate pair twice, the second copy in full-width
        // brackets, so a change to either half of the label format fails here.
        assertEquals("39.904200, 116.407400（39.904200, 116.407400）", ((TextView) s.view("tv_address")).getText().toString());
        s.tap("tv_publish").run(2000);
        // Publishing with empty content must be refused with this toast before any issue is saved.
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        s.type("et_content", "村口路灯坏了三盏").tap("tv_publish").run(2000);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(String.valueOf(s.current()), s.showing("WebviewCommonActivity"));
        JsonObject issue = Backend.start().find("issues", "content", "村口路灯坏了三盏");
        // The latitude is compared as text: it is stored as 39.9042 with no trailing zeros, while
        // the location string keeps six decimals (39.904200).
        assertEquals("39.9042", Backend.text(issue, "latitude"));
        assertEquals("39.904200, 116.407400", Backend.text(issue, "location"));
        assertEquals(3, Backend.number(issue, "termId"));

        // The issue id is put in unquoted, so the bridge receives it as a JSON number; type 1
        // selects the reply form for that issue.
        NotarizationTest.bridge(s, "replyReport", "{\"id\":" + Backend.text(issue, "id") + ",\"type\":1}");
        assertTrue(String.valueOf(s.current()), s.showing("ReportCreateActivity"));
        s.type("et_content", "已联系供电所维修").tap("tv_publish").run(2000);
        assertTrue(String.valueOf(s.current()), s.showing("WebviewCommonActivity"));
        // The reply is found by its content, and its issueId must equal the id of the issue
        // published above.
        assertEquals(Backend.text(issue, "id"), Backend.text(Backend.start().find("issueReplies", "content", "已联系供电所维修"), "issueId"));

        // A second report of the run is located too.
        NotarizationTest.bridge(s, "publishReport", "{\"termId\":3}");
        // Opening the form a second time in the same run must fill in the address again, not leave
        // it empty.
        assertEquals("39.904200, 116.407400（39.904200, 116.407400）", ((TextView) s.view("tv_address")).getText().toString());
        s.type("et_content", "桥边护栏松动").tap("tv_publish").run(2000);
        assertEquals("39.9042", Backend.text(Backend.start().find("issues", "content", "桥边护栏松动"), "latitude"));

        s.back();
        assertTrue(String.valueOf(s.current()), s.showing("MyMainActivity"));
        // Moves Robolectric's clock on five seconds, so the tab tap below does not come at the
        // same simulated moment as the earlier steps.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(5));
        s.tap("fl_work").run(1500);
        assertTrue(String.valueOf(s.current()), s.showing("WebviewCommonActivity"));
    }
}
