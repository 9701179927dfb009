/*
 * Shows the user's referral records with pull-to-refresh and load-more paging. A refresh fetches
 * from offset 0 and clears mDataSet on success. A load-more sends the offset the server returned
 * last time, and an offset of 0 from the server marks the end. Results accumulate in mDataSet, and
 * loadComplete closes both the pull indicator and the loading dialog after success or failure.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrevia.app.folk.common.adapter.recycleradapter.InviredRecordListAdapter;
import com.renrevia.app.folk.common.bean.friend.InvitedListData;
import com.renrevia.app.folk.common.bean.friend.RescueListData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.param.friend.InvitedListResult;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 邀请记录
 */
@EActivity(resName = "activity_invited_record_list")
public class InvitedRecordActivity extends BaseActivity {

    @ViewById(resName = "refresh")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "rv")
    RecyclerView mRecyclerView;

    private InviredRecordListAdapter mAdapter;
    /**
     * Set from the server's offset after each response; when it is false, load-more only ends the
     * spinner without a request.
     */
    private boolean mHasMore = true;
    private List<InvitedListData.ListBean> mDataSet = new ArrayList<>();
    /**
     * Start offset for the next load-more, taken from the last response.
     */
    private int mCurrentOffset = 0;

    @AfterViews
    void initView() {
        setTitleText("邀请记录");
        initRefresh();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        showLoading("");
        loadData(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Checks the RecyclerView rather than the frame's content view, so load-more only
                // triggers when the list itself is at its end.
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore)
                    loadData(false);
                else
                    loadComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the RecyclerView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts on release rather than as soon as the pull
        // threshold is passed.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void loadData(final boolean refresh) {
        // Refreshes always request offset 0; only load-more overrides it with mCurrentOffset.
        OffsetParam param = new OffsetParam(myPrefs.sessionId().get(), 0);
        if (!refresh)
            param.setOffset(mCurrentOffset);
        Call<InvitedListResult> call = userBiz.getReferralList(param);
        MyCallback<InvitedListResult> callback = new MyCallback<InvitedListResult>(this, call) {
            @Override
            public void onSuccessRequest(InvitedListResult result) {
                // The list is cleared only once the refresh response arrives, so a failed refresh
                // keeps the old rows.
                if (refresh) {
                    mDataSet.clear();
                }

                InvitedListData data = result.getData();
                if (data != null) {
                    // Example: a response offset of 20 makes the next load-more send 20, while 0
                    // sets mHasMore to false.
                    long offset = data.getOffset();
                    mCurrentOffset = (int) offset;
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mHasMore = true;
                    }
                    List<InvitedListData.ListBean> list = data.getList();
                    if (list != null && !list.isEmpty())
                        mDataSet.addAll(list);
                }
                setData(mDataSet);
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<InvitedListResult> call, Throwable t) {
                loadComplete();
            }
        };
        // The call is tagged and registered with addTask in addition to being enqueued.
        callback.setTag(this);
        call.enqueue(callback);
        addTask(call);
    }


    private void setData(List<InvitedListData.ListBean> dataSet) {
        // The adapter is created over mDataSet on the first response. Later responses, which
        // always pass mDataSet again, only notify that existing adapter of the change.
        mAdapter = (InviredRecordListAdapter) mRecyclerView.getAdapter();
        if (mAdapter == null) {
            mAdapter = new InviredRecordListAdapter(this, dataSet);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // The click listener is reattached on every load, and a tap currently does nothing.
        mAdapter.setOnItemClickListener(new InviredRecordListAdapter.OnItemClickListener<InvitedListData.ListBean>() {
            @Override
            public void onItemClick(int position, InvitedListData.ListBean o) {

            }
        });
    }

    private void showDetails(RescueListData.RescueListBean o) {
        CallThePoliceDetailsActivity_.intent(this)
                .id(o.getId())
                .start();
    }

    /**
     * Called on success, failure and empty load-more so the pull indicator and loading dialog
     * never stay open.
     */
    private void loadComplete() {
        if (mPtrFrame != null)
            mPtrFrame.refreshComplete();

        closeLoading();
    }

}
