/*
 * Shows the applicants of one volunteer activity, given by the id extra, in a pull-to-refresh
 * RecyclerView loaded ten at a time by offset, and lets a row be deleted after a confirmation
 * dialog. loadData fetches a page and appends it to mDataSet, which is cleared first on refresh.
 * setData creates the adapter the first time and afterwards hands it a copy of the list. Deleting
 * calls activitySignDown, drops the row locally and posts DataBeanRefresh. The activity also
 * listens on EventBus for applicants removed elsewhere and reloads from the first page when the
 * search screen returns RESULT_OK.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.VolunteerApplicantListAdapter;
import com.renrevia.app.folk.common.bean.capable.VolunteerApplicantListBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanVolunteerApplicantRemoved;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRefresh;
import com.renrevia.app.folk.common.bean.friend.RescueListData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.event.ActivityLogListParam;
import com.renrevia.app.folk.common.net.param.group.event.ActivityParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.superior.VolunteerApplicantListResult;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@EActivity(resName = "activity_relatived_friend_rescue")
public class VolunteerApplicantListActivity extends BaseActivity {
    @ViewById(resName = "refresh")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "rv")
    RecyclerView mRecyclerView;
    /**
     * Set from each response's offset; when false, load-more only closes the footer instead of
     * requesting.
     */
    private boolean mHasMore = true;
    /**
     * Single backing list for all pages; later adapter updates receive copies of it rather than
     * the list itself.
     */
    private List<VolunteerApplicantListBean.ListBean> mDataSet = new ArrayList<>();
    private VolunteerApplicantListAdapter mAdapter;
    /**
     * isMyActivity is passed on to the adapter and the search screen.
     */
    @Extra
    boolean isMyActivity = false;
    /**
     * Activity id sent with every list and sign-down request and forwarded to the search screen.
     */
    @Extra
    long id;

    /**
     * Offset for the next page request; reset to 0 on refresh and then replaced by the offset the
     * server returns.
     */
    private int mCurentOffset = 0;


    @AfterViews
    void initView() {
        // Paired with unregister in onDestroy; subscriber methods below only receive events
        // between the two.
        EventBus.getDefault().register(this);
        setTitleText("报名列表");
        setRight1SRC(R.drawable.ic_search_white);
        initRefresh();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        showLoading("");
        loadData(true);
    }

    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onApplicantDeleted(DataBeanVolunteerApplicantRemoved dataBean) {
        // The row's int userId is widened to long for the comparison with this value.
        long userID = dataBean.getUserID();
        if (mDataSet != null) {
            for (int i = 0; i < mDataSet.size(); i++) {
                int userId = mDataSet.get(i).getUserId();
                if (userId == userID) {
                    mDataSet.remove(i);
                }
            }
            // The adapter gets a fresh copy, so it does not hold the same list object as mDataSet.
            List<VolunteerApplicantListBean.ListBean> list = new ArrayList<>();
            list.addAll(mDataSet);
            // Skipped if the event arrives before the first load has created the adapter.
            if (mAdapter != null) {
                mAdapter.refresh(list);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Checks mRecyclerView rather than the given content view, so load-more depends on
                // the list's own scroll position.
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    loadData(false);
                } else {
                    loadComplete();
                }
                loadComplete();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull-down refresh starts only when the RecyclerView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, a refresh starts on release past 1.2 times the header height
        // rather than while dragging.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    private void loadData(final boolean refresh) {
        if (refresh) {
            // The old rows stay on screen until the response arrives, because mDataSet is cleared
            // only in onSuccessRequest.
            mCurentOffset = 0;
        }
        ActivityLogListParam param = new ActivityLogListParam(myPrefs.sessionId().get());
        param.setActivityId(id);
        param.setSize(10);
        // Example: the first request sends offset 0 and size 10; if the server answers with offset
        // 10, the next load-more sends offset 10.
        param.setOffset(mCurentOffset);
        Call<VolunteerApplicantListResult> call = userBiz.activityMemberList(param);
        MyCallback<VolunteerApplicantListResult> callback = new MyCallback<VolunteerApplicantListResult>(this, call) {
            @Override
            public void onSuccessRequest(VolunteerApplicantListResult result) {
                if (refresh) {
                    mDataSet.clear();
                }
                VolunteerApplicantListBean data = result.getData();
                if (data != null) {
                    int offset = data.getOffset();
                    mCurentOffset = offset;
                    // An offset of 0 in the response is taken as the last page and stops further
                    // load-more requests.
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mHasMore = true;
                    }
                    List<VolunteerApplicantListBean.ListBean> list = data.getList();
                    if (list != null && !list.isEmpty()) {
                        mDataSet.addAll(list);
                    }
                }
                // Runs even when data is null, so the list redraws from whatever mDataSet holds.
                setData(mDataSet);
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<VolunteerApplicantListResult> call, Throwable t) {
                // On failure mDataSet and mCurentOffset stay unchanged, so the next attempt asks
                // for the same page again.
                loadComplete();
            }
        };
        callback.setTag(this);
        call.enqueue(callback);
        addTask(call);
    }

    private void setData(List<VolunteerApplicantListBean.ListBean> dataSet) {
        // The adapter is looked up from the RecyclerView; on first creation it gets mDataSet
        // itself rather than a copy.
        mAdapter = (VolunteerApplicantListAdapter) mRecyclerView.getAdapter();
        if (mAdapter == null) {
            mAdapter = new VolunteerApplicantListAdapter(this, dataSet, isMyActivity);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            if (mAdapter.getDataItemCount() > 0) {
                mAdapter.notifyItemRangeRemoved(0, mAdapter.getDataItemCount());
            }
            if (!dataSet.isEmpty()) {
                mAdapter.notifyItemRangeChanged(0, dataSet.size());
            }
            List<VolunteerApplicantListBean.ListBean> list = new ArrayList<>();
            list.addAll(mDataSet);
            mAdapter.refresh(list);
        }

        // Replaced on every setData call; only onItemDelete does anything.
        mAdapter.setOnItemClickListener(new VolunteerApplicantListAdapter.OnItemClickListener<VolunteerApplicantListBean.ListBean>() {
            @Override
            public void onItemClick(int position, VolunteerApplicantListBean.ListBean listBean) {
            }

            @Override
            public void onItemLongClick(int position, final VolunteerApplicantListBean.ListBean bean) {

            }

            @Override
            public void onItemDelete(final int position, final VolunteerApplicantListBean.ListBean bean, final RecyclerView.ViewHolder holder) {
                final DialogManager dialogManager = new DialogManager(VolunteerApplicantListActivity.this);
                dialogManager.setContent(R.string.delete_confirm);
                dialogManager.setLeftListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel puts the row's view back into its normal state and leaves the
                        // data untouched.
                        mAdapter.showNormal((VolunteerApplicantListAdapter.ViewHolder) holder);
                        dialogManager.dismiss();
                    }
                });
                dialogManager.setRightListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rapid repeat taps are ignored, so one confirmation sends one request; an
                        // ignored tap leaves the dialog open.
                        if (!ButtonFastClick.isFastDoubleClickShort()) {
                            cancelApply(bean.getUserId(), position, holder);
                            dialogManager.dismiss();
                        }
                    }
                });
                dialogManager.show();
            }
        });
    }


    /**
     * position is the index captured when the dialog was opened and is used to remove the row
     * after success.
     */
    private void cancelApply(long userId, final int position, final RecyclerView.ViewHolder holder) {
        showLoading("");
        ActivityParam param = new ActivityParam(myPrefs.sessionId().get());
        param.setActivityId(id);
        param.setUserId(userId);
        Call<BaseResult> call = userBiz.activitySignDown(param);
        MyCallback<BaseResult> callback = new MyCallback<BaseResult>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult result) {
                loadComplete();
                mAdapter.showNormal((VolunteerApplicantListAdapter.ViewHolder) holder);
                mDataSet.remove(position);
                List<VolunteerApplicantListBean.ListBean> list = new ArrayList<>();
                list.addAll(mDataSet);
                mAdapter.refresh(list);
                // Lets other subscribers of DataBeanRefresh know that an applicant was removed.
                EventBus.getDefault().post(new DataBeanRefresh());
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<BaseResult> call, Throwable t) {
                loadComplete();
            }
        };
        callback.setTag(this);
        call.enqueue(callback);
        addTask(call);
    }


    /**
     * Binds these four ids, but only iv_back and iv_right1 are handled; clicks on the other two do
     * nothing here.
     */
    @Click(resName = {"iv_back", "iv_right1", "iv_delete_history", "iv_clear_search"})
    void onClickView(View view) {
        // This local shadows the id field, hence the qualified
        // VolunteerApplicantListActivity.this.id in the search launch.
        int id = view.getId();
        if (id == R.id.iv_back) {
            back();
        } else if (id == R.id.iv_right1) {
            // Opens the search screen for the same activity; its RESULT_OK reply is handled in
            // onActivityResult.
            VolunteerApplicantListSearchActivity_.intent(this).id(VolunteerApplicantListActivity.this.id).isMyActivity(isMyActivity).startForResult(0x459);
        }
    }

    private void showDetails(RescueListData.RescueListBean o) {
        CallThePoliceDetailsActivity_.intent(this).id(o.getId()).start();
    }

    private void loadComplete() {
        // The null check keeps this callable when the refresh view was never bound.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code with RESULT_OK triggers a full reload starting from offset 0.
        if (resultCode == RESULT_OK) {
            loadData(true);
        }
    }
}
