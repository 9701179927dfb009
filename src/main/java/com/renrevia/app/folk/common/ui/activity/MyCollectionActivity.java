/*
 * Shows the user's collected articles in a ListView that has pull-down refresh and pull-up
 * load-more from a PtrClassicFrameLayout. Each resume and each pull-down fetches the first page
 * from userBiz.infoCollectList using the session id. A load-more fetches from the offset that the
 * last successful reply returned. Rows build up in mDataSet, which setData passes to a
 * NewsListAdapter that is created once and refreshed after that. mOffset and mHasMore are shared
 * by the request callback and the pull handler, and a returned offset of 0 marks the last page.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.NewsListAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.SwipeAdapter;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.news.InfoCollectListData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.OffsetParam;
import com.renrevia.app.folk.common.net.result.news.InfoCollectListResult;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_my_collection")
public class MyCollectionActivity extends BaseActivity {
    UltimateRecyclerView ultimateRecyclerView;
    @ViewById(resName = "lv")
    ListView mLv;
    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "empty")
    ViewGroup mEmpty;
    /**
     * Start offset for the next load-more request; each successful reply with data overwrites it
     * with the server's offset, and every refresh resets it to 0.
     */
    private int mOffset;
    private NewsListAdapter mAdapter;
    private SwipeAdapter mSwipeAdapter;
    /**
     * Turns false once a reply reports offset 0, after which onLoadMoreBegin only closes the
     * footer; a pull-down refresh turns it back on.
     */
    private boolean mHasMore = true; // 是否还有数据
    /**
     * Every row loaded so far, in server order; the same instance goes to the adapter and to the
     * row click listener, so a tapped position indexes into it.
     */
    private ArrayList<ArticlesBean> mDataSet = new ArrayList<>();

    @AfterViews
    void onInit() {
        setTitleText(R.string.collection);
        // The empty view shows whenever the adapter holds no rows, including before the first
        // reply arrives.
        mLv.setEmptyView(mEmpty);
        initRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because refresh is true, the mOffset argument is ignored and the first page is fetched
        // again every time the screen returns to the foreground.
        loadData(true, mOffset);
    }

    /**
     * When refresh is true, mOffset is reset before the request goes out and the list is cleared
     * when the reply arrives. When false, the page is appended at the offset given.
     */
    private void loadData(final boolean refresh, int offset) {
        if (refresh) {
            mOffset = 0;
            offset = 0;
        }
        OffsetParam param = new OffsetParam(myPrefs.sessionId().get(), offset);
        Call<InfoCollectListResult> call = userBiz.infoCollectList(param);
        call.enqueue(new MyCallback<InfoCollectListResult>(this, call) {
            @Override
            public void afterRequest() {

            }

            @Override
            public void onSuccessRequest(InfoCollectListResult result) {
                // Clearing happens when the reply arrives, not before the request, so a failed
                // refresh leaves the earlier rows in mDataSet.
                if (refresh) {
                    mDataSet.clear();
                }
                if (result.getData() != null) {
                    int offset = result.getData().getOffset();
                    mOffset = offset;
                    // Example: a reply with offset 20 sets mOffset to 20 and mHasMore to true, so
                    // the next pull-up asks from 20; a reply with offset 0 stops further loads.
                    mHasMore = !(offset == 0);
                    List<ArticlesBean> list = result.getData().getList();
                    if (list != null) {
                        mDataSet.addAll(list);
                    }
                }

                // This runs even when getData() is null, so a refresh reply without data shows the
                // empty list.
                setData(mDataSet);

                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<InfoCollectListResult> call, Throwable t) {
                // On failure only the refresh indicator is closed; mDataSet, mOffset and mHasMore
                // keep their previous values.
                loadComplete();
            }
        });
    }

    private void setData(final ArrayList<ArticlesBean> list) {
        // The adapter is read back from the ListView, so the first call builds it with show-type
        // on and later calls only pass the list to refresh.
        mAdapter = (NewsListAdapter) mLv.getAdapter();
        if (mAdapter == null) {
            mAdapter = new NewsListAdapter(this, list);
            mAdapter.setShowType(true);
            mLv.setAdapter(mAdapter);
        } else {
            mAdapter.refresh(list);
        }
        // The listener is replaced on every call so it holds the list just shown; here that is
        // always mDataSet.
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showArticleDetails(list.get(position));
            }
        });
    }

    private void showArticleDetails(ArticlesBean item) {
        // Opens the article screen as a news article and passes both the bean and its id.
        WebViewArticleActivity_.intent(this)
                .articleType(WebViewArticleActivity_.ARTICLE_TYPE_NEWS)
                .articlesBean(item)
                .id(item.getId())
                .start();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The list view is passed instead of content, so load-more is decided by the
                // ListView's own scroll position.
                return super.checkCanDoLoadMore(frame, mLv, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    loadData(false, mOffset);
                } else {
                    // Even with nothing left to load, refreshComplete is still needed so the
                    // footer stops showing progress.
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when mLv is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mOffset = 0;
                // Re-enables load-more so a refresh after the last page can page again.
                mHasMore = true;
                loadData(true, mOffset);
            }
        });
    }

    private void loadComplete() {
        // refreshComplete runs only once the frame view has been bound.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    protected void enableEmptyViewPolicy() {
        ultimateRecyclerView.setEmptyView(R.layout.list_empty_common, UltimateRecyclerView.EMPTY_KEEP_HEADER_AND_LOARMORE);
    }

    protected void enableLoadMore() {
        ultimateRecyclerView.setLoadMoreView(R.layout.custom_bottom_progressbar);
        ultimateRecyclerView.setOnLoadMoreListener(new UltimateRecyclerView.OnLoadMoreListener() {
            @Override
            public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
            }
        });
    }

}
