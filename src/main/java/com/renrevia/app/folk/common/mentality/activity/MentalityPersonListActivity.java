/*
 * Shows the consultant list as a paged, pull-to-refresh list. onInit sets up the pull frame and
 * the adapter, then fetches the first page. Pulling down resets paging and reloads; pulling up
 * asks for the next page while mHasMore holds. Each request sends the session id and mOffset.
 * setData then replaces or appends rows, keeps the offset the server returned and redraws the list
 * and its empty view. Every request, whether it succeeds or fails, ends in loadComplete, which
 * stops the pull animation and hides the loading indicator.
 */
package com.renrevia.app.folk.common.mentality.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.mentality.adapter.MentalityPersonAdapter;
import com.renrevia.app.folk.common.mentality.bean.MentalityPersonBean;
import com.renrevia.app.folk.common.mentality.bean.MentalityPersonListData;
import com.renrevia.app.folk.common.mentality.bean.MentalityPersonListResult;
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
public class MentalityPersonListActivity extends BaseActivity {


    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "recyclerView")
    RecyclerView mListView;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    private MentalityPersonAdapter mAdapter;
    /**
     * Offset sent with the next request. It is 0 for the first page and afterwards holds the
     * offset the last response returned.
     */
    private int mOffset;
    /**
     * Becomes false once a response returns offset 0. From then on, load-more only closes the pull
     * instead of sending a request.
     */
    private boolean mHasMore = true;

    /**
     * The adapter is built on this list. setData changes it in place, and updateView tells the
     * adapter to redraw.
     */
    private List<MentalityPersonBean> mDataList = new ArrayList<>();

    @AfterViews
    void onInit() {
        initRefresh();
        setTitleText("心理咨询师");
        mListView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mAdapter = new MentalityPersonAdapter(mDataList);
        mListView.setAdapter(mAdapter);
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
        // An empty list shows the empty view instead of rows. This includes a refresh whose
        // response had no data, because the list was cleared before the check.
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
                // Passes the recycler view rather than the frame's content view, so whether
                // load-more is allowed depends on the list's own scroll position.
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // After the last page the pull still has to be closed, so loadComplete runs
                // without a request.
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
                mOffset = 0;
                mHasMore = true;
                loadData(true);
            }


        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * isRefresh true starts again from the first page and makes setData replace the rows. false
     * appends the page found at mOffset.
     */
    private void loadData(final boolean isRefresh) {
        showLoading("");

        if (isRefresh) {
            mOffset = 0;
            mHasMore = true;
        }
        OffsetParam param = new OffsetParam(myPrefs.sessionId().get(), mOffset);
        Call<MentalityPersonListResult> call = userBiz.consultants(param);
        call.enqueue(new MyCallback<MentalityPersonListResult>(this, call) {
            @Override
            public void onSuccessRequest(MentalityPersonListResult response) {
                setData(isRefresh, response);
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<MentalityPersonListResult> call, Throwable t) {
                // On failure the list and the paging state are left unchanged; only the indicators
                // are closed.
                loadComplete();
            }
        });
    }

    private void setData(boolean isRefresh, MentalityPersonListResult response) {
        if (isRefresh) {
            mDataList.clear();
        }
        if (response.getData() != null) {

            // Example: a first request with offset 0 returns offset 20, so the next load-more
            // sends 20. A later response with offset 0 marks the end and leaves mOffset at 20.
            int offset = response.getData().offset;
            if (offset == 0) {
                mHasMore = false;
            } else {
                mOffset = offset;
            }

            mDataList.addAll(response.getData().list);

        }
        updateView();

    }

    private void loadComplete() {
        // Checks that the frame is bound before finishing the pull; the loading indicator is
        // closed in either case.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

}
