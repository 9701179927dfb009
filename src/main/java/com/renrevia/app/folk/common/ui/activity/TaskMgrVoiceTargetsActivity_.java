/*
 * Connects the activity to Android. onCreate first reads the intent extras into the fields;
 * setContentView then triggers onViewChanged, which binds the tab container and list, attaches the
 * back, cancel and confirm handlers, and calls init(). The key constants match the IntentBuilder_
 * setters that callers use to start the screen, usually for a result so back() and
 * finishWithDestroy() can return data. showError is run on the UI thread.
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
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.task.mgr.TaskMgrTarget;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TaskMgrVoiceTargetsActivity_ extends TaskMgrVoiceTargetsActivity
        implements HasViews, OnViewChangedListener {

    /**
     * The list keys are the same strings back() uses, so a caller can read the returned lists with
     * these constants.
     */
    public static final String START_TIME_EXTRA = "startTime";
    public static final String END_TIME_EXTRA = "endTime";
    public static final String REMIND_TYPE_EXTRA = "remindType";
    public static final String END_REMIND_TYPE_EXTRA = "endRemindType";
    public static final String UPLOAD_FILE_EXTRA = "uploadFile";
    public static final String REGIONS_EXTRA = "regions";
    public static final String ADMINS_EXTRA = "admins";
    public static final String USERS_EXTRA = "users";
    /**
     * Collects the listeners registered while init_ runs and tells them when the layout is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * The notifier swap makes init_'s registration land on this activity's notifier; the previous
     * one is restored afterwards. Extras are injected before the layout is set, so init() sees
     * them when onViewChanged runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_task_voice_target);
    }

    /**
     * The cast is unchecked and the result is null when the id is not in the layout.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T)(findViewById(id)));
    }

    /**
     * The prefs object provides the session id that loadData and postTask read.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Every setContentView overload notifies, so views are bound again and init() runs again after
     * any change of content.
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

    /**
     * These three factories return a builder tied to an activity context, a platform fragment or a
     * support fragment.
     */
    public static TaskMgrVoiceTargetsActivity_.IntentBuilder_ intent(Context context) {
        return new TaskMgrVoiceTargetsActivity_.IntentBuilder_(context);
    }

    public static TaskMgrVoiceTargetsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TaskMgrVoiceTargetsActivity_.IntentBuilder_(fragment);
    }

    public static TaskMgrVoiceTargetsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new TaskMgrVoiceTargetsActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Views missing from the layout just get no click handler. init() is called last, so
     * mTabContainer and mLv are bound before initTab uses them.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mTabContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.ll_tab));
        mLv = ((ListView) hasViews.internalFindViewById(R.id.lv));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        View view_tv_confirm = hasViews.internalFindViewById(R.id.tv_confirm);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskMgrVoiceTargetsActivity_.this.ivBack();
                }
            });
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskMgrVoiceTargetsActivity_.this.onClickView(view);
                }
            });
        }
        if (view_tv_confirm!= null) {
            view_tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TaskMgrVoiceTargetsActivity_.this.onClickView(view);
                }
            });
        }
        init();
    }

    /**
     * Only keys that are present overwrite fields; missing keys leave them null, which init() then
     * normalises for startTime and the three lists.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(START_TIME_EXTRA)) {
                startTime = extras_.getString(START_TIME_EXTRA);
            }
            if (extras_.containsKey(END_TIME_EXTRA)) {
                endTime = extras_.getString(END_TIME_EXTRA);
            }
            if (extras_.containsKey(REMIND_TYPE_EXTRA)) {
                remindType = extras_.getString(REMIND_TYPE_EXTRA);
            }
            if (extras_.containsKey(END_REMIND_TYPE_EXTRA)) {
                endRemindType = extras_.getString(END_REMIND_TYPE_EXTRA);
            }
            if (extras_.containsKey(UPLOAD_FILE_EXTRA)) {
                uploadFile = ((FileBean) extras_.getParcelable(UPLOAD_FILE_EXTRA));
            }
            if (extras_.containsKey(REGIONS_EXTRA)) {
                regions = extras_.getParcelableArrayList(REGIONS_EXTRA);
            }
            if (extras_.containsKey(ADMINS_EXTRA)) {
                admins = extras_.getParcelableArrayList(ADMINS_EXTRA);
            }
            if (extras_.containsKey(USERS_EXTRA)) {
                users = extras_.getParcelableArrayList(USERS_EXTRA);
            }
        }
    }

    /**
     * A new intent replaces the extras-backed fields by reading them again.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Posts to the UI thread with an empty id and no delay, so background callbacks can report
     * errors.
     */
    @Override
    public void showError(final Throwable t) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                TaskMgrVoiceTargetsActivity_.super.showError(t);
            }
        }, 0L);
    }

    /**
     * Holds the fragment, if any, that should receive the result.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<TaskMgrVoiceTargetsActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TaskMgrVoiceTargetsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TaskMgrVoiceTargetsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TaskMgrVoiceTargetsActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Prefers the support fragment, then the platform fragment, then an activity context. A
         * plain context cannot get a result, so it only starts the activity.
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
         * Each setter stores its value under the same key that injectExtras_ reads.
         */
        public TaskMgrVoiceTargetsActivity_.IntentBuilder_ startTime(String startTime) {
            return super.extra("startTime", startTime);
        }

        public TaskMgrVoiceTargetsActivity_.IntentBuilder_ endTime(String endTime) {
            return super.extra("endTime", endTime);
        }

        public TaskMgrVoiceTargetsActivity_.IntentBuilder_ remindType(String remindType) {
            return super.extra("remindType", remindType);
        }

        public TaskMgrVoiceTargetsActivity_.IntentBuilder_ endRemindType(String endRemindType) {
            return super.extra("endRemindType", endRemindType);
        }

        public TaskMgrVoiceTargetsActivity_.IntentBuilder_ uploadFile(FileBean uploadFile) {
            return super.extra("uploadFile", uploadFile);
        }

        public TaskMgrVoiceTargetsActivity_.IntentBuilder_ regions(ArrayList<TaskMgrTarget> regions) {
            return super.extra("regions", regions);
        }

        public TaskMgrVoiceTargetsActivity_.IntentBuilder_ admins(ArrayList<TaskMgrTarget> admins) {
            return super.extra("admins", admins);
        }

        public TaskMgrVoiceTargetsActivity_.IntentBuilder_ users(ArrayList<TaskMgrTarget> users) {
            return super.extra("users", users);
        }

    }

}
