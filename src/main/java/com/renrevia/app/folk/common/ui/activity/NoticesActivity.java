/*
 * Shows a paged list of articles for the list selected by the magOrnot extra. Pull-down reloads
 * page one, and pull-up fetches the page at mOffset. onInit binds the adapter to mNotices, makes a
 * tapped row open as an article, installs the pull handler, and starts the first load behind a
 * loading dialog. loadData is the only writer of mNotices, mOffset and mHasMore. Both its success
 * and failure callbacks end in loadComplete, which closes the dialog and stops the pull animation.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renrevia.app.folk.common.adapter.NoticesAdapter;
import com.renrevia.app.folk.common.bean.NoticesBean;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.NoticesParam;
import com.renrevia.app.folk.common.net.result.NoticeResult;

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
 * The notices of a module (magOrnot: 1 notices, 0 recommended news, otherwise a magazine id),
 * newest first, page by page; a notice opens as an article.
 */
@EActivity(resName = "activity_notices")
public class NoticesActivity extends BaseActivity {

    /**
     * When this is empty or missing, a fixed title is shown instead.
     */
    @Extra
    String title;
    /**
     * Sent with every request to choose which list the server returns.
     */
    @Extra
    int magOrnot;

    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "listView")
    ListView mListView;
    @ViewById(resName = "emptyView")
    View mEmptyView;

    /** The list the adapter shows (filled in place). */
    private final List<ArticlesBean> mNotices = new ArrayList<>();
    /**
     * Built over mNotices, so the list this adapter shows is the same one loadData fills.
     */
    private NoticesAdapter<ArticlesBean> mAdapter;
    /** Offset of the next page; the server answers 0 after the last page. */
    private int mOffset;
    /**
     * Becomes false when the server answers with offset 0, and is set back to true by every
     * refresh.
     */
    private boolean mHasMore = true;

    @AfterViews
    void onInit() {
        setTitleText(TextUtils.isEmpty(title) ? "通知公告" : title);
        mAdapter = new NoticesAdapter<>(this, mNotices);
        mListView.setAdapter(mAdapter);
        mListView.setEmptyView(mEmptyView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mNotices directly; this stays in step with the adapter because
                // both use the same list.
                WebViewArticleActivity_.intent(NoticesActivity.this).articlesBean(mNotices.get(position)).start();
            }
        });
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Passing mListView makes the check follow the list's own scroll position.
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    loadData(false);
                } else {
                    // No request is sent, but the pull-up must still be ended so the footer does
                    // not stay in its loading state.
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
        showLoading("");
        loadData(true);
    }

    private void loadData(final boolean refresh) {
        // The reset happens before the request, so a refresh always asks for offset 0, and
        // mHasMore is already true even if that refresh then fails.
        if (refresh) {
            mOffset = 0;
            mHasMore = true;
        }
        Call<NoticeResult> call = userBiz.noticeMore(new NoticesParam(myPrefs.sessionId().get(), magOrnot, mOffset));
        call.enqueue(new MyCallback<NoticeResult>(this, call) {
            @Override
            public void onSuccessRequest(NoticeResult result) {
                // Old rows are dropped only once an answer arrives, so a failed refresh keeps them
                // on screen.
                if (refresh) {
                    mNotices.clear();
                }
                NoticesBean data = result.getData();
                if (data != null) {
                    if (data.getArticles() != null) {
                        mNotices.addAll(data.getArticles());
                    }
                    mOffset = data.getOffset();
                    // For example, if the server returns 10, the next pull-up sends 10; if it
                    // returns 0, paging stops. When data is null, the offset and mHasMore keep
                    // their previous values.
                    mHasMore = mOffset != 0;
                }
                mAdapter.refresh(mNotices);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<NoticeResult> call, Throwable t) {
                loadComplete();
                // The dialog and pull animation are stopped before the error is shown.
                showError(t);
            }

            // Left empty because both the success and failure callbacks already call loadComplete.
            @Override
            public void afterRequest() {
            }
        });
    }

    private void loadComplete() {
        closeLoading();
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }
}
