/*
 * Adds to ReplyInfoDetailActivity the wiring the AndroidAnnotations runtime expects: it reads
 * launch extras into the superclass fields, creates the login preferences, binds the superclass
 * view fields once a layout is set, attaches click handlers and only then calls onInit. Control
 * runs from onCreate into init_ and injectExtras_, then super.onCreate, then setContentView, which
 * reaches onViewChanged through the notifier. The nested IntentBuilder_ is the launcher side: its
 * setters write extras under the same key constants that injectExtras_ reads, so the two must stay
 * in step.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.moment.MomentReplyBean;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.view.NonScrollListView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReplyInfoDetailActivity_ extends ReplyInfoDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them;
     * changing a key on one side only leaves the target field unset.
     */
    public static final String GROUP_ITEM_SELECT_POSITION_EXTRA = "groupItemSelectPosition";
    public static final String COMMENT_ID_EXTRA = "commentId";
    public static final String MOMENT_REPLY_BEAN_EXTRA = "momentReplyBean";
    public static final String INFO_ID_EXTRA = "infoId";
    /**
     * Notifier owned by this activity; every setContentView overload fires it, which is how
     * onViewChanged learns that new content exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one, so the registerOnViewChangedListener
        // call inside init_ attaches this activity to it; the previous notifier is restored right
        // after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so myPrefs and the extra fields already hold values when the
        // superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires notifyViewChanged and so onViewChanged, which means view
        // fields are bound and onInit runs only after the content exists.
        setContentView(R.layout.activity_reply_detail_list);
    }

    /**
     * Lets onViewChanged look up views through the HasViews interface by deferring to the
     * activity's own findViewById.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Called from onCreate while this activity's notifier is current; the registration here is
     * what makes later setContentView calls reach onViewChanged.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each overload notifies only after the content has been replaced, so a later layout change
     * rebinds every view field and calls onInit again.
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

    public static ReplyInfoDetailActivity_.IntentBuilder_ intent(Context context) {
        return new ReplyInfoDetailActivity_.IntentBuilder_(context);
    }

    public static ReplyInfoDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ReplyInfoDetailActivity_.IntentBuilder_(fragment);
    }

    public static ReplyInfoDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ReplyInfoDetailActivity_.IntentBuilder_(supportFragment);
    }

    /**
     * Binds each view field by id from the current content; a field becomes null when the layout
     * lacks that id, which is why listeners are attached only inside null checks. onInit is called
     * last, so it can rely on the views and listeners being in place.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        comment_item_icon = ((ImageView) hasViews.internalFindViewById(R.id.comment_item_icon));
        comment_item_userName = ((TextView) hasViews.internalFindViewById(R.id.comment_item_userName));
        comment_item_time = ((TextView) hasViews.internalFindViewById(R.id.comment_item_time));
        comment_item_content = ((TextView) hasViews.internalFindViewById(R.id.comment_item_content));
        ll_replay = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_replay));
        ll_group_replay = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_group_replay));
        ll_comment = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_comment));
        et_comment = ((EditText) hasViews.internalFindViewById(R.id.et_comment));
        mLv = ((NonScrollListView) hasViews.internalFindViewById(R.id.lv));
        mEmptyView = hasViews.internalFindViewById(R.id.emptyView);
        refreshView = ((PtrFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReplyInfoDetailActivity_.this.ivBack();
                }

            }
            );
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReplyInfoDetailActivity_.this.onClickView(view);
                }

            }
            );
        }
        // Both reply rows go to onClickView, which receives the clicked view and so can tell them
        // apart.
        if (ll_replay!= null) {
            ll_replay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReplyInfoDetailActivity_.this.onClickView(view);
                }

            }
            );
        }
        if (ll_group_replay!= null) {
            ll_group_replay.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ReplyInfoDetailActivity_.this.onClickView(view);
                }

            }
            );
        }
        onInit();
    }

    /**
     * Copies each extra into its field only when its key is present; a null bundle or a missing
     * key leaves the field at its current value, so launching without infoId keeps infoId as it
     * was. The reply bean travels as a Serializable.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(MOMENT_REPLY_BEAN_EXTRA)) {
                momentReplyBean = ((MomentReplyBean) extras_.getSerializable(MOMENT_REPLY_BEAN_EXTRA));
            }
            if (extras_.containsKey(GROUP_ITEM_SELECT_POSITION_EXTRA)) {
                groupItemSelectPosition = extras_.getInt(GROUP_ITEM_SELECT_POSITION_EXTRA);
            }
            if (extras_.containsKey(INFO_ID_EXTRA)) {
                infoId = extras_.getLong(INFO_ID_EXTRA);
            }
            if (extras_.containsKey(COMMENT_ID_EXTRA)) {
                commentId = extras_.getLong(COMMENT_ID_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras when the intent is replaced, so the fields follow the new intent; views
     * are not rebound and onInit is not called again here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Hands the superclass showError to the main thread through UiThreadExecutor with no delay, so
     * it may be called from a background thread.
     */
    @Override
    public void showError(final Throwable t) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ReplyInfoDetailActivity_.super.showError(t);
            }

        }, 0);
    }

    /**
     * Fluent launcher: each setter stores one extra and returns the builder for chaining, and
     * startForResult decides which component performs the launch.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ReplyInfoDetailActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ReplyInfoDetailActivity_.class);
        }

        /**
         * Uses the fragment's host activity from getActivity() as the context and keeps the
         * fragment so startForResult can launch through it and the result is delivered to that
         * fragment.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ReplyInfoDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ReplyInfoDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Picks the launcher in order: support fragment, framework fragment, then an Activity
         * context; a plain Context cannot receive a result, so it falls back to startActivity and
         * requestCode goes unused, as when the builder was made from an Application context.
         */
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

        /**
         * Stores the bean as a Serializable under the key injectExtras_ reads back with
         * getSerializable.
         */
        public ReplyInfoDetailActivity_.IntentBuilder_ momentReplyBean(MomentReplyBean momentReplyBean) {
            return super.extra(MOMENT_REPLY_BEAN_EXTRA, momentReplyBean);
        }

        public ReplyInfoDetailActivity_.IntentBuilder_ groupItemSelectPosition(int groupItemSelectPosition) {
            return super.extra(GROUP_ITEM_SELECT_POSITION_EXTRA, groupItemSelectPosition);
        }

        public ReplyInfoDetailActivity_.IntentBuilder_ infoId(long infoId) {
            return super.extra(INFO_ID_EXTRA, infoId);
        }

        public ReplyInfoDetailActivity_.IntentBuilder_ commentId(long commentId) {
            return super.extra(COMMENT_ID_EXTRA, commentId);
        }

    }

}
