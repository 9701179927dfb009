/*
 * Opens a filterable group-list screen by subclassing GroupList4dot1Activity and wiring in its
 * layout, views, click handlers and launch extras. onCreate sets the prefs and extras before the
 * parent's onCreate runs. Setting the layout then fires the notifier, which makes onViewChanged
 * bind several views: the list, the refresh frame, the region, category, auth and sort filter
 * bars, and the choose panel. It then routes clicks to the activity's onClick and finally calls
 * onInit. Six extras travel from IntentBuilder_ to injectExtras_ under shared keys: two ids, two
 * names, the scope and a serializable CapableEntry. showError is moved onto the UI thread.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.superior.CapableEntry;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GroupList4dot1Activity_
        extends GroupList4dot1Activity
        implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by IntentBuilder_ and injectExtras_; the spelling of "categroyId" must
     * stay identical on both sides or the id never arrives.
     */
    public static final String CATEGORY_NAME_EXTRA = "categoryName";
    public static final String CAPABLE_DATA_EXTRA = "capableData";
    public static final String SCOPE_EXTRA = "scope";
    public static final String REGION_NAME_EXTRA = "regionName";
    public static final String CATEGROY_ID_EXTRA = "categroyId";
    public static final String REGION_ID_EXTRA = "regionId";
    /**
     * This notifier belongs to this instance only: init_ registers with it, and every
     * setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Temporarily installs this notifier as the static current one, so the
        // registerOnViewChangedListener call in init_ lands on it; the old notifier is restored
        // once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so myPrefs and the six extra fields are ready for the
        // parent's onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This comes after the swap is undone; it triggers onViewChanged, so views are bound and
        // onInit runs only once this layout is in place.
        setContentView(R.layout.activity_group_list4dot1);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked generic cast; a type mismatch surfaces as a ClassCastException where the
        // result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // A new prefs wrapper is made on each creation, bound to this activity's context.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Re-binds the view fields to whichever hierarchy was just set.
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

    public static GroupList4dot1Activity_.IntentBuilder_ intent(Context context) {
        return new GroupList4dot1Activity_.IntentBuilder_(context);
    }

    public static GroupList4dot1Activity_.IntentBuilder_ intent(Fragment fragment) {
        return new GroupList4dot1Activity_.IntentBuilder_(fragment);
    }

    public static GroupList4dot1Activity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new GroupList4dot1Activity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Category, auth and sort each get a normal and a pressed container with matching texts,
        // while region gets only a normal container plus tv_region. An id missing from the layout
        // leaves its field null, and a type mismatch throws ClassCastException.
        mSearchView = ((ImageView) hasViews.internalFindViewById(R.id.iv_right1));
        emptyView = ((LinearLayout) hasViews.internalFindViewById(R.id.emptyView));
        listview = ((ListView) hasViews.internalFindViewById(R.id.listview));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        ll_region = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_region));
        rl_region = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_region));
        ll_region_normal = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_region_normal));
        tv_region = ((TextView) hasViews.internalFindViewById(R.id.tv_region));
        rl_category = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_category));
        ll_category_normal = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_category_normal));
        ll_category_pressed = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_category_pressed));
        tv_category_normal = ((TextView) hasViews.internalFindViewById(R.id.tv_category_normal));
        tv_category_pressed = ((TextView) hasViews.internalFindViewById(R.id.tv_category_pressed));
        rl_auth = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_auth));
        ll_auth_normal = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_auth_normal));
        ll_auth_pressed = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_auth_pressed));
        tv_auth_normal = ((TextView) hasViews.internalFindViewById(R.id.tv_auth_normal));
        tv_auth_pressed = ((TextView) hasViews.internalFindViewById(R.id.tv_auth_pressed));
        rl_sort = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_sort));
        ll_sort_normal = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_sort_normal));
        ll_sort_pressed = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_sort_pressed));
        tv_sort_normal = ((TextView) hasViews.internalFindViewById(R.id.tv_sort_normal));
        tv_sort_pressed = ((TextView) hasViews.internalFindViewById(R.id.tv_sort_pressed));
        lv_choose = ((ListView) hasViews.internalFindViewById(R.id.lv_choose));
        ll_choose_container = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_choose_container));
        // fl_shadow, lv_choose and ll_choose_container are only bound; no listener is attached to
        // them here.
        fl_shadow = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_shadow));
        // These three views are kept local because they are needed only to attach listeners.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_right2 = hasViews.internalFindViewById(R.id.iv_right2);
        View view_emptyJoinText = hasViews.internalFindViewById(R.id.emptyJoinText);
        // Each listener is attached only if its view exists, so a layout without that id skips the
        // handler.
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Back goes to ivBack; every other clickable view below shares onClick, which
                    // has to tell them apart by the view passed in.
                    GroupList4dot1Activity_.this.ivBack();
                }

            }
            );
        }
        if (mSearchView != null) {
            mSearchView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Qualified with the activity, so this calls the activity's onClick and not
                    // the listener's own onClick, which would recurse without end.
                    GroupList4dot1Activity_.this.onClick(view);
                }

            }
            );
        }
        if (view_iv_right2 != null) {


            view_iv_right2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupList4dot1Activity_.this.onClick(view);
                }

            }
            );
        }
        // The four filter bars are clickable through their outer RelativeLayouts, not through the
        // inner normal or pressed layouts.
        if (rl_region != null) {
            rl_region.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupList4dot1Activity_.this.onClick(view);
                }

            }
            );
        }
        if (view_emptyJoinText != null) {
            view_emptyJoinText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupList4dot1Activity_.this.onClick(view);
                }

            }
            );
        }
        if (rl_category != null) {
            rl_category.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupList4dot1Activity_.this.onClick(view);
                }

            }
            );
        }
        if (rl_auth != null) {
            rl_auth.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupList4dot1Activity_.this.onClick(view);
                }

            }
            );
        }
        if (rl_sort != null) {
            rl_sort.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GroupList4dot1Activity_.this.onClick(view);
                }

            }
            );
        }
        // This is the last step, so onInit finds every field and listener already set.
        onInit();
    }

    private void injectExtras_() {
        // An intent with no extras at all leaves every field as it was.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is checked first because getInt would give 0 for an absent key. For
            // example, an intent carrying only regionId=5 sets regionId to 5 and leaves categroyId
            // and scope at the parent's values.
            if (extras_.containsKey(CATEGROY_ID_EXTRA)) {
                categroyId = extras_.getInt(CATEGROY_ID_EXTRA);
            }
            if (extras_.containsKey(REGION_NAME_EXTRA)) {
                regionName = extras_.getString(REGION_NAME_EXTRA);
            }
            if (extras_.containsKey(CATEGORY_NAME_EXTRA)) {
                categoryName = extras_.getString(CATEGORY_NAME_EXTRA);
            }
            if (extras_.containsKey(REGION_ID_EXTRA)) {
                regionId = extras_.getInt(REGION_ID_EXTRA);
            }
            if (extras_.containsKey(SCOPE_EXTRA)) {
                scope = extras_.getInt(SCOPE_EXTRA);
            }
            if (extras_.containsKey(CAPABLE_DATA_EXTRA)) {
                // A value of another class stored under "capableData" makes this cast throw
                // ClassCastException.
                capableData = ((CapableEntry) extras_.getSerializable(CAPABLE_DATA_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reads all six extras again from the new intent; nothing is re-bound or reloaded here.
        injectExtras_();
    }

    @Override
    public void showError(Throwable t) {
        // Posts the parent's showError to the UI thread with no delay, so this method may be
        // called from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GroupList4dot1Activity_ .super.showError(t);
            }

        }
        , 0);
    }

    /**
     * Builder for the launch intent; the constructor used decides who starts the activity and who
     * gets the result.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<GroupList4dot1Activity_.IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, GroupList4dot1Activity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment should be attached by
            // then.
            super(fragment.getActivity(), GroupList4dot1Activity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), GroupList4dot1Activity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment first, then the framework fragment, then an Activity
            // context; each gets the result through its own onActivityResult.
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
                        // A plain context cannot take a result, so it simply starts the activity
                        // and requestCode goes unused.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Lets the caller chain a follow-up step on the same context.
            return new PostActivityStarter(context);
        }

        public GroupList4dot1Activity_.IntentBuilder_ categroyId(int categroyId) {
            // For example, intent(ctx).categroyId(3).regionId(7) yields the extras categroyId=3
            // and regionId=7, which are read back into the fields of the same names.
            return super.extra(CATEGROY_ID_EXTRA, categroyId);
        }

        public GroupList4dot1Activity_.IntentBuilder_ regionName(String regionName) {
            return super.extra(REGION_NAME_EXTRA, regionName);
        }

        public GroupList4dot1Activity_.IntentBuilder_ categoryName(String categoryName) {
            return super.extra(CATEGORY_NAME_EXTRA, categoryName);
        }

        public GroupList4dot1Activity_.IntentBuilder_ regionId(int regionId) {
            return super.extra(REGION_ID_EXTRA, regionId);
        }

        public GroupList4dot1Activity_.IntentBuilder_ scope(int scope) {
            return super.extra(SCOPE_EXTRA, scope);
        }

        public GroupList4dot1Activity_.IntentBuilder_ capableData(CapableEntry capableData) {
            // Stored as a Serializable extra and read back with getSerializable and a cast to
            // CapableEntry.
            return super.extra(CAPABLE_DATA_EXTRA, capableData);
        }

    }

}
