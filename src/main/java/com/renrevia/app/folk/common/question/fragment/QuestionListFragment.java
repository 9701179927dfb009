/*
 * Shows a paged list of questions from userBiz.questionFromGroup: all questions, or, when the
 * "myQuestion" argument is true, the request is filtered by the logged-in user's id. Unlike the
 * invite list, a refresh resets paging before the request is sent. A server-returned ts string is
 * also carried from each response into the next request. Reloads come from pull-to-refresh, from
 * public refresh() called by QuestionActivity, and from a simple-eventbus subscriber tagged
 * refresh_quick_question_list.
 */
package com.renrevia.app.folk.common.question.fragment;

import android.view.View;
import android.widget.ListView;

import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.adapter.QuestionListAdapter;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionList;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.question.QuestionSearchParam;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionResult;
import com.renrevia.app.folk.common.ui.activity.GroupQuestionDetailsActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

@EFragment(resName = "fragment_list_refresh")
public class QuestionListFragment extends BaseFragment {
    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "listView")
    ListView mListView;
    private boolean myQuestion;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    private List<QuestionBean> mDataList = new ArrayList<>();
    private QuestionListAdapter mAdapter;
    private boolean mHasMore;
    private int mOffset;
    /**
     * Stays 0 on the all-questions page and is sent as userId with every request.
     */
    private long mLoginUserId = 0l;
    /**
     * Starts empty and is overwritten by each response's ts; a refresh does not reset it, so a
     * reload sends the last value received.
     */
    private String mTs = "";

    @AfterViews
    void init() {
        // Missing arguments, or a bundle without the key, leave myQuestion false.
        if (getArguments() != null && getArguments().containsKey("myQuestion")) {
            myQuestion = getArguments().getBoolean("myQuestion");
        }
        if (myQuestion) {
            mLoginUserId = myPrefs.id().get();
        }
        initRefresh();
        // The indicator is shown only here; afterRequest is empty, so it is closed through
        // loadComplete.
        showLoading("");
        loadData(true, mLoginUserId);
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout ptrFrameLayout) {
                if (mHasMore) {
                    loadData(false, mLoginUserId);
                } else {
                    loadComplete();
                    // Unlike the invite list, the user is told with a toast when there are no more
                    // pages.
                    MyToastUtils.showToast("没有更多数据啦");
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true, mLoginUserId);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    private void release() {
        if (mAdapter != null) {
            mAdapter.stopAllPlayAnim();
            mAdapter.stopPlay();
        }
    }

    private void loadData(final boolean refresh, long uId) {
        // Paging is reset before the request, so a failed refresh leaves mOffset at 0 with
        // mHasMore true.
        if (refresh) {
            mOffset = 0;
            mHasMore = true;
        }
        // Captured before the request. Example: after a failed refresh mOffset is 0, so a
        // following load-more is still the first page and replaces the list instead of appending
        // to it.
        final boolean firstPage = mOffset == 0;
        QuestionSearchParam model = new QuestionSearchParam(myPrefs.sessionId().get(), mOffset);
        model.setTs(mTs);
        model.setUserId(uId);
        Call<GroupQuestionResult> call = userBiz.questionFromGroup(model);
        long time = new Date().getTime();
        // Logs the time each request is sent.
        LogUtils.e(">>>", "执行了question/fromGroup时间戳：" + time + "时间" + DateUtils.getFormatTime(time + ""));
        call.enqueue(new MyCallback<GroupQuestionResult>(QuestionListFragment.this, call) {

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<GroupQuestionResult> call, Throwable t) {
                loadComplete();
            }

            @Override
            public void onSuccessRequest(GroupQuestionResult model) {
                if (refresh || firstPage) {
                    mDataList.clear();
                }
                List<QuestionBean> list = null;
                if (model.getData() != null) {
                    int offset = model.getData().getOffset();
                    String ts = model.getData().getTs();
                    mTs = ts;
                    // Same rule as the invite list: offset 0 ends paging and keeps the old
                    // mOffset, and any other value becomes the next request's offset.
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    list = model.getData().getList();
                }
                if (list != null) {
                    mDataList.addAll(list);
                }
                setData(mDataList);
                loadComplete();
            }
        });
    }

    private void setData(List<QuestionBean> list) {
        setMyQuestData(list);
        // The empty view is set on every call, so it shows whenever the merged list is empty.
        mListView.setEmptyView(mEmptyView);
    }

    /**
     * The adapter is created once and re-attached only if the ListView holds a different one; the
     * click listener indexes into the list passed here.
     */
    private void setMyQuestData(List<QuestionBean> list) {
        if (mAdapter == null) {
            mAdapter = new QuestionListAdapter(getActivity(), list);
        }
        if (mAdapter != mListView.getAdapter()) {
            mListView.setAdapter(mAdapter);
        }
        mAdapter.refresh(list);
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                showQuestionDetails(list.get(position));
            }
        });
    }

    private void showQuestionDetails(QuestionBean bean) {
        // Opens the details without the inviteMeAnswer flag used by the invite list.
        GroupQuestionDetailsActivity_.intent(this).groupId(bean.getGroupId()).
                questionId(bean.getId()).start();
    }

    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    /**
     * Reached through simple-eventbus for events tagged refresh_quick_question_list; the string
     * payload is ignored and a full reload runs.
     */
    @Subscriber(tag = "refresh_quick_question_list")
    private void refresh(String data) {
        loadData(true, mLoginUserId);
    }

    /**
     * Called by QuestionActivity when page 1 is selected.
     */
    public void refresh() {
        loadData(true, mLoginUserId);
    }
}
