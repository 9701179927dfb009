/*
 * Shows the signed-in user's profile tab: name, avatar, certification indicator and a role label,
 * and sends taps on its menu rows to other screens. Two requests refresh it: getInfo fills the
 * icon and name fields and writes prefs through setData, and getSelfInfo writes certified,
 * capable, type and name into prefs and then redraws through updateCapableInfo. The prefs in
 * myPrefs are the shared state: both requests write them, and updateCapableInfo and several click
 * targets read them. QR scan results that reach onActivityResult are parsed for a groupId or
 * userId, which opens the group or contact screen.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ContantDetailBean;
import com.renrevia.app.folk.common.bean.FrindListBean;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.common.NetworkTaskManager;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.UserParam;
import com.renrevia.app.folk.common.net.result.ContactDetailResult;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.net.result.user.FriendData;
import com.renrevia.app.folk.common.net.result.user.FriendDetailsResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.ContactDetailActivity_;
import com.renrevia.app.folk.common.ui.activity.ConversationActivityEx_;
import com.renrevia.app.folk.common.ui.activity.GroupMyDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.LiveCollectionActivity_;
import com.renrevia.app.folk.common.ui.activity.LoginExActivity_;
import com.renrevia.app.folk.common.ui.activity.MyAddressActivity_;
import com.renrevia.app.folk.common.ui.activity.MyBabyGoodsActivity_;
import com.renrevia.app.folk.common.ui.activity.MyPointsActivity_;
import com.renrevia.app.folk.common.ui.activity.MyPublishActivity_;
import com.renrevia.app.folk.common.ui.activity.MyQRCodeActivity4dot1_;
import com.renrevia.app.folk.common.ui.activity.MyQRCodeActivity_;
import com.renrevia.app.folk.common.ui.activity.PaymentCodeActivity_;
import com.renrevia.app.folk.common.ui.activity.PersonalInfoActivity_1_;
import com.renrevia.app.folk.common.ui.activity.RelativedFriendsActivity_;
import com.renrevia.app.folk.common.ui.activity.ScanActivity_;
import com.renrevia.app.folk.common.ui.activity.SettingActivity_;
import com.renrevia.app.folk.common.ui.activity.SharpFileActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人中心
 */
@EFragment(resName = "fragment_mine_4dot0")
public class PersonalFragment extends BaseFragment {
    /**
     * Tag for the log lines written in onActivityResult.
     */
    private static final String TAG = PersonalFragment.class.getSimpleName();
    /**
     * Scan request code; onActivityResult parses the returned data only when the result carries
     * this code.
     */
    private static final int REQUEST_CODE_QRCODE = 10001;
    /**
     * Used with getLimitName, so a name longer than 15 characters is shown as its first 14
     * characters plus "...".
     */
    private static final int MAX_NAME_LENGTH = 15;
    @ViewById(resName = "ll_identity")
    View mIdentity;
    @ViewById(resName = "tv_identity")
    TextView mTvIdentity;
    @ViewById(resName = "tv_name")
    TextView mTvName;
    @ViewById(resName = "iv_icon")
    ImageView mIvAvatar;
    @ViewById(resName = "iv_capable")
    ImageView mIvIndicate;
    /**
     * Avatar URL from the last contact-detail response, null until one arrives; the ll_scan row
     * passes it on as the avatar.
     */
    String icon = null;
    @ViewById(resName = "ll_my_points")
    LinearLayout mScores;
    /**
     * Starts as an empty string, so getLimitName can measure it before any response has set it.
     */
    String name = "";
    /**
     * Data part of the last successful contact-detail response, kept after setData returns.
     */
    ContantDetailBean bean;
    Bitmap iconBitmap;
    private boolean mHasCameraPermission;

    @AfterViews
    void onInitView() {
        // The back arrow and title are looked up by id on the fragment's root view, not injected
        // like the fields above.
        getView().findViewById(R.id.iv_back).setVisibility(View.GONE);
        TextView title = (TextView) getView().findViewById(R.id.tv_title);
        title.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(R.string.me));

        // Integer division runs before the multiply: a width of 1080 gives 1080 / 10 = 108, then
        // 108 * 7 = 756.
        with = SystemInfoUtils.getWindowsWidth(getActivity()) / 10 * 7;//选择其中7/10
        // Shows the name cached in prefs right away, so the header has text while the requests
        // below are pending.
        mTvName.setText(myPrefs.name().get());
        // Draws the indicator and role label from cached prefs first; getSelfInfo then refreshes
        // those prefs and draws again when it succeeds.
        updateCapableInfo();//设置个人信息
        getSelfInfo();//获取个人信息
        getInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches avatar and name each time the fragment resumes; onInitView also calls getInfo,
        // so first display can send it twice.
        getInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden) {
            // A null avatar view means views are not bound yet, and updateCapableInfo would then
            // touch unbound views.
            if (null == mIvAvatar) {
                return;
            }
            updateCapableInfo();
            getSelfInfo();//获取个人信息
        }
    }

    /***   请求网络获取信息*/
    //-----------------------------获取名字，头像，地址，权能-------------------------------

    void getInfo() {
        // Asks for the user's own contact detail with the id and session from prefs; the call is
        // registered after enqueue and removed again in both callbacks.
        Call<ContactDetailResult> call = userBiz.contactDetail(new SessionAndIdParam(myPrefs.id().get(), myPrefs.sessionId().get()));
        call.enqueue(new Callback<ContactDetailResult>() {
            @Override
            public void onResponse(Call<ContactDetailResult> call, Response<ContactDetailResult> response) {
                // The response can arrive after the fragment is detached, when getActivity would
                // return null, so UI and navigation run only while it is added.
                if (isAdded()) {
                    ContactDetailResult result = response.body();
                    // Status 1 is success; any other non-null result shows the server message, and
                    // appending an empty string turns a null message into text.
                    if (result != null && result.getStatus() == 1) {
                        setData(result);
                    } else if (result != null) {
                        MyToastUtils.showToast(result.getMsg() + "");
                    }
                    //重新登入
                    if (null != result && result.getStatus() == 1000) {
                        MyToastUtils.showToast("您的账户已过期，请重新登录");
                        myPrefs.confimTime().put(System.currentTimeMillis());
                        LoginExActivity_.intent(getActivity()).start();
                        getActivity().finish();
                    }
                }
                // Removal runs whether or not the fragment is still added.
                NetworkTaskManager.getInstance().removeTask(PersonalFragment.this, call);
            }

            @Override
            public void onFailure(Call<ContactDetailResult> call, Throwable t) {
                NetworkTaskManager.getInstance().removeTask(PersonalFragment.this, call);
            }
        });
        NetworkTaskManager.getInstance().addTask(PersonalFragment.this, call);
    }



    //获取信息
    private void setData(ContactDetailResult result) {
        // Fields and prefs change only when the response has an object; otherwise the previous
        // icon and name are drawn again below.
        if (result != null) {
            bean = result.getData();
            if (bean != null) {
                ContantDetailBean.ObjectBean obj = bean.getObject();
                if (obj != null) {
                    icon = obj.getIcon();
                    name = obj.getName();
                    myPrefs.capable().put(obj.getCapable());
                    // The stored address is what the ll_address row later passes to the address
                    // screen.
                    myPrefs.address().put(obj.getAddress());
                    myPrefs.certified().put(obj.getCertified());
                }
            }
        }
        updateImageView(icon);
        mTvName.setText(getLimitName(name, MAX_NAME_LENGTH));//名字
        // Selected only when certified is exactly 1, while updateCapableInfo selects it for any
        // value above 0.
        mIvIndicate.setSelected(myPrefs.certified().get() == 1);//是否认证
    }

    private String getLimitName(String name, int maxLen) {
        // maxLen must exceed 1 for cutting to happen; a 20-character name with maxLen 15 becomes
        // 14 characters plus "...", 17 in all.
        return maxLen > 1 && name.length() > maxLen ? (name.substring(0, maxLen - 1) + "...") : name;
    }

    private void updateImageView(String icon) {
        // A null or empty URL loads the default avatar; a URL loads with that drawable as
        // placeholder and no fade-in.
        if (TextUtils.isEmpty(icon)) {
            Glide.with(getActivity()).load(R.drawable.ic_personal_avatar).into(mIvAvatar);
        } else {
            Glide.with(getActivity()).load(icon).dontAnimate().placeholder(R.drawable.ic_personal_avatar).into(mIvAvatar);
        }
    }

    int with;

    private void changeLanguage(int type) {
        if (type == 2) {
            Configuration configration = getResources().getConfiguration();
            configration.locale = new Locale("wy");
            getResources().updateConfiguration(configration, null);
            myPrefs.language().put("wy");
        } else if (type == 1) {
            Configuration configration = getResources().getConfiguration();
            configration.locale = new Locale("");
            getResources().updateConfiguration(configration, null);
            myPrefs.language().put("ch");
        }
        restart();
    }

    private void restart() {
        getActivity().finish();
    }


    /**
     * One handler serves every listed id; the chain below matches view.getId() against the
     * generated R.id values.
     */
    @Click(resName = {"ll_set", "ll_address", "ll_qr_code", "ll_mypoint", "ll_mine",
            "ll_feedBackFile", "ll_publish", "ll_myEquipment", "iv_QRcode", "ll_liveCollection",
            "ll_collection", "ll_scan", "v_msg", "ll_relative_friends", "ll_my_points",
            "ll_sharp_video",
            "rl_qr_code", "ll_my_baby", "ll_receive_qr_code"})
    void OnViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.ll_set) {
            SettingActivity_.intent(PersonalFragment.this).start();
        } else if (id == R.id.ll_address) {
            // Passes the address last stored by setData.
            MyAddressActivity_.intent(PersonalFragment.this).address(myPrefs.address().get()).start();
        } else if (id == R.id.ll_mypoint) {
            // ll_mypoint and ll_myEquipment only show an "under construction" toast, while
            // ll_my_points opens the points screen.
            showErr();
        } else if (id == R.id.ll_my_points) {
            showMyPoints();
        } else if (id == R.id.ll_mine) {
            PersonalInfoActivity_1_.intent(PersonalFragment.this).start();
        } else if (id == R.id.ll_publish) {
            showMyPublish();//我的发布
        } else if (id == R.id.ll_liveCollection) {
            // This row passes the selected city id; ll_sharp_video opens the same activity with no
            // city.
            LiveCollectionActivity_.intent(getActivity()).cityId(myPrefs.selectedCityId().get()).start();
        } else if (id == R.id.ll_myEquipment) {
            showErr();//设备
        } else if (id == R.id.ll_qr_code) {
            showQrCode();//二维码
        } else if (id == R.id.rl_qr_code) {
            showQrCode();//二维码
        } else if (id == R.id.iv_QRcode) {
            showQrCode();//二维码
        } else if (id == R.id.ll_feedBackFile) {
            SharpFileActivity_.intent(getActivity()).start();
        } else if (id == R.id.ll_collection) {
            showMyCollection();
        } else if (id == R.id.ll_scan) {
            // Launched from BaseActivity.mActivity with the name and icon fields from getInfo,
            // whereas showQrCode reads prefs.
            MyQRCodeActivity4dot1_.intent(BaseActivity.mActivity).name(name).avatar(icon).isGroup(false).userId(myPrefs.id().get()).start();
        } else if (id == R.id.v_msg) {
            ConversationActivityEx_.intent(PersonalFragment.this).start();
        } else if (id == R.id.ll_relative_friends) {
            RelativedFriendsActivity_.intent(PersonalFragment.this).start();
        } else if (id == R.id.ll_sharp_video) {
            LiveCollectionActivity_.intent(PersonalFragment.this).start();
        } else if (id == R.id.ll_my_baby) {
            MyBabyGoodsActivity_.intent(PersonalFragment.this).start();
        } else if (id == R.id.ll_receive_qr_code) {
            PaymentCodeActivity_.intent(PersonalFragment.this).start();
        }
    }

    private void showMyPoints() {
        MyPointsActivity_.intent(getActivity()).start();
    }

    private void scanQCode() {
        requestPermission();
        if (mHasCameraPermission) {
            ScanActivity_.intent(getActivity()).startForResult(REQUEST_CODE_QRCODE);
        }

    }

    private void showQrCode() {
        // Reads id, avatar and name from prefs, not from the icon and name fields that getInfo
        // fills.
        long userId = myPrefs.id().get();
        String avatar = myPrefs.icon().get();
        String name = myPrefs.name().get();
        MyQRCodeActivity_.intent(PersonalFragment.this).avatar(avatar).name(name).isGroup(false).userId(userId).start();
    }

    private void showMyPublish() {
        // The same activity serves both lists: moduleType 0 here, 1 in showMyCollection.
        MyPublishActivity_.intent(getActivity()).moduleType(0).start();
    }

    private void showErr() {
        MyToastUtils.showToast("建设中，敬请期待");
    }

    private void showMyCollection() {
        MyPublishActivity_.intent(getActivity()).moduleType(1).start();
    }

    /****   扫描二维码回调 ********/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.e(TAG, "fragment_content " + requestCode + "   resultCode" + resultCode);
        // Parsing needs the scan request code and non-null data; the raw text must then contain
        // "userId" or "groupId" somewhere, or a QR-error toast shows.
        if (requestCode == REQUEST_CODE_QRCODE && data != null) {
            Log.e(TAG, "  requestCode == REQUEST_CODE_QRCODE");

            String rawResult = data.getStringExtra("rawResult");
            if (!(rawResult.contains("userId") || rawResult.toString().contains("groupId"))) {
                MyToastUtils.showToast("二维码错误，请核对后重试。");
                return;
            }
            Map<String, String> map = new HashMap<>();
            // Text without "?" passes the check above yet opens nothing and shows no toast.
            if (rawResult.indexOf("?") != -1) {
                // Splits on "?" and keeps each segment with exactly one "=": "x?userId=12" yields
                // {userId=12}, while a segment such as "userId=1&b=2" splits into three parts and
                // is ignored.
                String[] arr = rawResult.split("\\?");
                if (arr.length > 1) {
                    for (String str : arr) {
                        if (str.contains("=")) {
                            String[] infos = str.split("=");
                            if (infos != null && infos.length == 2) {
                                map.put(infos[0], infos[1]);
                            }

                        }
                    }
                }

                String keyUserId = "userId";
                // groupId is checked first, so a code with both keys opens the group.
                if (map.containsKey("groupId")) {
                    String groupId = map.get("groupId");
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


        // The parent handler gets every result, including ones that were not parsed here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void getGroupDetails(String groupId) {
        try {
            LoadingDialog dialog = new LoadingDialog(getActivity());
            // The group id must parse as a long; a NumberFormatException is caught below and shows
            // the QR-error toast.
            Call<GroupDetailResult> call = userBiz.groupDetail(new SessionAndIdParam(Long.parseLong(groupId), myPrefs.sessionId().get()));
            call.enqueue(new MyCallback<GroupDetailResult>(this, call) {
                @Override
                public void afterRequest() {

                }

                @Override
                public void onSuccessRequest(GroupDetailResult result) {
                    // The dialog is dismissed in both the success and the failure callback.
                    dialog.dismiss();
                    GroupDetailBean.ObjectBean object = null;
                    if (result.getData() != null) {
                        object = result.getData().getObject();
                    }
                    if (object != null) {
                        object.isContainMember(myPrefs.id().get());
                        // Opens group details with the third-party id as groupId and the numeric
                        // id, as a string, as myGroupId.
                        GroupMyDetailsActivity_.intent(getActivity()).groupId(object.getThirdParty()).myGroupId(String.valueOf(object.getId())).start();
                    }
                }

                @Override
                public void onFailureRequest(Call<GroupDetailResult> call, Throwable t) {
                    dialog.dismiss();
                }
            });
        } catch (NumberFormatException e) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        }
    }

    private void showContactDetails(String userId) {
        try {
            // The user id must parse as an int; otherwise the same QR-error toast shows.
            ContactDetailActivity_.intent(getActivity()).contactUserID(Integer.parseInt(userId)).start();
        } catch (NumberFormatException e) {
            MyToastUtils.showToast("二维码错误，请核对后重试。");
        }

    }

    /****    请求网络获取信息**/
    //-----------------------------获取职位--------------------------------------------------
    private void getSelfInfo() {

        // Looks up the user's own record with the session and id from prefs; failures are ignored
        // and leave cached prefs as they were.
        UserParam param = new UserParam(myPrefs.sessionId().get());
        param.setUserId(myPrefs.id().get());
        Call<FriendDetailsResult> call = userBiz.friendFindOne(param);
        call.enqueue(new MyCallback<FriendDetailsResult>(this, call) {
            @Override
            public void onSuccessRequest(FriendDetailsResult result) {
                FriendData friendData = result.getData();
                if (friendData != null) {
                    FrindListBean.ListBean object = friendData.getObject();
                    if (object != null) {
                        int certified = object.getCertified();
                        myPrefs.certified().put(certified);
                        myPrefs.capable().put(object.getCapable());
                        myPrefs.type().put(object.getType());
                        // Only prefs get the name; the header text shown here comes from getInfo.
                        myPrefs.name().put(object.getName());
                        updateCapableInfo();
                    }
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<FriendDetailsResult> call, Throwable t) {
            }
        });
    }

    private void updateCapableInfo() {
        // Capable must be exactly 1 to show the indicator; its selected state marks certified
        // values above 0.
        boolean isCapable = myPrefs.capable().get() == 1;
        mIvIndicate.setVisibility(isCapable ? View.VISIBLE : View.GONE);
        mIvIndicate.setSelected(myPrefs.certified().get() > 0);
        long type = myPrefs.type().get();
        // Type 5 shows the cadre label and type 4 the grid member label; any other type hides the
        // row and clears its text.
        if (5 == type) {
            mIdentity.setVisibility(View.VISIBLE);
            mTvIdentity.setText(R.string.cadre);
        } else if (4 == type) {
            mIdentity.setVisibility(View.VISIBLE);
            mTvIdentity.setText(R.string.grid_member);
        } else {
            mIdentity.setVisibility(View.GONE);
            mTvIdentity.setText("");
        }

    }

    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            int hasCameraPermission = getActivity().checkSelfPermission(Manifest.permission.CAMERA);
            int hasSDCardPermission = getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasCameraPermission == PackageManager.PERMISSION_GRANTED
                    && hasSDCardPermission == PackageManager.PERMISSION_GRANTED) {
                mHasCameraPermission = true;
            } else {
                this.getActivity().requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 10003);
                mHasCameraPermission = false;
            }
        } else {
            mHasCameraPermission = true;
        }
    }
}
