/*
 * Shows a pull-to-refresh, load-more list of satisfaction comments for either a disaster report or
 * a Q&A post, chosen by the sari extra. onInit wires the refresh handler, attaches an adapter over
 * mCommentsList and requests the first page. Pull-down and pull-up both go through loadData, which
 * sends the current offset and id to one of two endpoints. Its callback stores the server's next
 * offset, decides whether more pages exist, appends the page and ends the refresh animation, so
 * offset and mHasMore are the paging state shared between calls.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.ListView;

import com.renrevia.app.folk.common.adapter.QuestionSatisfyAdapter;
import com.renrevia.app.folk.common.bean.CommentsBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.QuestionListParam;
import com.renrevia.app.folk.common.net.result.QaCommentListData;
import com.renrevia.app.folk.common.net.result.QaCommentListResult;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 群圈子问答，灾情填报更多回答
 *
 */
@EActivity(resName = "activity_listview_refresh")
public class GroupQuestionSatisfyListActivity extends BaseActivity {
    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mRefreshView;
    @ViewById(resName = "listView")
    ListView mLv;
    @ViewById(resName = "empty")
    View mEmptyView;

    @Extra
    boolean sari; // 灾情填报

    @Extra
    long id;// 灾情填报 的id    还有可能是問答帖子id
    /**
     * The same list instance is handed to the adapter; a refresh clears it and each successful
     * response appends to it.
     */
    ArrayList<CommentsBean> mCommentsList =new ArrayList<CommentsBean>();
    private QuestionSatisfyAdapter questionSatisfyAdapter;

    /**
     * Paging cursor: reset to 0 on refresh, sent with each request, then replaced by the offset
     * the server returns.
     */
    int offset;
    /**
     * True only when the last response returned a non-zero offset; when false, pull-up just ends
     * the animation.
     */
    boolean mHasMore;

    @AfterViews
    void onInit() {
        initRefresh();
        setTitleText("满意度评价");
        questionSatisfyAdapter = new QuestionSatisfyAdapter(this,mCommentsList);
        mLv.setAdapter(questionSatisfyAdapter);
        loadData(true);

    }

    private void initRefresh() {
        Utils.initPtrFrame(mRefreshView);
        mRefreshView.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Uses mLv instead of the content view passed in, so the list's own scroll
                // position decides whether pulling up may start.
                return super.checkCanDoLoadMore(frame, mLv, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    loadData(false);
                } else {
                    // With no further pages, the footer must still be released or the pull-up
                    // would stay in its loading state.
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
    }

    /**
     * Guarded because the callback may arrive when the view is no longer bound.
     */
    private void loadComplete() {
        if (mRefreshView != null) {
            mRefreshView.refreshComplete();
        }
    }

    private void loadData(final boolean refresh) {
        // Clearing before the request means a refresh replaces the shown items rather than
        // extending them.
        if (refresh) {
            mCommentsList.clear();
            offset = 0;
        }
        QuestionListParam param = new QuestionListParam(myPrefs.sessionId().get());
        param.setOffset(offset);
        param.id = id;
        Call<QaCommentListResult> mCall = null;

        if (sari) {
            mCall = userBiz.disaster_comment_list(param);
        } else {
            mCall = userBiz.qa_comment_list(param);
        }

        mCall.enqueue(new MyCallback<QaCommentListResult>(this, mCall) {
            @Override
            public void onSuccessRequest(QaCommentListResult result) {
                // For example, a request sent with offset 0 that gets back 20 sets mHasMore to
                // true, and the next pull-up sends 20; a returned 0 stops paging.
                offset = result.getData().offset;
                if (offset == 0) {
                    mHasMore = false;
                } else {
                    mHasMore = true;
                }
                mCommentsList.addAll(result.getData().list);
                questionSatisfyAdapter.refresh(mCommentsList);
                questionSatisfyAdapter.notifyDataSetChanged();
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<QaCommentListResult> call, Throwable t) {
                // The animation is ended on failure too, otherwise the header or footer would stay
                // stuck.
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }
}
