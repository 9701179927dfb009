/*
 * Shows a paged, pull-to-refresh list of articles for one module and opens a tapped article in a
 * web view activity. onInit sets up the adapter and an endless-scroll listener, then calls
 * fetch(true). Later pages come from the scroll listener calling fetch(false) while mHasMore
 * holds, and a pull-to-refresh arrives through onRefresh. Each fetch sends the session id, the
 * offset cursor, the last ts and the module id, then appends the returned items to mDataSet, which
 * the adapter shares, and shows or hides the empty view.
 */
package com.renrevia.app.folk.common.baishi.fragments;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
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
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;


@EFragment(resName = "fragment_baishi")
public class BaishiFragment extends BaseRefreshFragment {
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    private static final String TAG = BaishiFragment.class.getSimpleName();
    /**
     * Created in onInit; fetch(true) calls setPreviousTotal on it, so fetch must not run before
     * onInit.
     */
    EndLessOnScrollListener endLessOnScrollListener;
    public int mType  = TYPE_0;
    @ViewById(resName = "recyclerView")
    RecyclerView mRecyclerView;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    RefreshLayout refreshLayout;
    private CivilListAdapter mAdapter;
    /**
     * Read from the "moduleId" argument with getInt; stays 0 if that argument is absent.
     */
    private long mModuleId;
    private boolean mHasMore = true;
    private List<ArticlesBean> mDataSet = new ArrayList<>();
    /**
     * Paging cursor sent with each request: 0 for the first page, then the offset the server last
     * returned.
     */
    private int mOffset = 0;
    /**
     * Passes the ts value from the latest response into the next request; a refresh resets mOffset
     * and mHasMore but leaves this value as it is.
     */
    private String mTs = "";

    @AfterViews
    void onInit() {

        if (getArguments() != null && getArguments().containsKey("moduleId"))
            mModuleId = getArguments().getInt("moduleId");

        // The adapter holds mDataSet itself, so later changes to the list only need a
        // notifyDataSetChanged.
        mAdapter = new CivilListAdapter(mDataSet);
        final LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mDataSet directly because the adapter shows that same list.
                showDetails(mDataSet.get(position));
            }
        });


        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);
        mRecyclerView.setAdapter(mAdapter);

        // onLoadMore does nothing once a response has reported no more pages, until a refresh sets
        // mHasMore back to true.
        endLessOnScrollListener = new EndLessOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                if(mHasMore){
                    fetch(false);
                }
            }
        };
        mRecyclerView.addOnScrollListener(endLessOnScrollListener);

        fetch(true);

    }

    private void showDetails(ArticlesBean articlesBean) {
        WebViewArticleActivity_.IntentBuilder_ builder = WebViewArticleActivity_.intent(getActivity())
                .articlesBean(articlesBean)
                .showController(false);
        builder.start();
    }

    @Click(resName = "v_msg")
    void onClick(View view){
        if (view.getId() == R.id.v_msg) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Kept so loadComplete can stop this layout's refresh animation; it stays null until the
        // first pull, so the initial load's loadComplete skips finishRefresh.
        this.refreshLayout = refreshLayout;
        fetch(true);
    }

    public void fetch(final boolean refresh) {
        showLoading("");
        if (refresh) {
            mOffset = 0;
            mHasMore = true;
            // Resetting the listener's remembered item total lets it detect the end of the list
            // again after a refresh replaces the items.
            endLessOnScrollListener.setPreviousTotal(0);
        }
        InfoParam param = new InfoParam(myPrefs.sessionId().get(),mOffset);
        param.setTs(mTs);
        param.setModuleId(mModuleId);
        Call<InfoListResult> call = userBiz.infoEntry(param);
        call.enqueue(new MyCallback<InfoListResult>(this, call) {
            @Override
            public void onSuccessRequest(InfoListResult result) {

                // Old items are dropped only once a refresh succeeds, so on failure the previous
                // list stays on screen.
                if (refresh && !mDataSet.isEmpty()) {
                    mDataSet.clear();
                    mAdapter.notifyDataSetChanged();
                }
                InfoListData data = result.getData();
                if(data!=null){
                    int offset = data.getOffset();
                    mTs = data.getTs();
                    // An offset of 0 in the response marks the last page; e.g. responses with
                    // offsets 20 and then 0 mean the second request sent 20, and mOffset stays at
                    // 20 while loading more stops.
                    if(offset == 0){
                        mHasMore = false ;
                    }else{
                        mOffset = offset;
                    }
                    List<ArticlesBean> list = data.getList();
                    if (list != null && !list.isEmpty()) {
                        mDataSet.addAll(list);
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
                loadComplete();
            }
        });
    }

    private void loadComplete() {
        closeLoading();
        if(refreshLayout!=null){
            refreshLayout.finishRefresh();
        }
    }

    /**
     * Shows the empty view when mDataSet has no items after a response and hides it otherwise.
     */
    private void updateData() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

}
