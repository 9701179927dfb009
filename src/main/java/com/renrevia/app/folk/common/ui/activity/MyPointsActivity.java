/*
 * Shows the user's bonus point balance and a paged list of point records in a pull-to-refresh
 * RecyclerView. A refresh, on open or by pulling down, requests offset 0 and replaces the rows;
 * pulling up requests the offset from the last reply and appends the new rows. The server's offset
 * serves as the paging cursor, and once it comes back as 0 load-more stops asking the server. Each
 * reply with data also stores the balance in preferences and shows it. An empty view replaces the
 * list when a successful reply has no data, or when a failed request leaves no rows.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.MyPointsListAdapter;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.MyPointsListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.MyPointParam;
import com.renrevia.app.folk.common.net.result.MypointsListResult;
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class MyPointsActivity extends BaseActivity {
    @Extra
    FileInfo.FileCategory        category;
    @ViewById(resName = "rv_my_points")
    RecyclerView                 rv_my_points;
    @ViewById(resName = "tv_my_point")
    TextView                     tv_my_point;
    @ViewById(resName = "emptyView")
    View                         emptyView;
    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout        refreshView;
    private MyPointsListAdapter  adapter;
    private List<MyPointsListBean.ListBean> mDataSet;

    /**
     * Set to false when the server returns offset 0 and back to true on every refresh; while it is
     * false, load-more sends no request.
     */
    private boolean mHasMore = true;
    /**
     * Offset for the next page, copied from the last successful reply; it starts at 0.
     */
    private long offsetGloble = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_points);
        // mActivity is inherited and is used below as the adapter's context.
        mActivity = this;
    }

    @AfterViews
    void onInit() {
        closeAllRight();
        setTitleText("我的积分");
        mDataSet = new ArrayList<>();
        // Reuses an adapter already attached to the RecyclerView if there is one; otherwise this
        // is null and a new adapter over mDataSet is created below.
        adapter = (MyPointsListAdapter) rv_my_points.getAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(MyPointsActivity.this, LinearLayoutManager.VERTICAL, false);
        rv_my_points.setLayoutManager(layoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.recycler_item_divier));
        rv_my_points.addItemDecoration(divider);

        // 创建并设置Adapter
        if (adapter == null) {
            adapter = new MyPointsListAdapter(mActivity, mDataSet);
            rv_my_points.setAdapter(adapter);
        }
        initRefresh(refreshView, rv_my_points);

        // Needs the adapter set up above, since it registers the listener on it.
        initListener();
        // First load runs as a refresh from offset 0, so the rows are cleared and paging restarts.
        loadData(true, 0);
    }

    private void initListener() {
        adapter.setOnItemClickListener(new MyPointsListAdapter.OnItemClickListener() {
           // Item clicks are registered but do nothing.
           @Override
            public void onItemClick(int position) {
           }
        });
    }

    private void initRefresh(final PtrClassicFrameLayout refreshView, final View contentView) {
        Utils.initPtrFrame(refreshView);

        refreshView.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Checks the RecyclerView passed in as contentView rather than the content
                // argument supplied by the frame.
                return super.checkCanDoLoadMore(frame, contentView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages the footer is simply closed, so the pull-up ends without a
                // request.
                if (mHasMore) {
                    loadData(false, offsetGloble);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down refresh is allowed only while the RecyclerView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, contentView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true, 0);
            }
        });

        // The header moves 1/1.7 of the finger distance and must be pulled to 1.2 times its height
        // to trigger. With pull-to-refresh off, the refresh starts on release, and the header
        // stays visible while loading.
        refreshView.setResistance(1.7f);
        refreshView.setRatioOfHeaderHeightToRefresh(1.2f);
        // Close durations in milliseconds: 200 to spring back after release, and 1000 for the
        // header after a refresh finishes.
        refreshView.setDurationToClose(200);
        refreshView.setDurationToCloseHeader(1000);
        refreshView.setPullToRefresh(false);
        refreshView.setKeepHeaderWhenRefresh(true);
    }

    /**
     * With refresh true, old rows are cleared on success and mHasMore is reset; with false, rows
     * are appended. The offset is sent with the session ID to myPoint.
     */
    private void loadData(final boolean refresh, long offset) {
        if (refresh) {
            mHasMore = true;
        }
        Call<MypointsListResult> call = userBiz.myPoint(new MyPointParam(myPrefs.sessionId().get(),offset));
        call.enqueue(new MyCallback<MypointsListResult>(this, call) {
            @Override
            public void onSuccessRequest(MypointsListResult result) {
                MyPointsListBean listResult = result.getData();
                if(listResult != null) {
                    hideEmptyView();
                    int bonusPoint = listResult.getBonusPoint(); // 获取当前的积分值
                    myPrefs.userPoints().put(bonusPoint);
                    tv_my_point.setText(bonusPoint+"");
                    // Clearing waits until new data has arrived, so a failed refresh keeps the
                    // rows already shown.
                    if( refresh ) {
                        mDataSet.clear();
                    }
                    mDataSet.addAll(listResult.getList());
                    // Example: a first page answering offset 20 makes the next pull-up request
                    // offset 20, and a later answer of 0 marks the end.
                    offsetGloble = listResult.getOffset();
                    // 如果是 0，没有更多数据了
                    if (0 == offsetGloble) {
                        mHasMore = false;
                    }
                    // Rows were changed in the same list the adapter holds, so this one call
                    // redraws them.
                    adapter.notifyDataSetChanged();
                } else {
                    // 显示空view
                    MyPointsActivity.this.showEmptyView();
                }
                // Runs after either branch, so the refresh or load-more indicator always closes
                // after a reply.
                loadComplete();
            }
            @Override
            public void onFailureRequest(Call<MypointsListResult> call, Throwable t) {
                // A failure shows the empty view only when no rows are loaded yet.
                loadComplete();
                // 显示空view
                if (mDataSet.isEmpty()) {
                    MyPointsActivity.this.showEmptyView();
                }
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * Closes whichever header or footer is showing, and does nothing if the refresh layout is not
     * bound.
     */
    private void loadComplete() {
        if (refreshView != null) {
            refreshView.refreshComplete();
        }
    }

    /**
     * The empty view and the list layout are always toggled together, so only one of the two is
     * visible at a time.
     */
    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
    }

    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
    }

    @Click(resName = "iv_back")
    void onRightclick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

}
