/*
 * Builds the main home screen fragment on top of HomeFragment4dot1: it supplies the
 * fragment_home_1 layout, binds the parent's view fields, and routes clicks on eleven views to
 * onClickView. Binding follows the fragment lifecycle: onCreate registers this object with its own
 * notifier, onViewCreated fires it, and onViewChanged looks up views through internalFindViewById
 * and finishes with onInitView. It also moves work between threads: fetch and getClientSetting run
 * the parent's code on a background executor, and refreshResult runs the parent's code on the UI
 * thread. The expected flow is that a background fetch hands its result back through refreshResult
 * to update views.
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

public final class HomeFragment4dot1_
    extends HomeFragment4dot1
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; this fragment is its listener from onCreate on, and it fires once per
     * created view.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the current view hierarchy; null before onCreateView and after onDestroyView, which
     * makes every lookup return null.
     */
    private View contentView_;

    public HomeFragment4dot1_() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is temporarily replaced so that the registration in init_ targets
        // this fragment's own notifier; the saved one is restored after super.onCreate, leaving
        // shared state unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the parent wins; otherwise fragment_home_1 is inflated without
        // attaching, since the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_home_1, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All view fields are dropped after the parent's teardown so no destroyed views stay
        // referenced; they are bound again on the next view creation.
        contentView_ = null;
        tv_title = null;
        mTvAddress = null;
        mRootView = null;
        mTvNewFriends = null;
        ll_suspension = null;
        cv_suspension = null;
        ll_filter_suspension = null;
        mMsgView = null;
        fl_work = null;
        tv_msg_count_work = null;
        mTvMsgCount = null;
        mIvAdd = null;
        mPtrFrame = null;
        mRecyclerView = null;
        mEtContent = null;
        mLlEdit = null;
        mLlComment = null;
        mEditComment = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the parent's onCreate already sees the preferences.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the parent's onViewCreated, so contentView_ is set and lookups succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HomeFragment4dot1_ .FragmentBuilder_ builder() {
        return new HomeFragment4dot1_ .FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        // Ids that the layout lacks bind null, and a view of an unexpected type throws
        // ClassCastException at the cast; mMsgView and fl_work are bound without a cast.
        mTvAddress = ((TextView) hasViews.internalFindViewById(R.id.tv_address));
        mRootView = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        mTvNewFriends = ((TextView) hasViews.internalFindViewById(R.id.tv_new_friends));
        ll_suspension = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_suspension));
        cv_suspension = ((CardView) hasViews.internalFindViewById(R.id.cv_suspension));
        ll_filter_suspension = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_filter_suspension));
        mMsgView = hasViews.internalFindViewById(R.id.v_msg);
        fl_work = hasViews.internalFindViewById(R.id.fl_work);
        tv_msg_count_work = ((TextView) hasViews.internalFindViewById(R.id.tv_msg_count_work));
        mTvMsgCount = ((TextView) hasViews.internalFindViewById(R.id.tv_msg_count));
        mIvAdd = ((ImageView) hasViews.internalFindViewById(R.id.iv_add));
        mPtrFrame = ((FixScrollerPtrFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mRecyclerView = ((FixScrollerRecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mEtContent = ((EditText) hasViews.internalFindViewById(R.id.edit_content));
        mLlEdit = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_edit));
        mLlComment = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_comment));
        mEditComment = ((EditText) hasViews.internalFindViewById(R.id.et_comment));
        {
            // Each clickable view gets its own forwarding listener only if the lookup found it;
            // any listener ends in the same onClickView, which receives the clicked view.
            View view = hasViews.internalFindViewById(R.id.v_friends);
            if (view!= null) {
                view.setOnClickListener(new C_ButtonClick());
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.iv_group_more);
            if (view!= null) {
                view.setOnClickListener(new C_ButtonClick());
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.iv_add);
            if (view!= null) {
                view.setOnClickListener(new C_ButtonClick());
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.ll_quick_question);
            if (view!= null) {
                view.setOnClickListener(new C_ButtonClick());
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.ll_conflict);
            if (view!= null) {
                view.setOnClickListener(new C_ButtonClick());
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.iv_comment);
            if (view!= null) {
                view.setOnClickListener(new C_ButtonClick());
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.v_msg);
            if (view!= null) {
                view.setOnClickListener(new C_ButtonClick());
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.tv_address);
            if (view!= null) {
                view.setOnClickListener(new C_ButtonClick());
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.iv_address);
            if (view!= null) {
                view.setOnClickListener(new C_ButtonClick());
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.ll_filter_suspension);
            if (view!= null) {
                view.setOnClickListener(new C_ButtonClick());
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.fl_work);
            if (view!= null) {
                view.setOnClickListener(new C_ButtonClick());
            }
        }
        // Runs after all fields and listeners are in place, so the parent's setup can use them.
        onInitView();
    }

    @Override
    void refreshResult(final boolean isRefresh, final HomepageEntryResult result) {
        // Posts the parent's implementation to the UI thread with no delay, so a caller on a
        // background thread (such as fetch) can hand over its result and views are touched only on
        // the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The qualified super call runs HomeFragment4dot1's code; a plain call would
                // re-enter this override and post again without end.
                HomeFragment4dot1_.super.refreshResult(isRefresh, result);
            }
        }, 0L);
    }

    @Override
    void fetch(final boolean isRefresh, final boolean isLoadMore, final boolean needClear) {
        // Each call queues the parent's fetch as a background task with an empty id, no delay and
        // an empty serial, and returns at once without waiting for the request.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HomeFragment4dot1_.super.fetch(isRefresh, isLoadMore, needClear);
                } catch (final Throwable e) {
                    // A failure in the background task is passed to the default uncaught-exception
                    // handler of the worker thread instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getClientSetting() {
        // Like fetch, the parent's getClientSetting runs off the calling thread, so the caller
        // must not expect its effects to be visible on return.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    HomeFragment4dot1_.super.getClientSetting();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<HomeFragment4dot1_ .FragmentBuilder_ , HomeFragment4dot1>
    {


        @Override
        public HomeFragment4dot1 build() {
            // The subclass is created so that view binding and the thread switching apply, and the
            // arguments collected by the builder are attached.
            HomeFragment4dot1_ fragment_ = new HomeFragment4dot1_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    private class C_ButtonClick
        implements View.OnClickListener
    {

        public void onClick(View view) {
            // Delegates to the outer fragment's onClickView with the clicked view; the outer
            // fragment tells the sources apart.
            HomeFragment4dot1_.this.onClickView(view);
        }

    }

}
