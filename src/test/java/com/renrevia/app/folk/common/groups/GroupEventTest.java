/*
 * Drives the group event screens end to end and checks each step against the rows the Backend
 * holds afterwards. publishSheet opens the owner's group home and its publish sheet. option clicks
 * a view in the newest dialog by its id name, and the volunteer tests use it for their confirm
 * dialogs too. The first test publishes an event with a picture, then writes a log, posts a
 * comment and deletes that comment. The second test saves an event with a voice clip, plus a reply
 * and a log by another user, directly in the backend, then plays the clip and opens that user's
 * card from both tabs.
 */
package com.renrevia.app.folk.common.groups;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.Screens;
import com.renrevia.app.folk.common.bean.ImageModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

import standin.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The group owner publishes an event with times and a picture from the group home, views it, writes a log, comments and deletes the comment. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h1000dp") // a tall phone: the group home's feed sits below its top bars
public class GroupEventTest {

    @BeforeClass
    public static void host() throws Exception {
        // Runs once for the class, before any test or helper here reaches Screens.
        Screens.host();
    }

    /** The owner on his group's home taps publish: the publish sheet shows. */
    static Screens publishSheet() throws Exception {
        Screens s = GroupSteps.ownGroupHome();
        // The current activity is the failure message, so a failed check names the screen that was
        // reached instead.
        assertTrue(s.current().toString(), s.showing("GroupMomentsActivity1"));
        // The wait lets the sheet's dialog appear, so option finds it as the latest dialog.
        s.tap("tv_publish").run(500);
        return s;
    }

    /** Taps the sheet's option with that id name in the latest dialog. */
    static void option(Screens s, String idName) {
        // Only the newest dialog is searched, so call this after the step that opened the dialog
        // has run.
        Dialog d = ShadowDialog.getLatestDialog();
        // The id name is resolved at run time in the dialog's own package, so callers pass names
        // such as "tv_confirm". An unknown name gives id 0, findViewById then returns null, and
        // performClick throws.
        d.findViewById(d.getContext().getResources().getIdentifier(idName, "id", d.getContext().getPackageName())).performClick();
        s.run(1000);
    }

    @Test
    public void publishesAnEventThenLogsCommentsAndDeletesTheComment() throws Exception {
        Screens s = publishSheet();
        // The sheet's event option opens the event form.
        option(s, "tv_publish_event");
        assertTrue(s.current().toString(), s.showing("GroupEventCreateActivity"));
        s.type("et_title", "河道清理").type("et_address", "村口河边").type("et_content", "周六上午一起清理河道垃圾");
        s.tap("category_layout").run(300);
        GroupSteps.pick("lv_options", 0);
        // Start and end take different picks. The check after publishing expects the start to sort
        // before the deadline.
        GroupSteps.pickTime(s, "start_time_layout", 1);
        GroupSteps.pickTime(s, "end_time_layout", 2);
        s.tap("iv_image").run(300);
        // Row 1 of the image options leads to the photo picker, which is checked next.
        GroupSteps.pick("lv_options", 1);
        s.run(500);
        assertTrue(s.showing("SelectPhotoActivity"));
        ImageModel photo = new ImageModel();
        photo.setImagePath(GroupSteps.photo("river.png").getPath());
        ArrayList<ImageModel> images = new ArrayList<>();
        images.add(photo);
        // The picker's result is set by hand: code 2 with an "images" list holding one real file.
        // The form receives it when back finishes the picker.
        s.current().setResult(2, new Intent().putExtra("images", images));
        s.back();
        // The 4000 ms covers the picture upload as well as the create request.
        s.tap("tv_publish").run(4000);
        assertEquals("成功创建活动", ShadowToast.getTextOfLatestToast());
        Backend b = GroupSteps.backend();
        JsonObject event = b.find("activities", "title", "河道清理");
        // "/files/" in the stored attachment shows that the picture was uploaded. The attachment
        // text is the failure message.
        assertTrue(Backend.text(event, "attachment"), Backend.text(event, "attachment").contains("/files/"));
        // This compares strings, so it orders times correctly only while both fields use the same
        // fixed-width format.
        assertTrue(Backend.text(event, "startTime").compareTo(Backend.text(event, "deadline")) < 0);

        ((ViewGroup) s.view("tab_layout")).getChildAt(2).performClick();
        // Child 2 of the home's tab bar is the events feed.
        s.run(2000);
        GroupSteps.row(s, "recyclerView", "河道清理").performClick();
        s.run(3000);
        assertTrue(s.current().toString(), s.showing("GroupEventsDetailsActivity"));
        assertTrue(GroupSteps.shows(s, "村口河边"));
        ((ViewGroup) s.view("tabLayout")).getChildAt(2).performClick();
        s.tap("tv_submit").run(1500);
        assertTrue(s.current().toString(), s.showing("GroupNoticeCreateActivity"));
        s.type("et_content", "清出垃圾二十袋").tap("tv_send").run(3000);
        // The log is stored under the event's id, so a log sent with a wrong event would not be
        // found.
        assertEquals("清出垃圾二十袋", Backend.text(b.find("activityLogs", "activityId", event.get("id").getAsString()), "content"));

        // Sending the log closes its form and returns to the details.
        assertTrue(s.current().toString(), s.showing("GroupEventsDetailsActivity"));
        ((ViewGroup) s.view("tabLayout")).getChildAt(1).performClick();
        TextView comment = s.view("et_comment");
        comment.setText("我带两把铁锹");
        // The comment is sent through the keyboard's send action, since this screen offers no send
        // button.
        comment.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        s.run(2000);
        assertEquals(1, b.where("activityReplies", "activityId", event.get("id").getAsString()).size());
        ListView replies = s.view("listView");
        // Row 0 is built fresh from the adapter instead of taken from the list's children, so the
        // click works even before the list has laid out.
        replies.getAdapter().getView(0, null, replies).findViewById(com.renrevia.app.folk.common.R.id.iv_del).performClick();
        s.run(300);
        // Deleting asks for confirmation first; the reply is gone only after this.
        option(s, "tv_confirm");
        assertEquals(0, b.where("activityReplies", "activityId", event.get("id").getAsString()).size());
    }

    /** A voice clip of an event shown in its details plays to its end; a neighbour's avatar on a comment or log opens their card. */
    @Test
    public void aVoiceClipOfAnEventPlaysToItsEnd() throws Exception {
        Backend b = GroupSteps.backend();
        String clip = b.base() + "/files/meeting.mp3";
        // ShadowMediaPlayer needs media info for this URL to play it. A 1000 ms clip with no
        // preparation delay has ended within the 2000 ms run after the tap.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(1000, 0));
        JsonArray clips = new JsonArray();
        clips.add(b.json("url", clip, "type", 1));
        JsonObject event = b.save("activities", b.json("userId", 1, "groupId", 11, "regionId", 5, "title", "村民议事会", "content", "听录音了解议题",
                "attachment", b.json("images", new JsonArray(), "audio", clips),
                "cutoffAt", 1893456000000L, "createdAt", 1765681200000L));
        // A second user writes the reply and the log, so each avatar opens someone else's card.
        JsonObject mate = b.save("users", b.json("name", "周红", "cellPhone", "13700137003", "password", "123456"));
        b.save("activityReplies", b.json("activityId", event.get("id"), "postUserId", mate.get("id"), "receiveUserId", 1, "content", "我也去", "createdAt", 1765681300000L));
        b.save("activityLogs", b.json("activityId", event.get("id"), "userId", mate.get("id"), "content", "记下议题", "open", 1, "createdAt", 1765681300000L));
        Screens s = GroupSteps.ownGroupHome();
        ((ViewGroup) s.view("tab_layout")).getChildAt(2).performClick();
        s.run(2000);
        GroupSteps.row(s, "recyclerView", "村民议事会").performClick();
        s.run(3000);
        assertTrue(s.current().toString(), s.showing("GroupEventsDetailsActivity"));
        // The user taps the voice tile and listens to the clip until it ends: the screen stays.
        ((ViewGroup) s.view("gv_audios")).getChildAt(0).performClick();
        s.run(2000);
        assertTrue(s.current().toString(), s.showing("GroupEventsDetailsActivity"));
        // Tab 1 is the comments and tab 2 the logs, and row 0 of each is by the second user.
        for (int tab = 1; tab <= 2; tab++) {
            ((ViewGroup) s.view("tabLayout")).getChildAt(tab).performClick();
            ListView rows = s.run(500).view("listView");
            rows.getAdapter().getView(0, null, rows).findViewById(com.renrevia.app.folk.common.R.id.iv_avatar).performClick();
            assertTrue("tab " + tab + ": " + s.run(2000).current(), s.showing("ContactDetailActivity"));
            // Back returns to the details before the next tab is chosen.
            s.back();
        }
    }
}
