/*
 * Shows a pull-to-refresh, load-more list of the users who liked one item, fetched page by page
 * from one of two like-list endpoints. onCreate inflates the layout and calls onInit, which wires
 * the refresh handler and the adapter and then loads the first page. A pull-down resets paging and
 * refetches, and a pull-up fetches the next page while mHasMore holds. fetch and its callback
 * share favourRows, mOffset and mHasMore, and every change to the rows is followed by
 * notifyDataSetChanged; tapping a row opens that liker's contact detail.
 */
package com.renrevia.app.folk.common.baishi.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tencent.qcloud.uikit.business.chat.view.WrapContentLinearLayoutManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.baishi.adapter.BaishiLikeListAdapter;
import com.renrevia.app.folk.common.bean.moment.Favour;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionIdOffsetParam;
import com.renrevia.app.folk.common.net.result.like.FavorListResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * Paged list of users who liked one item; isReply picks which like list is queried and id is the
 * id of the liked item.
 */
@EActivity
public class BaishiLikeListActivity extends BaseActivity {
    /**
     * When false, fetch calls qa_like_list; when true, it calls residentDiscuss_like_list.
     */
    @Extra
    boolean isReply;
    @Extra
    long id;

    @ViewById(resName = "emptyView")
    protected View mEmptyView;
    @ViewById(resName = "refreshView")
    protected PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "recyclerView")
    protected RecyclerView recyclerView;
    BaishiLikeListAdapter adapter;
    /**
     * Rows the adapter is built over; a refresh response clears them first, and a load-more
     * response appends to them.
     */
    private List<Favour> favourRows = new ArrayList<>();
    /**
     * The next request sends mOffset, and each response replaces it with the returned offset; a
     * returned offset of 0 marks the last page, so mHasMore turns false and later load-more
     * gestures only close the footer.
     */
    protected boolean mHasMore = true;
    protected int mOffset = 0;
    protected String mTs = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_refresh);
        // onInit runs after setContentView so that the @ViewById views it uses are already bound.
        onInit();
    }
    void onInit(){
        setTitleText("赞");
        initRefresh();
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        adapter=new BaishiLikeListAdapter(favourRows);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes favourRows, the same list the adapter displays.
                showDetails(favourRows.get(position)); // item的条目点击某一项后会传过来
            }
        });
        recyclerView.setAdapter(adapter);
        fetch(true);
    }

    private void showDetails(Favour bean) {
        UiUtils.jumpToContactDetail(this, bean.getUserId(), myPrefs.id().get());
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The list itself is checked instead of the frame's content view, so scroll
                // position is judged on the RecyclerView.
                return super.checkCanDoLoadMore(frame, recyclerView, footer);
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
                // A pull-down starts a refresh only when the RecyclerView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mOffset = 0;
                mHasMore = true;
                fetch(true);
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // false makes the refresh start when the finger is released, not while it is still
        // pulling.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Ends the header or footer animation and hides the loading indicator that fetch opened; both
     * the success and the failure callbacks call it.
     */
    public void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }


    public void fetch(final boolean refresh) {
        showLoading("");
        if (refresh) {
            mOffset = 0;
            mHasMore = true;
        }
        // Sends the current page offset and session, plus the id of the liked item.
        SessionIdOffsetParam param=new SessionIdOffsetParam(mOffset, myPrefs.sessionId().get());
        param.id = id;
        Call<FavorListResult>call;
        if(!isReply){
             call = userBiz.qa_like_list(param);
        }else{
             call = userBiz.residentDiscuss_like_list(param);

        }

        call.enqueue(new MyCallback<FavorListResult>(this, call) {
            @Override
            public void onSuccessRequest(FavorListResult result) {
                // If the response has no data, favourList stays null; a refresh still clears the
                // rows, so the list ends up empty.
                List<Favour> favourList = null;
                if (result.getData() != null) {
                    int offset = result.getData().getOffset();
                    // Example: a returned offset of 20 makes the next load-more send 20, while a
                    // returned 0 ends paging.
                    if (offset == 0) {
                        mHasMore = false;
                    }
                    mOffset = offset;
                    favourList = result.getData().getList();
                }
                if (refresh) {
                    favourRows.clear();
                }
                if (favourList != null) {
                    favourRows.addAll(favourList);
                }
                adapter.notifyDataSetChanged();
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<FavorListResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * Only iv_back has an effect and finishes the screen; the other ids are bound but ignored. The
     * local id here hides the item-id field.
     */
    @Click(resName = {"iv_back", "iv_right1", "v_msg"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }


}
