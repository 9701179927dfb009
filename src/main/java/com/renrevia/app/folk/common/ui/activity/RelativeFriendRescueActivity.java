/*
 * Shows the logged-in user's relative alarm records in a pull-to-refresh RecyclerView and opens a
 * detail screen for a tapped record. initView sets up the pull frame and the list, shows a loading
 * indicator and fetches with refresh set; each pull-down fetches the same way. loadData posts the
 * session id, clears mDataSet when refreshing, appends the returned list and passes it to setData.
 * setData creates the adapter on first use and only notifies it after that. loadComplete ends both
 * the pull animation and the loading indicator on success and on failure.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrevia.app.folk.common.adapter.recycleradapter.RelativeFriendRescueAdapter;
import com.renrevia.app.folk.common.bean.friend.RescueListData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.friend.RescueListResult;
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

@EActivity(resName = "activity_relatived_friend_rescue")
public class RelativeFriendRescueActivity extends BaseActivity {
    @ViewById(resName = "refresh")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "rv")
    RecyclerView mRecyclerView;

    /**
     * Set from the response offset: an offset of zero sets it to false, and any other value sets
     * it to true.
     */
    private boolean mHasMore = true;
    /**
     * The adapter is built on this same list, so changes made here appear once the adapter is
     * notified.
     */
    private List<RescueListData.RescueListBean> mDataSet = new ArrayList<>();
    private RelativeFriendRescueAdapter mAdapter;

    @AfterViews
    void initView() {
        setTitleText("报警提醒");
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
                // Passes mRecyclerView instead of the frame's content view, so the scroll check
                // tests the list itself.
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Load-more sends no request; it only ends the footer animation and hides the
                // loading indicator.
                loadComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when mRecyclerView is scrolled to its top.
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
        // With pull-to-refresh off, refresh starts when the user releases after pulling past 1.2
        // times the header height, not while pulling; the header stays visible during loading.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void loadData(final boolean refresh) {
        SessionParam param = new SessionParam(myPrefs.sessionId().get());
        Call<RescueListResult> call = userBiz.relativeRescueKList(param);
        MyCallback<RescueListResult> mCallback = new MyCallback<RescueListResult>(this, call) {

            @Override
            public void onSuccessRequest(RescueListResult result) {
                // A refresh discards the earlier rows before appending, so a pull-down replaces
                // the list instead of duplicating it.
                if (refresh) {
                    mDataSet.clear();
                }
                RescueListData data = result.getData();
                if (data != null) {
                    // For example, an offset of 0 sets mHasMore to false, and an offset of 20 sets
                    // it to true.
                    if (data.getOffset() == 0) {
                        mHasMore = false;
                    } else {
                        mHasMore = true;
                    }
                    List<RescueListData.RescueListBean> list = data.getList();
                    if (list != null && !list.isEmpty())
                        mDataSet.addAll(list);
                }
                // Runs even when data is null, so the adapter is still attached and an empty list
                // is shown.
                setData(mDataSet);
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<RescueListResult> call, Throwable t) {
                loadComplete();
            }
        };
        // Tags the callback with this activity and registers the call with the base class's
        // addTask after enqueueing it.
        mCallback.setTag(this);
        call.enqueue(mCallback);
        addTask(call);
    }

    private void setData(List<RescueListData.RescueListBean> dataSet) {
        // Reads the adapter back from the view, so the first call creates it and later calls reuse
        // it.
        mAdapter = (RelativeFriendRescueAdapter) mRecyclerView.getAdapter();
        if (mAdapter == null) {
            mAdapter = new RelativeFriendRescueAdapter(this, dataSet);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            // mDataSet was replaced in place, so the RecyclerView redraws all rows from the
            // current list.
            mAdapter.notifyDataSetChanged();
        }

        // The listener is set on every call of setData; each tap opens the details of the tapped
        // record.
        mAdapter.setOnItemClickListener(new RelativeFriendRescueAdapter.OnItemClickListener<RescueListData.RescueListBean>() {
            @Override
            public void onItemClick(int position, RescueListData.RescueListBean item) {
                showDetails(item);
            }
        });
    }

    private void showDetails(RescueListData.RescueListBean item) {
        CallThePoliceDetailsActivity_.intent(this)
                .id(item.getId())
                .start();
    }

    private void loadComplete() {
        if (mPtrFrame != null)
            mPtrFrame.refreshComplete();
        closeLoading();
    }
}
