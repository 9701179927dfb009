/*
 * Lists the current user's submitted reports in the three-left-behind category with pull-down
 * refresh and pull-up paging, and offers a button to file a new report. onCreate binds the layout,
 * onInit sets up the button and the list and requests the first page, and initRefresh wires the
 * gestures to fetch. fetch and setData share mOffset and mHasMore in the same way as a cursor: a
 * refresh restarts at 0 and each response either moves the offset or marks the end. A
 * liushou_list_refresh event reloads from the start.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.baishi.bean.QaListData;
import com.renrevia.app.folk.common.baishi.bean.QaListRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaListResult;
import com.renrevia.app.folk.common.baishi.bean.TypesDesc;
import com.renrevia.app.folk.common.civil.adapter.CivilPolicyLiushouListAdapter;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

@EActivity
public class CivilLiushouListActivity extends BaseActivity {
    RecyclerView recyclerView;
    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    /**
     * Bar holding the submit button; hidden in the shared layout and shown in onInit.
     */
    @ViewById(resName = "submitView")
    LinearLayout submitView;
    @ViewById(resName = "tv_submit")
    TextView tv_submit;

    /**
     * Backing list shared with the adapter, so changes only appear after notifyDataSetChanged.
     */
    ArrayList<QaBean> zlist = new ArrayList<>();
    CivilPolicyLiushouListAdapter adapter;

    private int mOffset = 0;
    private String mTs = "";
    private boolean mHasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before onInit and initRefresh, which use its views.
        setContentView(R.layout.activity_list_refresh);
        onInit();
        initRefresh();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both checks look at the RecyclerView instead of the content view the frame
                // supplies.
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Once a response has reported offset 0 a pull-up only closes the footer.
                if (mHasMore) {
                    fetch(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Restart paging so the response replaces the list.
                mOffset = 0;
                mHasMore = true;
                fetch(true);
            }
        });
        // Header must be pulled 1.2 times its height, refresh fires on release, and the header
        // stays open while loading.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * 确保停止刷新
     */
    private void loadComplete() {
        // Guarded because callbacks may run when the frame is not bound.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    void onInit() {
        setTitleText("关爱“三留守");
        submitView.setVisibility(View.VISIBLE);
        tv_submit.setText("上报线索");
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the report form; this list reloads only when the liushou_list_refresh
                // event arrives.
                CivilPolicyLiushouCreateActivity_.intent(CivilLiushouListActivity.this).
                        start();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new CivilPolicyLiushouListAdapter(zlist);
        recyclerView.setAdapter(adapter);
        fetch(true);
    }


    void fetch(boolean refresh) {
        // A loading indicator opens on every request, including load-more; loadComplete closes it.
        showLoading("");
        if (refresh) {
            mOffset = 0;
            mHasMore = true;
        }
        QaListRequestBean param = new QaListRequestBean(myPrefs.sessionId().get(),mOffset);
        // Limits results to the three-left-behind category.
        param.category = TypesDesc.Category_sanliushou;

        param.filter = param.new Filter();
        // The filter restricts the list to the logged-in user's own entries, using the id stored
        // in preferences.
        param.filter.userId = myPrefs.id().get().longValue();
        Call<QaListResult> call = userBiz.qa_list(param);
        call.enqueue(new MyCallback<QaListResult>(this, call) {
            @Override
            public void onSuccessRequest(QaListResult result) {
                // Uses this call's refresh flag to choose between replacing and appending.
                setData(refresh, result);
                LogUtils.e("+++", "走了HomeFragment Fech() 刷新:");
            }

            @Override
            public void afterRequest() {
                // Stops the header or footer and the loading indicator once the request ends.
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<QaListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Example: a response with offset 15 makes the next pull-up request from 15; one with offset 0
     * marks the end without touching mOffset.
     */
    private void setData(boolean isRefresh, QaListResult result) {
        if (isRefresh) {
            zlist.clear();
        }
        if (result.getData() != null) {
            int offset = result.getData().offset;
            if (offset == 0) {
                mHasMore = false;
            } else {
                mOffset = offset;
            }
            zlist.addAll(result.getData().list);
        }
        adapter.notifyDataSetChanged();
        // Shows the empty view only when no items remain after this response.
        mEmptyView.setVisibility(zlist.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Event reload always starts from the first page and discards what was loaded.
     */
    @Subscriber(tag = "liushou_list_refresh")
    private void policy_consultation_list_refresh(String bean) {
        fetch(true);
    }
}
