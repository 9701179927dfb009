/*
 * Publishes a vote from the sheet that GroupEventTest.publishSheet() opens, then votes on it.
 * Publishing with one filled option must be refused with a toast, and no survey may be saved.
 * Filling a second option lets the vote publish and returns to the group moments screen. The vote
 * is opened from the fourth tab and the second option is chosen. The option rows must then read 0
 * and 1 votes.
 */
package com.renrevia.app.folk.common.groups;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.Screens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The group owner publishes a vote (refused while only one option is filled), votes and sees the counts. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1000dp") // a tall phone: the group home's feed sits below its top bars
public class GroupVoteTest {

    @BeforeClass
    public static void host() throws Exception {
        Screens.host();
    }

    @Test
    public void oneOptionIsRefusedTwoArePublishedThenAVoteIsCounted() throws Exception {
        Screens s = GroupEventTest.publishSheet();
        GroupEventTest.option(s, "tv_publish_vote");
        assertTrue(s.current().toString(), s.showing("GroupSurveyCreateActivity"));
        s.type("et_title", "村晚节目投票").tap("type_layout").run(300);
        GroupSteps.pick("lv_options", 0);
        // Sets the end time one year ahead of the year the wheel starts at.
        GroupSteps.pickTime(s, "end_time_layout", 1);
        ViewGroup options = s.view("ll_options");
        ((TextView) options.getChildAt(0).findViewById(R.id.et_title)).setText("舞龙");
        s.tap("tv_publish").run(2000);
        assertEquals(s.current().getString(R.string.complete_voting_options), ShadowToast.getTextOfLatestToast());
        // After the refusal, no surveys row with this title may exist.
        assertNull(GroupSteps.backend().find("surveys", "title", "村晚节目投票"));

        ((TextView) options.getChildAt(1).findViewById(R.id.et_title)).setText("山歌");
        s.tap("tv_publish").run(3000);
        assertEquals("发起投票成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(s.current().toString(), s.showing("GroupMomentsActivity1"));
        ((ViewGroup) s.view("tab_layout")).getChildAt(3).performClick();
        s.run(2000);
        GroupSteps.row(s, "recyclerView", "村晚节目投票").performClick();
        s.run(3000);
        assertTrue(s.current().toString(), s.showing("GroupSurveyDetailsActivity"));
        // Chooses the second option before submitting, so row 1 must count one vote and row 0
        // none.
        s.tapItem("lv_options", 1).tap("tv_submit").run(3000);
        assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
        ListView counted = s.view("lv_options");
        assertEquals("0票", count(counted, 0));
        assertEquals("1票", count(counted, 1));
    }

    /**
     * Builds a fresh row view for that position and reads its count text.
     */
    private static String count(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_num)).getText().toString();
    }
}
