package com.renrevia.app.folk.common.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.AddCategoriesAdapter;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.chatui.timchat.session.SessionFragment;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.common.NetworkTaskManager;
import com.renrevia.app.folk.common.common.OnMessageListener;
import com.renrevia.app.folk.common.desktop.bean.ClientSettingBean;
import com.renrevia.app.folk.common.desktop.bean.ClientSettingResult;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GroupIdParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SessionIdAndUserIdParam;
import com.renrevia.app.folk.common.net.param.SessionIdParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.CapableApplyActivity_;
import com.renrevia.app.folk.common.ui.activity.CapableInfoActivity_;
import com.renrevia.app.folk.common.ui.activity.ContactDetailActivity_;
import com.renrevia.app.folk.common.ui.activity.FriendApplyActivityParent_;
import com.renrevia.app.folk.common.ui.activity.FriendListActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupCreateGroupActivity_;
import com.renrevia.app.folk.common.ui.activity.GroupMyDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.MyMainActivity;
import com.renrevia.app.folk.common.ui.activity.ScanActivity_;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.ResultUtils;
import com.renrevia.app.folk.common.workstation.activity.WorkGroupCreateActivity_;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Message tab: hosts the session list, the top-right add menu, and handling of scanned QR codes.
 * AndroidAnnotations binds the views and clicks by resource name.
 */
@EFragment(resName = "fragment_message")
public class MessageFragment extends BaseFragment {

    @ViewById(resName = "iv_add")
    ImageView mIvAdd;
    @ViewById(resName = "fl_message")
    ViewGroup mCurrentFragmentGroup;
    @ViewById(resName = "tv_attribution")
    TextView mTvAttribution;
    @ViewById(resName = "ll_label")
    ViewGroup mLabelGroup;
    @ViewById(resName = "tv_msg_count")
    TextView mTvUnread;

    private AddCategoriesAdapter mAdapter;
    private SessionFragment conversationListFragmentTIM;

    private Fragment[] mFragments;

    private static final String TAG = "MessageFragment";
    private static int REQUEST_CODE_QRCODE = 9999;

    public LoginUserPrefs_ myPrefs;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The session fragment is created here, before the views are injected, so its listeners
        // can fire while mTvUnread is still null.
        conversationListFragmentTIM = new SessionFragment();
        initListenner();
        mFragments = new Fragment[]{conversationListFragmentTIM};
    }

    private void initListenner() {
        conversationListFragmentTIM.setOnRefreshListener(new SessionFragment.OnRefreshListener<Integer>() {
            @Override
            public void onRefresh(Integer data) {
                if (mTvUnread != null) {
                    // A count of 0 or less hides the badge and clears its text; a positive count
                    // shows the number.
                    mTvUnread.setVisibility(data > 0 ? View.VISIBLE : View.GONE);
                    mTvUnread.setText(data > 0 ? String.valueOf(data) : "");
                }
            }
        });

        conversationListFragmentTIM.setOnMessageListener(new OnMessageListener() {
            @Override
            public void onUnread(int unReadCount) {
            }
        });
    }

    @AfterViews
    void onInitView() {
        switchContent(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Settings are fetched again on every resume, so the add menu follows the current
        // groupCreate value.
        getClientSetting();

    }

    /**
     * Each fragment gets its own transaction. The selected one is added on first use and shown
     * after that; the others are hidden only if they were already added.
     */
    public void switchContent(int index) {
        for (int i = 0; i < mFragments.length; i++) {
            FragmentTransaction beginTransaction = getFragmentManager()
                    .beginTransaction();
            Fragment fragment = mFragments[i];
            if (i == index) {
                if (fragment.isAdded()) {
                    beginTransaction.show(fragment).commit();
                } else {
                    beginTransaction.add(R.id.fl_message, fragment).commit();
                }

            } else {
                if (fragment.isAdded()) {
                    beginTransaction.hide(fragment).commit();
                }
            }
        }


    }

    public void fragment_messageRefresh() {
    }

    public void fragment_messageRefresh_with_name() {
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

    }


    @Click(resName = {"iv_back", "iv_contact", "iv_add"})
    void onClickView(View view) {
        int id = view.getId();
        // Back finishes the whole host activity, not just this fragment.
        if (id == R.id.iv_back) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (id == R.id.iv_add) {
            showAddDialog();
        } else if (id == R.id.iv_contact) {
            FriendListActivity_.intent(getActivity()).start();
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "fragment_content " + requestCode + "   resultCode" + resultCode);
        // Scan results arrive under REQUEST_CODE_QRCODE. A null Intent means the scan returned
        // nothing and is ignored.
        if (requestCode == REQUEST_CODE_QRCODE && data != null) {

            //处理扫描结果
            Log.e(TAG, "  requestCode == REQUEST_CODE_QRCODE");

            String rawResult = data.getStringExtra("rawResult");
            // Only results naming userId or groupId go on; anything else gets the error toast and
            // is not parsed.
            if (!rawResult.contains("userId") && !rawResult.toString().contains("groupId")) {
                MyToastUtils.showToast("二维码错误，请核对后重试。");
                return;
            }
            Map<String, String> map = new HashMap<>();
            String sign = "?";
            // A result with no '?' passes the keyword check but then ends here with no toast and
            // no navigation.
            if (rawResult.indexOf(sign) != -1) {
                // Pieces are split only on '?', so each key=value pair must sit in its own '?'
                // segment. For example, "x?groupId=12" gives the map {groupId=12}. A segment like
                // "a=1&b=2" splits into three parts and is skipped.
                String[] arr = rawResult.split("\\?");
                if (arr.length > 1) {
                    for (String temp : arr) {
                        if (!temp.contains("=")) {
                            continue;
                        }
                        String[] s = temp.split("=");
                        if (s != null && s.length == 2) {
                            map.put(s[0], s[1]);
                        }
                    }
                }
                String keyUserId = "userId";
                String keyGroupId = "groupId";
                // groupId is checked first, so a code that carries both keys opens the group, not
                // the contact.
                if (map.containsKey(keyGroupId)) {
                    String groupId = map.get(keyGroupId);
                    if (!TextUtils.isEmpty(groupId)) {
                        getGroupDetails(groupId);
                    }

                } else if (map.containsKey(keyUserId)) {
                    String userId = map.get(keyUserId);
                    if (!TextUtils.isEmpty(userId)) {
                        showContactDetails(userId);
                    }

                } else {
                    MyToastUtils.showToast("二维码错误，请核对后重试。");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getGroupDetails(String groupId) {
        try {
            final LoadingDialog dialog = new LoadingDialog(getActivity());
            dialog.show();
            // groupId must parse as a long. A non-numeric id lands in the NumberFormatException
            // handler and shows the error toast.
            Call<GroupDetailResult> call = userBiz.groupDetail(new SessionAndIdParam(Long.parseLong(groupId), myPrefs.sessionId().get()));
            call.enqueue(new MyCallback<GroupDetailResult>(this, call) {


                @Override
                public void onSuccessRequest(GroupDetailResult result) {
                    dialog.dismiss();
                    GroupDetailBean.ObjectBean groupDetail = null;
                    if (result.getData() != null) {
                        groupDetail = result.getData().getObject();
                    }

                    if (groupDetail != null) {
                        // The thirdParty value is passed as groupId and the numeric server id as
                        // myGroupId. The two are different ids for the same group.
                        GroupMyDetailsActivity_.intent(getActivity()).groupId(groupDetail.getThirdParty()).myGroupId(String.valueOf(groupDetail.getId())).start();
                    }


                }

                @Override
                public void afterRequest() {

                }

                @Override
                public void onFailureRequest(Call<GroupDetailResult> call, Throwable t) {
                    dialog.dismiss();

                }
            });

        } catch (NumberFormatException e) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        }

        GroupMyDetailsActivity_.intent(getActivity()).myGroupId(groupId) .start();
    }


    private void showContactDetails(String userId) {
        try {
            // The userId must fit in an int; a longer or non-numeric value shows the error toast
            // instead.
            ContactDetailActivity_.intent(getActivity()).contactUserID(Integer.parseInt(userId)).start();
        } catch (NumberFormatException e) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        }

    }


    @Background
    void fromUser(String userId) {


        // @Background runs this off the UI thread. The call is registered with NetworkTaskManager
        // after enqueue and removed again in both callbacks.
        Call<EmptyResult> call = userBiz.fromUser(new SessionIdAndUserIdParam(myPrefs.sessionId().get(), Long.parseLong(userId)));


        call.enqueue(new Callback<EmptyResult>() {


            @Override
            public void onResponse(Call<EmptyResult> call, Response<EmptyResult> response) {
                EmptyResult result = response.body();
                // Status 1 means the request succeeded; the group list is then reloaded to refresh
                // the cache.
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast(result.getMsg());
                    getGroupList();
                }
                ((MyMainActivity) getActivity()).hideDialog();
                NetworkTaskManager.getInstance().removeTask(MessageFragment.this, call);
            }

            @Override
            public void onFailure(Call<EmptyResult> call, Throwable t) {
                ((MyMainActivity) getActivity()).hideDialog();
                NetworkTaskManager.getInstance().removeTask(MessageFragment.this, call);
            }
        });
        NetworkTaskManager.getInstance().addTask(this, call);

    }

    @Background
    void fromGroup(String groupId) {


        // Same flow as fromUser, but for a group: success shows the server message and reloads the
        // group list.
        Call<EmptyResult> call = userBiz.fromGroup(new GroupIdParam(myPrefs.sessionId().get(), Integer.parseInt(groupId)));
        call.enqueue(new Callback<EmptyResult>() {


            @Override
            public void onResponse(Call<EmptyResult> call, Response<EmptyResult> response) {
                EmptyResult result = response.body();
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast(result.getMsg());
                    getGroupList();
                }
                ((MyMainActivity) getActivity()).hideDialog();
                NetworkTaskManager.getInstance().removeTask(MessageFragment.this, call);
            }

            @Override
            public void onFailure(Call<EmptyResult> call, Throwable t) {
                ((MyMainActivity) getActivity()).hideDialog();
                NetworkTaskManager.getInstance().removeTask(MessageFragment.this, call);
            }
        });
        NetworkTaskManager.getInstance().addTask(this, call);

    }

    @Background
    void getGroupList() {


        Call<GroupListResult> call = userBiz.groupIndex(new SessionIdParam(myPrefs.sessionId().get()));


        call.enqueue(new MyCallback<GroupListResult>(MessageFragment.this, call) {


            @Override
            public void onSuccessRequest(GroupListResult result) {
                if (result != null && result.getStatus() == 1) {
                    saveGroupData(result.getData().getList());
                }


                // Status 1000 is treated as a lost login and is handed to ResultUtils.
                if (result != null && result.getStatus() == 1000) {
                    ResultUtils.handleNotLogin(getActivity(), myPrefs);
                }




            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {


            }
        });
    }

    /**
     * Each group is written to the host activity's cache, so the host must be a BaseActivity.
     */
    private void saveGroupData(List<GroupListBean.ListBean> list) {
        for (int i = 0; i < list.size(); i++) {
            // 存缓存
            ((BaseActivity) getActivity()).updateToCache(list.get(i));
        }
    }
    // 客户端主页设置
    @Background
    void getClientSetting() {
        Call<ClientSettingResult> call = userBiz.homepageSettings(new SessionParam(myPrefs.sessionId().get()));
        MyCallback<ClientSettingResult> callback = new MyCallback<ClientSettingResult>(MessageFragment.this, call) {
            @Override
            public void onSuccessRequest(ClientSettingResult responseData) {
                if (responseData != null && responseData.getStatus() == 1) {
                    // The three server settings are stored in prefs before the menu is rebuilt,
                    // because initAddCategories reads groupCreate from prefs.
                    myPrefs.access().put(responseData.getData().access);
                    myPrefs.groupCreate().put(responseData.getData().group_create);
                    myPrefs.workbenchURL().put(responseData.getData().access_url);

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
        callback.setTag(MessageFragment.this);
        call.enqueue(callback);
        // This call is tracked under the host activity, while the callback's tag is this fragment.
        NetworkTaskManager.getInstance().addTask(getActivity(), call);
    }

    private void updateSettings() {
        initAddCategories();
    }

    private void initAddCategories() {
        // The labels array is indexed together with iconResIds, so each string array must be no
        // longer than its icon array. The order must also match the cases in add().
        String[] labels = getResources().getStringArray(R.array.add_categories);
        int[] iconResIds = {R.drawable.ic_add_friend, R.drawable.ic_create_group,
                R.drawable.ic_create_group, R.drawable.ic_scanning, R.drawable.ic_apply_talent};

        // With group creation off, the work-group entry is removed: the menu becomes friend,
        // group, scan, talent (4 items) instead of friend, group, work group, scan, talent (5).
        if (myPrefs.groupCreate().get() == 0) {
            labels = getResources().getStringArray(R.array.add_categories_no_workgroup_create);
            iconResIds = new int[]{R.drawable.ic_add_friend, R.drawable.ic_create_group,
                    R.drawable.ic_scanning, R.drawable.ic_apply_talent};
        }


        // Resources and the host activity are needed to build the adapter, so nothing is built
        // once the fragment is detached.
        if (isAdded()) {
            List<InfoItem> categories = new ArrayList<>();


            if (labels != null) {
                for (int i = 0; i < labels.length; i++) {
                    InfoItem item = new InfoItem();
                    item.label = labels[i];
                    item.iconResId = iconResIds[i];
                    categories.add(item);
                }
            }

            // mAdapter exists only after a settings response with status 1. Until then the add
            // dialog's list has no adapter and shows no entries.
            mAdapter = new AddCategoriesAdapter(getActivity(), categories);

        }
    }

    private void showAddDialog() {
        final CustomDialog dialog = new CustomDialog(getActivity(), R.style.customDialog, R.layout.dialog_add);
        dialog.show();
        // The dialog is shown before its window attributes are changed. Width comes from a
        // dimension resource and height wraps the list.
        int alertDialogWidth = getResources().getDimensionPixelOffset(R.dimen.add_list_item_width);

        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
        attributes.width = alertDialogWidth;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int[] location = new int[2];
        mIvAdd.getLocationOnScreen(location);
        // With TOP gravity, y is measured from the top of the screen. For example, an icon at y=48
        // with height 40 gives y=68, so the menu starts at the icon's vertical middle.
        attributes.y = location[1] + mIvAdd.getHeight() / 2;
        dialog.getWindow().setAttributes(attributes);
        ListView lv = (ListView) dialog.findViewById(R.id.lv_add);

        lv.setAdapter(mAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                add(position);
                dialog.dismiss();
            }
        });
    }

    private void add(int position) {
        // Positions follow the list built in initAddCategories, and they shift with the same
        // groupCreate flag. For example, position 2 is scan when the flag is 0 and work group
        // otherwise. Position 4 only exists when the flag is not 0.
        switch (position) {
            case 0:
                addFriend();
                break;
            case 1:
                createGroup();
                break;
            case 2:
                if (myPrefs.groupCreate().get() == 0) {
                    scanning();
                } else {
                    createWorkGroup();
                }
                break;
            case 3:
                if (myPrefs.groupCreate().get() == 0) {
                    if (myPrefs.capable().get() != 0) {
                        showCapableInfo();
                    } else {
                        applyCapable();
                    }
                } else {
                    scanning();
                }
                break;
            case 4:
                if (myPrefs.capable().get() != 0) {
                    showCapableInfo();
                } else {
                    applyCapable();
                }
                break;
            default:
                break;

        }
    }

    private void addFriend() {
        FriendApplyActivityParent_.intent(getActivity()).start();
    }

    private void createWorkGroup() {
        WorkGroupCreateActivity_.intent(getActivity()).start();
    }
 private void showCapableInfo() {
        CapableInfoActivity_.intent(getActivity()).start();
    }

    private void createGroup() {
        GroupCreateGroupActivity_.intent(getActivity()).start();
    }

    private void scanning() {
        boolean permission = ((BaseActivity) getActivity()).hasPermission(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE});
        if (permission) {
            ScanActivity_.intent(getActivity()).startForResult(REQUEST_CODE_QRCODE);
        } else {
            // Before API 23 permissions are granted at install time, so nothing is requested
            // there. On newer versions the request goes through the activity with code 10003, and
            // scanning is not started.
            if (Build.VERSION.SDK_INT >= 23) {
                getActivity().requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 10003);
            }
        }
    }


    private void applyCapable() {
        CapableApplyActivity_.intent(getActivity()).start();

    }
    public interface OnRefreshListener<T> {

        void onRefresh(T data);
    }


}
