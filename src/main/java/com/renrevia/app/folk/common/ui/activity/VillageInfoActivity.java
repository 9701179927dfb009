/*
 * Lists, page by page, the village articles of the kind named by actionParam. fetch is the only
 * loader: a refresh resets mOffset and mHasMore before the request, and each reply's offset either
 * becomes the next page's start or, when 0, ends paging. A pull down refreshes and a pull up loads
 * the next page while mHasMore holds. Each fetch shows the loading dialog, and loadComplete both
 * stops the pull frame and closes that dialog.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renrevia.app.folk.common.adapter.NoticesAdapter;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.bean.village.VillageBusinessData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ActionParam;
import com.renrevia.app.folk.common.net.result.village.VillageBusinessResult;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * Village information of one kind (actionParam: "affairs" 村(居)务公开, "agreements" 村(居)规民约):
 * a paged article list; an article opens in WebViewArticleActivity.
 */
@EActivity(resName = "activity_village_info")
public class VillageInfoActivity extends BaseActivity {
    /**
     * Screen title; when it is null or empty a fallback title is used.
     */
    @Extra
    String title;
    /**
     * Sent as the request's action, so it picks which kind of article list is fetched.
     */
    @Extra
    String actionParam;

    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "listView")
    ListView mListView;
    @ViewById(resName = "emptyView")
    View mEmptyView;

    private final List<ArticlesBean> mArticles = new ArrayList<>();
    private NoticesAdapter<ArticlesBean> mAdapter;
    /**
     * Start of the next page; it is 0 for the first page and reset to 0 by each refresh.
     */
    private int mOffset;
    private boolean mHasMore = true;

    @AfterViews
    void onInit() {
        setTitleText(TextUtils.isEmpty(title) ? "村务" : title);
        mAdapter = new NoticesAdapter<>(this, mArticles);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter shows mArticles in order, so the tapped position indexes that same
                // list.
                WebViewArticleActivity_.intent(VillageInfoActivity.this).articlesBean(mArticles.get(position)).start();
            }
        });
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both pull checks ask the list view, so a pull down starts only at its top and a
                // load more only at its end.
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    fetch(false);
                } else {
                    // With no pages left the footer is closed at once instead of sending a
                    // request.
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch(true);
            }
        });
        // Loads the first page as soon as the views are bound.
        fetch(true);
    }

    private void fetch(final boolean refresh) {
        showLoading("");
        // Reset before the request is built, so the param carries offset 0.
        if (refresh) {
            mOffset = 0;
            mHasMore = true;
        }
        ActionParam param = new ActionParam(myPrefs.sessionId().get(), mOffset);
        param.setAction(actionParam);
        Call<VillageBusinessResult> call = userBiz.villageInfo(param);
        call.enqueue(new MyCallback<VillageBusinessResult>(this, call) {
            @Override
            public void onSuccessRequest(VillageBusinessResult result) {
                // Cleared on the reply rather than before the request, so the old list stays until
                // the new one arrives.
                if (refresh) {
                    mArticles.clear();
                }
                VillageBusinessData data = result.getData();
                if (data != null) {
                    // For example, a reply with offset 20 makes the next page start at 20, while a
                    // reply with offset 0 leaves mOffset as it was and stops paging.
                    if (data.getOffset() == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = data.getOffset();
                    }
                    if (data.getList() != null) {
                        mArticles.addAll(data.getList());
                    }
                }
                mAdapter.refresh(mArticles);
                // The empty view follows the list after every successful reply, including a
                // refresh that returns nothing.
                mEmptyView.setVisibility(mArticles.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailureRequest(Call<VillageBusinessResult> call, Throwable t) {
                showError(t);
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }
        });
    }

    private void loadComplete() {
        // Checks for null before stopping the pull frame.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }
}
