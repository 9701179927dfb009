/*
 * Serves as the process-wide application object. onCreate sets static context references, crash
 * reporting, the X5 web core, the downloader and a location service, then init brings up the IM
 * SDK with vendor push channels and, outside the trace process, the map trace client. A lifecycle
 * callback counts started activities to switch the IM SDK between foreground and background and to
 * clear badges. Static fields and the instance from getInstance expose shared state to the rest of
 * the app. Location helpers query the trace client and schedule a repeating alarm to a report
 * service, while logoutThirdParty and loginOut tear down IM, location and stored login data.
 */
package com.renrevia.app.folk.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.trace.LBSTraceClient;
import com.baidu.trace.Trace;
import com.baidu.trace.api.entity.LocRequest;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.api.track.LatestPointRequest;
import com.baidu.trace.api.track.OnTrackListener;
import com.baidu.trace.model.OnCustomAttributeListener;
import com.baidu.trace.model.ProcessOption;
import com.bumptech.glide.Glide;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.liulishuo.filedownloader.FileDownloader;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.mob.MobApplication;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.imsdk.TIMBackgroundParam;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.log.QLog;
import com.tencent.imsdk.session.SessionWrapper;
import com.tencent.imsdk.utils.IMFunc;
import com.tencent.qcloud.uikit.BaseUIKitConfigs;
import com.tencent.qcloud.uikit.IMEventListener;
import com.tencent.qcloud.uikit.TUIKit;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.tencent.smtt.sdk.QbSdk;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.renrevia.app.folk.common.agent.HMSAgent;
import com.renrevia.app.folk.common.chatui.timchat.thirdpush.ThirdPushTokenMgr;
import com.renrevia.app.folk.common.loc.LocReportService;
import com.renrevia.app.folk.common.loc.LocationReportManager;
import com.renrevia.app.folk.common.loc.LocationService;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.push.PushEventManager;
import com.renrevia.app.folk.common.track.utils.CommonUtil;
import com.renrevia.app.folk.common.track.utils.NetUtil;
import com.renrevia.app.folk.common.ui.activity.BaseActivity;
import com.renrevia.app.folk.common.ui.view.floatmenu.FloatActionController;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.rallavan.lib_tim_trtc.trtc.Bean.DataBeanImConnectionState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * 全局环境与功能管理类
 * 
 */
public class BesafeApplication extends MobApplication {
	private static final String TAG = BesafeApplication.class.getSimpleName();
	/**
	 * Set to this instance in onCreate and null before that, so static users must run after
	 * application creation.
	 */
	public static Context applicationContext;
    public static Context applicationDialogContext;
	/**
	 * 当前用户nickname
	 */
	public static String currentUserNick = "";
	public static long currentUserMyAppId;//当前登录用户的ID
	public static String currentUserIconUrl = "";
	/**
	 * Filled from display metrics by getScreenSize during init, and only outside the trace
	 * process; they stay 0 there and before init runs.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	/**
	 * Assigned in onCreate and returned by getInstance; null until onCreate has run.
	 */
	private static BesafeApplication instance;
	/**
	 * Source of request tags for getTag; starts at 0, so the first tag handed out is 1.
	 */
	private AtomicInteger mSequenceGenerator = new AtomicInteger();
	
	/**
	 * Only assigned through setMyPrefs in this class, so loginOut and clearPushInfo need that call
	 * to have happened first.
	 */
	public LoginUserPrefs_ myPrefs;

	private LocRequest locRequest = null;

	// 前台service绑定的通知
	private Notification notification = null;

	public LocationService locationService;

	public static boolean ServiceIsWork = false;

	public static volatile long updateLocationTime = 0;

	public static List<Map<Integer,String>> historySearch = new ArrayList<>();

	// 已启动的Activity数量
	private int mCount;

	
	public LocationService getLocationService() {
		return locationService;
	}
	
	@Override
	public void onCreate() {
		MultiDex.install(this);
		super.onCreate();
		applicationContext = this;
		applicationDialogContext = getApplicationContext();
		instance = this;
        // Registered before any activity can start, so the started-activity counter begins at zero
        // and stays balanced.
        registerLifecycleCallbacks();
        //崩溃日志收集系统：Bugly
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppVersion(SystemInfoUtils.getAppVersionName());
        strategy.setAppPackageName(SystemInfoUtils.getPackageName());
		// The false argument turns off the SDK's debug mode; the strategy carries the version name
		// and package name read just above.
		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false, strategy);
		//初始化X5
		QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
			@Override
			public void onCoreInitFinished() {

			}

			@Override
			public void onViewInitFinished(boolean b) {
				//x5內核初始化完成的回调，b为true表示x5内核加载成功
				Log.e("print","加载内核是否成功:"+b);
			}
		});

		FileDownloader.init(this);
		
		// Created before init, so the location service exists even in the trace process, where
		// init skips the trace setup.
		locationService = new LocationService(getApplicationContext());
		init();
	}

    /**
     * Counts started activities in mCount and tells the IM SDK foreground when the count goes from
     * 0 to 1 and background when it drops from 1 to 0. Example: A starts (1, foreground), B starts
     * (2), A stops (1, nothing), B stops (0, background).
     */
    private void registerLifecycleCallbacks(){
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                mCount++;
                if (mCount == 1) {
                    TIMManager.getInstance().doForeground(new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            QLog.e(TAG, "doForeground err = " + code + ", desc = " + desc);
                        }

                        @Override
                        public void onSuccess() {
                            QLog.i(TAG, "doForeground success");
                        }
                    });
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                mCount--;
                if (mCount == 0) {
                    // On entering the background, the stored badge count and the launcher badges
                    // on Huawei, OPPO and vivo are reset to 0.
                    PreferencesUtils.putInt(applicationContext, "key_badge", 0);
                    if (IMFunc.isBrandHuawei()) {//华为离线推送，角标清零
                        Utils.setHuaweiBadgeNum(activity,0);
                    }
                    if (IMFunc.isBrandOppo()) {
                        Utils.setOppoBadgeNumber(activity,0);
                    }
                    if (IMFunc.isBrandVivo()) {
                        Utils.setVivoBadgeNumber(activity,0);
                    }

                    // Sums unread counts over every conversation, for example 3 + 5 gives 8, then
                    // narrows the long total to int for the background parameter.
                    List<TIMConversation> conversationList = TIMManager.getInstance().getConversationList();
                    long totalUnreadMessage = 0;
                    for (TIMConversation timConversation : conversationList){
                        totalUnreadMessage += timConversation.getUnreadMessageNum();
                    }
                    int c2cUnreadMessage = (int) totalUnreadMessage;

                    TIMBackgroundParam param = new TIMBackgroundParam();
                    param.setC2cUnread(c2cUnreadMessage);
                    TIMManager.getInstance().doBackground(param, new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            QLog.e(TAG, "doBackground err = " + code + ", desc = " + desc);
                        }

                        @Override
                        public void onSuccess() {
                            QLog.i(TAG, "doBackground success");
                        }
                    });
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

	public static BesafeApplication getInstance() {
		return instance;
	}

	@Override
	protected void attachBaseContext(Context base) {
		// Runs before onCreate and installs MultiDex at the earliest point where the base context
		// is available.
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	public Context getContext() {
		return applicationContext;
	}

	// 鹰眼参数
	public long serviceId = 0L;
	// 轨迹追踪所需参数
	public SharedPreferences trackConf = null;
	/**
	 * mClient and mTrace, along with trackConf and locRequest, are created only by init outside
	 * the trace process and stay null elsewhere.
	 */
	public LBSTraceClient mClient = null;
	public Trace mTrace = null;
	/**
	 * Entity name shared by the Trace object and the latest-point query.
	 */
	public String entityName = "myTrace";
	public boolean isRegisterReceiver = false;
	public boolean isTraceStarted = false;
	public boolean isGatherStarted = false;
	public boolean mIsAppCache = false;
	/**
	 * 初始化数据
	 */
	private void init() {
        // initTIM runs before the process check below and limits its own work to the main process.
        initTIM();
        // Each process starts with a zero badge count.
        PreferencesUtils.putInt(applicationContext, "key_badge", 0);
		// Skips the map and trace setup in the process named com.baidu.track:remote, so that
		// process does not create its own trace client.
		if (!"com.baidu.track:remote".equals(CommonUtil.getCurProcessName(this))) {
			SDKInitializer.initialize(this);
			mClient = new LBSTraceClient(applicationContext);
			mTrace = new Trace(serviceId, entityName);
			mTrace.setNotification(notification);
			// getCurrentLocation reads the is_trace_started and is_gather_started flags from this
			// preferences file.
			SharedPreferences sharedPreferences = getSharedPreferences("track_conf", MODE_PRIVATE);
			trackConf = sharedPreferences;
			locRequest = new LocRequest(serviceId);
			// Both callbacks attach the same two fixed key/value attributes to each tracked point;
			// the variant that receives a time also prints it.
			mClient.setOnCustomAttributeListener(new OnCustomAttributeListener() {

				@Override
				public Map<String, String> onTrackAttributeCallback() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("key1", "value1");
					map.put("key2", "value2");
					return map;
				}

				@Override
                public Map<String, String> onTrackAttributeCallback(long locTime) {
                    System.out.println("onTrackAttributeCallback, locTime : " + locTime);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("key1", "value1");
                    map.put("key2", "value2");
                    return map;
                }
			});

			getScreenSize();

		}

	}

	public void initTIM(){
        // IM, vendor push and OPPO setup run only in the main process; any other process only
        // logs.
        if (SessionWrapper.isMainProcess(getApplicationContext())) {
            Log.e("BaseActivity","initTIM  在主线程调用了");
            // The app value and test mode choose the SDK app id and the push key pairs used below.
            int app = Utils.getApp();
            boolean appIsTestMode = Utils.getAppIsTestMode();
            long current = System.currentTimeMillis();
            LogUtils.e("appIsTestMode = " + appIsTestMode);
            int sdkAppId;
            if (appIsTestMode){
                sdkAppId = 0;//测试环境id
                TUIKit.init(applicationContext, sdkAppId, BaseUIKitConfigs.getDefaultConfigs());
            }else{
                if (app == 2) {
                    sdkAppId = 0;
                } else if (app == 0) {
                    sdkAppId = 0;
                } else {
                    sdkAppId = 0;
                }
                TUIKit.init(applicationContext, sdkAppId, BaseUIKitConfigs.getDefaultConfigs());
            }
            System.out.println(">>>>>>>>>>>>>>>>>>" + (System.currentTimeMillis() - current));
            customConfig();
            System.out.println(">>>>>>>>>>>>>>>>>>" + (System.currentTimeMillis() - current));
            //小米离线推送
            if (IMFunc.isBrandXiaoMi()) {
                if (appIsTestMode){
                    if (app == 2) {
                        MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID_1", "YOUR_MIPUSH_APP_KEY_1");
                    } else if (app== 0){
                        MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID_2", "YOUR_MIPUSH_APP_KEY_2");
                    }
                }else {
                    if (app == 2) {
                        MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID_1", "YOUR_MIPUSH_APP_KEY_1");
                    } else if (app== 0){
                        MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID_2", "YOUR_MIPUSH_APP_KEY_2");
                    } else {
						MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID_1", "YOUR_MIPUSH_APP_KEY_1");
					}
                }
            }
            //华为离线推送init HMSAgent
            if (IMFunc.isBrandHuawei()) {
                QLog.i(TAG, "华为推送进行了初始化");
                // The boolean result is only logged, so a failed init does not stop the rest of
                // the setup.
                boolean init = HMSAgent.init(this);
                QLog.i(TAG, "初始化init=" + init);
            }

            // 魅族离线推送
            if (MzSystemUtils.isBrandMeizu(this)) {
                PushManager.register(this, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
            }

            //VIVO离线推送
            if (IMFunc.isBrandVivo()) {
                PushClient.getInstance(getApplicationContext()).initialize();
            }

            //OPPO离线推送
            if (IMFunc.isBrandOppo()){
                if (appIsTestMode){
                    if (app == 2) {
						initOppoPush("YOUR_OPPO_APP_KEY_1","YOUR_OPPO_APP_SECRET_1");
                    } else if (app== 0){
						initOppoPush("YOUR_OPPO_APP_KEY_2","YOUR_OPPO_APP_SECRET_2");
                    }
                }else {
                    if (app == 2) {
						initOppoPush("YOUR_OPPO_APP_KEY_1","YOUR_OPPO_APP_SECRET_1");
                    } else if (app== 0){
						initOppoPush("YOUR_OPPO_APP_KEY_2","YOUR_OPPO_APP_SECRET_2");
                    } else {
						initOppoPush("YOUR_OPPO_APP_KEY_1","YOUR_OPPO_APP_SECRET_1");
					}
                }
            }
        } else {
            Log.e("BaseActivity","initTIM  在非主线程调用了");
        }
    }

	/**
	 * Initializes, registers and requests notification permission in that order. Any exception is
	 * printed and swallowed, so a push failure does not abort application startup. The
	 * registration result arrives later in mPushCallback.
	 */
	protected void initOppoPush(String key,String secret) {
			Log.e("NPL","注册......." + "="+key);
			try {
				Context context = this;
				HeytapPushManager.init(context, true);
				HeytapPushManager.register(context, key, secret, mPushCallback);
				HeytapPushManager.requestNotificationPermission();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	/**
	 * Only onRegister acts on its result: code 0 stores the registration id as the third-party
	 * token and then passes it to the IM SDK. The other callbacks only log.
	 */
	private ICallBackResultService mPushCallback = new ICallBackResultService() {
		@Override
		public void onRegister(int code, String s) {
			// code=0表示注册成功，其他值表示失败, s为注册id
			if(code==0) {
				ThirdPushTokenMgr.getInstance().setThirdPushToken(s);
				ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
				Log.i("注册成功", "registerId:" + s);
			}else {
				Log.i("注册失败", "code=" + code+",msg="+s);
			}
		}
		@Override
		public void onUnRegister(int code) {
			// code=0表示注销成功，其他值表示失败
			if(code==0) {
				Log.i("注销成功", "code=" + code);
			}else {
				Log.i("注销失败", "code=" + code);
			}
		}
		@Override
		public void onGetPushStatus(int code, int status) {
			// code=0表示获取成功，其他值表示失败 status为0表示Push状态正常，其他表示异常
			if(code==0 && status == 0) {
				Log.i("Push状态正常", "code=" + code+",status="+status);
			}else {
				Log.i("Push状态错误", "code=" + code+",status="+status);
			}
		}
		@Override
		public void onGetNotificationStatus(int code, int status) {
			// code=0表示获取成功，其他值表示失败 status为0表示通知状态正常，其他表示异常
			if(code==0 && status == 0) {
				Log.i("通知状态正常", "code=" + code+",status="+status);
			}else {
				Log.i("通知状态错误", "code=" + code+",status="+status);
			}
		}
		@Override
		public void onSetPushTime(int code, String s) {
			Log.i("SetPushTime", "code=" + code+",result:"+s);
		}
	};


	/**
	 * Installs the IM event listener only when TUIKit already has base configs, which initTIM
	 * supplies through TUIKit.init. Without them, no connection events are forwarded.
	 */
	public void customConfig() {
		if (TUIKit.getBaseConfigs() != null) {
			TUIKit.getBaseConfigs().setIMEventListener(new IMEventListener() {

				@Override
				public void onForceOffline() {
					LogUtils.e("BesafeApplication:走了onForceOffline");
					// With no BaseActivity recorded, the forced-offline event is dropped and no
					// logout happens. Logout runs on that activity's UI thread because it shows
					// toasts and opens the login screen.
					if (BaseActivity.mActivity != null) {
						BaseActivity.mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								logoutThirdParty(true);
							}
						});
					}
				}

				@Override
				public void onConnected() {
					LogUtils.e("TUIKit:走了onConnected");
					// Posted sticky, so subscribers that register later still get the latest
					// state: type 0 for connected, 1 for disconnected or an expired signature.
					DataBeanImConnectionState state = new DataBeanImConnectionState();
					state.setType(0);
					EventBus.getDefault().postSticky(state);
					super.onConnected();
				}

				@Override
				public void onDisconnected( int code,  String desc) {
					LogUtils.e("TUIKit:onDisconnected");
					DataBeanImConnectionState state = new DataBeanImConnectionState();
					state.setType(1);
					EventBus.getDefault().postSticky(state);
					super.onDisconnected(code, desc);
				}

				@Override
				public void onUserSigExpired() {
					LogUtils.e("TUIKit:onUserSigExpired");
					DataBeanImConnectionState state = new DataBeanImConnectionState();
					state.setType(1);
					EventBus.getDefault().postSticky(state);
					super.onUserSigExpired();
				}

			});
		}

	}

	/**
	 * Drops everything up to and including the first 】 in the title before handing it to
	 * PushEventManager, so 【通知】会议开始 becomes 会议开始. Titles without it, and null or empty titles,
	 * pass through unchanged.
	 */
	public void showPushAlert(String title, String content, long pushMsgId, int taskType) {
		if(!TextUtils.isEmpty(title)){
			int ipos = title.indexOf("】");
			if(ipos!=-1){
				title = title.substring(ipos+1);
			}
		}
		PushEventManager.getInstance(this)
                .showPushAlert(title, content, pushMsgId, taskType);
	}

	/**
	 * Applies the same title trimming as the four-argument overload and passes the vote icon and
	 * URL through.
	 */
	public void showPushAlert(String title, String content, String voteIcon, String voteUrl, long pushMsgId, int taskType) {
		if(!TextUtils.isEmpty(title)){
			int ipos = title.indexOf("】");
			if(ipos!=-1){
				title = title.substring(ipos+1);
			}
		}
        PushEventManager.getInstance(this)
                .showPushAlert(title, content, voteIcon, voteUrl, pushMsgId, taskType);
    }

	/**
	 * 查询定位信息
	 */
	public void getCurrentLocation(OnEntityListener entityListener,
								   OnTrackListener trackListener) {
		
		// Needs trackConf and mClient, which exist only after init ran outside the trace process.
		// The latest-point query is used only when the network is up and both flags are stored as
		// true. Otherwise, including when either key was never written, a real-time query is made
		// with locRequest.
		if (NetUtil.isNetworkAvailable(applicationContext)
				&& trackConf.contains("is_trace_started")
				&& trackConf.contains("is_gather_started")
				&& trackConf.getBoolean("is_trace_started", false)
				&& trackConf.getBoolean("is_gather_started", false)) {
			// Each request gets a fresh tag from getTag; the option asks for denoising with a
			// radius threshold of 100.
			LatestPointRequest request = new LatestPointRequest(getTag(),
					serviceId, entityName);
			ProcessOption processOption = new ProcessOption();
			processOption.setNeedDenoise(true);
			processOption.setRadiusThreshold(100);
			request.setProcessOption(processOption);
			mClient.queryLatestPoint(request,
					trackListener);

		} else {
			mClient.queryRealTimeLoc(locRequest, entityListener);

		}
	}


	private void getScreenSize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
	}

	/**
	 * 获取请求标识
	 *
	 * @return tag标识
	 */
	public int getTag() {
		// The atomic increment keeps tags distinct across threads: successive calls return 1, 2, 3
		// and so on for the life of the process.
		return mSequenceGenerator.incrementAndGet();
	}



	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		Log.e(TAG, "onTrimMemory#level==>"+level);
	}


	//轮询
	private AlarmManager mAlarmManager;
	private PendingIntent mLocationUpdatePendingIntent;

	/**
	 * Cancels any earlier alarm, then schedules LocReportService to start now and every 15000 ms,
	 * waking the device on elapsed realtime. The fixed request code 10001 with FLAG_UPDATE_CURRENT
	 * reuses one PendingIntent and replaces its sessionId extra.
	 */
	public void registerLocationAlarm(String sessionId) {
		mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(this, LocReportService.class);
		intent.putExtra("sessionId", sessionId);
		if (mLocationUpdatePendingIntent !=null) {
			unregisterLocationAlarm();
		}
		mLocationUpdatePendingIntent = PendingIntent.getService(this,
				10001, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		mAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),
				15000L, mLocationUpdatePendingIntent);
	}

	/**
	 * Does nothing if registerLocationAlarm was never called. Clearing the PendingIntent lets the
	 * next registration skip its cancel step.
	 */
	public void unregisterLocationAlarm() {
		if (mAlarmManager != null) {
			mAlarmManager.cancel(mLocationUpdatePendingIntent);
			mLocationUpdatePendingIntent = null;
		}
	}

	/**
	 * On success, the local logout always follows. On error, it follows only for a forced-offline
	 * conflict; a user-started logout that fails just shows a retry message and stays signed in.
	 */
	public void logoutThirdParty(boolean isOfflineConflict){
		LogUtils.e("BesafeApplication:走了logoutThirdParty");
		TIMManager.getInstance().logout(new TIMCallBack() {
			@Override
			public void onError(int code, String desc) {
				if (isOfflineConflict) {
					MyToastUtils.showToast("您的账户在其他设备登录,请注意账号安全");
					loginOut();
				} else {
					MyToastUtils.showToast(getResources().getString(R.string.failed_to_exit_and_try_again));
				}
			}

			@Override
			public void onSuccess() {
				if (isOfflineConflict) {
					MyToastUtils.showToast("您的账户已在其他设备登录");
				} else {
					MyToastUtils.showToast("退出登录成功");
				}
				loginOut();
			}
		});
	}

	/**
	 * Tears down IM, long-running location reporting, the image memory cache, the float menu and
	 * the push token, then resets stored login data and opens the login screen.
	 */
	public void loginOut(){
		TUIKit.unInit();
		LocationReportManager.getInstance().unBindLongRunningService();//登出的时候---停止长时间轮训
		Glide.get(applicationContext).clearMemory();
		FloatActionController.getInstance().logout();
		clearPushInfo();
		// Account and password are read before clear and written back only when both are
		// non-empty, so a saved login survives logout; if either is empty, both stay cleared.
		String account = myPrefs.account().get();
		String password = myPrefs.password().get();
		myPrefs.clear();
		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
			myPrefs.account().put(account);
			myPrefs.password().put(password);
		}
		// Activity-side cleanup runs only when a BaseActivity is recorded.
		if (BaseActivity.mActivity != null) {
			BaseActivity.mActivity.stopLocateReport();
			BaseActivity.mActivity.clearPushInfo();
			BaseActivity.mActivity.clearSP();
		}
		ActivityCollector.goLogin(applicationContext);
	}

	public void clearPushInfo(){
		// Removes only the stored push token and leaves other preferences in place.
		myPrefs.pushToken().remove();
	}

    public LoginUserPrefs_ getMyPrefs() {
        return myPrefs;
    }

    public void setMyPrefs(LoginUserPrefs_ myPrefs) {
        this.myPrefs = myPrefs;
    }
}
