/*
 * Shows a paged, pull-to-refresh list of capable users, optionally filtered by a CapableCategory
 * from the arguments. onActivityCreated sets up the divider, the category and the refresh handler,
 * then loads the first page. Pulling down reloads from offset 0, and pulling up loads the next
 * page while mHasMore holds. Each response updates the cursor, fills mDataList and closes the
 * refresh indicator. Taps on rows open a detail page, a group page or a join dialog, or expand one
 * row and collapse the rest.
 */
package com.renrevia.app.folk.common.ui.fragment.superior;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.SuperiorAdapter;
import com.renrevia.app.folk.common.bean.moment.CapableCategory;
import com.renrevia.app.folk.common.bean.moment.CapableObject;
import com.renrevia.app.folk.common.bean.moment.SuperiorListData;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.moment.SuperiorParam;
import com.renrevia.app.folk.common.net.result.moment.SuperiorListResult;
import com.renrevia.app.folk.common.ui.activity.CapableDetailsActivityCopy_;
import com.renrevia.app.folk.common.ui.activity.CapableListActivity;
import com.renrevia.app.folk.common.ui.activity.GroupMomentsActivity1_;
import com.renrevia.app.folk.common.ui.fragment.BaseContentFragment;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EFragment(resName = "fragment_recycle_item")
public class SuperiorListFragment<T> extends BaseContentFragment {
    private static final String TAG = SuperiorListFragment.class.getSimpleName();

    @ViewById(resName = "recyclerView")
    RecyclerView mRecyclerView;

    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;

    private SuperiorAdapter mAdapter;
    /**
     * Paging cursor taken from the last response; reset to 0 on refresh.
     */
    private int mOffset = 0;
    private boolean mHasMore = true;
    /**
     * Accumulated rows shared with the adapter and its click callbacks.
     */
    private List<CapableObject> mDataList = new ArrayList<>();
    private CapableCategory mCapableCategory;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupView();

        loadData(true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void setupView() {
        // Vertical divider drawn with divider_bg between the rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);

        // 设置Divider样式
        Drawable divider = ContextCompat.getDrawable(getActivity(), R.drawable.divider_bg);
        dividerItemDecoration.setDrawable(divider);

        // 给RecyclerView添加Divider
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        Bundle extras = getArguments();
        // Only a CapableCategory value under "object" sets the filter; anything else leaves it
        // null.
        if (extras.containsKey("object")) {
            Object o = extras.get("object");
            if (o instanceof CapableCategory) {
                mCapableCategory = (CapableCategory) o;
            }
        }

        // Runs after the category is read; the first load in onActivityCreated follows this setup.
        initRefresh();
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);

        // PtrDefaultHandler2 supports both pull-down refresh and pull-up load-more.
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content,
                                              View footer) {
                // Judges whether more can load from mRecyclerView rather than from the content
                // view the frame supplies.
                return super.checkCanDoLoadMore(frame, mRecyclerView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages, the footer is closed straight away rather than left waiting
                // for a request.
                if (mHasMore) {
                    loadData(false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                // A pull-down is allowed only when mRecyclerView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView,
                        header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData(true);
            }
        });

        // Applied after Utils.initPtrFrame, so these values take precedence over any of the same
        // settings it makes; durations are in milliseconds.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // With pull-to-refresh false, refresh starts when the user releases, not as soon as the
        // pull passes the threshold.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

    }

    private void loadComplete() {
        // Null-checked because the callback may arrive after the view fields are gone.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    private void loadData(final boolean refresh) {
        if (refresh) {
            // The list is not cleared here but only on success, so a failed refresh keeps the old
            // rows on screen.
            mOffset = 0;
            mHasMore = true;
        }

        SuperiorParam param = new SuperiorParam(myPrefs.sessionId().get(), mOffset);

        // Without a category the request carries no category id.
        if (mCapableCategory != null) {
            param.setCategoryId(mCapableCategory.getId());
        }

        Call<SuperiorListResult> call = userBiz.superiorIndex(param);
        call.enqueue(new MyCallback<SuperiorListResult>(this, call) {
            @Override
            public void onSuccessRequest(SuperiorListResult result) {
                // Clearing happens before appending, so a refresh replaces the rows instead of
                // duplicating them.
                if (refresh) {
                    mDataList.clear();
                }

                SuperiorListData listData = result.getData();

                if (listData != null) {
                    // A non-zero offset becomes the next cursor; for example, a reply with 15
                    // makes the next page request send 15, while 0 sets mHasMore false and leaves
                    // the cursor unchanged.
                    int offset = listData.getOffset();
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }

                    List<CapableObject> list = listData.getList();
                    if (list != null) {
                        mDataList.addAll(list);
                    }

                }

                // The adapter is updated before the indicator closes, even when the response had
                // no data.
                setData(mDataList);
                loadComplete();

            }

            @Override
            public void onFailureRequest(Call<SuperiorListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);

            }

            @Override
            public void afterRequest() {

            }
        });
    }


    private void setData(final List<CapableObject> data) {
        if (mRecyclerView != null) {
            // Reads any adapter already attached so that repeat calls refresh it instead of
            // creating a new one.
            mAdapter = (SuperiorAdapter) mRecyclerView.getAdapter();
        }

        if (null == mAdapter) {

            //设置列表样式
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            mRecyclerView.setLayoutManager(layoutManager);

            // The first load creates the adapter over the shared list and a vertical
            // LinearLayoutManager.
            mAdapter = new SuperiorAdapter<CapableObject>(getActivity(), data);

            if (mRecyclerView != null) {
                mRecyclerView.setAdapter(mAdapter);
            }

        } else {
            mAdapter.refresh(data);
        }

        // Attached again on every call; the callbacks index into data, which is always mDataList.
        mAdapter.setOnActionListener(new SuperiorAdapter.OnActionListener() {
            @Override
            public void onClick(int position) {
                CapableObject obj = data.get(position);
                CapableDetailsActivityCopy_.intent(getActivity())
                        .user(obj)
                        .title(obj.getName() + "的主页")
                        .start();
            }

            @Override
            public void onClick(int position, int childPosition) {

                CapableObject obj = data.get(position);
                List<CapableObject.GroupItem> groups = obj.getGroups();
                if (groups != null && groups.size() > 0) {
                    CapableObject.GroupItem group = groups.get(childPosition);
                    // 0 means the user is not a member: the join dialog opens only if the host is
                    // a CapableListActivity; otherwise the group's moments page opens.
                    if (group.getIsMember() == 0) {
                        Activity activity = getActivity();
                        if (activity != null && activity instanceof CapableListActivity) {
                            CapableListActivity superiorListActivity = (CapableListActivity) activity;
                            superiorListActivity.showApplyDialog(superiorListActivity.getHint(), group.getIcon(), String.valueOf(group.getId()), group.getName());
                        }
                    } else {
                        //已经是圈子成员
                        GroupMomentsActivity1_.intent(getActivity())
                                .groupId(group.getId())
                                .groupName(group.getName())
                                .start();
                    }
                }
            }

            @Override
            public void onExpandableClick(int position) {

                // Accordion behaviour: with three rows and position 1, row 1 toggles while rows 0
                // and 2 collapse, so tapping an expanded row leaves every row collapsed.
                for (int i = 0; i < data.size(); i++) {

                    CapableObject object = data.get(i);
                    if (position == i) {
                        boolean expandable = object.isExpandable();
                        object.setExpandable(!expandable);
                    } else {
                        object.setExpandable(false);
                    }
                }
                mAdapter.refresh(data);
            }
        });

    }


}
