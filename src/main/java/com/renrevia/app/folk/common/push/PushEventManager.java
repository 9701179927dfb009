package com.renrevia.app.folk.common.push;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.survey.activity.SurveyDetailNewActivity_;
import com.renrevia.app.folk.common.ui.activity.AlarmDetailActivity_;
import com.renrevia.app.folk.common.ui.activity.ConflictDetailsActivity4dot0_;
import com.renrevia.app.folk.common.ui.activity.FeedbackDetailActivity_;
import com.renrevia.app.folk.common.ui.activity.FriendApplyListActivity_;
import com.renrevia.app.folk.common.ui.activity.MyMainActivity_;
import com.renrevia.app.folk.common.ui.activity.RescueActivity_;
import com.renrevia.app.folk.common.ui.activity.SystemMessageListActivity_;
import com.renrevia.app.folk.common.ui.activity.TaskDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * What happens with a push message of the app's own kinds (notices, tasks, rescue requests,
 * alarms, conflicts, surveys, votes ...): it is counted into the red dots, shown as an in-app
 * alert over the current screen, and opened on the screen of its type when the user taps the
 * alert or the notification. The screens opened this way find the message's entity id with
 * getEntityId.
 */
public class PushEventManager {

    private static final String TAG = "PushEventManager";

    /** Intent extra carrying the id of the pushed entity to the screen that shows it. */
    public static final String EXTRA_ENTITY_ID = "push_entity_id";

    // push message types
    public static final int TYPE_NOTICE = 1;
    public static final int TYPE_TASK = 2;
    public static final int TYPE_CLUE = 3;
    public static final int TYPE_RESCUE = 4;
    public static final int TYPE_ALARM = 5;
    public static final int TYPE_FRIEND_APPLY = 13;
    public static final int TYPE_SURVEY = 20;
    public static final int TYPE_VOTE = 39;
    public static final int TYPE_SYSTEM_MESSAGE = 501;
    /**
     * Conflict and smart alarm types are tested before the switch in launch, so none of them
     * reaches it.
     */
    private static final int[] TYPES_CONFLICT = {21, 22, 23, 24, 41, 42};
    private static final int[] TYPES_SMART_ALARM = {33, 34, 35};

    private static PushEventManager instance;
    /** Push alerts now on screen; one alert replaces the previous one. */
    private static final List<Dialog> dialogList = new ArrayList<>();
    /** The alerts of conflict pushes, closed when the user moves to another screen. */
    private final List<Dialog> conflictDialogs = new ArrayList<>();

    private final Context context;

    private PushEventManager(Context context) {
        // Only the application context is kept, so the singleton holds no screen; starting screens
        // from it is why launch adds FLAG_ACTIVITY_NEW_TASK.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads cannot make two instances. The context of later calls is ignored
     * once the first one is built.
     */
    public static synchronized PushEventManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushEventManager(context);
        }
        return instance;
    }

    /**
     * Returns the live list, so what callers add or remove changes which alerts dismissShown
     * closes.
     */
    public static List<Dialog> getDialogList() {
        return dialogList;
    }

    /**
     * Counts a new message of the type into its red dot and the totals above it, and tells the
     * tabs and tiles showing them to redraw.
     */
    public void updateSuperscript(int type) {
        // The type's own dot is announced first, then each total it feeds.
        Utils.addUnread(type);
        Utils.postEventRedBallChange(type);
        for (Integer total : Utils.getRedBallTotals(type)) {
            Utils.postEventRedBallChange(total);
        }
    }

    /**
     * The entity id a push put into the intent, or -1 when the intent did not come from a push.
     */
    public long getEntityId(Intent intent) {
        if (intent == null) {
            return -1;
        }
        // Also -1 when the intent exists but carries no entity id.
        return intent.getLongExtra(EXTRA_ENTITY_ID, -1);
    }

    /**
     * Shows the alert of a push message over the current screen; "view now" opens it.
     */
    public void showPushAlert(String title, String content, final long pushMsgId, final int taskType) {
        final Activity top = ActivityCollector.getLast();
        // A dialog needs a live screen; with none, or one that is closing, the push gets no alert.
        if (top == null || top.isFinishing()) {
            return;
        }
        // Closes the previous alert, so at most one push alert is on screen; it also forgets the
        // conflict alerts.
        dismissShown();
        // Conflict types are tested before the survey type; every other type gets the plain info
        // alert.
        DialogService.AlertType alertType = isConflict(taskType) ? DialogService.AlertType.Conflict
                : (taskType == TYPE_SURVEY ? DialogService.AlertType.Survey : DialogService.AlertType.Info);
        final String finalTitle = title;
        Dialog dialog = DialogService.getInstance().showPushDialog(top, title, content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No url is passed, so types that reach the default branch of launch open the main
                // screen.
                launch(pushMsgId, null, taskType, finalTitle);
            }
        }, null, alertType);
        dialogList.add(dialog);
        if (alertType == DialogService.AlertType.Conflict) {
            conflictDialogs.add(dialog);
        }
    }

    /**
     * Shows the alert of a vote push (its picture and title); "view now" opens the vote page.
     */
    public void showPushAlert(String title, String content, String voteIcon, final String voteUrl, final long pushMsgId, final int taskType) {
        final Activity top = ActivityCollector.getLast();
        if (top == null || top.isFinishing()) {
            return;
        }
        dismissShown();
        final String finalTitle = title;
        // A vote alert is never added to conflictDialogs, so moving to another screen leaves it
        // open.
        Dialog dialog = DialogService.getInstance().showVoteDialog(top, title, content, voteIcon, voteUrl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 39 has no case in launch, so a vote opens voteUrl in the web view; without
                // a url it opens the main screen.
                launch(pushMsgId, voteUrl, taskType, finalTitle);
            }
        }, null);
        dialogList.add(dialog);
    }

    /**
     * Closes the alerts of conflict pushes still open (a screen came to the front).
     */
    public void closePushConflictDialog() {
        // dismiss throws when the dialog's window is already gone, so that one failure is logged
        // and the loop goes on.
        for (Dialog dialog : new ArrayList<>(conflictDialogs)) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (RuntimeException e) {
                    Log.e(TAG, "conflict alert already gone: " + e.getMessage());
                }
            }
            // Dropped even when no longer showing, so dismissShown does not touch it again.
            dialogList.remove(dialog);
        }
        conflictDialogs.clear();
    }

    private void dismissShown() {
        for (Dialog dialog : new ArrayList<>(dialogList)) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (RuntimeException e) {
                    Log.e(TAG, "alert already gone: " + e.getMessage());
                }
            }
        }
        dialogList.clear();
        conflictDialogs.clear();
    }

    /**
     * Opens the screen of a push message: id is its entity, url a page to show (votes and other
     * web messages), title its title.
     */
    public void launch(long id, String url, int type, String title) {
        // Required because the screens are started from the application context, not from an
        // activity.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK;
        if (isConflict(type)) {
            // The id goes both to the screen's own field and to EXTRA_ENTITY_ID, so getEntityId
            // works on every screen opened here.
            ConflictDetailsActivity4dot0_.intent(context).flags(flags).id(id).extra(EXTRA_ENTITY_ID, id).start();
            return;
        }
        if (isSmartAlarm(type)) {
            AlarmDetailActivity_.intent(context).flags(flags).id(id).extra(EXTRA_ENTITY_ID, id).start();
            return;
        }
        switch (type) {
            case TYPE_NOTICE:
                WebViewArticleActivity_.intent(context).flags(flags).id(id).extra(EXTRA_ENTITY_ID, id).start();
                break;
            case TYPE_TASK:
                TaskDetailsActivity_.intent(context).flags(flags).mTaskId(id).extra(EXTRA_ENTITY_ID, id).start();
                break;
            case TYPE_CLUE:
                FeedbackDetailActivity_.intent(context).flags(flags).id(id).extra(EXTRA_ENTITY_ID, id).start();
                break;
            case TYPE_RESCUE:
                RescueActivity_.intent(context).flags(flags).id(id).extra(EXTRA_ENTITY_ID, id).start();
                break;
            case TYPE_ALARM:
                AlarmDetailActivity_.intent(context).flags(flags).id(id).extra(EXTRA_ENTITY_ID, id).start();
                break;
            case TYPE_FRIEND_APPLY:
                // Friend requests and system messages open their list screens; the id is not
                // passed.
                FriendApplyListActivity_.intent(context).flags(flags).start();
                break;
            case TYPE_SURVEY:
                SurveyDetailNewActivity_.intent(context).flags(flags).questionId(id)
                        .title(title == null ? "" : title).extra(EXTRA_ENTITY_ID, id).start();
                break;
            case TYPE_SYSTEM_MESSAGE:
                SystemMessageListActivity_.intent(context).flags(flags).start();
                break;
            default:
                if (!TextUtils.isEmpty(url)) {
                    WebviewCommonActivity_.intent(context).flags(flags).url(url).title(title).start();
                } else {
                    // CLEAR_TOP brings a main screen already open to the front and closes the
                    // screens above it.
                    MyMainActivity_.intent(context).flags(flags | Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
                }
                break;
        }
    }

    private static boolean isConflict(int type) {
        for (int t : TYPES_CONFLICT) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSmartAlarm(int type) {
        for (int t : TYPES_SMART_ALARM) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }
}
