/*
 * Runs a service screen that combines a slide-to-request-help control, a server-driven grid of
 * service tiles, emergency alarm dialing and unread badges. Each onResume, and each time the
 * fragment is shown again, calls getCommunityInfo; its reply sets the rescue control's state
 * through configureView, moves the first three services into the top row and pads the rest for the
 * grid before refreshTab redraws both. Location comes from the application's shared
 * LocationService as a one-shot fix stored in the latitude and longitide strings, which rescue and
 * AlarmPost later send. A request that needs a position raises the isAsking or isAlarming flag and
 * calls startProcess, and setLatLng consumes each flag once. Unread counts come from saved
 * preferences, RedDotManager and event-bus posts.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.qcloud.uikit.business.chat.model.RedDotManager;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.ServiceTabAdapter;
import com.renrevia.app.folk.common.bean.CityBean;
import com.renrevia.app.folk.common.bean.CommunityInfoBean;
import com.renrevia.app.folk.common.bean.GpsListBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedDotChanged;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanPhoneNumberToUpload;
import com.renrevia.app.folk.common.civil.activity.CivilAffairsNewActivity_;
import com.renrevia.app.folk.common.loc.LocationService;
import com.renrevia.app.folk.common.mentality.activity.MentalityNewActivity_;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.RescuParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SessionIdParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.TypeParam;
import com.renrevia.app.folk.common.net.result.CityResult;
import com.renrevia.app.folk.common.net.result.CommunityInfoResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.GpsListResult;
import com.renrevia.app.folk.common.net.result.RescueResult;
import com.renrevia.app.folk.common.net.result.friend.RescueUnreadResult;
import com.renrevia.app.folk.common.smartAlarm.bean.dataBean.AlarmInfoData;
import com.renrevia.app.folk.common.smartAlarm.bean.param.AlarmPostParam;
import com.renrevia.app.folk.common.smartAlarm.bean.resultBean.AlarmInfoResult;
import com.renrevia.app.folk.common.smartAlarm.utils.DialogManagerSmart;
import com.renrevia.app.folk.common.ui.activity.AlarmDetailActivity_;
import com.renrevia.app.folk.common.ui.activity.AlarmInfoList02Activity_;
import com.renrevia.app.folk.common.ui.activity.AlarmMapActivity_;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.GroupRescueListActivity_;
import com.renrevia.app.folk.common.ui.activity.LiveMonitorActivity_;
import com.renrevia.app.folk.common.ui.activity.RelativeFriendRescueActivity_;
import com.renrevia.app.folk.common.ui.activity.RelativedFriendsActivity_;
import com.renrevia.app.folk.common.ui.activity.RescueDetailsActivity_;
import com.renrevia.app.folk.common.ui.activity.ShiMinYiJiaActivity_;
import com.renrevia.app.folk.common.ui.activity.VolunteerActivityList1dot0Activity_;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;
import com.renrevia.app.folk.common.ui.fragment.BaseFragment;
import com.renrevia.app.folk.common.ui.view.NonScrollGridView;
import com.renrevia.app.folk.common.ui.view.ObservableScrollView;
import com.renrevia.app.folk.common.ui.view.TabViewService;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.builder.PostActivityStarter;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;

@EFragment(resName = "fragment_yijiaqin")
public class ServiceFragmentNew extends BaseFragment {
    private final static String TAG = ServiceFragmentNew.class.getSimpleName();
    @ViewById(resName = "gv_tab")
    NonScrollGridView gv_tab;
    @ViewById
    ImageView iv_buchong, iv_rescue;
    @ViewById
    ObservableScrollView sv_rescue;

    /**
     * Home geometry of iv_rescue, captured on its first ACTION_DOWN: indexX and indexRight are its
     * resting left and right edges, and distance is how far right it must travel to reach
     * tv_right_buchong. Zero means not yet captured.
     */
    private int indexX = 0, distance = 0, indexRight = 0;
    /**
     * Same home geometry for iv_buchong, except that distance_bc is measured leftward, from its
     * resting left edge to tv_left_rescue.
     */
    private int indexX_bc = 0, indexRight_bc = 0, distance_bc = 0;
    /**
     * Id of the rescue in progress; 0 means none. configureView and a successful rescue set it,
     * and a plain tap on iv_buchong opens the details for it.
     */
    private long requestId = 0;
    /**
     * Set during an iv_buchong drag once the handle strays more than 50 px from home, or when a
     * release ends the rescue. It tells ACTION_UP to swallow the gesture instead of treating it as
     * a tap, and it is reset by the release that sees it set.
     */
    private boolean isMoved = false;
    private boolean mHasCameraPermission = true;
    /**
     * Permission set that call110, call119 and call120 check through baseActivity before showing
     * any alarm dialog; a miss triggers a request with code 10002.
     */
    protected static final String[] PERMISSION_PHONE_CALL = new String[]{Manifest.permission.PROCESS_OUTGOING_CALLS};
    /**
     * Holds the overlapping helper avatars that updateHelpListView rebuilds; that method checks it
     * for null because injection may not have happened.
     */
    @ViewById(resName = "fl_avatars")
    FrameLayout mAvatarsLayout;
    /**
     * Rescue requests whose avatars updateHelpListView draws; it is cleared and refilled as a
     * whole, never merged.
     */
    private List<GpsListBean.RescueRequestArrBean> mHelpList = new ArrayList<>();
    private String ShiMinYiJiaURL = "http://zwfw.hubei.gov.cn";
    private String SHANDONGURL = "http://zwfw.sd.gov.cn";
    private String voteDetal = "http://www.vendor.example/app.besafe/vote/index.html#/VoteHome?src=app&voteId=1&sessionId=SESSION_ID_PLACEHOLDER";
    private static final int REQUEST_CAMERA_CODE = 10001;

    /**
     * City filled from each location fix by updateLocationCity; enterServiceEyes passes its id to
     * the live monitor screen.
     */
    private CityBean mLocatedCity = new CityBean();
    private List<CityBean> mCities = new ArrayList<>();
    private String mCurrentCallNumber = "";

    //标识：拨打110/119/120
    private int AlarmType = 1000;
    @ViewById
    TextView tv_arrow, tv_left_rescue, tv_right_buchong;
    @ViewById(resName = "tv_title")
    TextView tv_title;
    @ViewById
    ImageView iv_bg_k;
    @ViewById
    RelativeLayout rl_has_alarm;
    @ViewById(resName = "rl_touch_parent")
    View mTouchParent;
    /**
     * Width of tv_left_rescue, reused as the width of whichever handle is dragged so that clamping
     * keeps the handle's size.
     */
    private int mTouchItemWidth;
    /**
     * Smallest left edge a dragged handle may reach: the left margin of tv_left_rescue.
     */
    private int mMinTouchLeft;
    /**
     * Largest right edge a dragged handle may reach: the touch area's layout width minus
     * tv_right_buchong's right margin.
     */
    private int mMaxTouchRight;

    @ViewById(resName = "ic_seek_help_switch")
    ImageView mIvSeekHelp;

    @ViewById(resName = "tabView_top")
    TabViewService tabView_top;

    @ViewById(resName = "tv_msg_count")
    TextView mTvMsgCount;

    @ViewById(resName = "tv_rescue_count")
    TextView mTvRescueCount;

    /**
     * Wires the rescue slider, starts permissions and location, and binds the service grid. Drag
     * limits come from layout params, which are set before layout; each handle's home position is
     * read with getLeft on its first touch, after layout has run.
     */
    @AfterViews
    void initViews() {

        // baseActivity is set only when the host is a BaseActivity; while it stays null, the
        // call110/119/120 phone-permission check is skipped.
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            baseActivity =(BaseActivity) activity;
        }
        tv_title.setText(R.string.service);
        tv_title.setVisibility(View.VISIBLE);
        // The two labels mark the ends of the track: l gives the handle width and the left bound,
        // and ll gives the right margin. Example: left margin 20, width 120, touch area 700 wide
        // and right margin 20 give bounds 20 and 680.
        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) tv_left_rescue.getLayoutParams();
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) tv_right_buchong.getLayoutParams();
        mTouchItemWidth = l.width;
        mMinTouchLeft = l.leftMargin;
        mMaxTouchRight = mTouchParent.getLayoutParams().width - ll.rightMargin;

        // Handle shown while a rescue is active. Sliding it left onto tv_left_rescue ends the
        // rescue, and a touch without real movement opens the rescue details.
        iv_buchong.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Event coordinates are relative to the handle itself. Each move shifts the handle
                // by offX, so the finger's relative x returns near lastX and offX stays the step
                // since the last layout.
                int x = (int) event.getX();
                int y = (int) event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Flags the scroll view for the whole gesture; ACTION_UP clears the flag
                        // again.
                        sv_rescue.isImageViewMoveing = true;
                        lastX = x;
                        lastY = y;
                        // Home geometry is cached only once; a handle whose resting left edge is
                        // exactly 0 is re-measured on every press.
                        if (indexX_bc == 0) {
                            indexX_bc = iv_buchong.getLeft();
                            distance_bc = indexX_bc - tv_left_rescue.getLeft();
                            indexRight_bc = iv_buchong.getRight();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int offX = x - lastX;
                        int offY = y - lastY;
                        // Clamping keeps the handle inside the track at a fixed width. With bounds
                        // 20 and 680 and width 120, a proposed left of 5 becomes 20..140, and a
                        // proposed right of 700 becomes 560..680.
                        int newLeft = iv_buchong.getLeft() + offX;
                        int newRight = iv_buchong.getRight() + offX;
                        if (newLeft < mMinTouchLeft) {
                            newLeft = mMinTouchLeft;
                            newRight = mMinTouchLeft + mTouchItemWidth;
                        }
                        if (newRight > mMaxTouchRight) {
                            newRight = mMaxTouchRight;
                            newLeft = mMaxTouchRight - mTouchItemWidth;
                        }
                        // layout moves the view only until the next layout pass, which is why
                        // ACTION_UP puts the home box back explicitly.
                        iv_buchong.layout(newLeft, iv_buchong.getTop(), newRight, iv_buchong.getBottom());
                        // Moving more than 50 px from home counts as a drag, so the release will
                        // not be taken as a tap.
                        if (Math.abs(indexX_bc - iv_buchong.getLeft()) > 50) {
                            isMoved = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e(TAG, iv_buchong.getX() + " iv_buchong ACTION_UP " + iv_buchong.getLeft());
                        // Ends the rescue when the handle reached tv_left_rescue. Home left 500
                        // and label left 40 give distance 460, so a release at left 40 or less
                        // qualifies. The handle hides at once, and endRescue's failure path shows
                        // it again.
                        if (indexX_bc - iv_buchong.getLeft() >= distance_bc) {
                            iv_buchong.setVisibility(View.GONE);
                            isMoved = true;
                            endRescue();
                        }
                        // Snaps back to home whatever the outcome, so the next drag starts from
                        // the resting place.
                        iv_buchong.layout(indexX_bc, iv_buchong.getTop(), indexRight_bc, iv_buchong.getBottom());
                        sv_rescue.isImageViewMoveing = false;
                        // A drag or an ended rescue consumes the release; only a still tap reaches
                        // the details screen with the current requestId.
                        if (isMoved) {
                            isMoved = false;
                            return true;
                        }
                        RescueDetailsActivity_.intent(getActivity()).id(requestId).start();
                        break;
                }
                return true;
            }
        });

        // Handle shown when no rescue is active. Sliding it right onto tv_right_buchong starts a
        // help request; it has no tap action.
        iv_rescue.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        sv_rescue.isImageViewMoveing = true;
                        lastX = x;
                        lastY = y;
                        if (indexX == 0) {
                            indexX = iv_rescue.getLeft();
                            // Distance is measured rightward: label left 560 and home left 40 give
                            // 520, so a release with the handle's left edge at 560 or more starts
                            // a request.
                            distance = tv_right_buchong.getLeft() - indexX;
                            indexRight = iv_rescue.getRight();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:

                        int offX = x - lastX;
                        int offY = y - lastY;
                        int newLeft = iv_rescue.getLeft() + offX;
                        int newRight = iv_rescue.getRight() + offX;
                        if (newLeft < mMinTouchLeft) {
                            newLeft = mMinTouchLeft;
                            newRight = mMinTouchLeft + mTouchItemWidth;
                        }
                        if (newRight > mMaxTouchRight) {
                            newRight = mMaxTouchRight;
                            newLeft = mMaxTouchRight - mTouchItemWidth;
                        }
                        iv_rescue.layout(newLeft, iv_rescue.getTop(), newRight, iv_rescue.getBottom());
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e(TAG, iv_rescue.getX() + " ACTION_UP " + iv_rescue.getLeft());
                        // The handle hides before askingForRescue runs; rescue()'s callbacks later
                        // show one handle or the other through showRescuing or showReadyToRescue.
                        if (iv_rescue.getLeft() - indexX >= distance) {
                            iv_rescue.setVisibility(View.GONE);
                            askingForRescue();
                        }
                        iv_rescue.layout(indexX, iv_rescue.getTop(), indexRight, iv_rescue.getBottom());
                        sv_rescue.isImageViewMoveing = false;
                        break;
                }
                return true;
            }
        });
        requestPermission();

        // Seeds the coordinates with the last saved fix, so a request made before the new fix
        // arrives still carries a position; the location listener overwrites them when the fix
        // comes in.
        latitude = myPrefs.latitude().get();
        longitide = myPrefs.longitude().get();
        startLocate();
        // Reuses an adapter already attached to the grid and only refreshes its data; otherwise it
        // creates an adapter bound to mDataList.
        tabAdapter = (ServiceTabAdapter<CommunityInfoBean.ListBean>) gv_tab.getAdapter();
        if (tabAdapter == null) {
            tabAdapter = new ServiceTabAdapter<>(getContext(), mDataList);
            gv_tab.setAdapter(tabAdapter);
        } else {
            tabAdapter.refresh(mDataList);
        }
        // The listener reads mDataList at click time, so it follows whatever list object
        // getCommunityInfo has swapped in. The size check ignores a position that the current list
        // no longer has.
        gv_tab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDataList != null && mDataList.size() > position) {
                    CommunityInfoBean.ListBean listBean = mDataList.get(position);
                    int type = listBean.getType();
                    String url = listBean.getUrl();
                    // Dispatches on the server tile type. Types 1 to 3 go through the alarm
                    // dialogs, 10 to 12 open the alarm map with 0, 1 or 2, and the URL types open
                    // pages. Padding tiles of type 99 and any other unlisted type do nothing.
                    switch (type) {
                        case 1:
                            call110();
                            break;
                        case 2:
                            call119();
                            break;
                        case 3:
                            call120();
                            break;
                        case 4:
                            enterServiceConvenience(url);
                            break;
                        case 5:
                            enterServiceMedecal(url);
                            break;
                        case 6:
                            enterServiceEducation(url);
                            break;
                        case 7:
                            enterServiceHeart();
                            break;
                        case 8:
                            enterServiceReport(url);
                            break;
                        case 9:
                            enterServiceEyes();
                            break;
                        case 10:
                            showDialog110(0);
                            break;//民警
                        case 11:
                            showDialog110(1);
                            break;//消防
                        case 12:
                            showDialog110(2);
                            break;//急救
                        case 13:
                            ShiMinYiJiaActivity_.intent(getActivity()).url(url).start();
                            break;//市民移家
                        case 14:
                            enterServiceConvenience(url);
                            break;
                        case 15:
                            enterServiceConvenience(url);
                            break;
                        case 16:
                            CivilAffairsNewActivity_.intent(getActivity()).start();

                            break; //民政事务
                        case 18:
                            // Clears red-dot key 402, the key initPushMsg reads for type 18, and
                            // announces change 200 before opening the volunteer list for result
                            // code 1010.
                            Utils.clearRedBallDate(402); //清除日期
                            Utils.resetAllUrendRedBall(402);
                            Utils.postEventRedBallChange(200);
                            VolunteerActivityList1dot0Activity_.intent(ServiceFragmentNew.this).scope(0)
                                    .regionId(myPrefs.regionCountyId().get())
                                    .regionName(myPrefs.regionCounty().get()).startForResult(1010);
                            break; //志愿者活动


                        case 19:
                            //小程序
                            String appId = "WECHAT_APP_ID_PLACEHOLDER";
                            // Utils.getApp() returning 0 selects the second app id; any other
                            // value keeps the first.
                            if (Utils.getApp() == 0) {
                                appId = "WECHAT_APP_ID_PLACEHOLDER_2";
                            }

                            // Creates the WeChat open SDK handle for the chosen app id, then sends
                            // a launch request for the mini program named by the tile's url field.
                            IWXAPI api = WXAPIFactory.createWXAPI(getContext(), appId);
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = url; // 填小程序原始id
                            api.sendReq(req);
                            break;
                    }
                }
            }
        });
    }

    /**
     * 推送信息数量赋值
     */
    private void initPushMsg() {
        // Overwrites each tile's newNum with counts saved in preferences under red-dot keys. Type
        // 7 adds three keys, so saved values 2, 1 and 0 give a badge of 3. Tiles of other types
        // keep whatever newNum they already had.
        for (CommunityInfoBean.ListBean bean : mDataList) {
            switch (bean.type) {
                case 7:
                    bean.newNum = PreferencesUtils.getInt(BesafeApplication.applicationContext, "201");
                    bean.newNum += PreferencesUtils.getInt(BesafeApplication.applicationContext, "71");
                    bean.newNum += PreferencesUtils.getInt(BesafeApplication.applicationContext, "72");
                    break;

                case 8://爱报告
                    bean.newNum = PreferencesUtils.getInt(BesafeApplication.applicationContext, "54");
                    break;
                case 16:
                    bean.newNum = PreferencesUtils.getInt(BesafeApplication.applicationContext, "1004");
                    break;
                case 9:
                    bean.newNum = PreferencesUtils.getInt(BesafeApplication.applicationContext, "202");
                    break;
                case 14:
                    bean.newNum = PreferencesUtils.getInt(BesafeApplication.applicationContext, "10001");

                    break;
                case 18:
                    bean.newNum = PreferencesUtils.getInt(BesafeApplication.applicationContext, "402");
                    break;
            }
        }
    }


    /**
     * 填充空数据做占位
     */
    private void fillEmpty() {
        // Appends blank type-99 tiles, recursing until the count is a multiple of 3: 7 tiles
        // become 9 after two additions, and an empty list gets none.
        if (mDataList.size() % 3 > 0) {
            CommunityInfoBean.ListBean bean = new CommunityInfoBean.ListBean();
            bean.setType(99);
            bean.setName("");
            mDataList.add(bean);
            fillEmpty();
        }
    }

    /**
     * Recounts badges, then pushes mDataList to the grid and mDataList_top to the top row. A new
     * listener replaces the old one on each call; it reacts only to types 1 to 3 and 10 to 12, so
     * other tiles in the top row do nothing when tapped.
     */
    private void refreshTab() {
        initPushMsg();
        tabAdapter.refresh(mDataList);
        tabView_top.refresh(mDataList_top);

        tabView_top.setListener(new TabViewService.OnTabClickListener() {
            @Override
            public void onCivilTabBeanClick(CommunityInfoBean.ListBean CivilTabBean) {
                String url = CivilTabBean.url;

                switch (CivilTabBean.type) {
                    case 1:
                        call110();
                        break;
                    case 2:
                        call119();
                        break;
                    case 3:
                        call120();
                        break;
                    case 10:
                        showDialog110(0);
                        break;//民警
                    case 11:
                        showDialog110(1);
                        break;//消防
                    case 12:
                        showDialog110(2);
                        break;//急救

                }
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Only logs the number carried by the event; nothing is uploaded here.
     */
    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanPhoneNumberToUpload dataBean) {
        String number = dataBean.getNumber();
        LogUtils.e("dev从广播接收到要上传的电话号码为：" + number);

    }

    /**
     * On Android 6.0 and later, a missing fine-location grant only triggers a request with code
     * 9898 and returns. A later grant restarts locating but does not resume the request, so the
     * handle must be slid again.
     */
    private void askingForRescue() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 9898);
            } else {

                // startProcess calls setLatLng synchronously. That clears isAsking and enqueues
                // rescue() with the coordinates held right now, before the progress dialog
                // appears.
                isAsking = true;
                startProcess();
                // The dialog is created once and reused. The user cannot cancel it, and rescue()'s
                // callbacks dismiss it.
                if (pDialog == null)
                    pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("正在获取您的位置");
                pDialog.setCancelable(false);
                pDialog.show();
                // The dismiss handler acts only while isAsking is still set; it then cancels the
                // pending rescueCall and returns the slider to its ready state.
                pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (isAsking) {
                            isAsking = false;
                            if (rescueCall != null)
                                rescueCall.cancel();
                            MyToastUtils.showToast("求助已取消");
                            showReadyToRescue();
                        }
                    }
                });
            }
        } else {
            // Below Android 6.0 the location permission is granted at install, so the request
            // starts directly.
            isAsking = true;
            startProcess();
            if (pDialog == null)
                pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("正在获取您的位置");
            pDialog.setCancelable(false);
            pDialog.show();
            pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isAsking) {
                        isAsking = false;
                        if (rescueCall != null)
                            rescueCall.cancel();
                        MyToastUtils.showToast("求助已取消");
                        showReadyToRescue();
                    }
                }
            });
        }
    }

    /**
     * Shared instance owned by the application object, fetched on first use in startLocate.
     */
    private LocationService locationService;

    /**
     * Registers the listener and asks for a fix; once a result arrives, the listener unregisters
     * and stops the service.
     */
    private void startLocate() {

        if (locationService == null) {
            locationService = ((BesafeApplication) getActivity().getApplication()).locationService;
        }
        locationService.registerListener(mBDLocationListener);
        locationService.start();
        locationService.requestLocation();
        Log.e(TAG, "mymain   startLocate");

    }

    /**
     * Unregisters the listener only when the service reports that it has started, then stops the
     * service.
     */
    private void stopLocate() {
        if (locationService != null) {
            if (locationService.isStarted()) {
                locationService.unregisterListener(mBDLocationListener);
            }
            locationService.stop();
        }
    }

    /**
     * Handles each fix. Coordinates below 1 are treated as missing and stored as "0", so a lookup
     * that returns zeros sends 0 and not a tiny value.
     */
    private BDLocationListener mBDLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            double lng = location.getLongitude();
            double lat = location.getLatitude();
            LatLng llA = new LatLng(location.getLatitude() < 1 ? 0 : location.getLatitude(), location
                    .getLongitude() < 1 ? 0 : location.getLongitude());
            myLatLng = llA;
            if (lng < 1)
                longitide = String.valueOf(0);
            else
                longitide = String.valueOf(lng);
            if (lat < 1)
                latitude = String.valueOf(0);
            else
                latitude = String.valueOf(lat);
            // Only a latitude above 1 is saved to preferences, so a missing fix never replaces the
            // last good one. A latitude of exactly 1 is kept in the field but not saved.
            if (lat > 1) {
                myPrefs.latitude().put(latitude);
                myPrefs.longitude().put(longitide);
            }
            // Updates mLocatedCity, then stops locating, which makes each startLocate a one-shot
            // fix.
            updateLocationCity(location);

            LogUtils.e(TAG, "定位坐标  " + latitude + "    " + longitide);
            stopLocate();
        }
    };


    /**
     * Runs the queued actions at once with the coordinates already held; it does not wait for a
     * fresh fix.
     */
    private void startProcess() {

        setLatLng();
    }

    /**
     * Pending-action flags set by askingForRescue and by the alarm confirm button; setLatLng
     * consumes each of them once.
     */
    private boolean isAsking = false, isAlarming = false;

    /**
     * Coordinates kept as decimal strings, in the form sent in RescuParam and AlarmPostParam; "0"
     * marks a missing fix.
     */
    public String latitude = "";
    public String longitide = "";
    public int type = 110;
    private LatLng myLatLng;

    /**
     * Each flag is cleared before its request starts, so a repeated call does not send a second
     * request. Both requests go out in one call if both flags are set.
     */
    public void setLatLng() {
        if (isAsking) {
            isAsking = false;
            rescue();
        }
        if (isAlarming) {
            isAlarming = false;
            AlarmPost(AlarmType);
        }


    }

    /*
    生成报警信息
*/
    private int locPostInterval;

    /**
     * Creates an alarm record for type 0, 1 or 2 with the current coordinates. On status 1, the
     * server's interval in seconds becomes BesafeApplication.updateLocationTime in milliseconds,
     * so 30 gives 30000.
     */
    private void AlarmPost(int type) {

        AlarmPostParam param = new AlarmPostParam(myPrefs.sessionId().get());
        param.setType(type);
        param.setLatitude(latitude);
        param.setLongitude(longitide);
        Call<AlarmInfoResult> call = userBiz.AlarmPost(param);
        call.enqueue(new MyCallback<AlarmInfoResult>(this, call) {

            @Override
            public void onSuccessRequest(AlarmInfoResult result) {
                if (result != null) {
                    if (result.getStatus() == 1) {

                        AlarmInfoData data = result.getData();
                        if (data != null) {
                            locPostInterval = data.getLocPostInterval();
                            BesafeApplication.updateLocationTime = locPostInterval * 1000;//后台设置的时间间隔上传坐标
                            // The returned id is saved under a per-type key that onActivityResult
                            // reads after the dialer returns; any other type saves no id.
                            if (type == 0) {
                                PreferencesUtils.putLong(getActivity(), "k_polcie110_current", data.getPoliceId());
                            } else if (type == 1) {
                                PreferencesUtils.putLong(getActivity(), "k_polcie119_current", data.getPoliceId());
                            } else if (type == 2) {
                                PreferencesUtils.putLong(getActivity(), "k_polcie120_current", data.getPoliceId());
                            }
                        }
                    }
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<AlarmInfoResult> call, Throwable t) {
                MyToastUtils.showToast("报警信息生成失败");
            }
        });

    }

    /**
     * 获取社区服务信息
     */
    List<CommunityInfoBean.ListBean> mDataList = new ArrayList<>();
    /**
     * Top-row tiles: the first three services from the last reply that had at least three.
     */
    List<CommunityInfoBean.ListBean> mDataList_top = new ArrayList<>();
    private ServiceTabAdapter<CommunityInfoBean.ListBean> tabAdapter;

    /**
     * Fetches the service tiles and the alarm state; runs on every onResume and each time the
     * fragment is shown again.
     */
    private void getCommunityInfo() {
        Call<CommunityInfoResult> call = userBiz.communityInfo(new SessionIdParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<CommunityInfoResult>(this, call) {

            @Override
            public void onSuccessRequest(CommunityInfoResult result) {
                if (result != null && result.getStatus() == 1) {
                    CommunityInfoBean infoBean = result.getData();
                    if (infoBean != null) {
                        // The reply's list replaces mDataList outright, so earlier padding tiles
                        // and badge counts are dropped with the old list.
                        mDataList = infoBean.getServices();
                        // Calling remove(0) three times takes items 0, 1 and 2 in order, because
                        // each removal shifts the rest left. With fewer than three services, the
                        // top row keeps its previous tiles and every service stays in the grid.
                        if (mDataList.size() >= 3) {
                            mDataList_top.clear();
                            mDataList_top.add(mDataList.remove(0)); //把List前三个移动到mDataList_top集合
                            mDataList_top.add(mDataList.remove(0)); //把List前三个移动到mDataList_top集合
                            mDataList_top.add(mDataList.remove(0)); //把List前三个移动到mDataList_top集合
                        }

                        police110 = infoBean.getPolice110();
                        police119 = infoBean.getPolice119();
                        police120 = infoBean.getPolice120();
                        // The ids are saved so that call110, call119 and call120 can tell whether
                        // an alarm of that kind is already running; a value above 0 means one is.
                        PreferencesUtils.putLong(BesafeApplication.applicationContext, "k_polcie110", police110);
                        PreferencesUtils.putLong(BesafeApplication.applicationContext, "k_polcie119", police119);
                        PreferencesUtils.putLong(BesafeApplication.applicationContext, "k_polcie120", police120);
                        // The alarm banner hides when no kind has a running alarm. Otherwise it is
                        // made visible only when Utils.getApp() is 0, and it is left as it was for
                        // other values.
                        if (PreferencesUtils.getLong(BesafeApplication.applicationContext, "k_polcie110") <= 0
                                && PreferencesUtils.getLong(BesafeApplication.applicationContext, "k_polcie119") <= 0
                                && PreferencesUtils.getLong(BesafeApplication.applicationContext, "k_polcie120") <= 0) {
                            rl_has_alarm.setVisibility(View.GONE);

                        } else {
                            if (Utils.getApp() == 0) {
                                rl_has_alarm.setVisibility(View.VISIBLE);

                            }
                        }
                    }
                    // Order matters: configureView sets the slider, fillEmpty pads the grid list
                    // after the top three were removed, and refreshTab recounts badges on the
                    // padded list before redrawing.
                    configureView(result.getData());
                    //将空式样填充拼齐3的倍数，避免tab乱序
                    fillEmpty();
                    refreshTab();
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<CommunityInfoResult> call, Throwable t) {
            }
        });
    }

    /**
     * Alarm ids from the last community reply; the copies in preferences are what the call methods
     * read.
     */
    private long police110;
    private long police119;
    private long police120;

    /**
     * 配置救助按钮显示与布局
     *
     * @param data
     */
    private void configureView(CommunityInfoBean data) {
        // A nonzero requestId means a rescue is in progress, so the end-rescue handle and the
        // selected styling are shown; 0 restores the request handle and plain styling.
        requestId = data.getRequestId();
        if (requestId != 0) {//显示正在求助的状态
            iv_rescue.setVisibility(View.GONE);
            iv_buchong.setVisibility(View.VISIBLE);
            iv_bg_k.setSelected(true);
            tv_arrow.setSelected(true);
            tv_arrow.setText("左滑结束");
            mIvSeekHelp.setSelected(true);

        } else {

            iv_rescue.setVisibility(View.VISIBLE);
            iv_buchong.setVisibility(View.GONE);
            iv_bg_k.setSelected(false);
            tv_arrow.setSelected(false);
            tv_arrow.setText("右滑求助");
            mIvSeekHelp.setSelected(false);
        }
    }

    /**
     * Switches only the handles; callers set the selected styling and the arrow text themselves.
     */
    private void showRescuing() {
        iv_rescue.setVisibility(View.GONE);
        iv_buchong.setVisibility(View.VISIBLE);
    }

    private void showReadyToRescue() {
        iv_rescue.setVisibility(View.VISIBLE);
        iv_buchong.setVisibility(View.GONE);
    }

    /**
     * Kept so that the progress dialog's dismiss handler can cancel a request that has not
     * finished.
     */
    private Call<RescueResult> rescueCall;

    /**
     * Rescue
     */
    public void rescue() {
        // Sends the help request with the current coordinate strings and the session id.
        rescueCall = userBiz.rescueAlarm(new RescuParam(0, 0, myPrefs.sessionId().get(), longitide, latitude));
        rescueCall.enqueue(new MyCallback<RescueResult>(this, rescueCall) {

            @Override
            public void onSuccessRequest(RescueResult result) {
                if (result != null) {
                    // On status 1 the new rescue id goes to preferences, where endRescue reads it,
                    // and into requestId for the details tap.
                    if (result.getStatus() == 1) {
                        myPrefs.rescueId().put(result.getData().getRescueRequest().getId());
                        showRescuing();
                        iv_bg_k.setSelected(true);
                        tv_arrow.setSelected(true);
                        mIvSeekHelp.setSelected(true);
                        tv_arrow.setText("左滑结束");
                        MyToastUtils.showToast(result.getMsg());
                        requestId = result.getData().getRescueRequest().getId();
                        if (pDialog != null)
                            pDialog.dismiss();
                        return;
                    }
                }
                // Any other reply, including null, closes the dialog and shows the request handle
                // again.
                if (pDialog != null)
                    pDialog.dismiss();
                showReadyToRescue();
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<RescueResult> call, Throwable t) {
                type = 0;
                showReadyToRescue();
                if (pDialog != null)
                    pDialog.dismiss();
            }
        });
    }

    /**
     * 取消救助
     */
    void endRescue() {
        // Ends the rescue whose id rescue() saved in preferences; it does not use requestId.
        Call<EmptyResult> call = userBiz.endRescue(new SessionAndIdParam(myPrefs.rescueId().get().longValue(), myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {

            @Override
            public void onSuccessRequest(EmptyResult result) {
                // Status 1 resets the slider to its ready state; any other status shows the
                // server's message.
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast("取消成功");
                    showReadyToRescue();
                    iv_bg_k.setSelected(false);
                    tv_arrow.setSelected(false);
                    tv_arrow.setText("右滑求助");
                    mIvSeekHelp.setSelected(false);
                }
                if (result != null && result.getStatus() != 1) {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                // A network failure shows the end-rescue handle again, after the swipe had hidden
                // it.
                MyToastUtils.showToast("取消失败");
                showRescuing();
            }
        });
    }

    /**
     * 进入报警地图
     */
    private void showDialog110(int type) {
        // Opens the alarm map; 0, 1 and 2 match the tiles of types 10, 11 and 12.
        AlarmMapActivity_.intent(this).alarmType(type).start();
    }

    /**
     * Only the listed red-dot types cause a recount; any other type returns early without touching
     * the grid.
     */
    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanRedDotChanged dataBean) {
        int type = dataBean.getType();
        switch (type) {
            case 54:
            case 71:
            case 72:
            case 86:
            case 88:
            case 201:
            case 202:
            case 402:
            case 1004:
            case 10001:
                break;
            default:
                return;
        }
        initPushMsg();
        tabAdapter.refresh(mDataList);
    }

    /**
     * v_msg marks the three alarm push channels read, clears its badge and opens a screen chosen
     * by Utils.getApp(): 0 and 2 each open a different list, and other values open nothing.
     */
    @Click(resName = {"v_msg", "v_relatives", "v_rescue", "rl_has_alarm"})
    void onViewClick(View v) {
        int i = v.getId();
        if (i == R.id.v_msg) {
            RedDotManager.setReadMessage("sys_push_0033");
            RedDotManager.setReadMessage("sys_push_0034");
            RedDotManager.setReadMessage("sys_push_0035");
            CommonUtil.showTipMsg(mTvMsgCount, 0);
            if (Utils.getApp() == 0) {
                AlarmInfoList02Activity_.intent(this).start();
            }
            if (Utils.getApp() == 2) {
                RelativeFriendRescueActivity_.intent(getActivity()).start();
            }
        } else if (i == R.id.v_relatives) { //亲友列表
            RelativedFriendsActivity_.intent(this).start();
        } else if (i == R.id.v_rescue) {
            // Marks the rescue channel read; it is the same channel that getRescueCallPoliceUnread
            // counts for mTvRescueCount.
            RedDotManager.setReadMessage("sys_push_0004");
            CommonUtil.showTipMsg(mTvRescueCount, 0);
            GroupRescueListActivity_.intent(this).start();
        } else if (i == R.id.rl_has_alarm) {
            //进入报警列表
            AlarmInfoList02Activity_.intent(this).type(1).start();
        }

    }

    /**
     * Clears red-dot key 202, the key initPushMsg reads for type 9, then posts a sticky change
     * event of type 200, which subscribers that register later still receive.
     */
    private void enterServiceEyes() {
        Utils.clearRedBallDate(202);
        Utils.resetAllUrendRedBall(202);
        DataBeanRedDotChanged event = new DataBeanRedDotChanged();
        event.setType(200);
        EventBus.getDefault().postSticky(event);
        LiveMonitorActivity_.intent(this).cityId(mLocatedCity.getId()).start();
    }

    @NonNull
    private PostActivityStarter enterServiceConvenience(String url) {
        return WebviewCommonActivity_.intent(this).url(url).start();
    }

    @NonNull
    private PostActivityStarter enterServiceMedecal(String url) {
        return WebviewCommonActivity_.intent(this).url(url).start();
    }

    @NonNull
    private PostActivityStarter enterServiceEducation(String url) {
        return WebviewCommonActivity_.intent(this).url(url).start();
    }

    @NonNull
    private PostActivityStarter enterServiceReport(String url) {
        return WebviewCommonActivity_.intent(this).url(url).start();
    }

    /**
     * Host activity when it is a BaseActivity; it is used only for the phone-permission check.
     */
    BaseActivity baseActivity = null;

    /**
     * The location check only requests permission and does not stop the flow. A failed
     * phone-permission check returns before any dialog; with no BaseActivity host the check is
     * skipped.
     */
    private void call120() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 9898);

            }
        }
        //能否拨打电话的权限判断
        if (baseActivity != null && !baseActivity.hasPermission(baseActivity,PERMISSION_PHONE_CALL)) {
            requestPermissions(PERMISSION_PHONE_CALL, 10002);
            return;

        } else {
            // Clears the saved PHONE_NUMBER before any dialog appears.
            PreferencesUtils.putString(BesafeApplication.applicationContext, "PHONE_NUMBER", "");

            // A positive saved id means a 120 alarm is already running, so the user is offered its
            // detail page instead of a new call.
            long police120 = PreferencesUtils.getLong(BesafeApplication.applicationContext, "k_polcie120");
            if (police120 > 0) {
                //去详情页面
                showAlarmDuplicateDialog(police120,
                        DialogManagerSmart.Style.CALLDUPLICATED, "您有正在进行的智慧120报警");
            } else {
                //电联
                showAlarmConfirmDialog("120", DialogManagerSmart.Style.CALL120);
            }
        }
    }

    /**
     * Clears red-dot key 201, one of the three keys initPushMsg adds for type 7, and posts change
     * 200 before opening the screen.
     */
    private void enterServiceHeart() {
        Utils.clearRedBallDate(201);
        Utils.resetAllUrendRedBall(201);
        DataBeanRedDotChanged event = new DataBeanRedDotChanged();
        event.setType(200);
        EventBus.getDefault().postSticky(event);
        MentalityNewActivity_.intent(this)
                .start();

    }

    /**
     * Same steps as call120, using the 119 key, message and dial style.
     */
    private void call119() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 9898);
            }
        }
        //能否拨打电话的权限判断
        if (baseActivity!= null &&!baseActivity.hasPermission(baseActivity,PERMISSION_PHONE_CALL)) {
            requestPermissions(PERMISSION_PHONE_CALL, 10002);
            return;

        } else {
            PreferencesUtils.putString(BesafeApplication.applicationContext, "PHONE_NUMBER", "");

            long police119 = PreferencesUtils.getLong(BesafeApplication.applicationContext, "k_polcie119");
            if (police119 > 0) {
                //去详情页面
                showAlarmDuplicateDialog(police119,
                        DialogManagerSmart.Style.CALLDUPLICATED, "您有正在进行的智慧119报警");
            } else {
                showAlarmConfirmDialog("119", DialogManagerSmart.Style.CALL119);
            }


        }
    }

    /**
     * Same steps as call120, using the 110 key, message and dial style.
     */
    private void call110() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 9898);
            }
        }
        //能否拨打电话的权限判断
        if (baseActivity!= null && !baseActivity.hasPermission(baseActivity,PERMISSION_PHONE_CALL)) {
            requestPermissions(PERMISSION_PHONE_CALL, 10002);
            return;

        } else {
            PreferencesUtils.putString(BesafeApplication.applicationContext, "PHONE_NUMBER", "");

            long police110 = PreferencesUtils.getLong(BesafeApplication.applicationContext, "k_polcie110");
            if (police110 > 0) {
                //去详情页面
                showAlarmDuplicateDialog(police110,
                        DialogManagerSmart.Style.CALLDUPLICATED, "您有正在进行的智慧110报警");
            } else {
                //电联
                showAlarmConfirmDialog("110", DialogManagerSmart.Style.CALL110);
            }

        }
    }

    /**
     * The confirm button maps the dial style to AlarmType 0, 1 or 2, starts AlarmPost through the
     * isAlarming flag and opens the dialer with the number filled in; ACTION_DIAL does not place
     * the call. Request code 1015 lets onActivityResult open the new alarm's details when the user
     * returns.
     */
    private void showAlarmConfirmDialog(String num, DialogManagerSmart.Style callType) {
        DialogManagerSmart dialogManagerSmart = new DialogManagerSmart(getActivity());
        dialogManagerSmart.setStyle(callType);
        dialogManagerSmart.setTitle("");
        dialogManagerSmart.setContent("点击报警按钮后，同时会将您的报警信息发送给关联亲友");
        dialogManagerSmart.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManagerSmart.dismiss();
                if (callType == DialogManagerSmart.Style.CALL110) {
                    AlarmType = 0;
                } else if (callType == DialogManagerSmart.Style.CALL119) {
                    AlarmType = 1;
                } else if (callType == DialogManagerSmart.Style.CALL120) {
                    AlarmType = 2;
                }
                isAlarming = true;
                startProcess();

                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + num);
                intent.setData(data);
                startActivityForResult(intent, 1015);


            }
        });
        dialogManagerSmart.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManagerSmart.dismiss();
            }
        });
        dialogManagerSmart.show();
    }

    /**
     * Offers to open the running alarm with the given id; the left button only closes the dialog.
     */
    private void showAlarmDuplicateDialog(long id, DialogManagerSmart.Style callType, String content) {
        DialogManagerSmart dialogManagerSmart = new DialogManagerSmart(getActivity());
        dialogManagerSmart.setStyle(callType);
        dialogManagerSmart.setTitle("");
        dialogManagerSmart.setContent(content);
        dialogManagerSmart.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManagerSmart.dismiss();
                AlarmDetailActivity_.intent(getActivity()).id(id).start();


            }
        });
        dialogManagerSmart.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogManagerSmart.dismiss();
            }
        });
        dialogManagerSmart.show();
    }

    /**
     * Progress dialog shown while a help request runs; askingForRescue creates it on first use.
     */
    public ProgressDialog pDialog;

    /**
     * Badge counts are read locally and update at once; the community request refreshes the tiles
     * and the slider state asynchronously.
     */
    @Override
    public void onResume() {
        super.onResume();
        getRescueCallPoliceUnread();

        getCommunityInfo(); //回到主界面后重新请求接口刷新数据
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Cancels the unread request if one is pending, then unregisters from EventBus before the
     * superclass teardown.
     */
    @Override
    public void onDestroy() {
        cancelTask();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void cancelTask() {
        if (mRescueUnreadCall != null && !mRescueUnreadCall.isCanceled()) {
            mRescueUnreadCall.cancel();
        }

    }

    /**
     * Only the shown case refetches. Badges update only once mTvMsgCount is injected, because
     * getRescueCallPoliceUnread writes to it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getCommunityInfo(); //回到主界面后重新请求接口刷新数据
            if (mTvMsgCount != null) {
                getRescueCallPoliceUnread();
            }
        }
    }

    /**
     * Finger position at ACTION_DOWN, relative to the touched handle; both handle listeners share
     * it.
     */
    private int lastX;
    private int lastY;

    /**
     * Asks for the camera on Android 6.0 and later when it is not granted;
     * onRequestPermissionsResult matches the request code.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_CODE);
                mHasCameraPermission = false;
            } else {
                mHasCameraPermission = true;
            }
        } else {
            mHasCameraPermission = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Only the first entry of each result is checked. A camera grant sets the flag, and a
        // fine-location grant for code 9898 restarts locating; denials and other codes, including
        // 10002, change nothing.
        if (permissions.length > 0 && grantResults.length > 0 && REQUEST_CAMERA_CODE == requestCode) {
            if (Manifest.permission.CAMERA.equals(permissions[0])) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mHasCameraPermission = true;
                }
            }
        } else if (permissions.length > 0 && grantResults.length > 0 && 9898 == requestCode) {
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0])) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocate();
                }
            }
        }
    }

    private void fetchRescueList() {
        TypeParam param = new TypeParam(myPrefs.sessionId().get(), 0, 0L);
        Call<GpsListResult> call = userBiz.gpsList(param);
        call.enqueue(new MyCallback<GpsListResult>(this, call) {

            @Override
            public void onSuccessRequest(GpsListResult result) {
                mHelpList.clear();
                GpsListBean obj = result.getData();
                if (obj != null && obj.getRescueRequestArr() != null) {
                    mHelpList.addAll(obj.getRescueRequestArr());
                }
                updateHelpListView();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<GpsListResult> call, Throwable t) {
                mHelpList.clear();
                updateHelpListView();
            }
        });
    }

    /**
     * Rebuilds the avatar row from scratch: at most three avatars, then one more icon if the list
     * is longer. Five requests give avatars in slots 0, 1 and 2 and the more icon in slot 3; two
     * requests give two avatars and no icon.
     */
    private void updateHelpListView() {
        if (mAvatarsLayout != null) {
            mAvatarsLayout.removeAllViews();
            if (!mHelpList.isEmpty()) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                final int max = 3;
                int index = 0;
                for (int i = 0; i < mHelpList.size(); i++) {
                    index = i;
                    GpsListBean.RescueRequestArrBean item = mHelpList.get(i);
                    View view = inflater.inflate(R.layout.help_avatar_item, null);
                    ImageView ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
                    view.setLayoutParams(getAvatarLayoutParams(i));

                    // A request without an icon URL shows the default avatar; a failed or pending
                    // load shows the same drawable.
                    if (TextUtils.isEmpty(item.getUserIcon())) {
                        Glide.with(getActivity()).load(R.drawable.ic_avatar).dontAnimate().into(ivAvatar);
                    } else {
                        Glide.with(getActivity()).load(item.getUserIcon()).dontAnimate()
                                .error(R.drawable.ic_avatar)
                                .placeholder(R.drawable.ic_avatar)
                                .into(ivAvatar);
                    }
                    mAvatarsLayout.addView(view);
                    if (i == max - 1) {

                        break;
                    }
                }
                // When the loop breaks at the third avatar, index is 2, so index++ puts the more
                // icon in slot 3.
                index++;
                if (mHelpList.size() > max) {
                    View view = inflater.inflate(R.layout.help_avatar_item, null);
                    ImageView ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
                    view.setLayoutParams(getAvatarLayoutParams(index));

                    Glide.with(getActivity()).load(R.drawable.ic_help_more).dontAnimate().into(ivAvatar);
                    mAvatarsLayout.addView(view);
                }
            }
        }
    }

    /**
     * Places avatar n at a left margin of n times (width minus the margin dimen): width 48 and
     * dimen 12 give 0, 36, 72 and 108, so each avatar covers 12 px of the previous one.
     */
    private ViewGroup.LayoutParams getAvatarLayoutParams(int index) {
        int avatarWidth = getResources().getDimensionPixelOffset(R.dimen.famyly_help_avatar_width);
        int leftMargin = getResources().getDimensionPixelOffset(R.dimen.famyly_help_avatar_left_margin);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(avatarWidth, avatarWidth);
        lp.leftMargin = (avatarWidth - leftMargin) * index;
        lp.gravity = Gravity.CENTER_VERTICAL;
        return lp;
    }

    private Call<RescueUnreadResult> mRescueUnreadCall;

    /**
     * 获取救援和报警消息未读
     */

    private void getRescueCallPoliceUnread() {
        // Reads the counts straight from RedDotManager with no network call. The message badge
        // sums the three alarm channels that v_msg marks read.
        int rescueUnread = (int) RedDotManager.getUnreadNumC2C("sys_push_0004");
        CommonUtil.showTipMsg(mTvRescueCount, rescueUnread);
        int unread1 = (int) RedDotManager.getUnreadNumC2C("sys_push_0033");
        int unread2 = (int) RedDotManager.getUnreadNumC2C("sys_push_0034");
        int unread3 = (int) RedDotManager.getUnreadNumC2C("sys_push_0035");
        CommonUtil.showTipMsg(mTvMsgCount, unread1 + unread2 + unread3);
    }

    /**
     * 根据定位信息更新位置城市
     *
     * @param bdLocation
     */
    private void updateLocationCity(BDLocation bdLocation) {
        // A missing address gives an empty city name, and an empty city code gives 0; a code that
        // is not numeric makes Integer.parseInt throw.
        String cityName = bdLocation.getAddress() != null ? bdLocation.getAddress().city : "";
        mLocatedCity.setCityCode(TextUtils.isEmpty(bdLocation.getCityCode()) ? 0 : Integer.parseInt(bdLocation.getCityCode()));
        mLocatedCity.setName(cityName);
        mLocatedCity.setLongitude(String.valueOf(bdLocation.getLongitude()));
        mLocatedCity.setLatitude(String.valueOf(bdLocation.getLatitude()));
        syncCityData();
    }

    /**
     * 判断当前城市是否有摄像头
     *
     * @param list
     * @param cityCode
     * @return
     */
    private boolean hasCamera(List<CityBean> list, int cityCode) {
        boolean has = false;
        if (list != null && !list.isEmpty() && cityCode != 0) {
            for (CityBean city : list) {
                if (city.getCityCode() == cityCode) {
                    has = true;
                    break;
                }
            }
        }
        return has;
    }

    private void syncCityData() {
        if (mCities.isEmpty() || mLocatedCity.getCityCode() == 0) {
            return;
        }
        for (CityBean bean : mCities) {
            if (bean.getCityCode() == mLocatedCity.getCityCode()) {
            }
        }
    }

    private void loadCities() {
        Call<CityResult> call = userBiz.cityList(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<CityResult>(this, call) {
            @Override
            public void onSuccessRequest(CityResult result) {
                mCities.clear();
                if (result.getData() != null) {
                    List<CityBean> list = result.getData().getCity();
                    if (list != null) {
                        mCities.addAll(list);
                    }
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<CityResult> call, Throwable t) {

            }
        });
    }

    /**
     * Tag-based subscriber on the simple event bus; it ignores the payload and recomputes the
     * badges.
     */
    @Subscriber(tag = "rescueCallPoliceUnread")
    public void refresh(String notifyType) {
        getRescueCallPoliceUnread();
    }

    /**
     * Handles only 1015, the return from the dialer. AlarmType picks which saved alarm id to open;
     * its starting value of 1000 matches no branch, and an id of 0 or below opens nothing. The id
     * is the one AlarmPost saved on success.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1015: //拨打报警电话后返回

                if (AlarmType == 0) {
                    long id110 = PreferencesUtils.getLong(getActivity(), "k_polcie110_current");
                    if (PreferencesUtils.getLong(getActivity(), "k_polcie110_current") > 0) {
                        AlarmDetailActivity_.intent(this).id(id110).start();
                    }


                } else if (AlarmType == 1) {
                    long id119 = PreferencesUtils.getLong(getActivity(), "k_polcie119_current");
                    if (id119 > 0) {
                        AlarmDetailActivity_.intent(this).id(id119).start();
                    }
                } else if (AlarmType == 2) {
                    long id120 = PreferencesUtils.getLong(getActivity(), "k_polcie120_current");
                    if (id120 > 0) {
                        AlarmDetailActivity_.intent(this).id(id120).start();
                    }
                }

                break;
        }
    }
}
