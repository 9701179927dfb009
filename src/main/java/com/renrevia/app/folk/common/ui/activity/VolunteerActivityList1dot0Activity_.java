/*
 * Subclass of VolunteerActivityList1dot0Activity that fills in its injected fields and wires its
 * views. onCreate reads preferences and intent extras before super.onCreate, then sets the layout.
 * That layout call goes through the overridden setContentView, which fires onViewChanged.
 * onViewChanged looks up every bound view, sends back-icon clicks to ivBack and all other
 * clickable views to the shared onClick, and calls onInit last. IntentBuilder_ is the matching
 * launcher: its setters write the same extra keys that injectExtras_ reads, and startForResult
 * picks which component starts the activity. showError is reposted to the UI thread.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public final class VolunteerActivityList1dot0Activity_ extends VolunteerActivityList1dot0Activity
        implements HasViews, OnViewChangedListener {

    /**
     * The "categroyId" spelling must match on both sides: the builder's categroyId setter writes
     * it and injectExtras_ reads it, so renaming only one would silently drop the value.
     */
    public static final String CATEGROY_ID_EXTRA = "categroyId";
    public static final String CATEGORY_NAME_EXTRA = "categoryName";
    public static final String REGION_NAME_EXTRA = "regionName";
    public static final String REGION_ID_EXTRA = "regionId";
    public static final String SCOPE_EXTRA = "scope";
    /**
     * Holds this activity as a listener and is told each time a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so registerOnViewChangedListener in
        // init_ registers on it. The previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so myPrefs and the extra fields are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers the overridden setContentView, which notifies and runs
        // onViewChanged. View fields and onInit are therefore only ready after the parent's
        // onCreate has finished.
        setContentView(R.layout.activity_volunteer_activity_list1dot0);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // onViewChanged uses this for its lookups; an id absent from the layout gives null, which
        // is why each listener below is guarded.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies after the super call, so the views already exist when
     * onViewChanged looks them up.
     */
    @Override public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * The three entry points start this screen from a context, a framework fragment or a support
     * fragment. The fragment forms let startForResult deliver the result to that fragment.
     */
    public static VolunteerActivityList1dot0Activity_.IntentBuilder_ intent(Context context) {
        return new VolunteerActivityList1dot0Activity_.IntentBuilder_(context);
    }

    public static VolunteerActivityList1dot0Activity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new VolunteerActivityList1dot0Activity_.IntentBuilder_(fragment);
    }

    public static VolunteerActivityList1dot0Activity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new VolunteerActivityList1dot0Activity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field stays null if its id is missing from the layout, and code using these fields
        // later has to allow for that.
        mSearchView = (ImageView) hasViews.internalFindViewById(R.id.iv_right1);
        mApplyCapable = (ImageView) hasViews.internalFindViewById(R.id.iv_right2);
        recyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        mPtrFrame = (PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView);
        ll_region = (LinearLayout) hasViews.internalFindViewById(R.id.ll_region);
        rl_region = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_region);
        ll_region_normal = (LinearLayout) hasViews.internalFindViewById(R.id.ll_region_normal);
        tv_region = (TextView) hasViews.internalFindViewById(R.id.tv_region);
        rl_category = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_category);
        ll_category_normal = (LinearLayout) hasViews.internalFindViewById(R.id.ll_category_normal);
        ll_category_pressed = (LinearLayout) hasViews.internalFindViewById(R.id.ll_category_pressed);
        tv_category_normal = (TextView) hasViews.internalFindViewById(R.id.tv_category_normal);
        tv_category_pressed = (TextView) hasViews.internalFindViewById(R.id.tv_category_pressed);
        rl_auth = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_auth);
        ll_auth_normal = (LinearLayout) hasViews.internalFindViewById(R.id.ll_auth_normal);
        ll_auth_pressed = (LinearLayout) hasViews.internalFindViewById(R.id.ll_auth_pressed);
        tv_auth_normal = (TextView) hasViews.internalFindViewById(R.id.tv_auth_normal);
        tv_auth_pressed = (TextView) hasViews.internalFindViewById(R.id.tv_auth_pressed);
        rl_sort = (RelativeLayout) hasViews.internalFindViewById(R.id.rl_sort);
        ll_sort_normal = (LinearLayout) hasViews.internalFindViewById(R.id.ll_sort_normal);
        ll_sort_pressed = (LinearLayout) hasViews.internalFindViewById(R.id.ll_sort_pressed);
        tv_sort_normal = (TextView) hasViews.internalFindViewById(R.id.tv_sort_normal);
        tv_sort_pressed = (TextView) hasViews.internalFindViewById(R.id.tv_sort_pressed);
        lv_choose = (ListView) hasViews.internalFindViewById(R.id.lv_choose);
        ll_choose_container = (LinearLayout) hasViews.internalFindViewById(R.id.ll_choose_container);
        fl_shadow = (FrameLayout) hasViews.internalFindViewById(R.id.fl_shadow);
        tv_confirm = (TextView) hasViews.internalFindViewById(R.id.tv_confirm);
        // The back and right-title views are only wired for clicks and are not kept in fields.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_right_title = hasViews.internalFindViewById(R.id.tv_right_title);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VolunteerActivityList1dot0Activity_.this.ivBack();
                }
            });
        }
        // Every clickable view except back goes to the one onClick, which has to tell them apart
        // by the view it receives.
        if (mSearchView != null) {
            mSearchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    VolunteerActivityList1dot0Activity_.this.onClick(view);
                }
            });
        }
        if (mApplyCapable != null) {
            mApplyCapable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    VolunteerActivityList1dot0Activity_.this.onClick(view);
                }
            });
        }
        if (rl_region != null) {
            rl_region.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    VolunteerActivityList1dot0Activity_.this.onClick(view);
                }
            });
        }
        if (rl_category != null) {
            rl_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    VolunteerActivityList1dot0Activity_.this.onClick(view);
                }
            });
        }
        if (rl_auth != null) {
            rl_auth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    VolunteerActivityList1dot0Activity_.this.onClick(view);
                }
            });
        }
        if (rl_sort != null) {
            rl_sort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    VolunteerActivityList1dot0Activity_.this.onClick(view);
                }
            });
        }
        if (tv_confirm != null) {
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    VolunteerActivityList1dot0Activity_.this.onClick(view);
                }
            });
        }
        if (view_tv_right_title != null) {
            view_tv_right_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    VolunteerActivityList1dot0Activity_.this.onClick(view);
                }
            });
        }
        // Called last so onInit sees every view field and listener in place. It runs again
        // whenever content is set, since each setContentView overload notifies.
        onInit();
    }

    private void injectExtras_() {
        // A null extras bundle skips everything. A key absent from the intent leaves its field
        // unchanged; for example, with no "scope" key, scope keeps its existing value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CATEGROY_ID_EXTRA)) {
                categroyId = extras_.getInt(CATEGROY_ID_EXTRA);
            }
            if (extras_.containsKey(CATEGORY_NAME_EXTRA)) {
                categoryName = extras_.getString(CATEGORY_NAME_EXTRA);
            }
            if (extras_.containsKey(REGION_NAME_EXTRA)) {
                regionName = extras_.getString(REGION_NAME_EXTRA);
            }
            if (extras_.containsKey(REGION_ID_EXTRA)) {
                regionId = extras_.getInt(REGION_ID_EXTRA);
            }
            if (extras_.containsKey(SCOPE_EXTRA)) {
                scope = extras_.getInt(SCOPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so a replaced intent updates the fields. Keys missing from the new
        // intent keep the values set earlier.
        injectExtras_();
    }


    @Override
    public void showError(final Throwable t) {
        // Posts the parent's showError to the UI thread with no delay and an empty task id, so it
        // can be called from background threads.
        UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    VolunteerActivityList1dot0Activity_.super.showError(t);
                }

            }
            , 0L);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<VolunteerActivityList1dot0Activity_.IntentBuilder_> {

        /**
         * At most one of these two fields is set, by the matching constructor. If both are null,
         * the launch goes through the context.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VolunteerActivityList1dot0Activity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            super(fragment.getActivity(), VolunteerActivityList1dot0Activity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VolunteerActivityList1dot0Activity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * A support fragment takes priority, then a framework fragment, then an Activity context.
         * A plain Context, such as an application context, cannot receive results, so it only
         * calls startActivity and requestCode has no effect.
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
            // Wraps the launching context for any calls made after the start.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the key injectExtras_ reads and returns the builder
         * for chaining. For example, intent(ctx).regionId(3).scope(1).start() sets regionId to 3
         * and scope to 1, and the other fields keep their defaults.
         */
        public VolunteerActivityList1dot0Activity_.IntentBuilder_ categroyId(int categroyId) {
            return super.extra(CATEGROY_ID_EXTRA, categroyId);
        }

        public VolunteerActivityList1dot0Activity_.IntentBuilder_ categoryName(String categoryName) {
            return super.extra(CATEGORY_NAME_EXTRA, categoryName);
        }

        public VolunteerActivityList1dot0Activity_.IntentBuilder_ regionName(String regionName) {
            return super.extra(REGION_NAME_EXTRA, regionName);
        }

        public VolunteerActivityList1dot0Activity_.IntentBuilder_ regionId(int regionId) {
            return super.extra(REGION_ID_EXTRA, regionId);
        }

        public VolunteerActivityList1dot0Activity_.IntentBuilder_ scope(int scope) {
            return super.extra(SCOPE_EXTRA, scope);
        }

    }

}
