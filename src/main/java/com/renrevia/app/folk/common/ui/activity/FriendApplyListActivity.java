/*
 * Lists incoming friend requests and lets the user accept one from its row or open its details.
 * mDataSet is the list the adapter shows. queryApplyList refills it on every onResume and after
 * each successful accept, so a request handled on the details screen is gone once the user
 * returns. There are two accept paths: the row's onClick runs handleApply with a loading dialog
 * and a toast, and onAgree runs agreeApply, whose only visible effect is the reload.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FriendApplyAdapter;
import com.renrevia.app.folk.common.bean.StatusObject;
import com.renrevia.app.folk.common.bean.user.FriendApplyBean;
import com.renrevia.app.folk.common.bean.user.FriendApplyObject;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.FriendHandleParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.FriendApplyListResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_group_add_friend_list")
public class FriendApplyListActivity extends BaseActivity {

    @ViewById(resName = "lv")
    ListView mLv;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    /**
     * Rows come from this list, and adapter positions index straight into it.
     */
    private ArrayList<FriendApplyBean> mDataSet = new ArrayList<>();
    private FriendApplyAdapter mAdapter;
    private Call<FriendApplyListResult> mCall;
    private Call<StatusResult> mApplyHandleCall;

    @AfterViews
    void onInit() {
        mAdapter = new FriendApplyAdapter<>(this, mDataSet);
        mAdapter.setOnClickListener(new FriendApplyAdapter.OnClickListener() {
            @Override
            public void onClickContentView(int position) {
                FriendApplyBean b = mDataSet.get(position);
                showFriendApplyDetails(b);
            }

            @Override
            public void onClick(int position) {
                // Double taps within ButtonFastClick's short window are dropped, so one tap sends
                // a single accept request.
                if (!ButtonFastClick.isFastDoubleClickShort()) {
                    handleApply(mDataSet.get(position).getId());
                }
            }
        });
        mAdapter.setOnActionListener(new FriendApplyAdapter.OnActionListener() {
            @Override
            public void onAgree(int position) {
                agreeApply(mDataSet.get(position));
            }
        });
        mLv.setAdapter(mAdapter);
        // emptyView shows whenever the adapter has no rows, including when a load returns no list.
        mLv.setEmptyView(mEmptyView);
    }

    private void agreeApply(FriendApplyBean bean) {

        FriendHandleParam param = new FriendHandleParam(myPrefs.sessionId().get());
        param.setFriendApplyId(bean.getId());
        param.setStatus(1);
        Call<StatusResult> call = userBiz.friendHandle(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                StatusObject data = result.getData();
                // The list is reloaded only when the server returns status 1; any other reply
                // leaves the rows as they were.
                if (data != null && data.getStatus() == 1) {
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
    protected void onResume() {
        super.onResume();
        // Reloading here also covers the first display, because onInit only attaches the empty
        // adapter.
        queryApplyList();
    }

    private void showFriendApplyDetails(FriendApplyBean b) {
        // Only pending requests (status 0) open the details screen. No applyType or groupName is
        // passed, so there applyType is 0 and groupName is empty, and setData writes the
        // friend-request wording.
        if (b.getStatus() == 0) {
            FriendApplyDetailsActivity_.intent(this)
                    .userId(b.getPostUserId())
                    .userName(b.getUsername())
                    .icon(b.getIcon())
                    .friendApplyId(b.getId())
                    .status(b.getStatus())
                    .applyContent(b.getContent())
                    .start();
        } else {
            // Handled requests open the applicant's contact page; the id is narrowed to int for
            // that screen's extra.
            ContactDetailActivity_.intent(this).contactUserID((int) b.getPostUserId()).start();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the stored list and accept calls; closeLoading then clears any dialog that their
        // start opened.
        if (mCall != null) {
            if (!mCall.isCanceled()) {
                mCall.cancel();
            }
        }
        if (mApplyHandleCall != null) {
            if (!mApplyHandleCall.isCanceled()) {
                mApplyHandleCall.cancel();
            }
        }
        closeLoading();
        super.onDestroy();
    }

    private void queryApplyList() {
        showLoading("");
        SessionParam param = new SessionParam(myPrefs.sessionId().get());
        mCall = userBiz.friendApplyList(param);
        mCall.enqueue(new MyCallback<FriendApplyListResult>(this, mCall) {
            @Override
            public void onSuccessRequest(FriendApplyListResult result) {
                // Clearing before adding makes each reply replace the rows, so a reply without
                // data or without a list leaves the list empty.
                mDataSet.clear();
                if (result.getData() != null) {
                    List<FriendApplyBean> list = result.getData().getList();
                    if (list != null) {
                        mDataSet.addAll(list);
                    }
                }
                mAdapter.refresh(mDataSet);
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<FriendApplyListResult> call, Throwable t) {
                closeLoading();
            }
        });
    }

    @Click(resName = "iv_back")
    void onClickView(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    private void handleApply(long apply) {
        showLoading("");
        FriendHandleParam param = new FriendHandleParam(myPrefs.sessionId().get());
        param.setFriendApplyId(apply);
        param.setStatus(1);
        mApplyHandleCall = userBiz.friendHandle(param);
        mApplyHandleCall.enqueue(new MyCallback<StatusResult>(this, mApplyHandleCall) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                // Loading is closed here and on failure, because afterRequest is empty for this
                // call.
                closeLoading();
                if (result.getData() != null) {
                    // The toast appears only for status 1, but any reply with data triggers the
                    // reload.
                    if (result.getData().getStatus() == 1) {
                        MyToastUtils.showToast("已同意好友申请");
                    }
                    queryApplyList();
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
            }
        });
    }
}
