/*
 * Shows recommended groups in a grid, lets the user toggle the optional ones and submits the
 * selection, then moves to the main screen on both success and failure. Groups come from the
 * groups extra when it is non-empty, otherwise from the recommend endpoint with an empty keyword.
 * setData binds or refreshes the adapter and installs a click listener that flips isMember on
 * groups whose mustType is not 2. joinGroup then sends the ids of mandatory groups (mustType 2)
 * plus those with isMember 1, so mGroupData holds the selection state shared by the listener and
 * the submit.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renrevia.app.folk.common.adapter.GroupRecommendAdapter;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.GroupApplyParam;
import com.renrevia.app.folk.common.net.param.group.GroupRecommendParam;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 *  推荐群组
 *
 */
@EActivity(resName = "activity_interest_group")
public class GroupRecommendActivity extends BaseActivity {


    @ViewById(resName = "groupGrid")
    GridView mGridView;

    @Extra
    ArrayList<GroupListBean.ListBean> groups;

    /**
     * Selection state: toggled by grid clicks and read by getSelectedGroupIds when submitting.
     */
    List<GroupListBean.ListBean> mGroupData = new ArrayList<>();
    private GroupRecommendAdapter mAdapter;
    private Call<GroupListResult> mCall;
    private Call<StatusResult> mApplyCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatuBarColor(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeLoading();
    }

    @AfterViews
    void initViews() {
        // A non-empty extra skips the network request entirely; a null or empty one triggers
        // loadData.
        if (groups != null && !groups.isEmpty()) {
            mGroupData.addAll(groups);
            setData(mGroupData);
        } else {
            showLoading("");
            loadData();
        }
    }

    private void loadData() {
        GroupRecommendParam param = new GroupRecommendParam(myPrefs.sessionId().get(), 0);
        param.setKeyword("");
        mCall = userBiz.groupRecommend(param);
        mCall.enqueue(new MyCallback<GroupListResult>(this, mCall) {
            @Override
            public void onSuccessRequest(GroupListResult result) {
                closeLoading();
                GroupListBean data = result.getData();
                List<GroupListBean.ListBean> list = null;
                if (data != null) {
                    list = data.getList();
                }
                // mGroupData is replaced even when the response has no list, so an earlier
                // selection cannot be submitted.
                mGroupData.clear();
                if(list != null) {
                    mGroupData.addAll(list);
                }
                setData(list);
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
    }


    private <T> void setData(List<T> list) {
        // Reuses the adapter already on the grid, so repeated calls refresh it instead of building
        // a new one.
        mAdapter = (GroupRecommendAdapter)mGridView.getAdapter();
        if (mAdapter == null) {
            mAdapter = new GroupRecommendAdapter<>(this, list);
            mGridView.setAdapter(mAdapter);
        } else {
            mAdapter.refresh(list);
        }
        // The listener reads mGroupData, not the list passed in, so both must hold the same groups
        // in the same order.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupListBean.ListBean bean = mGroupData.get(position);
                // Groups with mustType 2 cannot be toggled; others flip isMember between 0 and 1,
                // so a group at 0 becomes 1 and is then included on submit.
                if (bean.getMustType() != 2) {
                    mGroupData.get(position).setIsMember(bean.getIsMember() == 0 ? 1 : 0);
                    mAdapter.refresh(mGroupData);
                }
            }
        });

        updateGridViewSize(mGridView, mAdapter);
    }



    @Click(resName = "tv_submit")
    void onClickView() {
        joinGroup();
    }

    private void joinGroup() {
        GroupApplyParam param = new GroupApplyParam(myPrefs.sessionId().get());
        param.setContent("");
        // Built at submit time from the current toggles in mGroupData.
        List<Long> applyGroupIds = getSelectedGroupIds(mGroupData);
        param.setGroupIds(applyGroupIds);
        showLoading("");
        mApplyCall = userBiz.groupApply(param);
        mApplyCall.enqueue(new MyCallback<StatusResult>(this, mApplyCall) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                closeLoading();
                // Status 1 inside data shows no message; any other status, or missing data, toasts
                // the server message before the main screen opens.
                if (result.getData() != null) {
                    if (result.getData().getStatus() == 1) {
                        if (applyGroupIds != null && applyGroupIds.size() > 0) {
                        }
                    } else {
                        MyToastUtils.showToast(result.getMsg());
                    }
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
                showMain();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
                showMain();
            }
        });

    }

    /**
     * 必选的群和已勾选的群的id
     */
    private List<Long> getSelectedGroupIds(List<GroupListBean.ListBean> list) {
        // Groups (mustType 2, id 5), (other mustType, isMember 1, id 7) and (other mustType,
        // isMember 0, id 9) yield [5, 7]; a null list yields an empty list.
        List<Long> ids = new ArrayList<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                GroupListBean.ListBean bean = list.get(i);
                if (bean.getMustType() == 2) {
                    ids.add(bean.getId());
                } else {
                    if (bean.getIsMember() == 1) {
                        ids.add(bean.getId());
                    }
                }
            }
        }
        return ids;
    }

    /**
     * 跳转到主界面
     */
    private void showMain() {
        // finish follows so pressing back from the main screen does not return here.
        MyMainActivity_.intent(this).start();
        finish();
    }


}
