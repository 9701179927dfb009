/*
 * Binds the views of the base home fragment, routes its clicks and moves its work between threads.
 * onCreate makes this fragment's notifier the current one while init_ creates myPrefs and
 * registers this object as a view listener. onCreateView keeps the root view. onViewCreated then
 * fires the notifier, so onViewChanged looks up the fields, attaches click listeners and calls
 * onInitView. fetch runs the base fetch on a background thread, and refreshResult runs the base
 * refreshResult on the main thread. onDestroyView drops every view reference, and builder()
 * creates instances that carry an arguments bundle.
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

public final class HomeFragmentFuJian1dot0_
        extends HomeFragmentFuJian1dot0
        implements HasViews, OnViewChangedListener {

    /**
     * Belongs to this instance only. Listeners registered while it is the current notifier are the
     * ones onViewCreated later calls.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before, and it is restored after
        // super.onCreate. Between the two calls, registerOnViewChangedListener inside init_
        // attaches to this fragment's own notifier, not to another one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so myPrefs is already set when the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        // Gives null before onCreateView and after onDestroyView, since contentView_ is null then.
        // The null checks in onViewChanged rely on this, and an ID missing from the layout also
        // comes back as null.
        return (contentView_ == null)?null:(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view from the base class takes priority. fragment_home_1 is inflated only when
        // the base returns null, with attachToRoot false because the fragment manager adds the
        // view to the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_home_1, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Runs after the base onDestroyView, so the base can still use the views there. Each of
        // the 18 fields bound in onViewChanged is cleared here, and a field added there needs a
        // matching line here, or the fragment keeps the old view tree alive.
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

    private void init_(Bundle savedInstanceState) {
        // getActivity is called from onCreate, when the fragment is already attached to its
        // activity.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after the base onViewCreated. notifyViewChanged passes this object, whose
        // internalFindViewById now searches contentView_, to the listener registered in init_,
        // which is onViewChanged below.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static HomeFragmentFuJian1dot0_.FragmentBuilder_ builder() {
        // Returns a new builder on each call. Arguments set on it end up in the fragment that
        // build() creates.
        return new HomeFragmentFuJian1dot0_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast throws ClassCastException if the layout holds a view of another type under
        // that ID.
        tv_title = ((TextView) hasViews.internalFindViewById(R.id.tv_title));
        mTvAddress = ((TextView) hasViews.internalFindViewById(R.id.tv_address));
        mRootView = ((RelativeLayout) hasViews.internalFindViewById(R.id.root));
        mTvNewFriends = ((TextView) hasViews.internalFindViewById(R.id.tv_new_friends));
        ll_suspension = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_suspension));
        cv_suspension = ((CardView) hasViews.internalFindViewById(R.id.cv_suspension));
        ll_filter_suspension = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_filter_suspension));
        fl_work = hasViews.internalFindViewById(R.id.fl_work);
        tv_msg_count_work = ((TextView) hasViews.internalFindViewById(R.id.tv_msg_count_work));
        mMsgView = hasViews.internalFindViewById(R.id.v_msg);
        mTvMsgCount = ((TextView) hasViews.internalFindViewById(R.id.tv_msg_count));
        mIvAdd = ((ImageView) hasViews.internalFindViewById(R.id.iv_add));
        mPtrFrame = ((FixScrollerPtrFrameLayout) hasViews.internalFindViewById(R.id.refreshView));
        mRecyclerView = ((FixScrollerRecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        mEtContent = ((EditText) hasViews.internalFindViewById(R.id.edit_content));
        mLlEdit = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_edit));
        mLlComment = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_comment));
        mEditComment = ((EditText) hasViews.internalFindViewById(R.id.et_comment));
        // These six views get click listeners but are not kept as fields, so nothing here has to
        // clear them on destroy.
        View view_v_friends = hasViews.internalFindViewById(R.id.v_friends);
        View view_iv_group_more = hasViews.internalFindViewById(R.id.iv_group_more);
        View view_ll_quick_question = hasViews.internalFindViewById(R.id.ll_quick_question);
        View view_ll_conflict = hasViews.internalFindViewById(R.id.ll_conflict);
        View view_iv_comment = hasViews.internalFindViewById(R.id.iv_comment);
        View view_iv_address = hasViews.internalFindViewById(R.id.iv_address);
        // All eleven listeners forward the clicked view to the same onClickView. A view absent
        // from the layout is skipped and never gets a listener.
        if (mIvAdd!= null) {
            mIvAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragmentFuJian1dot0_.this.onClickView(view);
                }
            });
        }
        if (view_v_friends!= null) {
            view_v_friends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragmentFuJian1dot0_.this.onClickView(view);
                }
            });
        }
        if (view_iv_group_more!= null) {
            view_iv_group_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragmentFuJian1dot0_.this.onClickView(view);
                }
            });
        }
        if (view_ll_quick_question!= null) {
            view_ll_quick_question.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragmentFuJian1dot0_.this.onClickView(view);
                }
            });
        }
        if (view_ll_conflict!= null) {
            view_ll_conflict.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragmentFuJian1dot0_.this.onClickView(view);
                }
            });
        }
        if (view_iv_comment!= null) {
            view_iv_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragmentFuJian1dot0_.this.onClickView(view);
                }
            });
        }
        if (mMsgView!= null) {
            mMsgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragmentFuJian1dot0_.this.onClickView(view);
                }
            });
        }
        if (mTvAddress!= null) {
            mTvAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragmentFuJian1dot0_.this.onClickView(view);
                }
            });
        }
        if (view_iv_address!= null) {
            view_iv_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragmentFuJian1dot0_.this.onClickView(view);
                }
            });
        }
        if (ll_filter_suspension!= null) {
            ll_filter_suspension.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragmentFuJian1dot0_.this.onClickView(view);
                }
            });
        }
        if (fl_work!= null) {
            fl_work.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragmentFuJian1dot0_.this.onClickView(view);
                }
            });
        }
        // Runs last, so onInitView sees every field bound and every click listener in place.
        onInitView();
    }

    @Override
    void refreshResult(boolean isRefresh, HomepageEntryResult result) {
        // Posts the base refreshResult to the main thread with no delay and an empty id, so it can
        // be called from the fetch worker thread and still change views. The call returns before
        // the base method runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                HomeFragmentFuJian1dot0_.super.refreshResult(isRefresh, result);
            }
        }, 0);
    }

    @Override
    void fetch(boolean isRefresh, boolean isLoadMore, boolean needClear) {
        // An empty id, zero delay and empty serial make the base fetch start at once on a worker
        // thread. It is not tied to any serial queue. The caller returns immediately, and results
        // come back through refreshResult.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    HomeFragmentFuJian1dot0_.super.fetch(isRefresh, isLoadMore, needClear);
                } catch (Throwable e) {
                    // Hands any failure to the default uncaught-exception handler, so it is not
                    // lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<HomeFragmentFuJian1dot0_.FragmentBuilder_, HomeFragmentFuJian1dot0 > {


        @Override
        public HomeFragmentFuJian1dot0 build() {
            // Creates the binding subclass, so the view-binding and threading overrides apply. It
            // attaches the builder's args bundle, but the return type is the base fragment.
            HomeFragmentFuJian1dot0_ fragment_ = new HomeFragmentFuJian1dot0_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
