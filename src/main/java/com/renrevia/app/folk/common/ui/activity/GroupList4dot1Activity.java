/*
 * Lists joinable groups page by page, using FilterListActivity's filter bar and paging. onInit
 * wires the adapter so that a row tap opens the group's moments page and join calls
 * applyToJoinGroup; it then builds the filters and loads the first page. Each loadData call builds
 * a GroupListIndexParam from the selected scope, region, category, capable-people filter and sort,
 * plus the paging offset and snapshot time. The PageCallback replaces the rows on a refresh,
 * appends them on load-more, and updates the paging.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.BaseGroupAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.group.OnGroupActionListener;
import com.renrevia.app.folk.common.bean.homepage.HomepageEntryData;
import com.renrevia.app.folk.common.bean.moment.ItemInfoBean;
import com.renrevia.app.folk.common.bean.superior.CapableEntry;
import com.renrevia.app.folk.common.net.param.group.GroupListIndexParam;
import com.renrevia.app.folk.common.net.result.GroupListResult;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 找群组: the groups of the user's town or county that can be joined (group/available), filtered
 * by category, capable-people groups and sort; a group opens its home page, "join" asks to join.
 * Search and "create group" sit in the title bar. Built through the given GroupList4dot1Activity_,
 * which binds the views and extras and calls onInit / onClick.
 */
public class GroupList4dot1Activity extends FilterListActivity {

    /**
     * Supplies the extra category options. When it is null or has no categories, only "全部类别"
     * remains, plus any category passed in.
     */
    CapableEntry capableData;

    LinearLayout emptyView;
    ListView listview;

    private final List<GroupListBean.ListBean> mDataList = new ArrayList<>();
    private BaseGroupAdapter<GroupListBean.ListBean> mAdapter;

    void onInit() {
        setTitleText("找群组");
        mAdapter = new BaseGroupAdapter<>(this, mDataList);
        mAdapter.setType(BaseGroupAdapter.TYPE_RECOMMEND);
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                showGroupMoment(mDataList.get(position));
            }
        });
        mAdapter.setOnGroupActionListener(new OnGroupActionListener() {
            @Override
            public void onJoin(Object group) {
                // Only rows of this list's bean type are handled. The null callback means nothing
                // further runs after a successful request.
                if (group instanceof GroupListBean.ListBean) {
                    applyToJoinGroup(GroupList4dot1Activity.this, ((GroupListBean.ListBean) group).getId(), null);
                }
            }

            // Leaving a group is not offered on this screen, so this does nothing.
            @Override
            public void exit(Object group) {
            }
        });
        listview.setAdapter(mAdapter);
        listview.setEmptyView(emptyView);
        // The filters must exist before the first loadData, because the request reads the selected
        // option of each tab. initFilters also sets up the pull refresh on mPtrFrame.
        initFilters();
        showLoading("");
        loadData(true);
    }

    @Override
    protected void initCategoryOptions(List<ItemInfoBean> options) {
        // The server's category ids become the option ids, so getSelectedValue returns the chosen
        // category id for the request.
        if (capableData != null && capableData.getGroupCategories() != null) {
            for (HomepageEntryData.GroupCategories category : capableData.getGroupCategories()) {
                ItemInfoBean bean = new ItemInfoBean();
                bean.setId(category.getId());
                bean.setName(category.getName());
                options.add(bean);
            }
        }
    }

    /**
     * The third tab tells all groups (0) from groups of capable people (1).
     */
    @Override
    protected void initAuthOptions(List<ItemInfoBean> options) {
        // These two replace the base class's three certification options. The selected id, 0 or 1,
        // is sent as superior.
        addOption(options, 0, "全部群组");
        addOption(options, 1, "能人群组");
    }

    @Override
    protected View getContentView() {
        return listview;
    }

    @Override
    void onClick(View view) {
        // Search carries the currently selected region. Both the title icon and the empty view's
        // text open group creation, and any other view goes to the filter tabs.
        int id = view.getId();
        if (view == mSearchView) {
            GroupSearchListActivity_.intent(this).regionId(getSelectedRegionId()).start();
        } else if (id == R.id.iv_right2 || id == R.id.emptyJoinText) {
            GroupCreateGroupActivity_.intent(this).start();
        } else {
            super.onClick(view);
        }
    }

    @Override
    protected void loadData(final boolean refresh) {
        if (refresh) {
            // Paging is reset before the param is built, so a refresh sends offset 0 and a new
            // snapshot time.
            resetPaging();
        }
        GroupListIndexParam param = new GroupListIndexParam(myPrefs.sessionId().get());
        param.setScope(getSelectedScope());
        param.setRegionId(getSelectedRegionId());
        param.setCategoryId(getSelectedValue(mCategoryOptions));
        param.setSuperior(getSelectedValue(mAuthOptions));
        param.setOrderby(getSelectedValue(mSortOptions));
        // The same ts is kept across pages of one listing. A load-more sends the offset returned
        // by the previous reply.
        param.setTs(mCurrentTs);
        param.setOffset(mOffset);
        Call<GroupListResult> call = userBiz.groupAvailable(param);
        call.enqueue(new PageCallback<GroupListResult>(call, refresh) {
            @Override
            protected void onPage(GroupListResult result, boolean refresh) {
                // On a refresh the rows start over; on a load-more they are appended.
                if (refresh) {
                    mDataList.clear();
                }
                GroupListBean data = result.getData();
                if (data != null) {
                    if (data.getList() != null) {
                        mDataList.addAll(data.getList());
                    }
                    // For example, a reply offset of 20 makes the next load-more send 20. An
                    // offset of 0 sets mHasMore to false, so further pulls just complete.
                    updatePaging(data.getOffset(), data.getTs());
                }
                // Runs even when data is null, so a refresh that cleared the rows still shows the
                // empty list.
                mAdapter.refresh(mDataList);
            }

        });
        addTask(call);
    }

    private void showGroupMoment(GroupListBean.ListBean bean) {
        // The moments screen gets the group's fields directly from the row, not by loading them.
        GroupMomentsActivity1_.intent(this).groupId(bean.getId()).thirdParty(bean.getThirdParty())
                .groupName(bean.getName()).groupUserId(bean.getUserId()).icon(bean.getIcon())
                .memberTotal(bean.getMemberTotal()).groupDesc(bean.getDescription()).start();
    }
}
