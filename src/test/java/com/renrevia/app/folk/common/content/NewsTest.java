/*
 * Robolectric tests of the News tab: each test seeds rows in the Backend (infos, tags, magazines),
 * opens the tab from the main screen through tv_3 or opens a screen by intent, and checks what the
 * lists, banner, search and article screen show. pull() runs a pull-to-refresh list's refresh
 * handler directly, without any drag, and PolicyTest uses it as well. The banner test also drives
 * the read-aloud controls through Robolectric's TextToSpeech shadow.
 */
package com.renrevia.app.folk.common.content;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.renrevia.app.folk.common.bean.news.ArticlesBean;

import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The News tab: a followed tag's feed, an article opens; search. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void followTagReadsItsFeedAndOpensArticle() throws Exception {
        Backend b = Backend.start();
        // The tag row already exists in the backend; its id comes back as text and is parsed for
        // the info row.
        String tag = Backend.text(b.find("newsTags", "name", "防火"), "id");
        b.save("infos", b.json("title", "村里消防演练", "content", "周六上午消防演练。", "tagId", Long.parseLong(tag), "regionId", 0,
                "thumbs", new com.google.gson.JsonArray(), "createdAt", System.currentTimeMillis()));
        Screens s = Screens.mainScreen();
        s.tap("tv_3").run(2000).tap("rl_add").run(2000);
        // The follow menu is a dialog, so its views are looked up in its window by resource name
        // through getIdentifier.
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((android.support.design.widget.TabLayout) menu.findViewById(s.current().getResources()
                .getIdentifier("tabLayout", "id", s.current().getPackageName()))).getTabAt(3).select();
        s.run(500);
        ContentSteps.tapText(menu, "防火");
        s.run(2000);
        // Following saves exactly one userTags row for the tag.
        assertEquals(1, b.where("userTags", "tagId", tag).size());
        menu.findViewById(s.current().getResources().getIdentifier("iv_close", "id", s.current().getPackageName())).performClick();
        s.run(500);
        // After the menu closes, a refresh loads the feed of the followed tag.
        pull(s.view("refreshView"));
        s.run(3000);
        ListView list = s.view("listView");
        // The article is read from adapter position 1, and the click below uses the same position.
        assertEquals("村里消防演练", ((ArticlesBean) list.getAdapter().getItem(1)).getTitle());
        list.performItemClick(null, 1, 0);
        s.run(2000);
        assertTrue(s.showing("WebViewArticleActivity"));
    }

    /** Search finds posted info by a word of its title; a word nothing holds leaves the result list hidden. */
    @Test
    public void searchFindsPostedInfoAndShowsEmptyState() throws Exception {
        Backend b = Backend.start();
        b.save("infos", b.json("title", "秋收农机补贴公告", "content", "补贴申请开始。", "regionId", 0,
                "thumbs", new com.google.gson.JsonArray(), "createdAt", System.currentTimeMillis()));
        Screens s = Screens.mainScreen();
        s.tap("tv_3").run(2000).tap("rl_search").run(1000);
        assertTrue(s.showing("SearchMagazineActivity"));
        search(s, "农机补贴");
        ListView found = s.view("lv_search");
        // A word from the title makes lv_search visible, with the posted info as its first item.
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals("秋收农机补贴公告", ((ArticlesBean) found.getAdapter().getItem(0)).getTitle());
        // A word no info holds hides lv_search and leaves the history list lv_histroy showing.
        search(s, "无此内容词");
        assertEquals(View.GONE, found.getVisibility());
        assertEquals(View.VISIBLE, s.view("lv_histroy").getVisibility());
    }

    /**
     * The banner shows the pictured articles of the first followed tag; a tap opens that article,
     * which is read aloud in pieces the engine takes, and the controls stop when it ends.
     */
    @Test
    public void bannerShowsPicturedArticleAndOpensIt() throws Exception {
        Backend b = Backend.start();
        long tag = Long.parseLong(Backend.text(b.find("newsTags", "name", "防火"), "id"));
        // The user's follow is saved straight in the backend, so the tab opens with the tag
        // already followed.
        b.save("userTags", b.json("userId", b.find("users", "cellPhone", Screens.PHONE).get("id"), "tagId", tag));
        StringBuilder content = new StringBuilder();
        // The content grows one sentence at a time until it is longer than the engine's maximum
        // input, so reading it needs more than one piece.
        while (content.length() <= android.speech.tts.TextToSpeech.getMaxSpeechInputLength()) {
            content.append("欢迎参观消防站，了解灭火器的用法。");
        }
        // resourcePath points at a small kept file, which gives the article the picture the banner
        // needs.
        b.save("infos", b.json("title", "消防站开放日", "content", content.toString(), "tagId", tag, "regionId", 0, "resourcePath",
                b.keep("fire.jpg", new byte[]{1, 2, 3}), "thumbs", new com.google.gson.JsonArray(), "createdAt", System.currentTimeMillis()));
        Screens s = Screens.mainScreen();
        s.tap("tv_3").run(3000);
        android.support.v4.view.ViewPager banner = (android.support.v4.view.ViewPager) s.<ViewGroup>view("vp_carousel").getChildAt(0);
        // One pictured article makes a banner of exactly one page.
        assertEquals(1, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        s.run(2000);
        assertTrue(s.showing("WebViewArticleActivity"));
        assertEquals("消防站开放日", ((ArticlesBean) s.current().getIntent().getSerializableExtra("articlesBean")).getTitle());

        s.tap("iv_speek").run(500);
        android.speech.tts.TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The init callback is fired by hand with SUCCESS, and speaking starts from it.
        shadowOf(tts).getOnInitListener().onInit(android.speech.tts.TextToSpeech.SUCCESS);
        java.util.List<String> pieces = shadowOf(tts).getSpokenTextList();
        for (String piece : pieces) {
            assertTrue(piece.length() <= android.speech.tts.TextToSpeech.getMaxSpeechInputLength());
        }
        // Joined in order, the pieces give back the whole content, with nothing lost or repeated.
        assertEquals(content.toString(), String.join("", pieces));
        s.run(500);
        assertEquals(View.VISIBLE, s.view("iv_speek").getVisibility());
        assertEquals(View.GONE, s.view("iv_speek_gif").getVisibility());
        s.tap("iv_speek").run(500);
        // A second tap reads the article again from the start, so the spoken list doubles in size.
        assertEquals(2 * pieces.size(), shadowOf(tts).getSpokenTextList().size());
    }

    /** The magazines list (BookshelfActivity: no screen of the app starts it) shows a page per year with its magazines. */
    @Test
    public void magazinesAreListedByYear() throws Exception {
        Backend b = Backend.start();
        b.save("magazines", b.json("name", "长安春季刊", "year", "2026"));
        Screens s = Screens.mainScreen();
        // The screen is opened through the BookshelfActivity_ intent builder, since no tap reaches
        // it.
        s.open(com.renrevia.app.folk.common.ui.activity.BookshelfActivity_.intent(s.current()).get()).run(2000);
        // The page title is the year string of the saved magazine.
        assertEquals("2026", s.<android.support.v4.view.ViewPager>view("VP_book").getAdapter().getPageTitle(0).toString());
        android.widget.GridView grid = s.view("gv_notice");
        assertEquals("长安春季刊", ((com.renrevia.app.folk.common.bean.news.BookShelfBean.YearArrayBean.MagazinesBean) grid.getAdapter().getItem(0)).getName());
    }

    /** The user pulls the list down: its refresh handler runs (autoRefresh's scroll animation never ends on a paused clock). */
    static void pull(in.srain.cube.views.ptr.PtrFrameLayout frame) throws Exception {
        // mPtrHandler is private, so it is read by reflection; onRefreshBegin then runs whatever
        // refresh the list registered.
        java.lang.reflect.Field f = in.srain.cube.views.ptr.PtrFrameLayout.class.getDeclaredField("mPtrHandler");
        f.setAccessible(true);
        ((in.srain.cube.views.ptr.PtrHandler) f.get(frame)).onRefreshBegin(frame);
    }

    private static void search(Screens s, String word) {
        // Under Robolectric the activity reports the focus set on its shadow: focus the search box there.
        org.robolectric.Shadows.shadowOf(s.current()).setCurrentFocus(s.view("et_search"));
        // The search box reports the focus set just before, so the search goes to it.
        s.search("et_search", word).run(2000);
    }
}
