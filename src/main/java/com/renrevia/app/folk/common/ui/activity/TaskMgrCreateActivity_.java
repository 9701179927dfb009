/*
 * Extends the task-creation screen to fill in its preferences, view fields, click handlers and
 * launch intents. onCreate puts this instance's notifier in place while init_ builds the login
 * preferences and registers the activity as a listener, then restores the previous notifier before
 * inflating the layout. Every setContentView overload fires that notifier, which calls
 * onViewChanged. onViewChanged binds the superclass fields by id, attaches click handlers and only
 * then calls init, so init can rely on bound views. Static intent factories return an
 * IntentBuilder_ that launches the screen from a context, a platform fragment or a support
 * fragment, and showError is moved onto the UI thread.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TaskMgrCreateActivity_
    extends TaskMgrCreateActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity; listeners registered while it is the current notifier are the ones
     * told when this activity's content view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back the notifier that was current, so the swap can be undone.
        // Wrapping init_ makes registerOnViewChangedListener attach this activity to its own
        // notifier, and restoring it afterwards keeps later registrations from landing here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Running init_ first means myPrefs is already set when the superclass onCreate runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflation comes last, after super.onCreate has returned. It goes through the overridden
        // setContentView, so it ends in onViewChanged and then init.
        setContentView(R.layout.activity_task_create);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Lets onViewChanged look views up through the HasViews interface. A lookup yields null
        // when the id is not in the inflated layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // The preferences wrapper is tied to this activity's context. It is created before
        // super.onCreate so the superclass can use it at once.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The layout is attached before listeners are notified, so their lookups by id can find
        // its views. The other two overloads follow the same order.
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
     * Entry point for launching this screen: callers chain builder options and then start it.
     */
    public static TaskMgrCreateActivity_.IntentBuilder_ intent(Context context) {
        return new TaskMgrCreateActivity_.IntentBuilder_(context);
    }

    public static TaskMgrCreateActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TaskMgrCreateActivity_.IntentBuilder_(fragment);
    }

    public static TaskMgrCreateActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new TaskMgrCreateActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast is checked only at run time: an id bound to a view of another class throws
        // ClassCastException, and an id absent from the layout leaves the field null.
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        mEtTitle = ((EditText) hasViews.internalFindViewById(R.id.et_title));
        mEtDesc = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        mTvNum = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        mIvTracing = ((ImageView) hasViews.internalFindViewById(R.id.iv_tracing));
        mStartTimeView = ((TextView) hasViews.internalFindViewById(R.id.startTimeView));
        mEndTimeView = ((TextView) hasViews.internalFindViewById(R.id.tv_cutoff));
        mStartReminerView = ((TextView) hasViews.internalFindViewById(R.id.remindView));
        mEndReminderView = ((TextView) hasViews.internalFindViewById(R.id.endReminderView));
        mGvAudios = ((GridView) hasViews.internalFindViewById(R.id.gv_audios));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_images));
        mTvPriority = ((TextView) hasViews.internalFindViewById(R.id.tv_priority));
        mSvTarget = ((HorizontalScrollView) hasViews.internalFindViewById(R.id.sv_target));
        mTvTarget = ((TextView) hasViews.internalFindViewById(R.id.tv_target));
        mTvChooseTarget = ((TextView) hasViews.internalFindViewById(R.id.tv_choose_target));
        // These views are needed only to attach click handlers, so they stay local instead of
        // becoming fields.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_pictureView = hasViews.internalFindViewById(R.id.pictureView);
        View view_recordVoiceView = hasViews.internalFindViewById(R.id.recordVoiceView);
        View view_priorityLayout = hasViews.internalFindViewById(R.id.priorityLayout);
        View view_tracingLayout = hasViews.internalFindViewById(R.id.tracingLayout);
        View view_startReminderLayout = hasViews.internalFindViewById(R.id.startReminderLayout);
        View view_endReminderLayout = hasViews.internalFindViewById(R.id.endReminderLayout);
        View view_startTimeLayout = hasViews.internalFindViewById(R.id.startTimeLayout);
        View view_endTimeLayout = hasViews.internalFindViewById(R.id.endTimeLayout);
        View view_chooseTargetLayout = hasViews.internalFindViewById(R.id.chooseTargetLayout);
        View view_submitView = hasViews.internalFindViewById(R.id.submitView);
        // The null checks let binding go ahead when a layout lacks some of these ids. That view
        // then gets no handler instead of causing a NullPointerException.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ivBack();
                }

            }
            );
        }
        if (view_pictureView!= null) {
            // Every clickable view except the back button goes to onClickView with the clicked
            // view. That method therefore has to tell the sources apart, for example by view id.
            view_pictureView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_recordVoiceView!= null) {
            view_recordVoiceView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_priorityLayout!= null) {
            view_priorityLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_tracingLayout!= null) {
            view_tracingLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_startReminderLayout!= null) {
            view_startReminderLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_endReminderLayout!= null) {
            view_endReminderLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_startTimeLayout!= null) {
            view_startTimeLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_endTimeLayout!= null) {
            view_endTimeLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_chooseTargetLayout!= null) {
            view_chooseTargetLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_submitView!= null) {
            view_submitView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Called after every field and listener is in place, so init sees fully bound views.
        init();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the superclass showError to the UI thread with an empty id and zero delay. This
        // lets background code report a failure without touching views off the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The qualified super call reaches the superclass method. A plain showError(t)
                // here would call this override again and keep reposting itself.
                TaskMgrCreateActivity_.super.showError(t);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TaskMgrCreateActivity_.IntentBuilder_>
    {

        /**
         * At most one of the two fragment fields is set, depending on which constructor was used.
         * The result of a launch for result then goes back to that fragment.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TaskMgrCreateActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TaskMgrCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TaskMgrCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the launch targets in order: support fragment, platform fragment, then the
            // context if it is an Activity. For a plain non-Activity context the request code is
            // dropped and a normal start is used, so no result comes back. The support-fragment
            // branch does not pass lastOptions.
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
            // Gives the caller a handle on the launching context for follow-up calls after the
            // start.
            return new PostActivityStarter(context);
        }

    }

}
