/*
 * Extends CapableList4dot1Activity with view binding, intent-extra injection and a typed launcher.
 * onCreate installs this instance's notifier and reads prefs and extras before the superclass
 * runs, and only then sets the layout. Each setContentView overload fires the notifier, whose
 * callback onViewChanged looks up every view field, wires the click listeners and finally calls
 * onInit. Extras are read again whenever setIntent replaces the intent. The nested IntentBuilder_
 * puts the same extra keys on an intent and starts this screen from a Context, a platform Fragment
 * or a support Fragment.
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
import com.renrevia.app.folk.common.bean.superior.CapableEntry;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CapableList4dot1Activity_
        extends CapableList4dot1Activity
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the listener registered in init_; setContentView fires it, so onViewChanged runs only
     * once a layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ =new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps this notifier in as the current one so the registration inside init_ lands on it;
        // the previous notifier is put back right after super.onCreate, so other instances keep
        // their own.
        OnViewChangedNotifier previousNotifier =OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so myPrefs and the injected extras are already set
        // when the superclass's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout goes through the overridden setContentView, which binds the views and
        // calls onInit.
        setContentView(R.layout.activity_capable_list4dot1);
    }

    @Override
    public <T extends View>T internalFindViewById(int id) {
        // Returns whatever findViewById finds, so an id missing from the layout gives null; the
        // binding code checks for that before attaching listeners.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs =new LoginUserPrefs_(this);
        // Registers this activity on the notifier that onCreate installed; registering outside
        // that window would attach it to a different notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after super.setContentView means the views already exist when onViewChanged
        // looks them up; every overload does this, so a later setContentView call binds the fields
        // and runs onInit again.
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
     * Bundle keys shared by injectExtras_ and IntentBuilder_; a launcher and this screen must use
     * the same strings for a value to arrive.
     */
    public static final String CATEGROY_ID_EXTRA ="categroyId";
    public static final String CATEGORY_NAME_EXTRA ="categoryName";
    public static final String REGION_NAME_EXTRA ="regionName";
    public static final String REGION_ID_EXTRA ="regionId";
    public static final String SCOPE_EXTRA ="scope";
    public static final String CAPABLE_DATA_EXTRA ="capableData";

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Assigns each view field by id and casts it to its declared type; a view missing from the
        // layout leaves its field null and its listener unset.
        mRootView = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        mSearchView = ((ImageView) hasViews.internalFindViewById(R.id.iv_right1));
        mApplyCapable = ((ImageView) hasViews.internalFindViewById(R.id.iv_right2));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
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
        fl_shadow = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_shadow));
        mMsgView = hasViews.internalFindViewById(R.id.v_msg);
        // The back button is not kept in a field; it is looked up only to route its click to
        // ivBack.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CapableList4dot1Activity_.this.ivBack();
                }
            } );
        }
        // Every other clickable view, from the search icon to the message view, goes to the single
        // onClick(View), which has to tell them apart by the view passed in.
        if (mSearchView!= null) {
            mSearchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CapableList4dot1Activity_.this.onClick(view);
                }
            } );
        }
        if (mApplyCapable!= null) {
            mApplyCapable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CapableList4dot1Activity_.this.onClick(view);
                }
            } );
        }
        if (rl_region!= null) {
            rl_region.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CapableList4dot1Activity_.this.onClick(view);
                }
            } );
        }
        if (rl_category!= null) {
            rl_category.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CapableList4dot1Activity_.this.onClick(view);
                }
            } );
        }
        if (rl_auth!= null) {
            rl_auth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CapableList4dot1Activity_.this.onClick(view);
                }
            } );
        }
        if (rl_sort!= null) {
            rl_sort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CapableList4dot1Activity_.this.onClick(view);
                }
            } );
        }
        if (mMsgView!= null) {
            mMsgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CapableList4dot1Activity_.this.onClick(view);
                }
            } );
        }
        // Called last, after every field is bound and every listener attached, so onInit may use
        // any of them.
        onInit();
    }

    /**
     * Overwrites a field only when its key is present; with no extras or a missing key the field
     * keeps its current value. Example: an intent carrying only regionId leaves categroyId, scope
     * and the others untouched.
     */
    private void injectExtras_() {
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
            if (extras_.containsKey(CAPABLE_DATA_EXTRA)) {
                // getSerializable returns Object, so the cast relies on the value having been
                // stored as a CapableEntry, as the builder's capableData method does.
                capableData = ((CapableEntry) extras_.getSerializable(CAPABLE_DATA_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras from the new intent so the injected fields follow whichever intent
        // is current.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the superclass's showError to the UI thread with zero delay, so it can be called
        // from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                CapableList4dot1Activity_.super.showError(t);
            }
        }, 0L);
    }

    /**
     * Fills an intent aimed at this activity; each setter returns the builder so calls chain, and
     * startForResult launches from whichever source the builder was made with.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CapableList4dot1Activity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Takes its context from the fragment's activity, so the fragment has to be attached
            // when the builder is made.
            super(fragment.getActivity(), CapableList4dot1Activity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CapableList4dot1Activity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Picks the launcher in priority order: support fragment, then platform fragment, then
            // the context itself. Without a fragment, a result is routed back only when the
            // context is an Activity; any other Context starts the intent with startActivity and
            // the request code is dropped.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof  Activity) {
                        Activity activity_ = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity_, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned after the start, built on the same context.
            return new PostActivityStarter(context);
        }

        /**
         * the category id
         */
        public IntentBuilder_ categroyId(int categroyId) {
            return super.extra(CATEGROY_ID_EXTRA, categroyId);
        }

        /**
         * the category name
         */
        public IntentBuilder_ categoryName(String categoryName) {
            return super.extra(CATEGORY_NAME_EXTRA, categoryName);
        }

        /**
         * region name
         */
        public IntentBuilder_ regionName(String regionName) {
            return super.extra(REGION_NAME_EXTRA, regionName);
        }

        /**
         * region id
         */
        public IntentBuilder_ regionId(int regionId) {
            return super.extra(REGION_ID_EXTRA, regionId);
        }

        /**
         * Stores the scope int under SCOPE_EXTRA, which injectExtras_ reads back into the scope
         * field.
         */
        public IntentBuilder_ scope(int scope) {
            return super.extra(SCOPE_EXTRA, scope);
        }

        /**
         * capable data
         */
        public IntentBuilder_ capableData(CapableEntry capableData) {
            return super.extra(CAPABLE_DATA_EXTRA, capableData);
        }

    }

}
