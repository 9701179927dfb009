/*
 * Lists the user's linked relatives and reloads them from the server each time the screen resumes,
 * letting the user add or delete one. The adapter is built once over mDataSet; loadData clears and
 * refills that list, then setData attaches the adapter if needed and refreshes it. An item tap
 * opens the add screen unless ten relatives are already linked. A long press asks for
 * confirmation, then deleteFriend removes the entry on the server and, on success, removes it from
 * the list at the same position.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.RelativeFriendAdapter;
import com.renrevia.app.folk.common.bean.friend.RelativesListData;
import com.renrevia.app.folk.common.common.OnDataCallback;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.friend.RelativesDeleteParam;
import com.renrevia.app.folk.common.net.param.friend.RelativesListResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_relatived_friends")
public class RelativedFriendsActivity extends BaseActivity {
    /**
     * Upper limit of linked relatives, checked before opening the add screen and inserted into the
     * limit toast.
     */
    private static final int MAX_FRIENDS = 10;
    @ViewById(resName = "rv")
    RecyclerView mRecyclerView;

    /**
     * The adapter keeps this same list instance, so it is cleared and refilled in place rather
     * than reassigned.
     */
    private ArrayList<RelativesListData.RelativesListBean> mDataSet = new ArrayList<>();
    private RelativeFriendAdapter mAdapter;

    @AfterViews
    void initView() {
        setTitleText("关联亲友");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new RelativeFriendAdapter(this, mDataSet);
        mAdapter.setOnItemClickListener(new RelativeFriendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
                // For example, with 10 entries the toast shows and the add screen does not open;
                // with 9 entries it opens.
                if (mDataSet.size() >= MAX_FRIENDS) {
                    MyToastUtils.showToast(getResources().getString(R.string.relative_friends_max_hint, MAX_FRIENDS));
                } else {
                    RelativeFriendAddActivity_.intent(RelativedFriendsActivity.this).start();
                }
            }
        });
        mAdapter.setOnLongClickListener(new RelativeFriendAdapter.OnLongClickListener<RelativesListData.RelativesListBean>() {
            @Override
            public void onLongClick(final int position, final RelativesListData.RelativesListBean item) {
                // The confirmation dialog comes from the base class; its onDelete callback deletes
                // the long-pressed item at the position captured here.
                showDeleteDialog(item, 0, new OnDataCallback<RelativesListData.RelativesListBean>() {
                    @Override
                    public void onDelete(RelativesListData.RelativesListBean relativesListBean) {
                        deleteFriend(position, item);
                    }
                });
            }
        });
    }

    private void deleteFriend(final int position, RelativesListData.RelativesListBean item) {
        showLoading("正在删除...");
        // The delete request takes a list of ids, which here holds only the one entry.
        List<Long> ids = new ArrayList<>();
        ids.add(item.getId());
        RelativesDeleteParam param = new RelativesDeleteParam(myPrefs.sessionId().get(), ids);
        Call<StatusResult> call = userBiz.relativesDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                closeLoading();
                // The entry is dropped only after the server confirms, and notifyItemRemoved
                // updates just that row instead of redrawing the whole list.
                mDataSet.remove(position);
                mAdapter.notifyItemRemoved(position);
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
                Utils.showErrorToast(t);
            }
        });
        addTask(call);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also picks up a relative added on the add screen once that
        // screen finishes and this one returns.
        loadData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    void loadData() {
        Call<RelativesListResult> call = userBiz.relativesList(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<RelativesListResult>(this, call) {
            @Override
            public void onSuccessRequest(RelativesListResult result) {
                // Clears the list before adding, so repeated resumes do not duplicate entries; a
                // null or empty result leaves the list empty.
                mDataSet.clear();
                RelativesListData data = result.getData();
                if (data != null) {
                    List<RelativesListData.RelativesListBean> list = data.getList();
                    if (list != null && !list.isEmpty()) {
                        mDataSet.addAll(list);
                    }
                }
                setData();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<RelativesListResult> call, Throwable t) {
                // On failure the adapter is still attached and shows the list as it was before the
                // request.
                setData();
            }
        });
        addTask(call);
    }

    private void setData() {
        // Attaches the adapter on the first load only; later loads just notify it.
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
    }
}
