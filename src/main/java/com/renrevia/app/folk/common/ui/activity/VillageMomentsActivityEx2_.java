/*
 * Extends VillageMomentsActivityEx2 to bind its views, click handlers, login preferences and the
 * "editable" intent extra, and offers builders for intents that open this screen. During onCreate,
 * init_ runs while this instance's notifier is the current one, so the activity registers itself
 * as that notifier's view-change listener. Each setContentView override then fires
 * notifyViewChanged, which calls onViewChanged to look up views, attach click listeners and
 * finally call onInit. Extras are read in init_ and again whenever setIntent replaces the intent.
 * showError is queued on the main thread instead of running on the caller's thread.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public final class VillageMomentsActivityEx2_ extends VillageMomentsActivityEx2
    implements HasViews, OnViewChangedListener
{

    /**
     * Key under which IntentBuilder_.editable stores the value; injectExtras_ reads the same key,
     * so both must stay equal or the value is silently lost.
     */
    public static final String EDITABLE_EXTRA = "editable";
    /**
     * Belongs to this instance; in the shown code its only listener is this activity, registered
     * in init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public void onCreate(Bundle savedInstanceState)
    {
        // replaceNotifier installs this instance's notifier and returns the one it displaced, so
        // the registration inside init_ goes to onViewChangedNotifier_; the old notifier is put
        // back once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // super.onCreate runs after init_, so myPrefs and editable are already set when the
        // parent's onCreate code runs.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The overridden setContentView inflates the layout and then notifies, which reaches
        // onViewChanged and onInit; until this call every view field is still null.
        setContentView(R.layout.activity_village_moments_ex_2);
    }

    /**
     * Unchecked cast; the caller's target type decides T, so a view of another type fails with
     * ClassCastException where the result is assigned.
     */
    public <T extends View> T internalFindViewById(int id)
    {
        return (T)findViewById(id);
    }

    private void init_(Bundle savedInstanceState)
    {
        // Preferences are ready before super.onCreate, so the parent's code can already use the
        // session data.
        myPrefs = new LoginUserPrefs_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each overload notifies after the super call attaches the views, so calling setContentView
     * again rebinds every field and runs onInit again.
     */
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, android.view.ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Each call returns a fresh builder; the fragment overloads let startForResult send the result
     * back to that fragment.
     */
    public static IntentBuilder_ intent(Context context)
    {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment)
    {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment fragmentSupport)
    {
        return new IntentBuilder_(fragmentSupport);
    }

    /**
     * Any lookup returns null when the layout lacks the id, and a field cast fails with
     * ClassCastException if the layout holds a different view type there.
     */
    public void onViewChanged(HasViews hasViews)
    {
        mPtrFrame = (PtrClassicFrameLayout)hasViews.internalFindViewById(R.id.refreshView);
        mTvMomentTitle = (TextView)hasViews.internalFindViewById(R.id.tv_moment_title);
        mContentView = (TextView)hasViews.internalFindViewById(R.id.tv_content);
        mIconView = (ImageView)hasViews.internalFindViewById(R.id.iv_icon);
        mLvStickyTop = (ListView)hasViews.internalFindViewById(R.id.lv_top);
        mLvMoment = (ListView)hasViews.internalFindViewById(R.id.lv_moment);
        mScrollView = (NestedScrollView)hasViews.internalFindViewById(R.id.scrollView);
        mPublishView = hasViews.internalFindViewById(R.id.ll_publish);
        mTitleBarImage = (ImageView)hasViews.internalFindViewById(R.id.iv_title_bar);
        mCommentLayout = hasViews.internalFindViewById(R.id.commentEditLayout);
        mCommentEditor = (EditText)hasViews.internalFindViewById(R.id.et_comment);
        mAvatarFrame = (FrameLayout)hasViews.internalFindViewById(R.id.avatarFrame);
        mToolbarImage = (ImageView)hasViews.internalFindViewById(R.id.toolbarImage);
        mParent = (ViewGroup)hasViews.internalFindViewById(R.id.root);
        emptyView = (RelativeLayout)hasViews.internalFindViewById(R.id.empty_view);
        // These five views are only used to attach click listeners, so they are kept in locals and
        // not in fields.
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_comment = hasViews.internalFindViewById(R.id.iv_comment);
        View view_iv_search = hasViews.internalFindViewById(R.id.iv_search);
        View view_content_container = hasViews.internalFindViewById(R.id.content_container);
        View view_tv_reload = hasViews.internalFindViewById(R.id.tv_reload);
        // The null checks let a layout leave out any clickable id without a crash.
        if (view_iv_back != null)
        {
            view_iv_back.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    ivBack();
                }
            });
        }
        if (mPublishView != null)
        {
            // The publish, comment, search, content container and reload views all call
            // onClickView, which must tell them apart by the view it receives.
            mPublishView.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }
            });
        }
        if (view_iv_comment != null)
        {
            view_iv_comment.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }
            });
        }
        if (view_iv_search != null)
        {
            view_iv_search.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }
            });
        }
        if (view_content_container != null)
        {
            view_content_container.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }
            });
        }
        if (view_tv_reload != null)
        {
            view_tv_reload.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }
            });
        }
        // Called last so onInit sees every field and listener already in place.
        onInit();
    }

    private void injectExtras_()
    {
        // getExtras returns null when the intent carries no extras, hence the guard.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null)
        {
            if (extras_.containsKey("editable"))
            {
                // When the key is absent, editable keeps its earlier value; when the stored value
                // is not an int, Bundle.getInt returns 0.
                editable = extras_.getInt("editable");
            }
        }
    }

    public void setIntent(Intent newIntent)
    {
        super.setIntent(newIntent);
        // Re-reading makes a new intent's editable value replace the old one; a new intent without
        // the key leaves the old value in place.
        injectExtras_();
    }

    public void showError(final Throwable t)
    {
        // The call is queued with an empty id and zero delay, so showError can be called from a
        // background callback while the parent's showError runs on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                VillageMomentsActivityEx2_.super.showError(t);
            }

        }
        , 0L);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Set only by the matching constructor, so at most one of the two fragment fields is
         * non-null.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public PostActivityStarter startForResult(int requestCode)
        {
            // Routing order: support fragment, then platform fragment, then an Activity context;
            // any other context falls back to startActivity, where requestCode is dropped and no
            // result comes back.
            if (fragmentSupport_ != null)
            {
                // This path passes no launch options, unlike the other three.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else
            if (fragment_ != null)
            {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else
            if (context instanceof Activity)
            {
                Activity activity = (Activity)context;
                ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
            } else
            {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ editable(int editable)
        {
            // Stores the value under the key injectExtras_ reads when the screen starts.
            return (IntentBuilder_)super.extra("editable", editable);
        }

        public IntentBuilder_(Context context)
        {
            super(context, com.renrevia.app.folk.common.ui.activity.VillageMomentsActivityEx2_.class);
        }

        public IntentBuilder_(Fragment fragment)
        {
            // The fragment must be attached, because its activity serves as the builder's context.
            super(fragment.getActivity(), com.renrevia.app.folk.common.ui.activity.VillageMomentsActivityEx2_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment)
        {
            super(fragment.getActivity(), com.renrevia.app.folk.common.ui.activity.VillageMomentsActivityEx2_.class);
            fragmentSupport_ = fragment;
        }
    }

}
