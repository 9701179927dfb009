/*
 * Shows the disputes awaiting this user's response in a pull-to-refresh list that pages by a
 * server-supplied offset. onInit creates the adapter over the shared mDataSet, loads the first
 * page and hooks item clicks. Pulling down reloads from offset 0, and pulling up fetches from the
 * last returned offset until the server reports 0. Tapping an item opens its details for a result,
 * and a true "needed_refresh" flag in that result triggers a full reload.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.PendingDisputeseAdapter;
import com.renrevia.app.folk.common.bean.conflict.DataBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.conflict.ConflictPendingParam;
import com.renrevia.app.folk.common.net.result.ConflictPendingResult;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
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

/**
 * 待响应异议纠纷
 */
@EActivity(resName = "activity_pending_disputes")
public class PendingDisputesActivity extends BaseActivity {

    /**
     * Matched in onActivityResult to recognise returns from the details screen.
     */
    private final static int REQUEST_DETAILS_CODE = 4900;

    @ViewById(resName = "rv_pending_disputes")
    RecyclerView mRecyclerView;

    @ViewById(resName = "empty")
    View mEmptyView;

    @ViewById(resName = "ptrFrame")
    PtrClassicFrameLayout mPtrFrame;

    private PendingDisputeseAdapter pendingDisputeseAdapter;
    /**
     * Shared with the adapter. Every load mutates this list and then hands it to adapter.refresh.
     */
    private List<DataBean.ListBean> mDataSet = new ArrayList<>();

    /**
     * Paging state. offsetGloble is the offset the server returned last, and a returned offset of
     * 0 clears mHasMore so further load-more pulls just stop the indicator.
     */
    private boolean mHasMore = true;
    private long offsetGloble = 0;

    @AfterViews
    void onInit() {
        // initView must run before initListener, because initListener calls into the adapter that
        // initView creates.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        // mActivity is set here because the adapter and the detail intents below use it.
        mActivity = this;
        
        setTitleText(getResources().getString(R.string.response_disputes));
        
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        pendingDisputeseAdapter = new PendingDisputeseAdapter(mActivity, mDataSet);
        mRecyclerView.setAdapter(pendingDisputeseAdapter);
        mRecyclerView.setFocusable(false);
        initRefresh();
    }

    private void initListener() {
        pendingDisputeseAdapter.setOnItemClickListener(new PendingDisputeseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Null entries are skipped. The detail screen is opened as receiver with its
                // dialog disabled.
                if (mDataSet.get(position) != null) {
                    int id = mDataSet.get(position).getId();
                    ConflictDetailsActivity_.intent(mActivity).id(id).isReceiver(true).isShowDialog(false).startForResult(REQUEST_DETAILS_CODE);
                }
            }
        });
    }

    private void initData() {
        loadData(true, 0);
    }

    /**
     * With refresh true and offset 0, the list is rebuilt from the first page. With refresh false,
     * the request uses offsetGloble and the returned page is appended to the list.
     */
    private void loadData(final boolean refresh, long offset) {
        if (refresh) {
            // Only mHasMore is reset before the request. The list is cleared later, on success, so
            // a failed refresh keeps the old rows.
            mHasMore = true;
        }

        Call<ConflictPendingResult> call = userBiz.conflictPending(new ConflictPendingParam(myPrefs.sessionId().get(), offset));
        call.enqueue(new MyCallback<ConflictPendingResult>(this, call) {
            @Override
            public void onSuccessRequest(ConflictPendingResult result) {
                // A response with null data leaves the list and offset unchanged, but still
                // updates the empty view and stops the indicator.
                if (result.getData() != null) {
                    if (refresh) {
                        mDataSet.clear();
                    }
                    List<DataBean.ListBean> list = result.getData().getList();
                    if (list != null) {
                        mDataSet.addAll(list);
                    }
                    pendingDisputeseAdapter.refresh(mDataSet);
                    // Example: the first page returns offset 20, so the next pull-up sends 20. If
                    // that page returns 0, mHasMore becomes false.
                    offsetGloble = result.getData().getOffset();
                    if (0 == offsetGloble) {
                        mHasMore = false;
                    }
                }
                updateEmptyView();
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<ConflictPendingResult> call, Throwable t) {
                // On failure only the indicator is stopped, and the empty view keeps its previous
                // state.
                loadComplete();
            }
        });
    }


    private void updateEmptyView() {
        if (mDataSet.isEmpty()) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    @Click(resName = "iv_back")
    void OnViewClick(View view) {
        // Ignores taps that arrive too soon after the previous one.
        if (ButtonFastClick.isFastDoubleClickLong()){
            return;
        }

        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }


    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);

        // Both checks pass mRecyclerView in place of the frame's content view, so pull
        // availability is judged by the list's own scroll position.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    // Appends the next page starting at the last server offset.
                    loadData(false, offsetGloble);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true, 0);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful returns are handled, and the only one acted on is from the details
        // screen.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_DETAILS_CODE:
                    onReceiveResult(data);
                    break;
                default:
                    break;
            }
        }
    }

    private void onReceiveResult(Intent data) {
        if (data.hasExtra("needed_refresh")) {
            boolean refresh = data.getBooleanExtra("needed_refresh", false);
            // A false or missing flag leaves the list as it is. A true flag reloads from the first
            // page.
            if (refresh) {
                loadData(refresh, 0);
            }
        }
    }
}
