package com.renrevia.app.folk.common.workstation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.SimpleInfoAdapter;
import com.renrevia.app.folk.common.bean.NoticesBean;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.NoticesParam;
import com.renrevia.app.folk.common.net.result.NoticeResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.InfoCreateActivity_;
import com.renrevia.app.folk.common.ui.activity.InfoSearchListActivity_;
import com.renrevia.app.folk.common.ui.activity.WebViewArticleActivity_;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Workbench "info1".."info5": the articles of one info module (party building and the like) for
 * the region code and date range the web workbench passes. An article opens in
 * WebViewArticleActivity; the bottom button publishes a new article into the module; the search
 * icon searches the module. Views, clicks and extras are bound by the checked-in PartyWSActivity_.
 */
public class PartyWSActivity extends BaseActivity {
    private static final int REQUEST_PUBLISH = 1001;

    int moduleId;
    String title;
    String regionName;
    String startDate;
    String endDate;
    String code;

    PtrClassicFrameLayout refresh;
    RecyclerView mRecyclerView;
    View emptyView;
    View v_submit;
    TextView tv_submit;

    private final List<ArticlesBean> mDataSet = new ArrayList<>();
    private SimpleInfoAdapter<ArticlesBean> mAdapter;
    private int mOffset;
    private boolean mHasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_party_ws);
        onInit();
    }

    void onInit() {
        setTitleText(!TextUtils.isEmpty(title) ? title : regionName);
        setRight1SRC(R.drawable.ic_search_white);
        tv_submit.setText("发布");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new SimpleInfoAdapter<>(this, mDataSet);
        mAdapter.setType(SimpleInfoAdapter.Type.Info);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object object) {
                WebViewArticleActivity_.intent(PartyWSActivity.this).articlesBean(mDataSet.get(position)).start();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        Utils.initPtrFrame(refresh);
        refresh.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    fetch(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                fetch(true);
            }
        });
        fetch(true);
    }

    private void fetch(final boolean isRefresh) {
        showLoading("");
        if (isRefresh) {
            mOffset = 0;
            mHasMore = true;
        }
        NoticesParam param = new NoticesParam(myPrefs.sessionId().get(), moduleId, mOffset);
        param.code = code;
        param.startDate = startDate;
        param.endDate = endDate;
        Call<NoticeResult> call = userBiz.noticeMore(param);
        call.enqueue(new MyCallback<NoticeResult>(this, call) {
            @Override
            public void onSuccessRequest(NoticeResult result) {
                if (isRefresh) {
                    mDataSet.clear();
                }
                NoticesBean data = result.getData();
                if (data != null) {
                    if (data.getOffset() == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = data.getOffset();
                    }
                    if (data.getArticles() != null) {
                        mDataSet.addAll(data.getArticles());
                    }
                }
                mAdapter.notifyDataSetChanged();
                emptyView.setVisibility(mDataSet.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailureRequest(Call<NoticeResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }
        });
    }

    private void loadComplete() {
        if (refresh != null) {
            refresh.refreshComplete();
        }
        closeLoading();
    }

    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.v_submit || id == R.id.tv_right_title) {
            InfoCreateActivity_.intent(this).moduleId(moduleId).title(title).startForResult(REQUEST_PUBLISH);
        } else if (id == R.id.iv_right1) {
            InfoSearchListActivity_.intent(this).moduleId(moduleId).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PUBLISH && resultCode == RESULT_OK) {
            fetch(true);
        }
    }
}
