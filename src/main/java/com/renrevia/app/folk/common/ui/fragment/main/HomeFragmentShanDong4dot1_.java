/*
 * Wraps the home-screen fragment with its lifecycle wiring. onCreate installs this class's
 * view-change notifier and creates the login-user prefs. onCreateView keeps the root view so that
 * onViewCreated can fire onViewChanged, which looks up every widget by id, routes their clicks to
 * onClickView and then calls onInitView. fetch and getClientSetting run the superclass work on a
 * background thread, while refreshResult always runs the superclass method on the UI thread.
 * onDestroyView drops every view reference so a destroyed view hierarchy is not kept alive.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.os.Bundle;
import android.support.v7.widget.CardView;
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
import com.renrevia.app.folk.common.view.widget.FixScrollerPtrFrameLayout;
import com.renrevia.app.folk.common.view.widget.FixScrollerRecyclerView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFragmentShanDong4dot1_ extends HomeFragmentShanDong4dot1
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while onCreate runs (this fragment itself, via init_) and
     * notifies them once the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view returned by onCreateView. It is null before that call and after onDestroyView, and
     * internalFindViewById relies on it.
     */
    private View contentView_;

    public HomeFragmentShanDong4dot1_()
    {
    }

    public void onCreate(Bundle savedInstanceState)
    {
        // The static notifier is swapped in for the duration of init_ so that
        // registerOnViewChangedListener lands on this fragment's own notifier. The previous
        // notifier is restored afterwards. init_ runs before super.onCreate so that myPrefs is
        // already set when the superclass code runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id)
    {
        // Returns null when no view has been created yet or it has been destroyed. onViewChanged
        // then sees a missing widget rather than failing.
        return contentView_ == null ? null : contentView_.findViewById(id);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // A view built by the superclass takes priority. Only a null result falls back to
        // inflating fragment_home_1, with attachToRoot false because the fragment host attaches
        // the returned view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if(contentView_ == null)
            contentView_ = inflater.inflate(R.layout.fragment_home_1, container, false);
        return contentView_;
    }

    public void onDestroyView()
    {
        // The superclass runs first so it can still use the widgets. Every bound field is then
        // nulled, so the fragment holds no view after its view is destroyed.
        super.onDestroyView();
        contentView_ = null;
        tv_title = null;
        mTvAddress = null;
        mRootView = null;
        mTvNewFriends = null;
        ll_suspension = null;
        cv_suspension = null;
        ll_filter_suspension = null;
        fl_work = null;
        tv_msg_count_work = null;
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
        // Built from getActivity() inside onCreate, when the fragment is attached to its activity.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the superclass has handled the new view. This triggers onViewChanged,
        // which fills the widget fields through internalFindViewById on contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    /**
     * Each lookup yields null if the id is absent from the current layout. That field then stays
     * null and its click listener is skipped rather than throwing.
     */
    public void onViewChanged(HasViews hasViews)
    {
        tv_title = (TextView) hasViews.internalFindViewById(R.id.tv_title);
        mTvAddress = (TextView) hasViews.internalFindViewById(R.id.tv_address);
        mRootView = (RelativeLayout) hasViews.internalFindViewById(R.id.root);
        mTvNewFriends = (TextView) hasViews.internalFindViewById(R.id.tv_new_friends);
        ll_suspension = (LinearLayout) hasViews.internalFindViewById(R.id.ll_suspension);
        cv_suspension = (CardView) hasViews.internalFindViewById(R.id.cv_suspension);
        ll_filter_suspension = (LinearLayout) hasViews.internalFindViewById(R.id.ll_filter_suspension);
        // No cast is written here: the generic return type of internalFindViewById is inferred
        // from the field's declared type.
        fl_work = hasViews.internalFindViewById(R.id.fl_work);
        tv_msg_count_work = (TextView) hasViews.internalFindViewById(R.id.tv_msg_count_work);
        mMsgView = hasViews.internalFindViewById(R.id.v_msg);
        mTvMsgCount = (TextView) hasViews.internalFindViewById(R.id.tv_msg_count);
        mIvAdd = (android.widget.ImageView) hasViews.internalFindViewById(R.id.iv_add);
        mPtrFrame = (FixScrollerPtrFrameLayout) hasViews.internalFindViewById(R.id.refreshView);
        mRecyclerView = (FixScrollerRecyclerView) hasViews.internalFindViewById(R.id.recyclerView);
        mEtContent = (EditText) hasViews.internalFindViewById(R.id.edit_content);
        mLlEdit = (LinearLayout) hasViews.internalFindViewById(R.id.ll_edit);
        mLlComment = (LinearLayout) hasViews.internalFindViewById(R.id.ll_comment);
        mEditComment = (EditText) hasViews.internalFindViewById(R.id.et_comment);
        // These widgets are needed only to attach click handlers, so they stay local and are not
        // kept as fields.
        View view_v_friends = hasViews.internalFindViewById(R.id.v_friends);
        View view_iv_group_more = hasViews.internalFindViewById(R.id.iv_group_more);
        View view_ll_quick_question = hasViews.internalFindViewById(R.id.ll_quick_question);
        View view_ll_conflict = hasViews.internalFindViewById(R.id.ll_conflict);
        View view_iv_comment = hasViews.internalFindViewById(R.id.iv_comment);
        View view_iv_address = hasViews.internalFindViewById(R.id.iv_address);
        // All 11 clickable views share onClickView. The handler must tell them apart, for example
        // by view.getId().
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
        if(ll_filter_suspension != null)
            ll_filter_suspension.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }

            }
);
        if(fl_work != null)
            fl_work.setOnClickListener(new android.view.View.OnClickListener() {

                public void onClick(View view)
                {
                    onClickView(view);
                }

            }
);
        // Called last so that onInitView sees every widget field bound and every click listener
        // attached.
        onInitView();
    }

    void refreshResult(final boolean isRefresh, final HomepageEntryResult result)
    {
        // Posts the superclass refreshResult to the main thread with no delay. Callers on a
        // background thread, such as the fetch task, can therefore hand over results safely.
        UiThreadExecutor.runTask("", new Runnable() {

            public void run()
            {
                HomeFragmentShanDong4dot1_.super.refreshResult(isRefresh, result);
            }
        }
, 0L);
    }

    void fetch(final boolean isRefresh, final boolean isLoadMore, final boolean needClear)
    {
        // The superclass fetch runs on a background thread with no delay, so the caller returns at
        // once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute()
            {
                try {
                    HomeFragmentShanDong4dot1_.super.fetch(isRefresh, isLoadMore, needClear);
                } catch (Throwable e) {
                    // Any Throwable, including an Error, is passed to the default
                    // uncaught-exception handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),e);
                }
            }

        }
);
    }

    void getClientSetting()
    {
        // Same pattern as fetch: the superclass method runs off the main thread, and any failure
        // goes to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            public void execute()
            {
                try {
                    HomeFragmentShanDong4dot1_.super.getClientSetting();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),e);
                }
            }

        }
);
    }

    /**
     * Builds the wiring subclass rather than the plain superclass, so the lifecycle hooks above
     * always apply.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, HomeFragmentShanDong4dot1>
    {

        public HomeFragmentShanDong4dot1 build()
        {
            HomeFragmentShanDong4dot1_ fragment_ = new HomeFragmentShanDong4dot1_();
            // args is the Bundle filled through the FragmentBuilder setters. It becomes the
            // fragment's arguments before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_()
        {
        }
    }

}
