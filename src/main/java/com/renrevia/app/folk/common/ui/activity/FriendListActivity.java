/*
 * Shows the signed-in user's contacts in one ListView that switches between a friend adapter and a
 * group adapter, depending on which tab is selected. On each resume it fetches client settings,
 * refreshes the friend-request badge and, when the search box is empty, reloads the list for the
 * current tab. Friend results fill two lists: friendData_src keeps the full sorted set and
 * friendData is the filtered set that the adapter draws. Typing filters both friends and the
 * cached group list in memory. Group results are kept in mGroupList, written to the local cache on
 * a database thread and shown through the group adapter, while long-press plus a confirm dialog
 * deletes a friend on the server.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.qcloud.uikit.business.chat.model.EaseUser;
import com.tencent.qcloud.uikit.business.chat.model.RedDotManager;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FriendAdapter;
import com.renrevia.app.folk.common.adapter.GroupListAdapter;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.desktop.bean.ClientSettingResult;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.UserParam;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.user.FriendResult;
import com.renrevia.app.folk.common.ui.view.EaseSidebar;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.ContactUtil;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.ThreadTask;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.activity.AddressBookActivity_;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 好友列表
 */
@EActivity(resName = "activity_friend")
public class FriendListActivity extends BaseActivity {

    @ViewById(resName = "lv_content")
    ListView lv_content;
    @ViewById(resName = "sideBar")
    EaseSidebar sideBar;
    @ViewById(resName = "tab_layout")
    ViewGroup mTab;
    @ViewById(resName = "emptyTextView")
    TextView mEmptyText;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    @ViewById(resName = "tv_num")
    TextView mTvCount;
    @ViewById
    LinearLayout ll_group;
    @ViewById
    LinearLayout ll_jiagou;
    @ViewById
    LinearLayout ll_department;
    @ViewById(resName = "scrollView")
    ScrollView mScrollView;
    @ViewById(resName = "refresh")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "et_search")
    EditText mEtSearch;
    @ViewById(resName = "iv_group")
    ImageView iv_group;
    @ViewById(resName = "iv_jiagou")
    ImageView iv_jiagou;

    @ViewById(resName = "iv_clear")
    ImageView mIvClear;

    /**
     * All groups from the last successful fetch. A search filters them into mSelectedGroupData,
     * and clearing the search hands this list back to the group adapter.
     */
    private List<GroupListBean.ListBean> mGroupList = new ArrayList<GroupListBean.ListBean>();
    /**
     * The list FriendAdapter renders. Every later change is made in place (clear, addAll, remove)
     * so the adapter, built on this same object in initAdapters, keeps seeing it.
     */
    private List<FrindListBean.ListBean> friendData = new ArrayList<FrindListBean.ListBean>();
    /**
     * Unfiltered, sorted copy of the friend list. Search results are rebuilt from it and it is
     * copied back into friendData when the search text is cleared.
     */
    private List<FrindListBean.ListBean> friendData_src = new ArrayList<FrindListBean.ListBean>();


    private FriendAdapter friendAdapter;
    private GroupListAdapter mGroupAdapter;
    /**
     * Selected tab: 0 for friends, 1 for groups. It decides which loader onResume and the pull
     * handlers call.
     */
    private int mCurrentIndex;
    private ArrayList<GroupListBean.ListBean> mSelectedGroupData = new ArrayList<GroupListBean.ListBean>();
    //按标签页索引：0为好友，1为群

    private boolean[] mHasMore = {true, true};

    /**
     * Offset per tab. getGroups resets a slot to 0 on refresh and stores the server's offset in
     * slot 1.
     */
    private int[] mOffset = {0, 0};
    /**
     * Created in onInItView; used through showLoading, closeLoading and showDeleteDialog's delete
     * flow.
     */
    private LoadingDialog mLoadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Runs once the injected views exist. friendAdapter must be set up here because the first
     * load, started from onResume, calls notifyDataSetChanged on it.
     */
    @AfterViews
    void onInItView() {
        setTitleText(R.string.contacts);
        initAdapters();
        // One instance serves both click and touch. ll_department gets only the click listener, so
        // it has no pressed-icon handling.
        LinearLayoutListener mLinearLayoutListener=new LinearLayoutListener();
        ll_group.setOnClickListener(mLinearLayoutListener);
        ll_group.setOnTouchListener(mLinearLayoutListener);
        ll_jiagou.setOnClickListener(mLinearLayoutListener);
        ll_jiagou.setOnTouchListener(mLinearLayoutListener);
        ll_department.setOnClickListener(mLinearLayoutListener);


        initTab();
        mLoadingDialog = new LoadingDialog(this);
        initSearch();
        initRefresh();
        // The ListView shows this view whenever the current adapter has no rows. Because it is
        // set, setFriendData's fallback empty view is only built if this were null.
        lv_content.setEmptyView(mEmptyView);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Updates the department row's visibility once the settings arrive.
        getClientSetting();
        //刷新好友申请红点
        getApplyCount();
        // With search text present the reload is skipped, because setFriendData would overwrite
        // the filtered friendData with the full list while the text is still shown.
        if (isEmptyText(mEtSearch)) {
            //没有搜索关键字则刷新对应列表
            if (mCurrentIndex == 0) {
                getFriends();
            } else {
                // A refresh resets the group offset and clears mGroupList before the new groups
                // are appended.
                getGroups(true, mCurrentIndex);
            }
        }


    }

    //初始化搜索框，实时搜索
    private void initSearch() {
        // Filtering runs on every text change rather than on the search action key.
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text restores the full lists: all groups go back to the group adapter and
                // friendData is refilled from friendData_src in its sorted order.
                if (s.length() < 1) {
                    mIvClear.setVisibility(View.GONE);
                    if (mGroupAdapter != null) {
                        mGroupAdapter.refresh(mGroupList);
                    }
                    friendData.clear();
                    friendData.addAll(friendData_src);


                    friendAdapter.notifyDataSetChanged();
                } else {
                    // Non-empty text does a case-sensitive substring match on the trimmed text.
                    // For example, " Li " is trimmed to "Li" and matches "Lily" but not "lily".
                    // Both friends and groups are filtered whichever tab is showing.
                    mIvClear.setVisibility(View.VISIBLE);
                    friendData.clear();
                    mSelectedGroupData.clear();
                    int i;
                    for (i = 0; i < mGroupList.size(); i++) {
                        GroupListBean.ListBean groupBean = mGroupList.get(i);
                        // Groups with a null name never match.
                        if (groupBean.getName() != null)
                            if (groupBean.getName().contains(s.toString().trim())) {
                                mSelectedGroupData.add(groupBean);
                            }
                    }
                    for (i = 0; i < friendData_src.size(); i++) {
                        FrindListBean.ListBean contactsBean = friendData_src.get(i);
                        String fre = contactsBean.getFriendRemark();
                        // A friend with a null name is skipped even if the remark would match;
                        // otherwise the name or the remark can match.
                        if (contactsBean.getName() != null)
                            if (contactsBean.getName().contains(s.toString().trim()) || (fre!=null&&fre.contains(s.toString().trim()))) {
                                friendData.add(contactsBean);
                            }
                    }
                    // mGroupAdapter is null until groups have been shown once, so only the friend
                    // list is filtered before that.
                    if (mGroupAdapter != null) {
                        mGroupAdapter.refresh(mSelectedGroupData);
                    }

                    friendAdapter.notifyDataSetChanged();
                }
            }
        });
        mEtSearch.setSingleLine(true);
        mEtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Shows the unread count stored by RedDotManager under this key. A count above 99 gets a
     * trailing plus, so 150 shows as "150+"; 1 to 99 is shown as is; zero or less hides and
     * empties the badge.
     */
    private void getApplyCount() {
        int count = (int) RedDotManager.getUnreadNumC2C("sys_push_0013");
        if (count > 0) {
            if (count > 99) {
                mTvCount.setText(String.format("%d+", count));

            } else {
                mTvCount.setText(String.valueOf(count));
            }
            mTvCount.setVisibility(View.VISIBLE);
        } else {
            mTvCount.setVisibility(View.GONE);
            mTvCount.setText("");
        }
    }

    /**
     * Each child of the tab layout becomes a tab whose position is passed to loadData. The child
     * order must therefore match the index scheme, 0 for friends and 1 for groups.
     */
    private void initTab() {
        for (int i = 0; i < mTab.getChildCount(); i++) {
            final View v = mTab.getChildAt(i);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < mTab.getChildCount(); j++) {
                        View child = mTab.getChildAt(j);
                        if (child == v) {
                            child.setSelected(true);
                            // Selecting the tab reloads its data, even if it was already selected.
                            loadData(true, j);
                        } else {
                            child.setSelected(false);
                        }
                    }
                }
            });
            // The first tab starts selected to match mCurrentIndex's initial 0.
            if (i == 0) {
                v.setSelected(true);
            }
        }
    }

    /**
     * Sets mCurrentIndex before fetching so onResume and the pull handlers target this tab, and
     * sets the empty-state text for it. The group case always refreshes, whatever isRefresh says.
     */
    private void loadData(boolean isRefresh, int index) {
        mCurrentIndex = index;
        switch (index) {
            case 0:
                mEmptyText.setText("暂无好友～");
                getFriends();
                break;
            case 1:
                mEmptyText.setText("暂无群～");
                getGroups(true, index);
                break;
        }

    }

    private void initAdapters() {
        // A fresh list is created before the adapter so that adapter and activity share this exact
        // object.
        friendData = new ArrayList<FrindListBean.ListBean>();

        friendAdapter = new FriendAdapter(friendData, this);
        sideBar.setListView(lv_content);
        lv_content.setAdapter(friendAdapter);

        // Toggles delete mode on the pressed row and clears it on every other row, so at most one
        // friend shows its delete control at a time.
        lv_content.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < friendData.size(); i++) {
                    if (i == position) {
                        boolean des = friendData.get(position).isDeletable();
                        friendData.get(position).setDeletable(!des);
                    } else {
                        friendData.get(i).setDeletable(false);
                    }
                }
                friendAdapter.notifyDataSetChanged();
                return true;
            }
        });

        // The adapter reports a delete tap by position, which indexes friendData, the list it
        // renders.
        friendAdapter.setOnActionListener(new FriendAdapter.OnActionListener() {

            @Override
            public void onDelete(int position) {
                if (friendData != null)
                    showDeleteDialog(friendData.get(position));
            }
        });

        // One ListView hosts both adapters, so the current adapter decides the action: a friend
        // opens the contact detail screen with the third-party name and user id, and a group opens
        // its chat.
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListAdapter adapter = lv_content.getAdapter();
                if (adapter == friendAdapter) {
                    FrindListBean.ListBean contactsBean = (FrindListBean.ListBean) friendAdapter.getItem(position);

                    ContactDetailActivity_.intent(FriendListActivity.this).userName(contactsBean.getThirdParty()).contactUserID(contactsBean.getId()).start();
                } else if (adapter == mGroupAdapter) {

                    GroupListBean.ListBean groupListBean = (GroupListBean.ListBean) mGroupAdapter.getItem(position);
                    startChat(groupListBean);
                }
            }
        });
    }

    /**
     * Left button only dismisses. The right button dismisses first and then starts the delete.
     */
    private void showDeleteDialog(final FrindListBean.ListBean listBean) {
        //显示一个dialog让用户确认删除删好友
        final DialogManager dialogManager = new DialogManager(this);
        dialogManager.setContent("确定删除吗?");
        dialogManager.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.dismiss();
            }
        });
        dialogManager.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManager.dismiss();
                deleteContact(listBean);

            }
        });
        dialogManager.show();
    }

    /**
     * Asks the server to delete the friend by user id. On success it drops the local contact keyed
     * by the friend's third-party id and removes the same entry from the shown list and the source
     * list.
     */
    private void deleteContact(final FrindListBean.ListBean listBean) {
        showDeleteLoading();
        UserParam param = new UserParam(myPrefs.sessionId().get());
        param.setUserId(listBean.getId());

        Call<StatusResult> call = userBiz.friendDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                closeLoading();
                final EaseUser easeUser = new EaseUser(listBean.getThirdParty());
                easeUser.setUserRemark(null);
                BaseActivity.deleteContact(easeUser);
                // Removing from both lists keeps the friend from coming back when the search text
                // is cleared and friendData is refilled from friendData_src.
                friendData.remove(listBean);
                friendData_src.remove(listBean);
                friendAdapter.notifyDataSetChanged();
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
        addTask(call);
    }

    private void showDeleteLoading() {
        mLoadingDialog.setTitle("正在删除...");
    }



    /**
     * The list is accepted only when the result is non-null, its status is 1 and it has data. Any
     * other success passes null, which empties both lists. A failure keeps the current lists, ends
     * the refresh and shows an error toast.
     */
    void getFriends() {
        Call<FriendResult> call = userBiz.friendList(new SessionParam(myPrefs.sessionId().get()));

        call.enqueue(new MyCallback<FriendResult>(this, call) {
            @Override
            public void onSuccessRequest(FriendResult result) {
                List<FrindListBean.ListBean> listBeans = null;
                if (result != null && result.getStatus() == 1) {
                    if (result.getData() != null) {
                        listBeans = result.getData().getList();
                    }
                }
                setFriendData(listBeans);
                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<FriendResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
        addTask(call);
    }


    /**
     * The loading dialog appears only when no groups are cached yet, so later refreshes run
     * silently behind the pull animation.
     */
    private void getGroups(final boolean isRefresh, int index) {
        if (mGroupList.size() < 1) {
            showLoading("");
        }
        if (isRefresh) {
            mOffset[index] = 0;
            mHasMore[index] = true;
        }
        SessionParam param = new SessionParam(myPrefs.sessionId().get());

        //一次性获取全部群
        Call<GroupListResult> call = userBiz.groupIndexAll(param);
        call.enqueue(new MyCallback<GroupListResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupListResult result) {
                // Clearing before appending keeps a refresh from duplicating groups.
                if (isRefresh) {
                    mGroupList.clear();
                }
                List<GroupListBean.ListBean> listBeans = null;

                GroupListBean data = result.getData();
                if (data != null) {
                    // An offset of 0 in the response marks the group tab as having no more data;
                    // any other value is stored for slot 1.
                    if (data.getOffset() == 0) {
                        mHasMore[1] = false;
                    } else {
                        mOffset[1] = data.getOffset();
                    }
                    listBeans = result.getData().getList();
                }
                if (listBeans != null) {
                    mGroupList.addAll(listBeans);
                }
                // The groups are persisted to the local cache on a database thread and then shown.
                saveGroup(mGroupList);
                setGroupData(mGroupList);

                loadComplete();
            }

            @Override
            public void afterRequest() {

            }

            // On failure the cached groups stay and the ListView still switches to the group
            // adapter, with no error toast.
            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {
                loadComplete();
                setGroupData(mGroupList);
            }
        });
        addTask(call);
    }

    /**
     * Switches the ListView to the group adapter unless it is already showing one, in which case
     * the adapter is only notified. The adapter is built once from the first list passed, which in
     * this file is always mGroupList, so later changes to that list appear on notify.
     */
    private void setGroupData(List<GroupListBean.ListBean> listBeans) {
        ListAdapter adapter = lv_content.getAdapter();
        if (adapter == null) {
            if (mGroupAdapter == null) {
                mGroupAdapter = new GroupListAdapter(listBeans, this);
            }
            lv_content.setAdapter(mGroupAdapter);
        } else if (adapter instanceof GroupListAdapter) {
            GroupListAdapter listAdapter = (GroupListAdapter) adapter;
            listAdapter.notifyDataSetChanged();
        } else {
            if (mGroupAdapter == null) {
                mGroupAdapter = new GroupListAdapter(listBeans, this);
            }
            lv_content.setAdapter(mGroupAdapter);
        }
    }

    /**
     * Shows the friend adapter, refills both lists in place, adds an empty view if none exists,
     * sets each entry's initial letter, updates the contact cache, sorts both lists and notifies
     * the adapter.
     */
    private void setFriendData(List<FrindListBean.ListBean> listBeans) {
        lv_content.setAdapter(friendAdapter);
        friendData.clear();
        friendData_src.clear();
        if (listBeans != null) {
            friendData.addAll(listBeans);
            friendData_src.addAll(listBeans);
        }

        // The fallback empty view is added to the ListView's parent, which is cast to
        // LinearLayout. The sidebar is hidden because there is nothing to index.
        if (friendData.size() == 0) {
            if (lv_content.getEmptyView() == null) {
                View emptyVeiw = View.inflate(this, R.layout.listview_emptyview, null);
                ImageView ivEmpty = (ImageView) emptyVeiw.findViewById(R.id.iv_empty);

                TextView tvEmpty = (TextView) emptyVeiw.findViewById(R.id.tv_empty);

                tvEmpty.setText("还没有通讯好友～");
                LinearLayout lLayout = (LinearLayout) lv_content.getParent();
                lLayout.addView(emptyVeiw);
                sideBar.setVisibility(View.GONE);
                lv_content.setEmptyView(emptyVeiw);
            }
        }


        // addAll copies references, so friendData_src holds the same objects and gets these
        // letters too. The second sort relies on that.
        for (int i = 0; i < friendData.size(); i++) {
            friendData.get(i).setInitialLetter(CommonUtil.getInitialLetter(friendData.get(i).getName()));
        }

        // Receives the raw server list, which may be null when the request returned no data.
        ContactUtil.updateContactList(listBeans);
        // Sort order: letters ascending, with "#" always placed after every other letter; entries
        // that share an initial letter are ordered by full name, a null name counting as empty. The
        // comparator assumes getInitialLetter() is non-null, and the loop above sets the letter
        // before this sort relies on it.
        Collections.sort(friendData, new Comparator<FrindListBean.ListBean>() {

            @Override
            public int compare(FrindListBean.ListBean lhs, FrindListBean.ListBean rhs) {
                //字母相同，按姓名排序
                if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                    return (lhs.getName() == null ? "" : lhs.getName()).compareTo(rhs.getName() == null ? "" : rhs.getName());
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

        // friendData_src needs the same order, because clearing the search copies it straight back
        // into friendData.
        Collections.sort(friendData_src, new Comparator<FrindListBean.ListBean>() {

            @Override
            public int compare(FrindListBean.ListBean lhs, FrindListBean.ListBean rhs) {
                //字母相同，按姓名排序
                if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                    return (lhs.getName() == null ? "" : lhs.getName()).compareTo(rhs.getName() == null ? "" : rhs.getName());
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
        friendAdapter.notifyDataSetChanged();

    }

    /**
     * Both back paths finish with RESULT_OK.
     */
    @Override
    public void ivBack() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void back() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * ll_search widens the search box and focuses it. iv_clear empties the text, which makes
     * afterTextChanged restore the full lists. ll_friend marks friend requests as read and opens
     * the request list; the badge updates on the next onResume through getApplyCount.
     */
    @Click(resName = {"ll_search", "iv_clear", "ll_friend"})
    void onClickView(View view) {
        int id = view.getId();
        if (id == R.id.ll_search) {
            updateSearchView();
            requestInputFocus(this, mEtSearch);
        } else if (id == R.id.iv_clear) {
            mEtSearch.setText("");
        } else if (id == R.id.ll_friend) {
            //清除好友申请红点
            RedDotManager.setReadMessage("sys_push_0013");
            showFriendApply();
        }
    }

    private void updateSearchView() {
        // The cast assumes the search box sits in a LinearLayout. Width 0 with weight 1 makes it
        // fill the rest of the row.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mEtSearch.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = 0;
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        lp.weight = 1;
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        mEtSearch.setLayoutParams(lp);
        // Focus is enabled here so requestInputFocus can place the cursor and bring up the
        // keyboard.
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.setFocusable(true);

    }

    //显示好友申请列表
    private void showFriendApply() {
        // Opens the friend-request screen built by AndroidAnnotations.
        FriendApplyListActivity_.intent(this).start();
    }

    /**
     * A group without a third-party id cannot open a chat and only gets a toast. Otherwise its
     * icon and name are cached as an EaseUser so the chat screen can show them, and then the group
     * chat opens.
     */
    private void startChat(GroupListBean.ListBean groupListBean) {
        if (groupListBean != null) {
            String thirdPartyId = groupListBean.getThirdParty();
            long groupId = groupListBean.getId();
            String groupName = groupListBean.getName();
            long userId = groupListBean.getUserId();
            if (TextUtils.isEmpty(thirdPartyId)) {
                MyToastUtils.showToast(getResources().getString(R.string.no_personnel_alarm));
            } else {
                EaseUser easeUser = new EaseUser(groupListBean.getThirdParty());
                easeUser.setAvatar(groupListBean.getIcon());
                easeUser.setNick(groupListBean.getName());
                updateContactToCache(easeUser);
                ChatUtils.toChatForGroup(this, thirdPartyId, groupId, groupName, userId);

            }

        }
    }

    /**
     * Both pull checks measure mScrollView instead of the content view passed in. While search
     * text is present, refresh and load-more end at once so filtered results are not replaced.
     */
    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                if (!isEmptyText(mEtSearch)) {
                    loadComplete();
                } else if (mHasMore[mCurrentIndex]) {
                    loadData(false, mCurrentIndex);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (!isEmptyText(mEtSearch)) {
                    loadComplete();
                } else {
                    loadData(true, mCurrentIndex);
                }
            }
        });
    }

    /**
     * Writes each group to the cache through updateToCache on the database executor.
     */
    private void saveGroup(final List<GroupListBean.ListBean> mGroupList) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (GroupListBean.ListBean bean : mGroupList) {
                    //更新至数据库
                    updateToCache(bean);
                }
            }
        };
        ThreadTask.getInstance().executorDBThread(runnable, 10);
    }

    /**
     * Ends the pull animation and closes the loading dialog. Success and failure paths both call
     * it.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    /**
     * AndroidAnnotations runs this method on a background thread. On status 1 it stores
     * contact_access in preferences and applies it to the department row.
     */
    @Background
    void getClientSetting() {
        SessionParam param = new SessionParam(myPrefs.sessionId().get());
        Call<ClientSettingResult> call = userBiz.concatSettings(param);
        MyCallback<ClientSettingResult> callback = new MyCallback<ClientSettingResult>(this, call) {

            @Override
            public void onSuccessRequest(ClientSettingResult result) {
                if (result != null && result.getStatus() == 1) {

                    myPrefs.contactAccess().put(result.getData().contact_access);
                    updateSettings();
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<ClientSettingResult> call, Throwable t) {

            }
        };
        callback.setTag(this);
        call.enqueue(callback);
    }

    //根据设置更改显示
    private void updateSettings() {
        // A stored value of 1 shows the department row; any other value hides it.
        if (myPrefs.contactAccess().get() == 1) {
            ll_department.setVisibility(View.VISIBLE);
        } else {
            ll_department.setVisibility(View.GONE);
        }
    }
    /**
     * Handles the ll_group, ll_jiagou and ll_department rows. Clicks on ll_jiagou and
     * ll_department open their screens. For ll_group and ll_jiagou the touch handler marks the
     * row's icon selected on press and clears it on release.
     */
    class LinearLayoutListener  implements View.OnClickListener,View.OnTouchListener{

        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.ll_group){

            }else if(v.getId()==R.id.ll_jiagou){
                DivisionActivity_.intent(FriendListActivity.this).start();
            }else if(v.getId()==R.id.ll_department){
                AddressBookActivity_.intent(FriendListActivity.this).start();
            }
            Log.e("test","cansal button"+" ---> click");
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId()==R.id.ll_group){
                if (event.getAction()==MotionEvent.ACTION_UP){
                    Log.e("test","cansal button"+" ---> cancel");
                    iv_group.setSelected(false);
                }
                if (event.getAction()==MotionEvent.ACTION_DOWN) {
                    Log.e("test","cansal button"+" ---> down");
                    iv_group.setSelected(true);
                }
            }else if (v.getId()==R.id.ll_jiagou){
                if (event.getAction()==MotionEvent.ACTION_UP){
                    Log.e("test","cansal button"+" ---> cancel");
                    iv_jiagou.setSelected(false);
                }
                if (event.getAction()==MotionEvent.ACTION_DOWN) {
                    Log.e("test","cansal button"+" ---> down");
                    iv_jiagou.setSelected(true);

                }
            }
            // Returning false leaves the touch unconsumed, so the click listener on the same view
            // still fires.
            return false;
        }
    }

}
