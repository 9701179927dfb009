/*
 * Shows the user's friend list from the server so content in the ShareBean extra can be shared
 * with one friend in a one-to-one message. getFriends fetches the list, and setFriendData fills
 * the shared friendData list, gives each entry an initial letter, sorts it and pushes it to
 * friendAdapter. Typing in the search box rebuilds filtered copies from the full lists and hands
 * them to the adapters; clearing the box restores the full lists. Pull-to-refresh and load-more do
 * nothing while search text is present. A long press toggles a row's delete action, and a
 * confirmed delete calls the server and then reloads the list.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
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

import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.uikit.business.chat.model.EaseUser;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FriendAdapter;
import com.renrevia.app.folk.common.adapter.GroupListAdapter;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.bean.ShareBean;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.UserParam;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.user.FriendData;
import com.renrevia.app.folk.common.net.result.user.FriendResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.ContactUtil;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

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

/**
 * 好友列表(选择好友进行分享)
 */
@EActivity(resName = "activity_friend_share")
public class FriendListShareActivity extends BaseActivity {
    @ViewById(resName = "lv_content")
    ListView lv_content;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    @ViewById(resName = "emptyTextView")
    TextView mEmptyText;
    @ViewById(resName = "refresh")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "scrollView")
    ScrollView mScrollView;
    @ViewById(resName = "et_search")
    EditText mEtSearch;
    @ViewById(resName = "iv_clear")
    ImageView mIvClear;

    /**
     * Full group list that the search filter reads from; the filtered results go into
     * mSelectedGroupData.
     */
    private List<GroupListBean.ListBean> mGroupList = new ArrayList<>();
    private List<FrindListBean.ListBean> friendData = new ArrayList<>();
    private FriendAdapter friendAdapter;//好友列表适配器
    private GroupListAdapter mGroupAdapter;//群聊适配器
    /**
     * Filtered copies rebuilt on every search-text change; the adapters show these while a query
     * is present.
     */
    private ArrayList<GroupListBean.ListBean> mSelectedGroupData = new ArrayList<>();
    private ArrayList<FrindListBean.ListBean> mSelectedFriendData = new ArrayList<>();
    private LoadingDialog mLoadingDialog;

    @Extra
    ShareBean shareBean;

    /**
     * Per-index paging state read through mCurrentIndex, so mCurrentIndex must stay 0 or 1; index
     * 0 is the friend list, the only index loadData fetches for.
     */
    private boolean[] mHasMore = {true, true};
    private int[] mOffset = {0, 0};
    private int mCurrentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void onInItView() {
        setTitleText("好友");
        initAdapters();
        mLoadingDialog = new LoadingDialog(this);
        initSearch();
        initRefresh();
        lv_content.setEmptyView(mEmptyView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, but only when no query is typed, because setFriendData would
        // put the full list back into the adapter and drop the filtered rows.
        if (isEmptyText(mEtSearch) && mCurrentIndex == 0) {
            getFriends();
        }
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
                // An empty box gives the adapters the full lists again; friendData is the same
                // list object setFriendData keeps filling.
                if (s.length() < 1) {
                    mIvClear.setVisibility(View.GONE);
                    if (mGroupAdapter != null) {
                        mGroupAdapter.refresh(mGroupList);
                    }
                    friendAdapter.setData(friendData);
                    friendAdapter.notifyDataSetChanged();
                } else {
                    mIvClear.setVisibility(View.VISIBLE);
                    // Each change starts from the full lists, so a shorter query widens the
                    // results again instead of filtering the previous result.
                    mSelectedFriendData.clear();
                    mSelectedGroupData.clear();
                    for (int i = 0; i < mGroupList.size(); i++) {
                        GroupListBean.ListBean bean = mGroupList.get(i);
                        if (bean.getName() != null && bean.getName().contains(s.toString().trim())) {
                            mSelectedGroupData.add(bean);
                        }
                    }
                    // Case-sensitive substring match on the trimmed query against name or remark,
                    // e.g. " Li " matches name "Lily" or remark "Li Ming"; a friend whose name is
                    // null is skipped even when the remark would match.
                    for (int i = 0; i < friendData.size(); i++) {
                        FrindListBean.ListBean bean = friendData.get(i);
                        String friendRemark = bean.getFriendRemark();
                        if (bean.getName() != null) {
                            if (bean.getName().contains(s.toString().trim()) || (friendRemark != null && friendRemark.contains(s.toString().trim()))) {
                                mSelectedFriendData.add(bean);
                            }
                        }
                    }
                    if (mGroupAdapter != null) {
                        mGroupAdapter.refresh(mSelectedGroupData);
                    }
                    friendAdapter.setData(mSelectedFriendData);
                    friendAdapter.notifyDataSetChanged();
                }
            }
        });
        mEtSearch.setSingleLine(true);
        mEtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Stores the index so the refresh handlers reuse it; only index 0 starts a fetch, and any
     * other index only changes mCurrentIndex.
     */
    private void loadData(boolean isRefresh, int index) {
        mCurrentIndex = index;
        switch (index) {
            case 0:
                mEmptyText.setText("暂无好友～");
                getFriends();
                break;
            default:
                break;
        }
    }

    private void initAdapters() {
        // The adapter is built on this same list instance, and setFriendData clears and refills it
        // in place, so the field and the adapter keep sharing one list.
        friendData = new ArrayList<>();
        friendAdapter = new FriendAdapter(friendData, this);
        lv_content.setAdapter(friendAdapter);

        lv_content.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the pressed row's deletable flag and clears it on every other row, so at
                // most one row shows the delete action; returning true consumes the long press so
                // the item click does not also fire.
                for (int i = 0; i < friendData.size(); i++) {
                    if (i == position) {
                        boolean isDeletable = friendData.get(position).isDeletable();
                        friendData.get(position).setDeletable(!isDeletable);
                    } else {
                        friendData.get(i).setDeletable(false);
                    }
                }
                friendAdapter.notifyDataSetChanged();
                return true;
            }
        });
        friendAdapter.setOnActionListener(new FriendAdapter.OnActionListener() {
            @Override
            public void onDelete(int position) {
                // The position comes from the adapter, so the friend is read from the adapter,
                // which holds mSelectedFriendData while a search filter is active.
                if (friendData != null) {
                    showDeleteDialog((FrindListBean.ListBean) friendAdapter.getItem(position));
                }
            }
        });
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Chooses the action by whichever adapter is attached at the moment; setFriendData
                // attaches friendAdapter again on each load.
                ListAdapter adapter = lv_content.getAdapter();
                if (adapter == friendAdapter) {
                    jumpToChatWithShare(position);
                } else if (adapter == mGroupAdapter) {
                    GroupListBean.ListBean group = (GroupListBean.ListBean) mGroupAdapter.getItem(position);
                    startChat(group);
                }
            }
        });
    }

    private void jumpToChatWithShare(int position) {
        // Reads from the adapter so the position matches the filtered row while a search is
        // active.
        FrindListBean.ListBean bean = (FrindListBean.ListBean) friendAdapter.getItem(position);
        if (bean != null) {
            String thirdParty = bean.getThirdParty();
            // A non-empty remark is preferred over the name as the name shown in the dialog.
            String displayName = TextUtils.isEmpty(bean.getFriendRemark()) ? bean.getName() : bean.getFriendRemark();
            String title = "";
            String url = "";
            // Empty strings are used when there is no shareBean; only the first image is used,
            // e.g. images ["a", "b"] gives imageUrl "a".
            String imageUrl = "";
            if (shareBean != null) {
                title = shareBean.getTitle();
                url = shareBean.getUrl();
                List<String> images = shareBean.getImages();
                if (images != null && images.size() > 0)
                    imageUrl = images.get(0);
            }

            // 取消按钮监听器
            View.OnClickListener cancelListenner = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            };

            // 确定按钮监听器

            String finalTitle = title;
            // Copies into locals that are never reassigned, because the anonymous listener can
            // only capture effectively final variables and title and url are reassigned above.
            String finalUrl = url;
            String finalImageUrl = imageUrl;
            View.OnClickListener confirmListenner = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (shareBean != null) {
                        String leaveMessagge = "";
                        // The leave message is read only when the view passed to the listener is
                        // an EditText; otherwise an empty message is sent.
                        if (view instanceof EditText) {
                            EditText et = (EditText) view;
                            leaveMessagge = et.getText().toString().trim();
                        }
                        shareBean.setLeaveMessage(leaveMessagge);

                        // Sends to the friend's thirdParty id as a C2C conversation. Result code
                        // 10000, unlike RESULT_OK from the back actions, tells the caller that a
                        // share was sent.
                        ChatUtils.sendShareMessage(leaveMessagge, finalTitle, thirdParty, finalUrl, finalImageUrl, TIMConversationType.C2C);
                        setResult(10000);
                        finish();
                    }
                }
            };
            // 弹出分享对话框
            DialogService.getInstance().showShareDialog(this, displayName, title, imageUrl, url, confirmListenner, cancelListenner);
        }
    }


    /**
     * Both buttons dismiss the dialog; only the right button goes on to delete the friend.
     */
    private void showDeleteDialog(FrindListBean.ListBean listBean) {
        DialogManager dialogManager = new DialogManager(this);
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
     * 联系人删除
     */
    private void deleteContact(FrindListBean.ListBean listBean) {
        showDeleteLoading();
        UserParam param = new UserParam(myPrefs.sessionId().get());
        param.setUserId(listBean.getId());
        // Server delete keyed by the session id and the friend's id; the call is also registered
        // through addTask after it is enqueued.
        final Call<StatusResult> call = userBiz.friendDelete(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {

            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(StatusResult result) {
                closeLoading();
                // On success the local contact keyed by the thirdParty id is removed with its
                // remark cleared, and loadData(true, 0) refetches the list and sets mCurrentIndex
                // back to 0.
                EaseUser user = new EaseUser(listBean.getThirdParty());
                user.setUserRemark(null);
                BaseActivity.deleteContact(user);
                loadData(true, 0);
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
     * 获取好友列表
     */
    void getFriends() {
        // Requests the whole list with only the session id; no offset or page size is sent.
        final Call<FriendResult> call = userBiz.friendList(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<FriendResult>(this, call) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(FriendResult result) {
                List<FrindListBean.ListBean> list = null;
                // Only status 1 with non-null data yields a list; any other reply passes null,
                // which setFriendData turns into an empty list, clearing the shown rows. The
                // failure path leaves the list as it is.
                if (result != null && result.getStatus() == 1) {
                    if (result.getData() != null) {
                        list = result.getData().getList();
                    }
                }
                setFriendData(list);
                // Ends the pull-to-refresh animation and closes any loading dialog.
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<FriendResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
        addTask(call);
    }

    private void setFriendData(List<FrindListBean.ListBean> list) {
        // Attaches friendAdapter again so the click handler takes the friend branch.
        lv_content.setAdapter(friendAdapter);
        // Cleared and refilled in place rather than replaced, because friendAdapter holds this
        // same list instance.
        friendData.clear();
        if (list != null) {
            friendData.addAll(list);
        }
        // A fallback empty view is inflated only when the list has no empty view yet. It is added
        // to the ListView's parent, which the cast requires to be a LinearLayout.
        if (friendData.size() == 0 && lv_content.getEmptyView() == null) {
            View emptyVeiw = View.inflate(this, R.layout.listview_emptyview, null);
            ImageView emptyImage = (ImageView) emptyVeiw.findViewById(R.id.iv_empty);
            TextView emptyText = (TextView) emptyVeiw.findViewById(R.id.tv_empty);
            emptyText.setText("还没有通讯好友～");
            ((LinearLayout) lv_content.getParent()).addView(emptyVeiw);
            lv_content.setEmptyView(emptyVeiw);
        }
        // Initial letters are set before sorting because the comparator reads them.
        for (int i = 0; i < friendData.size(); i++) {
            friendData.get(i).setInitialLetter(CommonUtil.getInitialLetter(friendData.get(i).getName()));
        }

        // Receives the raw server list, which may be null, not the sorted friendData.
        ContactUtil.updateContactList(list);
        // Same initial letter sorts by name, with a null name treated as ""; "#" goes after every
        // other letter; otherwise letters compare as strings. E.g. initials B, #, A sort to A, B,
        // #. The initial letter must not be null.
        Collections.sort(friendData, new Comparator<FrindListBean.ListBean>() {

            @Override
            public int compare(FrindListBean.ListBean lhs, FrindListBean.ListBean rhs) {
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
        // Puts the full list on screen even if a filtered list was showing; the filter shows again
        // only on the next text change.
        friendAdapter.setData(friendData);
        friendAdapter.notifyDataSetChanged();
    }

    @Override
    public void ivBack() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void back() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * ll_search widens and focuses the search box; iv_clear empties it, which fires
     * afterTextChanged and restores the full lists.
     */
    @Click(resName = {"ll_search", "iv_clear"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.ll_search) {
            updateSearchView();
            requestInputFocus(this, mEtSearch);
        } else if (id == R.id.iv_clear) {
            mEtSearch.setText("");
        }
    }

    /**
     * Width 0 with weight 1 makes the box fill the remaining width of its LinearLayout row;
     * existing params are reused, and the cast requires the parent to be a LinearLayout.
     */
    private void updateSearchView() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mEtSearch.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = 0;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        lp.weight = 1;
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        mEtSearch.setLayoutParams(lp);
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.setFocusable(true);
    }

    /**
     * 发起群聊
     */
    private void startChat(GroupListBean.ListBean group) {
        if (group != null) {

            String thirdParty = group.getThirdParty();
            long groupId = group.getId();
            String groupName = group.getName();
            long groupUserId = group.getUserId();
            if (TextUtils.isEmpty(thirdParty)) {
                MyToastUtils.showToast(getResources().getString(R.string.no_personnel_alarm));
            } else {
                EaseUser user = new EaseUser(group.getThirdParty());
                user.setAvatar(group.getIcon());
                user.setNick(group.getName());
                updateContactToCache(user);
                ChatUtils.toChatForGroup(this, thirdParty, groupId, groupName, groupUserId);
            }
        }
    }

    private void initRefresh() {
        // Both checks test mScrollView instead of the content view passed in, so the pull gestures
        // depend on the scroll view's position.
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // While a query is present, both pull actions finish at once without loading, so
                // server data cannot replace the filtered rows.
                if (!isEmptyText(mEtSearch)) {
                    loadComplete();
                    return;
                }
                if (mHasMore[mCurrentIndex]) {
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
                    return;
                }
                loadData(true, mCurrentIndex);
            }
        });
    }

    /**
     * Guards against the frame not being bound yet, since this runs from network callbacks.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }
}
