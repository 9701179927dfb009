/*
 * Subclass that carries out the wiring CapableApplyActivity's annotations ask for: on creation it
 * copies the launching extras into the parent's fields, binds the layout's views once
 * setContentView runs, attaches click listeners that forward to onClickView, and then calls
 * onInit. It also provides IntentBuilder_, a typed builder that stores each extra under the key
 * the injection reads back, and moves showError onto the UI thread. Starting the screen through
 * intent(...) keeps the extra keys and the injection in step.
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
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CapableApplyActivity_ extends CapableApplyActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Each key must equal the literal used by the matching IntentBuilder_ setter; changing one
     * side alone leaves that field at its default.
     */
    public final static String IS_FROM_CAPABLE_INFO_ACTIVITY_EXTRA = "isFromCapableInfoActivity";
    public final static String SUPERIOR_NAME_EXTRA = "superiorName";
    public final static String SUPERIOR_TYPES_EXTRA = "superiorTypes";
    public final static String SUPERIOR_TYPE_DESC_EXTRA = "superiorTypeDesc";
    public final static String SUPERIOR_FIELD_EXTRA = "superiorField";
    public final static String SUPERIOR_BRIEF_EXTRA = "superiorBrief";
    public final static String IDENTITY_NUMBER_EXTRA = "identityNumber";
    /**
     * One notifier per instance; it holds the listeners registered during init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in so the registration in init_ attaches to it, and
        // the previous one is restored afterwards so other screens keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Prefs and extras are set before super.onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires notifyViewChanged, which calls onViewChanged and then
        // onInit, so onInit runs only after the views are bound.
        setContentView(R.layout.activity_able_person_apply);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs is created here, before any parent code that reads the session id runs.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView overload notifies after the layout is set, so each call rebinds the
        // views and runs onInit again.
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
     * Entry points for an activity, a platform fragment or a support fragment; the fragment forms
     * send the result back to that fragment.
     */
    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is looked up by id; a view missing from the layout stays null and gets no
        // listener.
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title_capable));
        mEtIdNumber = ((EditText) hasViews.internalFindViewById(R.id.et_id_number));
        mEtContent = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        mTvCategory = ((TextView) hasViews.internalFindViewById(R.id.tv_category));
        mEtExpertise = ((EditText) hasViews.internalFindViewById(R.id.et_expertise));
        mTvSubmit = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        mTvPrompt = ((TextView) hasViews.internalFindViewById(R.id.tv_prompt));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_ll_category = hasViews.internalFindViewById(R.id.ll_category);
        View view_tv_confirm = hasViews.internalFindViewById(R.id.tv_confirm);
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ivBack();
                }
            });
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        // Each non-null view gets a listener that passes the tapped view to onClickView, which
        // dispatches on its id.
        if (mTvSubmit != null) {
            mTvSubmit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_ll_category != null) {
            view_ll_category.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (mTvCategory != null) {
            mTvCategory.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        if (view_tv_confirm != null) {
            view_tv_confirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            });
        }
        // onInit is called only after every field above has been assigned.
        onInit();
    }

    private void injectExtras_() {
        // With no extras at all, every field keeps its default: false for the flag and null for
        // the rest.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // containsKey guards keep a missing key from overwriting the default value.
            if (extras_.containsKey(IS_FROM_CAPABLE_INFO_ACTIVITY_EXTRA)) {
                isFromCapableInfoActivity = extras_.getBoolean(IS_FROM_CAPABLE_INFO_ACTIVITY_EXTRA);
            }
            if (extras_.containsKey(SUPERIOR_NAME_EXTRA)) {
                superiorName = extras_.getString(SUPERIOR_NAME_EXTRA);
            }
            if (extras_.containsKey(SUPERIOR_TYPES_EXTRA)) {
                superiorTypes = extras_.getIntegerArrayList(SUPERIOR_TYPES_EXTRA);
            }
            if (extras_.containsKey(SUPERIOR_TYPE_DESC_EXTRA)) {
                superiorTypeDesc = extras_.getString(SUPERIOR_TYPE_DESC_EXTRA);
            }
            if (extras_.containsKey(SUPERIOR_FIELD_EXTRA)) {
                superiorField = extras_.getString(SUPERIOR_FIELD_EXTRA);
            }
            if (extras_.containsKey(SUPERIOR_BRIEF_EXTRA)) {
                superiorBrief = extras_.getString(SUPERIOR_BRIEF_EXTRA);
            }
            if (extras_.containsKey(IDENTITY_NUMBER_EXTRA)) {
                identityNumber = extras_.getString(IDENTITY_NUMBER_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent re-injects the extras, so the fields follow the newest intent.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts to the UI thread with zero delay, so callers on other threads, such as network
        // callbacks, can report errors.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CapableApplyActivity_.super.showError(t);
            }
        }, 0L);
    }

    /**
     * Fluent builder whose setters put each extra under the key injectExtras_ reads.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CapableApplyActivity_.class);
        }

        /**
         * The fragment's activity is used as the context, and the fragment is kept so the result
         * is delivered to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CapableApplyActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CapableApplyActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the platform fragment, then an Activity
            // context; any other context starts the screen with no request code, so no result
            // comes back.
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
            // Returned so the caller can chain a transition after starting.
            return new PostActivityStarter(context);
        }

        /**
         * Stored under the same key as IS_FROM_CAPABLE_INFO_ACTIVITY_EXTRA; the setters below
         * follow the same pattern for their own keys.
         */
        public IntentBuilder_ isFromCapableInfoActivity(boolean isFromCapableInfoActivity) {
            return super.extra("isFromCapableInfoActivity", isFromCapableInfoActivity);
        }

        public IntentBuilder_ superiorName(String superiorName) {
            return super.extra("superiorName", superiorName);
        }

        public IntentBuilder_ superiorTypes(ArrayList<Integer> superiorTypes) {
            return super.extra("superiorTypes", superiorTypes);
        }

        public IntentBuilder_ superiorTypeDesc(String superiorTypeDesc) {
            return super.extra("superiorTypeDesc", superiorTypeDesc);
        }

        public IntentBuilder_ superiorField(String superiorField) {
            return super.extra("superiorField", superiorField);
        }

        public IntentBuilder_ superiorBrief(String superiorBrief) {
            return super.extra("superiorBrief", superiorBrief);
        }

        public IntentBuilder_ identityNumber(String identityNumber) {
            return super.extra("identityNumber", identityNumber);
        }
    }
}
