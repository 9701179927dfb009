/*
 * Subclass of TaskDetailsActivity that wires up its fields and calls. Before super.onCreate it
 * creates preferences and reads the "id" extra into mTaskId; it then sets the task-details layout.
 * Each setContentView fires onViewChanged, which looks up every view field, attaches click
 * handlers and calls initView. updateTaskStatus, loadData and getReportData run the parent bodies
 * on a background executor, and showError is posted back to the UI thread. IntentBuilder_ builds
 * launch intents carrying the task id and starts the screen from a context, a platform fragment or
 * a support fragment.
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
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.TextureMapView;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TaskDetailsActivity_ extends TaskDetailsActivity
        implements HasViews, OnViewChangedListener {

    /**
     * The single key shared by injectExtras_ and IntentBuilder_.mTaskId, so sender and receiver
     * agree.
     */
    public static final String M_TASK_ID_EXTRA = "id";
    /**
     * Per-instance notifier whose listeners run whenever the content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes registerOnViewChangedListener in init_ attach to this activity's
        // notifier, and the previous notifier is restored afterwards. View fields stay null until
        // setContentView runs at the end.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_task_details);
    }

    /**
     * View lookups delegate to findViewById, which returns null for ids missing from the layout.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    /**
     * Runs before super.onCreate, so myPrefs and mTaskId are already set when the parent's
     * onCreate executes.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every setContentView overload notifies, so view fields are rebound whichever overload is
     * used.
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

    public static IntentBuilder_ intent(android.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    /**
     * Binds fields with explicit casts, which throw ClassCastException if the layout uses a
     * different view type. Listeners are attached only to views found; map, report, patrol, submit
     * and right-title clicks go to onViewClick with the clicked view. initView runs last, after
     * every field is bound.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mScrollView = (ScrollView) hasViews.internalFindViewById(R.id.scrollView);
        mLlTab = (LinearLayout) hasViews.internalFindViewById(R.id.ll_tab);
        mFlTab = (FrameLayout) hasViews.internalFindViewById(R.id.fl_tab);
        tvLevel = (TextView) hasViews.internalFindViewById(R.id.tv_type);
        tvTitle = (TextView) hasViews.internalFindViewById(R.id.tv_type_title);
        tvBrief = (TextView) hasViews.internalFindViewById(R.id.tv_content);
        mStartReminderView = (TextView) hasViews.internalFindViewById(R.id.tv_remind);
        mEndReminderView = (TextView) hasViews.internalFindViewById(R.id.tv_end_remind);
        tvTime = (TextView) hasViews.internalFindViewById(R.id.tv_time);
        mLlPriority = (LinearLayout) hasViews.internalFindViewById(R.id.ll_priority);
        tvStatus = (TextView) hasViews.internalFindViewById(R.id.tv_status);
        tvDetails = (TextView) hasViews.internalFindViewById(R.id.tv_details);
        mGvImage = (GridView) hasViews.internalFindViewById(R.id.gv_details_image);
        mTvAttach = (TextView) hasViews.internalFindViewById(R.id.tv_attach);
        mLvAttachment = (ListView) hasViews.internalFindViewById(R.id.lv_attachment);
        mGvReport = (AbsListView) hasViews.internalFindViewById(R.id.gv_report);
        mPtrFrame = (PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refresh);
        mLlReport = (LinearLayout) hasViews.internalFindViewById(R.id.ll_report);
        mLlPatrol = (LinearLayout) hasViews.internalFindViewById(R.id.ll_patrol);
        mLlSubmit = (LinearLayout) hasViews.internalFindViewById(R.id.ll_submit);
        mTvSubmit = (TextView) hasViews.internalFindViewById(R.id.tv_submit);
        mapContainer = (ViewGroup) hasViews.internalFindViewById(R.id.mapContainer);
        mMapView = (TextureMapView) hasViews.internalFindViewById(R.id.mapView);
        mMapEmpty = hasViews.internalFindViewById(R.id.mapEmpty);
        mGvAudio = (GridView) hasViews.internalFindViewById(R.id.gv_audios);
        mSummaryEmpty = hasViews.internalFindViewById(R.id.summary_empty);
        // Used only for listeners, not kept in fields.
        View ivBackView = hasViews.internalFindViewById(R.id.iv_back);
        View tvRightTitleView = hasViews.internalFindViewById(R.id.tv_right_title);
        if (ivBackView != null) {
            ivBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskDetailsActivity_.this.ivBack();
                }
            });
            ivBackView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskDetailsActivity_.this.onViewClick(view);
                }
            });
        }
        if (mMapView != null) {
            mMapView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskDetailsActivity_.this.onViewClick(view);
                }
            });
        }
        if (mLlReport != null) {
            mLlReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskDetailsActivity_.this.onViewClick(view);
                }
            });
        }
        if (mLlPatrol != null) {
            mLlPatrol.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskDetailsActivity_.this.onViewClick(view);
                }
            });
        }
        if (mLlSubmit != null) {
            mLlSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskDetailsActivity_.this.onViewClick(view);
                }
            });
        }
        if (tvRightTitleView != null) {
            tvRightTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskDetailsActivity_.this.onViewClick(view);
                }
            });
        }
        initView();
    }

    /**
     * Without extras, or without the "id" key, mTaskId keeps its previous value.
     */
    private void injectExtras_() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(M_TASK_ID_EXTRA)) {
                mTaskId = extras.getLong(M_TASK_ID_EXTRA);
            }
        }
    }

    /**
     * Re-reading extras keeps mTaskId in step with a replacement intent.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Posted with no delay to the main thread, so callers on background threads such as loadData
     * can report errors that touch views.
     */
    @Override
    public void showError(final Throwable t) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TaskDetailsActivity_.super.showError(t);
            }
        }, 0);
    }

    /**
     * The parent body runs on a background thread; any Throwable goes to the default
     * uncaught-exception handler instead of being lost inside the executor.
     */
    @Override
    void updateTaskStatus() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TaskDetailsActivity_.super.updateTaskStatus();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TaskDetailsActivity_.super.loadData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * isRefresh is final so the task can pass it to the parent method.
     */
    @Override
    void getReportData(final boolean isRefresh) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    TaskDetailsActivity_.super.getReportData(isRefresh);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<TaskDetailsActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TaskDetailsActivity_.class);
        }

        /**
         * Uses the fragment's activity as context and keeps the fragment so the result returns to
         * it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TaskDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TaskDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Prefers a support fragment, then a platform fragment, then an activity context. Any
         * other context falls back to startActivity, which takes no request code and so delivers
         * no result.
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
         * Stores the id under M_TASK_ID_EXTRA as a long, matching the getLong in injectExtras_.
         */
        public TaskDetailsActivity_.IntentBuilder_ mTaskId(long mTaskId) {
            return super.extra(M_TASK_ID_EXTRA, mTaskId);
        }
    }

}
