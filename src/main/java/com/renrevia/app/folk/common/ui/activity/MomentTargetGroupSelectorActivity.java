/*
 * Lets the user pick groups from a list fetched from the server, with a text filter,
 * pull-to-refresh, a select-all toggle and a horizontal strip of chosen groups, then returns the
 * picks to the caller. mDataSet holds every loaded group and mSearchDataSet the filtered subset
 * shown in the main list. selectedItems, seeded from the launching intent, holds the chosen beans,
 * and each bean's selected flag drives both lists. A load fills both lists, marks already-chosen
 * beans, then binds the adapter; taps and select-all keep selectedItems and the flags in step
 * until submit hands them back.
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
 * The annotation processor generates a subclass that inflates this layout and binds the views,
 * extras and click handlers declared below.
 */
@EActivity(resName = "activity_group_selector")
public class MomentTargetGroupSelectorActivity extends BaseActivity {

    private static final String TAG = MomentTargetGroupSelectorActivity.class.getSimpleName();

    @ViewById(resName = "emptyView")
    View mEmpty;

    @ViewById(resName = "rv_all_items")
    RecyclerView mRvAllItems;

    @ViewById(resName = "rv_selected_items")
    RecyclerView mRvSelectItems;

    @ViewById(resName = "et_search")
    EditText mEtSearch;

    @ViewById(resName = "iv_clear")
    ImageView mIvClear;

    @ViewById(resName = "refresh")
    PtrClassicFrameLayout mPtrFrame;

    @ViewById(resName = "tv_right_title")
    TextView mRightTitleText;

    @ViewById(resName = "tv_submit")
    TextView mTvSubmit;

    /**
     * Chosen groups passed in by the caller; when absent, onInItView replaces null with an empty
     * list before any other code reads it. The strip adapter shares this list, so changes show
     * there after a notify.
     */
    @Extra
    ArrayList<GroupListBean.BaseListBean> selectedItems;

    private List<GroupListBean.BaseListBean> mDataSet;

    /**
     * Filtered view bound to the main list; select-all, the all-selected check and the returned
     * has-groups flag all look at this list rather than mDataSet.
     */
    private List<GroupListBean.BaseListBean> mSearchDataSet;

    private GroupSelectorAdapter mGroupSelectorAdapter;

    private SelectMemberAdapter mSelectedMembersAdapter;

    /**
     * True after select-all is switched on, or when the visible count equals the chosen count;
     * flipped by toggleAllGroups.
     */
    private boolean mIsSelectedAll;

    /**
     * Paging position taken from the last response; starts at zero and is reset to zero on
     * pull-down refresh.
     */
    private int mOffset;

    /**
     * Cleared when a response reports offset zero, after which load-more only closes the footer.
     */
    private boolean mHasMore;

    public MomentTargetGroupSelectorActivity() {
        mDataSet = new ArrayList<>();
        mSearchDataSet = new ArrayList<>();
        mIsSelectedAll = false;
        mHasMore = true;
    }

    @AfterViews
    void onInItView() {
        setTitleText("选择群组");
        mTvSubmit.setText(R.string.confirm);
        // Must run before initRecyclerView, which reads the list's size and hands the list to the
        // strip adapter.
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        initRecyclerView();

        initSearch();
        initRefresh();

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
                // Rebuilds the filtered list from the full one on every edit. An empty box
                // restores everything; otherwise a group stays only if its name contains the typed
                // text as a case-sensitive substring, and null names are dropped. For example,
                // typing "ab" keeps "Lab team" but not "AB team".
                mSearchDataSet.clear();
                if (s.length() < 1) {
                    mIvClear.setVisibility(View.GONE);
                    mSearchDataSet.addAll(mDataSet);
                } else {
                    mIvClear.setVisibility(View.VISIBLE);
                    for (GroupListBean.BaseListBean data : mDataSet) {
                        if (data.getName() != null) {
                            if (data.getName().contains(s.toString())) {
                                mSearchDataSet.add(data);
                            }
                        }
                    }
                }
                updateData(mSearchDataSet);
            }
        });
    }

    private void initRecyclerView() {
        // The strip is hidden whenever nothing is chosen; the same rule is reapplied after each
        // change.
        mRvSelectItems.setVisibility(selectedItems.isEmpty() ? View.GONE : View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvSelectItems.setLayoutManager(layoutManager);
        mRvSelectItems.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Puts a fixed gap to the right of each chip in the strip.
                outRect.set(0, 0, getResources().getDimensionPixelOffset(R.dimen.select_group_member_horazontal_spacing), 0);
            }
        });
        mSelectedMembersAdapter = new SelectMemberAdapter<>(this, selectedItems);
        mSelectedMembersAdapter.setType(1);
        mRvSelectItems.setAdapter(mSelectedMembersAdapter);

        // The main list gets no adapter here; updateData creates one on the first load.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvAllItems.setLayoutManager(linearLayoutManager);
    }

    private void syncData() {
        // Marks each visible bean that matches a caller-supplied one. indexOf compares with
        // equals, so incoming beans that are separate objects are ticked only if they compare
        // equal to the fetched ones. Flags are only set here, never cleared.
        if (!selectedItems.isEmpty()) {
            int index;
            for (GroupListBean.BaseListBean data : selectedItems) {
                index = mSearchDataSet.indexOf(data);
                if (index != -1) {
                    mSearchDataSet.get(index).setSelected(true);
                }

            }
        }
    }

    private void updateData(List<GroupListBean.BaseListBean> dataList) {

        // Reuses the adapter already on the list, so only the first call creates one; the click
        // listener is reattached on every call.
        mGroupSelectorAdapter = (GroupSelectorAdapter) mRvAllItems.getAdapter();
        if (mGroupSelectorAdapter == null) {
            mGroupSelectorAdapter = new GroupSelectorAdapter(this, dataList);
            mRvAllItems.setAdapter(mGroupSelectorAdapter);
        } else {
            mGroupSelectorAdapter.refresh(dataList);
        }

        mGroupSelectorAdapter.setOnItemClickListener(new GroupSelectorAdapter.OnItemClickListener<GroupListBean.BaseListBean>() {
            @Override
            public void onItemClick(int position, GroupListBean.BaseListBean obj) {
                // Only groups with a positive status can be toggled; the others show a disabled
                // message and stay unchanged.
                if (obj.getStatus() > 0) {
                    // The flag is flipped first so that updateSelectedItems receives the new
                    // state.
                    obj.setSelected(!obj.isSelected());
                    mGroupSelectorAdapter.notifyDataSetChanged();
                    updateSelectedItems(obj, obj.isSelected());
                    updateButton();
                } else {
                    MyToastUtils.showToast("此群已被禁用");
                }
            }
        });

        // Reflects the list just bound, so a filter with no matches also shows the empty view.
        if (dataList.isEmpty()) {
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.GONE);
        }
    }

    private void updateButton() {
        // Compares counts, not members. For example, 3 visible and 3 chosen gives true, while an
        // empty visible list always gives false.
        if (mSearchDataSet.size() > 0 && mSearchDataSet.size() == selectedItems.size()) {
            mIsSelectedAll = true;
        } else {
            mIsSelectedAll = false;
        }
    }

    private void updateSelectedItems(GroupListBean.BaseListBean item, boolean isAdd) {
        //update selected items
        if (isAdd) {
            // Adds without duplicates and removes only when present, so repeated taps keep the
            // list free of equal entries.
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        } else {
            if (selectedItems.contains(item)) {
                selectedItems.remove(item);
            }
        }
        mRvSelectItems.setVisibility(selectedItems.isEmpty() ? View.GONE : View.VISIBLE);
        mSelectedMembersAdapter.notifyDataSetChanged();
    }

    void loadData(boolean isRefresh, int offset) {
        // The request carries only the current session id; every follow-up step runs in the
        // callback below.
        SessionParam param = new SessionParam(myPrefs.sessionId().get());
        Call<GroupListResult> call = userBiz.groupIndexAll(param);
        call.enqueue(new MyCallback<GroupListResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupListResult result) {

                // A refresh empties both lists first, so the fetched groups replace the old ones
                // rather than extend them.
                if (isRefresh) {
                    mDataSet.clear();
                    mSearchDataSet.clear();
                }

                GroupListBean groupListBean = result.getData();
                if (null != groupListBean) {
                    // A response offset of zero ends paging; any other value is stored for the
                    // next load.
                    if (groupListBean.getOffset() == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = groupListBean.getOffset();
                    }
                    List<GroupListBean.ListBean> groupList = groupListBean.getList();
                    if (null != groupList && !groupList.isEmpty()) {
                        mDataSet.addAll(groupList);
                        mSearchDataSet.addAll(groupList);
                    }
                }
                // Order matters: flags are set from the chosen list before the adapter binds, and
                // the all-selected state is computed after binding.
                syncData();
                updateData(mSearchDataSet);
                updateButton();

                // Closes both the loading dialog and the pull-to-refresh animation, on success
                // and, below, on failure.
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    private void updateSearchView() {
        // Makes the search box fill the rest of its row (width zero, weight one), aligned left and
        // centred vertically, then makes it focusable so the keyboard can target it. The cast
        // requires a LinearLayout parent.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mEtSearch.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = 0;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        lp.weight = 1.0f;
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

        mEtSearch.setLayoutParams(lp);

        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.setFocusable(true);
    }

    private void callback(ArrayList<GroupListBean.BaseListBean> data) {
        // Returns the picks on the same intent that started this screen, together with whether the
        // visible list holds any groups, then closes.
        Intent intent = getIntent();
        intent.putExtra("OBJECT", data);
        intent.putExtra("k_has_groups", !mSearchDataSet.isEmpty());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Click(resName = {"tv_right_title", "iv_clear", "ll_search", "tv_submit"})
    void onClickView(View v) {
        // Dispatches by view id. Submit returns the choice, the clear icon empties the box (the
        // watcher then restores the full list), the search row widens the box and opens the
        // keyboard, and the title text toggles select-all.
        int id = v.getId();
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

    private ArrayList<GroupListBean.BaseListBean> getSelectedGroups() {
        // Copies only beans whose flag is still set, so a chosen bean with a cleared flag is left
        // out of the result.
        ArrayList<GroupListBean.BaseListBean> selectedItems = new ArrayList<>();
        for (GroupListBean.BaseListBean item : this.selectedItems) {
            if (item.isSelected()) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    /**
     * When no visible group has status 1, a toast appears only if select-all is off; otherwise
     * nothing changes. Else it flips select-all across every enabled visible group and rebuilds the
     * chosen list from them.
     */
    private void toggleAllGroups() {
        if (isDisableAll()) {
            if (!mIsSelectedAll) {
                MyToastUtils.showToast("群已被禁用");
            }
        } else {
            mIsSelectedAll = !mIsSelectedAll;
            // Clears flags on the old choices first, including ones hidden by the filter, so none
            // stay ticked once the chosen list is rebuilt.
            for (GroupListBean.BaseListBean item : selectedItems) {
                item.setSelected(false);
            }
            for (GroupListBean.BaseListBean item : mSearchDataSet) {
                item.setSelected(mIsSelectedAll && item.getStatus() > 0);
            }
            mGroupSelectorAdapter.refresh(mSearchDataSet);

            // The chosen list is rebuilt only from visible beans, so with select-all off it ends
            // empty.
            selectedItems.clear();
            if (mIsSelectedAll) {
                for (GroupListBean.BaseListBean item : mSearchDataSet) {
                    if (item.isSelected()) {
                        selectedItems.add(item);
                    }
                }
                mRvSelectItems.setVisibility(selectedItems.isEmpty() ? View.GONE : View.VISIBLE);
            } else {
                mRvSelectItems.setVisibility(View.GONE);
            }

            mSelectedMembersAdapter.notifyDataSetChanged();
        }
    }

    private boolean isDisableAll() {
        // Stays true unless some visible group has status exactly 1, so an empty visible list also
        // counts as all disabled.
        boolean isDisable = true;
        for (GroupListBean.BaseListBean item : mSearchDataSet) {
            if (item.getStatus() == 1) {
                isDisable = false;
                break;
            }
        }
        return isDisable;
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both pull directions test scrollability against the RecyclerView instead of the
                // frame's own content view.
                return super.checkCanDoLoadMore(frame, mRvAllItems, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (mHasMore) {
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
                // Pull-down resets paging before reloading from the start.
                mOffset = 0;
                mHasMore = true;
                loadData(true, mOffset);
            }
        });
    }

    private void loadComplete() {
        closeLoading();
        if (null != mPtrFrame) {
            mPtrFrame.refreshComplete();
        }
    }
}
