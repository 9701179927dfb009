/*
 * Subclasses TaskMgrPickTimeActivity to fill its extras, preference object and view fields, wire
 * its clicks, and provide IntentBuilder_ for launching it. In onCreate the extras are read before
 * the parent's onCreate runs. setContentView then inflates the layout and fires the notifier,
 * whose one listener, onViewChanged, looks up the views, attaches the click handlers and finally
 * calls init(). Callers build the launching Intent with intent(...) plus the chained extra
 * setters, whose keys match those injectExtras_ reads back.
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
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.TimeBean;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrTarget;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TaskMgrPickTimeActivity_ extends TaskMgrPickTimeActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Bundle keys. Each must equal the literal string that the builder setter and injectExtras_
     * use, because those methods repeat the strings instead of referring to these constants.
     */
    public final static String UPLOAD_FILE_EXTRA = "uploadFile";
    public final static String START_TIME_EXTRA = "startTime";
    public final static String END_TIME_EXTRA = "endTime";
    public final static String TIME_EXTRA = "time";
    public final static String REGIONS_EXTRA = "regions";
    public final static String ADMINS_EXTRA = "admins";
    public final static String USERS_EXTRA = "users";
    /**
     * Receives this activity's listener registration during onCreate and is fired by every
     * setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so that registerOnViewChangedListener inside init_
        // attaches to it and not to whatever notifier was current. The previous notifier is
        // restored right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras and prefs are set before super.onCreate, so the parent's onCreate already sees
        // them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout fires notifyViewChanged, which runs onViewChanged and then init().
        // View fields are therefore still null while super.onCreate runs.
        setContentView(R.layout.activity_task_pick_time);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: if the view at this id is not of the type the caller expects, the
        // ClassCastException surfaces at the caller's assignment.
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
        // Each overload notifies after the content is set, so replacing the content rebinds every
        // view field, reattaches the listeners and calls init() again.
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
     * Entry points for building the launch Intent. The fragment variants let startForResult
     * deliver the result to that fragment.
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
    public void onViewChanged(org.androidannotations.api.view.HasViews hasViews) {
        mStartTimeView = (TextView) hasViews.internalFindViewById(R.id.startTimeView);
        mEndTimeView = ((TextView) hasViews.internalFindViewById(R.id.tv_cutoff));
        mStartReminderView = ((TextView) hasViews.internalFindViewById(R.id.startReminderView));
        mEndReminderView = ((TextView) hasViews.internalFindViewById(R.id.endReminderView));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_startTimeContainer = hasViews.internalFindViewById(R.id.startTimeContainer);
        View view_endTimeContainer = hasViews.internalFindViewById(R.id.endTimeContainer);
        View view_startReminderLayout = hasViews.internalFindViewById(R.id.startReminderLayout);
        View view_endReminderLayout = hasViews.internalFindViewById(R.id.endReminderLayout);
        View view_tv_confirm = hasViews.internalFindViewById(R.id.tv_confirm);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        // The null checks let a layout that lacks one of these ids still bind; that view simply
        // gets no listener.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskMgrPickTimeActivity_.this.ivBack();
                }
            });
        }
        if (view_startTimeContainer!= null) {
            // The remaining clickable views all share one handler, onClickView, which is passed
            // the tapped view itself.
            view_startTimeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskMgrPickTimeActivity_.this.onClickView(view);
                }
            });
        }
        if (view_endTimeContainer!= null) {
            view_endTimeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskMgrPickTimeActivity_.this.onClickView(view);
                }
            });
        }
        if (view_startReminderLayout!= null) {
            view_startReminderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskMgrPickTimeActivity_.this.onClickView(view);
                }
            });
        }
        if (view_endReminderLayout!= null) {
            view_endReminderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskMgrPickTimeActivity_.this.onClickView(view);
                }
            });
        }
        if (view_tv_confirm!= null) {
            view_tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskMgrPickTimeActivity_.this.onClickView(view);
                }
            });
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskMgrPickTimeActivity_.this.onClickView(view);
                }
            });
        }
        // Runs last, so init() finds every view field set and every listener attached.
        init();
    }

    private void injectExtras_() {
        // A key absent from the bundle leaves its field untouched, so a field is overwritten only
        // when its extra was supplied.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(UPLOAD_FILE_EXTRA)) {
                uploadFile = ((FileBean) extras_.getParcelable("uploadFile"));
            }
            if (extras_.containsKey(START_TIME_EXTRA)) {
                startTime = extras_.getString("startTime");
            }
            if (extras_.containsKey(END_TIME_EXTRA)) {
                endTime = extras_.getString("endTime");
            }
            if (extras_.containsKey(TIME_EXTRA)) {
                time = ((TimeBean) extras_.getParcelable("time"));
            }
            if (extras_.containsKey(REGIONS_EXTRA)) {
                // The builder stores these three lists as ArrayList<TaskMgrTarget>, which is what
                // is read back here.
                regions = extras_.getParcelableArrayList("regions");
            }
            if (extras_.containsKey(ADMINS_EXTRA)) {
                admins = extras_.getParcelableArrayList("admins");
            }
            if (extras_.containsKey(USERS_EXTRA)) {
                users = extras_.getParcelableArrayList("users");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras from the new intent. Fields whose keys it lacks keep the values from the
        // earlier intent.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the parent's showError to the main thread with no delay, so it can be called from
        // a background thread and still touch the UI.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TaskMgrPickTimeActivity_.super.showError(t);
            }
        }, 0L);
    }

    /**
     * Collects extras into an Intent aimed at TaskMgrPickTimeActivity_. Each setter returns the
     * builder for chaining.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TaskMgrPickTimeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), TaskMgrPickTimeActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TaskMgrPickTimeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            // The launcher is chosen in this order: support fragment, then platform fragment, then
            // an Activity context, otherwise any other Context.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ == null) {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A plain Context cannot receive a result, so requestCode is dropped here
                        // and the screen is simply started.
                        context.startActivity(intent, lastOptions);
                    }
                } else {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ uploadFile(FileBean uploadFile) {
            return ((IntentBuilder_) super.extra("uploadFile", uploadFile));
        }

        public IntentBuilder_ startTime(String startTime) {
            return ((IntentBuilder_) super.extra("startTime", startTime));
        }

        public IntentBuilder_ endTime(String endTime) {
            return ((IntentBuilder_) super.extra("endTime", endTime));
        }

        public IntentBuilder_ time(TimeBean time) {
            return ((IntentBuilder_) super.extra("time", time));
        }

        public IntentBuilder_ regions(ArrayList<TaskMgrTarget> regions) {
            return ((IntentBuilder_) super.extra("regions", regions));
        }

        public IntentBuilder_ admins(ArrayList<TaskMgrTarget> admins) {
            return ((IntentBuilder_) super.extra("admins", admins));
        }

        public IntentBuilder_ users(ArrayList<TaskMgrTarget> users) {
            return ((IntentBuilder_) super.extra("users", users));
        }

    }

}
