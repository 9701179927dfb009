/*
 * Reaches the volunteer activities through the service grid on Home and checks sign-up, creation,
 * applicants and logs against the Backend's rows. volunteerList finds the entry by its label and
 * opens the list, which every test starts from. The activity pages are web views, so tests call
 * the page's JavaScript interface object by reflection to follow the page's links. One test covers
 * sign-up after real-name checks. Another creates an activity and records a log. The last pages
 * through a search of the applicant list.
 */
package com.renrevia.app.folk.common.groups;

import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.R;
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

/** Volunteer activities from Home's 志愿活动 entry: details, real-name sign-up, creating one, its applicants and log. */
@RunWith(RobolectricTestRunner.class)
public class VolunteerTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    /** From Home's service grid: the volunteer activity list. */
    static Screens volunteerList() {
        Screens s = GroupSteps.main();
        GridView grid = s.view("gv_tab");
        int i = 0;
        // The search walks the grid's child views, so the entry must be laid out on screen;
        // without a match it never stops before running past the children.
        while (!"志愿活动".equals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
            i++;
        }
        s.tapItem("gv_tab", i).run(3000);
        assertTrue(s.current().toString(), s.showing("VolunteerActivityList1dot0Activity"));
        return s;
    }

    @Test
    public void signsUpWithRealNameAfterAWrongIdIsRefused() throws Exception {
        Backend b = GroupSteps.backend();
        JsonObject li = GroupSteps.friend("李四", "13900000023");
        JsonObject a = b.save("volunteerActivities", b.json("userId", li.get("id").getAsLong(), "regionId", 6, "groupId", 11,
                "category", 0, "title", "河道清理志愿行", "content", "清理村口河道", "address", "村口河边", "number", 0,
                "startTime", "2030-01-05 08:00", "endTime", "2030-01-05 12:00", "deadline", "2030-01-04 20:00",
                "attachment", new com.google.gson.JsonArray(), "createdAt", 1765670400000L));
        // The page address is added to the saved object after save; the details screen loads this
        // page in its web view.
        a.addProperty("url", b.keep("volunteer.html", "<html><body>河道清理志愿行</body></html>".getBytes("UTF-8")));
        Screens s = volunteerList();
        GroupSteps.row(s, "recyclerView", "河道清理志愿行").performClick();
        s.run(3000);
        assertTrue(s.current().toString(), s.showing("VolunteerActivityWebviewActivity"));
        s.tap("submit").run(300);
        // Two dialogs come one after another: the join question, then the notice that sign-up
        // needs a real name.
        GroupEventTest.option(s, "tv_confirm"); // 您确认参与本次活动吗？
        GroupEventTest.option(s, "tv_confirm"); // sign-up needs the real name first
        assertTrue(s.current().toString(), s.showing("RealNameAuthActivity"));
        // This ID number is refused with a toast. The accepted one below differs only in its last
        // character.
        s.type("et_name", "陈明").type("et_id_number", "110105194912310021").tap("tv_publish").run(1000);
        assertEquals(s.current().getString(R.string.please_enter_the_correct_id_number), ShadowToast.getTextOfLatestToast());
        assertTrue(s.showing("RealNameAuthActivity"));
        s.run(1500).type("et_id_number", "11010519491231002X").tap("tv_publish").run(4000);
        assertTrue(s.current().toString(), s.showing("VolunteerAppleySuccessActivity"));
        // After a valid number, the backend holds the sign-up and user 1 is marked as real-name
        // authenticated.
        assertNotNull(b.find("volunteerSignups", "activityId", a.get("id").getAsString()));
        assertEquals(1, Backend.number(b.row("users", 1), "realNameAuthed"));
    }

    @Test
    public void createsAnActivityInACategoryThenListsSearchesApplicantsAndRecordsALog() throws Exception {
        Backend b = GroupSteps.backend();
        Screens s = volunteerList();
        // The second right-hand icon of the list opens the create form.
        s.tap("iv_right2").run(1000);
        assertTrue(s.current().toString(), s.showing("VolunteerEventCreateActivity"));
        s.type("et_title", "植树护绿").type("et_address", "后山林场").type("et_content", "种下一百棵荔枝苗").type("et_number", "20")
                .type("et_originator", "陈明").type("et_phone_number", "13800138000").tap("category_layout").run(2000);
        assertTrue(s.current().toString(), s.showing("VolunteerCategoriesActivity"));
        // Row 1 of the categories is chosen and then confirmed by the title-bar button. The stored
        // category name is checked after publishing.
        s.tapItem("lv", 1).tap("tv_right_title").run(1000); // 环境保护
        // The start, end and deadline each take a different pick.
        GroupSteps.pickTime(s, "start_time_layout", 1);
        GroupSteps.pickTime(s, "end_time_layout", 3);
        GroupSteps.pickTime(s, "ll_deadline", 2);
        s.tap("iv_image").run(300);
        GroupSteps.pick("lv_options", 1);
        s.run(500);
        com.renrevia.app.folk.common.bean.ImageModel photo = new com.renrevia.app.folk.common.bean.ImageModel();
        photo.setImagePath(GroupSteps.photo("forest.png").getPath());
        java.util.ArrayList<com.renrevia.app.folk.common.bean.ImageModel> images = new java.util.ArrayList<>();
        images.add(photo);
        // The photo picker's result is set by hand, as in the event test: code 2 with an "images"
        // list holding one real file.
        s.current().setResult(2, new android.content.Intent().putExtra("images", images));
        s.back().tap("tv_publish").run(4000);
        assertEquals("成功创建活动", ShadowToast.getTextOfLatestToast());
        JsonObject a = b.find("volunteerActivities", "title", "植树护绿");
        assertEquals("环境保护", Backend.text(a, "categoryName"));
        // Two sign-ups are saved directly, so the applicant list has exactly two rows to show and
        // search.
        for (JsonObject u : new JsonObject[]{GroupSteps.friend("李四", "13900000024"), GroupSteps.friend("王五", "13900000025")}) {
            b.save("volunteerSignups", b.json("activityId", a.get("id").getAsLong(), "userId", u.get("id").getAsLong(), "createdAt", 1765670400000L));
        }

        assertTrue(s.current().toString(), s.showing("VolunteerActivityList1dot0Activity"));
        GroupSteps.row(s, "recyclerView", "植树护绿").performClick();
        s.run(3000);
        // ShadowWebView returns the object the screen registered as "jsObj"; calling its methods
        // does what the page's links would.
        Object page = org.robolectric.Shadows.shadowOf((android.webkit.WebView) s.view("webView")).getJavascriptInterface("jsObj");
        page.getClass().getMethod("applicantDetail").invoke(page); // the page's 报名列表 link
        s.run(3000);
        assertTrue(s.current().toString(), s.showing("VolunteerApplicantListActivity"));
        assertEquals(2, s.<android.support.v7.widget.RecyclerView>view("rv").getAdapter().getItemCount());
        s.tap("iv_right1").run(1000).search("et_search", "王五").run(2000);
        assertEquals(1, s.<android.support.v7.widget.RecyclerView>view("rv").getAdapter().getItemCount());
        // Called only for its check that the remaining row shows that name; the returned view is
        // unused.
        GroupSteps.row(s, "rv", "王五");

        // Two steps back leave the search and the applicant list, so the web page is current
        // again.
        s.back().back();
        page.getClass().getMethod("changeToRecord", String.class).invoke(page, "2"); // the page's 活动记录 tab
        s.run(500).tap("record").run(1500);
        assertTrue(s.current().toString(), s.showing("RecordCreateActivity"));
        s.tap("rl_anonymous_toggle").tap("rl_emergency_toggle").run(1000); // the 匿名 and 紧急 rows toggle
        // Each toggle row selects its icon, and both must be selected before the log is sent.
        assertTrue(s.view("iv_anonymous_toggle").isSelected() && s.view("iv_emergency_toggle").isSelected());
        s.type("et_content", "种下荔枝苗一百零二棵").tap("tv_send").run(3000);
        // The log is stored under the new activity's id.
        assertEquals("种下荔枝苗一百零二棵", Backend.text(b.find("volunteerLogs", "activityId", a.get("id").getAsString()), "content"));
    }

    /** Twelve applicants match a search of the applicant list: pulling up shows the last two, and no one twice. */
    @Test
    public void applicantSearchPullsUpTheNextPage() throws Exception {
        Backend b = GroupSteps.backend();
        JsonObject a = b.save("volunteerActivities", b.json("userId", 1L, "regionId", 6, "groupId", 11, "category", 0,
                "title", "敬老院探访", "content", "陪老人聊天", "address", "镇敬老院", "number", 0, "startTime", "2030-02-01 09:00",
                "endTime", "2030-02-01 11:00", "deadline", "2030-01-31 20:00", "attachment", new com.google.gson.JsonArray(),
                "createdAt", 1765670400000L));
        a.addProperty("url", b.keep("visit.html", "<html><body>敬老院探访</body></html>".getBytes("UTF-8")));
        // i runs from 10 to 21, giving twelve users whose names all contain the search word and
        // whose phone numbers each have eleven digits and differ.
        for (int i = 10; i < 22; i++) {
            JsonObject u = GroupSteps.friend("志愿者" + i, "139000003" + i);
            b.save("volunteerSignups", b.json("activityId", a.get("id").getAsLong(), "userId", u.get("id").getAsLong(), "createdAt", 1765670400000L));
        }
        Screens s = volunteerList();
        GroupSteps.row(s, "recyclerView", "敬老院探访").performClick();
        s.run(3000);
        Object page = org.robolectric.Shadows.shadowOf((android.webkit.WebView) s.view("webView")).getJavascriptInterface("jsObj");
        page.getClass().getMethod("applicantDetail").invoke(page); // the page's 报名列表 link
        s.run(3000).tap("iv_right1").run(1000).search("et_search", "志愿者").run(2000);
        // The first page of the search holds ten applicants.
        assertEquals(10, s.<android.support.v7.widget.RecyclerView>view("rv").getAdapter().getItemCount());
        // Dragging the pull frame upward loads the next page. Twelve rows afterwards means only
        // the remaining two were added and no one appears twice.
        s.drag(s.view("ptrFrame"), -3000);
        assertEquals(12, s.<android.support.v7.widget.RecyclerView>view("rv").getAdapter().getItemCount());
    }
}
