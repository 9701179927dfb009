/*
 * Shows a paged list of institutions for the category passed in the launching intent, with
 * pull-down refresh and pull-up load-more. onCreate builds the list over zlist, starts the first
 * request, then wires the refresh frame. Both gestures call fetch, whose callback hands the
 * response to setData. fetch, setData and the load-more handler share mOffset and mHasMore: a
 * refresh resets them, and each response either advances mOffset or ends paging, while
 * loadComplete closes the header and loading indicator after each request.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.civil.adapter.CivilDepartmentListAdapter;
import com.renrevia.app.folk.common.civil.bean.CivilCommonBean;
import com.renrevia.app.folk.common.civil.bean.CivilDepartmentBean;
import com.renrevia.app.folk.common.civil.bean.InstitutionListData;
import com.renrevia.app.folk.common.civil.bean.InstitutionListResult;
import com.renrevia.app.folk.common.civil.bean.InstitutionRequestBean;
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
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

@EActivity
public class CivilDepartmentListActivity extends BaseActivity {
    /**
     * Looked up by id in onInit rather than injected, so it is only usable after setContentView
     * has run.
     */
    RecyclerView recyclerView;
    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "emptyView")
    View mEmptyView;

    /**
     * Category id taken from the launching intent and copied into every request, so the list only
     * holds institutions of that category.
     */
    @Extra
    int categoryId;
    ArrayList<CivilDepartmentBean> zlist = new ArrayList<>();
    CivilDepartmentListAdapter adapter;

    /**
     * Offset sent with the next request; 0 asks for the first page, and setData replaces it with
     * the offset the server returns.
     */
    private int mOffset = 0;
    private String mTs = "";
    private boolean mHasMore = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come first: onInit finds the RecyclerView by id, and initRefresh
        // configures the frame bound from this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_refresh);
        onInit();
        initRefresh();
    }

    void onInit() {
        setTitleText("机构信息");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CivilDepartmentListAdapter(zlist);
        recyclerView.setAdapter(adapter);
        // The first page is requested here as a refresh, before the refresh handler is installed;
        // the response arrives later on the callback.
        fetch(true);
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        // The handler decides on both gestures by looking at the RecyclerView itself rather than
        // the content view the frame passes in.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // When the last response said there are no more pages, no request is made and the
                // footer is closed at once.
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
                // Paging state is reset before the request so the reply replaces the list instead
                // of being appended.
                mOffset = 0;
                mHasMore = true;
                fetch(true);
            }
        });
        // Tunes the pull feel: the header must be pulled past 1.2 times its height, refresh starts
        // on release rather than while pulling, and the header stays visible during the request.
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
        // Guarded because the handler and the callbacks may run when the frame was never bound.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }


    /**
     * A refresh resets the paging state; a load-more reuses the current mOffset, so it depends on
     * a previous response having set it.
     */
    void fetch(boolean refresh) {
        if (refresh) {
            mHasMore = true;
            mOffset = 0;
        }
        // The request carries the stored session id and the current offset, plus the category from
        // the intent.
        InstitutionRequestBean requestBean = new InstitutionRequestBean(myPrefs.sessionId().get(), mOffset);
        requestBean.categoryId = categoryId;
        Call<InstitutionListResult> call = userBiz.institution_index(requestBean);
        call.enqueue(new MyCallback<InstitutionListResult>(this, call) {
            @Override
            public void onSuccessRequest(InstitutionListResult result) {
                // refresh is the flag given to this call, so a late reply still knows whether to
                // replace or append.
                setData(refresh, result);
                LogUtils.e("+++", "走了HomeFragment Fech() 刷新:");
            }

            @Override
            public void afterRequest() {
                // Ends the refresh or load-more animation whichever way the request ended.
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<InstitutionListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Merges a response into zlist and updates paging. Example: a first page answer with offset 20
     * sets mOffset to 20, so the next pull-up requests from 20; a later answer with offset 0 sets
     * mHasMore false and leaves mOffset as it was.
     */
    private void setData(boolean isRefresh, InstitutionListResult result) {
        if (isRefresh) {
            // Clearing only on refresh keeps earlier pages when loading more.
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
        // The empty view is shown only when nothing has been collected after this response,
        // including when the data was null.
        mEmptyView.setVisibility(zlist.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Subscriber(tag = "item_onclick")
    private void item_onclick(CivilCommonBean bean) {
    }


}
