/*
 * Drives the disaster-report flow end to end against a backend started in the test: it seeds a
 * client setting and an info item, walks the screens by tapping view ids, and checks what the
 * backend stored after each step. One step publishes a report without the reported person's name,
 * and that publish must be refused before the complete one is sent. The report made there is then
 * found again through "my reports", where a comment is added and checked both on screen and among
 * the stored replies.
 */
package com.renrevia.app.folk.common.services;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Disaster reports from Home's disaster icon: info, report with region and picture, my reports, details, comment. */
@RunWith(RobolectricTestRunner.class)
public class SariTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void reportIsMadeListedShownAndCommented() throws Exception {
        Backend b = Backend.start();
        // The first clientSettings row is changed before Look.start(), so the screens start
        // against the changed row.
        b.rows("clientSettings").get(0).addProperty("disasterControl", 1);
        // The info is filed under the id of the module found by name, and its title is the text
        // the disaster screen is then expected to show.
        b.save("infos", b.json("moduleId", Backend.number(b.find("infoModules", "name", "灾情资讯"), "id"), "title", "暴雨预警：明晚大暴雨",
                "content", "注意防范", "regionId", 6, "createdAt", 1L));
        Screens s = Look.start();
        s.tapShown("iv_sari").run(2000);
        assertTrue(s.showing("SariActivity"));
        // Passing Look.dump(s) as the message prints the screen's contents when the text is not
        // found.
        assertTrue(Look.dump(s), Look.shows(s, "暴雨预警：明晚大暴雨"));
        s.tap("rl_sari_hands_up").run(2000);
        assertTrue(s.showing("SariHandsUpActivity"));
        s.tap("rl_online").run(2000);
        assertTrue(s.showing("SariHandsUpCreateActivity"));

        // The reported person's name (tv_name) is left empty on purpose, so the next publish must
        // stop at the name check.
        s.type("et_content", "山体滑坡堵住村道").type("tv_handsup_phone", "13800138000").type("tv_handsup_name", "陈明");
        s.tap("tv_publish").run(2000);
        assertEquals("请输入被举报人姓名", ShadowToast.getTextOfLatestToast());
        s.type("tv_name", "石坑村").type("tv_address_detail", "村口桥边");
        // Confirming the address picker is what gives the report a region, which is checked below
        // as a targetRegionId above zero.
        s.tap("ll_address").run(300);
        Look.press(s, "确定");
        Look.addPicture(s, "gv_image");
        // The longer run leaves time for the picture to be sent and the report saved, whose
        // attachment must then hold an http URL.
        s.tap("tv_publish").run(5000);
        JsonObject report = b.find("disasterReports", "content", "山体滑坡堵住村道");
        // If no report row exists, the message shows the latest toast and the screen, which tell
        // why the publish failed.
        assertNotNull(ShadowToast.getTextOfLatestToast() + Look.dump(s), report);
        assertTrue(Backend.number(report, "targetRegionId") > 0);
        assertTrue(report.get("attachment").toString().contains("http"));

        assertTrue(s.showing("SariHandsUpActivity"));
        s.tap("tv_my_hands_up").run(2000);
        assertTrue(s.showing("SariHandsUpMyListActivity"));
        Look.tapText(s, "山体滑坡堵住村道");
        assertTrue(s.showing("SariHandsUpDetailsActivity"));
        assertTrue(Look.shows(s, "山体滑坡堵住村道"));
        assertTrue(Look.picture(s, s.view("rv_images")));
        s.tap("tv_reply").run(2000);
        assertTrue(s.showing("SariHandsupCommentCreateActivity"));
        s.type("et_content", "已安排清理").tap("tv_publish").run(3000);
        assertTrue(ShadowToast.getTextOfLatestToast() + Look.dump(s), s.showing("SariHandsUpDetailsActivity"));
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(Look.dump(s), Look.shows(s, "已安排清理"));
        // The comment is stored as a reply whose questionId is the report's id, so it is looked up
        // through the saved report.
        assertEquals("已安排清理", Backend.text(b.find("questionReplies", "questionId", Backend.text(report, "id")), "content"));
    }
}
