/*
 * Checks survey answering through two tests. Each test seeds a survey whose questions carry their
 * options inline, opens it from the grid on tab index 2, answers it, submits it and reads the
 * stored surveyAnswers row by the survey's id. The first test mixes a choice question (type 1)
 * with a text question (type 3). There, a submit with the text left blank must store nothing, and
 * the answered survey must then show its choices again in the history screen. The second test uses
 * a multiple-choice question (type 2) with "other" set to 1 and checks that text written into
 * "other" and then unticked is not sent.
 */
package com.renrevia.app.folk.common.services;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A survey from the Hometown grid is taken (a blank required answer is refused), then found in the history. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void surveyIsAnsweredAndShownInHistory() throws Exception {
        Backend b = Backend.start();
        JsonArray questions = new JsonArray();
        JsonArray options = new JsonArray();
        // Options 11 and 12 have ids distinct from the question ids, so the presence of "11" in
        // the stored answer can only come from the option picked.
        options.add(b.json("id", 11, "content", "支持拓宽"));
        options.add(b.json("id", 12, "content", "维持现状"));
        questions.add(b.json("id", 1, "title", "村道是否拓宽", "type", 1, "options", options));
        questions.add(b.json("id", 2, "title", "您的建议", "type", 3, "options", new JsonArray()));
        // The saved row is kept for its id, which links the answers back to this survey.
        JsonObject survey = b.save("surveys", b.json("userId", 1, "groupId", 0, "regionId", 5, "title", "村道修缮意见", "surveyType", 1,
                "surveyImg", "", "questions", questions, "options", new JsonArray(), "cutoffAt", 1893456000000L, "createdAt", 1L));
        Screens s = Look.tab(Look.start(), 2);
        Look.tapRow(s, "gridView", "问卷调查", "ll_main");
        assertTrue(s.showing("SurveyActivity"));
        Look.tapRow(s, "lv_Investion", "村道修缮意见", null);
        assertTrue(s.showing("SurveyDetailNewActivity"));

        View single = Look.row(s, "recyclerView", "村道是否拓宽");
        Look.find(single, "支持拓宽", false).performClick();
        s.tap("tv_submit").run(2000);
        // Only the choice question is answered, so the refusal message comes from the app's
        // empty_answer string, and no answer row may exist for the survey yet.
        assertEquals(s.current().getString(R.string.empty_answer), ShadowToast.getTextOfLatestToast());
        assertTrue(b.where("surveyAnswers", "surveyId", Backend.text(survey, "id")).isEmpty());

        View text = Look.row(s, "recyclerView", "您的建议");
        ((EditText) text.findViewById(R.id.tv_answerContent)).setText("加装路灯");
        s.tap("tv_submit").run(3000);
        JsonObject answer = b.find("surveyAnswers", "surveyId", Backend.text(survey, "id"));
        // Both answers must be in the stored questions JSON: the picked option's id 11 and the
        // typed text.
        assertTrue(answer.get("questions").toString().contains("11"));
        assertTrue(answer.get("questions").toString().contains("加装路灯"));

        // Back is pressed until the survey list is on top again, however many screens the submit
        // left above it.
        while (!s.showing("SurveyActivity")) {
            Look.back(s);
        }
        s.tap("tv_right_title").run(2000);
        assertTrue(s.showing("SurveyHistoryActivity"));
        Look.tapRow(s, "lv_histroy", "村道修缮意见", null);
        assertTrue(s.showing("SurveyHistroyDetailActivity"));
        assertTrue(Look.shows(s, "村道是否拓宽"));
        assertTrue(((android.widget.RadioButton) Look.find(s.current().getWindow().getDecorView(), "支持拓宽", true)).isChecked());
        // The text answer is only checked after ll_xia is tapped.
        s.tap("ll_xia").run(500);
        assertTrue(Look.dump(s), Look.shows(s, "加装路灯"));
    }

    @Test
    public void otherTextTakenBackIsNotSent() throws Exception {
        Backend b = Backend.start();
        JsonArray options = new JsonArray();
        options.add(b.json("id", 21, "content", "修补路面"));
        options.add(b.json("id", 22, "content", "清理水渠"));
        JsonArray questions = new JsonArray();
        questions.add(b.json("id", 3, "title", "先办哪几件事", "type", 2, "other", 1, "options", options));
        JsonObject survey = b.save("surveys", b.json("userId", 1, "groupId", 0, "regionId", 5, "title", "村务先后意见", "surveyType", 1,
                "surveyImg", "", "questions", questions, "options", new JsonArray(), "cutoffAt", 1893456000000L, "createdAt", 1L));
        Screens s = Look.tab(Look.start(), 2);
        Look.tapRow(s, "gridView", "问卷调查", "ll_main");
        Look.tapRow(s, "lv_Investion", "村务先后意见", null);

        // the user ticks "other", writes in it, then unticks it again
        View multi = Look.row(s, "recyclerView", "先办哪几件事");
        // Option 21 is ticked so the answer has one real choice, and "21" must be in what is sent.
        Look.find(multi, "修补路面", false).performClick();
        View other = Look.find(multi, "其他", false);
        other.performClick();
        // The text goes into the first EditText under ll_duo, the box that ticking "other" brings
        // up.
        Look.first(multi.findViewById(R.id.ll_duo), EditText.class).setText("修桥");
        // The second click unticks "other", so the text typed into it must not be sent.
        other.performClick();
        s.tap("tv_submit").run(3000);
        String answer = b.find("surveyAnswers", "surveyId", Backend.text(survey, "id")).get("questions").toString();
        assertTrue(answer, answer.contains("21"));
        assertFalse(answer, answer.contains("修桥"));
    }
}
