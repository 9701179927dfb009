/*
 * Builds the question-creation screen on top of QuestionCreateActivity by wiring in
 * AndroidAnnotations support: it reads launch extras into the parent's fields, creates the login
 * preferences, binds layout views to fields and routes their clicks to the parent's handlers.
 * onCreate swaps in this activity's own view-change notifier while init_ registers the activity as
 * a listener. Each setContentView call then fires that notifier, so onViewChanged binds the views
 * and finally runs onInit. The nested IntentBuilder_ writes the same extra keys that injectExtras_
 * reads, so callers can launch the screen from a context, a framework fragment or a support
 * fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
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

public final class QuestionCreateActivity_ extends QuestionCreateActivity implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them
     * back; renaming one side alone breaks the hand-off.
     */
    public final static String ACTION_EXTRA = "action";
    public final static String CREATE_TYPE_EXTRA = "createType";
    public final static String GROUP_ID_EXTRA = "groupId";
    public final static String ID_EXTRA = "id";
    public final static String THIRD_PARTY_EXTRA = "thirdParty";
    /**
     * Per-activity notifier; listeners registered while it is the current notifier are called each
     * time notifyViewChanged runs in a setContentView override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registerOnViewChangedListener call inside init_
        // lands here rather than on whatever notifier was current; the old one is put back after
        // the superclass onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so myPrefs and the injected extras are already set when the
        // parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers notifyViewChanged, which leads to onViewChanged binding the views and calling
        // onInit; the view fields stay unbound until this line.
        setContentView(R.layout.activity_question_create);
    }

    @Override
    public <T extends View >T internalFindViewById(int id) {
        // Gives onViewChanged a typed lookup; it returns null when the id is not in the current
        // layout, and the caller's cast throws ClassCastException if the view has another type.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies after the layout is set, so calling any of them again
     * rebinds every field, attaches fresh click listeners and runs onInit once more.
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

    /**
     * Entry points for launching; the fragment variants let startForResult deliver the result to
     * that fragment instead of the host activity.
     */
    public static QuestionCreateActivity_ .IntentBuilder_ intent(Context context) {
        return new QuestionCreateActivity_ .IntentBuilder_(context);
    }

    public static QuestionCreateActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new QuestionCreateActivity_ .IntentBuilder_(fragment);
    }

    public static QuestionCreateActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new QuestionCreateActivity_ .IntentBuilder_(supportFragment);
    }

    /**
     * Looks up each view in the new layout and stores it in the parent's fields; fields are
     * assigned even when the lookup gives null, while click listeners are attached only when the
     * view exists. onInit runs last, so it can rely on every field being bound.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.sv_question));
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mEtTitle = ((EditText) hasViews.internalFindViewById(R.id.et_title));
        mEtContent = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        mGvImage = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mGvVoices = ((GridView) hasViews.internalFindViewById(R.id.gv_voices));
        mSelectRangeView = hasViews.internalFindViewById(R.id.ll_select_range);
        mTvRange = ((TextView) hasViews.internalFindViewById(R.id.tv_range));
        mTvSend = ((TextView) hasViews.internalFindViewById(R.id.tv_send));
        mTvNumber = ((TextView) hasViews.internalFindViewById(R.id.tv_number));
        mRlEmergencyToggle = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_emergency_toggle));
        mIvEmergencyToggle = ((ImageView) hasViews.internalFindViewById(R.id.iv_emergency_toggle));
        mRlAnonymousToggle = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_anonymous_toggle));
        mIvAnonymousToggle = ((ImageView) hasViews.internalFindViewById(R.id.iv_anonymous_toggle));
        mLlQuestion_confirm = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_question_confirm));
        refreshView = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mListView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mConfirmAgain = ((TextView) hasViews.internalFindViewById(R.id.tv_confirm));
        mLlBonus = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_bonus_hint));
        mTvBonus = ((TextView) hasViews.internalFindViewById(R.id.tv_bonus));
        iv_publish = ((ImageView) hasViews.internalFindViewById(R.id.iv_publish));
        tv_type = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        ll_type = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_type));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_image = hasViews.internalFindViewById(R.id.iv_image);
        View view_iv_voice = hasViews.internalFindViewById(R.id.iv_voice);
        View view_tv_capture = hasViews.internalFindViewById(R.id.tv_capture);
        View view_tv_gallery = hasViews.internalFindViewById(R.id.tv_gallery);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionCreateActivity_.this.ivBack();
                }
            });
            view_iv_back.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionCreateActivity_.this.onClickView(view);
                }
            });
        }
        // Image, voice, capture, gallery, cancel and the views below all share onClickView, which
        // has to tell them apart by the clicked view.
        if (view_iv_image!= null) {
            view_iv_image.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (view_iv_voice!= null) {
            view_iv_voice.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (view_tv_capture!= null) {
            view_tv_capture.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (view_tv_gallery!= null) {
            view_tv_gallery.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (ll_type!= null) {
            ll_type.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (mTvSend!= null) {
            mTvSend.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (mSelectRangeView!= null) {
            mSelectRangeView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (mRlEmergencyToggle!= null) {
            mRlEmergencyToggle.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (mRlAnonymousToggle!= null) {
            mRlAnonymousToggle.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (mConfirmAgain!= null) {
            mConfirmAgain.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    QuestionCreateActivity_.this.onClickView(view);
                }
            });
        }
        onInit();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries none, in which case every field keeps its
        // prior value.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Each key is checked before reading so an absent extra leaves the field untouched
            // instead of overwriting it with 0 or null; a present key of the wrong type still
            // yields Bundle's default, for example 0 from getLong.
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                groupId = extras_.getLong(GROUP_ID_EXTRA);
            }
            if (extras_.containsKey(THIRD_PARTY_EXTRA)) {
                thirdParty = extras_.getString(THIRD_PARTY_EXTRA);
            }
            if (extras_.containsKey(CREATE_TYPE_EXTRA)) {
                createType = extras_.getInt(CREATE_TYPE_EXTRA);
            }
            if (extras_.containsKey(ACTION_EXTRA)) {
                action = extras_.getString(ACTION_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras after replacing the intent, so a later setIntent call overwrites id,
        // groupId and the others with the new intent's values wherever those keys are present.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Enqueues the parent's showError on the main thread with no delay, under the empty id, so
        // this can be called from a background thread; the parent's handler runs later, not within
        // this call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                QuestionCreateActivity_.super.showError(t);
            }
        }
        , 0);
    }

    /**
     * Fluent builder; each setter returns the builder so extras can be chained before start or
     * startForResult.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<QuestionCreateActivity_ .IntentBuilder_>
    {

        /**
         * At most one of these is set, by the constructor used; startForResult checks them to pick
         * who receives the result.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, QuestionCreateActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment must be attached
            // when the builder is made.
            super(fragment.getActivity(), QuestionCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), QuestionCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then framework fragment, then an Activity context;
            // the support-fragment call passes no options, so lastOptions is dropped on that path.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive results, so this falls back to a
                        // plain start and requestCode goes unused.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned the same way whichever of the four paths started the activity.
            return new PostActivityStarter(context);
        }

        /**
         * Stored as a long under ID_EXTRA, matching the getLong read in injectExtras_.
         */
        public QuestionCreateActivity_ .IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

        /**
         * Stored as a long, matching the getLong read that fills groupId.
         */
        public QuestionCreateActivity_ .IntentBuilder_ groupId(long groupId) {
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

        /**
         * Stored as a string; a null value still counts as present, so injectExtras_ would set
         * thirdParty to null.
         */
        public QuestionCreateActivity_ .IntentBuilder_ thirdParty(String thirdParty) {
            return super.extra(THIRD_PARTY_EXTRA, thirdParty);
        }

        /**
         * Stored as an int, matching getInt; a value put under this key as a long elsewhere would
         * read back as 0.
         */
        public QuestionCreateActivity_ .IntentBuilder_ createType(int createType) {
            return super.extra(CREATE_TYPE_EXTRA, createType);
        }

        /**
         * Overrides the builder's action method: instead of setting the intent's action, the value
         * goes in as a string extra that injectExtras_ copies into the parent's action field.
         */
        @Override
        public QuestionCreateActivity_ .IntentBuilder_ action(String action) {
            return super.extra(ACTION_EXTRA, action);
        }

    }

}
