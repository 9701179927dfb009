/*
 * Connects ConflictCreateActivity4dot1 to the AndroidAnnotations runtime. It creates the login
 * preferences, copies intent extras into inherited fields, binds layout views, routes their
 * clicks, and offers a builder that launches the screen with those extras. Control runs from
 * onCreate to init_ (preferences, listener registration, extras), then the base onCreate, then
 * setContentView, whose change notice reaches onViewChanged, which finds views, attaches click
 * handlers and ends by calling onInit. The four extra keys are shared by IntentBuilder_, which
 * writes them, and injectExtras_, which reads them back.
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

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Acts as its own view-change listener and view source: the notifier below calls onViewChanged
 * with this activity, which then answers lookups through internalFindViewById.
 */
public final class ConflictCreateActivity4dot1_ extends ConflictCreateActivity4dot1
    implements HasViews, OnViewChangedListener {

    /**
     * Owned by this instance; each setContentView overload fires it, so views are rebound every
     * time the content changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bundle keys shared by the builder's setters and injectExtras_; renaming one on only one side
     * means the value is written but never read back.
     */
    public final static String ID_EXTRA = "id";
    public final static String GROUP_ID_EXTRA = "groupId";
    public final static String THIRD_PARTY_EXTRA = "thirdParty";
    public final static String CREATE_TYPE_EXTRA = "createType";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as the current one so the listener registration inside
        // init_ attaches to it, not to whatever notifier was active before.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the base onCreate, so the preferences and extra-backed fields are already
        // filled when the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so later registrations elsewhere do not land on this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Set after the notifier is restored; the overridden setContentView still fires this
        // instance's own notifier, so onViewChanged and then onInit run here.
        setContentView(R.layout.activity_conflict_create);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides T, so a view of the wrong class fails
        // with ClassCastException at the assignment, not here.
        return ((T) findViewById(id));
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

    public static ConflictCreateActivity4dot1_.IntentBuilder_ intent(Context context) {
        return new ConflictCreateActivity4dot1_.IntentBuilder_(context);
    }

    public static ConflictCreateActivity4dot1_.IntentBuilder_ intent(Fragment fragment) {
        return new ConflictCreateActivity4dot1_.IntentBuilder_(fragment);
    }

    public static ConflictCreateActivity4dot1_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ConflictCreateActivity4dot1_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Ids missing from the layout yield null fields; only the click wiring below checks for
        // null before use.
        mTvTitle = hasViews.internalFindViewById(R.id.tv_title);
        mEtContent = hasViews.internalFindViewById(R.id.et_content);
        mImageGrid = hasViews.internalFindViewById(R.id.gv_image);
        mGvVoices = hasViews.internalFindViewById(R.id.gv_voices);
        mTvParty = hasViews.internalFindViewById(R.id.tv_party);
        mEditTarget = hasViews.internalFindViewById(R.id.et_target);
        mTvConfirm = hasViews.internalFindViewById(R.id.tv_confirm);
        mTvNum = hasViews.internalFindViewById(R.id.tv_num);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_image = hasViews.internalFindViewById(R.id.iv_image);
        View view_iv_voice = hasViews.internalFindViewById(R.id.iv_voice);
        View view_v_party = hasViews.internalFindViewById(R.id.v_party);
        View view_ll_target = hasViews.internalFindViewById(R.id.ll_target);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictCreateActivity4dot1_.this.ivBack();
                }

            }
            );
            view_iv_back.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictCreateActivity4dot1_.this.onClickView(view);
                }

            }
            );
        }
        if (view_iv_image!= null) {
            view_iv_image.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictCreateActivity4dot1_.this.onClickView(view);
                }

            }
            );
        }
        if (view_iv_voice!= null) {
            view_iv_voice.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictCreateActivity4dot1_.this.onClickView(view);
                }

            }
            );
        }
        if (mTvConfirm!= null) {
            mTvConfirm.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictCreateActivity4dot1_.this.onClickView(view);
                }

            }
            );
        }
        if (view_v_party!= null) {
            view_v_party.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictCreateActivity4dot1_.this.onClickView(view);
                }

            }
            );
        }
        if (view_ll_target!= null) {
            view_ll_target.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictCreateActivity4dot1_.this.onClickView(view);
                }

            }
            );
        }
        // Called last, so subclass setup sees every view field assigned and every click handler
        // attached.
        onInit();
    }

    /**
     * Only keys actually present overwrite fields; absent keys keep the field's current value.
     * Example: an intent built with id(5) and createType(2) sets id_ to 5 and createType to 2 and
     * leaves groupId and thirdParty untouched. With no extras at all, nothing changes.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                id_ = ((long) extras_.getLong(ID_EXTRA));
            }
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                groupId = ((long) extras_.getLong(GROUP_ID_EXTRA));
            }
            if (extras_.containsKey(THIRD_PARTY_EXTRA)) {
                thirdParty = extras_.getString(THIRD_PARTY_EXTRA);
            }
            if (extras_.containsKey(CREATE_TYPE_EXTRA)) {
                createType = extras_.getInt(CREATE_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so the fields follow a replaced intent; views are not rebound and onInit
        // is not called again.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Hands the base showError to the UI thread with no delay, so callers on background
        // threads can report errors without touching views off the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ConflictCreateActivity4dot1_.super.showError(t);
            }
        }
        , 0);
    }

    /**
     * Fluent builder that collects extras under the shared keys and picks who starts the activity:
     * a support fragment, a platform fragment, or the context.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ConflictCreateActivity4dot1_.IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ConflictCreateActivity4dot1_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from the fragment's host activity, while the fragment is kept so
            // results are delivered back to it.
            super(fragment.getActivity(), ConflictCreateActivity4dot1_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ConflictCreateActivity4dot1_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of checks: support fragment first, then platform fragment, then an Activity
            // context. A plain Context cannot receive results, so the last branch starts the
            // activity without a request code.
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
            // Returned for follow-up calls made against the same context after the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Stored as a long under ID_EXTRA, matching the getLong read in injectExtras_.
         */
        public ConflictCreateActivity4dot1_.IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

        public ConflictCreateActivity4dot1_.IntentBuilder_ groupId(long groupId) {
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

        public ConflictCreateActivity4dot1_.IntentBuilder_ thirdParty(String thirdParty) {
            return super.extra(THIRD_PARTY_EXTRA, thirdParty);
        }

        /**
         * Stored as an int, matching the getInt read, so createType arrives unchanged.
         */
        public ConflictCreateActivity4dot1_.IntentBuilder_ createType(int createType) {
            return super.extra(CREATE_TYPE_EXTRA, createType);
        }

    }

}
