/*
 * Searches groups by keyword within the region passed in as an extra, pages through the server's
 * results and keeps a search history. A search comes from the keyboard's search key or a tapped
 * history tag and goes through loadData, which sends the groupAvailable request. setData(boolean,
 * GroupListResult) merges each page into mDataList, and setData(List) then binds that list to the
 * adapter. The history is kept in preferences as a JSON string array and reloaded by updateView
 * into mSearchHistories, a list the tag layout's adapter shares. Pull-to-refresh and load-more
 * reuse loadData, and tapping join on a row opens a dialog that sends applyToJoinGroup.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.BaseGroupAdapter;
import com.renrevia.app.folk.common.adapter.CapableSearchHistoryAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.group.OnGroupActionListener;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.GroupApplyParam;
import com.renrevia.app.folk.common.net.param.group.GroupListIndexParam;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.ui.view.flowlayout.FlowLayout;
import com.renrevia.app.folk.common.ui.view.flowlayout.TagAdapter;
import com.renrevia.app.folk.common.ui.view.flowlayout.TagFlowLayout;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.Utils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_search_group_list")
public class GroupSearchListActivity extends BaseActivity{
    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "listView")
    ListView mListView;
    @ViewById(resName = "emptyView")
    View mEmptyView;
    @ViewById(resName = "iv_clear_search")
    View mIvClear;
    @ViewById(resName = "et_search")
    EditText mSearchEdit;
    @ViewById(resName = "id_flowlayout")
    TagFlowLayout mFlowLayout;
    @ViewById(resName = "tab_layout")
    LinearLayout mTabLayout;
    @ViewById(resName = "search_parent")
    View mSearchParent;
    private CapableSearchHistoryAdapter mSearchHistoryAdapter;

    /**
     * Set false once the server answers with offset 0, after which load-more only closes the
     * footer.
     */
    private boolean mHasMore = true;
    /**
     * Timestamp sent with every page request; a refresh sets it from the clock, then each response
     * replaces it with the server's value.
     */
    private String mCurrentTs;
    /**
     * Offset for the next page; each response overwrites it with the offset the server returns.
     */
    private int mOffset;

    /**
     * The adapter is built on this same list instance, so adding to or clearing it changes what
     * the list shows once the adapter is refreshed.
     */
    private List<GroupListBean.ListBean> mDataList = new ArrayList<>();
    private BaseGroupAdapter<GroupListBean.ListBean> mAdapter;

    /**
     * City id for the search; it is sent as the region of every request.
     */
    @Extra
    int regionId;//城市id

    /**
     * Order matters: mInflater and tagAdapter must exist before updateView, because updateView
     * notifies the tag adapter and the tag views are inflated with mInflater.
     */
    @AfterViews
    void onInit() {
        afterViews();
        mInflater = LayoutInflater.from(this);
        initRefresh();
        mAdapter = new BaseGroupAdapter<>(this, mDataList);
        initFlowAdapter();
        mAdapter.setType(0);
        initEdit();
        updateView();

        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action with non-empty text starts a search: it clears old rows,
                // stores the keyword in the history and loads from the first page. Returning false
                // leaves the default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!isEmptyText(mSearchEdit)) {
                        mIvClear.setVisibility(View.VISIBLE);
                        clearAll();
                        updateKeyword();
                        loadData(mOffset,true);
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        hideInputMethod();
        super.onDestroy();
    }

    private void initEdit() {
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the box holds text.
                if (s.length() > 0) {
                    mIvClear.setVisibility(View.VISIBLE);
                } else {
                    mIvClear.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Moves the keyword to the end of the history without duplicates; for example, [a, b, c]
     * searched with "a" becomes [b, c, a]. The tag layout shares this list but is not notified
     * here, so it redraws on the next updateView.
     */
    private void updateKeyword() {
        String keyword = mSearchEdit.getText().toString();
        int index = mSearchHistories.indexOf(keyword);
        if (index != -1) {
            mSearchHistories.remove(index);
        }
        mSearchHistories.add(keyword);
        putSearchHistories(mSearchHistories);
    }

    /**
     * A null list is stored as an empty string, which getSearchHistories reads back as no history.
     */
    public void putSearchHistories(List<String> data) {
        String json = "";
        if (data != null) {
            json = JSON.toJSONString(data);
        }
        myPrefs.groupSearchHistory().put(json);
    }

    /**
     * Deletes the stored history, then reloads it so the tags and the history section match
     * preferences.
     */
    private void deleteSearchHistory() {
        myPrefs.groupSearchHistory().remove();
        updateView();
    }

    /**
     * Clears and refills the list in place because tagAdapter holds this exact list; hides the
     * history section when nothing is stored.
     */
    private void updateView() {
        mSearchHistories.clear();
        mSearchHistories.addAll(getSearchHistories(myPrefs.groupSearchHistory().get()));
        mSearchParent.setVisibility(mSearchHistories.isEmpty() ? View.GONE : View.VISIBLE);
        tagAdapter.notifyDataChanged();
    }

    private LayoutInflater mInflater;

    private TagAdapter<String> tagAdapter;
    private List<String> mSearchHistories = new ArrayList<>();

    private void initFlowAdapter() {
        // Creates the tag adapter only once, so calling this method again just re-attaches the
        // adapter and listeners.
        if (tagAdapter == null) {
            tagAdapter = new TagAdapter<String>(mSearchHistories) {

                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    // Each history entry is inflated as its own tag view with its text shown in
                    // the name field.
                    LinearLayout ll = (LinearLayout) mInflater.inflate(R.layout.capable_search_item, mFlowLayout, false);
                    TextView tvName = (TextView) ll.findViewById(R.id.name);
                    tvName.setText(s);
                    return ll;
                }
            };
        }
        mFlowLayout.setAdapter(tagAdapter);
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A tapped tag fills the search box and refreshes from the first page. loadData
                // reads mOffset rather than its offset argument, and a refresh resets that field
                // to 0.
                mSearchEdit.setText(mSearchHistories.get(position));
                loadData(0,true);
                return true;
            }
        });
        mFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
            }
        });

    }

    /**
     * Returns an empty list for an empty string or a parse result of null, so callers never get
     * null.
     */
    private ArrayList<String> getSearchHistories(String json) {
        ArrayList<String> dataSet = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            List<String> list = JSON.parseArray(json, String.class);
            if (list != null) {
                dataSet.addAll(list);
            }
        }

        return dataSet;
    }

    /**
     * Attaches the adapter on the first result only, then refreshes it and hides the history. An
     * empty result shows the empty view and reloads the history. The click and join listeners are
     * set again on every call.
     */
    private void setData(List<GroupListBean.ListBean> list) {
        if (mAdapter != mListView.getAdapter())
            mListView.setAdapter(mAdapter);

        mAdapter.refresh(list);
        mSearchParent.setVisibility(View.GONE);

        if (list.size() < 1) {
            mListView.setEmptyView(mEmptyView);
            mSearchParent.setVisibility(View.VISIBLE);
            updateView();
        }
        mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                // The position indexes mDataList, the same list the adapter displays.
                GroupListBean.ListBean b = mDataList.get(position);
                showGroupMoment(b);
            }
        });
        mAdapter.setOnGroupActionListener(new OnGroupActionListener() {
            @Override
            public void onJoin(Object object) {
                // Only a list bean opens the join dialog, filled with the greeting from getHint
                // and the group's icon, id and name.
                if (object instanceof GroupListBean.ListBean){
                    GroupListBean.ListBean bean=(GroupListBean.ListBean)object;
                    showApplyDialog(getHint(),bean.getIcon(),String.valueOf(bean.getId()),bean.getName());
                }
            }

            @Override
            public void exit(Object object) {

            }
        });
    }

    private void showGroupMoment(GroupListBean.ListBean bean) {
        GroupMomentsActivity1_.intent(this).groupId(bean.getId()).thirdParty(bean.getThirdParty()).groupName(bean.
                getName()).groupUserId(bean.getUserId()).icon(bean.getIcon()).memberTotal(bean.getMemberTotal()).groupDesc(bean.getDescription()).start();
    }

    /**
     * Fills the user's stored name from preferences into a greeting that becomes the default text
     * of the join request.
     */
    private String getHint(){
        String str=String.format("您好，我是%s~",myPrefs.name().get());
        return str;
    }

    /**
     * Sets up pull-to-refresh and load-more; both paths run loadData only when the search box is
     * not empty, otherwise they just close the header or footer.
     */
    private void initRefresh() {
        Utils.initPtrFrame(mPtrFrame);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The scroll check uses mListView rather than the given content view, so load-more
                // triggers at the end of the list itself.
                return super.checkCanDoLoadMore(frame, mListView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no more pages or an empty keyword, loadComplete is still called so the
                // footer does not stay open.
                if (mHasMore) {
                    if (!isEmptyText(mSearchEdit)) {
                        loadData(mOffset, false);
                    } else loadComplete();
                } else loadComplete();

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull refresh restarts paging from 0 and re-enables load-more before loading.
                mOffset = 0;
                mHasMore = true;
                if (!isEmptyText(mSearchEdit)) {
                    loadData(mOffset, true);
                } else loadComplete();

            }
        });
        // Pull resistance, the header height ratio needed to trigger, the close animation times in
        // milliseconds, and whether the header stays shown while refreshing.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Shows a loading indicator, then builds the request from the session id, mOffset, mCurrentTs,
     * regionId and the current text of the search box. On a refresh it first resets the paging
     * state and takes a new timestamp from the current time.
     */
    private void loadData(int offset, final boolean isRefresh) {
        showLoading("");
        if (isRefresh)
        {
            mOffset = 0;
            mHasMore = true;
            mCurrentTs = DateUtils.getDottedDateTimeStr(System.currentTimeMillis());
        }
        GroupListIndexParam param = new GroupListIndexParam(myPrefs.sessionId().get());
        param.setOffset(mOffset);
        param.setTs(mCurrentTs);
        param.setRegionId(regionId);
        param.setKeyword(mSearchEdit.getText().toString());
        Call<GroupListResult> call = userBiz.groupAvailable(param);
        // Both success and failure call loadComplete, which closes the refresh header or footer
        // and the loading indicator.
        call.enqueue(new MyCallback<GroupListResult>(this, call) {
            @Override
            public void afterRequest() {
            }

            @Override
            public void onSuccessRequest(GroupListResult result) {
                setData(isRefresh,result);
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {
                loadComplete();
            }
        });
    }

    /**
     * Clears the old rows on a refresh, then appends the page and copies ts and offset from the
     * response. For example, a returned offset of 20 makes the next load-more request offset 20,
     * while 0 ends paging. With no data, nothing is added but the list is still rebound, so an
     * empty list shows the empty view.
     */
    private void setData(final boolean isRefresh, GroupListResult result) {
        if (isRefresh)
            mDataList.clear();

        List<GroupListBean.ListBean> list = null;
        if (result.getData() != null) {
            mCurrentTs = result.getData().getTs();
            mOffset = result.getData().getOffset();
            list = result.getData().getList();
            int offset=result.getData().getOffset();
            if (offset==0)
                mHasMore=false;
            else mOffset=offset;
        }
        if (list != null) {
            mDataList.addAll(list);
        }
        setData(mDataList);
    }

    /**
     * The null check covers calls that come in after the views are gone.
     */
    private void loadComplete() {
        if (mPtrFrame != null) {
            mPtrFrame.refreshComplete();
        }
        closeLoading();
    }

    /**
     * Sizes the dialog to 70% of the window width, for example 756 px on a 1080 px screen, with
     * height wrapping its content. The message box starts with the hint text.
     */
    private void showApplyDialog(String hint,String icon,String groupId,String groupName) {
        CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_apply_friend);
        dialog.show();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        layoutParams.width = (int) (SystemInfoUtils.getWindowsWidth(this) * 0.7);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(layoutParams);
        final ImageView ivAvatar = dialog.getCustomView().findViewById(R.id.iv_avatar);
        TextView tvName = dialog.getCustomView().findViewById(R.id.tv_name);
        tvName.setText(groupName);
        etContent = dialog.getCustomView().findViewById(R.id.et_content);
        TextView tvConfirm = dialog.getCustomView().findViewById(R.id.tv_confirm);
        tvConfirm.setSelected(true);
        TextView tv_cancel = dialog.getCustomView().findViewById(R.id.tv_cancel);

        etContent.setText(hint);
        // With no icon URL the default group avatar is loaded; otherwise the same avatar serves as
        // placeholder and error image. Both are cropped to a circle.
        if (isEmptyText(icon)) {
            Glide.with(this)
                    .load(R.drawable.ic_group_avatar)
                    .bitmapTransform(new GlideCircleTransform(this))
                    .into(ivAvatar);
        } else {
            Glide.with(this)
                    .load(icon)
                    .error(R.drawable.ic_group_avatar)
                    .placeholder(R.drawable.ic_group_avatar)
                    .bitmapTransform(new GlideCircleTransform(this))
                    .into(ivAvatar);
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
                // If the user cleared the message, the hint text is sent instead.
                applyToJoinGroup(groupId,isEmptyText(etContent) ? hint : etContent.getText().toString());
            }
        });
        dialog.show();
    }

    /**
     * Sends a join request for one group. If the id does not parse as a long, the id list stays
     * empty and the request is still sent.
     */
    private void applyToJoinGroup(String groupId, String applyContent) {
        List<Long> groupIds = new ArrayList<>();
        try {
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
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onSuccessRequest(StatusResult result) {
                // Only a data object with status 1 counts as success; otherwise the server's
                // message is shown.
                if (result.getData() != null && result.getData().getStatus() == 1) {
                    MyToastUtils.showToast("成功发送申请");
                } else MyToastUtils.showToast(result.getMsg());
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
            }
        });
    }

    private void clearSearch() {
        mSearchEdit.setText("");
    }

    private EditText etContent;

    /**
     * One handler for three views, dispatched by view id: clear the search box, close the screen,
     * or delete the history.
     */
    @Click(resName = {"iv_clear_search", "tv_cancel","iv_delete_history"})
    void onClickView(View v) {
        int i = v.getId();
        if (i == R.id.iv_clear_search) {
            clearSearch();
        } else if (i == R.id.tv_cancel) {
            finish();
        }
        else if (v.getId()==R.id.iv_delete_history){
         deleteSearchHistory();
         }

    }
 /**
  * Drops the loaded rows only; the adapter is not refreshed until the next setData.
  */
 private void clearAll(){
     mDataList.clear();
 }
}
