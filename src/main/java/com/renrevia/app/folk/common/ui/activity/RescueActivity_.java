/*
 * Wraps the rescue detail screen so its views, click handlers, preferences and the id extra are
 * filled in around the base activity's lifecycle. In onCreate, init_ creates the login
 * preferences, registers this object for view-change callbacks and reads the id from the intent
 * before the base onCreate runs. Whenever a layout is set through one of the setContentView
 * overrides, onViewChanged looks up the refresh frame, list, pager and detail views and routes
 * clicks to ivBack or onViewClick. IntentBuilder_ puts the id under the key that injectExtras_
 * reads and starts the screen from a context, a platform fragment or a support fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.utils.CustomListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RescueActivity_
    extends RescueActivity
    implements HasViews, OnViewChangedListener
{

    public final static String ID_EXTRA = "id";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must surround init_, because the listener registration in init_ goes to
        // whichever notifier is current at that moment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // No layout is set in this method, so views are bound only once one of the setContentView
        // overrides below is called.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Gives null for ids absent from the layout; the cast is unchecked, so a wrong view class
        // fails at the assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Created before super.onCreate so the base class can already read the preferences there.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before super.onCreate, so id_2 is set by the time the base class runs.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the layout is attached; this call is what runs
        // onViewChanged.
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

    public static RescueActivity_ .IntentBuilder_ intent(Context context) {
        return new RescueActivity_ .IntentBuilder_(context);
    }

    public static RescueActivity_.IntentBuilder_ intent(android.app.Fragment supportFragment) {
        return new RescueActivity_.IntentBuilder_(supportFragment);
    }

    public static RescueActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new RescueActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups that find nothing leave the field null; only the clickable views below are
        // null-checked before listeners are attached.
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refresh));
        tv_clueTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_clueTitle));
        mTvAddress = ((TextView) hasViews.internalFindViewById(R.id.tv_address));
        tv_location = ((TextView) hasViews.internalFindViewById(R.id.tv_location));
        lv_rescue = ((CustomListView) hasViews.internalFindViewById(R.id.lv_rescue));
        vp_rescue = ((ViewPager) hasViews.internalFindViewById(R.id.vp_rescue));
        mIvVictim = ((ImageView) hasViews.internalFindViewById(R.id.iv_contact_victim));
        mIvAddInfo = ((ImageView) hasViews.internalFindViewById(R.id.iv_add_info));
        mLlResponseRescue = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_respRescue));
        mIvResponseRescue = ((ImageView) hasViews.internalFindViewById(R.id.iv_response_rescue));
        mTvRescue = ((TextView) hasViews.internalFindViewById(R.id.tv_end_rescue));
        mTvInfo = ((TextView) hasViews.internalFindViewById(R.id.tv_info));
        mTvPhone = ((TextView) hasViews.internalFindViewById(R.id.tv_phone));
        mTvTime = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        mIvAvatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_avatar));
        mInfoLayout = hasViews.internalFindViewById(R.id.info_layout);
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.sv_rescue));
        // These clickable views are kept only as locals because they are needed only for attaching
        // listeners.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_ll_getTouch = hasViews.internalFindViewById(R.id.ll_getTouch);
        View view_ll_endRescue = hasViews.internalFindViewById(R.id.ll_endRescue);
        View view_ll_addInfo = hasViews.internalFindViewById(R.id.ll_addInfo);
        // The back button calls ivBack, while every other clickable view goes through onViewClick,
        // which receives the clicked view.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RescueActivity_.this.ivBack();
                }

            }
            );
        }
        if (view_ll_getTouch!= null) {
            view_ll_getTouch.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RescueActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (mLlResponseRescue!= null) {
            mLlResponseRescue.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RescueActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (view_ll_endRescue!= null) {
            view_ll_endRescue.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RescueActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (view_ll_addInfo!= null) {
            view_ll_addInfo.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RescueActivity_.this.onViewClick(view);
                }

            }
            );
        }
        if (mIvAvatar!= null) {
            mIvAvatar.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RescueActivity_.this.onViewClick(view);
                }

            }
            );
        }
    }

    private void injectExtras_() {
        // With no extras, id_2 keeps the value it already had.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ID_EXTRA)) {
                // The id is read as a Serializable because the builder's boxed Long setter stores
                // it that way; passing null to that setter still creates the key, so id_2 becomes
                // null here.
                id_2 = ((Long) extras_.getSerializable(ID_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent updates id_2 only if it has the id key.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Hands the base showError to the UI thread with no delay, so background threads can
        // report errors.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RescueActivity_.super.showError(t);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RescueActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RescueActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment must be attached, since its activity supplies the context for the
            // intent.
            super(fragment.getActivity(), RescueActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RescueActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Delivery order: a support fragment, then a platform fragment, then an Activity
            // context, so the result goes to whoever started the screen.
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
                        // request code is ignored here.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        public RescueActivity_.IntentBuilder_ id(Long id) {
            // Because the argument is a boxed Long, it is stored as a Serializable, which is how
            // injectExtras_ reads it back.
            return super.extra("id", id);
        }

    }

}
