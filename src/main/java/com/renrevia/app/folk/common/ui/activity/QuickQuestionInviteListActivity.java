/*
 * Shows the questions the user has been invited to answer, loaded page by page from
 * userBiz.questionReceived, with pull-to-refresh and pull-up load-more. Each load either resets
 * the paging state (refresh) or continues from the offset the server last returned. Rows build up
 * in mDataList, which is handed to a lazily created InviteAnswerListAdapter. Tapping a row opens
 * that question's details with inviteMeAnswer set. The most recent request is kept in `call` so
 * onDestroy can cancel it after stopping the adapter's playback.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.InviteAnswerListAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionResult;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_quick_question_invite")
public class QuickQuestionInviteListActivity extends BaseDetailsActivity {

    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "listView")
    ListView mListView;
    @ViewById(resName = "emptyView")
    View mEmptyView;

    private InviteAnswerListAdapter mAdapter;
    private List<QuestionBean> mDataList = new ArrayList<>();
    /**
     * Becomes false once the server answers with offset 0; load-more then finishes without a
     * request.
     */
    private boolean mHasMore;
    /**
     * Next page start as returned by the server, not a count of rows held locally.
     */
    private int mOffset;
    /**
     * Overwritten by every loadData, so only the latest request can be cancelled.
     */
    private Call<GroupQuestionResult> call;

    @AfterViews
    void init() {
        setTitleText("提醒");
        initRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen reloads from the first page, replacing rows rather than
        // appending them.
        loadData(true, 0);
    }

    @Override
    protected void onDestroy() {
        release();
        // Cancels only a request that is still pending; earlier requests are not tracked.
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        super.onDestroy();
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
                // Passes mListView instead of the content argument, so load-more is decided by the
                // list's own scroll position.
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Without more pages, the footer animation still has to be ended, or it stays
                // visible.
                if (mHasMore) {
                    loadData(false, 0);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true, 0);
            }
        });
    }

    private void setData(List<QuestionBean> list) {
        setMyQuestData(list);
        // The empty view is attached once, on the first empty result; after that the ListView
        // shows it by itself whenever the adapter has no rows.
        if ((list == null || list.isEmpty()) && mListView.getEmptyView() == null) {
            mListView.setEmptyView(mEmptyView);
        }
    }

    private void setMyQuestData(final List<QuestionBean> list) {
        // Created once with the first list; later calls only refresh it with the same mDataList
        // instance.
        if (mAdapter == null) {
            mAdapter = new InviteAnswerListAdapter<>(this, list);
        }
        if (mAdapter != mListView.getAdapter()) {
            mListView.setAdapter(mAdapter);
        }

        mAdapter.refresh(list);
        // The listener is set again on each render so that a clicked position indexes the list
        // just shown.
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                showQuestionDetails(list.get(position));
            }
        });
    }

    private void loadData(final boolean refresh, long postedUserId) {
        showLoading("");
        if (refresh) {
            // Example: the first response carries offset 20, so mOffset becomes 20 and the next
            // load-more asks for offset 20; a response with offset 0 then clears mHasMore and
            // leaves mOffset unchanged.
            mOffset = 0;
            mHasMore = true;
        }
        OffsetParam param = new OffsetParam(myPrefs.sessionId().get(), mOffset);
        call = userBiz.questionReceived(param);
        call.enqueue(new MyCallback<GroupQuestionResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupQuestionResult result) {
                if (refresh) {
                    // Clearing on success rather than before the request keeps the old rows in
                    // place if the request fails.
                    mDataList.clear();
                }
                List<QuestionBean> list = null;
                // With no data block, paging state stays as it was and nothing is appended, but
                // the list is still re-rendered.
                if (result.getData() != null) {
                    int offset = result.getData().getOffset();
                    // an offset of 0 means there are no further pages
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    list = result.getData().getList();
                }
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
                // Failure only ends the refresh animation; offsets and rows are untouched, so the
                // next try repeats the same offset.
                loadComplete();
            }
        });
    }

    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    @Click(resName = "iv_back")
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void showQuestionDetails(QuestionBean bean) {
        // Passes the group and question ids along with inviteMeAnswer true.
        GroupQuestionDetailsActivity_.intent(this).groupId(bean.getGroupId()).inviteMeAnswer(true)
                .questionId(bean.getId()).start();
    }
}
