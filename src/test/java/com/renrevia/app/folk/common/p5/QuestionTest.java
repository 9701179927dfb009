package com.renrevia.app.folk.common.p5;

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

/** J38: ask a question (问题评议). */
@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void questionAskedFromHomeIsSaved() throws Exception {
        Backend b = Backend.start();
        Screens s = Screens.mainScreen();
        // The Home grid's 问题评议 entry (HomeFragmentNew, part P1; its grid sits in a list header not
        // shown here yet) opens QuestionActivity so.
        s.open(com.renrevia.app.folk.common.question.activity.QuestionActivity_.intent(s.current()).get()).run(2000);
        assertTrue(s.showing("QuestionActivity"));
        s.tap("tv_submit").run(1500);
        assertTrue(s.showing("QuestionCreateActivity"));
        s.type("et_content", "村口路灯坏了什么时候修").tap("tv_send").run(3000);
        assertNotNull(b.find("questions", "content", "村口路灯坏了什么时候修"));
        assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
        assertTrue(s.showing("QuestionActivity"));
        s.open(com.renrevia.app.folk.common.question.activity.QuestionActivity_.intent(s.current()).get()).run(2000);
        android.widget.ListView list = s.view("listView");
        boolean listed = false;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object q = list.getAdapter().getItem(i);
            listed |= q instanceof com.renrevia.app.folk.common.bean.group.question.QuestionBean
                    && "村口路灯坏了什么时候修".equals(((com.renrevia.app.folk.common.bean.group.question.QuestionBean) q).getContent());
        }
        assertTrue(listed);
    }

    /** A question with neither text nor voice is not sent. */
    @Test
    public void emptyQuestionIsRefused() throws Exception {
        Backend b = Backend.start();
        int before = b.rows("questions").size();
        Screens s = Screens.mainScreen();
        s.open(com.renrevia.app.folk.common.question.activity.QuestionActivity_.intent(s.current()).get()).run(2000);
        s.tap("tv_submit").run(1500).tap("tv_send").run(1500);
        assertEquals("请输入内容或语音", ShadowToast.getTextOfLatestToast());
        assertTrue(s.showing("QuestionCreateActivity"));
        assertEquals(before, b.rows("questions").size());
    }
}
