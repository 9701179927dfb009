/*
 * Shows a group's notices in a pull-to-refresh list: once views are bound it sets up the refresh
 * frame and loads from offset zero. Pulling down reloads from the start, pushing up at the list's
 * bottom asks for more while mHasMore holds, and each finished request ends the frame's refresh
 * state.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.ListView;

import com.renrevia.app.folk.common.adapter.NewsListAdapter;
import com.renrevia.app.folk.common.bean.news.ArticlesBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GroupIdParam;
import com.renrevia.app.folk.common.net.result.group.groupinfo.GroupInfoListResult;
import com.renrevia.app.folk.common.utils.LoadingDialog;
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

@EActivity(resName = "activity_group_notice")
public class GroupNoticeActivity extends BaseActivity {
    @ViewById(resName = "lv")
    ListView mLv;
    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mRefreshView;
    @ViewById(resName = "empty")
    View mEmptyView;
    /**
     * Taken from the intent extra named groupId and sent with the session id on every request.
     */
    @Extra
    int groupId;
    private NewsListAdapter mAdapter;

    private LoadingDialog mLoadingDialog;
    /**
     * Paging offset sent with the next request; reset to zero on each refresh.
     */
    private int mCurrOffset;
    /**
     * While false, a load-more gesture only closes the frame without making a request.
     */
    private boolean mHasMore = true;
    private List<ArticlesBean> mDataSet = new ArrayList<>();
    @AfterViews
    void onInit() {
        initRefresh();
        loadData(true);
    }
    /**
     * 初始化下拉刷新
     */
    private void initRefresh() {
        //初始化ptr
        Utils.initPtrFrame(mRefreshView);
        mRefreshView.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Tests the list rather than the frame's content view, so loading more starts only
                // when the list itself is scrolled to its end.
                return super.checkCanDoLoadMore(frame, mLv, footer);//根据listview判断能否加载更多
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout ptr) {
                if (mHasMore) {
                    loadData(false);
                } else {
                    // The footer must still be closed, otherwise the frame stays in its loading
                    // state.
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                //判断能否刷新根据listview是否处于初始位置
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
    }

    private void loadComplete() {
        if (mRefreshView != null) {
            mRefreshView.refreshComplete();
        }
    }

    private void loadData(boolean isPtrFrame) {
        // A fresh load: paging restarts at offset 0 and more pages are assumed again.
        if (isPtrFrame) {
            mCurrOffset = 0;
            mHasMore = true;
        }
        // The session id comes from the stored login preferences; the current offset is attached
        // on the next line.
        GroupIdParam groupIdParam = new GroupIdParam(myPrefs.sessionId().get(),groupId);
        groupIdParam.setOffset(mCurrOffset);
        Call<GroupInfoListResult> call = userBiz.groupInfoList(groupIdParam);
        call.enqueue(new MyCallback<GroupInfoListResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupInfoListResult body) {
            }

            @Override
            public void afterRequest() {
                // Closes the refresh indicator once the request finishes; the failure path below
                // closes it as well.
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GroupInfoListResult> call, Throwable t) {
                loadComplete();
            }
        });
    }
}
