/*
 * Subclass of GroupNoticeCreateActivity that sets up its preferences, intent-extra fields, views
 * and click handlers before the parent's onInit runs, and offers a builder for starting it.
 * onCreate makes a private OnViewChangedNotifier current so that init_ can register this activity
 * with it and read the extras, then calls the parent onCreate, then sets the layout. Each
 * setContentView overload fires the notifier, which calls onViewChanged to look up views, attach
 * listeners and finally call onInit. Extras are read again whenever setIntent receives a new
 * intent. IntentBuilder_ writes the same extra keys that injectExtras_ reads, and picks which
 * fragment or context launches the screen.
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

public final class GroupNoticeCreateActivity_
    extends GroupNoticeCreateActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by injectExtras_ and IntentBuilder_. The builder's setters spell the same
     * strings literally, so renaming one here needs the matching change there.
     */
    public static final String ACTION_EXTRA = "action";
    public static final String CREATE_TYPE_EXTRA = "createType";
    public static final String GROUP_ID_EXTRA = "groupId";
    public static final String ID_EXTRA = "id";
    public static final String THIRD_PARTY_EXTRA = "thirdParty";
    /**
     * Notifier owned by this instance. onCreate makes it the current one just long enough for
     * init_ to register this activity with it, and each setContentView call fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this instance's notifier first is what makes the static
        // registerOnViewChangedListener call inside init_ attach to it. The previous notifier is
        // put back once the parent onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so myPrefs and the extra-backed fields already hold their
        // values while the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, so view fields are bound and onInit runs
        // only after the parent onCreate has finished.
        setContentView(R.layout.activity_group_notice_create);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when the id is absent from the current layout, which is why the click
        // sources are checked before a listener is attached.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the parent has installed the layout lets onViewChanged find the new
        // views. All three overloads do this, so any later layout swap rebinds fields and
        // listeners and calls onInit again.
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
     * Static entry points return a builder. The Context form launches through that context; the
     * two fragment forms launch through the fragment, so its onActivityResult receives the result.
     */
    public static GroupNoticeCreateActivity_ .IntentBuilder_ intent(Context context) {
        return new GroupNoticeCreateActivity_ .IntentBuilder_(context);
    }

    public static GroupNoticeCreateActivity_ .IntentBuilder_ intent(Fragment fragment) {
        return new GroupNoticeCreateActivity_ .IntentBuilder_(fragment);
    }

    public static GroupNoticeCreateActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new GroupNoticeCreateActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds every view field from the current layout. An id missing from it leaves the field
        // null, and only the clickable views below are null-checked before use.
        mScrollView = hasViews.internalFindViewById(R.id.sv_question);
        mTvTitle = hasViews.internalFindViewById(R.id.tv_title);
        mTypeContainer = hasViews.internalFindViewById(R.id.type_container);
        mTvType = hasViews.internalFindViewById(R.id.tv_type);
        mEtTitle = hasViews.internalFindViewById(R.id.et_title);
        mEtContent = hasViews.internalFindViewById(R.id.et_content);
        mGvImage = hasViews.internalFindViewById(R.id.gv_image);
        mGvVoices = hasViews.internalFindViewById(R.id.gv_voices);
        mOpenView = hasViews.internalFindViewById(R.id.ll_open);
        mGroupSelector = hasViews.internalFindViewById(R.id.ll_select_group);
        mGroupName = hasViews.internalFindViewById(R.id.tv_group);
        mEtPhone = hasViews.internalFindViewById(R.id.ed_phone);
        mLlPhone = hasViews.internalFindViewById(R.id.ll_phone);
        mTvSend = hasViews.internalFindViewById(R.id.tv_send);
        mTvNumber = hasViews.internalFindViewById(R.id.tv_number);
        mRlEmergencyToggle = hasViews.internalFindViewById(R.id.rl_emergency_toggle);
        mIvEmergencyToggle = hasViews.internalFindViewById(R.id.iv_emergency_toggle);
        mRlAnonymousToggle = hasViews.internalFindViewById(R.id.rl_anonymous_toggle);
        mIvAnonymousToggle = hasViews.internalFindViewById(R.id.iv_anonymous_toggle);
        mLlQuestion_confirm = hasViews.internalFindViewById(R.id.ll_question_confirm);
        refreshView = hasViews.internalFindViewById(R.id.refreshView);
        mListView = hasViews.internalFindViewById(R.id.listView);
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mConfirmAgain = hasViews.internalFindViewById(R.id.tv_confirm);
        mLlBonus = hasViews.internalFindViewById(R.id.ll_bonus_hint);
        mTvBonus = hasViews.internalFindViewById(R.id.tv_bonus);
        iv_publish = hasViews.internalFindViewById(R.id.iv_publish);
        // Views used only for clicks are kept in locals rather than fields. Like the fields below,
        // each one routes its click to onClickView with the clicked view, so that method can tell
        // the sources apart by view.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_image = hasViews.internalFindViewById(R.id.iv_image);
        View view_iv_voice = hasViews.internalFindViewById(R.id.iv_voice);
        View view_tv_capture = hasViews.internalFindViewById(R.id.tv_capture);
        View view_tv_gallery = hasViews.internalFindViewById(R.id.tv_gallery);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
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
        if (view_iv_image!= null) {
            view_iv_image.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_iv_voice!= null) {
            view_iv_voice.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_tv_capture!= null) {
            view_tv_capture.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_tv_gallery!= null) {
            view_tv_gallery.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mTypeContainer!= null) {
            mTypeContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mOpenView!= null) {
            mOpenView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mTvSend!= null) {
            mTvSend.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mGroupSelector!= null) {
            mGroupSelector.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mRlEmergencyToggle!= null) {
            mRlEmergencyToggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mRlAnonymousToggle!= null) {
            mRlAnonymousToggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (mConfirmAgain!= null) {
            mConfirmAgain.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Called last, after all fields are bound and listeners set, so onInit can rely on the
        // views. Because setContentView triggers this method, a later setContentView call runs
        // onInit again.
        onInit();
    }

    private void injectExtras_() {
        // getExtras returns null when the intent carries no extras; in that case every field keeps
        // its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each field is overwritten only when its key is present, so absent keys leave earlier
            // values in place. For example, a new intent carrying only groupId changes groupId and
            // keeps id.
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
        super.setIntent(newIntent);
        // Re-reads the extras so the extra-backed fields follow the replacing intent; views and
        // listeners are not rebound.
        injectExtras_();
    }

    @Override
    public void showError(Throwable t) {
        // Passes the call to UiThreadExecutor with zero delay, so the parent's showError runs on
        // the main thread even when called from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
            GroupNoticeCreateActivity_ .super.showError(t);
            }

        }
        , 0);
    }

    /**
     * Builder over ActivityIntentBuilder that targets GroupNoticeCreateActivity_ and remembers
     * which kind of fragment, if any, created it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<GroupNoticeCreateActivity_ .IntentBuilder_>
    {

        /**
         * At most one of these is set, by the matching constructor; both stay null when the
         * Context constructor is used.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupNoticeCreateActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context for building the intent.
            super(fragment.getActivity(), GroupNoticeCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupNoticeCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The launch path is chosen in this order: support fragment, then platform fragment,
            // then an Activity context. So with a fragment-made builder, the result goes back to
            // that fragment.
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
                        // A non-Activity context cannot receive results, so the request code is
                        // dropped and the screen is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned object carries the same context for calls made after the launch.
            return new PostActivityStarter(context);
        }

        public GroupNoticeCreateActivity_ .IntentBuilder_ id(long id) {
            // Key matches ID_EXTRA and is read back with getLong; the long parameter keeps the
            // type injectExtras_ expects.
            return super.extra("id", id);
        }

        public GroupNoticeCreateActivity_ .IntentBuilder_ groupId(long groupId) {
            return super.extra("groupId", groupId);
        }

        public GroupNoticeCreateActivity_ .IntentBuilder_ thirdParty(String thirdParty) {
            return super.extra("thirdParty", thirdParty);
        }

        /**
         * Stored as an int, matching getInt in injectExtras_. A value of another type under this
         * key would read as 0 there.
         */
        public GroupNoticeCreateActivity_ .IntentBuilder_ createType(int createType) {
            return super.extra("createType", createType);
        }

        /**
         * Overrides the base action method so the value is stored as the "action" extra, which
         * injectExtras_ copies into the action field.
         */
        @Override
        public GroupNoticeCreateActivity_ .IntentBuilder_ action(String action) {
            return super.extra("action", action);
        }

    }

}
