/*
 * Subclass of CivilPolicyLiushouInfoActivity that fills in its injected state and wires up its
 * views. In onCreate it makes its own OnViewChangedNotifier current, then loads the preferences,
 * registers itself as a listener and copies the "id" extra into id_2. It then runs the superclass
 * onCreate, restores the previous notifier and sets the layout. Each setContentView override fires
 * the notifier, which calls onViewChanged to look up the view fields, attach click handlers and
 * finally call onInit. IntentBuilder_ builds launch intents that carry the same "id" extra and
 * starts the screen from a support fragment, a framework fragment, an activity or a plain context.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public final class CivilPolicyLiushouInfoActivity_ extends com.renrevia.app.folk.common.civil.activity.CivilPolicyLiushouInfoActivity implements HasViews, OnViewChangedListener {

    public final static String ID_EXTRA = "id";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier before init_ makes registerOnViewChangedListener
        // attach to onViewChangedNotifier_. The previous notifier is restored afterwards so any
        // other notifier is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The view fields are bound only when one of the setContentView overrides runs, so they
        // are still unset here before this call.
        setContentView(R.layout.activity_civil_liushou_info);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so T is whatever the caller assigns to. A view of another type
        // fails with ClassCastException at the assignment, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // If the intent has no "id" extra, id_2 keeps its field default.
        injectExtras_();
    }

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

    public static CivilPolicyLiushouInfoActivity_.IntentBuilder_ intent(Context context) {
        return new CivilPolicyLiushouInfoActivity_.IntentBuilder_(context);
    }

    public static CivilPolicyLiushouInfoActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CivilPolicyLiushouInfoActivity_.IntentBuilder_(fragment);
    }

    public static CivilPolicyLiushouInfoActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new CivilPolicyLiushouInfoActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        mRvReply = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_reply));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_images));
        emptyView_comments_list = hasViews.internalFindViewById(R.id.emptyView_comments_list);
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.ptrFrame));
        contentContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.contentContainer));
        tv_content = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        tv_name = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        tv_create_time = ((TextView) hasViews.internalFindViewById(R.id.tv_create_time));
        tv_answer_count = ((TextView) hasViews.internalFindViewById(R.id.tv_answer_count));
        tv_noreply = ((TextView) hasViews.internalFindViewById(R.id.tv_noreply));
        tv_reply = ((TextView) hasViews.internalFindViewById(R.id.tv_reply));
        rl_comment = ((RelativeLayout) hasViews.internalFindViewById(R.id.comment_with_turn_over));
        rl_turn_over = ((RelativeLayout) hasViews.internalFindViewById(R.id.rl_turn_over));
        iv_avatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_avatar));
        iv_new_answer = ((ImageView) hasViews.internalFindViewById(R.id.iv_new_answer));
        mReplyContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.reply_container));
        mTab = ((LinearLayout) hasViews.internalFindViewById(R.id.tab_layout));
        tab1 = ((RelativeLayout) hasViews.internalFindViewById(R.id.tab1));
        tab2 = ((RelativeLayout) hasViews.internalFindViewById(R.id.tab2));
        tv_tab_title1 = ((TextView) hasViews.internalFindViewById(R.id.tv_tab_title1));
        tv_tab_title2 = ((TextView) hasViews.internalFindViewById(R.id.tv_tab_title2));
        rv_trace = ((RecyclerView) hasViews.internalFindViewById(R.id.rv_trace));
        {
            // The back and star views are not kept in fields. Their handlers are attached and the
            // references are then dropped.
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        CivilPolicyLiushouInfoActivity_.this.ivBack();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.iv_stars_comment);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // onClickView gets the clicked view itself, so one handler can serve the
                        // star icon, reply text, both tabs and the turn-over row by checking which
                        // view it was.
                        CivilPolicyLiushouInfoActivity_.this.onClickView(view);
                    }

                });
            }
        }
        if (tv_reply != null) {
            tv_reply.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    CivilPolicyLiushouInfoActivity_.this.onClickView(view);
                }

            });
        }
        if (tab1 != null) {
            tab1.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    CivilPolicyLiushouInfoActivity_.this.onClickView(view);
                }

            });
        }
        if (tab2 != null) {
            tab2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    CivilPolicyLiushouInfoActivity_.this.onClickView(view);
                }

            });
        }
        if (rl_turn_over != null) {
            rl_turn_over.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    CivilPolicyLiushouInfoActivity_.this.onClickView(view);
                }

            });
        }
        onInit();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(ID_EXTRA)) {
                // Bundle.getLong returns 0 rather than throwing when the stored value is not a
                // long.
                id_2 = extras_.getLong(ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras keeps id_2 in step with the replaced intent. Only the field changes;
        // nothing here reloads the screen.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // The superclass showError is posted to the UI thread with zero delay, so callers on
        // background threads can report errors.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CivilPolicyLiushouInfoActivity_.super.showError(t);
            }

        }, 0L);
    }

    /**
     * Launch helper whose id(...) writes the extra that injectExtras_ reads back into id_2.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<CivilPolicyLiushouInfoActivity_.IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CivilPolicyLiushouInfoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity is the context, so the fragment should be attached when
            // the builder is made.
            super(fragment.getActivity(), CivilPolicyLiushouInfoActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), CivilPolicyLiushouInfoActivity_.class);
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
            return new PostActivityStarter(context);
        }

        public CivilPolicyLiushouInfoActivity_.IntentBuilder_ id(long id) {
            // The key "id" matches ID_EXTRA, which is what makes the value arrive in id_2.
            return super.extra("id", id);
        }

    }

}
