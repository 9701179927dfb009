/*
 * Drives the 问题评议 screens reached from the Home grid: asking a question, the empty-question
 * refusal, answering an invited question, liking, adopting and replying to an answer, rating an
 * answered question, and sending a question a second time with a picture. Questions and answers
 * are seeded with region 6 and group 0. openFromTab picks a tab of the question list and taps the
 * row by its content. Each check reads rows back from the backend, so every test seeds first, then
 * opens and acts, runs the screen, and finds the result.
 */
package com.renrevia.app.folk.common.content;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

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

/** Questions (问题评议 on the Home grid): ask, answer, reply, like, adopt; my / invited lists. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    /** Opens the question list's tab (0 all, 1 mine, 2 invited) and taps the row showing that question. */
    private static Screens openFromTab(Screens s, int tab, String content) {
        s.<android.support.v4.view.ViewPager>view("viewPager").setCurrentItem(tab);
        ListView list = s.run(2000).view("listView");
        // Rows are built from the adapter one by one instead of being looked up among laid-out
        // children, so a row below the screen is still found. The first row whose tv_content
        // matches exactly is clicked.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (content.equals(((android.widget.TextView) row.findViewById(com.renrevia.app.folk.common.R.id.tv_content)).getText().toString())) {
                row.performClick();
                return s.run(2000);
            }
        }
        // Reached only when no row of that tab shows the content. The error names the missing
        // text.
        throw new AssertionError("not listed: " + content);
    }

    private static JsonObject question(Backend b, JsonObject author, String content) {
        // Seeded questions start unresolved and not anonymous, and the author's id is taken from
        // the given user row.
        return b.save("questions", b.json("userId", author.get("id"), "groupId", 0, "regionId", 6, "content", content,
                "anonymous", 0, "resolved", 0, "createdAt", System.currentTimeMillis()));
    }

    @Test
    public void questionAskedFromHomeIsSavedAndListedAsMine() throws Exception {
        Backend b = Backend.start();
        Screens s = ContentSteps.home("问题评议");
        assertTrue(s.showing("QuestionActivity"));
        s.tap("tv_submit").run(1500);
        assertTrue(s.showing("QuestionCreateActivity"));
        // Sending returns the new row, which is then found by content, with the success toast.
        s.type("et_content", "村口路灯坏了什么时候修").tap("tv_send").run(3000);
        assertNotNull(b.find("questions", "content", "村口路灯坏了什么时候修"));
        assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
        // Tab 1 lists the user's own questions, so the question just asked must be listed there
        // and open its details.
        openFromTab(s, 1, "村口路灯坏了什么时候修");
        assertTrue(s.showing("GroupQuestionDetailsActivity"));
    }

    /** A question with neither text nor voice is not sent. */
    @Test
    public void emptyQuestionIsRefused() throws Exception {
        Backend b = Backend.start();
        // Counts rows first, so the check below holds however many questions are already stored.
        int before = b.rows("questions").size();
        Screens s = ContentSteps.home("问题评议");
        s.tap("tv_submit").run(1500).tap("tv_send").run(1500);
        // With neither text nor voice, the send is refused and no questions row is added.
        assertEquals("请输入内容或语音", ShadowToast.getTextOfLatestToast());
        assertTrue(s.showing("QuestionCreateActivity"));
        assertEquals(before, b.rows("questions").size());
    }

    /** A neighbour's question is in "邀请我答"; the user answers it there. */
    @Test
    public void invitedQuestionIsAnswered() throws Exception {
        Backend b = Backend.start();
        // The neighbour is the author, so the question shows on tab 2, the invited list, rather
        // than on the user's own list.
        JsonObject q = question(b, ContentSteps.neighbour(b), "山塘的水能不能用来浇地");
        Screens s = openFromTab(ContentSteps.home("问题评议"), 2, "山塘的水能不能用来浇地");
        assertTrue(s.showing("GroupQuestionDetailsActivity"));
        s.type("et_comment", "可以，先问问村委。").tap("tv_send").run(2000);
        JsonObject answer = b.find("questionReplies", "content", "可以，先问问村委。");
        // The answer must point at the seeded question by questionId.
        assertEquals(Backend.number(q, "id"), Backend.number(answer, "questionId"));
        assertEquals(1, Backend.number(answer, "userId"));
    }

    /** The asker likes a neighbour's answer, adopts it as the best one and replies to it. */
    @Test
    public void askerLikesAdoptsAndRepliesToAnAnswer() throws Exception {
        Backend b = Backend.start();
        JsonObject me = b.find("users", "cellPhone", Screens.PHONE);
        JsonObject q = question(b, me, "垃圾几点收");
        // parentId 0 makes this a top-level answer, and adopted starts at 0 so the adopt step can
        // change it.
        JsonObject answer = b.save("questionReplies", b.json("questionId", q.get("id"), "parentId", 0, "userId",
                ContentSteps.neighbour(b).get("id"), "content", "每天早上七点。", "adopted", 0, "createdAt", System.currentTimeMillis()));
        Screens s = openFromTab(ContentSteps.home("问题评议"), 1, "垃圾几点收");
        ExpandableListView answers = s.view("detail_page_lv_comment_question");
        // Group 0's row is built afresh from the adapter for each of the three actions below; only
        // the clicked child view differs.
        answers.getExpandableListAdapter().getGroupView(0, true, null, answers).findViewById(com.renrevia.app.folk.common.R.id.ll_like).performClick();
        s.run(1500);
        assertEquals(1, b.where("likes", "entityId", Backend.text(answer, "id")).size());
        answers.getExpandableListAdapter().getGroupView(0, true, null, answers).findViewById(com.renrevia.app.folk.common.R.id.ll_adopt).performClick();
        s.run(1500);
        // Rereads the row by id, because the answer object still holds the values saved at seed
        // time.
        assertEquals(1, Backend.number(b.row("questionReplies", Backend.text(answer, "id")), "adopted"));
        answers.getExpandableListAdapter().getGroupView(0, true, null, answers).findViewById(com.renrevia.app.folk.common.R.id.ll_reply).performClick();
        s.run(1500);
        assertTrue(s.showing("ReplyQuestionDetailActivity"));
        // The reply is sent by the keyboard's send action on et_comment rather than by a button.
        s.tap("ll_reply").type("et_comment", "好的，谢谢").<android.widget.TextView>view("et_comment")
                .onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        s.run(1500);
        // The reply's parentId must equal the answer's id, so it is stored under that answer.
        assertEquals(Backend.number(answer, "id"), Backend.number(b.find("questionReplies", "content", "好的，谢谢"), "parentId"));
    }

    /** The asker rates the answered question (a choice is needed); the rating is saved and shows in the satisfaction list. */
    @Test
    public void askerRatesTheAnsweredQuestion() throws Exception {
        Backend b = Backend.start();
        JsonObject q = question(b, b.find("users", "cellPhone", Screens.PHONE), "水费在哪交");
        b.save("questionReplies", b.json("questionId", q.get("id"), "parentId", 0, "userId", ContentSteps.neighbour(b).get("id"),
                "content", "到村委交。", "adopted", 0, "createdAt", System.currentTimeMillis()));
        Screens s = openFromTab(ContentSteps.home("问题评议"), 1, "水费在哪交");
        // The star icon opens the rating dialog, which is then taken as the latest dialog.
        s.tapShown("iv_stars_comment").run(500);
        android.app.Dialog rating = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Submitting with no satisfaction choice gives this toast and saves nothing.
        rating.findViewById(com.renrevia.app.folk.common.R.id.tv_submit).performClick();
        assertEquals("请选择满意度", ShadowToast.getTextOfLatestToast());
        ((android.view.ViewGroup) rating.findViewById(com.renrevia.app.folk.common.R.id.ll_satisfaction)).getChildAt(2).performClick();
        ((android.widget.TextView) rating.findViewById(com.renrevia.app.folk.common.R.id.et_comment)).setText("还要排队");
        // The satisfaction row's third child (index 2) is chosen before this submit, and it is
        // saved as 1 star.
        rating.findViewById(com.renrevia.app.folk.common.R.id.tv_submit).performClick();
        s.run(2000);
        JsonObject comment = b.find("comments", "content", "还要排队");
        assertEquals(1, Backend.number(comment, "stars"));
        assertEquals(Backend.number(q, "id"), Backend.number(comment, "entityId"));
        ListView satisfy = s.view("lv_satisfy");
        // After rating, the satisfaction section shows and its first row holds the typed comment.
        assertTrue(s.<View>view("ll_satisfy").isShown());
        assertEquals("还要排队", ((android.widget.TextView) satisfy.getAdapter().getView(0, null, satisfy)
                .findViewById(com.renrevia.app.folk.common.R.id.tv_satisfaction_content)).getText().toString());
    }

    /** Back from the check that shows one's own like questions, the user sends again: the question keeps one copy of its picture. */
    @Test
    public void questionSentAgainAfterTheCheckKeepsOnePicture() throws Exception {
        Backend b = Backend.start();
        // Mounts external storage so the image flow can go ahead.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the phone's storage is there
        // An earlier question with the same text is seeded, so sending the new one brings up the
        // check.
        question(b, b.find("users", "cellPhone", Screens.PHONE), "秸秆能不能就地焚烧");
        Screens s = ContentSteps.home("问题评议").tap("tv_submit").run(1500).tap("iv_image").run(300);
        ListView options = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.renrevia.app.folk.common.R.id.lv_options);
        // Clicks the option at position 1 of the image source dialog.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
        java.io.File f = new java.io.File(Screens.app().getCacheDir(), "straw.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            // Writes an 8 by 8 PNG into the cache dir. Its path becomes the single picked image.
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        com.renrevia.app.folk.common.bean.ImageModel photo = new com.renrevia.app.folk.common.bean.ImageModel();
        photo.setImagePath(f.getPath());
        java.util.ArrayList<com.renrevia.app.folk.common.bean.ImageModel> images = new java.util.ArrayList<>();
        images.add(photo);
        // Sets result code 2 with the images extra on the screen opened by the image option.
        // back() then finishes it, so the composer receives the picture.
        s.run(500).current().setResult(2, new android.content.Intent().putExtra("images", images));
        s.back().type("et_content", "秸秆能不能就地焚烧").tap("tv_send").run(3000);
        // ll_question_confirm is the check that shows the user's own questions with the same text.
        assertTrue(s.<View>view("ll_question_confirm").isShown());
        // Backs out of the check, sends again, and confirms this time, so the question is saved.
        s.tap("iv_back").tap("tv_send").run(3000).tap("tv_confirm").run(3000);
        java.util.List<JsonObject> asked = b.where("questions", "content", "秸秆能不能就地焚烧");
        // Two rows share the text: the seeded one and the new one. The second must hold exactly
        // one image, even though it was sent twice.
        assertEquals(2, asked.size());
        assertEquals(1, asked.get(1).getAsJsonObject("attachment").getAsJsonArray("images").size());
    }
}
