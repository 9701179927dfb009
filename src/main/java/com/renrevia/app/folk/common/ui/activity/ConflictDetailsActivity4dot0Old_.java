/*
 * Adds view binding, intent-extra injection and a launch builder to
 * ConflictDetailsActivity4dot0Old. onCreate swaps in this activity's own OnViewChangedNotifier
 * while init_ creates the login prefs, registers the activity as a listener and reads the extras.
 * It then runs the parent's onCreate, restores the previous notifier and inflates
 * activity_conflict_details4dot0. Every setContentView override fires the notifier, so
 * onViewChanged looks up the views, attaches click handlers and only then calls init(). showError
 * is handed to the UI thread, and IntentBuilder_ writes the four extras and starts the screen from
 * a context, a platform fragment or a support fragment.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.view.CustomRecyclerView;
import com.renrevia.app.folk.common.ui.view.ViewPagerForScrollView02;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConflictDetailsActivity4dot0Old_ extends ConflictDetailsActivity4dot0Old
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys shared by injectExtras_ and IntentBuilder_. The builder writes under these strings and
     * the activity reads under them, so editing one key alone silently drops that value on the way
     * in.
     */
    public final static String ID_EXTRA = "id";
    public final static String IS_PARTY_EXTRA = "isParty";
    public final static String IS_CHARGE_EXTRA = "isCharge";
    public final static String IS_SHOW_DIALOG_EXTRA = "isShowDialog";
    /**
     * Owned by this instance. It is made the current notifier only for the span of init_ and the
     * parent's onCreate, so listeners registered in that span attach here.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back whichever notifier was current so it can be put back once the
        // parent's onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the parent's onCreate, so myPrefs, the listener registration and the extra
        // fields are already in place when that code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the old notifier back keeps later registrations by other objects off this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflation comes after the notifier is restored and still reaches onViewChanged, because
        // each setContentView override notifies onViewChangedNotifier_ directly rather than the
        // current one.
        setContentView(R.layout.activity_conflict_details4dot0);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast. T is inferred from the caller, so a view of the wrong type fails with
        // ClassCastException at the caller's cast, not here.
        return ((T) findViewById(id));
    }

    /**
     * savedInstanceState is accepted but not read here.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        // Registers with whichever notifier is current, which during onCreate is
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are read before the parent's onCreate. A field whose key is absent keeps its
        // initial value.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Notifies only after the parent has installed the content, so lookups in onViewChanged
        // see the new hierarchy. Calling any setContentView again rebinds every field, re-attaches
        // listeners and reruns init().
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Static entry points. For example, intent(ctx).id(5L).isParty(true) yields a builder whose
     * intent carries "id"=5 and "isParty"=true.
     */
    public static ConflictDetailsActivity4dot0Old_ .IntentBuilder_ intent(Context context) {
        return new ConflictDetailsActivity4dot0Old_ .IntentBuilder_(context);
    }

    public static ConflictDetailsActivity4dot0Old_ .IntentBuilder_ intent(Fragment fragment) {
        return new ConflictDetailsActivity4dot0Old_ .IntentBuilder_(fragment);
    }

    public static ConflictDetailsActivity4dot0Old_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new ConflictDetailsActivity4dot0Old_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the type that field expects. An id absent from the inflated
        // layout leaves its field null.
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refresh));
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        mTvStatus = ((TextView) hasViews.internalFindViewById(R.id.tv_status));
        mTabLayout = ((SlidingTabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        mViewPager = ((ViewPagerForScrollView02) hasViews.internalFindViewById(R.id.viewPager));
        mLlMatchesStatus = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_matches));
        mTvTime = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        mTvDesc = ((TextView) hasViews.internalFindViewById(R.id.tv_desc));
        mRlAudio = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_audio));
        mPlayIcon = ((ImageView) hasViews.internalFindViewById(R.id.play_icon));
        mTvAudioDuration = ((TextView) hasViews.internalFindViewById(R.id.tv_voice_duration));
        mGvImages = ((GridView) hasViews.internalFindViewById(R.id.gv_images));
        iv_applicant = ((ImageView) hasViews.internalFindViewById(R.id.iv_applicant));
        tv_apply_name = ((TextView) hasViews.internalFindViewById(R.id.tv_apply_name));
        iv_party = ((ImageView) hasViews.internalFindViewById(R.id.iv_party));
        tv_party_name = ((TextView) hasViews.internalFindViewById(R.id.tv_party_name));
        iv_target = ((ImageView) hasViews.internalFindViewById(R.id.iv_target));
        tv_target_name = ((TextView) hasViews.internalFindViewById(R.id.tv_target_name));
        tv_submit01 = ((TextView) hasViews.internalFindViewById(R.id.tv_submit01));
        tv_submit02 = ((TextView) hasViews.internalFindViewById(R.id.tv_submit02));
        tv_comment = ((TextView) hasViews.internalFindViewById(R.id.tv_comment));
        submitView = ((RelativeLayout) hasViews.internalFindViewById(R.id.submitView));
        rl_submit = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_submit));
        ll_charge = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_charge));
        rv_charge = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_charge));
        recyclerView = ((CustomRecyclerView) hasViews.internalFindViewById(R.id.rv_trace));
        // The back view is only needed to hang listeners on, so it is held locally instead of in a
        // field.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        // Handlers are attached only to views that were found, so a layout lacking one of these
        // ids simply gets no handler for it.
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
        // These handlers all forward to onClickView with the tapped view as its argument.
        if (mRlAudio!= null) {
            mRlAudio.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (tv_comment!= null) {
            tv_comment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (tv_submit01 != null) {
            tv_submit01.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (tv_submit02 != null) {
            tv_submit02.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (iv_applicant != null) {
            iv_applicant.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (iv_party!= null) {
            iv_party.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (iv_target!= null) {
            iv_target.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Called last, after every field is bound and every listener attached, so init() can rely
        // on the views.
        init();
    }

    private void injectExtras_() {
        // getIntent() reflects the latest setIntent, so calling this again picks up the new
        // extras.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Guarded by containsKey, so an absent key leaves the field as it is instead of
            // resetting it to 0 or false. For example, an intent carrying only "id"=7 sets id_2 to
            // 7 and leaves isParty, isCharge and isShowDialog unchanged.
            if (extras_.containsKey(ID_EXTRA)) {
                id_2 = extras_.getLong(ID_EXTRA);
            }
            if (extras_.containsKey(IS_PARTY_EXTRA)) {
                isParty = extras_.getBoolean(IS_PARTY_EXTRA);
            }
            if (extras_.containsKey(IS_CHARGE_EXTRA)) {
                isCharge = extras_.getBoolean(IS_CHARGE_EXTRA);
            }
            if (extras_.containsKey(IS_SHOW_DIALOG_EXTRA)) {
                isShowDialog = extras_.getBoolean(IS_SHOW_DIALOG_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras into the fields. Views are not rebound and init() is not run again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Passes an empty task id and a zero delay to UiThreadExecutor, which runs the parent's
        // showError on the main thread, so callers on any thread can report an error.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ConflictDetailsActivity4dot0Old_.super.showError(t);
            }
        }
            , 0);
    }

    /**
     * Fluent builder for the launch intent. The constructor chosen records where the launch comes
     * from, the setters add extras, and startForResult picks the matching start call.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ConflictDetailsActivity4dot0Old_ .IntentBuilder_>
    {

        /**
         * The constructor sets at most one of these. Both stay null when the builder was made from
         * a plain context.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ConflictDetailsActivity4dot0Old_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's getActivity() supplies the context for the intent, so the fragment
            // has to be attached when the builder is made.
            super(fragment.getActivity(), ConflictDetailsActivity4dot0Old_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ConflictDetailsActivity4dot0Old_ .class);
            fragmentSupport_ = fragment;
        }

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
            // Wraps the same context for follow-up calls made after the launch.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter returns the builder from super.extra so calls chain, and stores under the
         * key that injectExtras_ reads back.
         */
        public ConflictDetailsActivity4dot0Old_ .IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

        public ConflictDetailsActivity4dot0Old_ .IntentBuilder_ isParty(boolean isParty) {
            return super.extra(IS_PARTY_EXTRA, isParty);
        }

        public ConflictDetailsActivity4dot0Old_ .IntentBuilder_ isCharge(boolean isCharge) {
            return super.extra(IS_CHARGE_EXTRA, isCharge);
        }

        public ConflictDetailsActivity4dot0Old_ .IntentBuilder_ isShowDialog(boolean isShowDialog) {
            return super.extra(IS_SHOW_DIALOG_EXTRA, isShowDialog);
        }

    }

}
