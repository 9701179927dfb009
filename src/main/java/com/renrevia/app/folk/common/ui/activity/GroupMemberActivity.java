/*
 * Shows a group's members in a grid, lets the viewer filter them by name or remark, opens a
 * member's contact details, and launches a selector to add or remove members. The member list is
 * fetched from the server on each resume, unless a DataBeanContactChanged event has just disarmed
 * that reload. mDataSet holds the real members first and then one blank placeholder bean per entry
 * in mOptions, so the grid's trailing cells act as the add and delete buttons. Most methods rely
 * on that layout and use mDataSet.size() - mOptions.size() as the member count. Search matches
 * live in mSelectedData and, while non-empty, decide what a grid click opens.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.GroupMemberAdapter;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.bean.contacts.GroupMemberBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanContactChanged;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.result.GroupMemberResult;
import com.renrevia.app.folk.common.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

@SuppressWarnings("All")
@EActivity(resName = "activity_group_member")
public class GroupMemberActivity extends BaseActivity {

    @ViewById(resName = "gv_member")
    GridView mGvMembers;
    @ViewById(resName = "emptyview")
    RelativeLayout emptyview;
    @ViewById(resName = "et_search")
    EditText mEtSearch;
    @ViewById(resName = "iv_clear")
    ImageView mIvClear;
    @ViewById(resName = "ll_search")
    LinearLayout mLlSearch;
    @Extra
    long groupId;
    @Extra
    long groupUserId;
    @Extra
    boolean isValidatedGroup; // 标识是否是人定群

    private LoadingDialog mLoading;

    /**
     * Option cells (add, delete) drawn after the members; its size matches the number of blank
     * placeholder beans at the tail of mDataSet.
     */
    private List<InfoItem> mOptions = new ArrayList<>();
    /**
     * Real members followed by one empty placeholder bean per option item; it is handed to the
     * adapter on each full refresh.
     */
    private ArrayList<GroupDetailBean.MembersBean> mDataSet = new ArrayList<>();
    private GroupMemberAdapter mAdapter;
    /**
     * Matches the selector's reply in onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_GROUP_MEMBER = 9701;
    /**
     * Cleared by onMessageReceiveEvent to skip exactly one reload in onResume.
     */
    private boolean needLoad = true;
    /**
     * Current search matches; when empty, click positions map onto mDataSet instead.
     */
    private ArrayList<GroupDetailBean.MembersBean> mSelectedData = new ArrayList<>();

    @Extra
    ArrayList<GroupDetailBean.MembersBean> members;

    @AfterViews
    void onInit() {
        // Registered here and unregistered in onDestroy, so events arrive only during the
        // activity's lifetime.
        EventBus.getDefault().register(this);
        mLoading = new LoadingDialog(this);
        // The extra may be absent from the intent; an empty list keeps later code from handling
        // null.
        if (members == null)
            members = new ArrayList<>();
        setTitleText(getResources().getString(R.string.group_member));
        mAdapter = new GroupMemberAdapter(this, mDataSet);
        mAdapter.setOptionItems(mOptions);
        mGvMembers.setAdapter(mAdapter);
        // set item click listener..
        setItemListener();
        // 设置搜索
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query restores the full list with its option cells and drops the stored
                // matches, so clicks go back to mDataSet indices.
                if (s.length() < 1) {
                    mAdapter.setOptionItems(mOptions);
                    mAdapter.refresh(mDataSet);
                    mIvClear.setVisibility(View.GONE);
                    mGvMembers.setVisibility(View.VISIBLE);
                    emptyview.setVisibility(View.GONE);
                    mSelectedData.clear();
                } else {
                    mIvClear.setVisibility(View.VISIBLE);
                    ArrayList<GroupDetailBean.MembersBean> selectData = new ArrayList<>();
                    // Only real members are scanned; the bound excludes the trailing placeholders.
                    // The test is a case-sensitive substring match of the trimmed query against
                    // the user name or friend remark, e.g. query " li " matches a user named
                    // "Lili".
                    for (int i = 0; i < mDataSet.size() - mOptions.size(); i++) {
                        String nikeName = mDataSet.get(i).getUserName();
                        String friendRemark = mDataSet.get(i).getFriendRemark();
                        if ((nikeName != null && nikeName.contains(s.toString().trim())) ||
                                (friendRemark != null && friendRemark.contains(s.toString().trim()))) {
                            selectData.add(mDataSet.get(i));
                        }
                    }
                    // Option cells are hidden while filtering, so every visible cell maps to an
                    // index in selectData.
                    mAdapter.setOptionItems(null);
                    mAdapter.refresh(selectData);
                    if (selectData.size() > 0) {
                        mGvMembers.setVisibility(View.VISIBLE);
                        emptyview.setVisibility(View.GONE);
                    } else {
                        mGvMembers.setVisibility(View.GONE);
                        emptyview.setVisibility(View.VISIBLE);
                    }
                    // Stored for the click listener, which then indexes positions into this list
                    // instead of mDataSet.
                    mSelectedData = selectData;
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needLoad) {
            loadGroupMember();
        } else {
            // Re-arms the flag so only the single resume right after the event skips loading.
            needLoad = true;
        }
    }

    private void loadGroupMember() {
        mLoading.show();
        // An empty keyword requests the whole member list.
        SessionAndIdParam sessionAndIdParam = new SessionAndIdParam(groupId, myPrefs.sessionId().get());
        sessionAndIdParam.setKeyword("");
        Call<GroupMemberResult> c = userBiz.groupMembers(sessionAndIdParam);
        c.enqueue(new MyCallback<GroupMemberResult>(this, c) {
            @Override
            public void onSuccessRequest(GroupMemberResult o) {
                // Drops the old members from the front and keeps the placeholders; addMembers then
                // rebuilds both lists anyway.
                clearMembers();
                GroupMemberBean data = o.getData();
                List<GroupDetailBean.MembersBean> list = null;
                if (data != null) {
                    list = data.getList();
                    // The server's host id replaces the groupUserId extra, so the owner marks and
                    // option choice in addMembers use the fresh value.
                    groupUserId = data.getGroupHostId();
                }
                addMembers(list);
                setData();
            }

            @Override
            public void afterRequest() {
                mLoading.dismiss();
            }

            @Override
            public void onFailureRequest(Call<GroupMemberResult> call, Throwable t) {
                mLoading.dismiss();
            }
        });
    }

    private void setData() {
        mAdapter.setOptionItems(mOptions);
        mAdapter.refresh(mDataSet);
    }

    private void addMembers(List<GroupDetailBean.MembersBean> list) {
        if (list != null) {
            // Marks a member as group owner when its user id equals groupUserId; iteration order
            // does not affect the result.
            for (int i = list.size() - 1; i >= 0; i--) {
                GroupDetailBean.MembersBean membersBean = list.get(i);
                membersBean.setGroupOwner(groupUserId == membersBean.getUserId());
            }
        }
        // Both lists are rebuilt together so the placeholders appended below line up with
        // mOptions.
        mDataSet.clear();
        mOptions.clear();
        List<InfoItem> options;
        long loginUserId = myPrefs.id().get();
        if (list != null)
            mDataSet.addAll(list);
        // The viewer's role picks the options: a manager gets the owner set, a user found in the
        // fetched list gets add only, and anyone else gets an empty list.
        if (isGroupMgr(groupUserId, loginUserId)) {
            // 群主添加和删除群成员
            options = (getOptionItems(true, false));
        } else if (isMember(list, loginUserId)) {
            // 群成员添加群成员
            options = (getOptionItems(false, true));
        } else {
            // 非群成员，不能添加群成员
            options = (getOptionItems(false, false));
        }
        // One blank bean per option is appended so the grid has a cell for each option; for
        // example, 10 members and two options give 12 entries.
        if (options != null && options.size() > 0) {
            mOptions.addAll(options);
            for (int i = 0; i < options.size(); i++) {
                mDataSet.add(new GroupDetailBean.MembersBean());
            }
        }
    }

    private List<InfoItem> getOptionItems(boolean isGroupOwner, boolean isMember) {
        int[] iconArr = {R.drawable.ic_group_add_member, R.drawable.ic_group_del_member};
        int[] titleArr = {R.string.add, R.string.delete};
        // When the logged-in user is not groupUserId only the add icon remains, so even the owner
        // branch yields just the add item; titleArr is indexed in step with iconArr through j.
        if (myPrefs.id().get() != groupUserId) {
            iconArr = new int[]{R.drawable.ic_group_add_member};
        }
        if (members != null)
            mDataSet.addAll(members);
        List<InfoItem> list = new ArrayList<>();
        if (isGroupOwner) {
            int j = 0;
            for (int i : iconArr) {
                InfoItem infoItem = new InfoItem();
                infoItem.iconResId = i;
                infoItem.label = getResources().getString(titleArr[j++]);
                list.add(infoItem);
            }
        } else {
            // An ordinary member gets only the first icon and title (add); a non-member gets an
            // empty list, so no option cells appear.
            if (isMember) {
                //群成员操作  非群成员啥也没有
                int i = iconArr[0];
                InfoItem infoItem = new InfoItem();
                infoItem.iconResId = i;
                infoItem.label = getResources().getString(titleArr[0]);
                list.add(infoItem);
            }
        }
        return list;
    }

    private boolean isMember(List<GroupDetailBean.MembersBean> list, long loginUserId) {
        boolean isMember = false;
        // Linear scan by user id; a null or empty list yields false.
        if (list != null && list.size() > 0) {
            for (GroupDetailBean.MembersBean membersBean : list) {
                if (loginUserId == membersBean.getUserId()) {
                    isMember = true;
                    break;
                }
            }
        }
        return isMember;
    }

    private void clearMembers() {
        // Removes from index 0 until only mOptions.size() entries remain, so the trailing
        // placeholders survive; with 7 entries and 2 options, 5 are removed.
        while (mDataSet.size() - mOptions.size() > 0) {
            mDataSet.remove(0);
        }
    }

    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanContactChanged event) {
        // A DataBeanContactChanged sets needLoad to false, so the next onResume skips one reload and
        // then re-arms it.
        needLoad = false;
    }

    private void setItemListener() {
        mGvMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // While a search has matches, positions index mSelectedData, since option cells
                // are hidden then.
                if (mSelectedData != null && mSelectedData.size() > 0) {
                    if (position < mSelectedData.size())
                        showMemberDetails(mSelectedData.get(position));
                } else {
                    // Otherwise positions below the member count are members, and the rest are
                    // option cells at the tail.
                    if (position < (mDataSet.size() - mOptions.size()))
                        showMemberDetails(mDataSet.get(position));
                    else {
                        // With two options the last cell is delete and the one before it is add,
                        // matching the add-then-delete order built in getOptionItems; with one
                        // option the only cell is add.
                        if (mOptions.size() == 2) {
                            if (position == mDataSet.size() - 1) {
                                // 删除群成员
                                editMember(false);
                            } else if (position == mDataSet.size() - 2) {
                                // 添加群成员
                                editMember(true);
                            }
                        } else if (mOptions.size() == 1) {
                            // 添加群成员
                            editMember(true);
                        }
                    }
                }
            }
        });
    }

    private void editMember(boolean isAdd) {
        // Opens the selector in edit mode for a result; exactly one of add and remove is set, and
        // the reply returns through onActivityResult.
        GroupMemberSelectorActivity_.intent(this)
                .groupId(groupId)
                .groupUserId(groupUserId)
                .edit(true)
                .isAddMember(isAdd)
                .isRemoveMember(!isAdd)
                .isValidateGroup(isValidatedGroup)
                .startForResult(REQUEST_CODE_SELECT_GROUP_MEMBER);
    }

    private void showMemberDetails(GroupDetailBean.MembersBean item) {
        // watcherIsGroupOwner is computed from the current groupUserId, so it reflects the host id
        // from the latest load.
        ContactDetailActivity_.intent(this)
                .contactUserID(item.getUserId())
                .groupID(groupId).watcherIsGroupOwner(isGroupMgr(groupUserId, myPrefs.id().get()))
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; super is still called for every result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_GROUP_MEMBER:
                    updateMember(data);
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateMember(Intent data) {
        // The selector returns the new member list as parcelables under "OBJECT"; it replaces the
        // shown members rather than merging with them.
        if (data != null && data.hasExtra("OBJECT")) {
            List<FrindListBean.ListBean> list = data.getParcelableArrayListExtra("OBJECT");
            if (list != null) {
                int i;
                // Removes every real member and leaves only the placeholders.
                while (mDataSet.size() > mOptions.size()) {
                    // 全部移除
                    mDataSet.remove(0);
                }
                // Walking backwards and inserting at index 0 keeps the returned order ahead of the
                // placeholders: returned [A, B] with placeholder [P] goes to [B, P], then [A, B,
                // P].
                for (i = list.size() - 1; i >= 0; i--) {
                    FrindListBean.ListBean bean = list.get(i);
                    GroupDetailBean.MembersBean m = new GroupDetailBean.MembersBean();
                    m.setUserId(bean.getId());
                    m.setUserName(bean.getName());
                    m.setUserIcon(bean.getIcon());
                    mDataSet.add(0, m);
                }
                // These new beans carry id, name and icon but not the owner flag that addMembers
                // sets.
                mAdapter.refresh(mDataSet);
                setItemListener();
            }
        }
    }

    private void updateEditStatus() {
        // Runs when the search bar is tapped: it left-aligns the bar, stretches the text field
        // across it with weight 1, makes the field editable and opens the keyboard.
        mLlSearch.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mEtSearch.getLayoutParams();
        // A field without params gets new ones with the same width, height, weight and gravity as
        // the update branch.
        if (params == null) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        params.weight = 1;
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        mEtSearch.setLayoutParams(params);
        mEtSearch.setFocusable(true);
        mEtSearch.setFocusableInTouchMode(true);
        showSoftKeyboard(mEtSearch);
    }

    @Click(resName = {"ll_search", "iv_clear"})
    void onClickView(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ll_search) { // 搜索栏的点击状态
            updateEditStatus();
        } else if (viewId == R.id.iv_clear) { // 清空搜索内容
            // Clearing the text fires afterTextChanged with an empty query, which restores the
            // full list and hides this button.
            mEtSearch.setText("");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onInit, so no further events are delivered after
        // destruction.
        EventBus.getDefault().unregister(this);
    }
}
