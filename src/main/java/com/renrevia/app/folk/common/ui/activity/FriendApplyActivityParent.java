/*
 * Hub screen for adding friends: its rows open the phone-number search screen, the phone contact
 * list, a QR scanner gated by a camera and storage permission check, or the user's own QR code
 * built from saved preferences. A permission result with code 9999 opens the contact list when
 * granted. It also has the same phone-query and list-binding methods as FriendApplyActivity, which
 * share mDataSet, the adapter and mCall; onDestroy cancels mCall if a query is pending.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.FriendAdapter;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.user.PhoneParam;
import com.renrevia.app.folk.common.net.result.user.FriendDetailsResult;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity(resName = "activity_group_add_friend_parent")
public class FriendApplyActivityParent extends BaseActivity {

    /**
     * Declared as a TextView: here it is a click target that opens the search screen, not an
     * input.
     */
    @ViewById(resName = "et_phone")
    TextView mEtPhone;
    @ViewById(resName = "ll_phone_contact")
    LinearLayout ll_phone_contact;
    @ViewById(resName = "ll_saoyisao")
    LinearLayout ll_saoyisao;
    @ViewById(resName = "ll_my_qr_code")
    LinearLayout ll_my_qr_code;
    @ViewById(resName = "lv")
    ListView mLv;
    @ViewById(resName = "emptyView")
    TextView mEmptyView;
    FriendAdapter mAdapter;
    private Call<FriendDetailsResult> mCall;

    @AfterViews
    void onInit() {

    }

    @Override
    protected void onDestroy() {
        // Cancels a pending query when the screen is destroyed; a null or already cancelled call
        // is skipped.
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        super.onDestroy();
    }

    @Click(resName = {"iv_back", "ll_phone_contact", "ll_saoyisao", "ll_my_qr_code", "ll_add_friend", "rl_add_friends", "et_phone"})
    void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_add_friend) {
            FriendApplyActivity_.intent(FriendApplyActivityParent.this).start();
        } else if (id == R.id.rl_add_friends) {
            FriendApplyActivity_.intent(FriendApplyActivityParent.this).start();
        } else if (id == R.id.et_phone) {
            FriendApplyActivity_.intent(FriendApplyActivityParent.this).start();
        } else if (id == R.id.ll_phone_contact) {
            ContactListActivity_.intent(FriendApplyActivityParent.this).start();
        } else if (id == R.id.ll_saoyisao) {
            // Both camera and storage read access are needed before the scanner opens, which is
            // started for result with code 8300.
            boolean res = hasPermission(FriendApplyActivityParent.this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.READ_EXTERNAL_STORAGE});
            if (res) {
                ScanActivity_.intent(FriendApplyActivityParent.this).startForResult(8300);
            } else {
                // Runtime requests exist only from Android M on, so on older versions a failed
                // check leads to no action.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 10003);
                }
            }
        } else if (id == R.id.ll_my_qr_code) {
            showQrCode();
        }

    }

    /**
     * Same rules as in FriendApplyActivity: true only for a non-empty number that
     * CommonUtil.isValidPhoneNumber accepts, with a toast for each failure.
     */
    private boolean checkParams() {
        boolean result = false;
        if (isEmptyText(mEtPhone)) {
            MyToastUtils.showToast(R.string.please_enter_phone_number);
        } else if (CommonUtil.isValidPhoneNumber("0", mEtPhone.getText().toString())) {
            result = true;
        } else {
            MyToastUtils.showToast(R.string.enter_correct_phone_number);
        }
        return result;
    }

    /**
     * Posts the session id and phone, stores the call for onDestroy, and on success replaces
     * mDataSet with the returned list before calling refreshView.
     */
    private void queryUser() {
        showLoading("");
        PhoneParam param = new PhoneParam(myPrefs.sessionId().get());
        param.setPhone(mEtPhone.getText().toString());
        mCall = userBiz.friendFindOneByPhone(param);
        mCall.enqueue(new MyCallback<FriendDetailsResult>(this, mCall) {
            @Override
            public void onSuccessRequest(FriendDetailsResult result) {
                mDataSet.clear();
                if (result.getData().getList() != null) {
                    mDataSet.addAll(result.getData().getList());
                }
                refreshView();
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<FriendDetailsResult> call, Throwable t) {
                closeLoading();
            }
        });
    }

    /**
     * Creates the adapter over mDataSet on first use and afterwards only notifies it; the empty
     * view is attached once, and its visibility is set from the list size.
     */
    private void refreshView() {
        mAdapter = (FriendAdapter) mLv.getAdapter();
        if (mAdapter == null) {
            mAdapter = new FriendAdapter(mDataSet, FriendApplyActivityParent.this);
            mLv.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        if (mLv.getEmptyView() == null) {
            mLv.setEmptyView(mEmptyView);
        }
        if (mDataSet.size() > 0) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }

        // Replaced on each refresh; the row position indexes mDataSet.
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showFriendDetails(mDataSet.get(position));
            }
        });
    }

    private List<FrindListBean.ListBean> mDataSet = new ArrayList<>();

    /**
     * 显示好友
     */
    private void showFriendDetails(FrindListBean.ListBean bean) {
        ContactDetailActivity_.intent(this)
                .userName(bean.getThirdParty())//username
                .contactUserID(bean.getId()).start();
    }

    /**
     * 显示我的二维码
     */
    private void showQrCode() {
        // The QR screen's identity comes from saved preferences rather than a request; isGroup
        // false marks it as a user's code, not a group's.
        long userId = myPrefs.id().get();
        String avatar = myPrefs.icon().get();
        String name = myPrefs.name().get();
        MyQRCodeActivity_.intent(this).avatar(avatar).name(name).isGroup(false).userId(userId).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results reach the switch, and with just a default case no request code,
        // including the scanner's 8300, is acted on here; the superclass always receives the
        // result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The contacts read permission, in the array form that requestPermissions takes.
     */
    public static final String[] PERMISSION_CONTACTS = {Manifest.permission.READ_CONTACTS};

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only code 9999 is handled here: the first grant result decides between opening the
        // contact list and showing a failure toast; other codes, including the scanner's 10003, go
        // straight to the superclass.
        if (requestCode == 9999) {
            // 获取联系人的权限申请完成
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 允许获取联系人
                ContactListActivity_.intent(this).start();
            } else {
                Toast.makeText(FriendApplyActivityParent.this, "获取联系人的权限申请失败", Toast.LENGTH_SHORT).show();
                // Permission Denied
            }
        }

        // Runs for every request code after the local handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
