/*
 * Extends VolunteerAppleySuccessActivity by filling its view fields, intent extras and click
 * handlers, and offers a builder to launch it. onCreate makes this instance's
 * OnViewChangedNotifier the current one. It then runs init_, which creates the prefs, registers
 * this activity as a view listener and copies intent extras into fields, and only then calls
 * super.onCreate. After that it restores the previous notifier and inflates the layout. Each
 * setContentView override fires the notifier, so onViewChanged binds views and click listeners and
 * finally calls onInit. IntentBuilder_ writes extras under the same keys that injectExtras_ reads
 * back.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public final class VolunteerAppleySuccessActivity_
    extends VolunteerAppleySuccessActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys shared by the IntentBuilder_ setters and injectExtras_; renaming one side alone breaks
     * the hand-off of that value.
     */
    public final static String THIRD_PARTY_EXTRA = "thirdParty";
    public final static String GROUP_NAME_EXTRA = "groupName";
    public final static String IN_GROUP_EXTRA = "inGroup";
    public final static String GROUP_ICON_EXTRA = "groupIcon";
    public final static String DETAIL_BEAN_EXTRA = "detailBean";
    public final static String GROUP_ID_EXTRA = "groupId";
    /**
     * Per-instance notifier; listeners registered while it is current are called back from the
     * setContentView overrides.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current lets registerOnViewChangedListener in init_ attach to it;
        // the saved one is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so prefs and extra fields already hold values when the
        // parent's onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Although the previous notifier is current again by now, the override below notifies
        // onViewChangedNotifier_ directly, so view binding happens here.
        setContentView(R.layout.activity_volunteer_appley_succsee);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives listeners of the notifier a way to look up views through this activity.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are copied before the layout is set, so onInit sees them already in the fields.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every later content change runs onViewChanged again, rebinding all fields and listeners
        // and calling onInit once more.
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
     * Entry points for launching: chain the extra setters, then call start or startForResult.
     */
    public static VolunteerAppleySuccessActivity_.IntentBuilder_ intent(Context context) {
        return new VolunteerAppleySuccessActivity_.IntentBuilder_(context);
    }

    public static VolunteerAppleySuccessActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new VolunteerAppleySuccessActivity_.IntentBuilder_(fragment);
    }

    public static VolunteerAppleySuccessActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new VolunteerAppleySuccessActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the current layout leaves its field null; the null checks below skip
        // wiring listeners for such views.
        join_layout = hasViews.internalFindViewById(R.id.join_layout);
        tv_join_hint = ((TextView) hasViews.internalFindViewById(R.id.tv_join_hint));
        cv_group = ((CardView) hasViews.internalFindViewById(R.id.cv_group));
        tv_group_name = ((TextView) hasViews.internalFindViewById(R.id.tv_group_name));
        iv_group_avatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_group_avatar));
        tv_join = ((TextView) hasViews.internalFindViewById(R.id.tv_join));
        tv_group_watch = ((TextView) hasViews.internalFindViewById(R.id.tv_group_watch));
        divider = hasViews.internalFindViewById(R.id.divider);
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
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
                    VolunteerAppleySuccessActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Clicks are passed on with the view itself so onClickView can branch on its id.
        if (tv_join!= null) {
            tv_join.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VolunteerAppleySuccessActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (tv_group_watch!= null) {
            tv_group_watch.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    VolunteerAppleySuccessActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Called last, after every field above is assigned, so onInit can rely on the bound views.
        onInit();
    }

    private void injectExtras_() {
        // The containsKey guards mean an absent key keeps the field's current value instead of
        // overwriting it with false, 0 or null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IN_GROUP_EXTRA)) {
                inGroup = ((boolean) extras_.getBoolean(IN_GROUP_EXTRA));
            }
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                groupId = ((long) extras_.getLong(GROUP_ID_EXTRA));
            }
            if (extras_.containsKey(GROUP_NAME_EXTRA)) {
                groupName = ((String) extras_.getString(GROUP_NAME_EXTRA));
            }
            if (extras_.containsKey(GROUP_ICON_EXTRA)) {
                groupIcon = ((String) extras_.getString(GROUP_ICON_EXTRA));
            }
            if (extras_.containsKey(THIRD_PARTY_EXTRA)) {
                thirdParty = ((String) extras_.getString(THIRD_PARTY_EXTRA));
            }
            if (extras_.containsKey(DETAIL_BEAN_EXTRA)) {
                // The stored Serializable is cast directly, so the sender must put a
                // VolunteerActivityDetailBean.ObjectBean under this key.
                detailBean = ((VolunteerActivityDetailBean.ObjectBean) extras_.getSerializable(DETAIL_BEAN_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras from the new intent; keys absent from it leave the earlier values in
        // place.
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Posts the parent's showError to the main thread with zero delay, so callers on any
        // thread can report an error.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                VolunteerAppleySuccessActivity_.super.showError(t);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<VolunteerAppleySuccessActivity_.IntentBuilder_>
    {

        /**
         * The constructor used decides which of these is set, and startForResult uses it to choose
         * where the launch comes from.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, VolunteerAppleySuccessActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), VolunteerAppleySuccessActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), VolunteerAppleySuccessActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch precedence: support fragment first, then framework fragment, then an Activity
            // context; the support-fragment branch passes no options.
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
                        // A context that is not an Activity cannot receive a result, so it falls
                        // back to a plain start and requestCode goes unused.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Returned so the caller can chain further calls after the launch.
            return new PostActivityStarter(context);
        }

        public VolunteerAppleySuccessActivity_.IntentBuilder_ inGroup(boolean inGroup) {
            // Each setter stores its value under the matching key and returns the builder for
            // chaining.
            return super.extra(IN_GROUP_EXTRA, inGroup);
        }

        public VolunteerAppleySuccessActivity_.IntentBuilder_ groupId(long groupId) {
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

        public VolunteerAppleySuccessActivity_.IntentBuilder_ groupName(String groupName) {
            return super.extra(GROUP_NAME_EXTRA, groupName);
        }

        public VolunteerAppleySuccessActivity_.IntentBuilder_ groupIcon(String groupIcon) {
            return super.extra(GROUP_ICON_EXTRA, groupIcon);
        }

        public VolunteerAppleySuccessActivity_.IntentBuilder_ thirdParty(String thirdParty) {
            return super.extra(THIRD_PARTY_EXTRA, thirdParty);
        }

        public VolunteerAppleySuccessActivity_.IntentBuilder_ detailBean(VolunteerActivityDetailBean.ObjectBean detailBean) {
            // Read back with getSerializable, so the bean travels in serialized form.
            return super.extra(DETAIL_BEAN_EXTRA, detailBean);
        }

    }

}
