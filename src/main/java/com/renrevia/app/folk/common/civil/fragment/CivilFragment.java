/*
 * Shows a paged, pull-to-refresh list of articles for one module and opens a tapped article in the
 * web view with its controller shown. onInit reads the module id from the arguments, wires the
 * adapter and an endless-scroll listener, then calls fetch(true); later pages come from the scroll
 * listener through fetch(false), and refreshes come through onRefresh. fetch and its callback
 * share mOffset, mTs, mHasMore and mDataSet: a refresh resets the offset and scroll tracking and
 * clears the list once the reply arrives, while a load-more appends. After each success updateData
 * and loadComplete run; on failure only loadComplete runs.
 */
package com.renrevia.app.folk.common.civil.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.InfoListData;
import com.renrevia.app.folk.common.civil.adapter.CivilListAdapter;
import com.renrevia.app.folk.common.mentality.common.EndLessOnScrollListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.info.InfoParam;
import com.renrevia.app.folk.common.net.result.news.InfoListResult;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseRefreshFragment;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EFragment(resName = "fragment_civil")
public class CivilFragment extends BaseRefreshFragment {

    private static final String TAG = CivilFragment.class.getSimpleName();

    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;

    @ViewById(resName = "recyclerView")
    RecyclerView mRecyclerView;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    public int mType = TYPE_0;
    RefreshLayout refreshLayout;
    private CivilListAdapter mAdapter;
    private boolean mHasMore = true;
    private List<ArticlesBean> mDataSet = new ArrayList<>();
    EndLessOnScrollListener endLessOnScrollListener;
    /**
     * Offset sent with the next request; replaced by each non-zero offset the server returns and
     * reset to 0 on refresh. Example: a reply with offset 20 makes the next load-more send 20.
     */
    private int mOffset = 0;
    /**
     * Value sent back through setTs on every request; taken from each successful reply and, unlike
     * mOffset, left unchanged by a refresh.
     */
    private String mTs = "";
    private long mModuleId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @AfterViews
    void onInit() {
        if (getArguments() != null) {
            // Read with getInt, so the caller must store it as an int; if the key is absent,
            // mModuleId stays 0.
            if (getArguments().containsKey("moduleId")) {
                int moduleId = getArguments().getInt("moduleId");
                mModuleId = moduleId;
            }
        }

        mAdapter = new CivilListAdapter(mDataSet);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        linearLayoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showDetails(mDataSet.get(position));
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);
        mRecyclerView.setAdapter(mAdapter);
        endLessOnScrollListener = new EndLessOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore() {
                if (mHasMore) {
                    fetch(false);
                }
            }
        };
        mRecyclerView.addOnScrollListener(endLessOnScrollListener);
        // Must come after the scroll listener is created, because fetch(true) calls
        // setPreviousTotal on it and would fail on null.
        fetch(true);
    }

    private void showDetails(ArticlesBean articlesBean) {
        WebViewArticleActivity_.IntentBuilder_ informationIntentBuilder = WebViewArticleActivity_.intent(getActivity()).articlesBean(articlesBean)
                .showController(true);

        informationIntentBuilder.start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Kept so loadComplete can finish this layout's refresh animation; before the first pull
        // it is null and loadComplete skips it.
        this.refreshLayout = refreshLayout;
        fetch(true);
    }

    public void fetch(final boolean refresh) {
        showLoading("");
        if (refresh) {
            mOffset = 0;
            mHasMore = true;
            // Resets the listener's previous total to 0 together with the offset, so its count
            // starts over with the refreshed list.
            endLessOnScrollListener.setPreviousTotal(0);
        }

        InfoParam param = new InfoParam(myPrefs.sessionId().get(), mOffset);
        param.setTs(mTs);
        param.setModuleId(mModuleId);
        Call<InfoListResult> call = userBiz.infoEntry(param);
        call.enqueue(new MyCallback<InfoListResult>(this, call) {
            @Override
            public void onSuccessRequest(InfoListResult result) {
                if (refresh) {
                    // Clearing waits for the reply, so the old rows stay visible during the
                    // request and a failed refresh keeps them.
                    if (!mDataSet.isEmpty()) {
                        mDataSet.clear();
                    }
                }

                InfoListData data = result.getData();
                if (data != null) {
                    int offset = data.getOffset();

                    mTs = data.getTs();
                    // an offset of 0 from the server means there are no more pages
                    if (offset == 0) {
                        // Example: replies with offsets 20 and then 0 allow two load-mores; after
                        // the 0, mOffset stays 20 and onLoadMore sends no further requests.
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }

                    List<ArticlesBean> ArticleList = data.getList();
                    if (ArticleList != null && !ArticleList.isEmpty()) {
                        mDataSet.addAll(ArticleList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Runs even when data is null, so a refresh that returned nothing shows the empty
                // view.
                updateData();
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<InfoListResult> call, Throwable t) {
                // Failure only stops the indicators; offset, ts and list keep their previous
                // values, and the empty view is not updated.
                loadComplete();
            }
        });
    }

    private void loadComplete() {
        closeLoading();
        if (null != refreshLayout) {
            refreshLayout.finishRefresh();
        }
    }

    private void updateData() {
        if (null != mEmptyView) {
            mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
