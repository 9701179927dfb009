/*
 * Launches and wires up the screen for composing a village moment. Static intent() factories
 * return a builder that stores an image list, a group id, a type and two flags as intent extras
 * under the key constants below. The activity copies those extras into inherited fields before its
 * superclass onCreate runs. onCreate then installs the layout, and every setContentView overload
 * fires the notifier, so onViewChanged binds the inherited view fields, attaches click listeners
 * and finally calls onInit. Errors passed to showError are moved onto the main thread before the
 * superclass handles them.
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.ArrayList;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VillageMomentCreateActivity_ extends VillageMomentCreateActivity implements HasViews, OnViewChangedListener
{
    /**
     * Each key is used by a builder setter to write an extra and by injectExtras_ to read it back,
     * so renaming only one side leaves that field at its existing value.
     */
    public final static String GROUP_ID_EXTRA = "groupId";
    public final static String TYPE_EXTRA = "type";
    public final static String NEED_SELECT_GROUP_EXTRA = "needSelectGroup";
    public final static String IS_FROM_GROUP_EXTRA = "isFromGroup";
    public final static String IMAGE_LIST_EXTRA = "imageList";
    /**
     * Per-instance notifier that holds the listener registered in init_ and is fired by each
     * setContentView overload.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so the registration in init_ lands on it;
        // the previous notifier is restored once super.onCreate returns, keeping other
        // registrations separate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the preferences object and the injected extras are
        // already in their fields when the superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Installing the layout goes through the overridden setContentView, which is what triggers
        // view binding and the call to onInit.
        setContentView(R.layout.activity_village_moment_create);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a mismatch between an id and its expected view type surfaces
        // as a ClassCastException at the explicit cast in onViewChanged.
        return ((T)findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Creates the preferences wrapper bound to this activity and stores it in the inherited
        // myPrefs field.
        myPrefs = new LoginUserPrefs_(this);
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the new view tree is installed so lookups in onViewChanged find it;
        // calling any overload again rebinds the fields, reattaches the listeners and runs onInit
        // again.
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

    public static VillageMomentCreateActivity_.IntentBuilder_ intent(Context context) {
        return new VillageMomentCreateActivity_.IntentBuilder_(context);
    }

    public static VillageMomentCreateActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new VillageMomentCreateActivity_.IntentBuilder_(fragment);
    }

    public static VillageMomentCreateActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport) {
        return new VillageMomentCreateActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A layout without one of these ids leaves the matching field null, and the null checks
        // below then skip attaching a listener to it.
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mContentEdit = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        mTypeView = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        ll_type = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_type));
        mTvGroup = ((TextView) hasViews.internalFindViewById(R.id.tv_group));
        mSelectGroupView = hasViews.internalFindViewById(R.id.ll_select_group);
        mTvPublish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        mTvNum = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        ll_permission = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_permission));
        mTvPermission = ((TextView) hasViews.internalFindViewById(R.id.tv_permission));
        // These views are needed only to attach listeners, so they stay local rather than being
        // kept in fields.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_gallery = hasViews.internalFindViewById(R.id.tv_gallery);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivBack();
                }
            }
            );
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        if (view_tv_gallery!= null) {
            view_tv_gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        // The clickable views all share onClickView, which receives the clicked view and must
        // branch on it to decide what to do.
        if (mTvPublish!= null) {
            mTvPublish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        if (ll_type!= null) {
            ll_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        if (mSelectGroupView!= null) {
            mSelectGroupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        if (ll_permission!= null) {
            ll_permission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickView(view);
                }
            }
            );
        }
        // Points a second inherited field at the same publish view, assigned before onInit so both
        // names are usable there.
        tv_publish = mTvPublish;
        // Called last, after every field is bound and every listener attached, so onInit can rely
        // on both.
        this.onInit();
    }

    private void injectExtras_() {
        // Only keys present in the extras overwrite fields. Example:
        // intent(ctx).groupId(5L).type(2).start() sets groupId to 5 and type to 2, while
        // imageList, needSelectGroup and isFromGroup keep their existing values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IMAGE_LIST_EXTRA)) {
                // The cast is unchecked; the list holds whatever Parcelables were stored under
                // this key.
                imageList = ((ArrayList<FileBean> ) extras_.getParcelableArrayList(IMAGE_LIST_EXTRA));
            }
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                groupId = extras_.getLong(GROUP_ID_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getInt(TYPE_EXTRA);
            }
            if (extras_.containsKey(NEED_SELECT_GROUP_EXTRA)) {
                needSelectGroup = extras_.getBoolean(NEED_SELECT_GROUP_EXTRA);
            }
            if (extras_.containsKey(IS_FROM_GROUP_EXTRA)) {
                isFromGroup = extras_.getBoolean(IS_FROM_GROUP_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the injected fields follow a replacement intent; keys absent from
        // the new intent leave the earlier values in place.
        injectExtras_();
    }

    public void showError(final Throwable t) {
        // Queues the superclass handler on the main thread with no delay, so showError can be
        // called from a background thread that may not touch views.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                VillageMomentCreateActivity_.super.showError(t);
            }
        }
        , 0);
    }

    /**
     * Fluent launcher that fills an intent aimed at this activity; each extra setter returns the
     * builder so calls can be chained.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<VillageMomentCreateActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VillageMomentCreateActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Takes its context from the fragment's getActivity() and keeps the fragment so
            // startForResult routes the result back to it.
            super(fragment.getActivity(), VillageMomentCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VillageMomentCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the starter in this order: support fragment, platform fragment, Activity context,
         * and finally a plain startActivity for any other context, where requestCode is dropped
         * and no result can come back.
         */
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
         * Stored under IMAGE_LIST_EXTRA and read back with getParcelableArrayList in
         * injectExtras_.
         */
        public VillageMomentCreateActivity_.IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
            return super.extra(IMAGE_LIST_EXTRA, imageList);
        }

        public VillageMomentCreateActivity_.IntentBuilder_ groupId(long groupId) {
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

        public VillageMomentCreateActivity_.IntentBuilder_ type(int type) {
            return super.extra(TYPE_EXTRA, type);
        }

        public VillageMomentCreateActivity_.IntentBuilder_ needSelectGroup(boolean needSelectGroup) {
            return super.extra(NEED_SELECT_GROUP_EXTRA, needSelectGroup);
        }

        public VillageMomentCreateActivity_.IntentBuilder_ isFromGroup(boolean isFromGroup) {
            return super.extra(IS_FROM_GROUP_EXTRA, isFromGroup);
        }

    }

}
