/*
 * Adds view binding, intent-extra injection and a launch builder to ConflictDetailsActivity4dot0.
 * onCreate makes this activity's notifier current while init_ creates the login prefs, registers
 * the activity and copies the extras. The parent's onCreate then runs with those fields set, the
 * earlier notifier is restored and activity_conflict_details4dot0 is inflated. Each setContentView
 * override then fires onViewChanged, which binds the container, status, media, party, charge,
 * comment and trace views, wires their clicks to onClickView and ends with init(). showError is
 * handed to the UI thread, and IntentBuilder_ carries id, isParty, isCharge and isShowDialog to
 * the screen from a context or either kind of fragment.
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
import android.widget.FrameLayout;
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

public final class ConflictDetailsActivity4dot0_
    extends ConflictDetailsActivity4dot0
    implements HasViews, OnViewChangedListener
{

    /**
     * Must stay identical on both sides: IntentBuilder_ writes under these keys and injectExtras_
     * reads under them, and a mismatch leaves the field at its prior value.
     */
    public final static String ID_EXTRA = "id";
    public final static String IS_PARTY_EXTRA = "isParty";
    public final static String IS_CHARGE_EXTRA = "isCharge";
    public final static String IS_SHOW_DIALOG_EXTRA = "isShowDialog";
    /**
     * This instance's own notifier. It is current only while init_ and the parent's onCreate run,
     * which is when this activity registers as its listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier returned here is whichever was current before, and it is put back once the
        // parent's onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Placed ahead of the parent's onCreate so that code already sees myPrefs and the injected
        // extras.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restoring the earlier notifier keeps registrations from unrelated objects off
        // onViewChangedNotifier_.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the restore. The setContentView overrides call
        // onViewChangedNotifier_ by name, so onViewChanged still fires and leads to init().
        setContentView(R.layout.activity_conflict_details4dot0);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. A mismatch between the layout and the expected type surfaces as
        // ClassCastException where the caller uses the result.
        return ((T) findViewById(id));
    }

    /**
     * The saved state bundle is passed in but not read here.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        // Attaches this activity to the notifier that is current at this moment, which is
        // onViewChangedNotifier_ when reached from onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before the parent's onCreate. Any key missing from the intent leaves its field at
        // its starting value.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The notify call follows the parent's call so the lookups run on the hierarchy just
        // installed. A later setContentView rebinds all fields, adds fresh listeners and calls
        // init() again.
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
     * Callers start here. For example, intent(fragment).id(12L).isCharge(true) yields a builder
     * whose intent holds "id"=12 and "isCharge"=true.
     */
    public static ConflictDetailsActivity4dot0_ .IntentBuilder_ intent(Context context) {
        return new ConflictDetailsActivity4dot0_ .IntentBuilder_(context);
    }

    public static ConflictDetailsActivity4dot0_ .IntentBuilder_ intent(Fragment fragment) {
        return new ConflictDetailsActivity4dot0_ .IntentBuilder_(fragment);
    }

    public static ConflictDetailsActivity4dot0_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new ConflictDetailsActivity4dot0_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are filled by id and cast to their declared types. An id the layout lacks gives
        // null for that field.
        mRootView = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_container));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refresh));
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        mTvStatus = ((TextView) hasViews.internalFindViewById(R.id.tv_status));
        iv_icon01 = ((ImageView) hasViews.internalFindViewById(R.id.iv_icon01));
        iv_icon02 = ((ImageView) hasViews.internalFindViewById(R.id.iv_icon02));
        iv_icon03 = ((ImageView) hasViews.internalFindViewById(R.id.iv_icon03));
        iv_icon04 = ((ImageView) hasViews.internalFindViewById(R.id.iv_icon04));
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
        rl_comment = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_comment));
        fl_comment_container = ((FrameLayout) hasViews.internalFindViewById(R.id.fl_comment_container));
        ll_charge = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_charge));
        iv_more_tab = ((ImageView) hasViews.internalFindViewById(R.id.iv_more_tab));
        tv_charge_name = ((TextView) hasViews.internalFindViewById(R.id.tv_charge_name));
        rv_charge = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_charge));
        ll_trace_hint = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_trace_hint));
        comment_with_turn_over = ((RelativeLayout) hasViews.internalFindViewById(R.id.comment_with_turn_over));
        rl_turn_over = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_turn_over));
        tv_reply = ((TextView) hasViews.internalFindViewById(R.id.tv_reply));
        recyclerView = ((CustomRecyclerView) hasViews.internalFindViewById(R.id.rv_trace));
        // These three views are only used to attach listeners, so they stay local. The comment and
        // second submit views have no field here.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_tv_comment = hasViews.internalFindViewById(R.id.tv_comment);
        View view_tv_submit02 = hasViews.internalFindViewById(R.id.tv_submit02);
        // A handler is set only when the view exists, so layouts without one of these ids skip
        // that handler.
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
        // Every handler from here on forwards the tapped view to onClickView. That includes
        // container views such as rl_comment, rl_turn_over and ll_charge as well as single
        // controls.
        if (mRlAudio!= null) {
            mRlAudio.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_tv_comment!= null) {
            view_tv_comment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (rl_turn_over!= null) {
            rl_turn_over.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (view_tv_submit02 != null) {
            view_tv_submit02.setOnClickListener(new View.OnClickListener() {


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
        if (tv_reply!= null) {
            tv_reply.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (rl_comment!= null) {
            rl_comment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        if (ll_charge!= null) {
            ll_charge.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onClickView(view);
                }

            }
            );
        }
        // Runs after all lookups and listeners, so init() may use any bound view.
        init();
    }

    private void injectExtras_() {
        // getIntent() reflects the most recent setIntent, so a second call reads the replacement
        // extras.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Only keys present overwrite their field. For example, extras with just
            // "isShowDialog"=true set isShowDialog and leave id_2, isParty and isCharge as they
            // were rather than zeroing them.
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
        // Re-reads extras into the fields after the intent is replaced. Views keep their bindings
        // and init() is not called again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // UiThreadExecutor receives an empty id and zero delay and runs the parent's showError on
        // the main thread, so callers may report errors from any thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ConflictDetailsActivity4dot0_.super.showError(t);
            }
        }
            , 0);
    }

    /**
     * Builder for the launch intent. The source passed to the constructor decides which start call
     * startForResult makes, and each setter adds one extra.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ConflictDetailsActivity4dot0_ .IntentBuilder_>
    {

        /**
         * Set only by the matching constructor. When both are null the builder launches through
         * its context.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ConflictDetailsActivity4dot0_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from fragment.getActivity(), so the fragment must be attached at
            // construction.
            super(fragment.getActivity(), ConflictDetailsActivity4dot0_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ConflictDetailsActivity4dot0_ .class);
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
            // Wraps the launching context for calls made after the start.
            return new PostActivityStarter(context);
        }

        /**
         * Setters return the builder from super.extra to allow chaining, and they use the same
         * keys that injectExtras_ reads back.
         */
        public ConflictDetailsActivity4dot0_ .IntentBuilder_ id(long id) {
            return super.extra(ID_EXTRA, id);
        }

        public ConflictDetailsActivity4dot0_ .IntentBuilder_ isParty(boolean isParty) {
            return super.extra(IS_PARTY_EXTRA, isParty);
        }

        public ConflictDetailsActivity4dot0_ .IntentBuilder_ isCharge(boolean isCharge) {
            return super.extra(IS_CHARGE_EXTRA, isCharge);
        }

        public ConflictDetailsActivity4dot0_ .IntentBuilder_ isShowDialog(boolean isShowDialog) {
            return super.extra(IS_SHOW_DIALOG_EXTRA, isShowDialog);
        }

    }

}
