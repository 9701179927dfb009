/*
 * Adds to ReplyQuestionDetailActivity the setup the AndroidAnnotations runtime expects: it reads
 * the question, reply and flag extras into superclass fields, creates the login preferences, binds
 * the view fields including the image grid after the layout is set, attaches click handlers and
 * then calls onInit. onCreate registers this activity with its own notifier in init_, runs
 * super.onCreate, restores the previous notifier and sets the layout, whose notification leads to
 * onViewChanged. The nested IntentBuilder_ writes extras under the same key constants that
 * injectExtras_ reads, so both sides must change together.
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
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.view.NonScrollListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReplyQuestionDetailActivity_ extends ReplyQuestionDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys for the five launch extras, shared by the builder setters and injectExtras_; resolved
     * and isOwn are booleans, questionId a long and the reply bean a Serializable.
     */
    public static final String GROUP_ITEM_SELECT_POSITION_EXTRA = "groupItemSelectPosition";
    public static final String RESOLVED_EXTRA = "resolved";
    public static final String IS_OWN_EXTRA = "isOwn";
    public static final String QUESTION_REPLY_BEAN_EXTRA = "questionReplyBean";
    public static final String QUESTION_ID_EXTRA = "questionId";
    /**
     * Notifier owned by this activity; the setContentView overloads fire it so onViewChanged can
     * rebind views against new content.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so the listener registration in init_ lands on it; the
        // previous notifier is put back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so preferences and extra fields are filled before the
        // superclass onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, so onInit runs only after every view
        // field is bound.
        setContentView(R.layout.activity_reply_question_detail_list);
    }

    /**
     * Gives onViewChanged id lookups through HasViews by deferring to the activity's findViewById.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Runs while this activity's notifier is current; registering here is what connects later
     * setContentView calls to onViewChanged.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Notification comes after the content is replaced, so another layout call rebinds all view
     * fields and invokes onInit again.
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

    public static ReplyQuestionDetailActivity_.IntentBuilder_ intent(Context context) {
        return new ReplyQuestionDetailActivity_.IntentBuilder_(context);
    }

    public static ReplyQuestionDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ReplyQuestionDetailActivity_.IntentBuilder_(fragment);
    }

    public static ReplyQuestionDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ReplyQuestionDetailActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Binds each view field by id; any field whose id is absent from the layout stays null, hence
     * the null checks before attaching listeners. mImageGrid comes from the gv_images id, and
     * onInit runs only after all bindings and listeners are set.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        iv_avatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_avatar));
        iv_best_answer = ((ImageView) hasViews.internalFindViewById(R.id.iv_best_answer));
        tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        ll_adopt = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_adopt));
        tv_time = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        ll_replay_delete = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_replay_delete));
        ll_reply = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_reply));
        ll_like = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_like));
        iv_like = ((ImageView) hasViews.internalFindViewById(R.id.iv_like));
        ll_comment = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_comment));
        et_comment = ((EditText) hasViews.internalFindViewById(R.id.et_comment));
        mLv = ((NonScrollListView) hasViews.internalFindViewById(R.id.lv));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        refreshView = ((PtrFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_images));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // The group reply view is held only in a local, so it gets a click handler but no field.
        View view_ll_group_replay = hasViews.internalFindViewById(R.id.ll_group_replay);
        // The back view calls ivBack directly, while the other clickable views share onClickView.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReplyQuestionDetailActivity_.this.ivBack();
                }

            }
            );
        }
        // Delete, group reply, reply and like all go to onClickView, which receives the clicked
        // view and so can tell them apart.
        if (ll_replay_delete!= null) {
            ll_replay_delete.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReplyQuestionDetailActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_ll_group_replay!= null) {
            view_ll_group_replay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReplyQuestionDetailActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (ll_reply!= null) {
            ll_reply.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReplyQuestionDetailActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (ll_like!= null) {
            ll_like.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReplyQuestionDetailActivity_.this.onClickView(view);
                }

            }
            );
        }
        onInit();
    }

    /**
     * Copies each extra into its field only when its key is present; with a null bundle or a
     * missing key the field keeps its current value, so a launch without resolved leaves resolved
     * unchanged rather than forcing false. The reply bean is read back as a Serializable and cast
     * to QuestionBeanDetail.ReplyBean.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(QUESTION_REPLY_BEAN_EXTRA)) {
                questionReplyBean = ((QuestionBeanDetail.ReplyBean) extras_.getSerializable(QUESTION_REPLY_BEAN_EXTRA));
            }
            if (extras_.containsKey(GROUP_ITEM_SELECT_POSITION_EXTRA)) {
                groupItemSelectPosition = extras_.getInt(GROUP_ITEM_SELECT_POSITION_EXTRA);
            }
            if (extras_.containsKey(RESOLVED_EXTRA)) {
                resolved = extras_.getBoolean(RESOLVED_EXTRA);
            }
            if (extras_.containsKey(QUESTION_ID_EXTRA)) {
                questionId = extras_.getLong(QUESTION_ID_EXTRA);
            }
            if (extras_.containsKey(IS_OWN_EXTRA)) {
                isOwn = extras_.getBoolean(IS_OWN_EXTRA);
            }
        }
    }

    /**
     * Re-reads extras when the intent is replaced, so question id, flags and reply bean follow the
     * new intent; views are not rebound and onInit is not repeated.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Routes the superclass showError onto the main thread through UiThreadExecutor with no delay,
     * so background work can report failures here.
     */
    @Override
    public void showError(final Throwable t) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReplyQuestionDetailActivity_.super.showError(t);
            }

        }, 0);
    }

    /**
     * Chained launcher: each setter adds one extra and returns the builder, and startForResult
     * chooses which component starts the activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ReplyQuestionDetailActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ReplyQuestionDetailActivity_.class);
        }

        /**
         * Takes the host activity from getActivity() as the context and keeps the fragment so the
         * launch, and thus the result, goes through it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ReplyQuestionDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ReplyQuestionDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Order of preference is support fragment, framework fragment, then an Activity context;
         * for any other Context no result can come back, so it calls startActivity and requestCode
         * is not used.
         */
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

        /**
         * The reply bean is stored as a Serializable under the key injectExtras_ reads and casts
         * back.
         */
        public ReplyQuestionDetailActivity_.IntentBuilder_ questionReplyBean(QuestionBeanDetail.ReplyBean questionReplyBean) {
            return super.extra(QUESTION_REPLY_BEAN_EXTRA, questionReplyBean);
        }

        public ReplyQuestionDetailActivity_.IntentBuilder_ groupItemSelectPosition(int groupItemSelectPosition) {
            return super.extra(GROUP_ITEM_SELECT_POSITION_EXTRA, groupItemSelectPosition);
        }

        /**
         * resolved and isOwn are written as booleans, matching the getBoolean reads in
         * injectExtras_.
         */
        public ReplyQuestionDetailActivity_.IntentBuilder_ resolved(boolean resolved) {
            return super.extra(RESOLVED_EXTRA, resolved);
        }

        public ReplyQuestionDetailActivity_.IntentBuilder_ questionId(long questionId) {
            return super.extra(QUESTION_ID_EXTRA, questionId);
        }

        public ReplyQuestionDetailActivity_.IntentBuilder_ isOwn(boolean isOwn) {
            return super.extra(IS_OWN_EXTRA, isOwn);
        }

    }

}
