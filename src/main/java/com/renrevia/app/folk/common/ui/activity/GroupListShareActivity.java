/*
 * Lists the user's groups so that the content in the ShareBean extra can be shared into one of
 * them. onResume and pull-to-refresh fetch the whole group list with the session id, store it in
 * mGroupList, cache a copy on a database thread and bind it to the list view. Typing in the search
 * box filters mGroupList locally into mSelectedGroupData without a network call, and refresh and
 * load-more do nothing while a query is present. Tapping a row opens a share dialog; confirming
 * sends the share to that group's conversation and finishes with result 10000.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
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
import com.renrevia.app.folk.common.adapter.GroupListAdapter;
import com.renrevia.app.folk.common.bean.ShareBean;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.ThreadTask;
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
 * 跨界面的分享绑定群组
 */
@EActivity(resName = "activity_group_share")
public class GroupListShareActivity extends BaseActivity {

    @ViewById(resName = "lv_content")     ListView lv_content;
    @ViewById(resName = "iv_group")       ImageView iv_group;
    @ViewById(resName = "refresh")        PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "scrollView")     ScrollView mScrollView;
    @ViewById(resName = "emptyView")      View mEmptyView;
    @ViewById(resName = "emptyTextView")  TextView mEmptyText;
    @ViewById(resName = "et_search")      EditText mEtSearch;
    @ViewById(resName = "iv_clear")       ImageView mIvClear;

    private GroupListAdapter mGroupAdapter;
    /**
     * Holds every group from the last load and is the only source the search filter reads from.
     */
    private List<GroupListBean.ListBean> mGroupList = new ArrayList<>();               //存取未搜索数据的容器
    private ArrayList<GroupListBean.ListBean> mSelectedGroupData = new ArrayList<>();  //存放搜索结果的容器
    private LoadingDialog mLoadingDialog;
    private int mCurrentIndex = 1;    //当前item
    /**
     * Indexed by mCurrentIndex, which stays 1 on every path here, so only slot 1 is read or
     * written; it turns false when a response reports offset 0.
     */
    private boolean[] mHasMore = {true, true};            //上拉标记
    private int[] mOffset = {0, 0};                       //offsets

    @Extra
    ShareBean shareBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void onInItView() {
        setTitleText("群组");
        initAdapters();
        mLoadingDialog = new LoadingDialog(this);
        initSearch();
        initRefresh();
        // With the empty view attached, it shows whenever the list has no rows, including before
        // the first response binds an adapter.
        lv_content.setEmptyView(mEmptyView);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads only when the search box is empty, so returning to the screen does not replace a
        // filtered result with the full list.
        if (isEmptyText(mEtSearch)) {
           getGroups(true, mCurrentIndex);
        }
    }

    /**
     * 实时监控搜索条输入内容的变化
     */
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
                // An empty box restores the full list; otherwise names are matched as a
                // case-sensitive substring of the trimmed text, e.g. " ab " becomes "ab", which
                // matches "lab" but not "AB".
                if (s.length() < 1) {
                    mIvClear.setVisibility(View.GONE);
                    // The adapter is created by the first successful or failed load, so typing
                    // before then only updates the clear icon and the filtered list.
                    if (mGroupAdapter != null) {
                        mGroupAdapter.refresh(mGroupList);
                    }
                } else {
                    mIvClear.setVisibility(View.VISIBLE);
                    mSelectedGroupData.clear();
                    for (int index = 0; index < mGroupList.size(); index++) {
                        GroupListBean.ListBean bean = mGroupList.get(index);
                        // A query of only spaces trims to "", which every non-null name contains,
                        // so all named groups show; groups with a null name never match.
                        if (bean.getName() != null && bean.getName().contains(s.toString().trim())) {
                            mSelectedGroupData.add(bean);
                        }
                    }
                    if (mGroupAdapter != null) {
                        mGroupAdapter.refresh(mSelectedGroupData);
                    }
                }
            }
        });
        mEtSearch.setSingleLine(true);
        mEtSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * 根据当前item加载对应的列表
     */
    private void loadData(final boolean isRefresh, final int currentItem) {
        // Only index 1 loads anything, and it always asks getGroups for a refresh, so the offset
        // and more-flag are reset and the list is rebuilt from scratch.
        mCurrentIndex = currentItem;
        switch (currentItem) {
            case 1:
                mEmptyText.setText("暂无群～");
                getGroups(true, currentItem);
                break;
            default:
                break;
        }
    }

    private void initAdapters(){
        lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListAdapter listAdapter = lv_content.getAdapter();
                // Rows react only when the bound adapter is the group adapter; the position is
                // then resolved through that adapter, so it refers to whatever list it currently
                // shows.
                if(listAdapter == mGroupAdapter){
                    jumpToChatWithShare(position);
                }
            }
        });
    }

    /**
     * 获取群列表
     *
     * @param isRefresh 是否是刷新
     */
    private void getGroups(final boolean isRefresh, int currentItem) {
        // The loading dialog is shown only for the first load; later refreshes rely on the
        // pull-to-refresh header.
        if (mGroupList.size() < 1) {
            showLoading("");
        }
        if (isRefresh) {
           mOffset[currentItem] = 0;
           mHasMore[currentItem] = true;
        }
        // The request carries only the session id, and the whole list is replaced on each refresh.
        SessionParam param = new SessionParam(myPrefs.sessionId().get());
        Call<GroupListResult> call = userBiz.groupIndexAll(param);
        call.enqueue(new MyCallback<GroupListResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupListResult result) {
                if (isRefresh) {
                    mGroupList.clear();
                }
                GroupListBean data = result.getData();
                List<GroupListBean.ListBean> groupList = null;
                if (data != null) {
                    //是否还可以加载更多
                    if (data.getOffset() == 0) {
                        mHasMore[1] = false;
                    } else {
                        //设置更新next_offset
                        mOffset[1] = data.getOffset();
                    }
                    groupList = result.getData().getList();
                }
                if (groupList != null) {
                    mGroupList.addAll(groupList);
                }
                // The cache write runs on a database thread over a copy of mGroupList, so a later
                // refresh may change the live list freely.
                saveGroup(mGroupList);
                setGroupData(mGroupList);
                // Ends both the pull indicator and the loading dialog; every result path must
                // reach loadComplete or the header stays open.
                loadComplete();
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {
                // On failure the list keeps what the last load put in it, and binding it still
                // lets the empty view appear when nothing was loaded.
                loadComplete();
                setGroupData(mGroupList);
            }
        });
        // Hands the call to the base activity through addTask.
        addTask(call);
    }

    /**
     * The list argument is used only when the adapter is first built; once a GroupListAdapter is
     * attached, later calls only notify it of changes.
     */
    private void setGroupData(List<GroupListBean.ListBean> list) {
        ListAdapter listAdapter = lv_content.getAdapter();
        if (listAdapter == null) {
            if (mGroupAdapter == null) {
                mGroupAdapter = new GroupListAdapter(list, this);
            }
            lv_content.setAdapter(mGroupAdapter);
        } else if (listAdapter instanceof GroupListAdapter) {
            GroupListAdapter adapter = (GroupListAdapter) listAdapter;
            adapter.notifyDataSetChanged();
        } else {
            if (mGroupAdapter == null) {
                mGroupAdapter = new GroupListAdapter(list, this);
            }
            lv_content.setAdapter(mGroupAdapter);
        }
    }

    @Override
    public void ivBack() {
        // Back returns RESULT_OK, while a confirmed share returns 10000, so the caller can tell
        // the two apart.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void back() {
        setResult(RESULT_OK);
        finish();
    }

    @Click(resName = {"ll_search","iv_clear","ll_friend"})
    void onClickView(View v) {
        int i = v.getId();
        // Tapping the search bar first makes the field take the remaining row width and become
        // focusable, which requestInputFocus needs.
        if (i == R.id.ll_search) {//搜索栏
            updateSearchView();
            requestInputFocus(this, mEtSearch);

        } else if (i == R.id.iv_clear) {//清除搜索栏的内容
            mEtSearch.setText("");

        }
    }

    private void jumpToChatWithShare(int position) {
        final GroupListBean.ListBean group = (GroupListBean.ListBean) mGroupAdapter.getItem(position);
        if(group != null){
            final String thirdParty = group.getThirdParty();
            String name = group.getName();
            final long id = group.getId();
            final long userId = group.getUserId();
            // Title, URL and image default to empty strings so the dialog and message still get
            // non-null values when no ShareBean was passed or it has no images.
            String title = "";
            String url = "";
            String imageUrl = "";
            if(shareBean != null){
                title = shareBean.getTitle();
                url = shareBean.getUrl();
                List<String> images = shareBean.getImages();
                if(images != null && images.size() > 0){
                    // Only the first image of the share is used.
                    imageUrl = images.get(0);
                }
            }
            View.OnClickListener cancelListenner = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            };
            // The final copies let the confirm listener capture values that were reassigned above.
            final String finalTitle = title;
            final String finalUrl = url;
            final String finalImageUrl = imageUrl;
            View.OnClickListener confirmListenner = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击确定按钮事件
                    if(shareBean != null){
                        String leaveMessagge = "";
                        // The leave message is read only when the clicked view passed back is an
                        // EditText; otherwise an empty message is sent.
                        if(v instanceof EditText){
                            EditText et = (EditText) v;
                            leaveMessagge = et.getText().toString().trim();
                        }
                        shareBean.setLeaveMessage(leaveMessagge);//留言
                        // The message is sent with the group's thirdParty value as the target, as
                        // a group conversation.
                        ChatUtils.sendShareMessage(leaveMessagge, finalTitle, thirdParty, finalUrl, finalImageUrl, TIMConversationType.Group);
                        setResult(10000);
                        finish();
                    }
                }
            };
            DialogService.getInstance().showShareDialog(this, name, title, imageUrl, url, confirmListenner, cancelListenner);
        }
    }

    private void updateSearchView() {
        // Width 0 with weight 1 makes the field fill whatever space its LinearLayout row has left.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mEtSearch.getLayoutParams();
        if (lp == null) {
            lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = 0;
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        lp.weight = 1;
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        mEtSearch.setLayoutParams(lp);
        mEtSearch.setFocusableInTouchMode(true);
        mEtSearch.setFocusable(true);
    }

    private void startChat(GroupListBean.ListBean group) {
        if (group != null) {
            String thirdParty = group.getThirdParty();
            long groupId = group.getId();
            String groupName = group.getName();
            long groupUserId = group.getUserId();
            // A group without a thirdParty value cannot open a chat, so a toast is shown and
            // nothing else happens.
            if (TextUtils.isEmpty(thirdParty)) {
                MyToastUtils.showToast(getResources().getString(R.string.no_personnel_alarm));
                return;
            }
            EaseUser user = new EaseUser(group.getThirdParty());
            user.setAvatar(group.getIcon());
            user.setNick(group.getName());
            // The group's icon and name are cached as a contact before opening the chat, so the
            // chat screen can show them.
            updateContactToCache(user);
            ChatUtils.toChatForGroup(this, thirdParty, groupId, groupName, groupUserId);
        }
    }

    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Both the load-more and pull-down checks test mScrollView instead of the content
                // view passed in, so gestures depend on that scroll view's position.
                return super.checkCanDoLoadMore(frame, mScrollView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // While a query is in the box, load-more just closes the indicator so the filtered
                // list is not overwritten.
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
                // Pull-to-refresh is likewise skipped during a search, and the indicator closes at
                // once.
                if (!isEmptyText(mEtSearch)) {
                    loadComplete();
                } else {
                    loadData(true, mCurrentIndex);
                }
            }
        });
    }

    /**
     * 群组保存到数据库中
     *
     * @param mGroupList
     */
    private void saveGroup(List<GroupListBean.ListBean> mGroupList) {
        final List<GroupListBean.ListBean> snapshot = new ArrayList<>(mGroupList);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Entries are written to the cache one at a time from the snapshot.
                for (GroupListBean.ListBean groupData : snapshot) {
                    updateToCache(groupData);
                }
            }
        };
        ThreadTask.getInstance().executorDBThread(runnable, 10);
    }

    private void loadComplete() {
        // The pull frame is null until views are injected, so the check avoids a crash if this
        // runs earlier.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }
}
