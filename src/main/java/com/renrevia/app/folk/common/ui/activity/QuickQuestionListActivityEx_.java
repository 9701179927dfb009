package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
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

public final class QuickQuestionListActivityEx_
    extends QuickQuestionListActivityEx
    implements HasViews, OnViewChangedListener
{

    public static final String ANSWER_COUNT_EXTRA = "answerCount";
    public static final String INVITATION_ANSWER_EXTRA = "invitationAnswer";
    public static final String POLCY_MODULE_ID_EXTRA = "polcyModuleId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_quick_question_list_ex);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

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

    public static QuickQuestionListActivityEx_.IntentBuilder_ intent(Context context) {
        return new QuickQuestionListActivityEx_.IntentBuilder_(context);
    }

    public static QuickQuestionListActivityEx_.IntentBuilder_ intent(Fragment fragment) {
        return new QuickQuestionListActivityEx_.IntentBuilder_(fragment);
    }

    public static QuickQuestionListActivityEx_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new QuickQuestionListActivityEx_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mListView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mSubmitText = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        mSubmitView = hasViews.internalFindViewById(R.id.submitView);
        mIvFilter = ((ImageView) hasViews.internalFindViewById(R.id.iv_filter));
        mTvUnread = ((TextView) hasViews.internalFindViewById(R.id.tv_msg_count));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_view_policy = hasViews.internalFindViewById(R.id.iv_view_policy);
        View view_ll_search = hasViews.internalFindViewById(R.id.ll_search);
        View view_v_msg = hasViews.internalFindViewById(R.id.v_msg);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuickQuestionListActivityEx_.this.ivBack();
                }

            }
            );
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuickQuestionListActivityEx_.this.onClickView(view);
                }

            }
            );
        }
        if (mSubmitText!= null) {
            mSubmitText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuickQuestionListActivityEx_.this.onClickView(view);
                }

            }
            );
        }
        if (view_iv_view_policy!= null) {
            view_iv_view_policy.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuickQuestionListActivityEx_.this.onClickView(view);
                }

            }
            );
        }
        if (view_ll_search!= null) {
            view_ll_search.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuickQuestionListActivityEx_.this.onClickView(view);
                }

            }
            );
        }
        if (mIvFilter!= null) {
            mIvFilter.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuickQuestionListActivityEx_.this.onClickView(view);
                }

            }
            );
        }
        if (view_v_msg!= null) {
            view_v_msg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuickQuestionListActivityEx_.this.onClickView(view);
                }

            }
            );
        }
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("answerCount")) {
                answerCount = extras_.getInt("answerCount");
            }
            if (extras_.containsKey("invitationAnswer")) {
                invitationAnswer = extras_.getInt("invitationAnswer");
            }
            if (extras_.containsKey("polcyModuleId")) {
                polcyModuleId = extras_.getLong("polcyModuleId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                QuickQuestionListActivityEx_.super.showError(t);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<QuickQuestionListActivityEx_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, QuickQuestionListActivityEx_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), QuickQuestionListActivityEx_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), QuickQuestionListActivityEx_.class);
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

        public QuickQuestionListActivityEx_.IntentBuilder_ answerCount(int answerCount) {
            return super.extra("answerCount", answerCount);
        }

        public QuickQuestionListActivityEx_.IntentBuilder_ invitationAnswer(int invitationAnswer) {
            return super.extra("invitationAnswer", invitationAnswer);
        }

        public QuickQuestionListActivityEx_.IntentBuilder_ polcyModuleId(long polcyModuleId) {
            return super.extra("polcyModuleId", polcyModuleId);
        }

    }

}
