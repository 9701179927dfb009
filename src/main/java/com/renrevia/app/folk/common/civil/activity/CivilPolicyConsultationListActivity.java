/*
 * Shows policy consultation entries as a paged list with pull-down refresh, load-more and a button
 * that opens the create screen. onCreate builds the list and starts the first fetch inside onInit,
 * then installs the refresh handler. Pull-down, load-more and a tagged event all lead into fetch,
 * which sends the session id and current offset. setData merges each page into zlist, which the
 * adapter reads directly, and uses the offset the server returns to advance paging or to stop it.
 * loadComplete closes the frame's animation and the loading indicator after requests.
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
import com.renrevia.app.folk.common.civil.adapter.CivilPolicyConsultationListAdapter;
import com.renrevia.app.folk.common.civil.bean.PolicyConsultationListResult;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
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
public class CivilPolicyConsultationListActivity extends BaseActivity {
    /**
     * Looked up with findViewById in onInit rather than injected, so it stays null until onInit
     * runs; the handler's scroll checks depend on it.
     */
    RecyclerView recyclerView;
    CivilPolicyConsultationListAdapter adapter;
    /**
     * Handed to the adapter by reference; setData changes it in place and then notifies the
     * adapter, so it must not be reassigned.
     */
    ArrayList<QaBean> zlist = new ArrayList<>();

    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    /**
     * Offset sent with the next request; 0 asks for the first page, and setData replaces it with
     * the offset the server returns.
     */
    private int mOffset = 0;
    private String mTs = "";
    /**
     * Set to false once the server returns offset 0; load-more then closes the footer without a
     * request.
     */
    private boolean mHasMore = true;


    @ViewById(resName = "submitView")
    LinearLayout submitView;
    @ViewById(resName = "tv_submit")
    TextView tv_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_refresh);
        onInit();
        // Runs after onInit, so the first fetch has already been sent before this handler exists.
        initRefresh();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Tests the RecyclerView's scroll position rather than the frame's content view to
                // decide whether the list is at its bottom.
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages the footer is dismissed at once, so no request is sent.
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
                mOffset = 0;
                mHasMore = true;
                fetch(true);
            }
        });
        // Pull tuning: resistance 1.7, refresh once pulled to 1.2 times the header height, header
        // kept visible while refreshing, and refresh fires on release rather than while pulling.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }


    /**
     * Ends the header or footer animation and the loading indicator that fetch opened; the null
     * check guards against a missing frame view.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    void onInit() {
        setTitleText("政策咨询");

        submitView.setVisibility(View.VISIBLE);
        tv_submit.setText("在线咨询");
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CivilPolicyConsultationCreateActivity_.intent(CivilPolicyConsultationListActivity.this).start();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new CivilPolicyConsultationListAdapter(zlist);
        recyclerView.setAdapter(adapter);
        // Loads the first page as soon as the views are ready.
        fetch(true);

    }


    /**
     * Any String posted with this tag reloads the list from the first page; the payload is
     * ignored.
     */
    @Subscriber(tag = "policy_consultation_list_refresh")
    private void policy_consultation_list_refresh(String bean) {
        fetch(true);
    }


    void fetch(final boolean refresh) {
        showLoading("");
        if (refresh) {
            mOffset = 0;
            mHasMore = true;
        }
        // Example: after one page that returned offset 20, a load-more sends offset 20; a refresh
        // sends 0.
        Call<PolicyConsultationListResult> call = userBiz.civil_policy_index(new OffsetParam(myPrefs.sessionId().get(), mOffset));
        call.enqueue(new MyCallback<PolicyConsultationListResult>(this, call) {
            @Override
            public void onSuccessRequest(PolicyConsultationListResult result) {
                setData(refresh, result);
                LogUtils.e("+++", "走了HomeFragment" + " " + "Fech()" + " " + "刷新:");
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<PolicyConsultationListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }

        });
    }

    private void setData(boolean isRefresh, PolicyConsultationListResult result) {
        if (isRefresh) {
            // A refresh replaces the contents; a load-more appends to them.
            zlist.clear();
        }
        // With no data the list stays as it was, but after a refresh it is empty and the empty
        // view appears.
        if (result.getData() != null) {
            int offset = result.getData().offset;
            // Example: a page with offset 20 sets mOffset to 20; a page with offset 0 clears
            // mHasMore and leaves mOffset unchanged.
            if (offset == 0) {
                mHasMore = false;
            } else {
                mOffset = offset;
            }
            zlist.addAll(result.getData().list);
        }

        adapter.notifyDataSetChanged();
        // Toggled after every response, whether it replaced or appended.
        if (mEmptyView != null) {
            if (zlist.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }
}
