/*
 * Wraps MentalityAppointmentInfoActivity with view binding, intent-extra injection and an intent
 * builder. During onCreate it makes its own OnViewChangedNotifier current, registers itself and
 * reads the "id" extra, then puts the previous notifier back after the parent's onCreate. The
 * later setContentView call, like any overload of it, fires notifyViewChanged, which lands in
 * onViewChanged. There every view field of the parent is looked up, click listeners are attached,
 * and onInit runs last. Callers start the screen through intent(...), whose builder writes the
 * same "id" key that injectExtras_ reads.
 */
package com.renrevia.app.folk.common.mentality.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MentalityAppointmentInfoActivity_ extends MentalityAppointmentInfoActivity
        implements HasViews, OnViewChangedListener {
    /**
     * Key of the appointment id extra. injectExtras_ and IntentBuilder_.id use the literal "id"
     * rather than this constant, so all three must stay equal.
     */
    public final static String ID_EXTRA = "id";
    /**
     * Notifier owned by this activity. onCreate makes it current while init_ registers this
     * activity as its listener, and each setContentView overload fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped before init_ because
        // registerOnViewChangedListener adds to whichever notifier is current. Restoring the
        // returned previous one after super.onCreate sends later registrations back to it instead
        // of this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so myPrefs and the id extra are already set when the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged through the overridden setContentView, so
        // views are bound and onInit runs only after this call, not during super.onCreate.
        setContentView(R.layout.activity_mentality_advice_info);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the type the caller expects. A layout view of another class fails with
        // ClassCastException at the caller's explicit cast.
        return ((T) (findViewById(id)));
    }

    /**
     * Creates the preference accessor, registers this activity and reads the extras. It must run
     * while onViewChangedNotifier_ is the current notifier, or the registration goes elsewhere.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each overload notifies only after the parent has installed the layout, so the lookups in
     * onViewChanged see the new views.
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
     * The Context form launches from that context. The two fragment forms keep the fragment so
     * startForResult can launch from it and the result returns there.
     */
    public static MentalityAppointmentInfoActivity_.IntentBuilder_ intent(Context context) {
        return new MentalityAppointmentInfoActivity_.IntentBuilder_(context);
    }

    public static MentalityAppointmentInfoActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MentalityAppointmentInfoActivity_.IntentBuilder_(fragment);
    }

    public static MentalityAppointmentInfoActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MentalityAppointmentInfoActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Runs once per content-view change. Ids missing from the layout simply yield null fields
     * here.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        mRvReply = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_reply));
        ll_more = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_more));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_images));
        emptyView_comments_list = hasViews.internalFindViewById(R.id.emptyView_comments_list);
        ll_stars_comments = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_stars_comments));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrFrame));
        tv_advice_type = ((TextView) hasViews.internalFindViewById(R.id.tv_advice_type));
        tv_advice_time = ((TextView) hasViews.internalFindViewById(R.id.tv_advice_time));
        tv_person_title = ((TextView) hasViews.internalFindViewById(R.id.tv_person_title));
        tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        tv_style = ((TextView) hasViews.internalFindViewById(R.id.tv_style));
        tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        tv_phone = ((TextView) hasViews.internalFindViewById(R.id.tv_phone));
        tv_create_time = ((TextView) hasViews.internalFindViewById(R.id.tv_create_time));
        tv_answer_count = ((TextView) hasViews.internalFindViewById(R.id.tv_answer_count));
        tv_noreply = ((TextView) hasViews.internalFindViewById(R.id.tv_noreply));
        iv_avatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_avatar));
        iv_new_answer = ((ImageView) hasViews.internalFindViewById(R.id.iv_new_answer));
        tv_anwser = ((TextView) hasViews.internalFindViewById(R.id.tv_anwser));
        iv_stars_comment = ((ImageView) hasViews.internalFindViewById(R.id.iv_stars_comment));
        ll_bottom = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_bottom));
        tv_satisfaction = ((TextView) hasViews.internalFindViewById(R.id.tv_satisfaction));
        tv_satisfaction_content = ((TextView) hasViews.internalFindViewById(R.id.tv_satisfaction_content));
        tv_satis_comment_name = ((TextView) hasViews.internalFindViewById(R.id.tv_satis_comment_name));
        tv_satisfaction_time = ((TextView) hasViews.internalFindViewById(R.id.tv_satisfaction_time));
        iv_satic_comment_avatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_satic_comment_avatar));
        // The back and more views are not kept as fields; they are fetched only to attach
        // listeners.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_more = hasViews.internalFindViewById(R.id.tv_more);
        // A listener is attached only when its view exists, so a layout without one of these ids
        // still loads.
        if (view_iv_back != null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ivBack();
                }
            });
        }
        if (iv_stars_comment != null) {
            iv_stars_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The star, answer and more views all go to onClickView with the clicked view,
                    // which is how they are told apart.
                    MentalityAppointmentInfoActivity_.this.onClickView(view);
                }
            });
        }
        if (tv_anwser != null) {
            tv_anwser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MentalityAppointmentInfoActivity_.this.onClickView(view);
                }
            });
        }
        if (view_tv_more != null) {
            view_tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MentalityAppointmentInfoActivity_.this.onClickView(view);
                }
            });
        }
        // Called last, so onInit can use every bound field and listener.
        onInit();
    }

    private void injectExtras_() {
        // Without extras, or without an "id" key, id keeps whatever value it already had; no
        // default is written here.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("id")) {
                this.id = extras_.getLong("id");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are re-read whenever the intent is replaced, so id follows a new intent that
        // carries an "id" key.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Hands the parent's showError to the UI thread executor with zero delay, so callers may
        // report errors from any thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MentalityAppointmentInfoActivity_.super.showError(t);
            }
        }, 0L);
    }

    /**
     * Holds at most one fragment, because each constructor sets only its matching field.
     * startForResult checks these fields to choose how to launch.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MentalityAppointmentInfoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity supplies the Context the base builder needs; a fragment not attached to
            // an activity gives null here.
            super(fragment.getActivity(), MentalityAppointmentInfoActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MentalityAppointmentInfoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launch order is support fragment, then platform fragment, then an Activity context
            // via ActivityCompat. Any other Context uses plain startActivity, so requestCode is
            // dropped and no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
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
         * Writes the appointment id under "id", the key injectExtras_ reads in the started
         * activity.
         */
        public MentalityAppointmentInfoActivity_.IntentBuilder_ id(long id) {
            return super.extra("id", id);
        }

    }

}
