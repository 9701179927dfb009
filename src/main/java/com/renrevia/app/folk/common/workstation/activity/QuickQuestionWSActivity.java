package com.renrevia.app.folk.common.workstation.activity;

import android.view.View;
import android.widget.ListView;

import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.group.question.QuestionBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionList;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.result.group.question.GroupQuestionResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.GroupQuestionDetailsActivity_;
import com.renrevia.app.folk.common.workstation.adapter.PolicyWSAdapter;
import com.renrevia.app.folk.common.workstation.bean.QuestionListRequestBean;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * The workbench's question list (问题评议, category 0) of a region code and date range, page by
 * page; a question opens its details.
 */
@EActivity(resName = "activity_quick_question_ws")
public class QuickQuestionWSActivity extends BaseActivity {

    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "listView")
    ListView mListView;
    @ViewById(resName = "emptyView")
    View mEmptyView;

    @Extra
    int category;
    @Extra
    String code;
    @Extra
    String regionName;
    @Extra
    String startDate;
    @Extra
    String endDate;

    private final List<QuestionBean> mDataList = new ArrayList<>();
    private PolicyWSAdapter<QuestionBean> mAdapter;
    /** Offset of the next page and the server's paging stamp; offset 0 ends the list. */
    private int mOffset;
    private String mTs = "";
    private boolean mHasMore = true;

    @AfterViews
    void onInit() {
        // The title is the region name passed in; the code and the date range go only into the
        // request.
        setTitleText(regionName);
        mAdapter = new PolicyWSAdapter<>(this, mDataList);
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // Positions index mDataList, the same list the adapter was built on and refreshed
                // with.
                QuestionBean question = mDataList.get(position);
                GroupQuestionDetailsActivity_.intent(QuickQuestionWSActivity.this)
                        .groupId(question.getGroupId()).questionId(question.getId()).start();
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mEmptyView);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Asks the list itself, not the frame's content view, whether it has reached its
                // end.
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages, no request is sent; the footer is released at once.
                if (mHasMore) {
                    loadData(false);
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
                loadData(true);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen reloads from the first page. This is also the first load,
        // since onInit fetches nothing.
        loadData(true);
    }

    private void loadData(final boolean refresh) {
        if (refresh) {
            // A refresh starts over: first page, no paging stamp, more pages assumed until the
            // server says otherwise.
            mOffset = 0;
            mTs = "";
            mHasMore = true;
        }
        QuestionListRequestBean param = new QuestionListRequestBean(myPrefs.sessionId().get(), mOffset);
        param.category = category;
        param.code = code;
        param.startDate = startDate;
        param.endDate = endDate;
        param.ts = mTs;
        Call<GroupQuestionResult> call = userBiz.questionList(param);
        call.enqueue(new MyCallback<GroupQuestionResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupQuestionResult result) {
                // The old rows are cleared only when the answer arrives, so they stay on screen
                // while it loads and after a failure.
                if (refresh) {
                    mDataList.clear();
                }
                QuestionList data = result.getData();
                // Without data, offset and stamp stay as they were; a refresh then leaves the list
                // empty.
                if (data != null) {
                    mOffset = data.getOffset();
                    mTs = data.getTs();
                    // An offset of 0 from the server means this was the last page.
                    mHasMore = mOffset != 0;
                    if (data.getList() != null) {
                        mDataList.addAll(data.getList());
                    }
                }
                mAdapter.refresh(mDataList);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GroupQuestionResult> call, Throwable t) {
                // The pull indicator is released before the error shows; the list is left as it
                // was.
                loadComplete();
                showError(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }

    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }
}
