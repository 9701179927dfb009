/*
 * Binds ConflictCreateActivity to AndroidAnnotations: preferences and intent extras are injected
 * before the base onCreate, layout views are looked up after the content is set, and clicks go to
 * the base handlers. onCreate swaps in this instance's notifier for the duration of init_ and the
 * base onCreate, so the listener registered there is triggered by the later setContentView. That
 * notice runs onViewChanged, which assigns view fields, attaches click listeners and calls onInit
 * last. IntentBuilder_ writes extras under the same keys that injectExtras_ reads, and it can
 * start the screen from a fragment or a context.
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

public final class ConflictCreateActivity_
    extends ConflictCreateActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Private to this instance; firing it from every setContentView overload rebinds views
     * whenever content is replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One key per injected field; the builder and injectExtras_ must use the same constant for a
     * value to round-trip.
     */
    public final static String ID_EXTRA = "id";
    public final static String GROUP_ID_EXTRA = "groupId";
    public final static String THIRD_PARTY_EXTRA = "thirdParty";
    public final static String CREATE_TYPE_EXTRA = "createType";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener in init_ attach this activity to its own
        // notifier.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs ahead of the base onCreate so preferences and extras are already available to it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Triggers onViewChanged through this instance's notifier, which binds views and finally
        // calls onInit.
        setContentView(R.layout.activity_conflict_create);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a mismatch surfaces as ClassCastException where the result is
        // assigned.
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
        // Lookups by id; an id absent from the layout leaves its field null.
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
        // Optional views are wired only when found, so a layout without one of them still inflates
        // and binds.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictCreateActivity_.this.ivBack();
                }

            }
            );
            view_iv_back.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_iv_image!= null) {
            view_iv_image.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_iv_voice!= null) {
            view_iv_voice.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (mTvConfirm!= null) {
            mTvConfirm.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_v_party!= null) {
            view_v_party.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_ll_target!= null) {
            view_ll_target.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Last step, so onInit can rely on bound views and attached listeners.
        onInit();
    }

    /**
     * Skips missing keys and a missing bundle, keeping earlier field values. For instance, extras
     * holding only thirdParty overwrite that field and nothing else.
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
        // Keeps the fields in step with a replaced intent without rebinding views or repeating
        // onInit.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Moves the base error display onto the UI thread with no delay, since it may be reached
        // from a worker thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ConflictCreateActivity_.super.showError(t);
            }
        }
        , 0);
    }

    /**
     * Builds the launch intent with typed extra setters and chooses how to start it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ConflictCreateActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ConflictCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            // Uses the support fragment's host activity as context and keeps the fragment so it
            // receives the result.
            super(fragment.getActivity(), ConflictCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment wins over a platform fragment, which wins over the context; with a
            // non-Activity context no result can be returned, so a plain start is used.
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
         * Each setter writes under the key injectExtras_ reads, with the matching type: long for
         * id and groupId, String for thirdParty, int for createType.
         */
        public IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

        public IntentBuilder_ groupId(long groupId) {
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

        public IntentBuilder_ thirdParty(String thirdParty) {
            return super.extra(THIRD_PARTY_EXTRA, thirdParty);
        }

        public IntentBuilder_ createType(int createType) {
            return super.extra(CREATE_TYPE_EXTRA, createType);
        }

    }

}
