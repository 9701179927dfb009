/*
 * Shows a server-fetched list of groups with pull-to-refresh and load-more paging, optionally
 * filtered by a category passed in the fragment arguments, and lets the user open a group's
 * moments screen or apply to join it. onActivityCreated resets paging, binds the adapter, empty
 * view, item listeners and refresh handler, then requests the first page. Refresh and load-more
 * both go through loadData to loadGroups, whose callback hands the response to setData on the UI
 * thread. mDataList is shared with the adapter, while mOffset and mHasMore carry paging state from
 * one request to the next. Joining opens a dialog prefilled with a greeting, and its confirm
 * button sends the apply request.
 */
package com.renrevia.app.folk.common.ui.fragment.group;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.renrevia.app.folk.common.bean.moment.GroupCategoryBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.GroupApplyParam;
import com.renrevia.app.folk.common.net.param.group.GroupAvailableParam;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.ui.activity.GroupListActivity;
import com.renrevia.app.folk.common.ui.activity.GroupMomentsActivity1_;
import com.renrevia.app.folk.common.ui.fragment.BaseContentFragment;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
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

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EFragment(resName = "fragment_listview_item")
public class GroupListFragment<T> extends BaseContentFragment {
    private static final String TAG = GroupListFragment.class.getSimpleName();

    @ViewById(resName = "refreshView")
    PtrClassicFrameLayout mPtrFrame;
    @ViewById(resName = "emptyView")
    LinearLayout emptyView;
    @ViewById(resName = "listView")
    ListView listView;
    /**
     * Offset sent with the next request, taken from the server's previous response and reset to 0
     * on refresh.
     */
    private int mOffset = 0;
    /**
     * Cleared when a response reports offset 0; load-more then only closes the footer instead of
     * requesting.
     */
    private boolean mHasMore = true;
    /**
     * The same list object is handed to the adapter, so setData mutates what the adapter displays.
     */
    private  List<GroupListBean.ListBean> mDataList = new ArrayList<>();
    private  List<GroupListBean.ListBean> mSearchResultList = new ArrayList<>();
    private BaseGroupAdapter<GroupListBean.ListBean> mAdapter;
    private GroupCategoryBean mGroupCategory;
    private GroupListActivity mActivity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity stays null when hosted by another activity; contexts come from getActivity().
        if (getActivity() instanceof GroupListActivity) {
            mActivity = (GroupListActivity) getActivity();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paging restarts each time the activity is created, and isRefresh=true makes the first
        // response replace rather than append.
        mOffset = 0;
        mHasMore = true;
        initView();
        loadData(mOffset, true);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initView() {
        // The adapter and its list survive view recreation, so it is built once and only
        // re-attached when the ListView is new.
        if (mAdapter == null) {
            mAdapter = new BaseGroupAdapter<>(getActivity(), mDataList);
        }
        if (mAdapter != listView.getAdapter()) {
            listView.setAdapter(mAdapter);
        }
        initListenner();
        if (listView.getEmptyView() == null) {
            listView.setEmptyView(emptyView);
        }
        // Arguments must be set before the fragment is attached, since containsKey is called on
        // them directly.
        Bundle extras = getArguments();
        if (extras.containsKey("object")) {
            Object o = extras.get("object");
            if (o instanceof GroupCategoryBean) {
                mGroupCategory = (GroupCategoryBean) o;
            }
        }
        initRefresh();
    }

    private void initRefresh() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // The list, not the frame's content view, is checked so load-more starts only when
                // the ListView is scrolled to its end.
                return super.checkCanDoLoadMore(frame, listView, footer);
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With no further pages the footer is closed straight away, so it doesn't stay
                // spinning.
                if (mHasMore) {
                    loadData(mOffset, false);
                } else {
                    loadComplete();
                }
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when the ListView itself is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh restarts paging from the first page; isRefresh=true makes setData clear
                // the old rows first.
                mOffset = 0;
                mHasMore = true;
                loadData(mOffset, true);
            }
        });
        // Finger travel is damped by 1.7, refresh triggers after pulling 1.2 times the header
        // height, and with pull-to-refresh off it fires on release; the header stays shown while
        // loading.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Single entry point used by first load, refresh and load-more.
     */
    private void loadData(int offset, boolean isRefresh) {
        loadGroups(offset, isRefresh);
    }

    @Background
    void loadGroups(final int offset, final boolean isRefresh) {
        // Without a category argument no category id is set, so the request is unfiltered.
        GroupAvailableParam param = new GroupAvailableParam(myPrefs.sessionId().get(), offset);
        if (mGroupCategory != null) {
            param.setCategoryId(mGroupCategory.getId());
        }
        Call<GroupListResult> call = userBiz.groupAvailable(param);
        call.enqueue(new MyCallback<GroupListResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupListResult result) {
                // Only status 1 with non-null data updates the list; any other response leaves the
                // rows as they were.
                if (result.getStatus() == 1) {
                    if (result.getData() != null) {
                        setData(isRefresh, result);
                    }
                }
            }

            @Override
            public void afterRequest() {
                // Closes the refresh header or load-more footer; onFailureRequest also closes it
                // before showing the error.
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {
                loadComplete();
                Utils.showErrorToast(t);
            }
        });
    }

    /**
     * Posted to the main thread because it mutates the adapter's list and refreshes the ListView.
     */
    @UiThread
    void setData(boolean isRefresh, GroupListResult result) {
        // Refresh replaces the rows, while load-more appends to them.
        if (isRefresh) {
            mDataList.clear();
        }
        List<GroupListBean.ListBean> list = null;
        if (result.getData() != null) {
            mOffset = result.getData().getOffset();
            list = result.getData().getList();
            // The response's offset is the next request's offset; e.g. a page returning offset 20
            // makes load-more ask for 20, and a response with offset 0 ends paging.
            int offset = result.getData().getOffset();
            if (offset == 0) {
                mHasMore = false;
            }
            mOffset = offset;
        }
        // A null list adds nothing, but the adapter is still refreshed.
        if (list != null) {
            mDataList.addAll(list);
        }
        showViews(mDataList);
    }

    private void showViews(List<GroupListBean.ListBean> list) {
        mAdapter.refresh(list);
    }

    private void initListenner() {
        // initView always creates the adapter before this runs, so the listeners are attached on
        // every view creation.
        if (mAdapter != null) {
            mAdapter.setOnClickListener(new MyBaseAdapter.OnClickListener() {
                @Override
                public void onClick(int position) {
                    Object obj = mAdapter.getItem(position);
                    if (obj == null) {
                        return;
                    }
                    if (obj != null && obj instanceof GroupListBean.ListBean) {
                        GroupListBean.ListBean b = (GroupListBean.ListBean) obj;
                        showGroupMoment(b);
                    }
                }
            });
            mAdapter.setOnGroupActionListener(new OnGroupActionListener() {

                @Override
                public void onJoin(Object obj) {
                    if (obj instanceof GroupListBean.ListBean) {
                        GroupListBean.ListBean bean = (GroupListBean.ListBean) obj;
                        // The group id is passed as a string and parsed back to a number in
                        // applyToJoinGroup.
                        showApplyDialog(getHint(), bean.getIcon(), String.valueOf(bean.getId()), bean.getName());
                    }
                }

                // Leaving a group is not handled from this list.
                @Override
                public void exit(Object obj) {

                }
            });

        }
    }

    /**
     * Holds the edit text of the most recently opened apply dialog; the confirm listener reads
     * this field.
     */
    private EditText etContent;

    private void showApplyDialog(final String hint, final String icon, final String groupId, String groupName) {
        final CustomDialog dialog = new CustomDialog(getActivity(), R.style.customDialog,
                R.layout.dialog_apply_friend);
        dialog.show();
        android.view.WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Dialog width is 70% of the window width, e.g. 1080 px gives 756 px, with height wrapping
        // content.
        layoutParams.width = (int) (SystemInfoUtils.getWindowsWidth(getActivity()) * 0.7);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        ImageView ivAvatar = (ImageView) dialog.getCustomView().findViewById(R.id.iv_avatar);
        etContent = (EditText) dialog.getCustomView().findViewById(R.id.et_content);
        TextView tvName = (TextView) dialog.getCustomView().findViewById(R.id.tv_name);
        tvName.setText(groupName);
        final TextView tvConfirm = (TextView) dialog.getCustomView().findViewById(R.id.tv_confirm);
        tvConfirm.setSelected(true);
        TextView tv_cancel = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);
        // The input starts filled with the greeting from getHint.
        etContent.setText(hint);
        //显示群组头像
        if (TextUtils.isEmpty(icon)) {
            Glide.with(this).load(R.drawable.ic_group_avatar).bitmapTransform(new GlideCircleTransform(getActivity())).into(ivAvatar);
        } else {
            // A URL avatar shows the default drawable while loading and on error; both branches
            // crop the image to a circle.
            Glide.with(this)
                    .load(icon)
                    .error(R.drawable.ic_group_avatar)
                    .placeholder(R.drawable.ic_group_avatar)
                    .bitmapTransform(new GlideCircleTransform(getActivity()))
                    .into(ivAvatar);
        }
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                //request
                boolean empty = mActivity != null ? mActivity.isEmptyText(etContent) : TextUtils.isEmpty(etContent.getText().toString().trim());
                // Blank input sends the greeting instead; the hosting GroupListActivity's check is
                // used when present, otherwise trimmed text is tested, and non-blank text is sent
                // untrimmed.
                applyToJoinGroup(groupId, empty ? hint : etContent.getText().toString());
            }
        });
        dialog.show();
    }

    private void applyToJoinGroup(String groupId, String applyContent) {
        // A second confirm within the short fast-click window is dropped, so duplicate
        // applications aren't sent.
        if (ButtonFastClick.isFastDoubleClickShort()) {
            return;
        }
        List<Long> groupIds = new ArrayList<>();
        try {
            // An id that doesn't parse is only logged, and the request then goes out with an empty
            // group id list.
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
                // Success is read from the status nested in data; otherwise, or when data is null,
                // the server's message is shown.
                if (result.getData() != null) {
                    if (result.getData().getStatus() == 1) {
                        MyToastUtils.showToast("成功发送申请");
                    } else {
                        MyToastUtils.showToast(result.getMsg());
                    }
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                // Both completion paths call closeLoading; failures show no toast here.
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
            }
        });
    }

    /**
     * 进入群组空间（动态）
     *
     * @param bean
     */
    private void showGroupMoment(GroupListBean.ListBean bean) {
        // Opens the generated activity's intent builder, passing the group's fields as extras.
        GroupMomentsActivity1_.intent(this)
                .groupId(bean.getId())
                .thirdParty(bean.getThirdParty())
                .groupName(bean.getName())
                .groupUserId(bean.getUserId())
                .icon(bean.getIcon())
                .memberTotal(bean.getMemberTotal())
                .groupDesc(bean.getDescription())
                .start();
    }

    private String getHint() {
        // Builds a greeting that includes the user's name stored in preferences.
        return String.format("您好，我是%s~", myPrefs.name().get());
    }

    /**
     * Reached from both request callbacks and from load-more when paging is over; the null check
     * skips it if the frame isn't bound.
     */
    private void loadComplete() {
        if (mPtrFrame != null)
            mPtrFrame.refreshComplete();
    }
}
