/*
 * Extends MomentDetailsActivity with the plumbing that fills its fields from the launching intent
 * and from the inflated layout. During onCreate a private notifier is swapped in so init_ can
 * register this activity as a view-change listener, extras are copied into fields, and then the
 * superclass runs. Setting the layout fires onViewChanged, which looks up every view field,
 * attaches click handlers and finally calls onInit. showError is rerouted to the main thread. The
 * nested IntentBuilder_ stores extras under the same keys that injectExtras_ reads back, and
 * starts the activity from a context, a fragment or a support fragment.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.view.CommentExpandableListView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MomentDetailsActivity_
    extends MomentDetailsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Intent extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which
     * reads them back; the two sides pair up only through these strings.
     */
    public static final String EDITABLE_EXTRA = "editable";
    public static final String MOMENT_ID_EXTRA = "momentId";
    public static final String COMMENT_EXTRA = "comment";
    public static final String MOMENT_TYPE_EXTRA = "momentType";
    public static final String GROUP_USER_ID_EXTRA = "groupUserId";
    public static final String GROUP_ID_EXTRA = "groupId";
    /**
     * Notifier owned by this instance; it receives the listener registered in init_ only because
     * onCreate installs it as the current notifier first.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier the current one and returns the previous
        // one, so the registration inside init_ lands here; init_ runs before super.onCreate so
        // myPrefs and the extras are already set when the superclass starts.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back so registrations made elsewhere afterwards are not
        // attached to this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate; the overridden setContentView notifies listeners, which runs
        // onViewChanged and so onInit once the layout exists.
        setContentView(R.layout.activity_moment_details);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Creates the login preferences wrapper, registers this activity with whichever notifier is
     * current at that moment, and copies the intent extras into fields.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView variant notifies after the layout is set, so every call rebinds all view
     * fields, reattaches the click handlers and runs onInit again.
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
     * Launch entry points: each returns a builder bound to the caller, to be chained with the
     * extra setters and then started.
     */
    public static MomentDetailsActivity_.IntentBuilder_ intent(Context context) {
        return new MomentDetailsActivity_.IntentBuilder_(context);
    }

    public static MomentDetailsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MomentDetailsActivity_.IntentBuilder_(fragment);
    }

    public static MomentDetailsActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new MomentDetailsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is bound by id and cast to the expected widget type; an id missing from the
        // layout leaves the field null, and a view of another type throws ClassCastException.
        // Handlers below are attached only to views that exist, and onInit is called last so it
        // can rely on every field being bound.
        mParent = ((RelativeLayout) hasViews.internalFindViewById(R.id.parent));
        mTvTitle = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mOptionsGroup = ((ViewGroup) hasViews.internalFindViewById(R.id.option_layout));
        mPtrFrame = ((PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mCommentListView = ((ListView) hasViews.internalFindViewById(R.id.lv_discuss));
        mScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        ivAvatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_avatar));
        tvName = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        tvTime = ((TextView) hasViews.internalFindViewById(R.id.tv_time));
        tvContent = ((TextView) hasViews.internalFindViewById(R.id.tv_content));
        mLikeText = ((TextView) hasViews.internalFindViewById(R.id.tv_favour));
        tvDiscuss = ((TextView) hasViews.internalFindViewById(R.id.tv_discuss));
        mImageGrid = ((GridView) hasViews.internalFindViewById(R.id.gv_image));
        mTagView = ((TextView) hasViews.internalFindViewById(R.id.tv_tag));
        mTypeLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_type));
        emptyView_favour_list = hasViews.internalFindViewById(R.id.emptyView_favour_list);
        emptyView_comments_list = hasViews.internalFindViewById(R.id.emptyView_comments_list);
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        expandableListView = ((CommentExpandableListView) hasViews.internalFindViewById(R.id.detail_page_lv_comment));
        mLikeLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_like));
        mCommentLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_comment_option));
        mCommentEditor = ((EditText) hasViews.internalFindViewById(R.id.et_comment));
        mCommentEditorLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.commentEditLayout));
        mIvComment = ((ImageView) hasViews.internalFindViewById(R.id.iv_comment));
        mLoadingView = hasViews.internalFindViewById(R.id.iv_loading);
        mTvFrom = ((TextView) hasViews.internalFindViewById(R.id.tv_from));
        mTvFromHint = ((TextView) hasViews.internalFindViewById(R.id.tv_from_hint));
        mTab = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_tab));
        main_content = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.main_content));
        ll_like_discuss = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_like_discuss));
        tv_comment_count = ((TextView) hasViews.internalFindViewById(R.id.tv_comment_count));
        tv_favour_tab = ((TextView) hasViews.internalFindViewById(R.id.tv_favour_tab));
        iv_icon01 = ((ImageView) hasViews.internalFindViewById(R.id.iv_icon01));
        iv_icon02 = ((ImageView) hasViews.internalFindViewById(R.id.iv_icon02));
        iv_icon03 = ((ImageView) hasViews.internalFindViewById(R.id.iv_icon03));
        iv_icon04 = ((ImageView) hasViews.internalFindViewById(R.id.iv_icon04));
        {
            // The back button goes to ivBack; every other clickable view below goes to the shared
            // onClickView, which gets the clicked view so it can tell them apart.
            View view = hasViews.internalFindViewById(R.id.iv_back);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MomentDetailsActivity_.this.ivBack();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.iv_details);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MomentDetailsActivity_.this.onClickView(view);
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.btn_send);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MomentDetailsActivity_.this.onClickView(view);
                    }

                }
                );
            }
        }
        {
            // tv_comment_count is already bound to a field above but is looked up again here to
            // attach its handler.
            View view = hasViews.internalFindViewById(R.id.tv_comment_count);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        MomentDetailsActivity_.this.onClickView(view);
                    }

                }
                );
            }
        }
        // These handlers use fields bound earlier in this method, so the lookups above must run
        // first.
        if (mCommentLayout!= null) {
            mCommentLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentDetailsActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (mLikeLayout!= null) {
            mLikeLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentDetailsActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (tv_favour_tab!= null) {
            tv_favour_tab.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentDetailsActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (mIvComment!= null) {
            mIvComment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentDetailsActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (ivAvatar!= null) {
            ivAvatar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MomentDetailsActivity_.this.onClickView(view);
                }

            }
            );
        }
        onInit();
    }

    /**
     * A field is overwritten only when its key is present; a missing key or a null bundle leaves
     * the field as it was. The getter types must match what the builder stored: ids are longs,
     * momentType and editable ints, comment a boolean; a value stored with another type reads back
     * as 0 or false.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(GROUP_ID_EXTRA)) {
                groupId = extras_.getLong(GROUP_ID_EXTRA);
            }
            if (extras_.containsKey(GROUP_USER_ID_EXTRA)) {
                groupUserId = extras_.getLong(GROUP_USER_ID_EXTRA);
            }
            if (extras_.containsKey(MOMENT_ID_EXTRA)) {
                momentId = extras_.getLong(MOMENT_ID_EXTRA);
            }
            if (extras_.containsKey(MOMENT_TYPE_EXTRA)) {
                momentType = extras_.getInt(MOMENT_TYPE_EXTRA);
            }
            if (extras_.containsKey(COMMENT_EXTRA)) {
                comment = extras_.getBoolean(COMMENT_EXTRA);
            }
            if (extras_.containsKey(EDITABLE_EXTRA)) {
                editable = extras_.getInt(EDITABLE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent reads the extras again so the fields follow the new intent; fields
        // whose keys it lacks keep their old values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showError(final Throwable t) {
        // Hands the superclass's showError to UiThreadExecutor with an empty id and zero delay so
        // it runs on the main thread even when called from another thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MomentDetailsActivity_.super.showError(t);
            }
        }, 0L);
    }

    /**
     * Builder for the launch intent with the target fixed to this activity; the constructor used
     * decides which object starts the activity and receives the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MomentDetailsActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MomentDetailsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context is the fragment's host activity, so the fragment should be attached when
            // the builder is created.
            super(fragment.getActivity(), MomentDetailsActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), MomentDetailsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence is support fragment, then framework fragment, then Activity, then any
            // other Context. The support fragment path passes no launch options, and the last
            // branch uses plain startActivity, so no result comes back and requestCode is ignored
            // there.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        Activity activity = ((Activity)context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra under the key injectExtras_ reads and returns the builder
         * for chaining, e.g. intent(this).momentId(42L).comment(true).startForResult(7).
         */
        public MomentDetailsActivity_.IntentBuilder_ groupId(long groupId) {
            return super.extra(GROUP_ID_EXTRA, groupId);
        }

        public MomentDetailsActivity_.IntentBuilder_ groupUserId(long groupUserId) {
            return super.extra(GROUP_USER_ID_EXTRA, groupUserId);
        }

        public MomentDetailsActivity_.IntentBuilder_ momentId(long momentId) {
            return super.extra(MOMENT_ID_EXTRA, momentId);
        }

        public MomentDetailsActivity_.IntentBuilder_ momentType(int momentType) {
            return super.extra(MOMENT_TYPE_EXTRA, momentType);
        }

        public MomentDetailsActivity_.IntentBuilder_ comment(boolean comment) {
            return super.extra(COMMENT_EXTRA, comment);
        }

        public MomentDetailsActivity_.IntentBuilder_ editable(int editable) {
            return super.extra(EDITABLE_EXTRA, editable);
        }

    }

}
