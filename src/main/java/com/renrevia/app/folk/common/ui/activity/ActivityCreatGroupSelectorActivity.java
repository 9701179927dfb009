/*
 * Lets the user pick a group from the session's full group list and returns the choice to the
 * caller as an activity result. Once the views are bound, the lists, search and pull refresh are
 * set up and loadData fetches the groups. On success, syncData marks groups already in
 * selectedItems, and then updateData renders the filtered list. mDataSet holds every loaded group
 * and mSearchDataSet holds the subset that matches the search text; both hold the same objects, so
 * a selection flag set through one shows in the other. Tapping an enabled group leaves it as the
 * only selected visible entry, and submit returns the selection.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.recycleradapter.GroupSelectorAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.SelectMemberAdapter;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;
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

import retrofit2.Call;

/**
 * 选择群列表
 *
 */
@EActivity(resName = "activity_group_selector")
public class ActivityCreatGroupSelectorActivity extends BaseActivity {
    private static final String TAG = ActivityCreatGroupSelectorActivity.class.getSimpleName();

    @ViewById(resName = "tv_right_title")
    TextView mRightTitleText;

    @ViewById(resName = "et_search")
    EditText mEtSearch;

    @ViewById(resName = "iv_clear")
    ImageView mIvClear;

    @ViewById(resName = "rv_selected_items")
    RecyclerView mRvSelectItems;

    @ViewById(resName = "rv_all_items")
    RecyclerView mRvAllItems;

    @ViewById(resName = "refresh")
    PtrClassicFrameLayout mPtrFrame;

    @ViewById(resName = "tv_submit")
    TextView mTvSubmit;

    @ViewById(resName = "emptyView")
    View mEmpty;

    private GroupSelectorAdapter mGroupSelectorAdapter;
    private SelectMemberAdapter mSelectedMembersAdapter;
    /**
     * Every group from the last successful load, unfiltered; each search rebuilds the visible list
     * from this one.
     */
    private List<GroupListBean.BaseListBean> mDataSet = new ArrayList<>();
    /**
     * The groups whose name contains the search text; this is the list passed to the group
     * adapter.
     */
    private List<GroupListBean.BaseListBean> mSearchDataSet = new ArrayList<>();

    /**
     * True when every visible group is selected; the right title action toggles it and
     * updateButton recomputes it.
     */
    private boolean mIsSelectedAll = false;

    /**
     * A normal tap keeps at most one entry in selectedItems, because updateSelectedItems clears
     * the list before adding.
     */
    private static final int MAX_SELECTABLE_ITEM = 1;

    /**
     * Groups already chosen, passed in by the caller; when absent it is replaced with an empty
     * list, so later code can iterate it without null checks.
     */
    @Extra
    ArrayList<GroupListBean.BaseListBean> selectedItems;

    /**
     * The offset from the last response that returned a non-zero offset; pull refresh resets it to
     * 0.
     */
    private int mOffset;
    /**
     * Cleared when a response reports offset 0; after that, load-more only ends the spinner and
     * sends no request.
     */
    private boolean mHasMore = true;

    @AfterViews
    void onInItView() {
        setTitleText("选择群组");
        mTvSubmit.setText(R.string.confirm);

        if(selectedItems == null){
            selectedItems = new ArrayList<>();
        }
        initRecyclerView();
        initSearch();
        initRefresh();
        // loadComplete dismisses this indicator on both success and failure.
        showLoading("");
        loadData(true, mOffset);
    }

    private void initSearch() {

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The list is rebuilt from scratch on every edit, so deleting characters widens
                // the result again.
                mSearchDataSet.clear();
                if (s.length() < 1) {
                    mIvClear.setVisibility(View.GONE);
                    mSearchDataSet.addAll(mDataSet);
                } else {
                    mIvClear.setVisibility(View.VISIBLE);
                    for (GroupListBean.BaseListBean item : mDataSet) {
                        // This is a case-sensitive substring match, and a group with a null name
                        // never matches a non-empty query. Example: the query "ab" keeps "Cab" but
                        // not "AB".
                        if (item.getName() != null && item.getName().contains(s.toString())) {
                            mSearchDataSet.add(item);
                        }
                    }
                }

                // Selection flags survive filtering because the filtered list reuses the same
                // objects.
                updateData(mSearchDataSet);
            }
        });

    }

    private void initRecyclerView() {
        // The layout manager and the decoration are added only when none exists, so a second call
        // does not stack spacing decorations.
        RecyclerView.LayoutManager currentLayoutManager = mRvSelectItems.getLayoutManager();
        if (currentLayoutManager == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            mRvSelectItems.setLayoutManager(layoutManager);
            mRvSelectItems.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Adds the dimension's spacing on the right of each selected chip and nothing
                    // on the other sides.
                    outRect.set(0, 0, getResources().getDimensionPixelOffset(R.dimen.select_group_member_horazontal_spacing), 0);
                }
            });
        }

        // Reuses an adapter already set on the strip and gives it the new selection; otherwise it
        // creates one bound to selectedItems in type 1 mode.
        mSelectedMembersAdapter = (SelectMemberAdapter<GroupListBean.BaseListBean>) mRvSelectItems.getAdapter();
        if (mSelectedMembersAdapter == null) {
            mSelectedMembersAdapter = new SelectMemberAdapter(this, selectedItems);
            mSelectedMembersAdapter.setType(1);
            mRvSelectItems.setAdapter(mSelectedMembersAdapter);
        } else {
            mSelectedMembersAdapter.refresh(selectedItems);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvAllItems.setLayoutManager(linearLayoutManager);
        // The strip stays hidden when nothing is preselected.
        mRvSelectItems.setVisibility(selectedItems.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void refreshMemberHri() {
    }

  //同步数据
    private void syncData() {
    // 对于已被选择的群组，在列表中表现为选中状态
        if(selectedItems.isEmpty()){
            return;
        }

        // Matches by id instead of by reference, so a freshly loaded entry is marked even when it
        // is a different object from the selected one. Example: a selected id of 7 marks every
        // visible entry whose id is 7.
        for (GroupListBean.BaseListBean bean : selectedItems) {
            if (listIsEmpty(mSearchDataSet)) {
                continue;
            }
            for (int i = 0; i < mSearchDataSet.size(); i++) {
                int indexFlag = -1;
                long id = mSearchDataSet.get(i).getId();
                indexFlag = bean.getId() == (id) ? i : -1;
                if (indexFlag != -1) {
                    mSearchDataSet.get(indexFlag).setSelected(true);
                }
            }
        }
    }
  //更新数据
    private void updateData(final List<GroupListBean.BaseListBean> dataSet) {
        // Creates the adapter on first use and refreshes it after that; the click listener is set
        // again on each call.
        mGroupSelectorAdapter = (GroupSelectorAdapter) mRvAllItems.getAdapter();
        if (mGroupSelectorAdapter == null) {
            mGroupSelectorAdapter = new GroupSelectorAdapter(this, dataSet);
            mRvAllItems.setAdapter(mGroupSelectorAdapter);
        } else {
            mGroupSelectorAdapter.refresh(dataSet);
        }
        mGroupSelectorAdapter.setOnItemClickListener(new GroupSelectorAdapter.OnItemClickListener<GroupListBean.BaseListBean>() {
            @Override
            public void onItemClick(int position, GroupListBean.BaseListBean obj) {
                // Any status above 0 counts as usable here; a status of 0 or below only shows the
                // disabled toast.
                if(obj.getStatus() > 0){
                    //可用
                    obj.setSelected(!obj.isSelected());
                    // Clears every other visible entry, so the tapped group is the only selected
                    // entry in the filtered list; entries hidden by the search keep their flags.
                    if (!listIsEmpty(mSearchDataSet)) {
                        for (int i = 0; i < mSearchDataSet.size(); i++) {
                            if(mSearchDataSet.get(i) != obj){
                                mSearchDataSet.get(i).setSelected(false);
                            }
                        }
                    }
                    mGroupSelectorAdapter.notifyDataSetChanged();

                    // Copies the new flag into selectedItems before updateButton reads its size.
                    updateSelectedItems(obj, obj.isSelected());
                    updateButton();
                    if(!obj.isSelected() && selectedItems.size() >= MAX_SELECTABLE_ITEM){
                        MyToastUtils.showToast("最多选择一个群组");
                    }
                }else{
                    MyToastUtils.showToast("此群已被禁用");
                }
            }
        });
        if (dataSet.isEmpty()) {
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.GONE);
        }
    }
//更新按钮
    private void updateButton() {
        // Example: one visible group and one selected item give true; an empty visible list always
        // gives false.
        if (mSearchDataSet.size() > 0 && mSearchDataSet.size() == selectedItems.size()) {
            mIsSelectedAll = true;
        } else {
            mIsSelectedAll = false;
        }
    }
//更新已选数据
    private void updateSelectedItems(GroupListBean.BaseListBean item, boolean isAdd) {
        // Clearing first means that a select leaves exactly this item and a deselect leaves the
        // list empty.
        selectedItems.clear();
        if(isAdd){
            selectedItems.add(item);
        }
        if (isAdd) {
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
            int indexFlag = -1;
            for(int i=0;i<selectedItems.size();i++){
                long id = selectedItems.get(i).getId();
                if (item.getId() == id) {
                    indexFlag = i;
                }
            }
            if(indexFlag == -1) {
                selectedItems.add(item);
            }
        } else {
            for(int i=0;i<selectedItems.size();i++){
                long id = selectedItems.get(i).getId();
                int indexFlag = (item.getId() == id) ? i : -1;
                if(indexFlag != -1){
                    selectedItems.remove(indexFlag);
                }
            }

            if (selectedItems.contains(item)) {
                selectedItems.remove(item);
            }
        }

        // Hides the strip when the selection is empty.
        mRvSelectItems.setVisibility(selectedItems.isEmpty() ? View.GONE : View.VISIBLE);

        // Passes a fresh copy of the selection to the strip adapter.
        ArrayList<GroupListBean.BaseListBean> list = new ArrayList<>();
        list.addAll(selectedItems);
        mSelectedMembersAdapter.refresh(list);
        mSelectedMembersAdapter.notifyDataSetChanged();
    }
//加载数据
    void loadData(final boolean isRefresh, final int offset) {
        // Only the stored session id goes into the request.
        SessionParam sessionParam = new SessionParam(myPrefs.sessionId().get());
        final Call<GroupListResult> listCall = userBiz.groupIndexAll(sessionParam);
        listCall.enqueue(new MyCallback<GroupListResult>(this, listCall) {
            @Override
            public void onSuccessRequest(GroupListResult info) {
                // A refresh drops the earlier results before the new ones are added; otherwise the
                // new results are appended.
                if (isRefresh) {
                    mDataSet.clear();
                    mSearchDataSet.clear();
                }

                GroupListBean data = info.getData();
                if (data != null) {
                    // An offset of 0 in the response marks the last page; any other value becomes
                    // the offset for later loads.
                    if (data.getOffset() == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = data.getOffset();
                    }
                    List<GroupListBean.ListBean> list = data.getList();
                    if (list != null && !list.isEmpty()) {
                        mDataSet.addAll(list);
                        mSearchDataSet.addAll(list);
                    }
                }

                // Flags must be set before updateData so that preselected groups render as
                // selected; updateButton then recomputes the select-all state from the new list.
                syncData();
                updateData(mSearchDataSet);
                updateButton();
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {
                // Ends the spinner and the refresh header before the error toast, so the screen is
                // not left loading.
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * update search view to short mode
     */
    private void updateSearchView() {
        // Width 0 with weight 1 lets the search box take the remaining space in its row; when no
        // params exist, new ones are created instead of cast from null.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mEtSearch.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = 0;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        lp.weight = 1.0F;
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        mEtSearch.setLayoutParams(lp);
        // Makes the field focusable so that the soft keyboard shown afterwards can attach to it.
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.setFocusable(true);
    }

    private void callback(ArrayList<GroupListBean.BaseListBean> selectedData) {
        // Reuses the launching intent as the result and adds the chosen groups plus whether the
        // filtered list has any groups.
        Intent intent = getIntent();
        intent.putExtra("OBJECT", selectedData);
        intent.putExtra("k_has_groups", !mSearchDataSet.isEmpty());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Keeps only the entries whose selected flag is still set, in selectedItems order.
     */
    private ArrayList<GroupListBean.BaseListBean> getSelectedGroups() {
        ArrayList<GroupListBean.BaseListBean> list = new ArrayList<>();
        for(GroupListBean.BaseListBean listBean : selectedItems){
            if(listBean.isSelected()){
                list.add(listBean);
            }
        }
        return list;
    }

    private void toggleAllGroups() {
        // When no group is enabled, nothing changes; the toast appears only when the screen is not
        // already in the select-all state.
        if(isDisableAll()){
            if (!mIsSelectedAll) {
                MyToastUtils.showToast("群已被禁用");
            }
            return;
        }
        mIsSelectedAll = !mIsSelectedAll;

        for (GroupListBean.BaseListBean bean : mSearchDataSet) {
            bean.setSelected(mIsSelectedAll);
        }

        // Every visible group gets the same flag, and after select all, selectedItems holds all of
        // them, which can be more than one.
        mGroupSelectorAdapter.refresh(mSearchDataSet);
        selectedItems.clear();
        if (mIsSelectedAll) {
            selectedItems.addAll(mSearchDataSet);
            if(selectedItems.isEmpty()){
                mRvSelectItems.setVisibility(View.GONE);
            }else{
                mRvSelectItems.setVisibility(View.VISIBLE);
            }
        } else {
            mRvSelectItems.setVisibility(View.GONE);
        }
        mSelectedMembersAdapter.notifyDataSetChanged();
    }

    /**
     * 判断是否全部禁用了
     */
    private boolean isDisableAll(){
        // Only status 1 counts as enabled here, and an empty list counts as all disabled.
        boolean isAllDisable = true;
        for(GroupListBean.BaseListBean bean : mSearchDataSet){
            if(bean.getStatus() == 1){
                isAllDisable = false;
                break;
            }
        }
        return isAllDisable;
    }

    /**
     * init pull refresh
     */
    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Checks load-more against the group list instead of the frame's own content view.
                return super.checkCanDoLoadMore(frame, mRvAllItems, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
                    // Passes true, so the next response replaces the lists instead of appending to
                    // them.
                    loadData(true, mOffset);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRvAllItems, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resets paging before reloading from the start.
                mOffset = 0;
                mHasMore = true;
                loadData(true, mOffset);
            }
        });
    }

    private void loadComplete() {
        closeLoading();
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
    }

    @Click(resName = {"tv_right_title", "iv_clear", "ll_search", "tv_submit"})
    void onClickView(View v) {
        int id = v.getId();
        // Submit returns the selection, and clear empties the search, which restores the full list
        // through the text watcher. The search row widens the box and opens the keyboard, and the
        // right title toggles select all.
        if (id == R.id.tv_submit) {
            callback(getSelectedGroups());
        } else if (id == R.id.iv_clear) {
            mEtSearch.setText("");
        } else if (id == R.id.ll_search) {
            updateSearchView();
            showSoftKeyboard(mEtSearch);
        } else if (id == R.id.tv_right_title) {
            toggleAllGroups();
        }
    }

}
