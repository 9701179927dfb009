/*
 * Lists the group-join applications the current user has received and offers agree, delete and
 * clear-all actions. The list is fetched in onResume through queryApplyList, so it reloads on
 * first show and on every return, such as after the details screen closes. Row taps open
 * GroupReceivedApplyDetailsActivity. The agree action sends status 1 and reloads, long-press
 * deletes one entry and the right title button clears all. Deletes go through a confirm dialog and
 * then delete, which updates mDataSet locally on success. mDataSet is the one list shared by the
 * adapter and all handlers, so adapter positions index into it directly.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FriendApplyAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.group.GroupApplyListData;
import com.renrevia.app.folk.common.common.OnDataCallback;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.group.GroupApplyDelParam;
import com.renrevia.app.folk.common.net.param.group.GroupHandleParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.GroupApplyListResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 加入群组收到的申请
 *
 */
@EActivity(resName = "activity_group_apply_list")
public class GroupReceivedApplyListActivity extends BaseActivity {
    @ViewById(resName = "lv")
    ListView mLv;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    private FriendApplyAdapter mAdapter;
    /**
     * Shared with the adapter; replaced on each query and trimmed locally after deletes.
     */
    private ArrayList<GroupApplyListData.GroupApplyListBean> mDataSet = new ArrayList<GroupApplyListData.GroupApplyListBean>();
    /**
     * Latest list query, cancelled in onDestroy if still pending.
     */
    private Call<GroupApplyListResult> mCall;
    private Call<StatusResult> mApplyHandleCall;

    @AfterViews
    void onInit() {
        setTitleText(R.string.group_application);
        setRightText(R.string.clear);
        mAdapter = new FriendApplyAdapter<GroupApplyListData.GroupApplyListBean>(this, mDataSet);
        // Tapping the content area and tapping the row both open the details screen.
        mAdapter.setOnClickListener(new FriendApplyAdapter.OnClickListener() {
            @Override
            public void onClickContentView(int position) {
                showDetails(position);
            }

            @Override
            public void onClick(int position) {
                showDetails(position);
            }
        });
        mAdapter.setOnItemLongClickListener(new MyBaseAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean consumedEvent = false;
                // On an empty list the long-press is not consumed and no dialog opens.
                if (!mDataSet.isEmpty()) {
                    showDeleteDialog(position, mDataSet.get(position), false);
                    consumedEvent = true;
                }
                return consumedEvent;
            }
        });
        mAdapter.setOnActionListener(new FriendApplyAdapter.OnActionListener() {
            @Override
            public void onAgree(int position) {
                // Agreeing from the row sends status 1 directly, with no confirmation and no
                // loading dialog.
                agreeApply(mDataSet.get(position));
            }
        });
        mLv.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying here instead of in onInit refreshes the list each time the screen returns to
        // the foreground.
        queryApplyList();
    }

    private void agreeApply(GroupApplyListData.GroupApplyListBean bean) {
        GroupHandleParam param = new GroupHandleParam(myPrefs.sessionId().get());
        param.setGroupApplyId(bean.getId());
        param.setStatus(1);
        final Call<StatusResult> call = userBiz.groupApplyHandle(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                // Reloads only when the response carries data and status 1; any other outcome
                // leaves the list as it is and shows no message.
                if (result.getData() != null && result.getStatus() == 1) {
                    queryApplyList();
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        if (mApplyHandleCall != null && !mApplyHandleCall.isCanceled()) {
            mApplyHandleCall.cancel();
        }
        closeLoading();
        super.onDestroy();
    }


    private void queryApplyList() {
        // The dialog is closed by afterRequest or onFailureRequest, and also in onDestroy if the
        // screen goes away first.
        showLoading("");
        SessionParam param = new SessionParam(myPrefs.sessionId().get());
        mCall = userBiz.groupApplyList(param);
        mCall.enqueue(new MyCallback<GroupApplyListResult>(this, mCall) {
            @Override
            public void onSuccessRequest(GroupApplyListResult result) {
                // Cleared first so each successful query replaces the whole list; a null data or
                // null list leaves it empty.
                mDataSet.clear();
                if (result.getData() != null) {
                    List<GroupApplyListData.GroupApplyListBean> list = result.getData().getList();
                    if (list != null) {
                        mDataSet.addAll(list);
                    }
                }

                mAdapter.refresh(mDataSet);
                // The empty view is attached after the first response, so it does not show while
                // the first request is still loading.
                if (mLv.getEmptyView() == null) {
                    mLv.setEmptyView(mEmptyView);
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<GroupApplyListResult> call, Throwable t) {
                closeLoading();
            }
        });
    }

    private void showDetails(int position) {
        GroupApplyListData.GroupApplyListBean  b = mDataSet.get(position);
        // The whole bean is passed as an extra, so the details screen needs no request of its own.
        GroupReceivedApplyDetailsActivity_.intent(this)
                .bean(b)
                .start();
    }

    @Click(resName = {"iv_back", "tv_right_title"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_right_title) { //清空
            // On the clear-all path the index and bean are not used; the dialog callback branches
            // on clearAll first.
            showDeleteDialog(0, null, true);
        }
    }

    private void showDeleteDialog(final int index, final GroupApplyListData.GroupApplyListBean bean, final boolean clearAll) {
        // An empty list has nothing to delete, so no dialog is shown.
        if (!mDataSet.isEmpty()) {
            // The prompt text differs for clear-all and single delete; the deletion itself runs
            // only from the dialog's onDelete.
            showDeleteDialog(bean, clearAll ? R.string.clear_group_hint : R.string.delete_group_hint,
                    new OnDataCallback() {
                        @Override
                        public void onDelete(Object o) {
                            if (clearAll) {
                                // Clear-all sends id 0 and empties the whole local list on
                                // success.
                                delete(0, 0, true);
                            } else {
                                delete(index, bean.getId(), false);
                            }
                        }
                    });
        }
    }

    private void delete(final int index, long id, final boolean clearAll) {
        GroupApplyDelParam param = new GroupApplyDelParam(myPrefs.sessionId().get());
        param.setId(id);
        final Call<EmptyResult> call = userBiz.groupDelApply(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                MyToastUtils.showToast(result.getMsg());
                // The local list is changed instead of being fetched again; removal uses the
                // position captured when the dialog was opened.
                if (clearAll) {
                    mDataSet.clear();
                } else {
                    mDataSet.remove(index);
                }
                mAdapter.refresh(mDataSet);
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                // On failure the list is left unchanged and only an error toast is shown.
                Utils.showErrorToast(t);
            }
        });
    }

}
