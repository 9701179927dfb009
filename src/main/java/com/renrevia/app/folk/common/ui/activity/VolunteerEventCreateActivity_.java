/*
 * Adds view binding, extras injection and a launch helper to VolunteerEventCreateActivity. On
 * creation it temporarily installs its own view-change notifier, reads preferences and intent
 * extras, runs the parent's onCreate, restores the previous notifier and then inflates the layout.
 * Each setContentView variant fires that notifier, which calls onViewChanged to look up the views,
 * attach click handlers and finally call onInit. IntentBuilder_ is the matching way to start this
 * screen; it writes extras under the same keys that injectExtras_ reads back.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.capable.VolunteerActivityDetailBean;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VolunteerEventCreateActivity_
    extends VolunteerEventCreateActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys must match the literal keys written by IntentBuilder_.groupId, thirdParty and
     * detailBean, or injectExtras_ finds nothing.
     */
    public final static String GROUP_ID_EXTRA = "groupId";
    public final static String THIRD_PARTY_EXTRA = "thirdParty";
    public final static String DETAIL_BEAN_EXTRA = "detailBean";
    /**
     * Owned by this instance; it holds the listener registered in init_ and is fired after every
     * content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this instance's notifier the current static one means
        // registerOnViewChangedListener in init_ attaches to it; the previous notifier is put back
        // after super.onCreate so later registrations go elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so myPrefs and the extra-backed fields are already set when
        // the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This still reaches onViewChanged after the notifier swap is undone, because the
        // setContentView override fires onViewChangedNotifier_ directly.
        setContentView(R.layout.activity_volunteer_event_create);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Must run before any setContentView, since the listener has to be registered before the
     * notifier first fires.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The parent call comes first so the views exist when the notifier makes onViewChanged
        // query them; calling setContentView again rebinds every field and listener.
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
     * Entry points for starting this screen; chain groupId, thirdParty or detailBean on the
     * returned builder to add extras before starting it.
     */
    public static VolunteerEventCreateActivity_.IntentBuilder_ intent(Context context) {
        return new VolunteerEventCreateActivity_.IntentBuilder_(context);
    }

    public static VolunteerEventCreateActivity_.IntentBuilder_ intent(android.app.Fragment fragment) {
        return new VolunteerEventCreateActivity_.IntentBuilder_(fragment);
    }

    public static VolunteerEventCreateActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new VolunteerEventCreateActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Each lookup is cast to the field's type, so a layout view of a different class throws
     * ClassCastException, while an absent id leaves the field null.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mEtTitle = ((EditText) hasViews.internalFindViewById(R.id.et_title));
        mEtAddress = ((EditText) hasViews.internalFindViewById(R.id.et_address));
        mEtContent = ((EditText) hasViews.internalFindViewById(R.id.et_content));
        et_number = ((EditText) hasViews.internalFindViewById(R.id.et_number));
        tv_count = ((TextView) hasViews.internalFindViewById(R.id.tv_count));
        mTvCategory = ((TextView) hasViews.internalFindViewById(R.id.tv_category));
        mTvStartTime = ((TextView) hasViews.internalFindViewById(R.id.tv_start_time));
        mTvEndTime = ((TextView) hasViews.internalFindViewById(R.id.tv_end_time));
        tv_publish = ((TextView) hasViews.internalFindViewById(R.id.tv_publish));
        ll_deadline = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_deadline));
        tv_deadline = ((TextView) hasViews.internalFindViewById(R.id.tv_deadline));
        ll_relate = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_relate));
        tv_relate = ((TextView) hasViews.internalFindViewById(R.id.tv_relate));
        et_originator = ((EditText) hasViews.internalFindViewById(R.id.et_originator));
        et_phone_number = ((EditText) hasViews.internalFindViewById(R.id.et_phone_number));
        iv_pic = ((ImageView) hasViews.internalFindViewById(R.id.iv_pic));
        rl_edit = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_edit));
        // The field iv_add is bound to the view whose id is iv_image.
        iv_add = ((ImageView) hasViews.internalFindViewById(R.id.iv_image));
        tv_image_hint = ((TextView) hasViews.internalFindViewById(R.id.tv_image_hint));
        // Views used only as click targets are kept as locals instead of fields.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_category_layout = hasViews.internalFindViewById(R.id.category_layout);
        View view_start_time_layout = hasViews.internalFindViewById(R.id.start_time_layout);
        View view_end_time_layout = hasViews.internalFindViewById(R.id.end_time_layout);
        View view_iv_voice = hasViews.internalFindViewById(R.id.iv_voice);
        View view_tv_capture = hasViews.internalFindViewById(R.id.tv_capture);
        View view_tv_gallery = hasViews.internalFindViewById(R.id.tv_gallery);
        View view_tv_cancel = hasViews.internalFindViewById(R.id.tv_cancel);
        View view_tv_custom_cancel = hasViews.internalFindViewById(R.id.tv_custom_cancel);
        View view_tv_custom_confirm = hasViews.internalFindViewById(R.id.tv_custom_confirm);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VolunteerEventCreateActivity_.this.ivBack();
                }
            });
        }
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VolunteerEventCreateActivity_.this.onClickView(view);
                }
            });
        }
        // These handlers all go to onClickView with the clicked view, which lets that single
        // method branch on which view was tapped.
        if (view_category_layout!= null) {
            view_category_layout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VolunteerEventCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (view_start_time_layout!= null) {
            view_start_time_layout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VolunteerEventCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (view_end_time_layout!= null) {
            view_end_time_layout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VolunteerEventCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (ll_deadline!= null) {
            ll_deadline.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VolunteerEventCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (ll_relate!= null) {
            ll_relate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VolunteerEventCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (iv_add!= null) {
            iv_add.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VolunteerEventCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (view_iv_voice!= null) {
            view_iv_voice.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VolunteerEventCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (view_tv_capture!= null) {
            view_tv_capture.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VolunteerEventCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (view_tv_gallery!= null) {
            view_tv_gallery.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VolunteerEventCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (view_tv_cancel!= null) {
            view_tv_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VolunteerEventCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (view_tv_custom_cancel!= null) {
            view_tv_custom_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VolunteerEventCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (view_tv_custom_confirm!= null) {
            view_tv_custom_confirm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VolunteerEventCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (tv_publish!= null) {
            tv_publish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VolunteerEventCreateActivity_.this.onClickView(view);
                }
            });
        }
        if (rl_edit!= null) {
            rl_edit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VolunteerEventCreateActivity_.this.onClickView(view);
                }
            });
        }
        // Called last so onInit sees every field bound and every listener attached; it runs again
        // on each later setContentView call.
        onInit();
    }

    /**
     * Each field is set only when its key is present, so a missing key leaves the field's current
     * value, whether its default or a value from an earlier intent.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        // Extras are null when the intent was started without any, and then no field changes.
        if (extras_!= null) {
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                groupId = extras_.getLong(GROUP_ID_EXTRA);
            }
            if (extras_.containsKey(THIRD_PARTY_EXTRA)) {
                thirdParty = extras_.getString(THIRD_PARTY_EXTRA);
            }
            if (extras_.containsKey(DETAIL_BEAN_EXTRA)) {
                // A value stored under this key that is not an ObjectBean throws
                // ClassCastException here.
                detailBean = ((VolunteerActivityDetailBean.ObjectBean) extras_.getSerializable(DETAIL_BEAN_EXTRA));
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
        // The parent's showError is handed to UiThreadExecutor, which runs it on the UI thread, so
        // callers may report errors from background work.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VolunteerEventCreateActivity_.super.showError(t);
            }

        }
        , 0L);
    }

    /**
     * Remembers which fragment, if any, started it so the result goes back to that fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<VolunteerEventCreateActivity_.IntentBuilder_>
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VolunteerEventCreateActivity_.class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity is the context, so the fragment must be attached when the
            // builder is created.
            super(fragment.getActivity(), VolunteerEventCreateActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VolunteerEventCreateActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment, then the framework fragment, then an Activity context;
            // any other context only gets startActivity, so requestCode is dropped and no result
            // comes back.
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
         * Each setter stores the value under the key injectExtras_ reads and returns the builder
         * for chaining.
         */
        public VolunteerEventCreateActivity_.IntentBuilder_ groupId(long groupId) {
            return super.extra("groupId", groupId);
        }

        public VolunteerEventCreateActivity_.IntentBuilder_ thirdParty(String thirdParty) {
            return super.extra("thirdParty", thirdParty);
        }

        public VolunteerEventCreateActivity_.IntentBuilder_ detailBean(VolunteerActivityDetailBean.ObjectBean detailBean) {
            return super.extra("detailBean", detailBean);
        }

    }

}
