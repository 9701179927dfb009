/*
 * Subclass of GroupQuestionDetailsActivity that prepares its preferences and intent-extra fields,
 * binds the question-details layout's views and click handlers, and then calls the parent's
 * onInit. It also provides a builder that launches the screen with group, question and user ids.
 * onCreate makes a private notifier current while init_ registers this activity and reads extras,
 * runs the parent onCreate, then sets the layout. Setting the layout fires the notifier, which
 * calls onViewChanged. setIntent reloads the extras, and IntentBuilder_ writes the four keys that
 * injectExtras_ reads.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupQuestionDetailsActivity_
    extends GroupQuestionDetailsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys read by injectExtras_. IntentBuilder_ writes the same names as literals, so both must
     * change together.
     */
    public static final String GROUP_ID_EXTRA = "groupId";
    public static final String GROUP_USER_ID_EXTRA = "groupUserId";
    public static final String INVITE_ME_ANSWER_EXTRA = "inviteMeAnswer";
    public static final String QUESTION_ID_EXTRA = "questionId";
    /**
     * Per-instance notifier. Only listeners registered while onCreate has it installed are told of
     * layout changes, and init_ registers this activity during that window.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static register call in init_ attaches to whatever notifier is current, so this must
        // come before init_. The old notifier is restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Extras and myPrefs are set before this call; view fields are bound only after it.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call fires onViewChanged, so onInit runs after the parent onCreate with the
        // question-details layout in place.
        setContentView(R.layout.activity_question_details);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reading extras here rather than in onViewChanged means groupId and questionId are ready
        // before the parent onCreate runs.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires after the base class has installed the layout. Each overload does the same, so
        // replacing the content rebinds views and reruns onInit.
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

    public static GroupQuestionDetailsActivity_ .IntentBuilder_ intent(Context context) {
        return new GroupQuestionDetailsActivity_ .IntentBuilder_(context);
    }

    public static GroupQuestionDetailsActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new GroupQuestionDetailsActivity_ .IntentBuilder_(fragment);
    }

    public static GroupQuestionDetailsActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new GroupQuestionDetailsActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field lookups have no null checks: an id missing from the layout simply leaves its field
        // null.
        mRootView = hasViews.internalFindViewById(R.id.root);
        mTvTitle = hasViews.internalFindViewById(R.id.tv_title);
        mIvMenu = hasViews.internalFindViewById(R.id.iv_menu);
        mIvAvatar = hasViews.internalFindViewById(R.id.iv_avatar);
        mPtrFrame = hasViews.internalFindViewById(R.id.refreshView);
        mScrollView = hasViews.internalFindViewById(R.id.scrollView);
        scrollview2 = hasViews.internalFindViewById(R.id.scrollview2);
        tvName = hasViews.internalFindViewById(R.id.tv_name);
        tvTime = hasViews.internalFindViewById(R.id.tv_time);
        tvContent = hasViews.internalFindViewById(R.id.tv_content);
        mImageGrid = hasViews.internalFindViewById(R.id.gv_images);
        mAudioGrid = hasViews.internalFindViewById(R.id.gv_voices);
        mCommentEditor = hasViews.internalFindViewById(R.id.et_comment);
        tv_send = hasViews.internalFindViewById(R.id.tv_send);
        comment_with_turn_over = hasViews.internalFindViewById(R.id.comment_with_turn_over);
        rl_turn_over = hasViews.internalFindViewById(R.id.rl_turn_over);
        tv_reply = hasViews.internalFindViewById(R.id.tv_reply);
        mReplyContainer = hasViews.internalFindViewById(R.id.reply_container);
        mTvFrom = hasViews.internalFindViewById(R.id.tv_from);
        tv_from_hint = hasViews.internalFindViewById(R.id.tv_from_hint);
        mTab = hasViews.internalFindViewById(R.id.tab_layout);
        tab1 = hasViews.internalFindViewById(R.id.tab1);
        tab2 = hasViews.internalFindViewById(R.id.tab2);
        tv_tab_title1 = hasViews.internalFindViewById(R.id.tv_tab_title1);
        tv_tab_title2 = hasViews.internalFindViewById(R.id.tv_tab_title2);
        mIvEmergency = hasViews.internalFindViewById(R.id.iv_emergency);
        iv_stars_comment = hasViews.internalFindViewById(R.id.iv_stars_comment);
        ll_satisfy = hasViews.internalFindViewById(R.id.ll_satisfy);
        tv_satisfy_more = hasViews.internalFindViewById(R.id.tv_satisfy_more);
        mLvSatisfy = hasViews.internalFindViewById(R.id.lv_satisfy);
        mCommentEditorLayout = hasViews.internalFindViewById(R.id.commentEditLayout);
        emptyView_comments_list = hasViews.internalFindViewById(R.id.emptyView_comments_list);
        expandableListView = hasViews.internalFindViewById(R.id.detail_page_lv_comment_question);
        rv_trace = hasViews.internalFindViewById(R.id.rv_trace);
        // These three are only click sources, so they live in locals.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_btn_reply = hasViews.internalFindViewById(R.id.btn_reply);
        View view_iv_comment = hasViews.internalFindViewById(R.id.iv_comment);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
        }
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Every listener from here on passes the clicked view to onClickView, which gets no other
        // hint of which control fired.
        if (view_btn_reply!= null) {
            view_btn_reply.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_iv_comment!= null) {
            view_iv_comment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mIvMenu!= null) {
            mIvMenu.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mIvAvatar!= null) {
            mIvAvatar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (tab1!= null) {
            tab1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (tab2!= null) {
            tab2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (rl_turn_over!= null) {
            rl_turn_over.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (tv_reply!= null) {
            tv_reply.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (iv_stars_comment!= null) {
            iv_stars_comment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Runs once all view fields and listeners are in place; a repeat setContentView repeats
        // it.
        onInit();
    }

    private void injectExtras_() {
        // With no extras at all, groupId, questionId, groupUserId and inviteMeAnswer keep their
        // existing values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                groupId = extras_.getLong(GROUP_ID_EXTRA);
            }
            if (extras_.containsKey(QUESTION_ID_EXTRA)) {
                questionId = extras_.getLong(QUESTION_ID_EXTRA);
            }
            if (extras_.containsKey(GROUP_USER_ID_EXTRA)) {
                groupUserId = extras_.getLong(GROUP_USER_ID_EXTRA);
            }
            if (extras_.containsKey(INVITE_ME_ANSWER_EXTRA)) {
                // A missing key leaves inviteMeAnswer as it was rather than forcing it to false.
                inviteMeAnswer = extras_.getBoolean(INVITE_ME_ANSWER_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Refreshes only the extra-backed fields from the new intent; the layout and listeners
        // stay as they are.
        injectExtras_();
    }

    @Override
    public void showError(Throwable t) {
        // Posts through UiThreadExecutor with no delay, so the parent's showError executes on the
        // main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
            GroupQuestionDetailsActivity_ .super.showError(t);
            }

        }
        , 0);
    }

    /**
     * Builder for GroupQuestionDetailsActivity_ intents. The constructor used decides whether a
     * fragment, an Activity or a plain context starts the screen.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupQuestionDetailsActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupQuestionDetailsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity supplies the context, and the fragment itself is kept so that results
            // return to it.
            super(fragment.getActivity(), GroupQuestionDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupQuestionDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checks the support fragment first, then the platform fragment, then whether the
            // context is an Activity. For example, a builder made from a support fragment always
            // starts through that fragment.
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
                        // Without an Activity there is nowhere to deliver a result, so requestCode
                        // is unused here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public GroupQuestionDetailsActivity_ .IntentBuilder_ groupId(long groupId) {
            // Long extra, matching the getLong read for GROUP_ID_EXTRA.
            return super.extra("groupId", groupId);
        }

        public GroupQuestionDetailsActivity_ .IntentBuilder_ questionId(long questionId) {
            return super.extra("questionId", questionId);
        }

        public GroupQuestionDetailsActivity_ .IntentBuilder_ groupUserId(long groupUserId) {
            return super.extra("groupUserId", groupUserId);
        }

        /**
         * Boolean extra read with getBoolean. If it is absent, the target keeps its own
         * inviteMeAnswer value.
         */
        public GroupQuestionDetailsActivity_ .IntentBuilder_ inviteMeAnswer(boolean inviteMeAnswer) {
            return super.extra("inviteMeAnswer", inviteMeAnswer);
        }

    }

}
