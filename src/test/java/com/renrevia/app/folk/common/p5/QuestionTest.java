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
