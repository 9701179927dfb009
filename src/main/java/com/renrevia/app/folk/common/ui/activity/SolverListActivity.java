/*
 * Lists the people responsible for mediating a conflict. The conflict is passed in as an extra,
 * and its solvers are shown in a vertical list through MemberListWithNameAdapter in type 2.
 * Tapping a row opens that user's contact details, passing both the tapped user's id and the
 * current user's id from preferences.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.renrevia.app.folk.common.adapter.recycleradapter.MemberListWithNameAdapter;
import com.renrevia.app.folk.common.bean.conflict.ConflictBean;
import com.renrevia.app.folk.common.bean.like.LikeData;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_like_list")
public class SolverListActivity extends BaseActivity {
    @ViewById(resName = "recyclerView")
    RecyclerView mRecyclerView;

    //用户列表数据
    private MemberListWithNameAdapter mAdapter;
    /**
     * Stays null when no conflict extra was passed, and the adapter then receives null.
     */
    private List<ConflictBean.UserMapBean> mDataList = null;

    private int mOffset;
    @Extra
    ConflictBean conflictBean;

    @AfterViews
    void initViews() {
        if (conflictBean!=null){
            mDataList=conflictBean.getSolvers();
        }
        setTitleText("调解负责人");
        mAdapter = new MemberListWithNameAdapter(this, mDataList);
        mAdapter.setType(2);
        mAdapter.setOnItemClickListener(new MemberListWithNameAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Checks the list and the index before reading, so a missing list or an
                // out-of-range position does nothing.
                if (mDataList != null && mDataList.size()>position) {
                    //点击跳转到联系人详情界面
                    int userId = mDataList.get(position).getUserId();
                    UiUtils.jumpToContactDetail(SolverListActivity.this, userId, myPrefs.id().get());
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void showDetails(Object obj) {
        if (obj instanceof LikeData.LikeItem) {
            LikeData.LikeItem item = (LikeData.LikeItem) obj;
            MomentDetailsActivity_.intent(this).momentId(item.getMomentId()).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
