/*
 * Fills in a ConflictRecordCreateActivity with its preferences, intent extras, bound views and
 * click handlers, and gives callers a typed way to launch it. onCreate makes this instance's
 * OnViewChangedNotifier current while init_ registers the activity and reads the extras, then
 * restores the previous notifier. The later setContentView call fires onViewChanged, which binds
 * the view fields, attaches listeners and finally calls onInit. IntentBuilder_ writes extras under
 * the same keys that injectExtras_ reads back. showError is rerouted onto the UI thread.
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

public final class ConflictRecordCreateActivity_
    extends ConflictRecordCreateActivity
    implements HasViews, OnViewChangedListener
{

    public final static String NEED_SELECT_GROUP_EXTRA = "needSelectGroup";
    public final static String ID_EXTRA = "id";
    public final static String TYPE_EXTRA = "type";
    public final static String IS_FROM_GROUP_EXTRA = "isFromGroup";
    public final static String IMAGE_LIST_EXTRA = "imageList";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back whatever notifier was current, so the registration inside
        // init_ lands on onViewChangedNotifier_. Restoring the old notifier afterwards keeps other
        // instances from being registered here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so myPrefs and the extra-backed fields are already set when
        // the superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The view fields stay null until this call, because only setContentView triggers
        // onViewChanged and the binding it does.
        setContentView(R.layout.activity_conflict_record_create);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets onViewChanged resolve ids against this activity's own view hierarchy through the
        // HasViews interface.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies after the content is replaced. A second call therefore
     * rebinds every view field and runs onInit again.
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

    public static ConflictRecordCreateActivity_ .IntentBuilder_ intent(Context context) {
        return new ConflictRecordCreateActivity_ .IntentBuilder_(context);
    }

    /**
     * The fragment variants make startForResult deliver the result to that fragment rather than to
     * its host activity.
     */
    public static ConflictRecordCreateActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new ConflictRecordCreateActivity_ .IntentBuilder_(fragment);
    }

    public static ConflictRecordCreateActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ConflictRecordCreateActivity_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup yields null when the current layout lacks the id. Listeners below are attached
        // only to views that were found.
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
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_gallery = hasViews.internalFindViewById(R.id.tv_gallery);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ConflictRecordCreateActivity_.this.ivBack();
                }

            }
            );
            view_iv_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictRecordCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_gallery!= null) {
            view_tv_gallery.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictRecordCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictRecordCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (mTvPublish!= null) {
            mTvPublish.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictRecordCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (ll_type!= null) {
            ll_type.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictRecordCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (mSelectGroupView!= null) {
            mSelectGroupView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictRecordCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (ll_permission!= null) {
            ll_permission.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ConflictRecordCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Aliases tv_publish to the view already bound above. onInit runs last so it sees every
        // field in its bound state.
        tv_publish = mTvPublish;
        onInit();
    }

    /**
     * Each key is checked with containsKey, so a missing extra keeps the field's current value
     * instead of resetting it to 0 or false. For example, an intent carrying only type = 2 sets
     * type and leaves id_2, imageList and both flags untouched.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IMAGE_LIST_EXTRA)) {
                // The cast only restates the declared element type. The list comes from the
                // Bundle's parcelable storage under IMAGE_LIST_EXTRA.
                imageList = ((ArrayList<FileBean> ) extras_.getParcelableArrayList(IMAGE_LIST_EXTRA));
            }
            if (extras_.containsKey(ID_EXTRA)) {
                id_2 = extras_.getLong(ID_EXTRA);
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

    /**
     * Re-reads extras whenever the intent is replaced, so the fields follow the new intent. Keys
     * absent from the new intent keep their earlier values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(Throwable t) {
        final Throwable t_ = t;
        // The call is queued on the main thread with no delay, so showError may be invoked from a
        // background callback.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ConflictRecordCreateActivity_.super.showError(t_);
            }
        }
        , 0L);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ConflictRecordCreateActivity_ .IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ConflictRecordCreateActivity_.class);
        }

        /**
         * fragment.getActivity() becomes the builder's context, so the fragment must already be
         * attached when the builder is created.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ConflictRecordCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ConflictRecordCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the starter in this order: support fragment, framework fragment, hosting Activity,
         * and finally a plain startActivity. With a non-Activity context no result is delivered
         * and requestCode is unused.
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
            // The PostActivityStarter wraps the same context, so callers can chain follow-up calls
            // such as transition setup after the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the constant that injectExtras_ reads, keeping both
         * sides of the extra contract in one class.
         */
        public IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
            return super.extra(IMAGE_LIST_EXTRA, imageList);
        }

        public IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

        public IntentBuilder_ type(int type) {
            return super.extra(TYPE_EXTRA, type);
        }

        public IntentBuilder_ needSelectGroup(boolean needSelectGroup) {
            return super.extra(NEED_SELECT_GROUP_EXTRA, needSelectGroup);
        }

        public IntentBuilder_ isFromGroup(boolean isFromGroup) {
            return super.extra(IS_FROM_GROUP_EXTRA, isFromGroup);
        }

    }

}
