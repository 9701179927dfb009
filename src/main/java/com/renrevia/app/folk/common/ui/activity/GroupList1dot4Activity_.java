/*
 * Opens a group-list screen by subclassing GroupList1dot4Activity and wiring in its layout, view
 * fields, click handlers and launch extras. onCreate fills the prefs and extras before the
 * parent's onCreate runs. Setting the layout then fires the notifier, which makes onViewChanged
 * look up the views, attach the click listeners and finally call onInit. The overridden showError
 * and setData are moved onto the UI thread, while loadRecommendGroup is moved onto a background
 * executor. IntentBuilder_ writes the same extra keys that injectExtras_ reads back.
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
import android.widget.ImageView;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupList1dot4Activity_
        extends GroupList1dot4Activity
        implements HasViews, OnViewChangedListener
{

    /**
     * These extra keys are shared by IntentBuilder_, which writes them, and injectExtras_, which
     * reads them; renaming only one side would silently stop the value from arriving.
     */
    public static final String GROUP_TYPE_EXTRA = "groupType";
    public static final String TITLE_EXTRA = "title";
    /**
     * This notifier belongs to this instance only: init_ registers onViewChanged on it, and every
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the static current one, so registerOnViewChangedListener
        // in init_ attaches to it rather than to whatever notifier was active; the previous one is
        // put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that myPrefs and the extras are already set when the
        // parent's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This comes after the notifier swap is undone; the override below fires onViewChanged, so
        // views are bound and onInit runs only once this layout exists.
        setContentView(R.layout.activity_group_list_1dot4);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever T the caller expects; a wrong type shows up as a
        // ClassCastException at the caller's assignment.
        return ((T) findViewById(id));
    }

    /**
     * savedInstanceState is not used here; the extras are read again from the launching intent on
     * every creation.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fired after every layout change, so the view fields are re-bound to the new hierarchy.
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

    public static GroupList1dot4Activity_.IntentBuilder_ intent(Context context) {
        return new GroupList1dot4Activity_.IntentBuilder_(context);
    }

    public static GroupList1dot4Activity_.IntentBuilder_ intent(Fragment fragment) {
        return new GroupList1dot4Activity_.IntentBuilder_(fragment);
    }

    public static GroupList1dot4Activity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GroupList1dot4Activity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast throws ClassCastException if the view under that id has another type; an id
        // missing from the layout leaves its field null.
        mIvRight2 = ((ImageView) hasViews.internalFindViewById(R.id.iv_right2));
        mListView = ((ListView) hasViews.internalFindViewById(R.id.listView));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mSearchLayout = hasViews.internalFindViewById(R.id.searchLayout);
        mSearchEdit = ((EditText) hasViews.internalFindViewById(R.id.searchEditText));
        mRightImageTitle = ((ImageView) hasViews.internalFindViewById(R.id.iv_right1));
        mIvClear = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_emptyJoinText = hasViews.internalFindViewById(R.id.emptyJoinText);
        // Each listener is attached only when its view exists, so a layout lacking an id skips
        // that handler instead of crashing.
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The qualified this reaches the activity's method rather than anything on the
                    // anonymous listener.
                    GroupList1dot4Activity_.this.ivBack();
                }

            }
            );
        }
        if (mSearchLayout != null) {
            mSearchLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupList1dot4Activity_.this.onClickView(view);
                }

            }
            );
        }
        if (mRightImageTitle != null) {
            mRightImageTitle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupList1dot4Activity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_emptyJoinText!= null) {
            view_emptyJoinText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupList1dot4Activity_.this.onClickView(view);
                }

            }
            );
        }
        if (mIvRight2 != null) {
            mIvRight2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupList1dot4Activity_.this.onClickView(view);
                }

            }
            );
        }
        if (mIvClear != null) {
            mIvClear.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupList1dot4Activity_.this.onClickView(view);
                }

            }
            );
        }
        // Called last, so onInit sees every view field and listener already in place.
        onInit();
    }

    private void injectExtras_() {
        // getExtras() is null when the intent carries no extras; in that case title and groupType
        // keep their current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // The containsKey checks matter for the int, because getInt would return 0 for a
            // missing key and overwrite the parent's default. For example, an intent holding only
            // "title" leaves groupType untouched.
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = ((String) extras_.getString(TITLE_EXTRA));
            }
            if (extras_.containsKey(GROUP_TYPE_EXTRA)) {
                groupType = extras_.getInt(GROUP_TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads the extras again so that title and groupType follow a replacement intent; the
        // views are not rebuilt here.
        injectExtras_();
    }

    @Override
    public void showError(Throwable t) {
        // Posts the parent's showError onto the UI thread with no delay, so this method can be
        // called from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupList1dot4Activity_ .super.showError(t);
            }

        }
        , 0);
    }

    @Override
    void setData(boolean isRefresh, GroupListResult result) {
        // The same hand-off for setData: the parent's update runs on the UI thread whatever thread
        // calls it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupList1dot4Activity_ .super.setData(isRefresh, result);
            }

        }
        , 0);
    }

    @Override
    void loadRecommendGroup(final int offset, final boolean isRefresh) {
        // Runs the parent's load on BackgroundExecutor with an empty id, no delay and an empty
        // serial, so the caller returns at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    GroupList1dot4Activity_.super.loadRecommendGroup(offset, isRefresh);
                } catch (Throwable e) {
                    // Any throwable from the load goes to the default uncaught exception handler
                    // rather than ending inside the executor task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Builds the launch intent for this activity; the constructor used decides who starts it and
     * who receives the result.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<GroupList1dot4Activity_.IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, GroupList1dot4Activity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), GroupList1dot4Activity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupList1dot4Activity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starts from the support fragment first, then the framework fragment, then an
            // Activity context; each of these gets the result back in its own onActivityResult.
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
                        // A non-Activity context cannot receive a result, so this is a plain start
                        // and requestCode is not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public GroupList1dot4Activity_.IntentBuilder_ title(String title) {
            // For example, intent(ctx).title("Groups").groupType(2) stores "title"="Groups" and
            // "groupType"=2, which injectExtras_ then copies into title and groupType.
            return super.extra(TITLE_EXTRA, title);
        }

        public GroupList1dot4Activity_.IntentBuilder_ groupType(int groupType) {
            return super.extra(GROUP_TYPE_EXTRA, groupType);
        }

    }

}
