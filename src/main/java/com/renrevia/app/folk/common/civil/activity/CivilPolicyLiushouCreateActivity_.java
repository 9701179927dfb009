/*
 * Subclass that wires up the create screen for its parent activity: it injects the image list from
 * the launch intent, binds layout views to the parent's fields, attaches click handlers, and moves
 * error display onto the UI thread. onCreate installs this instance's view-change notifier while
 * the preferences and extras are set up and the parent's onCreate runs. It then restores the
 * previous notifier and inflates the layout. Each setContentView call fires onViewChanged, which
 * looks up views, attaches listeners and finally calls onInit. The nested IntentBuilder_ packs the
 * image list under the same key that injectExtras_ reads.
 */
package com.renrevia.app.folk.common.civil.activity;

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
import android.widget.ImageView;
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

public final class CivilPolicyLiushouCreateActivity_
    extends CivilPolicyLiushouCreateActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra key shared by IntentBuilder_.imageList, which writes it, and injectExtras_, which
     * reads it.
     */
    public final static String IMAGE_LIST_EXTRA = "imageList";
    /**
     * Per-instance notifier that delivers onViewChanged to this activity once a content view is
     * set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier first means the registerOnViewChangedListener call
        // inside init_ lands on it; the previous notifier is restored right after the parent's
        // onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent's onCreate, so myPrefs and imageList are already filled when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here goes through the overridden setContentView, which triggers onViewChanged
        // and so the view binding and onInit.
        setContentView(R.layout.activity_liushou_create);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's expected type decides T, so a wrong type at the call site
        // fails only when the value is used as that type.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Preferences object created per activity instance before any view binding, so onInit can
        // read it.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView variant notifies after the parent has installed the layout, so a second
     * call binds fields again, reattaches listeners and calls onInit again.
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

    /**
     * Entry points for building a launch intent from a context, a platform fragment or a support
     * fragment; the fragment variants let startForResult deliver results to that fragment.
     */
    public static CivilPolicyLiushouCreateActivity_.IntentBuilder_ intent(Context context) {
        return new CivilPolicyLiushouCreateActivity_.IntentBuilder_(context);
    }

    public static CivilPolicyLiushouCreateActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CivilPolicyLiushouCreateActivity_.IntentBuilder_(fragment);
    }

    public static CivilPolicyLiushouCreateActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CivilPolicyLiushouCreateActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Called by the notifier after a layout is set; view lookups return null for ids absent from
     * the layout, which is why every listener attachment below is null-guarded.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mContentEdit = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        tv_advice_type = ((TextView) hasViews.internalFindViewById(R.id.tv_advice_type));
        mTvNum = ((TextView) hasViews.internalFindViewById(R.id.tv_num));
        tv_publish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        mRlAnonymousToggle = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_anonymous_toggle));
        mIvAnonymousToggle = ((ImageView) hasViews.internalFindViewById(R.id.iv_anonymous_toggle));
        // These views are only needed to attach click listeners, so they stay local instead of
        // being stored in fields.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_gallery = hasViews.internalFindViewById(R.id.tv_gallery);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        View view_ll_type = hasViews.internalFindViewById(R.id.ll_type);
        View view_ll_advice_time = hasViews.internalFindViewById(R.id.ll_advice_time);
        View view_ll_advice_type = hasViews.internalFindViewById(R.id.ll_advice_type);
        // The back view gets a listener that calls ivBack and then one that passes the view to
        // onClickView.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CivilPolicyLiushouCreateActivity_.this.ivBack();
                }

            }
            );
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CivilPolicyLiushouCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        // All remaining clickable views share onClickView, which receives the clicked view so it
        // can branch on it.
        if (view_tv_gallery!= null) {
            view_tv_gallery.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CivilPolicyLiushouCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CivilPolicyLiushouCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        // tv_publish is checked through the field assigned above rather than a local, but the null
        // rule is the same.
        if (tv_publish!= null) {
            tv_publish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CivilPolicyLiushouCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_ll_type!= null) {
            view_ll_type.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CivilPolicyLiushouCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_ll_advice_time!= null) {
            view_ll_advice_time.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CivilPolicyLiushouCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (view_ll_advice_type!= null) {
            view_ll_advice_type.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CivilPolicyLiushouCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (mRlAnonymousToggle!= null) {
            mRlAnonymousToggle.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    CivilPolicyLiushouCreateActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Runs last, so onInit sees every bound field and listener in place.
        onInit();
    }

    private void injectExtras_() {
        // Extras may be null when the activity is started without any; then imageList keeps
        // whatever value it already had.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Only a present key overwrites imageList, so an intent without the key leaves the
            // earlier list untouched.
            if (extras_.containsKey(IMAGE_LIST_EXTRA)) {
                imageList = extras_.getParcelableArrayList(IMAGE_LIST_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reinjecting after a new intent is set lets a relaunch replace imageList with the list it
        // carries.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the parent's showError to the UI thread with an empty task id and no delay, so
        // callers on background threads may report errors.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CivilPolicyLiushouCreateActivity_.super.showError(t);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CivilPolicyLiushouCreateActivity_.IntentBuilder_>
    {

        /**
         * At most one of the two fragment fields is set, depending on which constructor was used;
         * both stay null for the context constructor.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CivilPolicyLiushouCreateActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context for building the intent.
            super(fragment.getActivity(), CivilPolicyLiushouCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CivilPolicyLiushouCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Support fragment wins first, then platform fragment, then an Activity context; for
            // example, a builder made from a support fragment calls that fragment's
            // startActivityForResult and ignores lastOptions.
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
                        // A non-Activity context cannot receive a result, so requestCode is
                        // dropped and a plain start is used.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned starter wraps the same context for follow-up calls after launch.
            return new PostActivityStarter(context);
        }

        /**
         * Stores the list under IMAGE_LIST_EXTRA, the key injectExtras_ reads back on the
         * receiving side.
         */
        public CivilPolicyLiushouCreateActivity_.IntentBuilder_ imageList(ArrayList<FileBean> imageList) {
            return super.extra(IMAGE_LIST_EXTRA, imageList);
        }

    }

}
