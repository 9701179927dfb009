/*
 * Lets the user pick people for a group in one of three modes: friends to add to a group, current
 * members to remove from it, or members for a new group that are handed back to the caller. After
 * the views are bound, the group's member list is loaded into members, unless
 * selectMemberForNewGroup is set. The friend list is then loaded and existing members are marked
 * selected and locked, or, in remove mode, the members themselves become the list. mFriendList
 * holds the full sorted list. Search copies matches into mSearchList, and the adapter shows one of
 * the two; selection lives on the beans, so it survives filtering. The complete button sends an
 * add or delete request, or returns the chosen beans through setResult.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FriendAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.BaseRecyclerAdapter;
import com.renrevia.app.folk.common.adapter.recycleradapter.SelectMemberAdapter;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.bean.contacts.GroupMemberBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.group.GroupMemberAddParam;
import com.renrevia.app.folk.common.net.param.group.GroupMemberDelParam;
import com.renrevia.app.folk.common.net.result.GroupMemberResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.user.FriendResult;
import com.renrevia.app.folk.common.ui.view.EaseSidebar;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.ContactUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class GroupMemberSelectorActivity extends BaseActivity {
    private static final String TAG = GroupMemberSelectorActivity.class.getSimpleName();
    /**
     * Full sorted list shown by the adapter when there is no query. It is the only source read by
     * getSelectedMembers and delMember.
     */
    private List<FrindListBean.ListBean> mFriendList = new ArrayList<>();
    /**
     * Buffer reused by every search keystroke. It is cleared and refilled with the matches from
     * mFriendList.
     */
    private List<FrindListBean.ListBean> mSearchList = new ArrayList<>();
    private FriendAdapter friendAdapter;
    @ViewById(resName = "lv_content")
    ListView lv_content;
    @Extra
    long groupId;
    /**
     * Any loaded entry whose id equals this value is left out of mFriendList. The same value is
     * also passed to isGroupMgr after a successful add.
     */
    @Extra
    long groupUserId;
    @Extra
    boolean isValidateGroup;
    @Extra
    boolean isAddMember;
    @Extra
    boolean isRemoveMember;
    /**
     * When true, tapping a row toggles its selection. When false, tapping a row opens the contact
     * detail screen.
     */
    @Extra
    boolean edit;
    @ViewById(resName = "sideBar")
    EaseSidebar sideBar;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    @ViewById(resName = "et_search")
    EditText mEtSearch;
    @ViewById(resName = "iv_clear")
    ImageView mIvClear;
    @ViewById(resName = "tv_right_title")
    TextView mRightTitleText;
    @ViewById(resName = "rv_members")
    RecyclerView mRvMembers;

    @ViewById(resName = "ll_group")
    LinearLayout ll_group;
    @ViewById(resName = "ll_jiagou")
    LinearLayout ll_jiagou;
    @ViewById(resName = "iv_group")
    ImageView iv_group;
    @ViewById(resName = "iv_jiagou")
    ImageView iv_jiagou;
    private SelectMemberAdapter mSelectedMembersAdapter;
    /**
     * Group members from the last loadGroupMember response. updateData(list) matches their user
     * ids against mFriendList to set the starting selected and editable flags.
     */
    ArrayList<GroupDetailBean.MembersBean> members = new ArrayList<>();
    @Extra
    boolean needCallback;
    @Extra
    boolean selectMemberForNewGroup = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The @EActivity annotation names no layout, so the content view is set here. The
        // @ViewById fields are bound after this call, before onInItView runs.
        setContentView(R.layout.activity_group_member_selector);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @AfterViews
    void onInItView() {
        // Remove mode never builds the horizontal strip, so mSelectedMembersAdapter stays null
        // there and updateMembersView only updates the button text. initRecyclerView runs before
        // initAdapters, so the strip exists before any data arrives.
        if (isRemoveMember) {
            setTitleText("删除成员");
        } else {
            setTitleText("选择联系人");
            initRecyclerView();
        }
        initAdapters();

        // One listener instance serves both entry rows, for clicks and for the pressed look of
        // their icons.
        LinearLayoutListener linearLayoutListener = new LinearLayoutListener();

        ll_group.setOnClickListener(linearLayoutListener);
        ll_group.setOnTouchListener(linearLayoutListener);
        ll_jiagou.setOnClickListener(linearLayoutListener);
        ll_jiagou.setOnTouchListener(linearLayoutListener);

        mRightTitleText.setVisibility(View.VISIBLE);
        mRightTitleText.setText(R.string.complete);
        initSearch();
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
                // An empty field restores the full list. Any non-empty text, even spaces, shows
                // the clear icon and filters.
                if (s.length() < 1) {
                    mIvClear.setVisibility(View.GONE);
                    if (friendAdapter != null) {
                        friendAdapter.setData(mFriendList);
                        updateData();
                    }
                } else {
                    mIvClear.setVisibility(View.VISIBLE);
                    mSearchList.clear();
                    for (int i = 0; i < mFriendList.size(); i++) {
                        FrindListBean.ListBean contactBean = mFriendList.get(i);
                        String remark = contactBean.getFriendRemark();
                        // Matching is a case-sensitive substring test on the trimmed query against
                        // the name or the remark. For example, " Li " becomes "Li", which matches
                        // "Lily" but not "lily". A query of only spaces trims to "", which matches
                        // every entry whose name or remark is non-null.
                        if ((contactBean.getName() != null && contactBean.getName().contains(s.toString().trim()))
                                || (remark != null && remark.contains(s.toString().trim()))) {
                            mSearchList.add(contactBean);
                        }
                    }
                    if (friendAdapter != null) {
                        friendAdapter.setData(mSearchList);
                        updateData();
                    }
                }
            }
        });
    }

    /**
     * Refreshes the list and shows the layout's empty view whenever the adapter reports zero rows.
     * A search with no matches therefore also shows it.
     */
    private void updateData() {
        friendAdapter.notifyDataSetChanged();
        if (mEmptyView != null) {
            mEmptyView.setVisibility(friendAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvMembers.setLayoutManager(layoutManager);
        // Adds a fixed right-hand gap after every avatar in the horizontal strip.
        mRvMembers.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, getResources().getDimensionPixelOffset(
                        R.dimen.select_group_member_horazontal_spacing), 0);
            }
        });
        // mFriendList is still empty at this point, because loading starts later in initAdapters,
        // so the strip begins with no items.
        mSelectedMembersAdapter = new SelectMemberAdapter<>(this, getSelectedMembers());
        mRvMembers.setAdapter(mSelectedMembersAdapter);
    }

    private void initAdapters() {
        // The adapter starts on the mFriendList reference. The search code later swaps it between
        // this list and mSearchList with setData.
        friendAdapter = new FriendAdapter(mFriendList, this);
        if (edit) {
            friendAdapter.setEdit(true);
        } else {
            friendAdapter.setEdit(false);
        }
        sideBar.setListView(lv_content);
        lv_content.setAdapter(friendAdapter);

        // The member request closes the loader in its afterRequest, and loadData closes it in both
        // afterRequest and onFailureRequest.
        showLoading("");
        if (!selectMemberForNewGroup) {
            loadGroupMember(groupId);
        } else {
            loadData();
        }
    }

    /**
     * Turns group member beans into friend beans carrying only id, name and icon, all unselected.
     * This is used for remove mode. Editable is set false here, but updateData(list) later sets it
     * true for every id still found in members.
     */
    private List<FrindListBean.ListBean> getSelectedList(ArrayList<GroupDetailBean.MembersBean> members) {
        List<FrindListBean.ListBean> list = new ArrayList<>();
        if (members != null) {
            for (int i = 0; i < members.size(); i++) {
                GroupDetailBean.MembersBean user = members.get(i);
                FrindListBean.ListBean friendBean = new FrindListBean.ListBean();
                friendBean.setSelected(false);
                friendBean.setId(user.getUserId());
                friendBean.setName(user.getUserName());
                friendBean.setIcon(user.getUserIcon());
                if (isAddMember) {
                    friendBean.setEditable(false);
                } else if (isRemoveMember) {
                    friendBean.setEditable(false);
                }
                list.add(friendBean);
            }
        }
        return list;
    }

    void loadData() {
        // Fetches the current user's friend list with the stored session id. A response without
        // data passes null to updateData, which leaves mFriendList empty and shows the empty view.
        Call<FriendResult> call = userBiz.friendList(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<FriendResult>(GroupMemberSelectorActivity.this, call) {
            @Override
            public void onSuccessRequest(FriendResult data) {
                List<FrindListBean.ListBean> list = null;
                if (data.getData() != null) {
                    list = data.getData().getList();
                }
                updateData(list);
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

    /**
     * Rebuilds mFriendList from a loaded list. The steps are: drop the groupUserId entry, add an
     * empty view if needed, assign initial letters and sort. It then sets the row click handling,
     * applies the member flags and refreshes.
     */
    private void updateData(List<FrindListBean.ListBean> list) {
        mFriendList.clear();
        if (list != null) {
            for (FrindListBean.ListBean task : list) {
                if (task.getId() != groupUserId) {
                    mFriendList.add(task);
                }
            }
        }

        // The inflated empty view is added to the list's parent only once. After that,
        // getEmptyView is no longer null. The sidebar is hidden at the same time. The cast
        // requires the list's parent to be a LinearLayout.
        if (mFriendList.size() == 0 && lv_content.getEmptyView() == null) {
            View emptyVeiw = View.inflate(this, R.layout.listview_emptyview, null);
            ImageView view1 = (ImageView) emptyVeiw.findViewById(R.id.iv_empty);
            TextView textView = (TextView) emptyVeiw.findViewById(R.id.tv_empty);
            textView.setText("还没有通讯好友～");
            ((LinearLayout) lv_content.getParent()).addView(emptyVeiw);
            sideBar.setVisibility(View.GONE);
            lv_content.setEmptyView(emptyVeiw);
        }
        for (int i = 0; i < mFriendList.size(); i++) {
            // Initial letters must be assigned before the sort, since the comparator reads them.
            mFriendList.get(i).setInitialLetter(CommonUtil.getInitialLetter(mFriendList.get(i).getName()));
        }
        // This receives the loaded list as it arrived, including any groupUserId entry and null
        // when nothing was returned.
        ContactUtil.updateContactList(list);
        // Entries are ordered by initial letter, with "#" after every other letter, and by name
        // within the same letter, where a null name counts as "". For example, initials A, #, C
        // sort as A, C, #.
        Collections.sort(mFriendList, new Comparator<FrindListBean.ListBean>() {
            @Override
            public int compare(FrindListBean.ListBean lhs, FrindListBean.ListBean rhs) {
                if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                    return (lhs.getName() == null ? "" : lhs.getName())
                            .compareTo(rhs.getName() == null ? "" : rhs.getName());
                } else {
                    if ("#".equals(lhs.getInitialLetter())) {
                        return 1;
                    } else if ("#".equals(rhs.getInitialLetter())) {
                        return -1;
                    }
                    return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                }
            }
        });
        // The handler is attached again on each reload. It reads the row from the adapter, so
        // positions match the filtered list while a search is active.
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = friendAdapter.getItem(position);
                if (obj != null && obj instanceof FrindListBean.ListBean) {
                    FrindListBean.ListBean contactBean = (FrindListBean.ListBean) obj;
                    if (edit) {
                        // Locked rows, such as existing members in add mode, ignore taps. Each
                        // toggle refreshes both the list and the selected strip.
                        if (!contactBean.isEditable()) {
                            return;
                        }
                        contactBean.setSelected(!contactBean.isSelected());
                        updateData();
                        updateMembersView();
                    } else {
                        ContactDetailActivity_.intent(GroupMemberSelectorActivity.this).userName(contactBean.getThirdParty()).contactUserID(contactBean.getId()).start();
                    }
                }
            }
        });
        // For each group member found in the friend list: add mode marks the row selected and
        // locked, so it shows as chosen but is not counted by getSelectedMembers. Every other mode
        // marks it editable and unselected. This is the step that makes members removable in
        // remove mode.
        if (members != null) {
            for (int i = 0; i < members.size(); i++) {
                long id = members.get(i).getUserId();
                for (int j = 0; j < mFriendList.size(); j++) {
                    long uid = mFriendList.get(j).getId();
                    if (id == uid) {
                        if (isAddMember) {
                            mFriendList.get(j).setEditable(false);
                            mFriendList.get(j).setSelected(true);
                        } else {
                            mFriendList.get(j).setEditable(true);
                            mFriendList.get(j).setSelected(false);
                        }
                    }
                }
            }
        }
        updateData();
    }

    /**
     * Keeps the complete button and the selected strip in step with the current selection. Remove
     * mode shows the count in the button, for example three picks give a count of 3. Other modes
     * show the chosen avatars.
     */
    private void updateMembersView() {
        if (isRemoveMember) {
            int len = getSelectedMembers().size();
            if (len < 1) {
                setRightText(R.string.confirm);
            } else {
                setRightText(String.format("确定(%d)", len));
            }
        }
        if (mSelectedMembersAdapter != null) {
            final ArrayList<FrindListBean.ListBean> list = getSelectedMembers();
            // When nothing is selected, the strip is only hidden and the adapter keeps its
            // previous items.
            if (list.isEmpty()) {
                mRvMembers.setVisibility(View.GONE);
            } else {
                mRvMembers.setVisibility(View.VISIBLE);
                mSelectedMembersAdapter.setDataSet(list);
                mSelectedMembersAdapter.notifyDataSetChanged();
                // Tapping an avatar unselects that friend and removes it from the strip. The strip
                // is hidden once it is empty, and the main list is refreshed to match. The
                // listener reads from the list captured in this call.
                mSelectedMembersAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, Object obj) {
                        FrindListBean.ListBean friendBean = list.get(position);
                        friendBean.setSelected(!friendBean.isSelected());
                        mSelectedMembersAdapter.remove(position);
                        if (mSelectedMembersAdapter.getDataSet() == null
                                || mSelectedMembersAdapter.getDataSet().isEmpty()) {
                            mRvMembers.setVisibility(View.GONE);
                        }
                        updateData();
                    }
                });
            }
        }
    }

    /**
     * 添加成员
     */
    private void addMember() {
        if (mFriendList == null) {
            MyToastUtils.showToast("您还没有选择联系人");
            return;
        }
        // Only rows that are both editable and selected count, so members who were locked in add
        // mode are never sent again.
        ArrayList<FrindListBean.ListBean> selectedData = getSelectedMembers();
        if (selectedData.size() < 1) {
            MyToastUtils.showToast("您还没有选择联系人");
            return;
        }
        // needCallback wins over the network call, so a caller-driven flow gets the beans back
        // without adding them to any group.
        if (needCallback) {
            callback(selectedData);
        } else if (isAddMember) {
            addMember(groupId, selectedData);
        }
    }

    /**
     * Scans the full mFriendList rather than the adapter's current rows, so selections hidden by
     * an active search still count.
     */
    private ArrayList<FrindListBean.ListBean> getSelectedMembers() {
        ArrayList<FrindListBean.ListBean> selectedData = new ArrayList<>();
        if (!mFriendList.isEmpty()) {
            for (int i = 0; i < mFriendList.size(); i++) {
                FrindListBean.ListBean contactBean = mFriendList.get(i);
                if (contactBean.isEditable() && contactBean.isSelected()) {
                    selectedData.add(contactBean);
                }
            }
        }
        return selectedData;
    }

    /**
     * Reuses the launching intent as the result, with the chosen beans under the "OBJECT" extra,
     * then closes the screen.
     */
    private void callback(ArrayList<FrindListBean.ListBean> selectedData) {
        Intent intent = getIntent();
        intent.putExtra("OBJECT", selectedData);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Sends the chosen user ids to the group add-member service. On success it shows a validation
     * hint or a sent message, returns RESULT_OK and closes the screen. On failure it stays open
     * with an error toast, so the user can retry.
     */
    private void addMember(long groupId, ArrayList<FrindListBean.ListBean> selectedData) {
        showLoading("");
        GroupMemberAddParam param = new GroupMemberAddParam(myPrefs.sessionId().get());
        param.setGroupId(groupId);
        List<Long> list = new ArrayList<>();
        for (FrindListBean.ListBean contactBean : selectedData) {
            list.add(contactBean.getId());
        }
        param.setUserIds(list);
        // the request param carries the session id, so only the user ids are logged
        Log.e(TAG, "userIds==>" + list);
        Call<StatusResult> call = userBiz.groupAddMember(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult statusResult) {
                // The validation hint is shown only when isValidateGroup is set and
                // isGroupMgr(groupUserId) returns false.
                if (isValidateGroup && !isGroupMgr(groupUserId)) {
                    MyToastUtils.showToast(R.string.join_group_validate_hint);
                } else {
                    MyToastUtils.showToast("发送成功");
                }
                closeLoading();
                setResult(RESULT_OK);
                finish();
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
    }

    /**
     * Sends every selected id in mFriendList to the delete-member service. It tests only
     * isSelected, while getSelectedMembers also tests editability. afterRequest closes the loader
     * and finishes the activity.
     */
    private void delMember(long groupId) {
        showLoading("");
        GroupMemberDelParam param = new GroupMemberDelParam(myPrefs.sessionId().get());
        param.setGroupId(groupId);
        List<Long> list = new ArrayList<>();
        for (FrindListBean.ListBean contactBean : mFriendList) {
            if (contactBean.isSelected()) {
                list.add(contactBean.getId());
            }
        }
        param.setUserIds(list);
        Call<StatusResult> rsp = userBiz.groupDelMember(param);
        rsp.enqueue(new MyCallback<StatusResult>(this, rsp) {
            @Override
            public void onSuccessRequest(StatusResult data) {
                MyToastUtils.showToast("删除群成员成功");
            }

            @Override
            public void afterRequest() {
                closeLoading();
                finish();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                // Failure output is skipped once the activity is already finishing.
                if (!isFinishing()) {
                    closeLoading();
                    MyToastUtils.showToast("删除群成员失败");
                }
            }

        });
    }

    private void clearSearch() {
        mEtSearch.setText("");
    }

    /**
     * Lets the search field fill the rest of its row by giving it zero width with weight 1,
     * aligned left and vertically centered. It also makes the field focusable in touch mode so the
     * keyboard can open on it. The cast requires the field's parent to be a LinearLayout.
     */
    private void updateSearchView() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mEtSearch.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = 0;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        lp.weight = 1f;
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        mEtSearch.setLayoutParams(lp);

        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.setFocusable(true);

    }

    @Click(resName = {"iv_back", "tv_right_title", "iv_clear", "ll_search"})
    void clickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // In new-group mode, back returns RESULT_OK with an empty list instead of only
            // finishing.
            if (selectMemberForNewGroup) {
                callback(new ArrayList<FrindListBean.ListBean>(0));
            } else {
                finish();
            }
        } else if (id == R.id.tv_right_title) {
            // The complete button does nothing unless add or remove mode is set. The needCallback
            // path is reached only through add mode.
            if (isAddMember) {
                addMember();
            } else if (isRemoveMember) {
                delMember(groupId);
            }
        } else if (id == R.id.iv_clear) {
            clearSearch();
        } else if (id == R.id.ll_search) {
            updateSearchView();
            showSoftKeyboard(mEtSearch);
        }
    }

    /**
     * Loads all members of the given group with an empty keyword filter, replacing whatever
     * members held before. Remove mode builds the list straight from these members. Add mode and
     * any other mode go on to fetch the friend list.
     */
    private void loadGroupMember(final long myGroupId) {
        SessionAndIdParam loadMembers = new SessionAndIdParam(myGroupId, myPrefs.sessionId().get());
        loadMembers.setKeyword("");
        Call<GroupMemberResult> call = userBiz.groupMembers(loadMembers);
        call.enqueue(new MyCallback<GroupMemberResult>(GroupMemberSelectorActivity.this, call) {
            @Override
            public void onSuccessRequest(GroupMemberResult groupMemberResult) {
                members.clear();
                GroupMemberBean data = groupMemberResult.getData();
                if (data != null) {
                    List<GroupDetailBean.MembersBean> list = data.getList();
                    //将读取到的数据赋值
                    members.addAll(list);
                }
                if (isAddMember) {
                    loadData();
                } else if (isRemoveMember) {
                    updateData(getSelectedList(members));
                } else {
                    loadData();
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<GroupMemberResult> call, Throwable t) {

            }
        });
    }

    /**
     * Handles the two entry rows below the search field: clicks open the other screen, and touches
     * drive the pressed look of the row icons.
     */
    class LinearLayoutListener implements View.OnClickListener, View.OnTouchListener {

        @Override
        public void onClick(View v) {
            // Only the ll_jiagou row starts DivisionActivity_. A click on ll_group does nothing
            // here.
            if (v.getId() != R.id.ll_group && v.getId() == R.id.ll_jiagou) {
                DivisionActivity_.intent(GroupMemberSelectorActivity.this).start();
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The row's icon is marked selected on finger down and unselected on finger up, which
            // gives the pressed look.
            if (v.getId() == R.id.ll_group) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.e("test", "cansal button ---> cancel");
                    iv_group.setSelected(false);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.e("test", "cansal button ---> down");
                    iv_group.setSelected(true);
                }
            } else if (v.getId() == R.id.ll_jiagou) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Log.e("test", "cansal button ---> cancel");
                    iv_jiagou.setSelected(false);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.e("test", "cansal button ---> down");
                    iv_jiagou.setSelected(true);
                }
            }

            // Returning false leaves the touch unconsumed, so the view still delivers the click to
            // onClick.
            return false;
        }
    }
}
