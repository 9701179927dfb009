/*
 * Sets up the create-post screen on top of BaishiCreateActivity. It loads the
 * activity_baishi_create layout, binds its views into the base class's fields, routes taps to the
 * base class's handlers, and fills imageList, id and type from the launching Intent. Preferences
 * and extras are set up before the base onCreate runs, and the layout is set afterwards. Setting
 * the layout fires onViewChanged, which binds the views and then calls onInit, so onInit sees both
 * extras and views. IntentBuilder_ writes the same extra keys that injectExtras_ reads.
 */
package com.renrevia.app.folk.common.baishi.activity;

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

public final class BaishiCreateActivity_
    extends BaishiCreateActivity
    implements HasViews, OnViewChangedListener
{
    /**
     * Per-instance notifier. init_ registers onViewChanged on it, and every setContentView
     * overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keys that injectExtras_ reads. IntentBuilder_ writes the same strings as literals, so
     * renaming one side without the other leaves the field unset.
     */
    public final static String IMAGE_LIST_EXTRA = "imageList";
    public final static String ID_EXTRA = "id";
    public final static String TYPE_EXTRA = "type";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so registerOnViewChangedListener in
        // init_ attaches to it. The previous notifier is kept so it can be put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so myPrefs and the extras fields are already set when the
        // base class's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers notifyViewChanged and so onViewChanged. The view fields are
        // null during super.onCreate and are bound only from this point on.
        setContentView(R.layout.activity_baishi_create);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies. Calling any of them again rebinds all view
        // fields to the new hierarchy and runs onInit again.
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
     * Example: intent(ctx).id(7L).type(2).start() puts id=7 and type=2 into the Intent, and
     * injectExtras_ then copies them into the fields.
     */
    public static BaishiCreateActivity_.IntentBuilder_ intent(Context context) {
        return new BaishiCreateActivity_.IntentBuilder_(context);
    }

    /**
     * Builds from a framework Fragment. The builder uses the Fragment's activity as its context
     * and keeps the Fragment so startForResult can go through it.
     */
    public static BaishiCreateActivity_.IntentBuilder_ intent(android.app.Fragment supportFragment) {
        return new BaishiCreateActivity_.IntentBuilder_(supportFragment);
    }

    public static BaishiCreateActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new BaishiCreateActivity_.IntentBuilder_(fragment);
    }

    public void onViewChanged(HasViews hasViews) {
        // Each lookup casts to the type of the base field. An id absent from the layout yields
        // null, and a view of another class throws ClassCastException here.
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mContentEdit = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        tv_type = ((TextView) hasViews.internalFindViewById(R.id.tv_type));
        ll_type = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_type));
        mTvNum = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        mTvPermission = ((TextView) hasViews.internalFindViewById(R.id.tv_permission));
        tv_publish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        tv_phone = ((EditText) hasViews.internalFindViewById(R.id.tv_phone));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_gallery = hasViews.internalFindViewById(R.id.tv_gallery);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        View view_ll_permission = hasViews.internalFindViewById(R.id.ll_permission);
        // A listener is attached only when its view exists, so a layout without one of these ids
        // gets no handler for it instead of failing.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaishiCreateActivity_.this.ivBack();
                }

            }
            );
            view_iv_back.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaishiCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_gallery!= null) {
            view_tv_gallery.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaishiCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaishiCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (tv_publish!= null) {
            tv_publish.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaishiCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (ll_type!= null) {
            ll_type.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaishiCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_ll_permission!= null) {
            view_ll_permission.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    BaishiCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Called last, after every field and listener is in place, so onInit can use any bound
        // view.
        onInit();
    }

    private void injectExtras_() {
        // getExtras returns null when the Intent carries no extras; in that case all three fields
        // keep their current values.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is checked first, so a missing extra leaves the field's existing value
            // instead of overwriting it with the Bundle default (null, 0L or 0).
            if (extras_.containsKey(IMAGE_LIST_EXTRA)) {
                imageList = extras_.getParcelableArrayList(IMAGE_LIST_EXTRA);
            }
            if (extras_.containsKey(ID_EXTRA)) {
                id = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getInt(TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the Intent re-reads its extras, so imageList, id and type follow the newest
        // Intent. Keys absent from it leave the older values in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Queues the base showError on the main thread with zero delay, so it can be called from
        // any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                BaishiCreateActivity_.super.showError(t);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BaishiCreateActivity_.IntentBuilder_>
    {

        /**
         * Each Fragment constructor sets at most one of these. Both stay null when the builder is
         * made from a Context.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, BaishiCreateActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), BaishiCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), BaishiCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The order tried is support Fragment, then framework Fragment, then an Activity
            // context, then any other Context. Only the support Fragment path passes no options
            // Bundle.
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
                        // A Context that is not an Activity is started with plain startActivity,
                        // so requestCode is not used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * These keys are the same strings as IMAGE_LIST_EXTRA, ID_EXTRA and TYPE_EXTRA, which is
         * what lets injectExtras_ find the values.
         */
        public BaishiCreateActivity_.IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
            return super.extra("imageList", imageList);
        }

        public BaishiCreateActivity_.IntentBuilder_ id(long id) {
            return super.extra("id", id);
        }

        public BaishiCreateActivity_.IntentBuilder_ type(int type) {
            return super.extra("type", type);
        }

    }

}
