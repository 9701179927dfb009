/*
 * Base activity that the app's screens extend, supplying shared setup, teardown and many helpers.
 * onCreate fills process-wide statics (the Retrofit clients and mActivity), sets up the status
 * bar, loading dialog and error view, registers with EventBus, and, except on the login-flow
 * screens, logs back into the IM service after a delay; onDestroy reverses this and cancels any
 * Retrofit calls registered through addTask. Subclasses plug in through empty hooks:
 * requestFeatureAndTheme, reloadData, onVersionChecked and dismissRequestPermission. The rest
 * covers title-bar widgets, runtime permissions, camera and gallery launch, map markers, version
 * checks, logout, and contact or group records cached as JSON in PreferencesUtils under IM ids.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.log.QLog;
import com.tencent.imsdk.utils.IMFunc;
import com.tencent.qcloud.uikit.TUIKit;
import com.tencent.qcloud.uikit.business.chat.model.EaseUser;
import com.tencent.qcloud.uikit.business.session.model.SessionManager;
import com.tencent.qcloud.uikit.common.Bean.DataBeanLocalTipMessage;
import com.tencent.qcloud.uikit.common.utils.CacheUtils;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.umeng.analytics.MobclickAgent;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.DialogOptionAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.agent.HMSAgent;
import com.renrevia.app.folk.common.agent.common.handler.ConnectHandler;
import com.renrevia.app.folk.common.agent.push.handler.GetTokenHandler;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.CameraBean;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.bean.contacts.GroupListBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.task.VersonCheckBean;
import com.renrevia.app.folk.common.chatui.timchat.thirdpush.ThirdPushTokenMgr;
import com.renrevia.app.folk.common.common.AudioService;
import com.renrevia.app.folk.common.common.NetworkTaskManager;
import com.renrevia.app.folk.common.common.OnDataCallback;
import com.renrevia.app.folk.common.loc.LocReportService;
import com.renrevia.app.folk.common.loc.LocationReportManager;
import com.renrevia.app.folk.common.net.Mate;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.MyUrls;
import com.renrevia.app.folk.common.net.OkHttpClientUtil;
import com.renrevia.app.folk.common.net.param.SessionAndThirdPartyParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.TokenParam;
import com.renrevia.app.folk.common.net.param.VersionCheckParam;
import com.renrevia.app.folk.common.net.param.group.GroupRecommendParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.net.result.LoginResult;
import com.renrevia.app.folk.common.net.result.VersionCheckResult;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.push.PushEventManager;
import com.renrevia.app.folk.common.ui.view.floatmenu.FloatActionController;
import com.renrevia.app.folk.common.utils.ADIWebUtils;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.ApkUtils;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.ContactUtil;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.NetUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.UpgradeManager;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@EActivity
public class BaseActivity extends FragmentActivity {
    /**
     * Request code doOpenCamera passes to startActivityForResult, so a subclass's onActivityResult
     * matches it and reads the photo from file or imageUri.
     */
    public static final int FROM_CAMERA = 5;
    public static final int FROM_SHARP = 3;
    public static final String OBJECT = "OBJECT";
    public static final String OBJECT2 = "OBJECT2";
    public static final int REQUEST_CODE_SELECT_FRIENDS = 1011;
    public static final int REQUEST_CODE_SELECT_GROUPS = 1010;
    public static final int REQUEST_CODE_SELECT_GROUP_OWNER = 1001;
    /**
     * Private, and only read in handleRequestPermissionResult, where a denial under this code
     * shows the camera permission hint.
     */
    private static final int REQUEST_CAMERA_CODE = 10001;
    /**
     * Default selection cap that the one-argument openGallery passes to the photo picker as
     * needNum; openGallery(list, maxNum) lets callers choose another.
     */
    public static final int MAX_SELECTED_PHOTO_NUM = 9;
    public static final int MAX_SELECTED_PHOTO_NUM_QRCODE_SELETED = 1;
    /**
     * Used by openGallery both as the request code for startForResult and as resultNum, so the
     * picker's result comes back under this same value.
     */
    public static final int FROM_IMAGE = 0x02;
    public static final int REQUEST_REFRESH = 9993;
    /**
     * openCamera requests CAMERA_PERMISSIONS under this code; handleRequestPermissionResult calls
     * openCamera again when all are granted, or shows the camera hint when any is denied.
     */
    public static final int REQUEST_PERMISSION_CAMERA_CODE = 9998;
    /**
     * The request codes written in hex convert to decimal 9999, 9994, 9995, 10003 and 10002; none
     * equals another code here, which matters because handleRequestPermissionResult tells requests
     * apart by a switch on these values.
     */
    public static final int REQUEST_PERMISSION_CODE = 0x270f;
    public static final int REQUEST_PERMISSION_GALLERY_CODE = 0x270a;
    public static final int REQUEST_PERMISSION_LOCATION_CODE = 9997;
    public static final int REQUEST_PERMISSION_LOCTION = 9898;
    public static final int REQUEST_PERMISSION_PHONE_CODE = 0x270b;
    public static final int REQUEST_PERMISSION_RECORD_AUDIO_CODE = 9996;
    public static final int REQUEST_PERMISSION_SCAN_CAMERA_CODE = 0x2713;
    public static final int REQUEST_PERMISSION_SD_CARD = 9897;
    public static final int REQUEST_PERMISSION_RECORD_AUDIO = 9899;
    public static final int REQUEST_PHONE_CALL_STATUS = 0x2712;
    /**
     * Set in every onCreate, so it refers to the most recently created BaseActivity rather than to
     * the one that is visible; pageDelay, showRecommendGroup and loginOut use it as their context
     * or target.
     */
    public static BaseActivity mActivity;
    /**
     * Shared across all instances: onCreate copies retrofit and userBiz from ContactUtil while
     * they are null, and builds retrofitUpload and userBizUpload itself once per process. Every
     * network helper below sends its calls through userBiz.
     */
    public static Retrofit retrofit;
    public static Retrofit retrofitUpload;
    public static MyUrls userBiz;
    public static MyUrls userBizUpload;
    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Set by doOpenCamera before the camera starts, so the result handler can read the same file
     * the camera wrote to; imageUri is the form handed to the camera.
     */
    public File file;
    public Uri imageUri;
    /**
     * Login and settings preferences injected by AndroidAnnotations; nearly every helper reads the
     * session id, user id, type or IM credentials from here, and onCreate null-checks it before
     * writing APPS.
     */
    @Pref
    public LoginUserPrefs_ myPrefs;
    /**
     * Created on the first showMyDialog call and reused by later ones; onDestroy dismisses it.
     */
    public ProgressDialog pDialog;
    SystemBarTintManager tintManager;
    private View mDecorView;
    private View mLoadingLayout;

    /**
     * Becomes true once versionCheck gets a reply with status 1, whether or not an upgrade exists.
     */
    protected boolean isCheckedVersion = false;
    private String latitude = "";
    /**
     * Created in onCreate; showLoading and closeLoading use it, and closeLoading null-checks it
     * because it can run from callbacks.
     */
    private LoadingDialog mLoading;
    private String longitide = "";
    /**
     * Passed to NetworkTaskManager when cancelling; the manager calls the overload matching what
     * it stores (one call, a list, or lists grouped by key) and each overload cancels the Retrofit
     * calls it is given.
     */
    private NetworkTaskManager.Callback<Call> mTaskCallback = new NetworkTaskManager.Callback<Call>() {
        public void onCancel(Call task) {
            if (task != null) {
                task.cancel();
            }
        }

        public void onCancel(ArrayList<Call> taskList) {
            if (taskList != null && taskList.size() > 0) {
                for (Call task : taskList) {
                    if (task != null) {
                        task.cancel();
                    }
                }
            }
        }

        public void onCancel(Map<Object, ArrayList<Call>> taskMap) {
            if (taskMap != null && taskMap.size() > 0) {
                for (Map.Entry<Object, ArrayList<Call>> entry : taskMap.entrySet()) {
                    ArrayList<Call> taskList = entry.getValue();
                    if (taskList != null && !taskList.isEmpty()) {
                        for (Call task : taskList) {
                            task.cancel();
                        }
                    }
                }
            }
        }
    };
    private List<CameraBean.CamerasEntity> mStaticData;
    /**
     * Receives speaker on/off changes forwarded by the listener that registerAudioService
     * installs; cleared by unregisterAudioService and removeDojob.
     */
    private Dojob voiceSpeakOnListener = null;

    public AudioService getmAudioService() {
        return this.mAudioService;
    }

    /**
     * The steps run in a fixed order: status bar, the requestFeatureAndTheme hook, shared Retrofit
     * clients, analytics, prefs, dialogs and views, EventBus, and finally the IM re-login and
     * grayscale layer.
     */
    protected void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        // Without a network, only a toast is shown; creation goes on and later calls fail through
        // their own callbacks.
        if (!NetUtils.hasNetwork(this)) {
            MyToastUtils.showToast("无网络");
        }
        // Registers this screen so that reLogin, goLogin and finishAll can reach it; onDestroy
        // removes it again.
        ActivityCollector.addActivity(this);
        // From KitKat on, makes the status bar translucent and paints the status_bar_bg drawable
        // behind it; earlier versions keep the system bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            this.tintManager = new SystemBarTintManager(this);
            this.tintManager.setStatusBarTintEnabled(true);
            this.tintManager.setStatusBarTintResource(R.drawable.status_bar_bg);
        }
        // Hook that runs after the tint is set and before the network clients exist; the base
        // version does nothing.
        requestFeatureAndTheme();
        // retrofitUpload and userBizUpload are static, so only the first onCreate in the process
        // builds them, using ContactUtil.BASE_URL and the shared OkHttp client; later activities
        // reuse them.
        if (retrofitUpload == null) {
            Log.e("aaa", "BaseActivity onCreate retrofit == null");
            retrofitUpload = new Retrofit.Builder().baseUrl(ContactUtil.BASE_URL).addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).client(OkHttpClientUtil.getOkHttpClient()).build();
        }
        if (userBizUpload == null) {
            Log.e("aaa", "BaseActivity onCreate userBiz == null");
            userBizUpload = retrofitUpload.create(MyUrls.class);
        }
        // Borrowed from ContactUtil; if ContactUtil has not built them yet they remain null here
        // and the next onCreate tries again.
        if (retrofit == null) {
            retrofit = ContactUtil.retrofit;
        }
        if (userBiz == null) {
            userBiz = ContactUtil.userBiz;
        }
        MobclickAgent.setDebugMode(true);
        // Automatic activity duration tracking is turned off because onResume and onPause report
        // page starts and ends by class name themselves.
        MobclickAgent.openActivityDurationTrack(false);
        mActivity = this;
        // Runs only while the application holds no prefs: "0", "1", "2" and "3" map to the same
        // numbers in APPS and any other value maps to 2, so "3" stores 3 and "7" stores 2; the
        // application then keeps this activity's prefs object.
        String configApp = Utils.getConfigApp();
        if (BesafeApplication.getInstance().getMyPrefs() == null && this.myPrefs != null) {
            if (configApp.equals("2")) {
                this.myPrefs.APPS().put(2);
            } else if (configApp.equals("0")) {
                this.myPrefs.APPS().put(0);
            } else if (configApp.equals("1")) {
                this.myPrefs.APPS().put(1);
            } else if (configApp.equals("3")) {
                this.myPrefs.APPS().put(3);
            } else {
                this.myPrefs.APPS().put(2);
            }
            BesafeApplication.getInstance().setMyPrefs(this.myPrefs);
        }
        this.mLoading = new LoadingDialog(this);
        this.mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // One error view per activity, inflated here and reused by showError, hideError and
        // isShowError; its reload button calls the reloadData hook.
        this.mErrorView = LayoutInflater.from(this).inflate(R.layout.load_error, null);
        this.mErrorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.mErrorView.findViewById(R.id.tv_reload).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BaseActivity.this.reloadData();
            }
        });
        // A third of the screen height, e.g. 640 pixels on a 1920-pixel-tall display; kept for
        // subclasses that measure the soft keyboard.
        this.mSoftKeyboardHeight = getResources().getDisplayMetrics().heightPixels / 3;
        // Registers with the org.simple EventBus and is unregistered in onDestroy;
        // getGroupInfoAndRfreshConversionList posts on the greenrobot EventBus, which is a
        // separate bus.
        EventBus.getDefault().register(this);
        // The IM re-login is skipped on the login, welcome, address, register, forgotten-password
        // and web screens, which can run before any IM credentials are stored.
        if (!(this instanceof LoginExActivity) && !(this instanceof WelcomeActivity) && !(this instanceof MyAddressActivity) && !(this instanceof RegisterActivity) && !(this instanceof ForgetPasswrodActivity) && !(this instanceof WebviewCommonChangAnActivity)) {
            reLoginTim();
        }
        // Runs last, once everything above is set up, and reads the blackWhite preference every
        // time an activity is created.
        blackWhiteLayer();
    }

    // Renders the whole window in grayscale when the black-white mode preference is on
    public void blackWhiteLayer() {
        // Only the value 1 turns grayscale on; any other stored value leaves colour unchanged.
        if (this.myPrefs.blackWhite().get().intValue() == 1) {
            View decorView = getWindow().getDecorView();
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            // A saturation of 0 strips hue and keeps luminance; painting the decor view's hardware
            // layer with this filter applies it to every child view.
            cm.setSaturation(0.0f);
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            return;
        }
        // Otherwise a plain Paint is set, which replaces any grayscale filter left from an earlier
        // call on this window.
        getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, new Paint());
    }

    protected void onStop() {
        super.onStop();
    }

    /**
     * Dialogs are closed first so their windows do not outlive the activity, then EventBus is
     * unregistered and pending calls cancelled so no callback reaches a destroyed screen; the
     * activity leaves ActivityCollector only after super.onDestroy.
     */
    protected void onDestroy() {
        if (this.pDialog != null) {
            this.pDialog.dismiss();
            // hideDialog checks isShowing, so after the dismiss above this call changes nothing.
            hideDialog();
        }
        closeLoading();
        EventBus.getDefault().unregister(this);
        cancelTasks();
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Calls getResources only for its side effect, which puts the font scale back to 1 before
        // super handles the new configuration.
        if (newConfig.fontScale != 1.0f) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    // Ignores the system font scale so the layout keeps its designed text size
    public Resources getResources() {
        Resources res = super.getResources();
        // When the user's font scale is not 1, the configuration is replaced by defaults, which
        // sets fontScale to 1; later calls then see 1 and skip this branch, keeping text at its
        // designed size.
        if (res.getConfiguration().fontScale != 1.0f) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Asks the HMS agent for a push token; only the return code is logged here.
     */
    private void getHuaWeiPushToken() {
        HMSAgent.Push.getToken(new GetTokenHandler() {
            public void onResult(int rtnCode) {
                QLog.i("huaweipush", "get token: end" + rtnCode);
            }
        });
    }

    /**
     * Acts only when the IM SDK has no logged-in user. The stored account and signature are read
     * now, and after 1200 ms they are passed to tImLogin with a callback that ignores the result.
     */
    private void reLoginTim() {
        if (TIMManager.getInstance().getLoginUser() == null) {
            final String thirdParty = this.myPrefs.thirdParty().get();
            final String thirdPwd = this.myPrefs.thirdPwd().get();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    BaseActivity.this.tImLogin(thirdParty, thirdPwd, new LoginCallback() {
                        public void onCompletion(Boolean success) {
                        }
                    });
                }
            }, 1200);
        }
    }

    /**
     * Logs into the IM SDK. On success afterLogin runs before the callback gets true. On failure a
     * toast appears; code 6208 retries with the same credentials after 1500 ms, and any other code
     * closes loading and sends the user to the login screen after 500 ms. The callback gets false
     * on every failure, so a retried login can report false and later true.
     */
    public void tImLogin(final String thirdAccount, final String userSig, final LoginCallback callback) {
        TIMManager.getInstance().login(thirdAccount, userSig, new TIMCallBack() {
            public void onSuccess() {
                Log.e("BaseActivity", "Tim 登录成功");
                BaseActivity.this.afterLogin(thirdAccount, userSig);
                callback.onCompletion(true);
            }

            public void onError(int code, String desc) {
                MyToastUtils.showToast("登录失败，请重试");
                if (code == 6208) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            BaseActivity.this.tImLogin(thirdAccount, userSig, callback);
                        }
                    }, 1500);
                } else {
                    BaseActivity.this.closeLoading();
                    BaseActivity.this.pageDelay(500);
                }
                Log.e("BaseActivity", "Tim 登录失败 onError ：code = " + code + ",desc = " + desc);
                QLog.i(BaseActivity.TAG, "imLogin errorCode = " + code + ", errorInfo = " + desc);
                callback.onCompletion(false);
            }
        });
    }

    /**
     * Uses mActivity as the context for starting the login screen, but finishes this activity.
     */
    private void pageDelay(long delayTimes) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                LoginExActivity_.intent(BaseActivity.mActivity).start();
                BaseActivity.this.finish();
            }
        }, delayTimes);
    }

    /**
     * After a successful IM login, copies the user's name, icon and ids into BesafeApplication
     * statics, saves the IM account and signature in PreferencesUtils, sets up offline push,
     * registers brand-specific push and sends the push token to the IM SDK.
     */
    private void afterLogin(String thirdAccount, String userSig) {
        ((BesafeApplication) getApplication()).entityName = this.myPrefs.thirdParty().get();
        BesafeApplication.currentUserNick = this.myPrefs.name().get();
        BesafeApplication.currentUserIconUrl = this.myPrefs.icon().get();
        BesafeApplication.currentUserMyAppId = this.myPrefs.id().get().longValue();
        PreferencesUtils.putString(BesafeApplication.applicationContext, "tim_account", thirdAccount);
        PreferencesUtils.putString(BesafeApplication.applicationContext, "timp_psw_and_user_sing", userSig);
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        settings.setEnabled(true);
        // On devices where IMFunc reports the isBrandXiaoMi brand, both one-to-one and group
        // notifications use the bundled raw sound; on every other device both sounds are null.
        if (IMFunc.isBrandXiaoMi()) {
            settings.setC2cMsgRemindSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notice_voice_xiaomi));
            settings.setGroupMsgRemindSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notice_voice_xiaomi));
        } else {
            settings.setC2cMsgRemindSound(null);
            settings.setGroupMsgRemindSound(null);
        }
        TIMManager.getInstance().setOfflinePushSettings(settings);
        // Marks the login and clears the token-set flag before the brand-specific registration
        // below, so the token is handed to the IM SDK again for this login.
        ThirdPushTokenMgr.getInstance().setIsLogin(true);
        ThirdPushTokenMgr.getInstance().setmIsTokenSet(false);
        if (IMFunc.isBrandHuawei()) {
            HMSAgent.connect(this, new ConnectHandler() {
                public void onConnect(int rst) {
                    QLog.i("huaweipush", "HMS connect end:" + rst);
                }
            });
            getHuaWeiPushToken();
        }
        // For the vivo push client, state 0 means push is on: the registration id becomes the
        // third-party token and is sent to the IM SDK at once. Any other state is only logged.
        if (IMFunc.isBrandVivo()) {
            PushClient.getInstance(getApplicationContext()).turnOnPush(new IPushActionListener() {
                public void onStateChanged(int state) {
                    if (state == 0) {
                        String regId = PushClient.getInstance(BaseActivity.this.getApplicationContext()).getRegId();
                        QLog.i("vivopush", "open vivo push success regId = " + regId);
                        ThirdPushTokenMgr.getInstance().setThirdPushToken(regId);
                        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
                        return;
                    }
                    QLog.i("vivopush", "open vivo push fail state = " + state);
                }
            });
        }
        // Runs for every brand right after registration starts; for vivo it runs again from the
        // callback once the registration id arrives.
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
        closeLoading();
    }

    /**
     * Fetches recommended groups for the current session (page 0, empty keyword). If there is no
     * data or the list is empty, or the request fails, it opens the main screen; otherwise it
     * opens the group recommendation screen. The call is not passed to addTask.
     */
    public void showRecommendGroup() {
        GroupRecommendParam param = new GroupRecommendParam(this.myPrefs.sessionId().get(), 0);
        param.setKeyword("");
        Call<GroupListResult> mCall = userBiz.groupRecommend(param);
        mCall.enqueue(new MyCallback<GroupListResult>(this, mCall) {
            public void onSuccessRequest(GroupListResult info) {
                List<GroupListBean.ListBean> mGroupList = null;
                GroupListBean data = info.getData();
                if (data != null) {
                    mGroupList = data.getList();
                }
                if (mGroupList == null || mGroupList.isEmpty()) {
                    MyMainActivity_.intent(BaseActivity.mActivity).start();
                } else {
                    GroupRecommendActivity_.intent(BaseActivity.mActivity).start();
                }
            }

            public void afterRequest() {
            }

            public void onFailureRequest(Call<GroupListResult> call, Throwable t) {
                MyMainActivity_.intent(BaseActivity.mActivity).start();
            }
        });
    }

    /**
     * Swaps the check box's button for a left compound drawable of width by height pixels, so the
     * box's look comes from backgroundId.
     */
    protected void initCheckBox(CheckBox checkBox, int backgroundId, int width, int height, int compoundDrawablePadding) {
        Drawable drawable = getResources().getDrawable(backgroundId);
        drawable.setBounds(0, 0, width, height);
        checkBox.setButtonDrawable(0);
        checkBox.setCompoundDrawables(drawable, null, null, null);
        checkBox.setCompoundDrawablePadding(compoundDrawablePadding);
    }

    /**
     * Opens the login screen unless one is already in the stack, then finishes every other
     * activity except the login screen.
     */
    public void reLogin() {
        if (!ActivityCollector.containLoginActivity()) {
            LoginExActivity_.intent(this).start();
        }
        ActivityCollector.finishAllNotContainLogin();
    }

    /**
     * Does nothing when the window's soft input state is SOFT_INPUT_STATE_HIDDEN or when no view
     * has focus, since there is no window token to hide the keyboard from.
     */
    public void hideSoftKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null) {
            this.mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private InputMethodManager mInputMethodManager;
    protected View mErrorView;
    private AlarmManager mAlarmManager;
    private AudioService mAudioService;

    protected int mSoftKeyboardHeight;

    private PendingIntent mLocationUpdatePendingIntent;

    private OnOptionListener mOnOptionListener;

    /**
     * Gets the clicked row position and the item given to showOptionDialog; the item is the same
     * whichever row is picked.
     */
    public interface OnOptionListener<E> {
        void onSelected(int i, E e);
    }

    /**
     * Adds the shared error view to the container only if it is not already a child. Code 1100
     * shows the no-data text with the reload button hidden; any other code shows the load-error
     * text with reload visible. The view can sit in only one container at a time, so hideError
     * must remove it from one container before it is shown in another.
     */
    public void showError(ViewGroup container, int errorCode) {
        if (container.indexOfChild(this.mErrorView) == -1) {
            container.addView(this.mErrorView);
        }
        TextView tvMsg = (TextView) this.mErrorView.findViewById(R.id.tv_msg);
        TextView tvReload = (TextView) this.mErrorView.findViewById(R.id.tv_reload);
        if (errorCode == 1100) {
            tvMsg.setText(R.string.no_data);
            tvReload.setVisibility(View.GONE);
            return;
        }
        tvMsg.setText(R.string.load_error);
        tvReload.setVisibility(View.VISIBLE);
    }

    public void hideError(ViewGroup container) {
        if (container.indexOfChild(this.mErrorView) != -1) {
            container.removeView(this.mErrorView);
        }
    }

    /**
     * True only when the error view is a child of this container and is visible.
     */
    public boolean isShowError(ViewGroup container) {
        return container.indexOfChild(this.mErrorView) != -1 && this.mErrorView.getVisibility() == View.VISIBLE;
    }

    /**
     * Hook called by the reload button of the error view; the base version does nothing.
     */
    public void reloadData() {
    }

    /**
     * Runs the base permission handling before super dispatches the result to fragments.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        handleRequestPermissionResult(requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Reports the page start by class name to analytics and closes any push conflict dialog that
     * is still open.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        PushEventManager.getInstance(this).closePushConflictDialog();
    }

    /**
     * Ends the analytics page opened in onResume under the same class name.
     */
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Subclass hook run from onCreate before the network setup; empty here.
     */
    public void requestFeatureAndTheme() {
    }

    /**
     * color is a resource id passed to setStatusBarTintResource, not an ARGB value; the tint
     * manager is created if onCreate ran on a version that skipped it.
     */
    public void setStatuBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            if (this.tintManager == null) {
                this.tintManager = new SystemBarTintManager(this);
            }
            this.tintManager.setStatusBarTintEnabled(true);
            this.tintManager.setStatusBarTintResource(color);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        win.setAttributes(winParams);
    }

    /**
     * Gives the screen a white status bar with dark icons, fits content below the system bars and
     * lets ImmersionBar adjust for the keyboard.
     */
    protected void afterViews() {
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.white).keyboardEnable(true).statusBarDarkFont(true).init();
    }

    /**
     * Replaces the translucent status bar with one whose background the window draws itself, and
     * stops the root content view from fitting system windows.
     */
    public void setStatusBarUpperAPI21() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View mChildView = ((ViewGroup) findViewById(Window.ID_ANDROID_CONTENT)).getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
        }
    }

    /**
     * Removes a leading child of the content area whose height equals the status bar height, then
     * lets the new first child draw under the translucent bar.
     */
    public void setStatusBarUpperAPI19() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
        View statusBarView = mContentView.getChildAt(0);
        if (statusBarView != null && statusBarView.getLayoutParams() != null && statusBarView.getLayoutParams().height == getStatusBarHeight()) {
            mContentView.removeView(statusBarView);
        }
        if (mContentView.getChildAt(0) != null) {
            ViewCompat.setFitsSystemWindows(mContentView.getChildAt(0), false);
        }
    }

    /**
     * Looks up the platform dimen status_bar_height; returns 0 if the resource is missing.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Concatenating with "" turns a null text into the word "null"; like the other title-bar
     * setters, it needs the current layout to contain the id.
     */
    public void setTitleText(String text) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("" + text);
        tvTitle.setVisibility(View.VISIBLE);
    }

    public void setTitleText(int strId) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(strId);
        tvTitle.setVisibility(View.VISIBLE);
    }

    public void setRightText(String text) {
        TextView tvRightTitle = (TextView) findViewById(R.id.tv_right_title);
        tvRightTitle.setVisibility(View.VISIBLE);
        tvRightTitle.setText(text);
    }

    public void setRightImageOfText(int drawableId) {
        ImageView ivLeftOfRightTitle = (ImageView) findViewById(R.id.iv_left_of_right_title);
        ivLeftOfRightTitle.setImageResource(drawableId);
        ivLeftOfRightTitle.setVisibility(View.VISIBLE);
    }

    public void setRightText(int strId) {
        TextView tvRightTitle = (TextView) findViewById(R.id.tv_right_title);
        tvRightTitle.setVisibility(View.VISIBLE);
        tvRightTitle.setText(strId);
    }

    public void setRightText3(int strId) {
        TextView tvRightTitle3 = (TextView) findViewById(R.id.tv_right_title3);
        tvRightTitle3.setVisibility(View.VISIBLE);
        tvRightTitle3.setText(strId);
    }

    public void setRightText4(int strId) {
        TextView tvRightTitle4 = (TextView) findViewById(R.id.tv_right_title4);
        tvRightTitle4.setVisibility(View.VISIBLE);
        tvRightTitle4.setText(strId);
    }

    /**
     * Shows the red dot next to the right-hand title; setRightDotInVisiable keeps its space with
     * INVISIBLE, whereas closeAllRight uses GONE.
     */
    public void setRightDotVisiable() {
        ((TextView) findViewById(R.id.tv_red_dot)).setVisibility(View.VISIBLE);
    }

    public void setRightDotInVisiable() {
        ((TextView) findViewById(R.id.tv_red_dot)).setVisibility(View.INVISIBLE);
    }

    public void setRight1SRC(int res) {
        ImageView iv_right1 = (ImageView) findViewById(R.id.iv_right1);
        iv_right1.setVisibility(View.VISIBLE);
        iv_right1.setImageResource(res);
    }

    public void setRight2src(int resId) {
        ImageView iv_right2 = (ImageView) findViewById(R.id.iv_right2);
        iv_right2.setVisibility(View.VISIBLE);
        iv_right2.setImageResource(resId);
    }

    /**
     * Hides the red dot, the third and fourth right titles, both right images and the image beside
     * the right title; tv_right_title itself stays as it is.
     */
    public void closeAllRight() {
        TextView tv_red_dot = (TextView) findViewById(R.id.tv_red_dot);
        TextView tv_right_title3 = (TextView) findViewById(R.id.tv_right_title3);
        TextView tv_right_title4 = (TextView) findViewById(R.id.tv_right_title4);
        ImageView iv_right1 = (ImageView) findViewById(R.id.iv_right1);
        ImageView iv_right2 = (ImageView) findViewById(R.id.iv_right2);
        ImageView ivLeftOfRightTitle = (ImageView) findViewById(R.id.iv_left_of_right_title);
        tv_red_dot.setVisibility(View.GONE);
        tv_right_title3.setVisibility(View.GONE);
        tv_right_title4.setVisibility(View.GONE);
        iv_right1.setVisibility(View.GONE);
        iv_right2.setVisibility(View.GONE);
        ivLeftOfRightTitle.setVisibility(View.GONE);
    }

    /**
     * AndroidAnnotations binds this to the view whose resource name is iv_back; clicks that
     * ButtonFastClick judges to be too close together are ignored.
     */
    @Click(resName = {"iv_back"})
    public void ivBack() {
        if (!ButtonFastClick.isFastDoubleClickShort()) {
            back();
        }
    }

    /**
     * Reports RESULT_OK and finishes; onBackPressed also comes here, so the system back key
     * returns RESULT_OK as well.
     */
    public void back() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Does nothing while the activity is finishing. The dialog is created once and reused; an
     * empty message is replaced by the default wait text, and its dismiss listener routes through
     * hideDialog.
     */
    public void showMyDialog(String msg, boolean canCanel) {
        if (!isFinishing()) {
            if (this.pDialog == null) {
                this.pDialog = new ProgressDialog(this);
                this.pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialogInterface) {
                        BaseActivity.this.hideDialog();
                    }
                });
            }
            this.pDialog.setCancelable(canCanel);
            if ("".equals(msg)) {
                this.pDialog.setMessage("请稍后");
            } else {
                this.pDialog.setMessage(msg);
            }
            this.pDialog.show();
        }
    }

    public void showMyDialog(String msg) {
        showMyDialog(msg, true);
    }

    public void showMyDialog(int strId) {
        showMyDialog(getResources().getString(strId));
    }

    /**
     * Copies url, attribute, local path and seconds from each FileBean; null seconds become "". A
     * null list gives an empty list.
     */
    public ArrayList<Attachment> getAttachments(List<FileBean> srcList) {
        ArrayList<Attachment> result = new ArrayList<>();
        if (srcList != null) {
            for (FileBean sb : srcList) {
                Attachment entity = new Attachment();
                entity.setUrl(sb.getUrl());
                entity.setAttribute(sb.getAttribute());
                entity.setLocalPath(sb.getFilePath());
                if (sb.getSeconds() == null) {
                    entity.setSeconds("");
                } else {
                    entity.setSeconds(sb.getSeconds());
                }
                result.add(entity);
            }
        }
        return result;
    }

    /**
     * Makes one Attachment per url, with only the url set; a null array gives an empty list.
     */
    public ArrayList<Attachment> getAttachments(String[] urlArray) {
        ArrayList<Attachment> result = new ArrayList<>();
        if (urlArray != null) {
            for (String s : urlArray) {
                Attachment entity = new Attachment();
                entity.setUrl(s);
                result.add(entity);
            }
        }
        return result;
    }

    /**
     * Wraps each local path in an Attachment with only localPath set; a null list gives an empty
     * list.
     */
    protected List<Attachment> getAttachmentsFromLocal(List<String> localList) {
        List<Attachment> data = new ArrayList<>();
        if (localList != null) {
            for (String path : localList) {
                Attachment a = new Attachment();
                a.setLocalPath(path);
                data.add(a);
            }
        }
        return data;
    }

    /**
     * Dismisses only when the dialog exists, is showing and the activity is not finishing.
     */
    public void hideDialog() {
        if (this.pDialog != null && this.pDialog.isShowing() && !isFinishing()) {
            this.pDialog.dismiss();
        }
    }

    /**
     * Builds the details URL from Mate.API_DETAILS; e.g. sessionId "abc" and reportId 42 append
     * "?sessionId=abc&id=42". Neither value is URL-encoded.
     */
    protected String getUrl(String sessionId, long reportId) {
        StringBuilder sb = new StringBuilder();
        sb.append(Mate.API_DETAILS);
        sb.append("?").append("sessionId=").append(sessionId);
        sb.append("&").append("id=").append(reportId);
        return sb.toString();
    }

    /**
     * Animates the camera to the point at the given zoom, then clears every overlay so only the
     * new marker remains.
     */
    public void showLocationAtMap(BaiduMap map, double lat, double lng, float scale) {
        LatLng point = new LatLng(lat, lng);
        map.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(scale).target(point).build()));
        OverlayOptions option = new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding));
        map.clear();
        map.addOverlay(option);
    }

    /**
     * Adds a marker per point without clearing existing overlays, then fits the camera to all
     * points with the given paddings; a null or empty list does nothing.
     */
    public void showPoints(BaiduMap map, List<LatLng> points, int padding1, int padding2) {
        if (points != null && points.size() != 0) {
            BitmapDescriptor marker = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
            LatLngBounds.Builder latbounds = new LatLngBounds.Builder();
            for (LatLng p : points) {
                latbounds = latbounds.include(p);
                map.addOverlay(new MarkerOptions().position(p).icon(marker));
            }
            map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(latbounds.build(), padding1, padding2));
        }
    }

    /**
     * Gathers every marker first and adds them in one addOverlays call, then fits the camera to
     * their bounds; unlike showPoints it has no null or empty check.
     */
    protected void drawPoints(BaiduMap map, List<LatLng> points) {
        BitmapDescriptor marker = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        List<OverlayOptions> options = new ArrayList<>();
        for (LatLng p : points) {
            b.include(p);
            options.add(new MarkerOptions().icon(marker).position(p));
        }
        LatLngBounds bounds = b.build();
        map.addOverlays(options);
        map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
    }

    /**
     * Clears the map, places one marker and jumps without animation to the point at the given
     * zoom.
     */
    protected void drawPoint(BaiduMap map, LatLng point, float scale) {
        BitmapDescriptor marker = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        map.clear();
        map.addOverlay(new MarkerOptions().icon(marker).position(point));
        map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(point, scale));
    }

    protected void drawPoints(BaiduMap map, List<LatLng> points, int padding1, int padding2) {
        BitmapDescriptor marker = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        List<OverlayOptions> options = new ArrayList<>();
        for (LatLng p : points) {
            b.include(p);
            options.add(new MarkerOptions().icon(marker).position(p));
        }
        LatLngBounds bounds = b.build();
        map.addOverlays(options);
        map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds, padding1, padding2));
    }

    public void showLocationList(BaiduMap map, List<LatLng> points, int padding1, int padding2) {
        if (points != null && points.size() != 0) {
            Log.e("aaa", "showLocationList  执行了   ");
            PolylineOptions ooPolyline = new PolylineOptions().width(10).color(Color.BLUE).points(points).dottedLine(true);
            LatLngBounds.Builder latbounds = new LatLngBounds.Builder();
            for (LatLng po : points) {
                latbounds = latbounds.include(po);
            }
            map.addOverlay(ooPolyline);
            map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(latbounds.build(), padding1, padding2));
        }
    }

    /**
     * A null view, null text or text of only whitespace counts as empty.
     */
    public boolean isEmptyText(TextView tv) {
        return tv == null || tv.getText() == null || tv.getText().toString() == null || tv.getText().toString().trim().equals("");
    }

    public boolean isEmptyText(String text) {
        return text == null || text.equals("") || text.trim().equals("");
    }

    /**
     * True when the stored user type is 4; isLeader checks for 5, and the int overloads apply the
     * same tests to a given type.
     */
    public boolean isGridManager() {
        return this.myPrefs.type().get().intValue() == 4;
    }

    public boolean isGridManager(int userType) {
        return userType == 4;
    }

    public boolean isLeader() {
        return this.myPrefs.type().get().intValue() == 5;
    }

    public boolean isLeader(int userType) {
        return userType == 5;
    }

    /**
     * True for any non-zero stored capable value.
     */
    public boolean isCapable() {
        return this.myPrefs.capable().get().intValue() != 0;
    }

    /**
     * A null or empty list counts as granted. From Android M on, ActivityCompat checks each
     * permission against context and stops at the first denial; below M,
     * checkCallingOrSelfPermission on this activity is used and the first denial returns false.
     */
    public boolean hasPermission(Context context, String[] permissions) {
        boolean hasPermission = true;
        if (permissions == null || permissions.length < 1) {
            return true;
        }
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                } else {
                    continue;
                }
            } else if (checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            if (!hasPermission) {
                break;
            }
        }
        return hasPermission;
    }

    /**
     * Camera plus both storage permissions, since doOpenCamera writes the photo to external
     * storage.
     */
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Below Android M permissions are granted at install, so the camera opens at once; otherwise a
     * missing permission is requested and the grant path in handleRequestPermissionResult calls
     * openCamera again.
     */
    public void openCamera() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasPermission(this, CAMERA_PERMISSIONS)) {
            doOpenCamera();
        } else {
            requestPermissions(CAMERA_PERMISSIONS, REQUEST_PERMISSION_CAMERA_CODE);
        }
    }

    /**
     * Stops with a toast when ADIWebUtils reports less than 50 free on the SD card. The file name
     * is the literal PNG followed by the date and time to the second, so two shots in the same
     * second share a file. From M on, the camera gets a FileProvider content Uri under the package
     * name plus ".fileprovider" with read permission; earlier versions get a file Uri.
     */
    @SuppressLint({"SimpleDateFormat"})
    public void doOpenCamera() {
        if (ADIWebUtils.getSDFreeSize() < 50) {
            MyToastUtils.showToast(getResources().getString(R.string.memory_is_insufficient));
            return;
        }
        Date date = new Date();
        String path = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss").format(date);
        this.file = new File(Environment.getExternalStorageDirectory(), path + ".png");
        Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", this.file);
            getImageByCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            this.imageUri = Uri.fromFile(this.file);
        }
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, this.imageUri);
        startActivityForResult(getImageByCamera, FROM_CAMERA);
    }

    public static final String[] SYSTEM_ALERT_WINDOW_PERMISSIONS = {Manifest.permission.SYSTEM_ALERT_WINDOW};

    public void openGallery() {
        openGallery(null);
    }

    /**
     * Without READ_EXTERNAL_STORAGE on M and later it only requests it; the base
     * handleRequestPermissionResult has no grant case for REQUEST_PERMISSION_GALLERY_CODE, so the
     * picker opens on a later call. Already chosen photos go to the picker as the Serializable
     * extra selected_photos.
     */
    public void openGallery(List<ImageModel> photo_list) {
        String[] photoPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission(this, photoPermissions)) {
            requestPermissions(photoPermissions, REQUEST_PERMISSION_GALLERY_CODE);
            return;
        }
        SelectPhotoActivity_.IntentBuilder_ pi = SelectPhotoActivity_.intent(this);
        if (photo_list != null && photo_list.size() > 0) {
            pi.extra("selected_photos", (Serializable) photo_list);
        }
        pi.needNum(MAX_SELECTED_PHOTO_NUM).resultNum(FROM_IMAGE).startForResult(FROM_IMAGE);
    }

    /**
     * Same as the one-argument-list version, except the picker's limit is maxNum rather than
     * MAX_SELECTED_PHOTO_NUM.
     */
    public void openGallery(List<ImageModel> photo_list, int maxNum) {
        String[] photoPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission(this, photoPermissions)) {
            requestPermissions(photoPermissions, REQUEST_PERMISSION_GALLERY_CODE);
            return;
        }
        SelectPhotoActivity_.IntentBuilder_ pi = SelectPhotoActivity_.intent(this);
        if (photo_list != null && photo_list.size() > 0) {
            pi.extra("selected_photos", (Serializable) photo_list);
        }
        pi.needNum(maxNum).resultNum(FROM_IMAGE).startForResult(FROM_IMAGE);
    }

    /**
     * Turns chosen files back into picker models marked as selected, so openGallery can show them
     * pre-checked.
     */
    protected List<ImageModel> getSelectedImageModels(List<FileBean> selList) {
        List<ImageModel> photo_models = new ArrayList<>();
        if (selList != null && selList.size() > 0) {
            for (FileBean p : selList) {
                ImageModel photo = new ImageModel();
                photo.setIs_selected(true);
                photo.setImagePath(p.getFilePath());
                photo_models.add(photo);
            }
        }
        return photo_models;
    }

    /**
     * Always writes JPEG at quality 100 whatever the path's extension; returns false when the file
     * cannot be opened or the write fails.
     */
    public boolean saveBitmapAsFile(String path, Bitmap bmp) {
        boolean isSuccess = false;
        File saveFile = new File(path);
        try {
            Log.d("FileCache", "Saving File To Cache " + saveFile.getPath());
            FileOutputStream out = new FileOutputStream(saveFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            isSuccess = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * A rotation of 0 returns the same bitmap; any other angle returns a new, filtered bitmap,
     * e.g. 90 turns a 400×300 image into 300×400.
     */
    public static Bitmap rotateImage(Bitmap bmp, int degrees) {
        if (degrees == 0) {
            return bmp;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate((float) degrees);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }

    /**
     * Maps the EXIF orientation tags ROTATE_90, ROTATE_180 and ROTATE_270 to their degrees;
     * normal, flipped or unreadable files give 0, so rotateImage then leaves them unchanged.
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Returns DCIM/Camera in public storage, creating it when missing; getSharpVideoDir returns
     * the same directory.
     */
    public File getSharpAlbumDir() {
        File dl = new File(FileDownloadUtils.getDefaultSaveRootPath().replace("/cache", "/shot/" + this.myPrefs.account().get()));
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!f.exists()) {
            f.mkdirs();
        }
        return f;
    }

    public File getSharpVideoDir() {
        File dl = new File(FileDownloadUtils.getDefaultSaveRootPath().replace("/cache", "/_cut/" + this.myPrefs.account().get()));
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!f.exists()) {
            f.mkdirs();
        }
        return f;
    }

    /**
     * Stops the location report service, then asks the application to drop its location alarm.
     */
    public void stopLocateReport() {
        Intent reportIntent = new Intent(this, LocReportService.class);
        reportIntent.putExtra("sessionId", "");
        stopService(reportIntent);
        ((BesafeApplication) getApplication()).unregisterLocationAlarm();
    }

    /**
     * Opens this app's system details page, where the user can grant permissions; resolveActivity
     * guards against devices that have no such screen.
     */
    protected void goSetting() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Sends the app version name with platform "Android" and reacts only to status 1. A missing
     * body or empty url reports no upgrade. Otherwise upgrade above 0 means an upgrade exists and
     * exactly 2 makes it enforced, so 2 gives an enforced dialog, 1 an optional one and 0 none;
     * the dialog appears only when needInstall is set. showMsg adds a toast when there is nothing
     * to install. The call is registered so onDestroy can cancel it.
     */
    void versionCheck(final boolean showMsg, final boolean needInstall) {
        Call<VersionCheckResult> call = userBiz.checkVersion(new VersionCheckParam(SystemInfoUtils.getAppVersionName(this), "Android"));
        MyCallback<VersionCheckResult> callback = new MyCallback<VersionCheckResult>(this, call) {
            public void onSuccessRequest(VersionCheckResult data) {
                if (data != null) {
                    Boolean hasUpgrade = false;
                    if (data.getStatus() == 1) {
                        BaseActivity.this.isCheckedVersion = true;
                        VersonCheckBean b = data.getData();
                        if (b == null || TextUtils.isEmpty(b.getUrl())) {
                            BaseActivity.this.onVersionChecked(hasUpgrade.booleanValue());
                            if (showMsg) {
                                MyToastUtils.showToast(BaseActivity.this.getResources().getString(R.string.already_latest_version));
                                return;
                            }
                            return;
                        }
                        boolean hasUpgrade2 = b.getUpgrade() > 0;
                        boolean enforce = b.getUpgrade() == 2;
                        BaseActivity.this.onVersionChecked(hasUpgrade2);
                        if (hasUpgrade2 && needInstall) {
                            BaseActivity.this.showUpgradeDialog(enforce, null, b.getTip(), b.getUrl(), BaseActivity.this.getApkSavePath());
                        } else if (showMsg) {
                            MyToastUtils.showToast(BaseActivity.this.getResources().getString(R.string.already_latest_version));
                        }
                    }
                }
            }

            public void afterRequest() {
            }

            public void onFailureRequest(Call<VersionCheckResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        };
        call.enqueue(callback);
        addTask(call);
    }

    /**
     * Hook receiving whether a newer version exists; the base version does nothing.
     */
    protected void onVersionChecked(boolean hasNewVersion) {
    }

    /**
     * Downloads an APK into the apks folder under the downloader's root with a name stamped to the
     * minute, and shows progress in notification 3, which each callback updates. On completion the
     * notification is cancelled and the installer starts; on error or warn a toast is shown and
     * the notification cancelled.
     */
    private void loadFile(String url) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_launcher_round);
        builder.setContentTitle("下载中");
        builder.setContentText("正在下载");
        final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(3, builder.build());
        builder.setProgress(100, 0, false);
        String downDirPath = FileDownloadUtils.getDefaultSaveRootPath();
        File apkDir = new File(downDirPath, "apks");
        if (!apkDir.exists()) {
            apkDir.mkdirs();
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date());
        final String path = new File(apkDir, "besafe-" + time + "-release.apk").getAbsolutePath();
        Log.e("aaa", url);
        FileDownloader.getImpl().create(url).setPath(path).setListener(new FileDownloadListener() {
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // The percentage uses integer division, e.g. 512 of 2048 bytes gives 51200 / 2048
                // = 25.
                builder.setProgress(totalBytes, soFarBytes, false);
                manager.notify(3, builder.build());
                builder.setContentText("下载" + ((soFarBytes * 100) / totalBytes) + "%");
                Log.e("aaa", soFarBytes + "  " + totalBytes);
            }

            protected void blockComplete(BaseDownloadTask task) {
            }

            protected void completed(BaseDownloadTask task) {
                builder.setContentTitle("开始安装");
                builder.setContentText("安装中...");
                builder.setProgress(0, 0, true);
                manager.notify(3, builder.build());
                manager.cancel(3);
                ApkUtils.installApk(BaseActivity.this, new File(path));
            }

            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                builder.setContentTitle("暂停下载");
                builder.setContentText("暂停下载");
                manager.notify(3, builder.build());
            }

            protected void error(BaseDownloadTask task, Throwable e) {
                MyToastUtils.showToast("下载失败");
                builder.setContentTitle("下载失败");
                builder.setContentText("下载失败");
                builder.setProgress(0, 0, true);
                manager.notify(3, builder.build());
                manager.cancel(3);
            }

            protected void warn(BaseDownloadTask task) {
                builder.setContentTitle("下载失败");
                builder.setContentText("下载失败");
                MyToastUtils.showToast("下载失败");
                builder.setProgress(0, 0, true);
                manager.notify(3, builder.build());
                manager.cancel(3);
            }
        }).start();
    }

    /**
     * A null or empty title keeps UpgradeManager's default; the download url is set after the
     * dialog is shown.
     */
    private void showUpgradeDialog(boolean enforce, String title, String content, String apkUrl, String savePath) {
        UpgradeManager m = new UpgradeManager(this);
        m.setEnforce(enforce);
        m.setSavePath(savePath);
        if (!TextUtils.isEmpty(title)) {
            m.setTitle(title);
        }
        m.setContent(content);
        m.create().show();
        m.setDownloadUrl(apkUrl);
    }

    /**
     * Builds the same minute-stamped path as loadFile, so two checks within one minute point at
     * the same file.
     */
    private String getApkSavePath() {
        String downDirPath = FileDownloadUtils.getDefaultSaveRootPath();
        File apkDir = new File(downDirPath, "apks");
        if (!apkDir.exists()) {
            apkDir.mkdirs();
        }
        return new File(apkDir, "besafe-" + new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date()) + "-release.apk").getAbsolutePath();
    }

    /**
     * Only from Android M on, where runtime permissions exist; it shows the generic permission
     * hint.
     */
    public void showRequestPermissionDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showRequestPermissionDialog(R.string.dialog_permission_hint);
        }
    }

    /**
     * An empty or null list counts as all uploaded; any file without a url or not flagged as
     * uploaded returns false.
     */
    protected boolean isUploadedAll(List<FileBean> reqList) {
        if (reqList == null || reqList.size() < 1) {
            return true;
        }
        for (FileBean b : reqList) {
            if (TextUtils.isEmpty(b.getUrl()) || !b.isUpload()) {
                return false;
            }
        }
        return true;
    }

    /**
     * A limit below 1 is raised to 1. With 9 files and a limit of 9 the toast is shown and nothing
     * is added; a file the list already contains, by equals, is not added twice.
     */
    protected void syncUploadFileData(List<FileBean> mDataList, FileBean filePath, int maxUpload) {
        if (mDataList != null && filePath != null) {
            if (maxUpload < 1) {
                maxUpload = 1;
            }
            if (mDataList.size() >= maxUpload) {
                MyToastUtils.showToast(getResources().getString(R.string.max_upload_hint));
            } else if (!mDataList.contains(filePath)) {
                mDataList.add(filePath);
            }
        }
    }

    /**
     * Hook run when the user declines the permission dialog; the base version does nothing.
     */
    protected void dismissRequestPermission() {
    }

    /**
     * The left button closes the dialog and runs dismissRequestPermission; the right one closes it
     * and opens the app settings through goSetting.
     */
    public void showRequestPermissionDialog(int resId) {
        DialogManager dialog = new DialogManager(this);
        dialog.setTitle(getResources().getString(R.string.hint));
        dialog.setContent(resId);
        dialog.setLeftListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                BaseActivity.this.dismissRequestPermission();
            }
        });
        dialog.setRightListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                BaseActivity.this.goSetting();
            }
        });
        dialog.show();
    }

    /**
     * Everything counts as granted unless some entry is denied, so a null or empty result array,
     * which Android delivers when a request is interrupted, takes the granted path. On grant, only
     * the camera code acts by reopening the camera. On denial, each code shows its own hint and
     * unknown codes fall back to the generic hint.
     */
    protected void handleRequestPermissionResult(int requestCode, int[] grantResults) {
        boolean result = true;
        if (grantResults != null && grantResults.length > 0) {
            int length = grantResults.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                } else if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    break;
                } else {
                    i++;
                }
            }
        }
        if (result) {
            switch (requestCode) {
                case REQUEST_PERMISSION_CAMERA_CODE:
                    openCamera();
                    return;
                default:
                    return;
            }
        } else {
            switch (requestCode) {
                case REQUEST_PERMISSION_SD_CARD:
                    showRequestPermissionDialog(R.string.dialog_permission_storage);
                    return;
                case REQUEST_PERMISSION_LOCTION:
                    showRequestPermissionDialog(R.string.dialog_permission_location);
                    return;
                case REQUEST_PERMISSION_RECORD_AUDIO:
                    showRequestPermissionDialog(R.string.dialog_permission_record_audio);
                    return;
                case REQUEST_PERMISSION_PHONE_CODE:
                    showRequestPermissionDialog(R.string.dialog_permission_phone_status);
                    return;
                case REQUEST_PERMISSION_CAMERA_CODE:
                    showRequestPermissionDialog(R.string.dialog_permission_phone_camera);
                    return;
                case REQUEST_CAMERA_CODE:
                    showRequestPermissionDialog(R.string.dialog_permission_phone_camera);
                    return;
                case REQUEST_PHONE_CALL_STATUS:
                    showRequestPermissionDialog(R.string.dialog_permission_phone_call_status);
                    return;
                case REQUEST_PERMISSION_SCAN_CAMERA_CODE:
                    showRequestPermissionDialog(R.string.dialog_permission_phone_camera);
                    return;
                case 75534:
                    showRequestPermissionDialog(R.string.dialog_permission_phone_camera);
                    return;
                case 75537:
                    showRequestPermissionDialog(R.string.dialog_permission_phone_camera);
                    return;
                case 206606:
                    showRequestPermissionDialog(R.string.dialog_permission_phone_camera);
                    return;
                default:
                    showRequestPermissionDialog();
                    return;
            }
        }
    }

    public void clearPushInfo() {
        // Removing the stored token lets postPushInfo store a fresh one on the next successful
        // upload.
        this.myPrefs.pushToken().remove();
    }

    /**
     * Wipes all PreferencesUtils data, including the IM credentials saved by afterLogin and the
     * cached contact and group JSON, and empties the search history.
     */
    public void clearSP() {
        PreferencesUtils.clear(BesafeApplication.applicationContext);
        BesafeApplication.historySearch.clear();
    }

    /**
     * Skips empty tokens. The token is sent with the session id and device brand, and it is stored
     * in prefs only after the server accepts it; a failure leaves prefs unchanged.
     */
    protected void postPushInfo(final String token) {
        if (!TextUtils.isEmpty(token)) {
            TokenParam param = new TokenParam(this.myPrefs.sessionId().get());
            param.setBrand(Build.BRAND);
            param.setPushToken(token);
            Call<EmptyResult> call = userBiz.postPushToken(param);
            MyCallback<EmptyResult> callback = new MyCallback<EmptyResult>(this, call) {
                public void onSuccessRequest(EmptyResult data) {
                    BaseActivity.this.myPrefs.pushToken().remove();
                    BaseActivity.this.myPrefs.pushToken().put(token);
                }

                public void afterRequest() {
                }

                public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                }
            };
            call.enqueue(callback);
            addTask(call);
        }
    }

    /**
     * The manager gets the application, session id and prefs before init and start, which is the
     * order these calls rely on.
     */
    public void submitLocation() {
        LocationReportManager locationReportManager = LocationReportManager.getInstance();
        locationReportManager.setApplication((BesafeApplication) getApplication());
        locationReportManager.setSessionId(this.myPrefs.sessionId().get());
        locationReportManager.setMyPrefs(this.myPrefs);
        locationReportManager.init();
        locationReportManager.start();
    }

    public void stopLocation() {
        LocationReportManager.getInstance().stop();
    }

    /**
     * Hidden means GONE; the visibility is set only when it differs, so a repeated call does not
     * request a new layout. A null view is ignored.
     */
    public void setViewVisibility(View view, boolean visiable) {
        if (view == null) {
            return;
        }
        if (visiable) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        } else if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the keyboard for the window that view is attached to, through the application's input
     * method service.
     */
    public void hideSoftKeyBoard(View view) {
        ((InputMethodManager) getApplication().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Gives the field focus but sets SOFT_INPUT_STATE_ALWAYS_HIDDEN, so the cursor is there while
     * the keyboard stays closed.
     */
    public static void requestInputFocus(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Focuses the field before calling showSoftInput, since the keyboard only shows for the view
     * that has focus.
     */
    public void showSoftKeyboard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
    }

    /**
     * Waits for the first layout with a non-zero width, then sizes square cells and removes the
     * listener so this runs once. E.g. width 1080, padding 30 on each side, spacing 15 and 3
     * columns give (1080-30-30-15*2)/3 = 330.
     */
    public void updateGridViewSize(final GridView gridView, final MyBaseAdapter adapter) {
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                int containerWidth = gridView.getWidth();
                if (containerWidth > 0) {
                    int horizontalSpacing = gridView.getHorizontalSpacing();
                    int paddingLeft = gridView.getPaddingLeft();
                    int paddingRight = gridView.getPaddingRight();
                    int numColumns = gridView.getNumColumns();
                    int widthAndHeight = (((containerWidth - paddingLeft) - paddingRight) - (horizontalSpacing * (numColumns - 1))) / numColumns;
                    if (adapter != null) {
                        adapter.setImageWidth(widthAndHeight);
                        adapter.setImageHeight(widthAndHeight);
                        adapter.notifyDataSetChanged();
                    }
                    gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Width is found as in updateGridViewSize; height keeps the ratio heightW:widthW with integer
     * division, e.g. 330 wide at 3:4 gives 3*330/4 = 247.
     */
    public void updateGridSize(final GridView gridView, final MyBaseAdapter adapter, final int widthW, final int heightW) {
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                int containerWidth = gridView.getWidth();
                if (containerWidth > 0) {
                    int horizontalSpacing = gridView.getHorizontalSpacing();
                    int paddingLeft = gridView.getPaddingLeft();
                    int paddingRight = gridView.getPaddingRight();
                    int numColumns = gridView.getNumColumns();
                    int widthAndHeight = (((containerWidth - paddingLeft) - paddingRight) - (horizontalSpacing * (numColumns - 1))) / numColumns;
                    if (adapter != null) {
                        adapter.setImageWidth(widthAndHeight);
                        adapter.setImageHeight((heightW * widthAndHeight) / widthW);
                        adapter.notifyDataSetChanged();
                    }
                    gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * A user id of 0 is never a manager, even when groupUserId is also 0; the one-argument form
     * compares against the logged-in user's id.
     */
    public boolean isGroupMgr(long groupUserId, long userId) {
        return userId != 0 && groupUserId == userId;
    }

    public boolean isGroupMgr(long groupUserId) {
        return isGroupMgr(groupUserId, this.myPrefs.id().get().longValue());
    }

    /**
     * Uses the given title, or the loading string when it is null or empty.
     */
    public void showLoading(String title) {
        if (!TextUtils.isEmpty(title)) {
            this.mLoading.setTitle(title);
        } else {
            this.mLoading.setTitle(getResources().getString(R.string.loading));
        }
        this.mLoading.show();
    }

    public void closeLoading() {
        if (this.mLoading != null) {
            this.mLoading.dismiss();
        }
    }

    public void startDrawableAnim(View bgView) {
        Drawable drawableAnim;
        if (bgView != null && (drawableAnim = bgView.getBackground()) != null && (drawableAnim instanceof AnimationDrawable)) {
            ((AnimationDrawable) drawableAnim).start();
        }
    }

    /**
     * Besides stopping, goes back to frame 0 so the view shows its first frame at rest.
     */
    public void stopDrawableAnim(View bgView) {
        Drawable drawableAnim;
        if (bgView != null && (drawableAnim = bgView.getBackground()) != null && (drawableAnim instanceof AnimationDrawable)) {
            ((AnimationDrawable) drawableAnim).stop();
            ((AnimationDrawable) drawableAnim).selectDrawable(0);
        }
    }

    /**
     * Builds a new bottom-aligned dialog, as wide as the screen, each call and lists datalist in
     * it. A row click closes the dialog and passes the position and item to the listener set
     * through setOnOptionListener; cancel just closes it.
     */
    public <T, E> void showOptionDialog(List<T> datalist, final E item) {
        final Dialog dialog = new Dialog(this, R.style.AnimateDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_option, null);
        dialog.setContentView(view);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        lp.width = SystemInfoUtils.getWindowsWidth(this) * 1;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(lp);
        ListView lvOptions = (ListView) view.findViewById(R.id.lv_options);
        DialogOptionAdapter adapter = (DialogOptionAdapter) lvOptions.getAdapter();
        if (adapter == null) {
            adapter = new DialogOptionAdapter(this, datalist);
            lvOptions.setAdapter(adapter);
        } else {
            adapter.refresh(datalist);
        }
        lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                dialog.dismiss();
                if (BaseActivity.this.mOnOptionListener != null) {
                    BaseActivity.this.mOnOptionListener.onSelected(position, item);
                }
            }
        });
        ((TextView) view.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    public void setOnOptionListener(OnOptionListener listener) {
        this.mOnOptionListener = listener;
    }

    /**
     * Logs out of the IM SDK first; the platform logout runs only if that succeeds, and an IM
     * failure is only logged.
     */
    public void logoutThirdParty() {
        TIMManager.getInstance().logout(new TIMCallBack() {
            public void onError(int code, String desc) {
                Log.e("", "logout fail: " + code + "=" + desc);
            }

            public void onSuccess() {
                BaseActivity.this.logoutPlatform();
            }
        });
    }

    /**
     * Tears down IM, location, image cache, float menu and push data, then clears prefs but puts
     * back a non-empty account and password so they survive. It repeats the cleanup on mActivity,
     * which may be another screen, and finally returns to the login screen.
     */
    public void loginOut() {
        TUIKit.unInit();
        LocationReportManager.getInstance().unBindLongRunningService();
        Glide.get(this).clearMemory();
        FloatActionController.getInstance().logout();
        stopLocateReport();
        clearPushInfo();
        String account = this.myPrefs.account().get();
        String password = this.myPrefs.password().get();
        this.myPrefs.clear();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            this.myPrefs.account().put(account);
            this.myPrefs.password().put(password);
        }
        if (mActivity != null) {
            mActivity.stopLocateReport();
            mActivity.clearPushInfo();
            mActivity.clearSP();
        }
        ActivityCollector.goLogin(this);
    }

    /**
     * On success loading closes and loginOut runs on the UI thread; on failure the message is
     * toasted and the user stays logged in. The call is registered for cancellation.
     */
    public void logoutPlatform() {
        Call<LoginResult> call = userBiz.logout(new SessionParam(this.myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<LoginResult>(this, call) {
            public void onSuccessRequest(LoginResult data) {
                BaseActivity.this.closeLoading();
                BaseActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        BaseActivity.this.loginOut();
                    }
                });
            }

            public void afterRequest() {
            }

            public void onFailureRequest(Call<LoginResult> call, Throwable t) {
                BaseActivity.this.closeLoading();
                MyToastUtils.showToast(t.getMessage());
            }
        });
        addTask(call);
    }

    /**
     * Unlike loginOut, clears prefs completely without keeping the account or password. On the UI
     * thread it opens the login screen if the app is in the foreground, or otherwise finishes
     * every activity.
     */
    public void exit() {
        this.myPrefs.clear();
        Glide.get(this).clearMemory();
        stopLocateReport();
        clearPushInfo();
        if (mActivity != null) {
            mActivity.clearSP();
        }
        runOnUiThread(new Runnable() {
            public void run() {
                if (CommonUtil.isForeground(BaseActivity.this)) {
                    BaseActivity.this.goLoginActivity();
                } else {
                    ActivityCollector.finishAll();
                }
            }
        });
    }

    public void goLoginActivity() {
        ActivityCollector.goLogin(this);
    }

    public void onAccountRemoved() {
        loginOut();
    }

    public interface LoginCallback {
        void onCompletion(Boolean bool);
    }

    /**
     * The background must be an AnimationDrawable or null; the cast comes before the null check,
     * so any other Drawable type throws ClassCastException.
     */
    public boolean isPlayingDrawableAnim(View bgView) {
        AnimationDrawable drawable = (AnimationDrawable) bgView.getBackground();
        if (drawable != null) {
            return drawable.isRunning();
        }
        return false;
    }

    /**
     * Converts both lists through getAttachments, so null lists become empty ones in the result.
     */
    public AttachmentData getAttachment(List<FileBean> imageList, List<FileBean> audioList) {
        ArrayList<Attachment> images = getAttachments(imageList);
        ArrayList<Attachment> audio = getAttachments(audioList);
        AttachmentData attachment = new AttachmentData();
        attachment.setAudio(audio);
        attachment.setImages(images);
        return attachment;
    }

    /**
     * Shows the default delete hint unless strId is positive; confirming closes the dialog and
     * passes t to callback.onDelete, and cancelling only closes it.
     */
    public <T> void showDeleteDialog(final T t, int strId, final OnDataCallback<T> callback) {
        DialogManager dm = new DialogManager(this);
        dm.setContent(R.string.delete_hint);
        if (strId > 0) {
            dm.setContent(strId);
        }
        dm.setLeftListener(new View.OnClickListener() {
            public void onClick(View view) {
                dm.dismiss();
            }
        });
        dm.setRightListener(new View.OnClickListener() {
            public void onClick(View view) {
                dm.dismiss();
                if (callback != null) {
                    callback.onDelete(t);
                }
            }
        });
        dm.show();
    }

    /**
     * Classic alert with one confirm button and no close view; the given listener runs after the
     * dialog is dismissed.
     */
    public <T> void showAlertDialog(String tips, final View.OnClickListener clickListener) {
        DialogManager dm = new DialogManager(this);
        dm.setStyle(DialogManager.Style.CLASSIC_ALERT);
        dm.setShowCloseView(false);
        dm.setContent(tips);
        dm.setRightListener(new View.OnClickListener() {
            public void onClick(View view) {
                dm.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });
        dm.show();
    }

    /**
     * Opens the image browser at the clicked index; the two-argument form treats images as remote.
     */
    public void browseImages(int clickPostion, ArrayList<Attachment> imageList, boolean isLocal) {
        ImageBrowserActivity_.intent(this).mCurrentItem(clickPostion).mImageList(imageList).isLocal(isLocal).start();
    }

    public void browseImages(int clickPostion, ArrayList<Attachment> imageList) {
        browseImages(clickPostion, imageList, false);
    }

    /**
     * Creates and registers the audio service only once and forwards speaker changes to
     * voiceSpeakOnListener, which getmAudioService and onKeyDown rely on.
     */
    public void registerAudioService() {
        if (this.mAudioService == null) {
            this.mAudioService = new AudioService(this);
            this.mAudioService.setOnSpeakerListener(new AudioService.OnSpeakerListener() {
                public void onSpeakerChanged(boolean on) {
                    if (BaseActivity.this.voiceSpeakOnListener != null) {
                        BaseActivity.this.voiceSpeakOnListener.voiceSpeakOn(Boolean.valueOf(on));
                    }
                }
            });
            this.mAudioService.register();
        }
    }

    /**
     * Unregisters, then drops both the service and the speaker listener, so registerAudioService
     * can build a new one.
     */
    public void unregisterAudioService() {
        if (this.mAudioService != null) {
            this.mAudioService.unregister();
            this.voiceSpeakOnListener = null;
            this.mAudioService = null;
        }
    }

    public void setLongitude(String longitude, final String latitude2) {
        this.longitide = longitude;
        this.latitude = latitude2;
    }

    /**
     * Cancels every call registered for this activity through addTask, by way of the callbacks in
     * mTaskCallback.
     */
    public void cancelTasks() {
        LogUtils.e("BaseActivity", "走了cancelTasks取消了" + getClass().getCanonicalName());
        NetworkTaskManager.getInstance().cancelTasks(this, this.mTaskCallback);
    }

    public void cancelTask(Call call) {
        NetworkTaskManager.getInstance().cancelTask(this, call, this.mTaskCallback);
    }

    /**
     * Only calls passed here are cancelled by cancelTasks in onDestroy; calls enqueued without it,
     * as in showRecommendGroup, keep running.
     */
    public void addTask(Call call) {
        NetworkTaskManager.getInstance().addTask(this, call);
    }

    public void removeTask(Call call) {
        NetworkTaskManager.getInstance().removeTask(this, call);
    }

    public void onBackPressed() {
        back();
    }

    /**
     * True when the activity is finishing or destroyed, or when its framework fragment manager is
     * destroyed.
     */
    public boolean ActivityIsDistory(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed() || activity.getFragmentManager().isDestroyed();
    }

    public interface Dojob {
        void voiceSpeakOn(Boolean bool);
    }

    public void setDojob(Dojob listener) {
        this.voiceSpeakOnListener = listener;
    }

    public void removeDojob() {
        this.voiceSpeakOnListener = null;
    }

    /**
     * Loads a group by IM group name and, on status 1 with data, caches it with updateToDb,
     * refreshes that one group conversation and posts a sticky greenrobot event carrying the
     * conversation id as both conversion id and peer, plus the group name. Failures are ignored.
     */
    public void getGroupInfoAndRfreshConversionList(String groupName, final String convrsionId) {
        Call<GroupDetailResult> call = userBiz.groupDetail(new SessionAndThirdPartyParam(this.myPrefs.sessionId().get(), groupName));
        call.enqueue(new MyCallback<GroupDetailResult>(groupName, call) {
            public void onSuccessRequest(GroupDetailResult data) {
                if (data != null && data.getStatus() == 1 && data.getData() != null) {
                    GroupDetailBean.ObjectBean group = data.getData().getObject();
                    if (group != null) {
                        BaseActivity.this.updateToDb(group);
                        ArrayList<TIMConversation> v_conversations = new ArrayList<>();
                        v_conversations.add(TIMManager.getInstance().getConversation(TIMConversationType.Group, convrsionId));
                        SessionManager.getInstance().onRefreshConversation(v_conversations);
                        DataBeanLocalTipMessage ev = new DataBeanLocalTipMessage();
                        ev.setConversionId(convrsionId);
                        ev.setPeer(convrsionId);
                        ev.setGroupName(group.getName());
                        org.greenrobot.eventbus.EventBus.getDefault().postSticky(ev);
                    }
                }
            }

            public void afterRequest() {
            }

            public void onFailureRequest(Call<GroupDetailResult> call, Throwable t) {
            }
        });
    }

    public boolean listIsEmpty(List list) {
        return list == null || list.size() < 1;
    }

    /**
     * Fits the camera to the bounds of all points without adding markers; a null or empty list
     * does nothing.
     */
    public void moveToMapCenter(BaiduMap mBaiduMap, List<LatLng> points) {
        if (points != null && !points.isEmpty()) {
            LatLngBounds.Builder b = new LatLngBounds.Builder();
            for (LatLng latlng : points) {
                b.include(latlng);
            }
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(b.build()));
        }
    }

    /**
     * Stores the group as JSON under its IM group id in PreferencesUtils, with keys group_name,
     * my_app_group_id, tim_group_id and groupIcon; an id of 12 is stored as the string "12".
     */
    public void updateToDb(GroupDetailBean.ObjectBean group) {
        if (group != null) {
            String timGroup = group.getThirdParty();
            int myAppGroupId = group.getId();
            String groupIcon = group.getIcon();
            String groupName = group.getName();
            group.getDescription();
            group.getGroupCategoryId();
            group.getGroupCategory();
            group.getValidate();
            JSONObject mGroupJson = new JSONObject();
            try {
                mGroupJson.put("group_name", groupName);
                mGroupJson.put("my_app_group_id", myAppGroupId + "");
                mGroupJson.put("tim_group_id", timGroup);
                mGroupJson.put("groupIcon", groupIcon);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PreferencesUtils.putString(BesafeApplication.applicationContext, timGroup, mGroupJson.toString());
        }
    }

    /**
     * Writes the same JSON format as updateToDb from a list item, with the long id narrowed to
     * int.
     */
    public void updateToCache(GroupListBean.ListBean group) {
        if (group != null) {
            String timGroup = group.getThirdParty();
            int myAppGroupId = (int) group.getId();
            String groupIcon = group.getIcon();
            String groupName = group.getName();
            group.getDescription();
            group.getValidate();
            JSONObject mGroupJson = new JSONObject();
            try {
                mGroupJson.put("group_name", groupName);
                mGroupJson.put("my_app_group_id", myAppGroupId + "");
                mGroupJson.put("tim_group_id", timGroup);
                mGroupJson.put("groupIcon", groupIcon);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PreferencesUtils.putString(BesafeApplication.applicationContext, timGroup, mGroupJson.toString());
        }
    }

    /**
     * Merges the user into the JSON cached under their IM id: each new non-empty value wins, else
     * the cached one is kept, and a user id of 0 keeps the cached id. E.g. an empty new nick with
     * cached nick "Li" keeps "Li". If a cached key is missing, getString throws and the keys after
     * it keep "" as their old value.
     */
    public static void updateContactToCache(EaseUser user) {
        CacheUtils.setUserInitialLetter(user);
        if (user != null) {
            String peerTimUserId = user.gettImUserId();
            String cacheString = PreferencesUtils.getString(BesafeApplication.applicationContext, peerTimUserId);
            String userMyAppIdOld = "";
            String userIconOld = "";
            String userNickOld = "";
            String userNameOld = "";
            String userRemarkOld = "";
            String userInitialLetterOld = "";
            try {
                if (!TextUtils.isEmpty(cacheString)) {
                    JSONObject cacheJson = new JSONObject(cacheString);
                    userMyAppIdOld = cacheJson.getString("userMyAppId");
                    userIconOld = cacheJson.getString("userIcon");
                    userNameOld = cacheJson.getString("user_name");
                    userNickOld = cacheJson.getString("user_nick");
                    userRemarkOld = cacheJson.getString("user_remark");
                    userInitialLetterOld = cacheJson.getString("user_initial_letter");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            long userMyAppId = user.getMyAppUserId();
            String userIcon = user.getAvatar();
            String userNick = user.getNick();
            String userName = user.getUsername();
            String userRemark = user.getUserRemark();
            String userInitialLetter = user.getInitialLetter();
            JSONObject mUserJson = new JSONObject();
            try {
                mUserJson.put("userTimId", peerTimUserId + "");
                mUserJson.put("userMyAppId", userMyAppId != 0 ? userMyAppId + "" : userMyAppIdOld);
                mUserJson.put("userIcon", !TextUtils.isEmpty(userIcon) ? userIcon : userIconOld);
                mUserJson.put("user_name", !TextUtils.isEmpty(userName) ? userName : userNameOld);
                mUserJson.put("user_nick", !TextUtils.isEmpty(userNick) ? userNick : userNickOld);
                mUserJson.put("user_remark", !TextUtils.isEmpty(userRemark) ? userRemark : userRemarkOld);
                mUserJson.put("user_initial_letter", !TextUtils.isEmpty(userInitialLetter) ? userInitialLetter : userInitialLetterOld);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            PreferencesUtils.putString(BesafeApplication.applicationContext, peerTimUserId + "", mUserJson.toString());
        }
    }

    /**
     * Rewrites the cached entry: the user id always comes from the cache, the remark always takes
     * the user's value even when empty, and icon, name and nick are merged as in
     * updateContactToCache.
     */
    public static void deleteContact(EaseUser user) {
        if (user != null) {
            String peerTimUserId = user.gettImUserId();
            String cacheString = PreferencesUtils.getString(BesafeApplication.applicationContext, peerTimUserId);
            String userMyAppIdOld = "";
            String userIconOld = "";
            String userNickOld = "";
            String userNameOld = "";
            try {
                if (!TextUtils.isEmpty(cacheString)) {
                    JSONObject cacheJson = new JSONObject(cacheString);
                    userMyAppIdOld = cacheJson.getString("userMyAppId");
                    userIconOld = cacheJson.getString("userIcon");
                    userNameOld = cacheJson.getString("user_name");
                    userNickOld = cacheJson.getString("user_nick");
                    cacheJson.getString("user_remark");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            user.getMyAppUserId();
            String userIcon = user.getAvatar();
            String userNick = user.getNick();
            String userName = user.getUsername();
            String userRemark = user.getUserRemark();
            JSONObject mUserJson = new JSONObject();
            try {
                mUserJson.put("userTimId", peerTimUserId + "");
                mUserJson.put("userMyAppId", userMyAppIdOld);
                mUserJson.put("userIcon", !TextUtils.isEmpty(userIcon) ? userIcon : userIconOld);
                mUserJson.put("user_name", !TextUtils.isEmpty(userName) ? userName : userNameOld);
                mUserJson.put("user_nick", !TextUtils.isEmpty(userNick) ? userNick : userNickOld);
                mUserJson.put("user_remark", userRemark);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            PreferencesUtils.putString(BesafeApplication.applicationContext, peerTimUserId + "", mUserJson.toString());
        }
    }

    @UiThread
    public void showError(Throwable t) {
        Utils.showErrorToast(t);
    }

    /**
     * While the audio service holds an AudioManager, the volume keys change the music stream with
     * the volume panel and a click sound, and the key is consumed. Without one, volume up falls
     * through to the volume down case, and both then reach default and super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (!(this.mAudioService == null || this.mAudioService.getmAudioManager() == null)) {
                    this.mAudioService.getmAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    break;
                }
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (!(this.mAudioService == null || this.mAudioService.getmAudioManager() == null)) {
                    this.mAudioService.getmAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    break;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    public interface OnKeyDownListener {
        boolean onKeyDown(int i, KeyEvent keyEvent);
    }

    private OnKeyDownListener onKeyDownListener;

    public void setOnKeyDownListenner(OnKeyDownListener listenner) {
        this.onKeyDownListener = listenner;
    }

    /**
     * Starts class1 from mContext for a result, with a string extra under keyArrayMapData and a
     * boolean extra under keyTAG; the result returns to mContext, not necessarily this activity.
     */
    public void startActivityForResultBase(Activity mContext, int requestCode, Class class1, String keyArrayMapData, String Data, String keyTAG, boolean TAG) {
        Intent intent = new Intent(mContext, class1);
        intent.putExtra(keyArrayMapData, Data);
        intent.putExtra(keyTAG, TAG);
        mContext.startActivityForResult(intent, requestCode);
    }
}
