/*
 * Lets the user pick friends from their server-loaded friend list and returns the picks to the
 * calling screen. The friend list is fetched once, sorted and kept whole in mDataSet, while
 * mSearchDataSet holds the entries currently shown after filtering by the search box. Tapping a
 * row flips its selected flag and adds or removes it in selectedItems, which feeds a horizontal
 * strip of chosen friends. The right title toggles selecting every visible entry, and submit sends
 * the flagged items back through setResult.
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
import com.renrevia.app.folk.common.adapter.recycleradapter.FriendSelectorAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.SelectMemberAdapter;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.user.FriendData;
import com.renrevia.app.folk.common.net.result.user.FriendResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 朋友圈选择联系人
 */
@EActivity(resName = "activity_friend_selector")
public class MomentTargetFriendSelectorActivity extends BaseActivity {
    private static final String TAG = MomentTargetFriendSelectorActivity.class.getSimpleName();

    /**
     * Preselected friends handed in by the caller; replaced with an empty list when absent, and
     * updated as the user taps rows.
     */
    @Extra
    ArrayList<FrindListBean.ListBean> selectedItems;
    @ViewById(resName = "rv_selected_items")
    RecyclerView mRvSelectItems;
    @ViewById(resName = "rv_all_items")
    RecyclerView mRvAllItems;
    @ViewById(resName = "et_search")
    EditText mEtSearch;
    @ViewById(resName = "iv_clear")
    ImageView mIvClear;
    @ViewById(resName = "tv_right_title")
    TextView mRightTitleText;
    @ViewById(resName = "tv_submit")
    TextView mTvSubmit;

    private FriendSelectorAdapter mFriendSelectorAdapter;
    private SelectMemberAdapter mSelectedMembersAdapter;
    /**
     * Every friend from the last successful load, in sorted order; the search filter always starts
     * from this list.
     */
    private List<FrindListBean.ListBean> mDataSet = new ArrayList<>();
    /**
     * Entries currently shown in the list, either all of mDataSet or the ones whose name matches
     * the search text.
     */
    private List<FrindListBean.ListBean> mSearchDataSet = new ArrayList<>();
    private boolean mIsSelectedAll = false;

    @AfterViews
    void onInItView() {
        setTitleText("选择联系人");
        mTvSubmit.setText(R.string.confirm);
        // Must run before initRecyclerView, which calls isEmpty on this list and builds the strip
        // adapter from it.
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        initRecyclerView();
        initSearch();
        loadData();
    }

    private void initSearch() {
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilt from scratch on every edit, so the visible list is always derived from
                // the full list, never from an earlier filter.
                mSearchDataSet.clear();
                if (s.length() < 1) {
                    mIvClear.setVisibility(View.GONE);
                    mSearchDataSet.addAll(mDataSet);
                } else {
                    mIvClear.setVisibility(View.VISIBLE);
                    for (FrindListBean.ListBean item : mDataSet) {
                        // Case-sensitive substring match; entries with a null name never match a
                        // non-empty query. For example, "an" matches "Dan" but not "ANN".
                        if (item.getName() != null &&
                                item.getName().contains(s.toString())) {
                            mSearchDataSet.add(item);
                        }
                    }
                }
                updateData(mSearchDataSet);
            }
        });
    }

    private void initRecyclerView() {
        mRvSelectItems.setVisibility(selectedItems.isEmpty() ? View.GONE : View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvSelectItems.setLayoutManager(layoutManager);
        // Adds right-side spacing after each chip in the horizontal strip.
        mRvSelectItems.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, getResources().getDimensionPixelOffset(R.dimen.select_group_member_horazontal_spacing), 0);

            }
        });
        // Built over selectedItems; later changes to that list are followed by
        // notifyDataSetChanged on this adapter.
        mSelectedMembersAdapter = new SelectMemberAdapter<>(this, selectedItems);
        mRvSelectItems.setAdapter(mSelectedMembersAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvAllItems.setLayoutManager(linearLayoutManager);
    }

    private void syncData() {
        if (!selectedItems.isEmpty()) {
            for (FrindListBean.ListBean selected : selectedItems) {
                // Lookup relies on ListBean equality, so a preselected item only marks a loaded
                // entry it compares equal to.
                int pos = mSearchDataSet.indexOf(selected);
                if (pos != -1) {
                    mSearchDataSet.get(pos).setSelected(true);
                }
            }
        }
    }

    private void updateData(List<FrindListBean.ListBean> data) {
        // The first call builds the adapter over mDataSet; later calls pass the given list to
        // refresh. The click listener is set again each time.
        mFriendSelectorAdapter = (FriendSelectorAdapter) mRvAllItems.getAdapter();
        if (mFriendSelectorAdapter == null) {
            mFriendSelectorAdapter = new FriendSelectorAdapter(this, mDataSet);
            mRvAllItems.setAdapter(mFriendSelectorAdapter);
        } else {
            mFriendSelectorAdapter.refresh(data);
        }

        mFriendSelectorAdapter.setOnItemClickListener(new FriendSelectorAdapter.OnItemClickListener<FrindListBean.ListBean>() {
            @Override
            public void onItemClick(int position, FrindListBean.ListBean obj) {
                // Flips the row's flag first, so updateSelectedItems receives the new state: a row
                // that was unselected is now added.
                obj.setSelected(!obj.isSelected());
                mFriendSelectorAdapter.notifyDataSetChanged();
                updateSelectedItems(obj, obj.isSelected());
                updateButton();
            }
        });
    }

    // 更新全选状态
    private void updateButton() {
        // Compares only the counts. With 3 visible entries and 3 selected, the flag becomes true;
        // with no visible entries it is always false.
        if (mSearchDataSet.size() > 0 && mSearchDataSet.size() == selectedItems.size()) {
            mIsSelectedAll = true;
        } else {
            mIsSelectedAll = false;
        }
    }

    private void updateSelectedItems(FrindListBean.ListBean bean, boolean selected) {
        if (selected) {
            // The contains checks keep selectedItems free of duplicates when the same row is
            // toggled repeatedly.
            if (!selectedItems.contains(bean)) {
                selectedItems.add(bean);
            }
        } else {
            if (selectedItems.contains(bean)) {
                selectedItems.remove(bean);
            }
        }
        // The strip is hidden whenever nothing is selected.
        mRvSelectItems.setVisibility(selectedItems.isEmpty() ? View.GONE : View.VISIBLE);
        mSelectedMembersAdapter.notifyDataSetChanged();
    }

    void loadData() {
        showLoading("");
        Call<FriendResult> call = userBiz.friendList(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<FriendResult>(this, call) {
            @Override
            public void onSuccessRequest(FriendResult response) {
                // Both lists are emptied before refilling, so a reload does not append duplicates
                // and an empty or missing list leaves the screen empty.
                mDataSet.clear();
                mSearchDataSet.clear();
                FriendData data = response.getData();
                if (data != null) {
                    List<FrindListBean.ListBean> list = data.getList();
                    if (list != null && !list.isEmpty()) {
                        // 排序
                        sortFriends(list);

                        mDataSet.addAll(list);
                        mSearchDataSet.addAll(list);
                    }
                }
                // Marks preselected friends in the fresh list before the adapter is built or
                // refreshed, so they show as checked on first display.
                syncData();
                updateData(mSearchDataSet);
                updateButton();
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<FriendResult> call, Throwable t) {
                closeLoading();
            }
        });
    }

    private void sortFriends(List<FrindListBean.ListBean> list) {
        Collections.sort(list, new Comparator<FrindListBean.ListBean>() {
            @Override
            public int compare(FrindListBean.ListBean lhs, FrindListBean.ListBean rhs) {
                // Same initial letter sorts by name, with a null name treated as empty; otherwise
                // "#" goes after every other letter and the remaining letters compare as strings.
                // For example, "B" vs "#" gives -1, so B comes first. getInitialLetter must be
                // non-null, since equals is called on it.
                return lhs.getInitialLetter().equals(rhs.getInitialLetter())
                        ? (lhs.getName() == null ? "" : lhs.getName()).compareTo(rhs.getName() == null ? "" : rhs.getName())
                        : "#".equals(lhs.getInitialLetter()) ? 1 : "#".equals(rhs.getInitialLetter())
                        ? -1 : lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
            }
        });
    }

    private void updateSearchView() {
        // Assumes the search box sits in a LinearLayout; zero width with weight 1 makes it fill
        // the space left in its row.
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
        // Focus must be enabled here so the soft keyboard shown right after can target the box.
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.setFocusable(true);
    }

    private void callback(ArrayList<FrindListBean.ListBean> groups) {
        Intent intent = getIntent();
        // Reuses the launching intent. "OBJECT" carries the chosen friends and "k_has_friends"
        // reports whether the visible list had any entries.
        intent.putExtra("OBJECT", groups);
        intent.putExtra("k_has_friends", !mSearchDataSet.isEmpty());
        setResult(RESULT_OK, intent);
        finish();
    }

    private ArrayList<FrindListBean.ListBean> getSelectedGroups() {
        ArrayList<FrindListBean.ListBean> groups = new ArrayList<>();
        for (Iterator<FrindListBean.ListBean> iterator = selectedItems.iterator(); iterator.hasNext(); ) {
            FrindListBean.ListBean next = iterator.next();
            // Only items whose flag is still set are returned, not every entry in selectedItems.
            if (next.isSelected()) {
                groups.add(next);
            }
        }
        return groups;
    }

    private void toggleAllGroups() {
        // Nothing to toggle until the first load has created the list adapter.
        if (mFriendSelectorAdapter == null) {
            return;
        }
        mIsSelectedAll = !mIsSelectedAll;
        // Clears flags on the whole list, then sets them only on visible entries, so select-all
        // under a filter selects just the filtered friends. For example, with 10 friends and 3
        // matching, only those 3 end up selected.
        for (FrindListBean.ListBean item : mDataSet) {
            item.setSelected(false);
        }
        for (FrindListBean.ListBean item : mSearchDataSet) {
            item.setSelected(mIsSelectedAll);
        }
        mFriendSelectorAdapter.refresh(mSearchDataSet);
        // The selection is replaced outright by the visible list, or left empty when deselecting.
        selectedItems.clear();
        if (mIsSelectedAll) {
            selectedItems.addAll(mSearchDataSet);
            if (selectedItems.isEmpty()) {
                mRvSelectItems.setVisibility(View.GONE);
            } else {
                mRvSelectItems.setVisibility(View.VISIBLE);
            }
        } else {
            mRvSelectItems.setVisibility(View.GONE);
        }
        mSelectedMembersAdapter.notifyDataSetChanged();
    }

    @Click(resName = {"tv_right_title", "iv_clear", "ll_search", "tv_submit"})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.tv_submit) {
            callback(getSelectedGroups());
        } else if (id == R.id.iv_clear) {
            // Emptying the text fires afterTextChanged, which restores the full list and hides
            // this clear icon.
            mEtSearch.setText("");
        } else if (id == R.id.ll_search) {
            updateSearchView();
            showSoftKeyboard(mEtSearch);
        } else if (id == R.id.tv_right_title) {
            toggleAllGroups();
        }
    }
}
