/*
 * Runs a floating emergency button as a background service, with a circular menu that offers three
 * call-alarm types and an SOS entry. A call alarm needs a location fix and a session id. Once both
 * exist, a confirm dialog leads to an availability request, and on success that request opens a
 * chat with the returned contact and starts location reporting. SOS first checks the community
 * rescue status and then sends a rescue request. mAlarmType carries the chosen action across the
 * asynchronous location fix so the fix listener can resume the right flow, and a progress dialog
 * is closed by a handler that polls a completion flag.
 */
package com.renrevia.app.folk.common.ui.view.floatmenu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.tencent.qcloud.uikit.business.chat.model.EaseUser;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.AvailAble110Bean;
import com.renrevia.app.folk.common.chatui.timchat.chat.ChatActivity;
import com.renrevia.app.folk.common.loc.LocationReportManager;
import com.renrevia.app.folk.common.loc.LocationService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.AvailAbleParam;
import com.renrevia.app.folk.common.net.param.RescuParam;
import com.renrevia.app.folk.common.net.param.SessionIdParam;
import com.renrevia.app.folk.common.net.result.AvailAble110Result;
import com.renrevia.app.folk.common.net.result.CommunityInfoResult;
import com.renrevia.app.folk.common.net.result.RescueResult;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.activity.LoginExActivity_;
import com.renrevia.app.folk.common.ui.view.CustomDialog;

import retrofit2.Call;

public class FloatMonkService extends Service implements FloatCallBack,
        FloatActionController.OnUserListener {
    private WindowManager.LayoutParams mWindowParams;
    private HomeWatcherReceiver mHomeKeyReceiver;

    public static final int ALARM_TYPE_110 = 110;
    public static final int ALARM_TYPE_119 = 119;
    public static final int ALARM_TYPE_120 = 120;
    public static final int ALARM_TYPE_SOS = 191519;
    /**
     * Pending action: one of the ALARM_TYPE_ values, or 0 when nothing waits for a location fix.
     * The fix listener reads it to decide what to run next.
     */
    private int mAlarmType = ALARM_TYPE_110;

    /**
     * Arc of the sub-buttons in degrees, 290 to 430 while the button rests at the left edge.
     * initWindowData and the drag-release listener keep it in step with the menu.
     */
    private int mStartAngle;
    private int mEndAngle;
    private FloatingActionMenu mFloatMenu;
    private String mSessionId;

    private AlertDialog mProgressDialog;
    /**
     * Set by hideDialog when a request finishes. The polling handler dismisses the progress dialog
     * once it sees true.
     */
    private boolean isAskEnd;

    private boolean isAsking;

    /**
     * Latest fix as decimal strings. While it is null or empty, showAlarmDialog and rescue request
     * a fix instead of going on.
     */
    private String mLatitude;
    private String mLongitude;
    public LatLng myLatLng;
    private LocationService locationService;
    public LocationClient mLocClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers this service with the shared controller as the float callback and as the user
        // listener, which is how onLogin and onLogout receive session changes.
        FloatActionController.getInstance().registerCallLittleMonk(this);
        FloatActionController.getInstance().setOnUserListener(this);
        mHomeKeyReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Paired with unregisterReceiver in onDestroy, so the receiver is removed before the
        // service goes away.
        registerReceiver(mHomeKeyReceiver, homeFilter);
        initWindowData();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent != null) {
            mSessionId = intent.getStringExtra("sessionId");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With START_STICKY the system may restart the service with a null intent, and in that
        // case the session id from an earlier start is kept.
        if (intent != null) {
            mSessionId = intent.getStringExtra("sessionId");
        }
        return Service.START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Creates the floating button through FloatWindowManager and attaches a four-button circular
     * menu to it. Each press opens the matching alarm flow and then collapses the menu.
     */
    private void initWindowData() {
        mStartAngle = 290;
        mEndAngle = 430;

        FloatWindowManager.init(this);
        final FloatLayout actionView = FloatWindowManager.getView();

        SubActionButton.Builder rLSubBuilder = new SubActionButton.Builder(
                this);
        final ImageView rlIcon1 = new ImageView(this);
        final ImageView rlIcon2 = new ImageView(this);
        final ImageView rlIcon3 = new ImageView(this);
        final ImageView rlIcon4 = new ImageView(this);

        rlIcon1.setImageDrawable(getResources().getDrawable(
                R.drawable.ic_float_110));
        rlIcon2.setImageDrawable(getResources().getDrawable(
                R.drawable.ic_float_119));
        rlIcon3.setImageDrawable(getResources().getDrawable(
                R.drawable.ic_float_120));
        rlIcon4.setImageDrawable(getResources().getDrawable(
                R.drawable.ic_float_sos));

        // One listener serves all four icons by comparing the clicked view. The first three go
        // through the confirm dialog, and the fourth stores SOS and checks the rescue status.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == rlIcon1) {
                    showAlarmDialog(ALARM_TYPE_110);
                } else if (v == rlIcon2) {
                    showAlarmDialog(ALARM_TYPE_119);
                } else if (v == rlIcon3) {
                    showAlarmDialog(ALARM_TYPE_120);
                } else if (v == rlIcon4) {
                    mAlarmType = ALARM_TYPE_SOS;
                    getRescueData();
                }
                // Closes the open menu after every choice.
                mFloatMenu.toggle(true);
            }
        };
        View[] btns = {rlIcon1, rlIcon2, rlIcon3, rlIcon4};
        for (View v : btns) {
            v.setOnClickListener(clickListener);
        }
        // 将imageView添加进入SubActionButton
        SubActionButton rlSub1 = rLSubBuilder.setContentView(rlIcon1).build();
        SubActionButton rlSub2 = rLSubBuilder.setContentView(rlIcon2).build();
        SubActionButton rlSub3 = rLSubBuilder.setContentView(rlIcon3).build();
        SubActionButton rlSub4 = rLSubBuilder.setContentView(rlIcon4).build();
        // 构建FloatingActionMenu
        FloatingActionMenu.Builder builder = new FloatingActionMenu.Builder(this, true);
        // Each sub-button is added at its own layout size, and the start and end angles set the
        // arc the buttons fan out along.
        mFloatMenu = builder
                .addSubActionView(rlSub1, rlSub1.getLayoutParams().width, rlSub1.getLayoutParams().height)
                .addSubActionView(rlSub2, rlSub2.getLayoutParams().width, rlSub2.getLayoutParams().height)
                .addSubActionView(rlSub3, rlSub3.getLayoutParams().width, rlSub3.getLayoutParams().height)
                .addSubActionView(rlSub4, rlSub4.getLayoutParams().width, rlSub4.getLayoutParams().height)
                .setStartAngle(mStartAngle).setEndAngle(mEndAngle).attachTo(actionView).build();
        // Layout params of the floating view, read on every drag release to see where it rests.
        mWindowParams = (WindowManager.LayoutParams) actionView.getLayoutParams();
        actionView.setOnFloatListener(new FloatLayout.OnFloatListener() {
            @Override
            public void up(int left, int top, int right, int bottom) {
                // x equal to 0 means the view sits at the left edge, so the menu opens over 290 to
                // 430 degrees. Anywhere else it uses 250 down to 110: the same 140-degree arc,
                // mirrored toward the other side.
                if (mWindowParams.x == 0) {
                    mStartAngle = 290;
                    mEndAngle = 430;
                } else {
                    mStartAngle = 250;
                    mEndAngle = 110;
                }
                mFloatMenu.setStartAngle(mStartAngle);
                mFloatMenu.setEndAngle(mEndAngle);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending poll message so the handler does not touch the dialog after the
        // service ends.
        handler.removeMessages(1);
        // Takes the floating view off the screen; FloatWindowManager.init builds a new one on the
        // next creation.
        FloatWindowManager.removeFloatWindowManager();
        if (mHomeKeyReceiver != null) {
            unregisterReceiver(mHomeKeyReceiver);
        }
    }

    @Override
    public void guideUser(int type) {
        FloatWindowManager.updataRedAndDialog(this);
    }

    @Override
    public void hide() {
        FloatWindowManager.hide();
    }

    @Override
    public void show() {
        FloatWindowManager.show();
    }

    @Override
    public boolean isShow() {
        return FloatWindowManager.isShow();
    }

    @Override
    public void addObtainNumber(int number) {
        // The number argument is not passed on; only this callback is stored before the guide
        // update runs.
        FloatWindowManager.addObtainNumber(this);
        guideUser(4);
    }

    @Override
    public void setObtainNumber(int number) {
        FloatWindowManager.setObtainNumber(this, number);
    }

    //110、119、120
    public void showAlarmDialog(int alarmType) {

        // An empty longitude, or one below 0.2, means there is no fix yet. In that case a fix is
        // requested and the type is kept, so the dialog opens once the fix arrives. A non-numeric
        // string here throws NumberFormatException.
        mAlarmType = alarmType;
        if ((TextUtils.isEmpty(mLongitude)) || (Double.parseDouble(mLongitude) < 0.2)) {
            Toast.makeText(this, R.string.getting_location, Toast.LENGTH_SHORT)
                    .show();
            // An existing client is restarted for a new fix. Otherwise initLocation builds one and
            // registers the listener that reopens this dialog later.
            if (mLocClient != null) {
                mLocClient.start();
                mLocClient.requestLocation();
            } else {
                initLocation();
            }
            return;
        }


        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog,
                R.layout.dialog_alarm110);
        // A dialog shown from a service needs an overlay window type. API 26 and above require
        // TYPE_APPLICATION_OVERLAY, and older levels use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        dialog.show();
        // Size is set after show(). The dialog takes 80% of the screen width, e.g. 864 pixels on a
        // 1080-pixel screen, and wraps its content in height.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        layoutParams.width = (int)(dm.widthPixels*0.8f);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);

        final TextView tv_yes = (TextView) dialog.getCustomView().findViewById(R.id.tv_yes);
        final TextView tv_no = (TextView) dialog.getCustomView().findViewById(R.id.tv_no);
        ImageView iv_delete = (ImageView) dialog.getCustomView().findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        ImageView imageView = (ImageView) dialog.getCustomView().findViewById(R.id.iv_rescue110);
        // Set again with the same value. The cancel button below resets it to 0 so a later fix
        // does not reopen the dialog.
        mAlarmType = alarmType;
        if (alarmType == ALARM_TYPE_110) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_jingcha));
        } else if (alarmType == ALARM_TYPE_119) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_huojing));
        } else if (alarmType == ALARM_TYPE_120) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.image_yiyuan));
        }
        // 取消按钮
        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                mAlarmType = 0;
            }
        });
        tv_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the progress dialog and starts its polling. chatTo110 ends it through
                // hideDialog in its callbacks.
                showMyDialog("连接中...");

                // chatTo110 runs on a new worker thread after an 800 ms pause. The request it
                // makes is enqueued, so the thread ends soon after.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(800);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        chatTo110();
                    }
                });
                thread.start();
                dialog.dismiss();
            }
        });
    }

    /**
     * Without a session id the user is sent to login instead. Otherwise it asks the server for an
     * available contact for the current alarm type and location.
     */
    void chatTo110() {
        if (needsLogin()) {
            doLogin();
        } else {
            Call<AvailAble110Result> call = BaseActivity.userBiz.availAble110(new AvailAbleParam(mSessionId, mLongitude, mLatitude, mAlarmType));
            call.enqueue(new MyCallback<AvailAble110Result>(this, call) {

                @Override
                public void onSuccessRequest(AvailAble110Result result) {
                    // Only status 1 opens the chat. The returned third-party id becomes a cached
                    // contact with the returned icon and name, the chat opens on that id with
                    // isAlarm set, and location reporting starts.
                    if (result.getStatus() == 1) {
                        AvailAble110Bean data = result.getData();
                        EaseUser kfaq = new EaseUser(result.getData().getThirdParty());
                        kfaq.setAvatar(data.getIcon());
                        kfaq.setNick(data.getName());
                        BaseActivity.updateContactToCache(kfaq);
                        Intent intent = new Intent(FloatMonkService.this, ChatActivity.class);
                        intent.putExtra("userId", result.getData().getThirdParty());
                        // Needed because the activity is started from a service context, not from
                        // an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("isAlarm", true);
                        startActivity(intent);
                        LocationReportManager.getInstance().start();
                    }
                }

                @Override
                public void afterRequest() {
                    // Both the finish path and the failure path set the done flag, and the polling
                    // handler then closes the progress dialog within about 500 ms.
                    hideDialog();
                }

                @Override
                public void onFailureRequest(Call<AvailAble110Result> call, Throwable t) {
                    hideDialog();
                }
            });
        }
    }

    /**
     * A null or empty session id counts as logged out.
     */
    private boolean needsLogin() {
        return TextUtils.isEmpty(mSessionId);
    }

    private void doLogin() {
        // NEW_TASK again, since the login screen is launched from the service context.
        LoginExActivity_.intent(this)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .start();
    }

    //获取求救状态信息
    private void getRescueData() {
        // SOS path: it first asks for community info and sends a rescue only when the returned
        // rescue status is not 1.
        if(needsLogin()) {
            doLogin();
        } else {
        Toast.makeText(this, R.string.getting_rescue_information, Toast.LENGTH_SHORT).show();
            Call<CommunityInfoResult> call = BaseActivity.userBiz.communityInfo(new SessionIdParam(mSessionId));
            call.enqueue(new MyCallback<CommunityInfoResult>(FloatMonkService.this, call) {

                @Override
                public void onSuccessRequest(CommunityInfoResult result) {

                    // Only a status of 1 with data continues. Any other reply is ignored
                    // without a message.
                    if (null != result) {
                        if (result.getStatus() == 1) {
                            if (result.getData() != null) {
                                int rescueStatus = result.getData().getRescueStatus();
                                if (rescueStatus == 1) {
                                    Toast.makeText(FloatMonkService.this, R.string.rescue_were_ongoing, Toast.LENGTH_SHORT).show();
                                } else {
                                    rescue();
                                }
                            }
                        }
                    }
                }

                @Override
                public void afterRequest() {
                }

                @Override
                public void onFailureRequest(Call<CommunityInfoResult> call, Throwable t) {
                    // A failed call shows a retry message.
                    showToast("获取求救信息失败，请重试");
                }

            });
        }

    }

    //发送求救信息
    public void rescue() {
        // Same login check as the other flows, repeated here because the location listener can
        // call rescue directly.
        if (needsLogin()) {
            doLogin();
            return;
        }

        // With no usable fix, a location request is made and mAlarmType stays SOS, because the
        // return comes before the reset at the end. The listener then calls rescue again once the
        // fix arrives.
        if ((TextUtils.isEmpty(mLongitude)) || (Double.parseDouble(mLatitude) < 0.2)) {
            Toast.makeText(this, R.string.getting_location, Toast.LENGTH_SHORT)
                    .show();
            if (mLocClient != null) {
                mLocClient.start();
                mLocClient.requestLocation();
            } else {
                initLocation();
            }
            return;
        }

        // Sends the stored session id and coordinates. On status 1 the server's message is shown,
        // and a fixed retry text is shown otherwise.
        Call<RescueResult> call = BaseActivity.userBiz.rescueAlarm(new RescuParam(0, 0, mSessionId, mLongitude, mLatitude));
        call.enqueue(new MyCallback<RescueResult>(this, call) {
            @Override
            public void onSuccessRequest(RescueResult result) {
                if (null != result && result.getStatus() == 1) {
                    showToast(result.getMsg());
                } else {
                    showToast("求救发送失败，请重试");
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<RescueResult> call, Throwable t) {
                showToast("求救发送失败，请重试");
            }

        });
        // Reset right after enqueueing, not in the callback, so a later fix does not start a
        // second rescue.
        mAlarmType = 0;
    }

    /**
     * Reuses one progress dialog for the life of the service. Its window type and dismiss listener
     * are set only when it is first created.
     */
    public void showMyDialog(String msg) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mProgressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                mProgressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    hideDialog();
                }
            });
        }
        // An empty message falls back to a default text.
        if ("".equals(msg)) {
            mProgressDialog.setMessage("请稍后");
        } else {
            mProgressDialog.setMessage(msg);
        }
        // Clears the done flag and any earlier poll before showing, so an earlier request's flag
        // cannot close this dialog.
        isAskEnd = false;
        handler.removeMessages(1);
        mProgressDialog.show();

        // The first check comes after 500 ms, and handleMessage posts again every 500 ms until
        // hideDialog has been called.
        handler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * Created while the service is constructed, so it runs on the main thread's looper and the
     * dialog is handled from there.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // Keeps polling while the dialog shows and the request is not finished, and
                    // stops once the dialog no longer shows. Once it is closed, the flag is reset
                    // for the next request.
                    if (mProgressDialog == null || !mProgressDialog.isShowing()) {
                        break;
                    } else if (!isAskEnd) {
                        handler.sendEmptyMessageDelayed(1, 500);
                    } else {
                        mProgressDialog.dismiss();
                        isAskEnd = false;
                        handler.removeMessages(1);
                    }
                    break;
            }
            return false;
        }
    });

    /**
     * Only raises the flag; the dialog itself is closed on the next poll.
     */
    private void hideDialog() {
        isAskEnd = true;
    }

    /**
     * Creates the client with the options from LocationService, starts it, registers the fix
     * listener and asks for one fix.
     */
    private void initLocation() {

        mLocClient = new LocationClient(this);

        if (locationService == null) {
            locationService = new LocationService(this);
        }
        LocationClientOption option = locationService.getOption();
        mLocClient.setLocOption(option);
        mLocClient.start();
        mLocClient.registerLocationListener(mBDLocationListener);
        mLocClient.requestLocation();
    }

    private BDLocationListener mBDLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bLocation) {
            if (bLocation != null) {
                LatLng llA = new LatLng(bLocation.getLatitude(),
                        bLocation.getLongitude());
                // The fix is converted from the COMMON coordinate type, and the converted values
                // are stored as decimal strings for the requests.
                CoordinateConverter converter = new CoordinateConverter();
                converter.coord(llA);
                converter.from(CoordinateConverter.CoordType.COMMON);
                myLatLng = converter.convert();
                mLatitude = "" + converter.convert().latitude;
                mLongitude = "" + converter.convert().longitude;
                // mAlarmType picks the follow-up: SOS sends the rescue, and a value of 0 only
                // stores the fix.
                if (mAlarmType == ALARM_TYPE_SOS) {
                    rescue();
                } else if (mAlarmType != 0) {
                    // For call alarms, the confirm dialog opens with this fix.
                    showAlarmDialog(mAlarmType);
                }
                // Stops the client after each fix. showAlarmDialog and rescue start it again when
                // they need a new one.
                mLocClient.stop();
            }
        }
    };

    /**
     * Takes a fix from outside, closes the progress dialog and starts the chat request. chatTo110
     * reads the coordinates while it builds its request, and they are cleared afterwards, so the
     * next alarm asks for a fresh fix.
     */
    public void setLatLng(LatLng latLng) {
        mLatitude = "" + latLng.latitude;
        mLongitude = "" + latLng.longitude;
        if (isAsking) {
            isAsking = false;
        }
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        chatTo110();
        mLatitude = "";
        mLongitude = "";
    }


    private void showToast(int contetId) {
        Toast.makeText(this, contetId, Toast.LENGTH_SHORT).show();
    }

    private void showToast(String contetId) {
        Toast.makeText(this, contetId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLogin(String sessionId) {
        // Later alarms use this id without going to login.
        mSessionId = sessionId;
    }

    @Override
    public void onLogout() {
        // An empty id makes needsLogin true, so every later alarm goes to login first.
        mSessionId = "";
    }

    /**
     * Gives a holder of this binder the running service instance.
     */
    public class FloatBinder extends Binder {
        public FloatMonkService getService() {
            return FloatMonkService.this;
        }
    }


}
