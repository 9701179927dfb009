package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.VolunteerActivityListAdapter;
import com.renrevia.app.folk.common.bean.capable.VolunteerCategory;
import com.renrevia.app.folk.common.bean.capable.VolunteerListBean;
import com.renrevia.app.folk.common.bean.moment.ItemInfoBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.capable.VolunteerCategoryResult;
import com.renrevia.app.folk.common.net.param.event.ActivityListParam;
import com.renrevia.app.folk.common.net.result.superior.VolunteerListResult;
import com.renrevia.app.folk.common.ui.fragment.main.VolunteerActivityFragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * 志愿活动: the volunteer activities (capable/activity/list), filtered by activity category; the
 * title-bar text switches to the activities the user joined and back. An activity opens its page
 * (sign up there); "+" creates an activity. Built through the given
 * VolunteerActivityList1dot0Activity_, which binds the views and extras and calls onInit / onClick.
 */
public class VolunteerActivityList1dot0Activity extends FilterListActivity {

    /**
     * Sent as the size of every page request.
     */
    private static final int PAGE_SIZE = 10;
    private static final int REQUEST_CODE_DETAILS = 1107;
    private static final int REQUEST_CODE_CREATE = 1111;

    ImageView mApplyCapable;
    RecyclerView recyclerView;
    TextView tv_confirm;

    private final List<VolunteerListBean.ListBean> mDataList = new ArrayList<>();
    private VolunteerActivityListAdapter<VolunteerListBean.ListBean> mAdapter;
    /** Showing the activities the user joined instead of all of them. */
    private boolean mShowJoined;

    /**
     * Runs once, after the views and extras are bound.
     */
    void onInit() {
        setTitleText("志愿活动");
        setRightText("我参与的");
        // The activity list is filtered by category only.
        mSearchView.setVisibility(View.GONE);
        rl_region.setVisibility(View.GONE);
        rl_auth.setVisibility(View.GONE);
        rl_sort.setVisibility(View.GONE);
        mApplyCapable.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new VolunteerActivityListAdapter<>(this, mDataList);
        // Only the whole-item click does something here; the other two callbacks are no-ops.
        mAdapter.setOnActionListener(new VolunteerActivityListAdapter.OnActionListener() {
            @Override
            public void onClick(int position) {
                // The position indexes mDataList, the same list instance the adapter was built
                // with and is refreshed with.
                VolunteerListBean.ListBean bean = mDataList.get(position);
                VolunteerActivityWebviewActivity_.intent(VolunteerActivityList1dot0Activity.this)
                        .id(bean.getId()).url(bean.getUrl()).startForResult(REQUEST_CODE_DETAILS);
            }

            @Override
            public void onClick(int position, int index) {
            }

            @Override
            public void onExpandableClick(int position) {
            }
        });
        recyclerView.setAdapter(mAdapter);
        initFilters();
        loadCategories();
        showLoading("");
        loadData(true);
    }

    /**
     * Kept empty so the base class adds nothing; loadCategories appends the options from the
     * server instead.
     */
    @Override
    protected void initCategoryOptions(List<ItemInfoBean> options) {
        // Filled by loadCategories.
    }

    private void loadCategories() {
        // The categories arrive asynchronously, and loadData(true) in onInit does not wait for
        // them. The first page is filtered by whatever getSelectedValue returns for the options
        // present at that moment.
        Call<VolunteerCategoryResult> call = userBiz.activityCategoryList(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<VolunteerCategoryResult>(this, call) {
            @Override
            public void onSuccessRequest(VolunteerCategoryResult result) {
                VolunteerCategory data = result.getData();
                // Only status 1 with a list adds options. Any other status, or a failure, leaves
                // the options as they were and shows nothing.
                if (result.getStatus() == 1 && data != null && data.getList() != null) {
                    for (VolunteerCategory.ListBean category : data.getList()) {
                        // With categroyId 0 nothing is skipped, even a server category whose id is
                        // 0.
                        if (category.getId() == categroyId && categroyId != 0) {
                            continue; // already listed from the extras
                        }
                        ItemInfoBean bean = new ItemInfoBean();
                        bean.setId(category.getId());
                        bean.setName(category.getName());
                        mCategoryOptions.add(bean);
                    }
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<VolunteerCategoryResult> call, Throwable t) {
            }
        });
        addTask(call);
    }

    @Override
    protected View getContentView() {
        return recyclerView;
    }

    @Override
    void onClick(View view) {
        int id = view.getId();
        // The create button and the confirm text are matched by reference, the right title text by
        // id. Clicks that match nothing fall through to the base class.
        if (view == mApplyCapable) {
            VolunteerEventCreateActivity_.intent(this).startForResult(REQUEST_CODE_CREATE);
        } else if (id == R.id.tv_right_title) {
            // Switching between all and joined activities starts again from the first page, with a
            // loading indicator.
            mShowJoined = !mShowJoined;
            setRightText(mShowJoined ? "全部活动" : "我参与的");
            setTitleText(mShowJoined ? "我参与的活动" : "志愿活动");
            showLoading("");
            loadData(true);
        } else if (view == tv_confirm) {
            hideOptions();
        } else {
            super.onClick(view);
        }
    }

    @Override
    protected void loadData(final boolean refresh) {
        if (refresh) {
            // Paging restarts, so mOffset is the start offset for this request.
            resetPaging();
        }
        ActivityListParam param = new ActivityListParam(myPrefs.sessionId().get());
        param.setSize(PAGE_SIZE);
        param.setOffset(mOffset);
        Call<VolunteerListResult> call;
        if (mShowJoined) {
            // The joined list ignores the category filter; the type is fixed to TYPE_JOINED.
            param.setType(VolunteerActivityFragment.TYPE_JOINED);
            call = userBiz.activityMyActivityList(param);
        } else {
            param.setType(getSelectedValue(mCategoryOptions));
            call = userBiz.activityList(param);
        }
        call.enqueue(new PageCallback<VolunteerListResult>(call, refresh) {
            @Override
            protected void onPage(VolunteerListResult result, boolean refresh) {
                if (refresh) {
                    // The old items are dropped only when the reply arrives, so they stay visible
                    // while the refresh loads.
                    mDataList.clear();
                }
                VolunteerListBean data = result.getData();
                if (data != null) {
                    if (data.getList() != null) {
                        mDataList.addAll(data.getList());
                    }
                    // The next offset comes from the server's reply. When data is null, paging is
                    // not advanced.
                    updatePaging(data.getOffset(), null);
                }
                mAdapter.refresh(mDataList);
            }

        });
        addTask(call);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the details page reloads the list. A return from create reloads it only
        // on RESULT_OK, so backing out of create does not.
        if (requestCode == REQUEST_CODE_DETAILS || (requestCode == REQUEST_CODE_CREATE && resultCode == RESULT_OK)) {
            // Signing up, cancelling, editing or deleting changes the list.
            loadData(true);
        }
    }
}
