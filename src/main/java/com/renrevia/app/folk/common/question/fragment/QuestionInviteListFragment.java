/*
 * Shows the questions the user has been invited to answer, fetched through
 * userBiz.questionReceived with offset paging behind a pull-to-refresh and load-more frame.
 * loadData sends the request, and its success callback updates mOffset and mHasMore from the
 * server's offset, appends the items to mDataList and rebinds the adapter. loadComplete then ends
 * the frame's animation and the loading indicator. A returned offset of 0 means no further pages.
 * QuestionActivity calls refresh() to reload from the start when this page is opened.
 */
package com.renrevia.app.folk.common.question.fragment;

import android.view.View;
import android.widget.ListView;

import com.renrevia.app.folk.common.adapter.InviteAnswerListAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionList;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionResult;
import com.renrevia.app.folk.common.ui.activity.GroupQuestionDetailsActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EFragment(resName = "fragment_list_refresh")
public class QuestionInviteListFragment extends BaseFragment {
    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "listView")
    ListView mListView;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    private List<QuestionBean> mDataList = new ArrayList<>();
    /**
     * Holds the most recent request so it can be handed to MyCallback together with this fragment.
     */
    private Call<GroupQuestionResult> call;
    private InviteAnswerListAdapter mAdapter;
    /**
     * Set true by each successful refresh and false once the server returns offset 0; it gates
     * load-more.
     */
    private boolean mHasMore;
    /**
     * Offset for the next load-more, taken from the last non-zero offset the server returned.
     */
    private int mOffset;

    @AfterViews
    void init() {
        initRefresh();
        loadData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the adapter's animations and playback when the fragment is destroyed.
        release();
    }

    private void release() {
        if (mAdapter != null) {
            mAdapter.stopAllPlayAnim();
            mAdapter.stopPlay();
        }
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passes mListView instead of the frame's content view so the check uses the
                // list's own scroll position.
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout ptrFrameLayout) {
                if (mHasMore) {
                    loadData(false);
                } else {
                    // No request is made when paging is exhausted; the footer animation is simply
                    // ended.
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
    }

    private void setData(List<QuestionBean> list) {
        setMyQuestData(list); //邀请我答
        // The empty view is attached once, the first time an empty or null list is shown, and is
        // never re-attached afterwards.
        if ((list == null || list.isEmpty()) && mListView.getEmptyView() == null) {
            mListView.setEmptyView(mEmptyView);
        }
    }

    /**
     * The adapter is created once and re-attached only if the ListView holds a different one. The
     * click listener is replaced on each call and looks up the clicked row in the same list that
     * was given to the adapter.
     */
    private void setMyQuestData(List<QuestionBean> list) {
        if (mAdapter == null) {
            mAdapter = new InviteAnswerListAdapter(getActivity(), list);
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

    private void loadData(final boolean refresh) {
        // Closed again by afterRequest or by loadComplete.
        showLoading("");
        // A refresh requests from offset 0. Paging state is reset only once its response arrives.
        OffsetParam model = new OffsetParam(myPrefs.sessionId().get(), refresh ? 0 : mOffset);
        call = userBiz.questionReceived(model);
        call.enqueue(new MyCallback<GroupQuestionResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupQuestionResult model) {
                if (refresh) {
                    // The list is cleared only when the response arrives, so old items stay
                    // visible until the new ones replace them. Paging restarts from offset 0 and
                    // assumes more pages exist until the server says otherwise.
                    mOffset = 0;
                    mHasMore = true;
                    mDataList.clear();
                }
                // Example: with mOffset 20, a response with offset 40 and 20 items appends them
                // and the next load starts at 40. A response with offset 0 turns mHasMore off and
                // leaves mOffset unchanged.
                List<QuestionBean> list = null;
                if (model.getData() != null) {
                    int offset = model.getData().getOffset();
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    list = model.getData().getList();
                }
                // A null data block or list adds nothing, but the adapter is still rebound and the
                // animation stopped.
                if (list != null) {
                    mDataList.addAll(list);
                }
                setData(mDataList);
                loadComplete();
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<GroupQuestionResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    private void loadComplete() {
        // mPtrFrame is set only by view injection, so the null check lets this run before or
        // without it.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    private void showQuestionDetails(QuestionBean bean) {
        // Unlike the general question list, this opens the details with inviteMeAnswer set to
        // true.
        GroupQuestionDetailsActivity_.intent(this).groupId(bean.getGroupId()).inviteMeAnswer(true).
                questionId(bean.getId()).start();
    }

    /**
     * Called by QuestionActivity when the invite tab is selected.
     */
    public void refresh() {
        loadData(true);
    }
}
