/*
 * Screen that shows a paged list of replies for the item whose id arrives in id_2. onCreate sets
 * the layout and calls onInit, which builds the adapter over zlist, sets up pull-to-refresh and
 * load-more, then requests the first page. fetch sends the session id, the current offset and
 * id_2. setData replaces or appends the returned replies and updates the paging state. The
 * server's offset is the next page start, and 0 means no more pages. loadComplete ends the pull
 * gesture and closes the loading indicator after each request.
 */
package com.renrevia.app.folk.common.civil.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.bean.QaBean;
import com.renrevia.app.folk.common.baishi.bean.QaReplyListRequestBean;
import com.renrevia.app.folk.common.baishi.bean.QaReplyListResult;
import com.renrevia.app.folk.common.civil.adapter.CivilPolicyLiushouReplyAdapter;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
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
public class CivilPolicyLiushouReplyListActivity extends BaseActivity {

    @Extra
    long id_2;

    /**
     * Unlike the annotated views, this one is looked up by hand in onInit.
     */
    RecyclerView recyclerView;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;

    private CivilPolicyLiushouReplyAdapter adapter;

    /**
     * Next page start as returned by the server, not a count of shown items.
     */
    private int mOffset;
    private boolean mHasMore = true;

    /**
     * setData changes this list in place, so the adapter built over it in onInit sees the new rows
     * after notifyDataSetChanged.
     */
    ArrayList<QaBean> zlist = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_refresh);
        onInit();
    }

    void onInit() {
        setTitleText("回复");

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

        adapter = new CivilPolicyLiushouReplyAdapter(zlist);
        recyclerView.setAdapter(adapter);

        initRefresh();
        fetch(true);
    }

    void fetch(final boolean isRefresh) {
        showLoading("");

        // A refresh restarts paging from 0 and re-enables load-more, whatever the earlier pages
        // set.
        if (isRefresh) { // 下拉刷新
            mOffset = 0;
            mHasMore = true;
        }

        QaReplyListRequestBean appointReplyIndexRequestBean =
                new QaReplyListRequestBean(myPrefs.sessionId().get(), mOffset);
        appointReplyIndexRequestBean.id = id_2;

        Call<QaReplyListResult> call = userBiz.qa_reply_list(appointReplyIndexRequestBean);
        call.enqueue(new MyCallback<QaReplyListResult>(this, call) {
            @Override
            public void onSuccessRequest(QaReplyListResult response) {
                // isRefresh is carried through to setData so a refresh replaces the list and
                // load-more appends.
                setData(isRefresh, response);
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<QaReplyListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }


    /**
     * Example: a refresh reply with offset 20 and 20 rows clears zlist, adds the rows and sets
     * mOffset to 20. The next load-more sends 20. If that reply has offset 0, mHasMore turns false
     * and its rows are still appended. When data is null, a refresh still empties the list and the
     * paging state is unchanged. When data is non-null, its list must be non-null, because
     * ArrayList.addAll throws on null.
     */
    private void setData(boolean isRefresh, QaReplyListResult response) {
        if (isRefresh) {
            zlist.clear();
        }
        if (response.getData() != null) {
            int offset = response.getData().offset;
            if (offset == 0) {
                mHasMore = false;
            } else {
                mOffset = offset;
            }
            zlist.addAll(response.getData().list);
        }
        adapter.notifyDataSetChanged();
    }


    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);

        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content,
                    View footer) {
                // The list itself is checked instead of the content view passed in, so load-more
                // and refresh go by the RecyclerView's scroll position.
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                    View header) {
                return PtrDefaultHandler
                        .checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    fetch(false);
                } else {
                    // With no more pages no request is sent, but the footer still has to be
                    // closed.
                    loadComplete();
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mOffset = 0;
                mHasMore = true;
                fetch(true);
            }
        });
        // The gesture needs 1.7 times the finger travel and a pull of 1.2 header heights to
        // trigger. With pull-to-refresh off, the refresh starts on release.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }


    /**
     * Runs after both success and failure, so the pull header never stays open. The null check
     * covers a call before the frame view is bound.
     */
    private void loadComplete() {
        // 加载完成,下拉刷新停止刷新
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        // 关闭加载进度
        closeLoading();
    }

}
