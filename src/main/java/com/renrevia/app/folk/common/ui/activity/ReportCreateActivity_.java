/*
 * Wraps the report-creation screen so its views, click handlers, preferences and launch extras are
 * filled in around the base activity's lifecycle. During onCreate, init_ creates the login
 * preferences, registers this object for view-change callbacks and copies intent extras into
 * fields. setContentView then fires onViewChanged, which looks up each view, wires clicks to
 * ivBack or onClickView and finally calls onInit, so onInit sees bound views and injected extras.
 * IntentBuilder_ writes the same extra keys that injectExtras_ reads, and starts the screen from a
 * context, a platform fragment or a support fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public final class ReportCreateActivity_
    extends ReportCreateActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are read by injectExtras_, while the IntentBuilder_ setters write the same
     * strings as literals, so a renamed key must change in both places or the value is silently
     * dropped.
     */
    public final static String IMAGE_LIST_EXTRA = "imageList";
    public final static String ID_EXTRA = "id";
    public final static String TERM_ID_EXTRA = "termId";
    public final static String TYPE_EXTRA = "type";
    public final static String NEED_SELECT_GROUP_EXTRA = "needSelectGroup";
    public final static String IS_FROM_GROUP_EXTRA = "isFromGroup";
    /**
     * Holds the listener registered in init_; each setContentView override fires it, which is what
     * runs onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must surround init_, because registerOnViewChangedListener adds this activity
        // to whichever notifier is current; restoring the previous one afterwards keeps other
        // components from registering here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate triggers onViewChanged, so views are bound and
        // onInit runs only at this point, after the extras are already in their fields.
        setContentView(R.layout.activity_conflict_record_create);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null when the id is not in the current layout, and the cast is unchecked, so a
        // view of the wrong class fails where the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Created before super.onCreate so the base class can already read the preferences there.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the layout is in place, so lookups in onViewChanged find
        // the new views.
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

    public static ReportCreateActivity_.IntentBuilder_ intent(Context context) {
        return new ReportCreateActivity_.IntentBuilder_(context);
    }

    public static ReportCreateActivity_.IntentBuilder_ intent(android.app.Fragment supportFragment) {
        return new ReportCreateActivity_.IntentBuilder_(supportFragment);
    }

    public static ReportCreateActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new ReportCreateActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout leave their field null; only the views that get click
        // listeners are null-checked below.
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
        rl_location = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_location));
        tv_address = ((TextView) hasViews.internalFindViewById(R.id.tv_address));
        mTvPoi = ((TextView) hasViews.internalFindViewById(R.id.tv_poi));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_gallery = hasViews.internalFindViewById(R.id.tv_gallery);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        // The back button is given a listener twice in a row, and a View keeps one click listener
        // at a time.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReportCreateActivity_.this.ivBack();
                }

            }
            );
            view_iv_back.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReportCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_gallery!= null) {
            view_tv_gallery.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReportCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReportCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (mTvPublish!= null) {
            mTvPublish.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReportCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (ll_type!= null) {
            ll_type.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReportCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (mSelectGroupView!= null) {
            mSelectGroupView.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReportCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (ll_permission!= null) {
            ll_permission.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReportCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (rl_location!= null) {
            rl_location.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReportCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Both fields refer to the same publish view, and the alias is set before onInit so it is
        // usable there.
        tv_publish = mTvPublish;
        // Runs last, after every field is bound and every listener is attached.
        onInit();
    }

    private void injectExtras_() {
        // With no extras at all, every field keeps whatever value it already had.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IMAGE_LIST_EXTRA)) {
                // The list comes back as an unchecked cast; its elements must be the parcelable
                // FileBean objects written by the imageList setter.
                imageList = ((ArrayList<FileBean> ) extras_.getParcelableArrayList(IMAGE_LIST_EXTRA));
            }
            if (extras_.containsKey(ID_EXTRA)) {
                // Read with getLong to match the long written by the id setter; a value stored
                // under this key with another type makes getLong return 0.
                id_2 = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(TERM_ID_EXTRA)) {
                termId = extras_.getInt(TERM_ID_EXTRA);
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
        // Re-reading extras here means a new intent overwrites only the fields whose keys it
        // contains; the others keep their earlier values.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Hands the base showError to the UI thread with no delay, so callers on background
        // threads can report errors.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReportCreateActivity_.super.showError(t);
            }

        }
        , 0);
    }

    /**
     * Starts the screen with extras set through the chained setters; each setter returns the
     * builder so calls can be chained.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ReportCreateActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ReportCreateActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment must be attached, since its activity becomes the context that the
            // intent is built from.
            super(fragment.getActivity(), ReportCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ReportCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Delivery order: a support fragment first, then a platform fragment, then an Activity
            // context; the result therefore reaches the fragment's onActivityResult when one was
            // given.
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
                        // A context that is not an Activity cannot receive a result, so the
                        // request code is ignored and the screen is just started.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The starter wraps the same context and can be used for follow-up calls after the
            // launch.
            return new PostActivityStarter(context);
        }

        /**
         * 反馈图片
         * 
         */
        public ReportCreateActivity_.IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
            return super.extra("imageList", imageList);
        }

        /**
         * Stored as a primitive long, matching the getLong read in injectExtras_.
         */
        public ReportCreateActivity_.IntentBuilder_ id(long id) {
            return super.extra("id", id);
        }

        public ReportCreateActivity_.IntentBuilder_ termId(int termId) {
            return super.extra("termId", termId);
        }

        public ReportCreateActivity_.IntentBuilder_ type(int type) {
            return super.extra("type", type);
        }

        public ReportCreateActivity_.IntentBuilder_ needSelectGroup(boolean needSelectGroup) {
            return super.extra("needSelectGroup", needSelectGroup);
        }

        public ReportCreateActivity_.IntentBuilder_ isFromGroup(boolean isFromGroup) {
            return super.extra("isFromGroup", isFromGroup);
        }

    }

}
