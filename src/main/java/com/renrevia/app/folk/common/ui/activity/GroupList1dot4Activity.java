/*
 * Shows a pull-to-refresh list of groups in one of three modes chosen by the groupType extra:
 * groups to discover and join, the user's own groups, or a pick list that hands the tapped group
 * back to the caller. onInit sets the title, search bar and adapter type for the mode, and
 * onResume or a pull-down resets paging and calls loadData. loadData routes to the recommend
 * request or the own-group request. Both requests end in setData(boolean, GroupListResult), which
 * replaces or extends mDataList, moves mOffset and mHasMore from the server offset, and rebinds
 * the adapter with its item and join listeners. Joining opens an apply dialog whose confirm button
 * posts a group-apply request.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.BaseGroupAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.group.OnGroupActionListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SearchParam;
import com.renrevia.app.folk.common.net.param.group.GroupApplyParam;
import com.renrevia.app.folk.common.net.param.group.GroupAvailableParam;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

/**
 * 场景：
 * 1. 发现群 - TYPE_GROUP_RECOMMEND
 * 2. 我的群 - TYPE_GROUP_MINE
 * 3. 添加群 - TYPE_GROUP_SELECT
 * 添加群--->我的群（带选择）
 * 我的群里面点击item会给回调
 */
@EActivity(resName = "activity_group_list_1dot4")
public class GroupList1dot4Activity extends BaseActivity {

    /**
     * Mode values compared against groupType; they are also passed when the click handler launches
     * sibling list screens.
     */
    public static int TYPE_GROUP_RECOMMEND = 0;
    public static int TYPE_GROUP_MINE = 1;
    public static int TYPE_GROUP_SELECT = 2;
    @Extra
    String title;

    /**
     * Defaults to the recommend mode when the launcher omits it, and any value other than MINE or
     * SELECT also takes the recommend branch everywhere.
     */
    @Extra
    int groupType = TYPE_GROUP_RECOMMEND;

    @ViewById(resName = "listView")
    ListView mListView;

    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;

    @ViewById(resName = "iv_clear")
    ImageView mIvClear;

    @ViewById(resName = "emptyView")
    View mEmptyView;

    @ViewById(resName = "iv_right2")
    ImageView mIvRight2;

    @ViewById(resName = "iv_right1")
    ImageView mRightImageTitle;

    @ViewById(resName = "searchLayout")
    View mSearchLayout;

    @ViewById(resName = "searchEditText")
    EditText mSearchEdit;

    /**
     * Built in onInit over the same mDataList instance, so rows added to that list show after the
     * next refresh call; setType gets 0 for recommend, 1 for select and 2 for mine.
     */
    private BaseGroupAdapter<GroupListBean.ListBean> mAdapter;

    /**
     * Set false once a response carries offset 0; onLoadMoreBegin then only closes the footer
     * instead of requesting.
     */
    private boolean mHasMore = true;
    /**
     * Paging cursor copied from the server's offset field; reset to 0 on resume, pull-down refresh
     * and any refresh-type own-group load.
     */
    private int mOffset;
    /**
     * Accumulates pages across load-more calls and is cleared only when a refresh-type response
     * arrives.
     */
    private List<GroupListBean.ListBean> mDataList = new ArrayList<>();
    /**
     * Written only by syncSearch.
     */
    private List<GroupListBean.ListBean> mSearchResultList = new ArrayList<>();

    /**
     * The refresh handler is installed before any load can start, and the loading indicator shown
     * here is closed by loadComplete after the first request that onResume triggers.
     */
    @AfterViews
    void onInit() {
        initRefresh();
        mAdapter = new BaseGroupAdapter<>(this, mDataList);

        if (groupType == TYPE_GROUP_SELECT) {
            // In select mode the search bar is made visible only when the caller passed no title.
            if (TextUtils.isEmpty(title)) {
                setTitleText(R.string.select_group);
                mSearchLayout.setVisibility(View.VISIBLE);
            } else {
                setTitleText(title);
            }
            mAdapter.setType(1);
        } else if (groupType == TYPE_GROUP_MINE) {
            mAdapter.setType(2);
            setTitleText(R.string.my_groups);
            mSearchLayout.setVisibility(View.VISIBLE);
            mRightImageTitle.setVisibility(View.GONE);
        } else {
            // Discover mode: right icon 1 becomes a search icon that opens the group search
            // screen, and icon 2 opens this screen in mine mode.
            setTitleText(R.string.find_groups);
            setRight1SRC(0);
            setRight2src(R.drawable.ic_my_groups);
            mRightImageTitle.setImageResource(R.drawable.ic_search_white);
            mRightImageTitle.setVisibility(View.VISIBLE);
            mAdapter.setType(0);
        }

        showLoading("");
        initEdit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first page is fetched again each time the activity comes to the front, including the
        // first start right after onInit.
        mOffset = 0;
        mHasMore = true;
        loadData(mOffset, true);
    }

    @Override
    protected void onDestroy() {
        hideSoftKeyboard();
        super.onDestroy();
    }

    /**
     * The typed keyword matters only in mine and select modes, because only loadMyGroup reads the
     * edit text; loadRecommendGroup never sends it.
     */
    private void initEdit() {
        mSearchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mSearchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    updateEditStatus();
                }
            }
        });
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mIvClear.setVisibility(View.VISIBLE);
                } else {
                    mIvClear.setVisibility(View.GONE);

                    // Emptying the box reloads the full list; loadMyGroup's refresh resets mOffset
                    // to 0, so the mOffset argument has no effect on this path.
                    if (groupType == TYPE_GROUP_MINE || groupType == TYPE_GROUP_SELECT) {
                        // 群聊 - 搜索群内容为空时，查询所有群聊信息
                        loadData(mOffset, true);
                    }
                }
            }
        });
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search key runs a refresh-type load with the current text, and returning
                // true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadData(mOffset, true);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Makes the edit focusable and focused, then stretches it over the free width of its parent
     * (width 0, weight 1) before forcing the keyboard open; the cast assumes the parent is a
     * LinearLayout.
     */
    private void updateEditStatus() {
        mSearchEdit.setFocusableInTouchMode(true);
        mSearchEdit.setFocusable(true);
        mSearchEdit.requestFocus();

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mSearchEdit
                .getLayoutParams();
        lp.width = 0;
        lp.weight = 1;
        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        mSearchEdit.setLayoutParams(lp);

        //弹出软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchEdit, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Receives the whole accumulated list after every response; the adapter and empty view are
     * attached on the first call only, while both listeners are set again on each call.
     */
    private void setData(List<GroupListBean.ListBean> list) {
        if (mAdapter != mListView.getAdapter()) {
            mListView.setAdapter(mAdapter);
        }

        mAdapter.refresh(list);
        if (mListView.getEmptyView() == null) {
            mListView.setEmptyView(mEmptyView);
        }
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                final Object object = mAdapter.getItem(position);
                if (object != null && object instanceof GroupListBean.ListBean) {
                    GroupListBean.ListBean b = (GroupListBean.ListBean) object;
                    if (groupType == TYPE_GROUP_SELECT) {
                        // 选择群发的群聊，状态为0表示维护中
                        if (b.getStatus() == 0) {
                            MyToastUtils.showToast("此群正在维护中");
                        } else {
                            callback(b);
                        }
                    } else if (groupType == TYPE_GROUP_MINE) {
                        // 我的群聊 跳转说说页面
                        showGroupMoment(b);
                    } else {
                        // 点击查看群聊圈子
                        showGroupMoment(b);
                    }
                }
            }
        });
        mAdapter.setOnGroupActionListener(new OnGroupActionListener() {
            @Override
            public void onJoin(Object o) {
                if (o instanceof GroupListBean.ListBean) {
                    final GroupListBean.ListBean bean = (GroupListBean.ListBean) o;
                    // Join taps open the apply dialog pre-filled with the greeting from getHint.
                    showApplyDialog(getHint(), bean.getIcon(), String.valueOf(bean.getId()), bean.getName());
                }
            }

            @Override
            public void exit(Object o) {

            }
        });
    }

    /**
     * Case-sensitive substring match on group names; entries with a null name are skipped and
     * earlier results are discarded first.
     */
    private void syncSearch(String strFilter) {
        mSearchResultList.clear();
        for (int i = 0; i < mDataList.size(); i++) {
            GroupListBean.ListBean e = mDataList.get(i);
            if (e.getName() != null && e.getName().contains(strFilter)) {
                mSearchResultList.add(e);
            }
        }
    }

    private void callback(GroupListBean.ListBean group) {
        // Returns the chosen group under the key "k_group" on the launching intent with RESULT_OK,
        // then closes.
        Intent intent = getIntent();
        intent.putExtra("k_group", group);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showGroupMoment(GroupListBean.ListBean b) {
        // Passes the group's id, owner, name, icon, member count and description as extras to the
        // group moments screen.
        GroupMomentsActivity1_.intent(this)
                .groupId(b.getId())
                .thirdParty(b.getThirdParty())
                .groupName(b.getName())
                .groupUserId(b.getUserId())
                .icon(b.getIcon())
                .memberTotal(b.getMemberTotal())
                .groupDesc(b.getDescription())
                .start();
    }

    /**
     * 获取申请加群的打招呼内容
     */
    private String getHint() {
        // The greeting embeds the user name stored in preferences.
        return String.format("您好，我是%s~", myPrefs.name().get());
    }

    /**
     * Both pull checks test mListView instead of the content view passed in, so pull-down and
     * load-more depend on the list's own scroll position.
     */
    private void initRefresh() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages the footer is closed at once so the load-more animation does
                // not hang.
                if (mHasMore) {
                    loadData(mOffset, false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mOffset = 0;
                mHasMore = true;
                loadData(mOffset, true);
            }
        });
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        // Refresh starts on release rather than while pulling, and the header stays visible until
        // refreshComplete.
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * The offset argument is used only in recommend mode; the own-group path reads the mOffset
     * field directly.
     */
    private void loadData(int offset, boolean isRefresh) {
        if (groupType == TYPE_GROUP_MINE || groupType == TYPE_GROUP_SELECT) {
            loadMyGroup(isRefresh);
        } else {
            loadRecommendGroup(offset, isRefresh);
        }
    }

    @Background
    void loadRecommendGroup(int offset, final boolean isRefresh) {
        final GroupAvailableParam param = new GroupAvailableParam(myPrefs.sessionId().get(), offset);
        Call<GroupListResult> call = userBiz.groupAvailable(param);
        call.enqueue(new MyCallback<GroupListResult>(this, call) {

            @Override
            public void onSuccessRequest(GroupListResult result) {
                setData(isRefresh, result);
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {
                // Failures close the indicators and report the error through showError.
                loadComplete();
                showError(t);
            }
        });
    }

    /**
     * Sends the current mOffset and the search text. Example: a reply with offset 20 sets mOffset
     * to 20 so the next load-more asks from 20, while offset 0 marks the end of the list.
     */
    private void loadMyGroup(final boolean isRefresh) {
        if (isRefresh) {
            mOffset = 0;
            mHasMore = true;
        }
        SearchParam param = new SearchParam(myPrefs.sessionId().get(), mOffset);
        param.setKeyword(mSearchEdit.getText().toString());
        Call<GroupListResult> call = userBiz.groupIndex(param);
        call.enqueue(new MyCallback<GroupListResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupListResult result) {
                GroupListBean data = result.getData();
                // A reply with null data leaves the paging state unchanged.
                if (data != null) {
                    int offset = data.getOffset();
                    if (offset == 0) {
                        mHasMore = false;
                    } else {
                        mOffset = offset;
                    }
                }

                setData(isRefresh, result);
            }

            @Override
            public void afterRequest() {
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {
                // Own-group failures only close the indicators, with no error shown.
                loadComplete();
            }
        });
    }

    /**
     * A refresh clears the list before appending, so the first page replaces old rows while
     * load-more pages are added after them.
     */
    @UiThread
    void setData(boolean isRefresh, GroupListResult result) {
        if (isRefresh) {
            mDataList.clear();
        }

        List<GroupListBean.ListBean> list = null;
        if (result.getData() != null) {
            mOffset = result.getData().getOffset();
            list = result.getData().getList();

            int offset = result.getData().getOffset();
            // Offset 0 ends paging; any other value becomes the cursor for the next load-more.
            if (offset == 0) {
                mHasMore = false;
            } else {
                mOffset = offset;
            }
        }

        // A null list adds nothing but still rebinds, so the empty view can appear.
        if (list != null) {
            mDataList.addAll(list);
        }

        setData(mDataList);
    }

    private void loadComplete() {
        // Guarded because the callback may arrive after views are gone.
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    /**
     * 打开申请加群dialog
     */
    private void showApplyDialog(final String hint, final String icon, final String groupId, final String groupName) {
        // The dialog width is 70% of the window width; on a 1080 px wide window the cast gives 756
        // px, and the height wraps its content.
        final CustomDialog dialog = new CustomDialog(GroupList1dot4Activity.this,
                R.style.customDialog, R.layout.dialog_apply_friend);
        dialog.show();

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        layoutParams.width = (int) (SystemInfoUtils.getWindowsWidth(this) * 0.7);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        ImageView ivAvatar = (ImageView) dialog.getCustomView().findViewById(R.id.iv_avatar);
        etContent = (EditText) dialog.getCustomView().findViewById(R.id.et_content);
        TextView tvName = (TextView) dialog.getCustomView().findViewById(R.id.tv_name);
        tvName.setText(groupName);

        TextView tvConfirm = (TextView) dialog.getCustomView().findViewById(R.id.tv_confirm);
        tvConfirm.setSelected(true);

        TextView tv_cancel = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);

        etContent.setText(hint);

        // Without an icon URL the default group avatar is drawn in a circle; otherwise the same
        // avatar serves as placeholder and error image.
        if (isEmptyText(icon)) {
            Glide.with(this).load(R.drawable.ic_group_avatar).bitmapTransform(
                    new GlideCircleTransform(this)).into(ivAvatar);
        } else {
            Glide.with(this).load(icon).error(R.drawable.ic_group_avatar).placeholder(R.drawable
                    .ic_group_avatar).bitmapTransform(new GlideCircleTransform(this)).into(ivAvatar);
        }

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog closes first, then the typed text is sent, or the default greeting if
                // the box was left empty.
                applyToJoinGroup(groupId, isEmptyText(etContent) ? hint : etContent.getText().toString());
            }
        });
        dialog.show();
    }

    /**
     * Holds the content field of the most recently opened apply dialog, read by its confirm
     * listener.
     */
    private EditText etContent;

    private void applyToJoinGroup(String groupId, String applyContent) {
        // The request goes out only when ButtonFastClick.isFastDoubleClickShort() returns false.
        if (!ButtonFastClick.isFastDoubleClickShort()) {
            List<Long> groupIds = new ArrayList<>();
            try {
                // A non-numeric id leaves groupIds empty, and the request is still built with that
                // empty list.
                groupIds.add(Long.parseLong(groupId));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            GroupApplyParam param = new GroupApplyParam(myPrefs.sessionId().get());
            param.setContent(applyContent);
            param.setGroupIds(groupIds);
            Call<StatusResult> call = userBiz.groupApply(param);
            call.enqueue(new MyCallback<StatusResult>(this, call) {
                @Override
                public void onSuccessRequest(StatusResult result) {
                    // Status 1 counts as a sent application; any other reply shows the server's
                    // message.
                    if (result.getData() != null && result.getData().getStatus() == 1) {
                        MyToastUtils.showToast("成功发送申请");
                    } else {
                        MyToastUtils.showToast(result.getMsg());
                    }
                }

                @Override
                public void afterRequest() {
                    closeLoading();
                }

                @Override
                public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                    closeLoading();
                }
            });
        }
    }

    @Override
    public void ivBack() {
        // Both back paths return RESULT_OK with no "k_group" extra, so callers can tell a back
        // press from a pick by the missing extra.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void back() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * One handler for all five clickable views, dispatched by view id.
     */
    @Click(resName = {"searchLayout", "iv_right1", "emptyJoinText", "iv_right2", "iv_clear"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.searchLayout) {
            updateEditStatus();
        } else if (id == R.id.iv_right1) {
            // 右1：群聊搜索
            GroupSearchListActivity_.intent(this).start();
        } else if (id == R.id.emptyJoinText) {
            // 发现：加入群
            GroupList1dot4Activity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_RECOMMEND).start();
        } else if (id == R.id.iv_right2) {
            // 发现：我的群聊
            GroupList1dot4Activity_.intent(this).groupType(GroupList1dot4Activity_.TYPE_GROUP_MINE).start();
        } else if (id == R.id.iv_clear) {
            // 清空
            mSearchEdit.setText("");
        }
    }
}
