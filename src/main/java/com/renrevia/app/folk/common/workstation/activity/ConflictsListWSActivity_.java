/*
 * Wires up ConflictsListWSActivity at runtime. It fills the login prefs and the launch extras,
 * inflates the layout, binds the annotated views and click handlers, and then calls init(). The
 * order matters: extras are read in init_ before super.onCreate, and setContentView at the end
 * triggers onViewChanged, so init() runs only after the fields and views are set. The nested
 * IntentBuilder_ stores extras under the same keys that injectExtras_ reads, so callers launch the
 * screen through intent(...), chained setters and start.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConflictsListWSActivity_
        extends ConflictsListWSActivity
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bundle keys shared by IntentBuilder_ and injectExtras_; each one equals the name of the
     * field it fills.
     */
    public final static String START_DATE_EXTRA = "startDate";
    public final static String END_DATE_EXTRA = "endDate";
    public final static String CODE_EXTRA = "code";
    public final static String REGION_NAME_EXTRA = "regionName";
    public final static String TYPE_EXTRA = "type";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier while onCreate runs, so registerOnViewChangedListener
        // in init_ attaches to it. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here fires notifyViewChanged through the override below, which binds the views
        // and runs init().
        setContentView(R.layout.activity_quick_question_ws);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller assigns; a wrong type shows up as a
        // ClassCastException at the call site.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView variant notifies listeners after inflation, so the views are rebound and
     * init() runs again whenever the content is replaced.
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
        // Looks up each bound view by id. The click listeners below are set only on views that
        // were found.
        mListView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mIvFilter = ((ImageView) hasViews.internalFindViewById(R.id.iv_filter));
        mEtSearch = ((EditText) hasViews.internalFindViewById(R.id.et_search));
        mIvClearSearch = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear_search));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_submit = hasViews.internalFindViewById(R.id.tv_submit);
        View view_v_msg = hasViews.internalFindViewById(R.id.v_msg);
        View view_searchContainer = hasViews.internalFindViewById(R.id.searchContainer);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictsListWSActivity_.this.ivBack();
                }

            });
        }
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictsListWSActivity_.this.onClickView(view);
                }

            });
        }
        if (view_tv_submit!= null) {
            view_tv_submit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictsListWSActivity_.this.onClickView(view);
                }

            });
        }
        if (view_v_msg!= null) {
            view_v_msg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictsListWSActivity_.this.onClickView(view);
                }

            });
        }
        if (view_searchContainer!= null) {
            view_searchContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictsListWSActivity_.this.onClickView(view);
                }

            });
        }
        if (mIvClearSearch!= null) {
            mIvClearSearch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictsListWSActivity_.this.onClickView(view);
                }

            });
        }
        // Called last, so init() sees every bound view and injected extra.
        init();
    }

    private void injectExtras_() {
        // Copies only the keys present in the bundle. Absent keys leave the field unchanged, so
        // type stays 0 and the strings stay null when they are never passed.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(START_DATE_EXTRA)) {
                startDate = extras_.getString(START_DATE_EXTRA);
            }
            if (extras_.containsKey(END_DATE_EXTRA)) {
                endDate = extras_.getString(END_DATE_EXTRA);
            }
            if (extras_.containsKey(CODE_EXTRA)) {
                code = extras_.getString(CODE_EXTRA);
            }
            if (extras_.containsKey(REGION_NAME_EXTRA)) {
                regionName = extras_.getString(REGION_NAME_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getInt(TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras when a new intent is set, overwriting only the fields whose keys are
        // present; the list is not reloaded.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the base showError to the main thread with no delay, so an error reported from
        // another thread is still shown on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConflictsListWSActivity_.super.showError(t);
            }

        }, 0L);
    }

    /**
     * Fluent launcher for the screen; each setter adds one extra and returns the builder for
     * chaining.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_>
    {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ConflictsListWSActivity_.class);
        }

        /**
         * Keeps the fragment, so the result is delivered to it rather than to its activity.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ConflictsListWSActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ConflictsListWSActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then a framework fragment, then an Activity
            // context. A plain Context cannot receive results, so it falls back to startActivity
            // and requestCode is not used.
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

        public IntentBuilder_ startDate(String startDate) {
            return super.extra(START_DATE_EXTRA, startDate);
        }

        public IntentBuilder_ endDate(String endDate) {
            return super.extra(END_DATE_EXTRA, endDate);
        }

        public IntentBuilder_ code(String code) {
            return super.extra(CODE_EXTRA, code);
        }

        public IntentBuilder_ regionName(String regionName) {
            return super.extra(REGION_NAME_EXTRA, regionName);
        }

        /**
         * Sent as an int to match the getInt call in injectExtras_.
         */
        public IntentBuilder_ type(int type) {
            return super.extra(TYPE_EXTRA, type);
        }

    }

}
