/*
 * Shows a paged, pull-to-refresh list of articles for one module from infoEntry, titled with the
 * title extra. fetch sends the session id, the current offset, the timestamp and moduleId. setData
 * either replaces or appends the items and updates the paging state. loadComplete ends the pull
 * gesture and the loading indicator after each request. mOffset and mHasMore are shared by the
 * refresh handler, fetch and setData. Tapping an item opens the article viewer for that bean with
 * its controller hidden.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.civil.adapter.CommonListAdapter;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.info.InfoParam;
import com.renrevia.app.folk.common.net.result.news.InfoListResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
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

import retrofit2.Call;

@EActivity
public class CivilCommonActivity extends BaseActivity {
    @Extra
    String title;
    @Extra
    int moduleId;
    @ViewById(resName = "recyclerView")
    protected RecyclerView recyclerView;
    @ViewById(resName = "refreshView")
    protected PtrClassicFrameLayout mPtrFrame;//刷新控件
    @ViewById(resName = "emptyView")
    protected View mEmptyView;

    CommonListAdapter adapter;
    ArrayList<ArticlesBean> zlist = new ArrayList<>();
    /**
     * Set to false once a response returns offset 0, after which load-more only ends the gesture.
     */
    protected boolean mHasMore = true;
    /**
     * Offset for the next request, taken from the offset in the previous response and reset to 0
     * on refresh.
     */
    protected int mOffset = 0;
    protected String mTs = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_refresh);
        onInit();
    }

    void onInit() {
        setTitleText(title);
        initRefresh();

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter = new CommonListAdapter(zlist);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showDetails(zlist.get(position));
            }
        });
        recyclerView.setAdapter(adapter);

        fetch(true);
    }


    private void showDetails(ArticlesBean bean) {
        WebViewArticleActivity_.IntentBuilder_ builder = WebViewArticleActivity_.intent(this).articlesBean(bean).showController(false);
        builder.start();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Uses recyclerView instead of the passed content view, so the list's scroll
                // position decides whether load-more can start.
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages, the gesture is ended at once without a request.
                if (mHasMore) {
                    fetch(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mOffset = 0;
                mHasMore = true;
                fetch(true);
            }
        });
        // Gesture tuning: resistance 1.7, refresh triggers at 1.2 times the header height, and the
        // header stays visible while loading.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * 结束刷新
     */
    public void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    /**
     * Shows the loading indicator, then resets paging when refresh is true so the request starts
     * at offset 0. afterRequest and the failure path both call loadComplete, and a failure also
     * shows an error toast.
     */
    public void fetch(final boolean refresh) {
        showLoading("");
        if (refresh) {
            mOffset = 0;
            mHasMore = true;
        }
        InfoParam param = new InfoParam(myPrefs.sessionId().get(), mOffset);
        param.setTs(mTs);
        param.setModuleId(moduleId);
        Call<InfoListResult> call = userBiz.infoEntry(param);
        call.enqueue(new MyCallback<InfoListResult>(this, call) {
            @Override
            public void onSuccessRequest(InfoListResult result) {
                setData(refresh, result);
                LogUtils.e("+++", "走了 Fetch() 刷新:");
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<InfoListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * A refresh clears the list even when the response has no data. With data, the items are
     * appended and paging advances. For example, with mOffset 20, a response offset of 40 plus 20
     * items grows the list by 20 and sets mOffset to 40. A response offset of 0 sets mHasMore to
     * false and leaves mOffset unchanged.
     */
    private void setData(boolean isRefresh, InfoListResult result) {
        if (isRefresh) {
            zlist.clear();
        }
        if (result.getData() != null) {
            int offset = result.getData().getOffset();
            if (offset == 0) {
                mHasMore = false;
            } else {
                mOffset = offset;
            }
            zlist.addAll(result.getData().getList());
        }
        adapter.notifyDataSetChanged();

        // The empty view appears only when no items are loaded.
        mEmptyView.setVisibility(zlist.isEmpty() ? View.VISIBLE : View.GONE);
    }


}
