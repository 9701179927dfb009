/*
 * Shows a paged list of consultation comments filtered by star rating. onInit reads the "moduleId"
 * and "id" arguments, gives the adapter the shared mDataSet list, and starts a first fetch.
 * Scrolling to the end calls fetch(false) while mHasMore is true, and onRefresh() calls
 * fetch(true). On success, each fetch appends the page, stores the server's next offset and
 * toggles the empty view.
 */
package com.renrevia.app.folk.common.mentality.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.mentality.adapter.MentalityCommentAdapter;
import com.renrevia.app.folk.common.mentality.bean.CommentListData;
import com.renrevia.app.folk.common.mentality.bean.CommentListRequestBean;
import com.renrevia.app.folk.common.mentality.bean.CommentListResult;
import com.renrevia.app.folk.common.mentality.bean.MentalityCommentBean;
import com.renrevia.app.folk.common.mentality.common.EndLessOnScrollListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.fragment.BaseRefreshFragment2;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 心理咨询评价列表
 */

@EFragment(resName = "fragment_mental_person")
public class MentalityCommentFragment extends BaseRefreshFragment2 {

    private static final String TAG = MentalityCommentFragment.class.getSimpleName();
    @ViewById(resName = "recyclerView")
    RecyclerView mRecyclerView;
    @ViewById(resName = "emptyView")
    View mEmptyView;

    /**
     * Created in onInit; fetch resets its previous total on refresh so that load-more starts
     * counting from an empty list.
     */
    EndLessOnScrollListener endLessOnScrollListener;
    /**
     * Read from the "moduleId" argument but sent as the stars filter, cast back to int in fetch.
     */
    private long mModuleId;
    private MentalityCommentAdapter mAdapter;
    /**
     * Cleared when the server returns offset 0. It is set true again only by a successful refresh.
     */
    private boolean mHasMore = true;
    /**
     * The same list instance the adapter renders. It must be mutated in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private List<MentalityCommentBean> mDataSet = new ArrayList<>();
    /**
     * The next offset to request when paging; fetch(true) ignores it and sends 0.
     */
    private int mOffset = 0;
    /**
     * Read from the "id" argument and sent as the request id on every fetch.
     */
    private long id;

    @AfterViews
    void onInit() {
        // Either argument may be missing. The matching field then keeps its default of 0.
        if (getArguments() != null) {
            if (getArguments().containsKey("moduleId")) {
                // Read with getInt, so a value stored under this key as a long would not be picked
                // up here.
                mModuleId = getArguments().getInt("moduleId");
            }
            if (getArguments().containsKey("id")) {
                id = getArguments().getLong("id");
            }
        }

        mAdapter = new MentalityCommentAdapter(mDataSet);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mAdapter);

        // 滑到底部时加载更多
        endLessOnScrollListener = new EndLessOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                if (mHasMore) {
                    fetch(false);
                }
            }
        };
        mRecyclerView.addOnScrollListener(endLessOnScrollListener);
        // The first load always runs as a refresh, starting at offset 0.
        fetch(true);
    }

    private void showDetails(ArticlesBean bean) {
    }

    public void fetch(final boolean refresh) {
        showLoading("");

        // Example: after a page that returned offset 20, scrolling sends 20, while a refresh sends
        // 0.
        CommentListRequestBean param = new CommentListRequestBean(myPrefs.sessionId().get(), refresh ? 0 : mOffset);
        param.stars = (int) mModuleId;
        param.id = id;
        Call<CommentListResult> call = userBiz.comment_consultant(param);
        call.enqueue(new MyCallback<CommentListResult>(this, call) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<CommentListResult> call, Throwable t) {
                // On failure the offset and list are left as they were, so the next scroll retries
                // the same offset.
                closeLoading();
            }

            @Override
            public void onSuccessRequest(CommentListResult result) {
                closeLoading();
                // The old list is cleared only after a refresh succeeds, so a failed refresh keeps
                // the previous items on screen.
                if (refresh) {
                    mOffset = 0;
                    mHasMore = true;
                    endLessOnScrollListener.setPreviousTotal(0);
                    mDataSet.clear();
                    mAdapter.notifyDataSetChanged();
                }
                CommentListData data = result.getData();
                if (data != null) {
                    int offset = data.offset;
                    // An offset of 0 marks the last page. Any other value becomes the offset for
                    // the next load-more request.
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                    List<MentalityCommentBean> list = data.list;
                    // A null or empty page adds nothing but still reaches updateData.
                    if (list != null && !list.isEmpty()) {
                        mDataSet.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                }
                // Runs even when data is null, so the empty view reflects whatever is in mDataSet.
                updateData();
            }
        });
    }

    private void updateData() {
        // Null-checked because the emptyView is looked up by resource name and may be absent from
        // the layout.
        if (mEmptyView != null) {
            mEmptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
    }

    /**
     * A pull-to-refresh reloads the list from offset 0 and resets the paging state.
     */
    @Override
    public void onRefresh() {
        fetch(true);
    }
}
