/*
 * Filter selections and paging state drive each request, and every answer feeds one shared list.
 * onInit sets up the list and filters, then loads the first page. loadData sends the chosen scope,
 * region, category, certification, sort, and the last ts and offset. Its PageCallback replaces or
 * extends mDataList and stores the new paging values. setData then shows the list. The adapter and
 * its click handlers all read mDataList, so positions they report index straight into it.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renrevia.app.folk.common.adapter.SuperiorAdapter;
import com.renrevia.app.folk.common.bean.capable.CapabaleListBean;
import com.renrevia.app.folk.common.bean.homepage.HomepageEntryData;
import com.renrevia.app.folk.common.bean.moment.CapableObject;
import com.renrevia.app.folk.common.bean.moment.ItemInfoBean;
import com.renrevia.app.folk.common.bean.superior.CapableEntry;
import com.renrevia.app.folk.common.net.param.capable.SuperiorListIndexParam;
import com.renrevia.app.folk.common.net.result.moment.CapableListResult;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 找能人: capable people of the user's town or county (capableIndex), filtered by category,
 * certification and sort; a person opens their page, one of their groups opens the group (or asks
 * to join it). Search and "apply as capable person" sit in the title bar. Built through the given
 * CapableList4dot1Activity_, which binds the views and extras and calls onInit / onClick.
 */
public class CapableList4dot1Activity extends FilterListActivity {

    /**
     * Source of the category filter's options; when it is null or has no categories,
     * initCategoryOptions adds none.
     */
    CapableEntry capableData;

    RelativeLayout mRootView;
    ImageView mApplyCapable;
    RecyclerView recyclerView;
    View mMsgView;

    private final List<CapableObject> mDataList = new ArrayList<>();
    private SuperiorAdapter<CapableObject> mAdapter;

    /**
     * Filters are set up before the first load because loadData reads the selected values from
     * mCategoryOptions, mAuthOptions and mSortOptions.
     */
    void onInit() {
        setTitleText("找能人");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        initFilters();
        showLoading("");
        loadData(true);
    }

    @Override
    protected void initCategoryOptions(List<ItemInfoBean> options) {
        if (capableData != null && capableData.getSuperiorCategories() != null) {
            for (HomepageEntryData.SuperiorCategories category : capableData.getSuperiorCategories()) {
                ItemInfoBean bean = new ItemInfoBean();
                bean.setId(category.getId());
                bean.setName(category.getName());
                options.add(bean);
            }
        }
    }

    @Override
    protected View getContentView() {
        return recyclerView;
    }

    @Override
    void onClick(View view) {
        // Search opens scoped to the region currently chosen in the filter.
        if (view == mSearchView) {
            CapableSearchActivity_.intent(this).regionId(getSelectedRegionId()).start();
        } else if (view == mApplyCapable) {
            // A capable() value of 0 opens the application form; any other value opens the user's
            // capable-person info instead.
            if (myPrefs.capable().get() == 0) {
                CapableApplyActivity_.intent(this).start();
            } else {
                CapableInfoActivity_.intent(this).start();
            }
        } else if (view == mMsgView) {
            ConversationActivityEx_.intent(this).start();
        } else {
            super.onClick(view);
        }
    }

    @Override
    protected void loadData(final boolean refresh) {
        // A refresh restarts paging, so the request below goes out with the reset ts and offset
        // rather than those of the last page.
        if (refresh) {
            resetPaging();
        }
        SuperiorListIndexParam param = new SuperiorListIndexParam(myPrefs.sessionId().get());
        param.setScope(getSelectedScope());
        param.setRegionId(getSelectedRegionId());
        param.setCategoryId(getSelectedValue(mCategoryOptions));
        param.setCertified(getSelectedValue(mAuthOptions));
        param.setOrderby(getSelectedValue(mSortOptions));
        // For a following page, ts and offset are the values updatePaging stored from the previous
        // answer.
        param.setTs(mCurrentTs);
        param.setOffset(mOffset);
        Call<CapableListResult> call = userBiz.capableIndex(param);
        call.enqueue(new PageCallback<CapableListResult>(call, refresh) {
            @Override
            protected void onPage(CapableListResult result, boolean refresh) {
                // The list is cleared only when the answer arrives, so the old rows stay on screen
                // while a refresh is in flight.
                if (refresh) {
                    mDataList.clear();
                }
                CapabaleListBean.DataBean data = result.getData();
                // With no data the list and paging stay as they were, but setData still runs and
                // redraws the current rows.
                if (data != null) {
                    if (data.getList() != null) {
                        mDataList.addAll(data.getList());
                    }
                    updatePaging(data.getOffset(), data.getTs());
                }
                setData();
            }

        });
        addTask(call);
    }

    private void setData() {
        // The adapter is built once around mDataList and the listeners are attached then; later
        // calls only refresh it with the same list.
        if (mAdapter == null) {
            mAdapter = new SuperiorAdapter<>(this, mDataList);
            recyclerView.setAdapter(mAdapter);
            mAdapter.setOnActionListener(new SuperiorAdapter.OnActionListener() {
                @Override
                public void onClick(int position) {
                    CapableObject obj = mDataList.get(position);
                    CapableDetailsActivityCopy_.intent(CapableList4dot1Activity.this)
                            .user(obj)
                            .title(obj.getName() + "的主页")
                            .start();
                }

                @Override
                public void onClick(int position, int childPosition) {
                    List<CapableObject.GroupItem> groups = mDataList.get(position).getGroups();
                    // Guards against a person without groups or a child position past the end of
                    // their group list.
                    if (groups == null || childPosition >= groups.size()) {
                        return;
                    }
                    CapableObject.GroupItem group = groups.get(childPosition);
                    // An isMember of 0 sends a join request instead of opening the group; any
                    // other value opens the group's moments.
                    if (group.getIsMember() == 0) {
                        applyToJoinGroup(CapableList4dot1Activity.this, group.getId(), null);
                    } else {
                        GroupMomentsActivity1_.intent(CapableList4dot1Activity.this)
                                .groupId(group.getId())
                                .groupName(group.getName())
                                .start();
                    }
                }

                @Override
                public void onExpandableClick(int position) {
                    // One person's groups are open at a time.
                    for (int i = 0; i < mDataList.size(); i++) {
                        CapableObject object = mDataList.get(i);
                        // Every other row is closed and the tapped row is toggled. Tapping row 2
                        // while row 1 is open closes 1 and opens 2. Tapping row 2 again closes it,
                        // leaving none open.
                        object.setExpandable(i == position && !object.isExpandable());
                    }
                    mAdapter.refresh(mDataList);
                }
            });
        } else {
            mAdapter.refresh(mDataList);
        }
    }
}
