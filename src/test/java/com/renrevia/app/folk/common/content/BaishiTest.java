/*
 * Opens the Baishi board by intent on top of the main screen and drives its flows: a post
 * published in a category, a reply, a reply to that reply and a like, the user's own list and
 * search, and the jobs tab. Posts are seeded with the post helper, which looks up the content type
 * id by name, so the names used here must match stored qaContentTypes rows. Before each test, the
 * simple-eventbus subscription list is cleared.
 */
package com.renrevia.app.folk.common.content;

import android.view.View;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.Screens;
import com.renrevia.app.folk.common.baishi.activity.BaishiActivity_;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The Baishi board (百事服务). No class in the tree starts BaishiActivity (no grid or module type, menu, push
 * type or web bridge name leads to it), so each test opens it after the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class BaishiTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    /** Each test is a new start of the app: screens of an earlier start in this JVM no longer hear the event bus. */
    @org.junit.Before
    public void freshStart() throws Exception {
        // Reaches the bus's private mSubscriptions field by reflection. If that field is renamed,
        // getDeclaredField throws and every test fails in setup.
        java.lang.reflect.Field f = org.simple.eventbus.EventBus.class.getDeclaredField("mSubscriptions");
        f.setAccessible(true);
        ((java.util.List<?>) f.get(org.simple.eventbus.EventBus.getDefault())).clear();
    }

    private static Screens board() {
        Screens s = Screens.mainScreen();
        // The current activity serves as the intent's context, and the run lets the board load
        // before any tap.
        return s.open(BaishiActivity_.intent(s.current()).get()).run(2000);
    }

    private static View screen(Screens s) {
        // The decor view covers the whole window, so text searches take in the title bar as well
        // as the content.
        return s.current().getWindow().getDecorView();
    }

    private static JsonObject post(Backend b, JsonObject author, String type, String content) {
        // Every seeded post gets category 7, region 6 and anonymous 0. Only the content type, the
        // author and the text vary.
        return b.save("qas", b.json("category", 7, "contentType", Backend.number(b.find("qaContentTypes", "name", type), "id"),
                "content", content, "userId", author.get("id"), "regionId", 6, "anonymous", 0, "createdAt", System.currentTimeMillis()));
    }

    @Test
    public void postIsRepliedSubRepliedAndLiked() throws Exception {
        Backend b = Backend.start();
        Screens s = board();
        ContentSteps.tapText(screen(s), "生活服务");
        // Choosing the 生活服务 category first and then v_msg opens the composer inside that category.
        s.run(2000).tap("v_msg").run(1500);
        assertTrue(s.showing("BaishiCreateActivity"));
        s.type("et_content", "谁家有旧自行车出售").tap("tv_publish").run(2000);
        JsonObject qa = b.find("qas", "content", "谁家有旧自行车出售");
        // The saved post carries the 生活服务 content type id, so the category picked before composing
        // must reach the publish call.
        assertEquals(Backend.number(b.find("qaContentTypes", "name", "生活服务"), "id"), Backend.number(qa, "contentType"));
        assertTrue(s.showing("BaishiCommonActivity"));
        ContentSteps.tapText(screen(s.run(1000)), "谁家有旧自行车出售");
        s.run(2000);
        assertTrue(s.showing("BaishiDetailsActivity"));
        s.tap("ll_comment_option").type("et_comment", "我家有一辆").tap("btn_send").run(2000);
        JsonObject reply = b.find("qaReplies", "content", "我家有一辆");
        assertEquals(Backend.number(qa, "id"), Backend.number(reply, "qaId"));
        ExpandableListView replies = s.view("detail_page_lv_comment");
        // Builds reply group 0's row from the adapter and clicks its ll_main. The next message
        // sent must then carry the first reply's id as its parentId.
        replies.getExpandableListAdapter().getGroupView(0, true, null, replies).findViewById(R.id.ll_main).performClick();
        s.type("et_comment", "多少钱").tap("btn_send").run(2000);
        assertEquals(Backend.number(reply, "id"), Backend.number(b.find("qaReplies", "content", "多少钱"), "parentId"));
        s.tap("ll_like").run(1500);
        // Likes are counted by entityId, so exactly one like row must point at this post.
        assertEquals(1, b.where("likes", "entityId", Backend.text(qa, "id")).size());
    }

    /** "My posts" holds the user's own posts only; search finds a neighbour's post by a word of it. */
    @Test
    public void myPostsAndSearch() throws Exception {
        Backend b = Backend.start();
        // One post is the user's own and one is the neighbour's. My posts must show the first and
        // not the second.
        post(b, b.find("users", "cellPhone", Screens.PHONE), "生活服务", "出租两间平房");
        post(b, ContentSteps.neighbour(b), "生活服务", "收购新鲜玉米");
        Screens s = board().tap("iv_right1").run(2000);
        assertTrue(s.showing("BaishiMyActivity"));
        assertNotNull(ContentSteps.find(screen(s), "出租两间平房"));
        assertNull(ContentSteps.find(screen(s), "收购新鲜玉米"));
        s.back();
        ContentSteps.tapText(screen(s), "生活服务");
        // On a category screen, iv_right1 opens search rather than my posts.
        s.run(2000).tap("iv_right1").run(1000);
        assertTrue(s.showing("BaishiSearchActivity"));
        s.search("et_search", "玉米").run(2000);
        assertNotNull(ContentSteps.find(screen(s), "收购新鲜玉米"));
    }

    @Test
    public void jobsListShowsJobPosts() throws Exception {
        Backend b = Backend.start();
        post(b, ContentSteps.neighbour(b), "招聘", "茶园招聘采茶工");
        Screens s = board();
        ContentSteps.tapText(screen(s), "求职招聘");
        s.run(2000);
        assertTrue(s.showing("JobActivity"));
        // Moves the jobs screen to its second page. The seeded 招聘 post is expected there after the
        // run.
        s.<android.support.v4.view.ViewPager>view("viewPager").setCurrentItem(1);
        assertNotNull(ContentSteps.find(screen(s.run(2000)), "茶园招聘采茶工"));
    }
}
