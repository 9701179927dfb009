/*
 * Shows the user's appointments as a paged list with pull-to-refresh and load-more. onInit sets
 * the title, attaches an adapter over mDataList and loads the first page. The pull handler then
 * calls loadData with true for a refresh or false for the next page. Each response goes through
 * setData, which fills mDataList and tracks the next offset. loadComplete then ends the header
 * animation and the loading dialog.
 */
package com.renrevia.app.folk.common.mentality.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrevia.app.folk.common.mentality.adapter.MentalityAppointmentAdapter;
import com.renrevia.app.folk.common.mentality.bean.AppointmentBean;
import com.renrevia.app.folk.common.mentality.bean.MentalityAppointmentListResult;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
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

@EActivity(resName = "activity_mentality_person")
public class MentalityAppointmentListActivity extends BaseActivity {
    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "recyclerView")
    RecyclerView mListView;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    /**
     * Stays true until the server answers with offset 0; while false, load-more only ends the
     * animation without a request.
     */
    private boolean mHasMore = true;
    /**
     * Offset sent with the next request, taken from the last response.
     */
    private int mOffset;
    private MentalityAppointmentAdapter mAdapter;
    /**
     * Backing list shared with mAdapter. It is edited in place so the adapter keeps seeing the
     * same instance.
     */
    private List<AppointmentBean> mDataList = new ArrayList<>();

    @AfterViews
    void onInit() {
        initRefresh();
        setTitleText("我的预约");
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MentalityAppointmentAdapter(mDataList);
        mListView.setAdapter(mAdapter);
        // The first load passes true, which resets paging and clears the list when the response
        // arrives.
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

    private void updateView() {
        mAdapter.notifyDataSetChanged();
        // An empty list, including after a refresh that returned no rows, shows mEmptyView.
        if (mDataList.size() < 1) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }


    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more is checked against mListView instead of the frame's content view, so
                // the recycler's scroll position decides.
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no further pages the footer is closed at once instead of staying in its
                // loading state.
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
                // loadData(true) performs the same reset, so doing it here is repeated work before
                // the call.
                mOffset = 0;
                mHasMore = true;
                loadData(true);
            }
        });

        // Pull feel: resistance 1.7, refresh triggers at 1.2 times the header height, closing
        // takes 200 ms and the header 1000 ms. setPullToRefresh(false) triggers on release, and
        // the header stays shown while loading.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }


    private void loadData(final boolean isRefresh) {
        showLoading("");
        if (isRefresh) {
            mOffset = 0;
            mHasMore = true;
        }
        // The page is chosen by mOffset alone, so a load-more sends whatever offset the previous
        // response returned.
        OffsetParam param = new OffsetParam(myPrefs.sessionId().get(), mOffset);
        Call<MentalityAppointmentListResult> call = userBiz.appointment_index(param);
        // Both success and failure end with loadComplete, while afterRequest does nothing here.
        call.enqueue(new MyCallback<MentalityAppointmentListResult>(this, call) {

            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(MentalityAppointmentListResult result) {
                setData(isRefresh, result);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<MentalityAppointmentListResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    private void setData(boolean isRefresh, MentalityAppointmentListResult result) {
        if (isRefresh) {
            // A refresh drops the old rows only when its response arrives, so they stay visible
            // while it loads.
            mDataList.clear();
        }
        // A response without data leaves the paging state and rows unchanged, apart from the
        // refresh clear.
        if (result.getData() != null) {
            int offset = result.getData().offset;
            // Example: the first page returns offset 20, so the next load-more sends 20. A later
            // reply with offset 0 marks the end, and its rows are still appended.
            if (offset == 0) {
                mHasMore = false;
            } else {
                mOffset = offset;
            }
            mDataList.addAll(result.getData().list);
        }
        updateView();
    }

    private void loadComplete() {
        // The bound frame field is checked for null before completing.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }
}
