/*
 * Adds lifecycle wiring to the home fragment. onCreate installs this class's view-change notifier
 * and creates the login-user prefs. onCreateView stores the root view, and onViewCreated then
 * triggers onViewChanged to bind the widgets, send nine click targets to onClickView and call
 * onInitView. fetch is moved onto a background thread and refreshResult onto the UI thread.
 * onDestroyView clears all widget references.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.net.result.homepage.HomepageEntryResult;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFragment_ extends HomeFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate, which is this fragment through init_. It
     * notifies them once the view has been created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view used for id lookups. It is null outside the span from onCreateView to
     * onDestroyView.
     */
    private View contentView_;

    public HomeFragment_()
    {
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // init_ registers this fragment on the notifier that is current at that moment, so its own
        // notifier is swapped in first and the previous one restored last. Prefs are created
        // before super.onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id)
    {
        // Yields null with no view rather than throwing, and onViewChanged checks for that null
        // before attaching listeners.
        return contentView_ == null ? null : contentView_.findViewById(id);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The superclass view wins if it returns one. Otherwise fragment_home_1 is inflated
        // without attaching it, because the host adds the returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if(contentView_ == null)
            contentView_ = inflater.inflate(R.layout.fragment_home_1, container, false);
        return contentView_;
    }

    public void onDestroyView()
    {
        // Nulling the fields after the superclass teardown lets the destroyed views be collected
        // while the fragment instance lives on.
        super.onDestroyView();
        contentView_ = null;
        mTvAddress = null;
        mRootView = null;
        mTvNewFriends = null;
        mMsgView = null;
        mTvMsgCount = null;
        mIvAdd = null;
        mPtrFrame = null;
        mRecyclerView = null;
        mEtContent = null;
        mLlEdit = null;
        mLlComment = null;
        mEditComment = null;
    }

    private void init_(Bundle savedInstanceState)
    {
        // getActivity() is available here because onCreate runs after the fragment is attached.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits until the superclass has seen the new view. notifyViewChanged then calls
        // onViewChanged with this fragment as the HasViews source.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    /**
     * Widgets missing from the layout come back null. Their fields stay null and their listener is
     * not set.
     */
    public void onViewChanged(HasViews hasViews)
    {
        mTvAddress = (TextView) hasViews.internalFindViewById(R.id.tv_address);
        mRootView = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        mTvNewFriends = (TextView) hasViews.internalFindViewById(R.id.tv_new_friends);
        mMsgView = hasViews.internalFindViewById(R.id.v_msg);
        mTvMsgCount = (TextView) hasViews.internalFindViewById(R.id.tv_msg_count);
        mIvAdd = (ImageView) hasViews.internalFindViewById(R.id.iv_add);
        // The refresh container and list are cast to the platform pull-to-refresh and RecyclerView
        // types, so the layout ids must hold views of those types or the cast fails.
        mPtrFrame = (PtrClassicFrameLayout) hasViews.internalFindViewById(R.id.refreshView);
        mRecyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        mEtContent = (EditText) hasViews.internalFindViewById(R.id.edit_content);
        mLlEdit = (LinearLayout) hasViews.internalFindViewById(R.id.ll_edit);
        mLlComment = (LinearLayout) hasViews.internalFindViewById(R.id.ll_comment);
        mEditComment = (EditText) hasViews.internalFindViewById(R.id.et_comment);
        View view_v_friends = hasViews.internalFindViewById(R.id.v_friends);
        View view_iv_group_more = hasViews.internalFindViewById(R.id.iv_group_more);
        View view_ll_quick_question = hasViews.internalFindViewById(R.id.ll_quick_question);
        View view_ll_conflict = hasViews.internalFindViewById(R.id.ll_conflict);
        View view_iv_comment = hasViews.internalFindViewById(R.id.iv_comment);
        View view_iv_address = hasViews.internalFindViewById(R.id.iv_address);
        // Each clickable view, nine in all, forwards to the one onClickView method, which must
        // choose its action from the view passed in.
        if(mIvAdd != null)
            mIvAdd.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }

            }
);
        if(view_v_friends != null)
            view_v_friends.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }

            }
);
        if(view_iv_group_more != null)
            view_iv_group_more.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }

            }
);
        if(view_ll_quick_question != null)
            view_ll_quick_question.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }

            }
);
        if(view_ll_conflict != null)
            view_ll_conflict.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }

            }
);
        if(view_iv_comment != null)
            view_iv_comment.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }

            }
);
        if(mMsgView != null)
            mMsgView.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }

            }
);
        if(mTvAddress != null)
            mTvAddress.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }

            }
);
        if(view_iv_address != null)
            view_iv_address.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }

            }
);
        // Runs only after all fields are bound and listeners set, so onInitView may use any widget
        // found in the layout.
        onInitView();
    }

    void refreshResult(final boolean isRefresh, final HomepageEntryResult result)
    {
        // Posts the superclass refreshResult to the main thread with zero delay, so a result
        // produced on a background thread updates the UI safely.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                HomeFragment_.super.refreshResult(isRefresh, result);
            }
        }
, 0L);
    }

    void fetch(final boolean isRefresh, final boolean isLoadMore, final boolean needClear)
    {
        // Runs the superclass fetch on a background executor with no delay. Any Throwable is
        // passed to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute()
            {
                try {
                    HomeFragment_.super.fetch(isRefresh, isLoadMore, needClear);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),e);
                }
            }

        }
);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, HomeFragment>
    {

        public HomeFragment build()
        {
            // Returns the wiring subclass, typed as the superclass, with the builder's args Bundle
            // set as its arguments.
            HomeFragment_ fragment_ = new HomeFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_()
        {
        }
    }

}
