/*
 * Extends GroupEventsDetailsActivity to bind its views, click handlers and launch extras before
 * the base class's setup code needs them. onCreate makes this instance's OnViewChangedNotifier
 * current while init_ creates the login preferences, registers this activity as a listener and
 * copies intent extras into fields, then restores the previous notifier. Each setContentView call
 * notifies that notifier, which calls onViewChanged to look up the views by id, attach click
 * listeners and then call onInit. IntentBuilder_ writes the same extra keys that injectExtras_
 * reads, so a caller chains typed setters and starts the screen from a Context, a platform
 * Fragment or a support Fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupEventsDetailsActivity_
    extends GroupEventsDetailsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; the static registerOnViewChangedListener adds to whichever notifier
     * is current, so onCreate swaps this one in while init_ registers.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bundle keys shared by injectExtras_ and the IntentBuilder_ setters; changing a key on one
     * side only leaves that extra unread.
     */
    public final static String EDIT_TOGGLE_EXTRA = "editToggle";
    public final static String GROUP_ID_EXTRA = "groupId";
    public final static String QUESTION_ID_EXTRA = "questionId";
    public final static String GROUP_USER_ID_EXTRA = "groupUserId";
    public final static String EVENT_TYPE_EXTRA = "eventType";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate so the base class already sees myPrefs and the launch
        // extras. The previous notifier is put back afterwards so later registrations don't land
        // on this activity's notifier, and setContentView comes last so view binding follows the
        // base class's creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_group_events_details);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Called from onCreate before the base class's onCreate; the registration reaches
     * onViewChangedNotifier_ only because onCreate made it current.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload runs onViewChanged after the layout is set, so replacing the
     * content view rebinds every field and runs onInit again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GroupEventsDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new GroupEventsDetailsActivity_.IntentBuilder_(context);
    }

    public static GroupEventsDetailsActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new GroupEventsDetailsActivity_.IntentBuilder_(fragment);
    }

    public static GroupEventsDetailsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GroupEventsDetailsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the current layout leaves its field null; the listener blocks below
        // skip null views instead of throwing.
        mParent = ((RelativeLayout) hasViews.internalFindViewById(R.id.parent));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        mTvEventTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_event_title));
        mIvAvatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_avatar));
        mTvName = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        mTvCreatedTime = ((TextView) hasViews.internalFindViewById(R.id.tv_created_time));
        mTvTime = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        mTvAddress = ((TextView) hasViews.internalFindViewById(R.id.tv_address));
        mTvContent = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        mGvImage = ((GridView) hasViews.internalFindViewById(R.id.gv_images));
        mTvApplyNum = ((TextView) hasViews.internalFindViewById(R.id.tv_apply_num));
        mTvCommentNum = ((TextView) hasViews.internalFindViewById(R.id.tv_comment_num));
        mTvLogNum = ((TextView) hasViews.internalFindViewById(R.id.tv_log_num));
        mAudioGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_audios));
        mSubmitView = hasViews.internalFindViewById(R.id.submitView);
        mTvSubmit = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        mGvMembers = ((GridView) hasViews.internalFindViewById(R.id.gv_members));
        mIvRightTitle = ((ImageView) hasViews.internalFindViewById(R.id.iv_right_title));
        mTabLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.tabLayout));
        mListView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mCommentEditor = ((EditText) hasViews.internalFindViewById(R.id.et_comment));
        mCommentEditorLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.commentEditLayout));
        mNoticeView = hasViews.internalFindViewById(R.id.tv_notice);
        mTvFrom = ((TextView) hasViews.internalFindViewById(R.id.tv_from));
        // Back and comment buttons are kept in locals only for listener wiring; back calls ivBack
        // while submit, right title and comment share onClickView, which has to tell them apart by
        // the view passed in.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_comment = hasViews.internalFindViewById(R.id.iv_comment);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupEventsDetailsActivity_.this.ivBack();
                }

            }
            );
        }
        if (mTvSubmit!= null) {
            mTvSubmit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupEventsDetailsActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (mIvRightTitle!= null) {
            mIvRightTitle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupEventsDetailsActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_iv_comment!= null) {
            view_iv_comment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupEventsDetailsActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Runs last so every field and click listener is in place when the base class's init code
        // runs.
        onInit();
    }

    /**
     * Only keys present overwrite fields, so an absent key keeps the field's current value; e.g.
     * extras {groupId=5L} set groupId to 5 and leave eventType as it was. getExtras returns null
     * for an intent without extras, which leaves every field unchanged.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EDIT_TOGGLE_EXTRA)) {
                editToggle = extras_.getBoolean(EDIT_TOGGLE_EXTRA);
            }
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                groupId = extras_.getLong(GROUP_ID_EXTRA);
            }
            if (extras_.containsKey(QUESTION_ID_EXTRA)) {
                questionId = extras_.getLong(QUESTION_ID_EXTRA);
            }
            if (extras_.containsKey(GROUP_USER_ID_EXTRA)) {
                groupUserId = extras_.getLong(GROUP_USER_ID_EXTRA);
            }
            if (extras_.containsKey(EVENT_TYPE_EXTRA)) {
                eventType = extras_.getInt(EVENT_TYPE_EXTRA);
            }
        }
    }

    /**
     * Replacing the intent re-reads its extras; keys the new intent lacks keep the values from the
     * previous one.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Passes super.showError to UiThreadExecutor with no delay, so a caller on a background
        // thread still has the UI work done on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupEventsDetailsActivity_.super.showError(t);
            }

        }
        , 0L);
    }

    /**
     * Chained builder: each setter returns this builder, e.g.
     * intent(context).groupId(5L).eventType(2), then start or startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupEventsDetailsActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private android.app.Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, GroupEventsDetailsActivity_.class);
        }

        /**
         * getActivity supplies the context, so the fragment must be attached when the builder is
         * made; the fragment is kept so a result goes back to it.
         */
        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), GroupEventsDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupEventsDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public GroupEventsDetailsActivity_.IntentBuilder_ editToggle(boolean editToggle) {
            return super.extra(EDIT_TOGGLE_EXTRA, editToggle);
        }

        public GroupEventsDetailsActivity_.IntentBuilder_ groupId(long groupId) {
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

        public GroupEventsDetailsActivity_.IntentBuilder_ questionId(long questionId) {
            return super.extra(QUESTION_ID_EXTRA, questionId);
        }

        public GroupEventsDetailsActivity_.IntentBuilder_ groupUserId(long groupUserId) {
            return super.extra(GROUP_USER_ID_EXTRA, groupUserId);
        }

        public GroupEventsDetailsActivity_.IntentBuilder_ eventType(int eventType) {
            return super.extra(EVENT_TYPE_EXTRA, eventType);
        }

    }

}
