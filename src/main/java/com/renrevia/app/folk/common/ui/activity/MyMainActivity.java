/*
 * Runs the app's main screen: clicking a child of tab_layout hides the current fragment in fl_main
 * and shows the one for that tab, and the tab index is kept in weizi. onCreate does the one-time
 * setup: layout, SDK start-up, building the fragments, the receiver, permission prompts and the
 * offline-push hand-off. It also registers with greenrobot EventBus, so the @Subscribe handlers
 * get message, red-dot, push, incoming-call, badge and event-creation events until onDestroy
 * unregisters. Friends and groups are fetched again through userBiz on every onResume, and a
 * caller's contact details are fetched before an incoming call screen opens. The launcher badge
 * count is kept in preferences under key_badge; showBadgeNum reads it, adds one and writes it
 * back.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mob.MobSDK;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.utils.IMFunc;
import com.tencent.qcloud.uikit.business.chat.model.EaseUser;
import com.tencent.qcloud.uikit.common.Bean.DataBeanPushMessage;
import com.tencent.qcloud.uikit.common.Bean.DataBeanIncomingCall;
import com.tencent.qcloud.uikit.common.Bean.DataBeanGroupConversationRefresh;
import com.tencent.qcloud.uikit.common.Bean.DataBeanCreateEventFromMessage;
import com.tencent.qcloud.uikit.common.Bean.DataBeanRefeshBadgeNum;
import com.tencent.qcloud.uikit.common.utils.FileUtil;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ContantDetailBean;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanNewMessage;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanNewConversationMessage;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedDotChanged;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanHomeRefresh;
import com.renrevia.app.folk.common.bean.group.question.QuestionBeanDetail;
import com.renrevia.app.folk.common.chatui.timchat.utils.OfflinePushDataUtils;
import com.renrevia.app.folk.common.common.NetworkTaskManager;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.SessionAndThirdPartyParam;
import com.renrevia.app.folk.common.net.param.SessionIdParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.ContactDetailResult;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.net.result.user.FriendResult;
import com.renrevia.app.folk.common.push.PushEventManager;
import com.renrevia.app.folk.common.push.PushNotifyManager;
import com.renrevia.app.folk.common.push.mi.MiPushUtils;
import com.renrevia.app.folk.common.ui.fragment.main.FragmentHomeTownNew;
import com.renrevia.app.folk.common.ui.fragment.main.FragmentHomeTownNew_;
import com.renrevia.app.folk.common.ui.fragment.main.HomeFragment4dot1;
import com.renrevia.app.folk.common.ui.fragment.main.HomeFragmentFuJian1dot0;
import com.renrevia.app.folk.common.ui.fragment.main.HomeFragmentNew_;
import com.renrevia.app.folk.common.ui.fragment.main.HomeFragmentShanDong4dot1;
import com.renrevia.app.folk.common.ui.fragment.main.NewsListFragment;
import com.renrevia.app.folk.common.ui.fragment.main.NewsListFragment_;
import com.renrevia.app.folk.common.ui.fragment.main.PersonalFragment;
import com.renrevia.app.folk.common.ui.fragment.main.PersonalFragment_;
import com.renrevia.app.folk.common.ui.fragment.main.ServiceFragmentNew_;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.ContactUtil;
import com.renrevia.app.folk.common.utils.DeviceInfoUtils;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.ThreadTask;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.activity.EventCreateActivity_;
import com.renrevia.app.folk.common.workstation.bean.RecallResignRequestBean;
import com.renrevia.app.folk.common.workstation.bean.SaveEventAssignRequestBean;
import com.renrevia.app.folk.common.workstation.utils.AssignDataUtils;
import com.rallavan.lib_tim_trtc.trtc.Utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.simple.eventbus.Subscriber;

import retrofit2.Call;
import retrofit2.Response;

@EActivity
public class MyMainActivity extends BaseDetailsActivity {
    private static final String TAG = MyMainActivity.class.getSimpleName();
    private static final int REQUEST_CODE_LOCATE = 9997;
    /**
     * Set to the current activity in onCreate, so other code can reach the main screen through a
     * static field.
     */
    public static MyMainActivity instance = null;
    @ViewById(resName = "radioGroupTab")
    RadioGroup mRadioGroupTab;
    @ViewById(resName = "tab_layout")
    LinearLayout mTabLayout;
    @ViewById(resName = "tv_unreaded")
    TextView mTvUnreaded;
    /**
     * The tab fragments are built once in onCreate and then reused. switchContent adds a fragment
     * the first time it is shown and only hides or shows it after that, so each fragment keeps its
     * state across tab changes.
     */
    private Fragment mHomeFragment;
    private FragmentHomeTownNew mHometownFragment;
    private Fragment mServiceFragment;
    private NewsListFragment mNewsFragment;
    private PersonalFragment mPersonalFragment;
    /**
     * Holds the groups from the last groupIndexAll response. getGroups clears it and fills it
     * again on each successful response.
     */
    private List<GroupListBean.ListBean> mGroupList = new ArrayList<>();
    /**
     * Pixel height of the system status bar, or -1 when the platform has no such dimension.
     */
    private int statusBarHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_my_main);
        // Registered here and unregistered in onDestroy. Every @Subscribe method below receives
        // events only between those two calls.
        EventBus.getDefault().register(this);
        initView();
        String mthirdParty = myPrefs.thirdParty().get();

        MiPushUtils.resumePush(getApplicationContext());
        //将路径初始化
        FileUtil.initPath();
        //ShareSDK导入默认初始化
        if (Utils.getApp() == 2) {
            // The app variant from Utils.getApp() chooses the ShareSDK key pair: variant 2 gets
            // the first pair and every other variant gets the second.
            MobSDK.init(this, "YOUR_MOB_APP_KEY_1", "YOUR_MOB_APP_SECRET_1");
        } else {
            MobSDK.init(this, "YOUR_MOB_APP_KEY_2", "YOUR_MOB_APP_SECRET_2");
        }
        // Starts the asynchronous fetch of all groups. Its result fills mGroupList and is cached
        // by saveGroup on a database thread.
        getGroups(true);
        mHomeFragment = HomeFragmentNew_.builder().build();
        mServiceFragment = ServiceFragmentNew_.builder().build();
        mHometownFragment = FragmentHomeTownNew_.builder().build();
        mNewsFragment = NewsListFragment_.builder().build();
        mPersonalFragment = PersonalFragment_.builder().build();
        statusBarHeight = -1;

        // getIdentifier returns 0 when the framework has no status_bar_height dimen, so the check
        // below then keeps the -1 default.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        // weizi comes from the launch intent and defaults to 0, so without that extra the home tab
        // is shown; any value outside 0 to 4 also falls back to home.
        switchContent(weizi);
        // Registered for the two SDK status actions. onDestroy unregisters it unconditionally, so
        // this registration must always take place before the activity can be destroyed.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mBaiduReceiver = new BaiduSDKReceiver();
        registerReceiver(mBaiduReceiver, iFilter);

        new ContactUtil(myPrefs.sessionId().get());

        versionCheck(false, true);
        // On API 23 and above without fine-location permission, this only shows the prompt;
        // submitLocation then runs from onRequestPermissionsResult once the user grants it.
        startLocate();
        // 录音权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 9899 is the request code for the record-audio prompt. The same prompt is repeated
            // whenever the home tab is shown through switchContent(0).
            if (!hasPermission(this, PERMISSION_RECORD_AUDIO)) {
                requestPermissions(PERMISSION_RECORD_AUDIO, 9899);
            }
        }
        String mytoken = myPrefs.pushToken().get();
        // The stored push token is sent to the server only when one has already been saved.
        if (!TextUtils.isEmpty(mytoken)) {
            postPushInfo(mytoken);
        }
        initTab();
        // The user is prompted only while notifications are disabled for the app.
        requestNotifyPermission();
        DeviceInfoUtils.loadData(this);

        Log.d("from_offline_push=", OfflinePushDataUtils.from_offline_push + "");
        // The flag is cleared before the helper screen opens, so a given offline push is handled
        // once, whether it arrives here or through onNewIntent.
        if (OfflinePushDataUtils.from_offline_push) {
            OfflinePushDataUtils.from_offline_push = false;
            Intent intent1 = new Intent(this, NotifiyHelperActivity.class);
            intent1.putExtra("id", OfflinePushDataUtils.id);
            intent1.putExtra("type", OfflinePushDataUtils.type);
            intent1.putExtra("title", OfflinePushDataUtils.title);
            intent1.putExtra("url", OfflinePushDataUtils.url);
            startActivity(intent1);
            Log.d("id=", OfflinePushDataUtils.id + "");
            Log.d("type=", OfflinePushDataUtils.type + "");
            Log.d("title=", OfflinePushDataUtils.title + "");
            Log.d("url=", OfflinePushDataUtils.url + "");
        }

        // A sticky post stays cached in EventBus, so subscribers that register after this point
        // still receive the type 501 refresh.
        DataBeanHomeRefresh dataBeanStr = new DataBeanHomeRefresh();
        dataBeanStr.setType(501);
        EventBus.getDefault().postSticky(dataBeanStr);
    }

    /**
     * Handles an activity that already exists and receives a new intent. It repeats the
     * offline-push hand-off from onCreate, without the logging.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (OfflinePushDataUtils.from_offline_push) {
            OfflinePushDataUtils.from_offline_push = false;
            Intent intent1 = new Intent(this, NotifiyHelperActivity.class);
            intent1.putExtra("id", OfflinePushDataUtils.id);
            intent1.putExtra("type", OfflinePushDataUtils.type);
            intent1.putExtra("title", OfflinePushDataUtils.title);
            intent1.putExtra("url", OfflinePushDataUtils.url);
            startActivity(intent1);
        }
    }

    /**
     * The dialog appears only when the app's notifications are off. The positive button opens a
     * settings page chosen by API level, and the negative button only logs.
     */
    private void requestNotifyPermission() {
        boolean notify = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (!notify) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                    .title("请手动将通知栏权限打开")
                    .positiveText("确定")
                    .negativeText("取消");
            builder.onAny(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (which == DialogAction.NEUTRAL) {
                        Log.e("onClick", "更多信息: ");
                    } else if (which == DialogAction.POSITIVE) {
                        // API 21 to 25 open the app's notification settings through the
                        // app_package and app_uid extras. API 19 and every remaining level (20,
                        // and 26 and above) open the app's details page instead, and the last
                        // branch also adds FLAG_ACTIVITY_NEW_TASK.
                        if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 26) {
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                            intent.putExtra("app_package", getPackageName());
                            intent.putExtra("app_uid", getApplicationInfo().uid);
                            startActivity(intent);
                        } else if (Build.VERSION.SDK_INT == 19) {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                        } else {
                            Intent localIntent = new Intent();
                            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(localIntent);
                        }
                        Log.e("onClick", "同意: ");
                    } else if (which == DialogAction.NEGATIVE) {
                        Log.e("onClick", "不同意: ");
                    }
                }
            }).show();
        }
    }

    private int indexY = 0;

    /**
     * Every focus change hides the grey overlay ll_garybg. isCheckedVersion is set to true on the
     * first call and stays true.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.e(TAG, distance + "  iv_rescue view_cricle " + indexY + "  iv_rescue  " + view_cricle.getBottom());
        ll_garybg.setVisibility(View.GONE);
        if (!isCheckedVersion) {
            if (myPrefs.complete().get() == 0) {
            }
            isCheckedVersion = true;
        }
    }

    /**
     * Builds a prompt saying the user has not yet joined a mutual-aid group. The positive button
     * only closes the dialog, because AlertDialog buttons dismiss by default, and the negative
     * button dismisses it explicitly.
     */
    private void showScanDailog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);//创建对象
        builder.setTitle("提示");//设置标题
        builder.setMessage("检测到您尚未加入互助组");//提示信息
        //设置图标
        int app = Utils.getApp();
        // Variants 0, 1 and 3 use the chang_an round icon; variant 2 and any other value use the
        // default round icon.
        if (app == 2) {
            builder.setIcon(R.mipmap.ic_launcher_round);
        } else if (app == 0) {
            builder.setIcon(R.mipmap.ic_launcher_round_chang_an);
        } else if (app == 1) {
            builder.setIcon(R.mipmap.ic_launcher_round_chang_an);
        } else if (app == 3) {
            builder.setIcon(R.mipmap.ic_launcher_round_chang_an);
        } else {
            builder.setIcon(R.mipmap.ic_launcher_round);
        }
        //设置按钮
        //确定
        builder.setPositiveButton("立即扫码进组", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        //取消
        builder.setNegativeButton("我再想想", new DialogInterface.OnClickListener() {
            /**
             * 点击即消失
             *
             * **/
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        //显示
        builder.create().show();
    }

    private void initView() {
        setRedball();
    }

    /**
     * Restores each tab's red dot from its type code when the screen is created: 301 is media, 200
     * is service, and both 100 and 400 are applied to the home dot view.
     */
    private void setRedball() {
        Utils.setRedBallVisibility(tv_unread_media, 301);
        Utils.setRedBallVisibility(tv_unread_service, 200);
        Utils.setRedBallVisibility(tv_unread_home, 100);
        Utils.setRedBallVisibility(tv_unread_home, 400);
    }

    /**
     * Both chat-message events only request a home refresh. With priority 100, this handler
     * receives DataBeanNewMessage before any lower-priority subscriber to that event type.
     */
    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanNewMessage baseMessage) {
        refreshUIWithMessage();
    }

    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanNewConversationMessage baseMessage) {
        refreshUIWithMessage();
    }

    /**
     * Maps the event's type code to the dot it controls: 200 is the service tab, 301 the media
     * tab, 100 the home tab and 400 the mTvUnreaded view; any other code changes nothing. The
     * count cached in preferences under the type code is only logged.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanRedDotChanged baseMessage) {
        baseMessage.getTime();
        int type = baseMessage.getType();
        baseMessage.getUserID();
        int unredCounts = PreferencesUtils.getInt(BesafeApplication.applicationContext, type + "");
        if (type == 200) {
            LogUtils.e("myMainActivity", "服务 缓存 unredCounts: ====" + unredCounts);
            Utils.setRedBallVisibility(tv_unread_service, 200);
        }
        if (type == 301) {
            Utils.setRedBallVisibility(tv_unread_media, 301);
        }

        if (type == 100) {
            Utils.setRedBallVisibility(tv_unread_home, 100);
        }
        if (type == 400) {
            Utils.setRedBallVisibility(mTvUnreaded, 400);
        }
    }


    /**
     * Every push first updates the superscript for its type and raises the launcher badge, before
     * any filtering by alert flag or age.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanPushMessage baseMessage) {
        int type = baseMessage.getType();
        long id = baseMessage.getEntityId();

        final String tempIcon = baseMessage.getIcon();
        final String tempVoiceUrl = baseMessage.getVoice();
        final String tempTitle = baseMessage.getTitle();
        final String tempSubTitle = baseMessage.getDesc();
        final String tempContentUrl = baseMessage.getUrl();
        String msgContent = baseMessage.getContent();
        TIMMessage timMessage = baseMessage.getMsg();
        boolean send = baseMessage.isAlert();

        // The badge count is read before showBadgeNum, which stores and displays it plus one, so
        // each push raises the badge by one. For example, a stored 3 becomes 4.
        int badgeNum = PreferencesUtils.getInt(BesafeApplication.applicationContext, "key_badge", 0);

        BesafeApplication application = BesafeApplication.getInstance();
        PushEventManager pushEventManager = PushEventManager.getInstance(this);
        pushEventManager.updateSuperscript(type);
        showBadgeNum(badgeNum);

        LogUtils.e("MyMainActivity收到推送：" + "type = " + type);
        if (type == 1) {  // 重要通知收到的广播 刷新重要通知列表
            org.simple.eventbus.EventBus.getDefault().post("", "new_notice_message");
        }
        // A push notifies only when it is flagged as an alert and is no more than 30 seconds old.
        // A message stamped 40 seconds ago is dropped with no notification and no in-app alert.
        if (send) {
            if (!isDelayMessage(timMessage, 30000)) {
                PushNotifyManager notifyManager = new PushNotifyManager(this);
                notifyManager.sendMyNotificationAndroid8(tempTitle, msgContent, id, type, tempVoiceUrl, tempContentUrl, 2);
                // Type 39 uses the overload that takes the icon and content URL and passes the
                // title as the body; other types show the title with the message text.
                if (application != null && type != 39) {
                    application.showPushAlert(tempTitle, msgContent, id, type);
                } else {
                    application.showPushAlert(tempTitle, tempTitle, tempIcon, tempContentUrl, id, type);
                }
            }
        }
    }

    /**
     * The call screen is reached only through getEaseUser's response path. If the contact lookup
     * fails or returns a status other than 1, no call screen opens.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMessageReceive(DataBeanIncomingCall incomingCall) {
        final String thirdParty = BesafeApplication.getInstance().getMyPrefs().thirdParty().get();
        final String thirdPwd = BesafeApplication.getInstance().getMyPrefs().thirdPwd().get();
        final Context context = incomingCall.getContext();
        String sessionId = incomingCall.getConversionId();
        int callType = incomingCall.getCallType();
        // The call is started only after the caller's contact details load. getEaseUser enters the
        // call screen when incomingCall is passed as obj.
        getEaseUser(incomingCall.getConversionId(), incomingCall);
    }

    /**
     * The same conversation id is passed as both arguments of the group refresh call.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMessageReceive(DataBeanGroupConversationRefresh bean) {
        getGroupInfoAndRfreshConversionList(bean.getConversionId(), bean.getConversionId());
    }

    /**
     * Tabs are tracked by child position in tab_layout, so child i must match case i of
     * switchContent(int). Child 0 starts selected with tv_0 in bold.
     */
    private void initTab() {
        mRadioGroupTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });
        MyTabClickListener listener = new MyTabClickListener();
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            View childAt = mTabLayout.getChildAt(i);
            if (i == 0) {
                childAt.setSelected(true);
                tv_0.getPaint().setFakeBoldText(true);
            }
            childAt.setOnClickListener(listener);
        }
    }

    /**
     * Walks all tab children. The clicked child is selected, its index is stored in weizi (which
     * refreshUIWithMessage checks) and its fragment is shown; every other child is deselected.
     * Only indices 0 to 4 change the label weights, with the chosen label bold and the rest
     * normal.
     */
    private class MyTabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            for (int i = 0; i < mTabLayout.getChildCount(); i++) {
                View childAt = mTabLayout.getChildAt(i);
                if (childAt == v) {
                    childAt.setSelected(true);
                    weizi = i;
                    switchContent(i);
                    switch (i) {
                        case 0:
                            tv_0.getPaint().setFakeBoldText(true);
                            tv_1.getPaint().setFakeBoldText(false);
                            tv_2.getPaint().setFakeBoldText(false);
                            tv_3.getPaint().setFakeBoldText(false);
                            tv_4.getPaint().setFakeBoldText(false);
                            break;
                        case 1:
                            tv_1.getPaint().setFakeBoldText(true);
                            tv_0.getPaint().setFakeBoldText(false);
                            tv_2.getPaint().setFakeBoldText(false);
                            tv_3.getPaint().setFakeBoldText(false);
                            tv_4.getPaint().setFakeBoldText(false);
                            break;
                        case 2:
                            tv_2.getPaint().setFakeBoldText(true);
                            tv_1.getPaint().setFakeBoldText(false);
                            tv_0.getPaint().setFakeBoldText(false);
                            tv_3.getPaint().setFakeBoldText(false);
                            tv_4.getPaint().setFakeBoldText(false);
                            break;
                        case 3:
                            tv_3.getPaint().setFakeBoldText(true);
                            tv_1.getPaint().setFakeBoldText(false);
                            tv_2.getPaint().setFakeBoldText(false);
                            tv_0.getPaint().setFakeBoldText(false);
                            tv_4.getPaint().setFakeBoldText(false);
                            break;
                        case 4:
                            tv_4.getPaint().setFakeBoldText(true);
                            tv_1.getPaint().setFakeBoldText(false);
                            tv_2.getPaint().setFakeBoldText(false);
                            tv_3.getPaint().setFakeBoldText(false);
                            tv_0.getPaint().setFakeBoldText(false);
                            break;
                    }
                } else {
                    childAt.setSelected(false);
                }
            }
        }
    }

    /**
     * Indices 0 to 4 map to the home, service, hometown, news and personal fragments, and any
     * other index shows home. Showing home on API 23 and above asks again for record-audio
     * permission if it is still missing.
     */
    private void switchContent(int weizi) {
        switch (weizi) {
            case 0:
                switchContent(mHomeFragment);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!hasPermission(this, PERMISSION_RECORD_AUDIO)) {
                        requestPermissions(PERMISSION_RECORD_AUDIO, 9899);
                    }
                }
                break;
            case 1:
                switchContent(mServiceFragment);
                break;
            case 2:
                switchContent(mHometownFragment);
                break;
            case 3:
                switchContent(mNewsFragment);
                break;
            case 4:
                switchContent(mPersonalFragment);
                break;
            default:
                switchContent(mHomeFragment);
                break;
        }
    }

    /**
     * Reads the int extra type. Code 1 logs the registration token, code 2 shows a toast for the
     * connection state in pushState, and other codes are ignored.
     */
    public class UpdateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int mPushCode = intent.getExtras().getInt("type");
            if (mPushCode == 1) { // 注册结果
                String token = intent.getExtras().getString("token");
                Log.e(TAG, "token:" + token);
            } else if (mPushCode == 2) {// 连接状态
                Boolean pushState = intent.getExtras().getBoolean("pushState");
                if (pushState) {
                    MyToastUtils.showToast("已连接");
                } else {
                    MyToastUtils.showToast("未连接");
                }
            }
        }
    }

    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class BaiduSDKReceiver extends BroadcastReceiver {
        /**
         * Only the "network error" action produces visible output: a toast with the Network_error
         * string.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            String s_networkError = getResources().getString(R.string.Network_error);
            if (action.equals("permission check error")) {
                String s_check = getResources().getString(R.string.please_check);
            } else if (action.equals("network error")) {
                MyToastUtils.showToast(s_networkError);
            }
        }
    }

    private BaiduSDKReceiver mBaiduReceiver;
    @Extra("conflict")
    boolean isConflict = false;
    /**
     * Index of the current tab. It is set from an extra at launch, updated by tab clicks, and read
     * by refreshUIWithMessage so that only the home tab triggers a home refresh.
     */
    @Extra
    int weizi = 0;
    @ViewById(resName = "tv_0")
    TextView tv_0;
    @ViewById(resName = "tv_1")
    TextView tv_1;
    @ViewById(resName = "tv_2")
    TextView tv_2;
    @ViewById(resName = "tv_3")
    TextView tv_3;
    @ViewById(resName = "tv_4")
    TextView tv_4;
    @ViewById(resName = "tv_unread_media")
    TextView tv_unread_media;
    @ViewById(resName = "tv_unread_service")
    TextView tv_unread_service;
    @ViewById(resName = "tv_unread_home")
    TextView tv_unread_home;

    public static boolean isForeground = false;

    /**
     * Starts as a placeholder that was never added, so the first switchContent hides a fragment
     * that is not showing and then adds the target. After that it always refers to the visible tab
     * fragment.
     */
    private Fragment mContent = new Fragment();


    private int distance = 0;
    @ViewById(resName = "ll_garybg")
    RelativeLayout ll_garybg;
    @ViewById(resName = "view_cricle")
    View view_cricle;


    /**
     * Friends and groups are fetched again on every resume, so coming back from any other screen
     * refreshes the contact and group caches.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "mymain onResume  " + myPrefs.sessionId().get());

        Log.e(TAG, "setLatLngonresume  mLocClient");
        getGroupList();
        getFriends();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Teardown runs before super.onDestroy. It undoes the receiver and EventBus registrations made
     * in onCreate, so no broadcast or event reaches a destroyed activity, and clears three
     * fragment references that refreshUIWithMessage checks.
     */
    @Override
    protected void onDestroy() {
        mHomeFragment = null;
        mPersonalFragment = null;
        mServiceFragment = null;
        unregisterReceiver(mBaiduReceiver);
        EventBus.getDefault().unregister(this);

        onDestroyPush();
        stopLocation();
        super.onDestroy();
    }

    private void onDestroyPush() {
        String brand = Build.BRAND;
        if ("HUAWEI".equalsIgnoreCase(brand)) {

        } else if ("Xiaomi".equalsIgnoreCase(brand)) {

        }
    }


    //add Fragment
    public void switchContent( Fragment to) {

        // Choosing the fragment that is already visible does nothing. Otherwise the current
        // fragment is hidden, not removed, and the target is added to fl_main only the first time;
        // later switches just show it, keeping its views and state.
        if (mContent != to) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {    // 先判断是否被add过
                transaction
                        .hide(mContent)
                        .add(R.id.fl_main, to)
                        .commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
            mContent = to;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Background
    void getFriends() {
        final Call<FriendResult> call = userBiz.friendList(new SessionParam(myPrefs.sessionId().get()));
        MyCallback<FriendResult> callback = new MyCallback<FriendResult>(this, call) {
            @Override
            public void onSuccessRequest(FriendResult result) {
                if (result != null && result.getStatus() == 1) {
                    ContactUtil.updateContactList(result.getData().getList());
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<FriendResult> call, Throwable t) {

            }
        };
        callback.setTag(this);
        call.enqueue(callback);
        addTask(call);
    }

    /**
     * mExitTime starts at 0, so the first press is always more than 2000 ms after it; that press
     * shows a toast and records the time. A second press within 2000 ms moves the task to the back
     * instead of finishing the activity. For example, presses 1500 ms apart send the app to the
     * background, while presses 2500 ms apart just show the toast again. Only a gap of exactly
     * 2000 ms reaches super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - mExitTime > 2000) {
            MyToastUtils.showToast("再按一次退出应用");
            mExitTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - mExitTime < 2000){
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    private long mExitTime = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "mainactivity result  " + requestCode + "　" + resultCode);
    }

    // 刷新
    @UiThread
    void refreshUIWithMessage() {
        // @UiThread runs this method on the main thread. The home fragment is refreshed only while
        // the home tab (weizi 0) is current and the fragment reference is still set, which stops
        // once onDestroy clears it.
        LogUtils.e("+++", "走了MymainActivity refreshUIWithMessage()" +
                "调用HomeFragment refresh() 刷新:");
        if ((weizi == 0) &&
                (mHomeFragment != null)) {
            reFreshHomeFragment();
        }


    }

    /**
     * Calls refresh() according to the home fragment's concrete class. If it is none of these
     * three classes, nothing is refreshed.
     */
    private void reFreshHomeFragment() {
        HomeFragment4dot1 mHomeFragment;
        if (this.mHomeFragment instanceof HomeFragment4dot1) {
            mHomeFragment = (HomeFragment4dot1) this.mHomeFragment;
            mHomeFragment.refresh();
        } else if (this.mHomeFragment instanceof HomeFragmentFuJian1dot0) {
            HomeFragmentFuJian1dot0 mHomeFragmentFuJian;
            mHomeFragmentFuJian = (HomeFragmentFuJian1dot0) this.mHomeFragment;
            mHomeFragmentFuJian.refresh();
        } else if (this.mHomeFragment instanceof HomeFragmentShanDong4dot1) {
            HomeFragmentShanDong4dot1 mHomeFragmentShanDong;
            mHomeFragmentShanDong = (HomeFragmentShanDong4dot1) this.mHomeFragment;
            mHomeFragmentShanDong.refresh();
        }

    }

    /**
     * Unlike getGroups, this uses groupIndex and caches each group through saveGroupData directly
     * in the success callback, without touching mGroupList.
     */
    @Background
    void getGroupList() {
        final Call<GroupListResult> call = userBiz.groupIndex(new SessionIdParam(myPrefs.sessionId().get()));
        MyCallback<GroupListResult> callback = new MyCallback<GroupListResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupListResult result) {
                if (result != null && result.getStatus() == 1) {
                    saveGroupData(result.getData().getList());
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {

            }
        };
        callback.setTag(this);
        call.enqueue(callback);
        addTask(call);
    }

    /**
     * A null list is skipped, and each entry goes through updateToCache in list order.
     */
    private void saveGroupData(List<GroupListBean.ListBean> list) {
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                updateToCache(list.get(i));
            }
        }
    }

    /**
     * Shows or hides mTvUnreaded, the same view that the type-400 red-dot event updates.
     */
    public void setUnreadFirstTavVisible(boolean enable) {
        mTvUnreaded.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns at once with an EaseUser that holds only the username. The avatar, id, nickname and
     * IM id are filled in later when the contact-detail response arrives, so a caller reading the
     * returned object immediately sees those fields unset. Retrofit on Android delivers onResponse
     * on the main thread, which is where the call screen is opened.
     */
    public EaseUser getEaseUser(final String username, final Object obj) {
        final EaseUser user = new EaseUser(username);
        final Call<ContactDetailResult> call = userBiz.contactDetail(new SessionAndThirdPartyParam(
                BesafeApplication.getInstance().getMyPrefs().sessionId().get(), username));
        call.enqueue(new retrofit2.Callback<ContactDetailResult>() {
            @Override
            public void onResponse(Call<ContactDetailResult> call, Response<ContactDetailResult> response) {
                ContactDetailResult result = response.body();
                if (result != null && result.getStatus() == 1) {
                    ContantDetailBean bean = result.getData();
                    ContantDetailBean.ObjectBean object = null;
                    if (bean != null) {
                        object = bean.getObject();
                    }
                    if (object != null) {
                        user.setAvatar(object.getIcon());
                        user.setMyAppUserId(object.getId());
                        user.setNick(object.getName());
                        user.settImUserId(object.getThirdParty());
                    }
                    // The contact is cached whenever the status is 1, even when the response has
                    // no object and the user still holds only the username.
                    BaseActivity.updateContactToCache(user);
                    // 收到通话邀请时，取到对方资料后进入通话界面
                    if (obj instanceof DataBeanIncomingCall) {
                        DataBeanIncomingCall incomingCall = (DataBeanIncomingCall) obj;
                        final String thirdParty = BesafeApplication.getInstance().getMyPrefs().thirdParty().get();
                        final String thirdPwd = BesafeApplication.getInstance().getMyPrefs().thirdPwd().get();
                        Context context = incomingCall.getContext();
                        String conversionId = incomingCall.getConversionId();
                        int callType = incomingCall.getCallType();
                        int roomId = incomingCall.getRoomId();
                        boolean roomOwner = incomingCall.isRoomOwner();
                        CommonUtils.enterCallActivity(context, roomId, roomOwner, conversionId, callType,
                                user.getNick(), user.getAvatar());
                    }
                }
                // The call is removed under the username on both success and failure, matching the
                // addTask call below.
                NetworkTaskManager.getInstance().removeTask(username, call);
            }

            @Override
            public void onFailure(Call<ContactDetailResult> call, Throwable t) {
                NetworkTaskManager.getInstance().removeTask(username, call);
            }
        });
        // Registered after enqueue; either callback removes it again.
        NetworkTaskManager.getInstance().addTask(username, call);
        return user;
    }

    /**
     * Fetches every group through groupIndexAll. On success it replaces mGroupList and caches the
     * entries off the main thread, and the failure callback does nothing.
     */
    private void getGroups(boolean isRefresh) {
        if (mGroupList.size() < 1) {
        }
        SessionParam param = new SessionParam(myPrefs.sessionId().get());
        final Call<GroupListResult> call = userBiz.groupIndexAll(param);
        call.enqueue(new MyCallback<GroupListResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupListResult result) {
                // Cleared first so that a response without data leaves the list empty instead of
                // keeping the old groups.
                mGroupList.clear();
                List<GroupListBean.ListBean> groupList = null;
                GroupListBean data = result.getData();
                if (data != null) {
                    groupList = data.getList();
                }
                if (groupList != null) {
                    mGroupList.addAll(groupList);
                }
                // mGroupList itself is passed to saveGroup, whose runnable iterates it later on
                // the database thread.
                saveGroup(mGroupList);
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {

            }
        });
        addTask(call);
    }

    /**
     * Caches every group on ThreadTask's database executor instead of on the main thread.
     */
    private void saveGroup(final List<GroupListBean.ListBean> groupList) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (GroupListBean.ListBean listBean : groupList) {
                    updateToCache(listBean);
                }
            }
        };
        ThreadTask.getInstance().executorDBThread(runnable, 10);
    }

    /**
     * timestamp() is in seconds, so it is converted to milliseconds before the comparison. For
     * example, timestamp 1000 gives 1,000,000 ms, and with maxDelayTime 30000 the message counts
     * as delayed once the clock passes 1,030,000 ms. A message exactly at the limit is still
     * delivered.
     */
    private boolean isDelayMessage(TIMMessage timMessage, int maxDelayTime) {
        long msgTime = timMessage.timestamp() * 1000;
        long currentTime = System.currentTimeMillis();
        if (currentTime > msgTime + maxDelayTime) {
            Log.e("C2CChatManager", "延迟消息已屏蔽，发送者：" + timMessage.getSender());
            return true;
        } else {
            return false;
        }
    }

    public TextView getTv_unread_media() {
        return tv_unread_media;
    }

    /**
     * Writes badgeNum + 1 back under key_badge and sends the same number to the Huawei, Oppo or
     * Vivo launcher badge; other brands only get the stored count. For example, a stored 0 is
     * written and shown as 1.
     */
    private void showBadgeNum(int badgeNum) {
        PreferencesUtils.putInt(BesafeApplication.applicationContext, "key_badge", badgeNum + 1);
        if (IMFunc.isBrandHuawei()) {
            Utils.setHuaweiBadgeNum(this, badgeNum + 1);
        } else if (IMFunc.isBrandOppo()) {
            Utils.setOppoBadgeNumber(this, badgeNum + 1);
        } else if (IMFunc.isBrandVivo()) {
            Utils.setVivoBadgeNumber(this, badgeNum + 1);
        } else {
            // nothing to do
        }
    }


    /**
     * Reads key_badge again and passes it to showBadgeNum, which adds one, so each refresh event
     * also raises the stored count by one.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMessageReceive(DataBeanRefeshBadgeNum bean) {
        int badgeNum = PreferencesUtils.getInt(BesafeApplication.applicationContext, "key_badge", 0);
        showBadgeNum(badgeNum);
    }
    /**
     * Resets the static AssignDataUtils state, creates an assignment request for the current
     * session and opens the event-creation screen with that request's content as an extra.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onEventMessageReceive(DataBeanCreateEventFromMessage bean) {
        AssignDataUtils.clear();
        AssignDataUtils.type = 0;
        SaveEventAssignRequestBean saveEventAssignRequestBean = new SaveEventAssignRequestBean(myPrefs.sessionId().get());
        // The extra is copied in as text only for message type 0; for any other type, content
        // keeps the request bean's default.
        if (bean.msgInfo.getMsgType() == 0) {
            saveEventAssignRequestBean.content = (String) bean.msgInfo.getExtra();
        }
        // Stored in the static AssignDataUtils holder, after clear() and the type 0 reset above
        // have removed any earlier assignment state there.
        AssignDataUtils.saveEventAssignRequestBean = saveEventAssignRequestBean;
        EventCreateActivity_.intent(MyMainActivity.this).content(saveEventAssignRequestBean.content).start();
    }



    /**
     * Receives simple-eventbus posts tagged recall_resgin and asks for confirmation on the last
     * activity in ActivityCollector. Only the right button goes ahead: it dismisses the dialog
     * first and then sends the revoke request.
     */
    @Subscriber(tag = "recall_resgin")
    private void recall_resign(QuestionBeanDetail.TracesBean data) {
        DialogManager dm = new DialogManager(ActivityCollector.getLast());
        dm.setContent("确定撤回吗？");
        dm.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dm.dismiss();
            }
        });
        dm.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dm.dismiss();
                recall(data);
            }
        });
        dm.show();
    }

    /**
     * Sends the trace's assignRecordId and the trace id to revoke. On success it shows the
     * server's message and posts recall_resign_refresh; on failure it shows a fixed toast.
     */
    private void recall(QuestionBeanDetail.TracesBean data) {
        RecallResignRequestBean saveReadRequestBean = new RecallResignRequestBean(myPrefs.sessionId().get());
        saveReadRequestBean.recordId = data.getExtra().assignRecordId;
        saveReadRequestBean.traceId = data.id;

        Call<EmptyResult> call = userBiz.revoke(saveReadRequestBean);
        MyCallback<EmptyResult> callback = new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                MyToastUtils.showToast(result.getMsg());
                org.simple.eventbus.EventBus.getDefault().post("", "recall_resign_refresh");
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                MyToastUtils.showToast("撤回失败");
            }
        };
        call.enqueue(callback);
    }

    /**
     * Only request code 9898, the fine-location prompt from startLocate, leads to submitLocation,
     * and only when the first permission is granted. A denial, or any other code including 9899,
     * does nothing here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 9898 && permissions != null && permissions.length > 0 && permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults!=null && grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            submitLocation();
        }

    }

    /**
     * Below API 23, or when permission is already granted, the location is submitted right away.
     * Otherwise the prompt with request code 9898 is shown and submission waits for
     * onRequestPermissionsResult.
     */
    protected void startLocate() {
        if (Build.VERSION.SDK_INT>=23) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 9898);
                return;
            }
        }
        submitLocation();
    }

    /**
     * Receives simple-eventbus posts tagged black_white_layer. The string payload is ignored and
     * blackWhiteLayer is called.
     */
    @Subscriber(tag = "black_white_layer")
    private void blackWhite(String str) {
        blackWhiteLayer();
    }

}
