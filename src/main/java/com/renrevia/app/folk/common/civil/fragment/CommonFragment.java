/*
 * Lists one module's articles with pull-to-refresh and scroll-triggered paging, and opens a tapped
 * article in the web view with its controller hidden. After views are bound, onInit takes moduleId
 * from the arguments, sets up the adapter and an endless-scroll listener, and loads the first page
 * with fetch(true). fetch sends mOffset, mTs and mModuleId, and its callback either replaces
 * mDataSet (on refresh) or appends to it, moving mOffset forward until the server answers with
 * offset 0. The layout, callback flow and state handling match CivilFragment, but on success
 * closeLoading is called once at the start of the callback and again in loadComplete.
 */
package com.renrevia.app.folk.common.civil.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.InfoListData;
import com.renrevia.app.folk.common.civil.adapter.CommonListAdapter;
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
public class CommonFragment extends BaseRefreshFragment {

    private static final String TAG = CommonFragment.class.getSimpleName();

    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;

    @ViewById(resName = "recyclerView")
    RecyclerView mRecyclerView;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    public int mType = TYPE_0;
    RefreshLayout refreshLayout;
    private CommonListAdapter mAdapter;
    private boolean mHasMore = true;
    private List<ArticlesBean> mDataSet = new ArrayList<>();
    EndLessOnScrollListener endLessOnScrollListener;
    private int mOffset = 0;
    private String mTs = "";
    /**
     * Stays 0 when the arguments carry no moduleId; the int read in onInit is widened to long
     * here.
     */
    private long mModuleId;

    @AfterViews
    void onInit() {
        if (getArguments() != null) {
            if (getArguments().containsKey("moduleId")) {
                int moduleId = getArguments().getInt("moduleId");
                mModuleId = moduleId;
            }
        }

        mAdapter = new CommonListAdapter(mDataSet);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        linearLayoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks up the tapped row in mDataSet by position, so positions must follow this
                // list's order.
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
        // Placed after the scroll listener exists, since a refresh calls setPreviousTotal on it.
        fetch(true);
    }

    /**
     * Opens the article with showController(false); CivilFragment passes true at this point.
     */
    private void showDetails(ArticlesBean articlesBean) {
        WebViewArticleActivity_.IntentBuilder_ informationIntentBuilder = WebViewArticleActivity_.intent(getActivity()).articlesBean(articlesBean)
                .showController(false);

        informationIntentBuilder.start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void fetch(final boolean refresh) {
        showLoading("");
        if (refresh) {
            mOffset = 0;
            mHasMore = true;
            // Restarts the listener's count at 0 alongside the offset, so paging can trigger again
            // on the refreshed list.
            endLessOnScrollListener.setPreviousTotal(0);
        }

        InfoParam param = new InfoParam(myPrefs.sessionId().get(), mOffset);
        param.setTs(mTs);
        param.setModuleId(mModuleId);
        Call<InfoListResult> call = userBiz.infoEntry(param);
        call.enqueue(new MyCallback<InfoListResult>(this, call) {
            @Override
            public void onSuccessRequest(InfoListResult result) {
                // Closes the indicator early; loadComplete closes it again below, and on failure
                // it is the only close.
                closeLoading();
                if (refresh) {
                    // The list is cleared only on a successful refresh, so old rows remain visible
                    // while the request runs.
                    if (!mDataSet.isEmpty()) {
                        mDataSet.clear();
                    }
                }

                InfoListData data = result.getData();
                if (data != null) {
                    int offset = data.getOffset();

                    // Stored even on the last page and sent back through setTs with the next
                    // request, refresh included.
                    mTs = data.getTs();
                    // an offset of 0 from the server means there are no more pages
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }

                    List<ArticlesBean> ArticleList = data.getList();
                    // A null or empty page leaves the list and adapter untouched, though the
                    // offset and ts above have already been updated.
                    if (ArticleList != null && !ArticleList.isEmpty()) {
                        mDataSet.addAll(ArticleList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                updateData();
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<InfoListResult> call, Throwable t) {
                // Failure leaves mOffset, mTs, mHasMore and the list unchanged, so the next scroll
                // retries the same offset.
                loadComplete();
            }
        });
    }

    private void updateData() {
        if (null != mEmptyView) {
            mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Stored so loadComplete can finish the pull animation; it stays null until the first
        // pull.
        this.refreshLayout = refreshLayout;
        fetch(true);
    }

    private void loadComplete() {
        closeLoading();
        if (null != refreshLayout) {
            refreshLayout.finishRefresh();
        }
    }
}
