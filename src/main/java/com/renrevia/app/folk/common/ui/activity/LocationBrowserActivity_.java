/*
 * Subclass of LocationBrowserActivity that carries out its AndroidAnnotations annotations. Before
 * super.onCreate it creates the prefs, registers for view-change notification and copies intent
 * extras into fields. setContentView then triggers onViewChanged, which looks up cb_change, wires
 * the back and right-title clicks and calls initViews. It also moves showError onto the UI thread
 * and patrolStart onto a background executor, and IntentBuilder_ stores each extra under the same
 * key that injectExtras_ reads.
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
import android.widget.CheckBox;

import com.baidu.mapapi.model.LatLng;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.task.TaskLocation;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationBrowserActivity_ extends LocationBrowserActivity implements HasViews, OnViewChangedListener {

    public static final String ID_EXTRA = "id";
    public static final String GEO_EXTRA = "geo";
    public static final String TASK_TYPE_EXTRA = "taskType";
    public static final String BIANHAO_EXTRA = "bianhao";
    public static final String TRACK_EXTRA = "track";
    public static final String TITLE_EXTRA = "title";
    public static final String M_LOCATIONS_EXTRA = "OBJECT2";
    public static final String TRACE_LIST_EXTRA = "OBJECT";
    /**
     * Collects the listeners registered during init_ and notifies them whenever content is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * init_ runs before super.onCreate so that extras and myPrefs are ready. The notifier swap
     * makes init_ register this activity with onViewChangedNotifier_, and the previous notifier is
     * restored afterwards. setContentView comes last and triggers onViewChanged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_location_browser);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Creates the login prefs, registers for view changes, then injects the extras.
     */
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

    /**
     * Entry points for building a launch intent from an activity or context, a platform fragment
     * or a support fragment.
     */
    public static LocationBrowserActivity_.IntentBuilder_ intent(Context context) {
        return new LocationBrowserActivity_.IntentBuilder_(context);
    }

    public static LocationBrowserActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new LocationBrowserActivity_.IntentBuilder_(fragment);
    }

    public static LocationBrowserActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LocationBrowserActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Binds cb_change before initViews uses it.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        cb_change = ((CheckBox) hasViews.internalFindViewById(R.id.cb_change));
        {
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LocationBrowserActivity_.this.ivBack();
                    }
                });
                // A view keeps one click listener, so this later registration replaces the ivBack
                // one and iv_back clicks go to onClickView.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LocationBrowserActivity_.this.onClickView(view);
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_right_title);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        LocationBrowserActivity_.this.onClickView(view);
                    }
                });
            }
        }
        // Runs last, after every view lookup and click binding.
        initViews();
    }

    /**
     * Only keys present in the bundle overwrite fields, so a missing taskType keeps its -1 default
     * and a missing list stays null; with no extras bundle at all, nothing changes.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(GEO_EXTRA)) {
                geo = extras_.getInt(GEO_EXTRA);
            }
            if (extras_.containsKey(TASK_TYPE_EXTRA)) {
                taskType = extras_.getInt(TASK_TYPE_EXTRA);
            }
            if (extras_.containsKey(M_LOCATIONS_EXTRA)) {
                mLocations = extras_.getParcelableArrayList(M_LOCATIONS_EXTRA);
            }
            if (extras_.containsKey(TRACE_LIST_EXTRA)) {
                traceList = extras_.getParcelableArrayList(TRACE_LIST_EXTRA);
            }
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(BIANHAO_EXTRA)) {
                bianhao = extras_.getString(BIANHAO_EXTRA);
            }
            if (extras_.containsKey(TRACK_EXTRA)) {
                track = extras_.getBoolean(TRACK_EXTRA);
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
                LocationBrowserActivity_.super.showError(t);
            }
        }, 0L);
    }

    @Override
    void patrolStart() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    LocationBrowserActivity_.super.patrolStart();
                } catch (Throwable e) {
                    // Exceptions from the background task go to the default uncaught-exception
                    // handler rather than being lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Fluent builder that remembers which fragment, if any, is launching, so that a result returns
     * to it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LocationBrowserActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LocationBrowserActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LocationBrowserActivity_.class);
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

        /**
         * Each setter stores its value under the key constant that injectExtras_ reads back.
         */
        public LocationBrowserActivity_.IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

        public LocationBrowserActivity_.IntentBuilder_ geo(int geo) {
            return super.extra(GEO_EXTRA, geo);
        }

        public LocationBrowserActivity_.IntentBuilder_ taskType(int taskType) {
            return super.extra(TASK_TYPE_EXTRA, taskType);
        }

        public LocationBrowserActivity_.IntentBuilder_ mLocations(ArrayList<TaskLocation> mLocations) {
            return super.extra(M_LOCATIONS_EXTRA, mLocations);
        }

        public LocationBrowserActivity_.IntentBuilder_ traceList(ArrayList<LatLng> traceList) {
            return super.extra(TRACE_LIST_EXTRA, traceList);
        }

        public LocationBrowserActivity_.IntentBuilder_ title(String title) {
            return super.extra(TITLE_EXTRA, title);
        }

        public LocationBrowserActivity_.IntentBuilder_ bianhao(String bianhao) {
            return super.extra(BIANHAO_EXTRA, bianhao);
        }

        public LocationBrowserActivity_.IntentBuilder_ track(boolean track) {
            return super.extra(TRACK_EXTRA, track);
        }

    }

}
