/*
 * onInit sets up the list and adapter, installs the refresh handler and then fetches the first
 * page. Pull-down and load-more both call fetch, which sends the session id, the current offset
 * and the id extra. setData fills zlist, which the adapter reads directly, and sets mOffset and
 * mHasMore from the offset the server returns.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.civil.bean.PolicyConsultationReplyListResult;
import com.renrevia.app.folk.common.mentality.adapter.MentalityAppointmentReplyAdapter;
import com.renrevia.app.folk.common.mentality.bean.AppointReplyIndexRequestBean;
import com.renrevia.app.folk.common.mentality.bean.AppointmentReplyBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * Paged list of the replies for the item whose id arrives as the id extra. It uses the same
 * offset paging as the consultation list, but has no empty view handling.
 */
@EActivity
public class CivilPolicyConsultationReplyListActivity extends BaseActivity {

    /**
     * Found in onInit rather than injected; the refresh handler's scroll checks use it, so it must
     * be set before any gesture.
     */
    RecyclerView recyclerView;
    private MentalityAppointmentReplyAdapter adapter;
    /**
     * Shared by reference with the adapter; setData changes it in place before notifying.
     */
    ArrayList<AppointmentReplyBean> zlist = new ArrayList<>();

    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    /**
     * Defaults to 0, so the first request asks for the first page.
     */
    private int mOffset;
    private boolean mHasMore = true;
    /**
     * Injected from the launching intent and sent with every request to choose whose replies are
     * listed.
     */
    @Extra
    long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_refresh);
        onInit();
    }

    void onInit() {
        setTitleText("回复");

        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

        adapter = new MentalityAppointmentReplyAdapter(zlist);
        recyclerView.setAdapter(adapter);

        // Installed before the first fetch.
        initRefresh();

        fetch(true);
    }

    /**
     * 请求网络
     *
     * @param isRefresh 是否刷新
     */
    void fetch(final boolean isRefresh) {
        showLoading("");
        if (isRefresh) {
            mOffset = 0;
            mHasMore = true;
        }

        // The constructor takes only session and offset, so the id is set on the request
        // afterwards.
        AppointReplyIndexRequestBean appointReplyIndexRequestBean = new AppointReplyIndexRequestBean(myPrefs.sessionId().get(), mOffset);
        appointReplyIndexRequestBean.id = id;
        Call<PolicyConsultationReplyListResult> call = userBiz.civil_policy_reply_index(appointReplyIndexRequestBean);
        call.enqueue(new MyCallback<PolicyConsultationReplyListResult>(this, call) {
            @Override
            public void onSuccessRequest(PolicyConsultationReplyListResult result) {
                setData(isRefresh, result);
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<PolicyConsultationReplyListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }

    private void setData(boolean isRefresh, PolicyConsultationReplyListResult result) {
        if (isRefresh) {
            zlist.clear();
        }

        // With no data the list is left as is, apart from the clearing a refresh already did.
        if (result.getData() != null) {
            int offset = result.getData().offset;
            // Example: offset 15 moves mOffset to 15 for the next load-more; offset 0 ends paging
            // and keeps mOffset unchanged.
            if (offset == 0) {
                mHasMore = false;
            } else {
                mOffset = offset;
            }
            zlist.addAll(result.getData().list);
        }
        adapter.notifyDataSetChanged();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Checks the RecyclerView itself, not the frame's content view, to decide whether
                // load-more may start.
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Without more pages the footer is closed with no request.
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
        // Same pull tuning as the consultation list: resistance 1.7, 1.2 times header height to
        // trigger, refresh on release.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Called from success, failure and the no-more-pages path; closes the frame animation and the
     * loading indicator from fetch.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }
}
