/*
 * Sets up PartyWSActivity by injecting its login preferences, intent extras and views, and adds a
 * builder for launching it. During onCreate it puts its own view-change notifier in place, then
 * loads prefs and extras and registers itself as a listener. After that, each setContentView
 * overload fires the notifier, and onViewChanged looks up the views by id and attaches click
 * handlers. Extras are read again whenever setIntent replaces the intent. Callers build the launch
 * intent through intent(...), whose setters write under the same keys that injectExtras_ reads.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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

public final class PartyWSActivity_
    extends PartyWSActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the IntentBuilder_ setters and injectExtras_, so a key renamed on
     * only one side stops that value from arriving.
     */
    public final static String START_DATE_EXTRA = "startDate";
    public final static String REGION_NAME_EXTRA = "regionName";
    public final static String END_DATE_EXTRA = "endDate";
    public final static String TITLE_EXTRA = "title";
    public final static String MODULE_ID_EXTRA = "moduleId";
    public final static String CODE_EXTRA = "code";
    /**
     * Collects the listeners registered during init_ and calls them each time content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only around init_ and super.onCreate, so the
        // registerOnViewChangedListener call in init_ binds to this activity's notifier; the
        // earlier notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so myPrefs and the extra fields are already filled when the
        // base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The unchecked cast lets callers assign the result to any View subtype; a wrong type
        // fails with ClassCastException at the caller's assignment.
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
        // Notifies after the layout is attached, so the lookups in onViewChanged find the new
        // views.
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
     * Three entry points for an Activity/Context, a platform Fragment or a support Fragment; the
     * fragment ones let startForResult deliver the result to that fragment.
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

    /**
     * Ids missing from the layout return null, so those fields stay null and only non-null views
     * get a listener.
     */
    public void onViewChanged(HasViews hasViews) {
        refresh = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refresh));
        mRecyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        emptyView = hasViews.internalFindViewById(R.id.emptyView);
        v_submit = hasViews.internalFindViewById(R.id.v_submit);
        tv_submit = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        // The back view calls ivBack; the right title, submit and right-icon views all go to
        // onClickView, which has to tell them apart by view id.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_right_title = hasViews.internalFindViewById(R.id.tv_right_title);
        View view_iv_right1 = hasViews.internalFindViewById(R.id.iv_right1);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    PartyWSActivity_.this.ivBack();
                }

            });
        }
        if (view_tv_right_title!= null) {
            view_tv_right_title.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    PartyWSActivity_.this.onClickView(view);
                }

            });
        }
        if (v_submit!= null) {
            v_submit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    PartyWSActivity_.this.onClickView(view);
                }

            });
        }
        if (view_iv_right1!= null) {
            view_iv_right1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    PartyWSActivity_.this.onClickView(view);
                }

            });
        }
    }

    private void injectExtras_() {
        // Each field is set only when its key is present, so missing keys leave the current values
        // in place, and a null bundle changes nothing; for example, an intent with only title set
        // leaves moduleId at its default.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(MODULE_ID_EXTRA)) {
                moduleId = extras_.getInt(MODULE_ID_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(REGION_NAME_EXTRA)) {
                regionName = extras_.getString(REGION_NAME_EXTRA);
            }
            if (extras_.containsKey(START_DATE_EXTRA)) {
                startDate = extras_.getString(START_DATE_EXTRA);
            }
            if (extras_.containsKey(END_DATE_EXTRA)) {
                endDate = extras_.getString(END_DATE_EXTRA);
            }
            if (extras_.containsKey(CODE_EXTRA)) {
                code = extras_.getString(CODE_EXTRA);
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
        // Posts the base showError to the UI thread with an empty id and zero delay, so it can be
        // called from background callbacks.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                PartyWSActivity_.super.showError(t);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * At most one of these is set, depending on the constructor used; both stay null for a
         * Context.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PartyWSActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PartyWSActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), PartyWSActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order: support fragment first, then platform fragment, then an Activity
            // context; any other Context falls back to plain startActivity, where requestCode is
            // ignored and no result comes back.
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
         * Each setter stores its value under the matching key and returns the builder so calls can
         * be chained before start.
         */
        public IntentBuilder_ moduleId(int moduleId) {
            return super.extra(MODULE_ID_EXTRA, moduleId);
        }

        public IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public IntentBuilder_ regionName(String regionName) {
            return super.extra(REGION_NAME_EXTRA, regionName);
        }

        public IntentBuilder_ startDate(String startDate) {
            return super.extra(START_DATE_EXTRA, startDate);
        }

        public IntentBuilder_ endDate(String endDate) {
            return super.extra(END_DATE_EXTRA, endDate);
        }

        public IntentBuilder_ code(String code) {
            return super.extra(CODE_EXTRA, code);
        }

    }

}
