/*
 * Shows a paged list of articles for one module, loaded through userBiz.infoEntry and rendered by
 * a SimpleInfoAdapter that shares the mDataSet list. fetch(true) restarts from offset 0. It runs
 * when the activity is created, on pull-to-refresh, through refresh(), after any activity result
 * and on the "info_create_event" bus event. fetch(false) runs from the endless scroll listener
 * while mHasMore is true. Each response's offset and ts are kept for the next request, and an
 * offset of 0 ends paging. Tapping a row opens that article in WebViewArticleActivity.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.SimpleInfoAdapter;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.InfoListData;
import com.renrevia.app.folk.common.mentality.common.EndLessOnScrollListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.info.InfoParam;
import com.renrevia.app.folk.common.net.result.news.InfoListResult;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseRefreshFragment2;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

@EFragment(resName = "fragment_civil")
public class PublicityInfoFragment extends BaseRefreshFragment2 {
    private static final String TAG = PublicityInfoFragment.class.getSimpleName();

    public static final int TYPE_INFO = 0;
    public static final int TYPE_PARTY = 1;
    public static final int TYPE_VILLAGE = 2;
    public static final int TYPE_FAQ = 2;
    public static final int TYPE_MORAL_MODEL = 5;

    @ViewById(resName = "recyclerView")
    RecyclerView mRecyclerView;
    @ViewById(resName = "emptyView")
    View mEmptyView;

    private SimpleInfoAdapter mAdapter;
    /**
     * Read from the "moduleId" argument; stays 0 when the argument is absent, and is sent with
     * every request.
     */
    private long mModuleId;
    /**
     * Never reassigned here, so showDetails only changes the article type if this starts equal to
     * TYPE_FAQ.
     */
    private int mType = TYPE_INFO;

    private boolean mHasMore = true;
    /**
     * Server-supplied paging cursor, not a count of loaded rows: each request sends it and each
     * non-zero response offset replaces it.
     */
    private int mOffset = 0;
    private List<ArticlesBean> mDataSet = new ArrayList<>();
    private boolean mSearchFocus = false;
    private boolean mShowController = true;

    /**
     * Echoed back on every request and overwritten by every response; refresh does not clear it,
     * so a restart still sends the last ts received.
     */
    private String mTs = "";

    /**
     * Built in onInit and dereferenced by fetch(true), so fetch must not run before the views are
     * set up; onActivityCreated comes after that.
     */
    EndLessOnScrollListener endLessOnScrollListener;
    @AfterViews
    void onInit() {
        if (getArguments() != null && getArguments().containsKey("moduleId")) {
            mModuleId = getArguments().getLong("moduleId");
        }

        // The adapter is given mDataSet itself, so changing that list and calling
        // notifyDataSetChanged is how rows change.
        mAdapter = new SimpleInfoAdapter(getActivity(), mDataSet);
        mAdapter.setType(SimpleInfoAdapter.Type.Info);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity()
                , LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        endLessOnScrollListener = new EndLessOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                // Once a response returns offset 0, mHasMore stays false until the next refresh,
                // so scrolling to the end sends no further requests.
                if (mHasMore) {
                    fetch(false);
                }
            }
        };
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                // The position indexes mDataSet directly because it is the same list the adapter
                // shows.
                showDetails(mDataSet.get(position));
            }
        });
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(true);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(endLessOnScrollListener);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Leaves a 1dp gap under every row, used as a divider.
                outRect.set(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.info_dimen_1dp));
            }
        });
        int padding = getResources().getDimensionPixelSize(R.dimen.simple_info_item_margin_bottom);
        mRecyclerView.setPadding(0, 0, 0, padding);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load, run after the views and scroll listener exist.
        fetch(true);
    }


    private void showDetails(ArticlesBean bean) {
        WebViewArticleActivity_.IntentBuilder_ builder = WebViewArticleActivity_.intent(getActivity()).articlesBean(bean).showController(mShowController);
        // Only FAQ changes the article type; every other type opens with the builder's default.
        if (mType == TYPE_FAQ)
            builder.articleType(WebViewArticleActivity_.ARTICLE_TYPE_FAQ);
        builder.start();
    }


    private void fetch(final boolean refresh) {
        if (refresh) {
            mOffset = 0;
            mHasMore = true;
            // Restarts the scroll listener's stored total at 0 to match the list that is about to
            // be replaced.
            endLessOnScrollListener.setPreviousTotal(0);
        }
        // myPrefs and userBiz come from the base fragment; the session id and current cursor
        // identify the page.
        InfoParam param = new InfoParam(myPrefs.sessionId().get(), mOffset);
        param.setTs(mTs);
        param.setModuleId(mModuleId);

        Call<InfoListResult> call = userBiz.infoEntry(param);
        call.enqueue(new MyCallback<InfoListResult>(this, call) {
            @Override
            public void onSuccessRequest(InfoListResult result) {
                // The list is cleared only when the refresh response arrives, so old rows stay
                // visible while it loads and remain if it fails.
                if (refresh) {
                    mDataSet.clear();
                    mAdapter.notifyDataSetChanged();
                }
                InfoListData data = result.getData();
                if (data != null) {
                    int offset = data.getOffset();
                    mTs = data.getTs();
                    // Example: a response with offset 20 makes the next request send 20. A
                    // response with offset 0 sets mHasMore false and keeps the previous mOffset.
                    if (offset == 0) {
                        // no more data
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }

                    List<ArticlesBean> list = data.getList();
                    if (list != null && !list.isEmpty()) {
                        mDataSet.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Runs even when data is null, so an empty first page still shows the empty view.
                updateData();
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<InfoListResult> call, Throwable t) {
                // mOffset and mHasMore are left unchanged, so the next scroll to the end retries
                // the same page.
                loadComplete();
                closeLoading();
            }
        });
    }


    private void updateData() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public void refresh() {
        fetch(true);
    }

    @Click(resName = "v_search")
    void onClick(View view) {
        switch (view.getId()) {
        }
    }

    RefreshLayout refreshLayout;

    /**
     * Keeps the layout so loadComplete can end its refresh animation.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        fetch(true);
    }

    /**
     * Shared by the success and failure paths; the refresh indicator stops only if
     * onRefresh(RefreshLayout) has stored a layout.
     */
    private void loadComplete() {
        closeLoading();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * This variant stores no layout, so loadComplete has no refresh indicator to finish.
     */
    @Override
    public void onRefresh() {
        fetch(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads from the start after any returned activity, whatever the request or result code.
        fetch(true);
    }

    /**
     * Event-bus handler; the name argument is ignored and the list is simply reloaded.
     */
    @Subscriber(tag = "info_create_event")
    private void info_create_event(String name) {
        fetch(true);
    }
}
