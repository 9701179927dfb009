/*
 * Binds the views of the base home fragment and moves its network and settings work off the main
 * thread. init_ creates myPrefs and registers this object as the listener while its own notifier
 * is current during onCreate. onCreateView keeps the root view, and onViewCreated fires the
 * notifier so onViewChanged binds 16 fields, attaches eight click listeners and ends with
 * onInitView. fetch and getClientSetting run their base versions on a worker thread, and
 * refreshResult returns to the main thread. onDestroyView clears each bound field.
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

public final class HomeFragmentNew_
        extends HomeFragmentNew
        implements HasViews, OnViewChangedListener {

    /**
     * Each fragment has its own notifier. Only listeners registered while it was current get the
     * onViewCreated callback.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap covers init_ and super.onCreate only. The previous notifier is
        // restored afterwards, so later registrations elsewhere do not land on this fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        // Null before the view exists or after it is destroyed. Lookups in that window yield null,
        // not an exception.
        return (contentView_ == null)?null:(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the base onCreateView gives no view. attachToRoot is false since the
            // fragment manager attaches the returned view.
            contentView_ = inflater.inflate(R.layout.fragment_home_1, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The base teardown runs first, while views are still reachable. The 16 nulled fields
        // match those bound in onViewChanged one for one.
        super.onDestroyView();
        contentView_ = null;
        tv_title = null;
        mTvAddress = null;
        mRootView = null;
        mTvNewFriends = null;
        cv_suspension = null;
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
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The base onViewCreated finishes before the listener binds fields, so base code there
        // cannot use these fields yet.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HomeFragmentNew_.FragmentBuilder_ builder() {
        return new HomeFragmentNew_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A wrong view type under an ID throws ClassCastException, and an ID missing from
        // fragment_home_1 leaves the field null.
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mTvAddress = ((TextView) hasViews.internalFindViewById(R.id.tv_address));
        mRootView = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        mTvNewFriends = ((TextView) hasViews.internalFindViewById(R.id.tv_new_friends));
        cv_suspension = ((CardView) hasViews.internalFindViewById(R.id.cv_suspension));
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
        // These four views get click listeners but are not kept as fields. This includes
        // ll_filter_suspension, which in this class is looked up only for its listener.
        View view_v_friends = hasViews.internalFindViewById(R.id.v_friends);
        View view_iv_comment = hasViews.internalFindViewById(R.id.iv_comment);
        View view_iv_address = hasViews.internalFindViewById(R.id.iv_address);
        View view_ll_filter_suspension = hasViews.internalFindViewById(R.id.ll_filter_suspension);
        // Each of the eight listeners calls onClickView with the clicked view, so the handling for
        // every one of these IDs lives in that one method.
        if (mIvAdd!= null) {
            mIvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragmentNew_.this.onClickView(view);
                }
            });
        }
        if (view_v_friends!= null) {
            view_v_friends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragmentNew_.this.onClickView(view);
                }
            });
        }
        if (view_iv_comment!= null) {
            view_iv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragmentNew_.this.onClickView(view);
                }
            });
        }
        if (mMsgView!= null) {
            mMsgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragmentNew_.this.onClickView(view);
                }
            });
        }
        if (mTvAddress!= null) {
            mTvAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragmentNew_.this.onClickView(view);
                }
            });
        }
        if (view_iv_address!= null) {
            view_iv_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragmentNew_.this.onClickView(view);
                }
            });
        }
        if (view_ll_filter_suspension!= null) {
            view_ll_filter_suspension.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragmentNew_.this.onClickView(view);
                }
            });
        }
        if (fl_work!= null) {
            fl_work.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragmentNew_.this.onClickView(view);
                }
            });
        }
        // Called only after every field is bound and every listener is set.
        onInitView();
    }

    @Override
    void refreshResult(boolean isRefresh, HomepageEntryResult result) {
        // Zero delay and an empty id post the base refreshResult to the main thread. The caller
        // does not wait for it to run.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragmentNew_.super.refreshResult(isRefresh, result);
            }
        }, 0);
    }

    @Override
    void fetch(boolean isRefresh) {
        // The base fetch runs at once on a worker thread, with no id or serial to queue or cancel
        // it. Its result reaches the UI through the refreshResult override.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HomeFragmentNew_.super.fetch(isRefresh);
                } catch (Throwable e) {
                    // A failure goes to the default uncaught-exception handler, not silently into
                    // the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void getClientSetting() {
        // Uses the same executor setup as fetch, so the two can run at the same time. Nothing here
        // orders getClientSetting against a running fetch.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HomeFragmentNew_.super.getClientSetting();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<HomeFragmentNew_.FragmentBuilder_, HomeFragmentNew > {


        @Override
        public HomeFragmentNew build() {
            // The instance is this subclass, so the overrides above apply, and it gets the
            // builder's arguments bundle.
            HomeFragmentNew_ fragment_ = new HomeFragmentNew_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
