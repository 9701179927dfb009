/*
 * Extends the task-details screen to fill in its preferences, the task id taken from the launch
 * intent, its view fields and click handlers, and its background work. onCreate puts this
 * instance's notifier in place around init_, which builds the login preferences, registers the
 * activity for view-change callbacks and reads the "id" extra into mTaskId before super.onCreate
 * runs. Inflating the layout fires onViewChanged, which binds the fields, attaches handlers and
 * then calls initView. updateTaskStatus and getReportData run their superclass bodies on a
 * background executor, while showError goes back to the UI thread. IntentBuilder_ launches the
 * screen and writes the task id under the same key that injectExtras_ reads.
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

public final class TaskMgrDetailsActivity_
    extends TaskMgrDetailsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * The same key is written by the builder's mTaskId and read back in injectExtras_. Changing it
     * in only one place would leave mTaskId unset on arrival.
     */
    public final static String M_TASK_ID_EXTRA = "id";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_task_manage_details);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Reading extras here means mTaskId is already set when the superclass onCreate and,
        // later, initView run.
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

    public static TaskMgrDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new TaskMgrDetailsActivity_.IntentBuilder_(context);
    }

    public static TaskMgrDetailsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TaskMgrDetailsActivity_.IntentBuilder_(fragment);
    }

    public static TaskMgrDetailsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new TaskMgrDetailsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        mLlTab = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_tab));
        mFlTab = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_tab));
        tvLevel = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        tvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_type_title));
        tvBrief = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        tvStartRemind = ((TextView) hasViews.internalFindViewById(R.id.tv_remind));
        tvEndReminder = ((TextView) hasViews.internalFindViewById(R.id.tv_end_reminder));
        tvTime = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        mLlPriority = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_priority));
        tvStatus = ((TextView) hasViews.internalFindViewById(R.id.tv_status));
        tvDetails = ((TextView) hasViews.internalFindViewById(R.id.tv_details));
        mGvImage = ((GridView) hasViews.internalFindViewById(R.id.gv_details_image));
        mTvAttach = ((TextView) hasViews.internalFindViewById(R.id.tv_attach));
        mLvAttachment = ((ListView) hasViews.internalFindViewById(R.id.lv_attachment));
        // Bound as AbsListView rather than a concrete class, so the layout may use either a grid
        // or a list under this id.
        mGvReport = ((AbsListView) hasViews.internalFindViewById(R.id.gv_report));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refresh));
        mLlReport = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_report));
        mLlSubmit = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_submit));
        mTvSubmit = ((TextView) hasViews.internalFindViewById(R.id.tv_submit));
        mGvAudios = ((GridView) hasViews.internalFindViewById(R.id.gv_audios));
        mLvActions = ((ListView) hasViews.internalFindViewById(R.id.lv_actions));
        mMapView = ((TextureMapView) hasViews.internalFindViewById(R.id.mapView));
        // Kept as a plain View with no cast, so any view class is accepted under this id.
        mMapEmpty = (hasViews.internalFindViewById(R.id.mapEmpty));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_right_title = hasViews.internalFindViewById(R.id.tv_right_title);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
        }
        // The map view and the report and submit layouts are both fields and click targets.
        // Together with the right-hand title, all four go to onViewClick with the clicked view.
        if (mMapView!= null) {
            mMapView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }

            }
            );
        }
        if (mLlReport!= null) {
            mLlReport.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }

            }
            );
        }
        if (mLlSubmit!= null) {
            mLlSubmit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }

            }
            );
        }
        if (view_tv_right_title!= null) {
            view_tv_right_title.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onViewClick(view);
                }

            }
            );
        }
        // initView runs only after every field and listener above is bound.
        initView();
    }

    private void injectExtras_() {
        // getExtras is null when the intent has no extras, and mTaskId then keeps its current
        // value. For example, intent(ctx).mTaskId(42L) stores 42 under "id", and getLong reads 42
        // back here.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // The containsKey check stops a missing key from overwriting mTaskId with getLong's
            // default of 0.
            if (extras_.containsKey("id")) {
                mTaskId = (extras_.getLong("id"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reading extras again here keeps mTaskId in step with a replacement intent. This happens
        // only for intents passed through setIntent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                TaskMgrDetailsActivity_.super.showError(t);
            }

        }
        , 0);
    }

    @Override
    void updateTaskStatus() {
        // Runs the superclass body on a worker thread with an empty id, zero delay and an empty
        // serial, and returns to the caller at once. Code inside it can report failures through
        // showError, which moves back to the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TaskMgrDetailsActivity_.super.updateTaskStatus();
                } catch (Throwable e) {
                    // Any Throwable from the body goes to the thread's default uncaught-exception
                    // handler, so the failure is handled there and is not silently lost in the
                    // task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getReportData(final boolean isRefresh) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    TaskMgrDetailsActivity_.super.getReportData(isRefresh);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TaskMgrDetailsActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TaskMgrDetailsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TaskMgrDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TaskMgrDetailsActivity_.class);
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
         * Stores the task id as a long extra under "id", the key injectExtras_ reads. The cast
         * returns this builder type so calls can keep chaining.
         */
        public TaskMgrDetailsActivity_.IntentBuilder_ mTaskId(long mTaskId) {
            return ((TaskMgrDetailsActivity_.IntentBuilder_) super.extra("id", mTaskId));
        }

    }

}
