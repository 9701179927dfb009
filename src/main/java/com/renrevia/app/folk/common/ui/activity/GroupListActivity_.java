/*
 * Subclass of GroupListActivity that supplies the wiring its annotations ask for. During onCreate
 * it installs its own view-change notifier, creates the preferences object and reads the title and
 * groupType extras. It then sets the layout, which triggers onViewChanged to look up the views,
 * attach click listeners and call onInit. It also moves loadGroups onto a background executor and
 * moves setData and showError onto the UI thread. IntentBuilder_ starts the screen with its extras
 * from a context or from either kind of fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupListActivity_ extends GroupListActivity
        implements HasViews, OnViewChangedListener {

    /**
     * These keys must match what IntentBuilder_ writes and what injectExtras_ reads.
     */
    public static final String TITLE_EXTRA = "title";
    public static final String GROUP_TYPE_EXTRA = "groupType";
    /**
     * Notifier owned by this instance; listeners registered during init_ attach to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_group_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller assigns to, so a wrong view type fails with
        // ClassCastException at that assignment.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs must exist before loadGroups reads the session id from it.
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
     * Entry points for building a launch intent from a context, a framework fragment or a support
     * fragment.
     */
    public static GroupListActivity_.IntentBuilder_ intent(Context context) {
        return new GroupListActivity_.IntentBuilder_(context);
    }

    public static GroupListActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new GroupListActivity_.IntentBuilder_(fragment);
    }

    public static GroupListActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GroupListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mIvRight2 = ((ImageView) hasViews.internalFindViewById(R.id.iv_right2));
        mSearchLayout = hasViews.internalFindViewById(R.id.searchLayout);
        mSearchEdit = ((EditText) hasViews.internalFindViewById(R.id.searchEditText));
        mRightImageTitle = ((ImageView) hasViews.internalFindViewById(R.id.iv_right1));
        mIvClear = ((ImageView) hasViews.internalFindViewById(R.id.iv_clear));
        mViewPager = ((ViewPager) hasViews.internalFindViewById(R.id.vp));
        mTabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tab_layout));
        mContentContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.contentContainer));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_emptyJoinText = hasViews.internalFindViewById(R.id.emptyJoinText);
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    GroupListActivity_.this.ivBack();
                }
            });
        }
        if (mSearchLayout != null) {
            mSearchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupListActivity_.this.onClickView(view);
                }
            });
        }
        if (mRightImageTitle != null) {
            mRightImageTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupListActivity_.this.onClickView(view);
                }
            });
        }
        if (view_emptyJoinText != null) {
            view_emptyJoinText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    GroupListActivity_.this.onClickView(view);
                }
            });
        }
        if (mIvRight2 != null) {
            mIvRight2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupListActivity_.this.onClickView(view);
                }
            });
        }
        if (mIvClear != null) {
            mIvClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GroupListActivity_.this.onClickView(view);
                }
            });
        }
        // Called last so onInit sees every field that was just bound.
        onInit();
    }

    private void injectExtras_() {
        // Only keys that are present overwrite fields, so a missing groupType keeps
        // TYPE_GROUP_RECOMMEND (0) and a missing title keeps its current value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(GROUP_TYPE_EXTRA)) {
                groupType = extras_.getInt(GROUP_TYPE_EXTRA);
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
                GroupListActivity_.super.showError(t);
            }
        }, 0);
    }

    @Override
    void setData(final boolean isRefresh, final com.renrevia.app.folk.common.net.result.GroupListResult result) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                GroupListActivity_.super.setData(isRefresh, result);
            }
        }, 0);
    }

    @Override
    void loadGroups(final int offset, final boolean isRefresh) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GroupListActivity_.super.loadGroups(offset, isRefresh);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<GroupListActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GroupListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GroupListActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupListActivity_.class);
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

        public GroupListActivity_.IntentBuilder_ title(String title) {
            // Stores the title under the key that injectExtras_ reads.
            return super.extra(TITLE_EXTRA, title);
        }

        public GroupListActivity_.IntentBuilder_ groupType(int groupType) {
            // Stores the mode under the key that injectExtras_ reads into groupType.
            return super.extra(GROUP_TYPE_EXTRA, groupType);
        }

    }
}
