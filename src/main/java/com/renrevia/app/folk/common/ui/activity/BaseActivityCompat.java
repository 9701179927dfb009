/*
 * Shared base for the app's screens, built on AppCompatActivity and AndroidAnnotations. onCreate
 * tints the status bar, registers the activity with ActivityCollector, copies the static Retrofit
 * service from ContactUtil and prepares the loading dialog and a reusable error view; onDestroy
 * undoes these steps. Subclasses call its helpers for the title bar, progress and option dialogs,
 * BaiduMap markers and bounds, camera and gallery launches, version checks with APK download, and
 * login or logout. Network calls are enqueued and then registered with NetworkTaskManager under
 * this activity through addTask, so cancelTasks in onDestroy can cancel them. The progress dialog
 * depends on shared state in pDialog, isAskEnd and a 500 ms handler poll, and a permission request
 * for camera or gallery is resumed from onRequestPermissionsResult.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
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
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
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
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.umeng.analytics.MobclickAgent;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.DialogOptionAdapter;
import com.renrevia.app.folk.common.adapter.MyBaseAdapter;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.CameraBean;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.task.VersonCheckBean;
import com.renrevia.app.folk.common.chatui.utils.PreferenceManager;
import com.renrevia.app.folk.common.common.AudioService;
import com.renrevia.app.folk.common.common.NetworkTaskManager;
import com.renrevia.app.folk.common.common.OnDataCallback;
import com.renrevia.app.folk.common.loc.LocReportService;
import com.renrevia.app.folk.common.loc.LocationReportManager;
import com.renrevia.app.folk.common.net.Mate;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.MyUrls;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.TokenParam;
import com.renrevia.app.folk.common.net.param.VersionCheckParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.LoginResult;
import com.renrevia.app.folk.common.net.result.VersionCheckResult;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.push.PushEventManager;
import com.renrevia.app.folk.common.ui.view.floatmenu.FloatActionController;
import com.renrevia.app.folk.common.utils.ADIWebUtils;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.ApkUtils;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.ContactUtil;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.NetUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.UpgradeManager;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;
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

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * 自定义工具类(封装一些常用的和界面绑定的逻辑)
 *
 * @desc 封装了常用的和界面相关的操作，如：titlebar,dialog样式等
 */
@EActivity
public class BaseActivityCompat extends AppCompatActivity {

    /**
     * Default cap on photos picked in the gallery. openGallery(List) passes it as needNum, and it
     * is the starting value of mPendingGalleryMax.
     */
    public static final int MAX_SELECTED_PHOTO_NUM = 9;

    //自己定义的requestCode
    public static final int REQUEST_CODE_SELECT_GROUP_OWNER = 1001;
    /**
     * Request codes kept public so subclasses share one numbering for their own
     * startActivityForResult calls.
     */
    public static final int REQUEST_CODE_SELECT_GROUPS = 1010;
    public static final int REQUEST_CODE_SELECT_FRIENDS = 1011;

    /**
     * Shared extra key that screens use when passing an object through an Intent.
     */
    public final static String OBJECT = "OBJECT";

    /**
     * onCreate overwrites this, so it holds the most recently created instance. loginOut and exit
     * call stopLocateReport, clearPushInfo and clearSP through it, so they may act on a different
     * instance than the one whose method is running.
     */
    public static BaseActivityCompat mActivity;

    // 系统权限管理页面的返回requestcode
    public static final int REQUEST_REFRESH = 9993;
    /**
     * handleRequestPermissionResult has no case for this code, so a denial under it shows the
     * generic hint through the default branch.
     */
    public static final int REQUEST_PERMISSION_CODE = 9999;
    /**
     * Used by openCamera. When every result is granted, handleRequestPermissionResult calls
     * openCamera again; when one is denied, it shows the camera hint dialog.
     */
    public static final int REQUEST_PERMISSION_CAMERA_CODE = 9998;
    /**
     * Used by both openGallery overloads. On grant, the gallery is reopened with the list and cap
     * saved in mPendingGalleryList and mPendingGalleryMax.
     */
    public static final int REQUEST_PERMISSION_GALLERY_CODE = 9994;
    /**
     * On denial this code shows the phone-status hint text. On grant nothing happens here, so the
     * requesting subclass must react itself.
     */
    public static final int REQUEST_PERMISSION_PHONE_CODE = 9995;
    /**
     * These three codes map to the storage, location and record-audio hint texts when a request is
     * denied.
     */
    public static final int REQUEST_PERMISSION_SD_CARD = 9897;
    public static final int REQUEST_PERMISSION_LOCTION = 9898;
    public static final int REQUEST_PERMISSION_RECORD_AUDIO = 9899;
    /**
     * This code and the location code below have no case in handleRequestPermissionResult, so a
     * denial falls to the default generic hint.
     */
    public static final int REQUEST_PERMISSION_RECORD_AUDIO_CODE = 9996;
    public static final int REQUEST_PERMISSION_LOCATION_CODE = 9997;

    /**
     * Private, so only this class uses it. It appears only in the denial switch, where it shows
     * the camera hint.
     */
    private static final int REQUEST_CAMERA_CODE = 10001;

    private static final String TAG = BaseActivityCompat.class.getSimpleName();

    private View mDecorView;

    /**
     * openCamera requires all three permissions. hasPermission stops at the first one not granted,
     * and the request then asks for the whole array again.
     */
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public static final String[] SYSTEM_ALERT_WINDOW_PERMISSIONS = {Manifest.permission.SYSTEM_ALERT_WINDOW};

    /**
     * Injected by the AndroidAnnotations-generated subclass. The role checks, session id, account
     * and push token helpers read from it, and loginOut and exit clear it.
     */
    @Pref
    public LoginUserPrefs_ myPrefs;

    /**
     * Created lazily by showMyDialog and reused afterwards. Its dismiss listener calls hideDialog,
     * so a dismissal by the user also raises isAskEnd.
     */
    public ProgressDialog pDialog;

    /**
     * What 1 means: a poll that closes pDialog once hideDialog has set isAskEnd. Example: the
     * dialog is shown at 0 ms and the first poll runs at 500 ms. The request ends at 1200 ms, so
     * the polls at 500 and 1000 ms re-post. The poll at 1500 ms dismisses the dialog. The dialog
     * therefore stays up at least 500 ms and closes within about 500 ms of hideDialog.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Dismiss only when the dialog exists, the caller has signalled the end, and
                    // the dialog is still on screen. Otherwise the branch below keeps polling.
                    if (pDialog != null && isAskEnd && pDialog.isShowing()) {
                        // The flag and the queued polls are reset even when the activity is
                        // finishing, so the poll loop stops either way.
                        if (!isFinishing()) {
                            pDialog.dismiss();
                        }
                        isAskEnd = false;
                        handler.removeMessages(1);
                        Log.e("aaa", "pdialog隐藏");
                    } else if (pDialog != null && pDialog.isShowing()) {
                        // The request has not ended yet, so check again in 500 ms. If the dialog
                        // is no longer showing, neither branch runs and polling stops.
                        handler.sendEmptyMessageDelayed(1, 500);
                        Log.e("aaa", "pdialog隐藏yanshi延时");
                    }
                    break;
            }
            return false;
        }
    });
    /**
     * Set true by hideDialog, reset to false by showMyDialog and by the handler after dismissing.
     * It is public, so subclasses may also read or set it.
     */
    public boolean isAskEnd = false;
    private View mLoadingLayout;
    /**
     * One instance, inflated in onCreate, which showError and hideError attach to and detach from
     * whatever parent the caller passes.
     */
    protected View mErrorView;
    private InputMethodManager mInputMethodManager;
    /**
     * Created in onCreate. showLoading uses it without a null check, while closeLoading tolerates
     * null.
     */
    private LoadingDialog mLoading;
    /**
     * Non-null only between registerAudioService and unregisterAudioService. onKeyDown uses it to
     * route volume keys.
     */
    private AudioService mAudioService;
    /**
     * 是否已检查过版本
     */
    protected boolean isCheckedVersion = false;
    /**
     * Written only by setLongitude.
     */
    private String latitude = "";
    private String longitide = "";

    // 播放时语音静音按钮监听
    private Dojob voiceSpeakOnListener = null;
    /**
     * Set through setOnOptionListener and shared by every showOptionDialog call on this activity.
     * A later call replaces it for dialogs that are already open.
     */
    private OnOptionListener mOnOptionListener;
    private AlarmManager mAlarmManager;
    private PendingIntent mLocationUpdatePendingIntent;
    private List<CameraBean.CamerasEntity> mStaticData;

    /**
     * Returns null unless registerAudioService has run.
     */
    public AudioService getmAudioService() {
        return mAudioService;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hook for subclasses. It runs after super.onCreate and before the status bar tint is set
        // up, and it is empty here.
        requestFeatureAndTheme();

        // Only a toast; creation continues without a network.
        if (!NetUtils.hasNetwork(this))
            MyToastUtils.showToast("无网络");
        // Paired with removeActivity in onDestroy. reLogin, exit and the goLogin helpers work on
        // this stack.
        ActivityCollector.addActivity(this);
        // On API 19 and above the status bar becomes translucent and a tint view is painted behind
        // it with the status_bar_bg drawable.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.drawable.status_bar_bg);
        }
        // The static Retrofit instance and service are copied from ContactUtil only while still
        // null, so all activities share the first non-null values.
        if (retrofit == null) {
            retrofit = ContactUtil.retrofit;
        }
        if (userBiz == null) {
            userBiz = ContactUtil.userBiz;
        }

        // Page tracking is switched to the manual onPageStart and onPageEnd calls made in onResume
        // and onPause.
        MobclickAgent.setDebugMode(true);
        // SDK在统计Fragment时，需要关闭Activity自带的页面统计，
        // 然后在每个页面中重新集成页面统计的代码(包括调用了 onResume 和 onPause 的Activity)。
        MobclickAgent.openActivityDurationTrack(false);

        // Overwrites the static reference with this instance (see mActivity).
        mActivity = this;
        mLoading = new LoadingDialog(this);
        mInputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

        // Inflated without a parent, so its layout params are set explicitly on the next line to
        // fill whatever container it is later added to.
        mErrorView = LayoutInflater.from(this).inflate(R.layout.load_error, null);
        mErrorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The reload button calls the reloadData hook, which subclasses override to retry their
        // request.
        mErrorView.findViewById(R.id.tv_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        // One third of the screen height in pixels, for example 640 on a 1920-pixel-tall display.
        // Subclasses read it as a keyboard-height threshold.
        mSoftKeyboardHeight = getResources().getDisplayMetrics().heightPixels / 3;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // dismiss hides the dialog right away, and hideDialog then only raises isAskEnd. Removing
        // the pending polls next stops the handler from touching a dialog of a destroyed activity.
        if (pDialog != null) {
            pDialog.dismiss();
            hideDialog();
        }
        handler.removeMessages(1);
        closeLoading();
        // Cancels the Retrofit calls that were registered for this activity through addTask. Their
        // callbacks therefore should not run against a destroyed screen.
        cancelTasks();
        super.onDestroy();
        // Removed from ActivityCollector only after super.onDestroy has run.
        ActivityCollector.removeActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Any font scale other than 1 triggers getResources below, which resets the configuration
        // before the superclass handles the change.
        if (newConfig.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Every resource lookup goes through here. When the font scale is not 1, the resources are
     * updated to a default Configuration, so text keeps the default size whatever the system font
     * setting is.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    private void unregisterHXConnectionListener() {

        BesafeApplication application = (BesafeApplication) this.getApplication();
    }

    /**
     * Replaces the checkbox's own button with drawableId shown at its left at width by height
     * pixels, spaced padding pixels from the label.
     */
    protected void initCheckBox(
            CheckBox checkBox, int drawableId, int width, int height, int padding) {
        Drawable drawable = getResources().getDrawable(drawableId);
        //必须设置图片大小，否则不显示
        drawable.setBounds(0, 0, width, height);
        // Resource id 0 removes the standard check mark, so only the compound drawable is visible.
        checkBox.setButtonDrawable(0);
        checkBox.setCompoundDrawables(drawable, null, null, null);
        //设置checkBox与图片之间的间隔
        checkBox.setCompoundDrawablePadding(padding);
    }

    /**
     * Opens the LoginExActivity_ screen unless ActivityCollector already holds a login activity.
     * It then finishes every other collected activity, so the login screen is left on top either
     * way.
     */
    public void reLogin() {
        if (!ActivityCollector.containLoginActivity()) {
            LoginExActivity_.intent(this).start();
        }

        ActivityCollector.finishAllNotContainLogin();
    }

    /**
     * Does nothing when the window's soft input mode is STATE_HIDDEN, or when no view has focus,
     * because the focused view supplies the window token.
     */
    public void hideSoftKeyboard() {
        if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (this.getCurrentFocus() != null)
                mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Precondition: mErrorView is a single view, so it must be detached with hideError before
     * being shown inside a different parent. Adding a view that already has a parent throws.
     * Status 1100 shows the no-data text with reload hidden; any other status shows load_error
     * with reload visible.
     */
    public void showError(ViewGroup parent, int status) {
        if (parent.indexOfChild(mErrorView) == -1)
            parent.addView(mErrorView);
        TextView tvMsg = (TextView) mErrorView.findViewById(R.id.tv_msg);
        TextView tvReload = (TextView) mErrorView.findViewById(R.id.tv_reload);
        if (status == 1100) {
            tvMsg.setText(R.string.no_data);
            tvReload.setVisibility(View.GONE);
        } else {
            tvMsg.setText(R.string.load_error);
            tvReload.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves the parent unchanged when the error view is not its child.
     */
    public void hideError(ViewGroup parent) {
        if (parent.indexOfChild(mErrorView) != -1)
            parent.removeView(mErrorView);
    }


    /**
     * Works only when mLoadingLayout has been assigned and is a child of the given parent.
     */
    public void hideLoadLayout(ViewGroup parent) {
        if (mLoadingLayout != null && parent.indexOfChild(mLoadingLayout) != -1)
            parent.removeView(mLoadingLayout);
    }

    /**
     * True only when the error view is attached to this parent and visible.
     */
    public boolean isShowError(ViewGroup parent) {
        return (parent.indexOfChild(mErrorView) != -1 && mErrorView.getVisibility() == View.VISIBLE);
    }

    /**
     * Called by the error view's reload button. Subclasses override it to request their data
     * again.
     */
    public void reloadData() {

    }

    /**
     * Static, so all activities share one Retrofit instance and one MyUrls service, filled from
     * ContactUtil in onCreate. versionCheck, postPushInfo and logoutPlatform read userBiz.
     */
    public static Retrofit retrofit;
    public static MyUrls userBiz;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull
            String[] permissions, @NonNull
    int[] grantResults) {
        // The app's handling runs before the superclass forwards the result to fragments.
        handleRequestPermissionResult(requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);

    }

    @Override
    protected void onResume() {
        // Page statistics use the simple class name. Each resume also closes any push conflict
        // dialog that PushEventManager has open.
        super.onResume();
        String pageName = this.getClass().getSimpleName();
        MobclickAgent.onPageStart(pageName); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        PushEventManager.getInstance(this).closePushConflictDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        String pageName = this.getClass().getSimpleName();
        MobclickAgent.onPageEnd(pageName); //保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
        MobclickAgent.onPause(this);
    }

    /**
     * Empty hook called from onCreate before the tint is applied. It lets a subclass request
     * window features or a theme.
     */
    public void requestFeatureAndTheme() {
    }

    // 设置状态颜色
    public void setStatuBarColor(int color) {
        // The argument goes to setStatusBarTintResource, so callers must pass a drawable or color
        // resource id, not a color value. The tint manager is created here if onCreate skipped it.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            if (tintManager == null) {
                tintManager = new SystemBarTintManager(this);
            }
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(color);
        }
    }

    /**
     * Package-private. Created in onCreate on API 19 and above, or lazily by setStatuBarColor.
     */
    SystemBarTintManager tintManager;

    /**
     * Sets or clears only the FLAG_TRANSLUCENT_STATUS bit and keeps the other window flags. The
     * updated attributes must be written back with setAttributes to take effect.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Lets the window draw the status bar background itself and stops the first content child from
     * fitting system windows, so content extends under the bar. Call it after setContentView;
     * before that the child is null and only the flags change.
     */
    public void setStatusBarUpperAPI21() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            ViewCompat.setFitsSystemWindows(mChildView, false);
        }
    }

    /**
     * Makes the status bar translucent. If the first content child is exactly as tall as the
     * status bar (from getStatusBarHeight), it is removed, and then the new first child stops
     * fitting system windows.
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
     * Reads the framework's status_bar_height dimension. It returns 0 when the resource id cannot
     * be found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = getResources().getDimensionPixelSize(resId);
        }
        return result;
    }

    /**
     * Both system-UI helpers act only while mDecorView is set; with it null they do nothing.
     */
    private void showSystemUI() {
        if (mDecorView != null)
            mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void hideSystemUI() {
        if (mDecorView != null)
           mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }


    /**
     * Requires the content layout to include tv_title; otherwise findViewById returns null and the
     * call throws. Concatenation turns a null title into the text null.
     */
    public void setTitleText(String title) {
        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText("" + title);
        textView.setVisibility(View.VISIBLE);
    }

    public void setTitleText(int resId) {
        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText(resId);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * The title bar helpers below share that rule: each looks up its view id in the current layout
     * and fails when the layout lacks it.
     */
    public void setRightText(String rightText) {
        TextView textView = (TextView) findViewById(R.id.tv_right_title);
        textView.setVisibility(View.VISIBLE);
        textView.setText(rightText);
    }

    public void setRightText(int resId) {
        TextView textView = (TextView) findViewById(R.id.tv_right_title);
        textView.setVisibility(View.VISIBLE);
        textView.setText(resId);
    }

    public void setRightText3(int resId) {
        TextView textView = (TextView) findViewById(R.id.tv_right_title3);
        textView.setVisibility(View.VISIBLE);
        textView.setText(resId);
    }

    public void closeRightText3() {
        TextView textView = (TextView) findViewById(R.id.tv_right_title3);
        textView.setVisibility(View.GONE);
    }

    public void setRightText4(int resId) {
        TextView textView = (TextView) findViewById(R.id.tv_right_title4);
        textView.setVisibility(View.VISIBLE);
        textView.setText(resId);
    }

    public void setRightDotVisiable() {
        TextView textView2 = (TextView) findViewById(R.id.tv_red_dot);
        textView2.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the dot's space in the layout instead of collapsing it.
     */
    public void setRightDotInVisiable() {
        TextView textView2 = (TextView) findViewById(R.id.tv_red_dot);
        //设置为INVISIBLE因为如果隐藏底色会消失掉
        textView2.setVisibility(View.INVISIBLE);
    }

    public void setRight1SRC(int src) {
        ImageView imageView1 = (ImageView) findViewById(R.id.iv_right1);
        imageView1.setVisibility(View.VISIBLE);
        imageView1.setImageResource(src);
    }

    public void setRight2src(int src) {
        ImageView imageView2 = (ImageView) findViewById(R.id.iv_right2);
        imageView2.setVisibility(View.VISIBLE);
        imageView2.setImageResource(src);
    }


    public void closeRightText4() {
        TextView textView = (TextView) findViewById(R.id.tv_right_title4);
        textView.setVisibility(View.GONE);
    }

    /**
     * Hides the red dot, the third and fourth right texts and both right icons. tv_right_title is
     * left as it is.
     */
    public void closeAllRight() {
        TextView textView2 = (TextView) findViewById(R.id.tv_red_dot);
        TextView textView3 = (TextView) findViewById(R.id.tv_right_title3);
        TextView textView4 = (TextView) findViewById(R.id.tv_right_title4);
        ImageView imageView1 = (ImageView) findViewById(R.id.iv_right1);
        ImageView imageView2 = (ImageView) findViewById(R.id.iv_right2);
        textView2.setVisibility(View.GONE);
        textView3.setVisibility(View.GONE);
        textView4.setVisibility(View.GONE);
        imageView1.setVisibility(View.GONE);
        imageView2.setVisibility(View.GONE);
    }

    /**
     * AndroidAnnotations binds this to the view with resource name iv_back in the generated
     * subclass.
     */
    @Click(resName = "iv_back")
    public void ivBack() {
        back();
    }

    /**
     * Reports RESULT_OK to the caller even for a plain back action, because onBackPressed also
     * comes here.
     */
    public void back() {
        this.setResult(RESULT_OK);
        this.finish();
    }

    /**
     * Does nothing once the activity is finishing. The message "" falls back to the default text,
     * while null goes to the else branch and is passed on as null.
     */
    public void showMyDialog(String message, boolean cancel) {
        if (!isFinishing()) {
            if (pDialog == null) {
                pDialog = new ProgressDialog(this);
                pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        hideDialog();
                    }
                });
            }
            pDialog.setCancelable(cancel);
            if ("".equals(message)) {
                pDialog.setMessage("请稍后");
            } else {
                pDialog.setMessage(message);
            }
            // Showing again clears the end flag and any queued poll, so a hideDialog from an
            // earlier request cannot close this new showing. A fresh poll then starts 500 ms
            // later.
            isAskEnd = false;
            handler.removeMessages(1);
            pDialog.show();
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    /**
     * Shorthand that makes the dialog cancelable by the user.
     */
    public void showMyDialog(String message) {
        showMyDialog(message, true);
    }

    public void showMyDialog(int resId) {
        showMyDialog(getResources().getString(resId));
    }

    /**
     * A null list yields an empty list. A null duration is stored as "" so later code sees a
     * string. Each FileBean's url, attribute and file path are copied across.
     */
    public ArrayList<Attachment> getAttachments(List<FileBean> list) {
        ArrayList<Attachment> attachments = new ArrayList<>();
        if (list != null) {
            Attachment attachment;
            for (FileBean f : list) {
                attachment = new Attachment();
                attachment.setUrl(f.getUrl());
                attachment.setAttribute(f.getAttribute());
                attachment.setLocalPath(f.getFilePath());
                if (f.getSeconds() == null) {
                    attachment.setSeconds("");
                } else {
                    attachment.setSeconds(f.getSeconds());
                }
                attachments.add(attachment);
            }
        }
        return attachments;
    }


    /**
     * Builds Attachments carrying only the url; a null array gives an empty list.
     */
    public ArrayList<Attachment> getAttachments(String[] urls) {
        ArrayList<Attachment> attachments = new ArrayList<>();
        if (urls != null) {
            Attachment attachment;
            for (String url : urls) {
                attachment = new Attachment();
                attachment.setUrl(url);
                attachments.add(attachment);
            }

        }
        return attachments;
    }

    /**
     * Keeps one entry per FileBean in order, including null paths.
     */
    public List<String> getFilePaths(List<FileBean> list) {
        List<String> attachments = new ArrayList<>();
        if (list != null) {
            for (FileBean f : list) {
                attachments.add(f.getFilePath());
            }
        }
        return attachments;
    }

    /**
     * Attachments with only localPath set, for files not yet uploaded.
     */
    protected List<Attachment> getAttachmentsFromLocal(List<String> localPaths) {
        List<Attachment> data = new ArrayList<>();
        if (localPaths != null) {
            Attachment a;
            for (String path : localPaths) {
                a = new Attachment();
                a.setLocalPath(path);
                data.add(a);
            }
        }
        return data;
    }

    /**
     * Does not dismiss anything. It only raises isAskEnd, and the handler's next 500 ms poll
     * closes the dialog if it is still showing.
     */
    public void hideDialog() {
        isAskEnd = true;
    }

    //拼接详情接口地址
    protected String getUrl(String sessionId, long id) {
        // Example: sessionId abc and id 42 give API_DETAILS followed by ?sessionId=abc&id=42. Both
        // values are appended without URL encoding.
        StringBuilder sb = new StringBuilder();
        sb.append(Mate.API_DETAILS);
        sb.append("?").append("sessionId=").append(sessionId);
        sb.append("&").append("id=").append(id);

        return sb.toString();
    }

    /**
     * 地图上显示一个地址
     */
    public void showLocationAtMap(BaiduMap map, double lat, double lng, float zoom) {
        // Animates the camera to the point at the given zoom. It then clears every overlay on the
        // map before adding a single marker, so earlier markers and lines are removed.
        LatLng point = new LatLng(lat, lng);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                new MapStatus.Builder().zoom(zoom).target(point).build());
        map.animateMapStatus(mapStatusUpdate);
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        map.clear();
        map.addOverlay(option);
    }

    /**
     * 地图上显示很多地址
     */
    public void showLocationsAtMap(BaiduMap map, List<LatLng> points) {
        // Clears the map, then adds one marker per point with the shared icon. Each point also
        // issues a camera animation at zoom 15, the last one being for the final point in the
        // list.
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);
        map.clear();
        if (points != null)
            for (LatLng point : points) {
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(
                        new MapStatus.Builder().zoom(15).target(point).build());
                map.animateMapStatus(mapStatusUpdate);

                OverlayOptions option = new MarkerOptions()
                        .position(point)
                        .icon(bitmap);
                //在地图上添加Marker，并显示

                map.addOverlay(option);
            }
    }

    /**
     * Returns early on null or empty input. It adds markers without clearing the map, then fits
     * the camera to the bounds of all points within width by height pixels.
     */
    public void showPoints(BaiduMap map, List<LatLng> locationList, int width, int height) {
        if (locationList == null || locationList.size() == 0) {
            return;
        }
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);

        // 地图缩放
        LatLngBounds.Builder latbounds = new LatLngBounds.Builder();
        OverlayOptions oo;
        for (LatLng p : locationList) {
            latbounds = latbounds.include(p);
            oo = new MarkerOptions().position(p).icon(bitmap);
            map.addOverlay(oo);
        }
        LatLngBounds latlngBounds = latbounds.build();
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(latlngBounds, width, height);
        map.setMapStatus(u);
    }

    /**
     * 在地图上显示点
     */
    protected void drawPoints(BaiduMap map, List<LatLng> points) {
        // Markers are built first and added together with addOverlays. The camera is then fitted
        // to their bounds using the map's own size. The list must be non-null, and existing
        // overlays stay.
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        for (LatLng p : points) {
            builder.include(p);
            OverlayOptions o = new MarkerOptions().icon(icon).position(p);
            options.add(o);
        }
        LatLngBounds bounds = builder.build();
        map.addOverlays(options);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
        map.setMapStatus(u);
    }

    /**
     * 在地图上显示点
     */
    protected void drawPoint(BaiduMap map, LatLng point, float zoom) {
        // Clears the map, adds a single marker and centers it at the given zoom without animation.
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        OverlayOptions o = new MarkerOptions().icon(icon).position(point);
        map.clear();
        map.addOverlay(o);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(point, zoom);
        map.setMapStatus(u);
    }

    /**
     * 在地图上显示点
     */
    protected void drawPoint(BaiduMap map, LatLng point, float zoom, int drawableResId) {
        // Same as the three-argument drawPoint, but with a caller-chosen drawable for the marker.
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(drawableResId);
        OverlayOptions o = new MarkerOptions().icon(icon).position(point);
        map.clear();
        map.addOverlay(o);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(point, zoom);
        map.setMapStatus(u);
    }

    /**
     * 在地图上显示点
     */
    protected void drawPoints(BaiduMap map, List<LatLng> points, int width, int height) {
        // Like drawPoints above, but the bounds are fitted into width by height pixels.
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        for (LatLng p : points) {
            builder.include(p);
            OverlayOptions o = new MarkerOptions().icon(icon).position(p);
            options.add(o);
        }
        LatLngBounds bounds = builder.build();
        map.addOverlays(options);

        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds, width, height);
        map.setMapStatus(u);
    }


    /**
     * 在地图上绘制多边形，并缩放到多边形范围
     */
    public void showPolygon(BaiduMap map, List<LatLng> pts, int width, int height) {
        //构建多边形Option
        OverlayOptions polygonOption = new PolygonOptions()
                .points(pts)
                .stroke(new Stroke(5, 0xAA00FF00))
                .fillColor(0xAAFFFF00);
        //在地图上添加多边形Option，用于显示
        map.addOverlay(polygonOption);

        // The camera fit covers the polygon's vertices and is animated, unlike most helpers here,
        // which jump with setMapStatus.
        LatLngBounds.Builder latbounds = new LatLngBounds.Builder();

        for (LatLng p : pts) {
            latbounds = latbounds.include(p);
        }
        LatLngBounds latlngBounds = latbounds.build();
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(latlngBounds, width, height);
        map.animateMapStatus(u);
    }


    /**
     * 直接根据参数里面给的坐标点，画出轨迹。而不需要用户再做其他操作
     */
    public void showLocationList(BaiduMap map, List<LatLng> locationList, int width, int height) {
        if (locationList == null || locationList.size() == 0) {
            return;
        }
        Log.e("aaa", "showLocationList  执行了   ");
        PolylineOptions polylineTask = new PolylineOptions().width(10).color(Color.BLUE)
                .points(locationList).dottedLine(true);
        map.addOverlay(polylineTask);

        // 地图缩放
        LatLngBounds.Builder latbounds = new LatLngBounds.Builder();

        for (LatLng p : locationList) {
            latbounds = latbounds.include(p);
        }
        LatLngBounds latlngBounds = latbounds.build();
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(latlngBounds, width, height);
        map.setMapStatus(u);
    }


    /**
     * 判断文本框是否为空
     */
    public boolean isEmptyText(TextView et) {
        // True for a null view, null text, or text made only of whitespace. Example: "  " gives
        // true and " a " gives false.
        return et == null || et.getText() == null || et.getText().toString() == null || et.getText()
                .toString().trim().equals("");
    }

    /**
     * Same test for a plain string; the middle check is already covered by the trim test.
     */
    public boolean isEmptyText(String s) {
        return s == null || s.equals("") || s.trim().equals("");
    }

    /**
     * 是否是网格专管
     */
    public boolean isGridManager() {
        // Reads the logged-in user type from prefs. isGridManager(int) applies the same test of
        // type 4 to a type passed in.
        return myPrefs.type().get() == 4;
    }

    public boolean isGridManager(int userType) {
        return userType == 4;
    }

    /**
     * 是否是联防负责人
     */
    public boolean isLeader() {
        // Same pattern with user type 5 for the stored and the passed-in type.
        return myPrefs.type().get() == 5;
    }

    public boolean isLeader(int userType) {
        return userType == 5;
    }

    public boolean isCapable() {
        // Any non-zero stored value counts as capable.
        return myPrefs.capable().get() != 0;
    }

    protected boolean isJointDefense() {
        return myPrefs.type().get() == 2;
    }

    /**
     * A null or empty array counts as granted. Otherwise it stops at the first permission not
     * granted. On API 23 and above it checks against context c; below that it uses this activity's
     * checkCallingOrSelfPermission, and c is not used.
     */
    public boolean hasPermission(Context c, String[] permissions) {
        boolean hasPermission = true;
        if (permissions == null || permissions.length < 1) {
            return hasPermission;
        }
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ActivityCompat.checkSelfPermission(c, permission) != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                    break;
                }
            } else {
                int result = checkCallingOrSelfPermission(permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                    break;
                }
            }
        }

        return hasPermission;
    }


    /**
     * FROM_CAMERA is the request code for the capture intent. FROM_IMAGE is both the request code
     * and the result code handed to SelectPhotoActivity_.
     */
    public static final int FROM_CAMERA = 5;
    public static final int FROM_IMAGE = 2;
    public static final int FROM_SHARP = 3;
    /**
     * Holds the Uri given to the camera as EXTRA_OUTPUT, so the photo is written to the file
     * chosen in doOpenCamera.
     */
    public Uri imageUri;

    /**
     * On API 23 and above, missing permissions are requested with REQUEST_PERMISSION_CAMERA_CODE
     * and the method returns. When they are granted, handleRequestPermissionResult calls
     * openCamera again and the capture continues.
     */
    public void openCamera() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!hasPermission(this, CAMERA_PERMISSIONS)) {
                requestPermissions(CAMERA_PERMISSIONS, REQUEST_PERMISSION_CAMERA_CODE);
                return;
            }
        }
        doOpenCamera();
    }

    /**
     * Target file of the latest capture, replaced by each doOpenCamera call.
     */
    File file;

    @SuppressLint("SimpleDateFormat")
    public void doOpenCamera() {
        // Refuses to start when ADIWebUtils reports less than 50 free on external storage and
        // shows the low-memory toast instead.
        if (ADIWebUtils.getSDFreeSize() < 50) {
            MyToastUtils.showToast(getResources().getString(R.string.memory_is_insufficient));
            return;
        }
        Date date = new Date();
        // File name: the literal PNG, an underscore, the date and the time to the second, then
        // .png, in the external storage root. Two captures in the same second get the same name.
        SimpleDateFormat sdf = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
        String path = sdf.format(date);
        file = new File(Environment.getExternalStorageDirectory(), path + ".png");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From API 23, a content Uri is built through FileProvider with the authority package name
        // plus .fileprovider, which must match the manifest, and read access is granted. Earlier
        // versions pass a plain file Uri.
        if (Build.VERSION.SDK_INT >= 23) {
            imageUri = FileProvider.getUriForFile(BaseActivityCompat.this, getApplicationContext()
                    .getPackageName() + ".fileprovider", file);// 通过FileProvider创建一个content类型的Uri
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            imageUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, FROM_CAMERA);
    }


    /**
     * Opens the picker with nothing preselected and the default cap.
     */
    public void openGallery() {
        openGallery(null);
    }

    /**
     * Saved when a permission request interrupts openGallery, and replayed by
     * handleRequestPermissionResult after the grant.
     */
    private List<ImageModel> mPendingGalleryList;
    private int mPendingGalleryMax = MAX_SELECTED_PHOTO_NUM;

    /**
     * This overload records the cap as MAX_SELECTED_PHOTO_NUM before requesting permission, so the
     * replayed call uses 9 as well.
     */
    public void openGallery(List<ImageModel> list) {
        String[] galleryPermission = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= 23) {
            if (!hasPermission(this, galleryPermission)) {
                mPendingGalleryList = list;
                mPendingGalleryMax = MAX_SELECTED_PHOTO_NUM;
                requestPermissions(galleryPermission, REQUEST_PERMISSION_GALLERY_CODE);
                return;
            }
        }
        // Preselected photos are sent only when the list is non-empty, under the selected_photos
        // extra. The picker returns with request code FROM_IMAGE.
        SelectPhotoActivity_.IntentBuilder_ builder_ = SelectPhotoActivity_.intent(this);
        if (list != null && list.size() > 0) {
            builder_.extra("selected_photos", (Serializable) list);
        }
        builder_.needNum(MAX_SELECTED_PHOTO_NUM).resultNum(FROM_IMAGE).startForResult(FROM_IMAGE);
    }

    /**
     * Same flow as above, but the caller's max becomes needNum and is saved for the replay.
     */
    public void openGallery(List<ImageModel> selectedList, int max) {
        String[] galleryPermission = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= 23) {
            if (!hasPermission(this, galleryPermission)) {
                mPendingGalleryList = selectedList;
                mPendingGalleryMax = max;
                requestPermissions(galleryPermission, REQUEST_PERMISSION_GALLERY_CODE);
                return;
            }
        }
        SelectPhotoActivity_.IntentBuilder_ builder_ = SelectPhotoActivity_.intent(this);
        if (selectedList != null && selectedList.size() > 0) {
            builder_.extra("selected_photos", (Serializable) selectedList);
        }
        builder_.needNum(max).resultNum(FROM_IMAGE).startForResult(FROM_IMAGE);

    }

    /**
     * Wraps each file path as an ImageModel already marked selected, in the form openGallery
     * accepts as preselection.
     */
    protected List<ImageModel> getSelectedImageModels(List<FileBean> imageList) {
        List<ImageModel> list = new ArrayList<>();
        if (imageList != null && imageList.size() > 0) {
            ImageModel imageModel;
            for (FileBean f : imageList) {
                imageModel = new ImageModel();
                imageModel.setIs_selected(true);
                imageModel.setImagePath(f.getFilePath());
                list.add(imageModel);
            }
        }
        return list;
    }

    /**
     * 外截目录
     */
    public File getSharpAlbumDir() {
        File shot = new File(FileDownloadUtils.getDefaultSaveRootPath()
                .replace("/cache", "/shot/" + myPrefs.account().get()));
        // The directory returned is the public DCIM Camera folder, which is created if it does not
        // exist yet.
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!f.exists()) {
            f.mkdirs();
        }
        return f;
    }

    public File getSharpVideoDir() {
        File shot = new File(FileDownloadUtils.getDefaultSaveRootPath()
                .replace("/cache", "/_cut/" + myPrefs.account().get()));
        // Returns the same DCIM Camera folder as getSharpAlbumDir and creates it in the same way.
        File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!f.exists()) {
            f.mkdirs();
        }
        return f;
    }

    /**
     * 启动定位
     */
    public void startLocateReport() {
        // Starts LocReportService with the stored session id, and the application registers its
        // location alarm with the same id.
        Intent intent = new Intent(this, LocReportService.class);
        intent.putExtra("sessionId", myPrefs.sessionId().get());
        startService(intent);

        BesafeApplication app = (BesafeApplication) getApplication();
        app.registerLocationAlarm(myPrefs.sessionId().get());
    }

    /**
     * 停止定位
     */
    public void stopLocateReport() {
        // Sends an empty session id to stopService and unregisters the application's location
        // alarm.
        Intent intent = new Intent(this, LocReportService.class);
        intent.putExtra("sessionId", "");
        stopService(intent);

        BesafeApplication app = (BesafeApplication) getApplication();
        app.unregisterLocationAlarm();
    }

    /**
     * Opens this app's page in the system settings. If no activity can handle the intent, nothing
     * happens.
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
     * 版本检查
     * 是否显示没有最新版本通知
     */
    void versionCheck(boolean showMsg, boolean needInstall) {
        // Sends the app version name and the platform string Android. Results are acted on only
        // when status is 1. Example: upgrade 2 with needInstall shows a forced upgrade dialog,
        // upgrade 1 a normal one, and upgrade 0 only the latest-version toast when showMsg is set.
        Call<VersionCheckResult> call = userBiz.checkVersion(new VersionCheckParam(
                SystemInfoUtils.getAppVersionName(this), "Android"));
        MyCallback<VersionCheckResult> callback = new MyCallback<VersionCheckResult>(this, call) {
            @Override
            public void onSuccessRequest(VersionCheckResult result) {
                if (result == null) {
                    return;
                }
                if (result.getStatus() == 1) {
                    boolean needUpgrade = false;
                    isCheckedVersion = true;
                    VersonCheckBean b = result.getData();
                    // No data or an empty download url means no update. The callback then reports
                    // false and, if asked to, shows the latest-version toast.
                    if (b == null || TextUtils.isEmpty(b.getUrl())) {
                        onVersionChecked(needUpgrade);
                        if (showMsg) {
                            MyToastUtils.showToast(getResources().getString(R.string.already_latest_version));
                        }
                        return;
                    }

                    // A value above 0 means an update exists, and exactly 2 makes it forced.
                    // isCheckedVersion is set only on a status-1 reply.
                    boolean upgradeNeeded = b.getUpgrade() > 0 ? true : false;
                    boolean enforce = b.getUpgrade() == 2 ? true : false;
                    onVersionChecked(upgradeNeeded);
                    if (upgradeNeeded && needInstall) {
                        showUpgradeDialog(enforce, null, b.getTip(),
                                b.getUrl(), getApkSavePath());
                    } else {
                        if (showMsg) {
                            MyToastUtils.showToast(getResources().getString(R.string.already_latest_version));
                        }
                    }
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<VersionCheckResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }

        };
        call.enqueue(callback);
        // Registered after enqueue so cancelTasks in onDestroy can cancel a pending check.
        addTask(call);
    }


    /**
     * Hook called with whether a newer version was reported.
     */
    protected void onVersionChecked(boolean hasNewVersion) {

    }

    /**
     * Confirm starts loadFile. When i is 2, cancel also finishes every collected activity;
     * otherwise it only closes the dialog.
     */
    private void showDialog(final int i, final String url, String s) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("版本更新");
        builder.setMessage(s);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loadFile(url);
                MyToastUtils.showToast("正在下载");
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (i == 2) {
                    dialog.dismiss();
                    ActivityCollector.finishAll();
                } else {
                    dialog.dismiss();
                }
            }
        });
        builder.create().show();
    }

    /**
     * 下载文件
     */
    private void loadFile(final String url) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        // The small icon depends on Utils.getApp(): 0, 1 and 3 use the chang_an launcher icon, and
        // 2 and other values use the default one.
        int app = Utils.getApp();
        if (app == 2) {
            builder.setSmallIcon(R.mipmap.ic_launcher_round);
        } else {
            if (app == 0) {
                builder.setSmallIcon(R.mipmap.ic_launcher_round_chang_an);
            } else if (app == 1) {
                builder.setSmallIcon(R.mipmap.ic_launcher_round_chang_an);
            } else if (app == 3) {
                builder.setSmallIcon(R.mipmap.ic_launcher_round_chang_an);
            } else {
                builder.setSmallIcon(R.mipmap.ic_launcher_round);
            }
        }

        builder.setContentTitle("下载中");
        builder.setContentText("正在下载");
        final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 3 is reused for every update, so each notify replaces the same
        // notification. The progress bar set just after this first post appears only from the next
        // notify.
        manager.notify(3, builder.build());
        builder.setProgress(100, 0, false);

        String defaultDir = FileDownloadUtils.getDefaultSaveRootPath();
        File apkDir = new File(defaultDir, "apks");
        if (!apkDir.exists()) {
            apkDir.mkdirs();
        }
        // APKs go to the downloader's default root under apks and are named with the time to the
        // minute. Two downloads in the same minute write to the same path.
        String time = new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date());
        String apkName = "besafe-" + time + "-release" + ".apk";
        final String path = new File(apkDir, apkName).getAbsolutePath();

        Log.e("aaa", url);
        FileDownloader.getImpl().create(url)
                .setPath(path).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // The percentage uses 100L, so the product cannot overflow int. Example:
                // 15,000,000 of 30,000,000 bytes is 1,500,000,000 times 100, about 1.5e9, which
                // gives 50. The text is set after notify, so it appears one update later.
                builder.setProgress(totalBytes, soFarBytes, false);
                manager.notify(3, builder.build());
                builder.setContentText("下载" + (totalBytes > 0 ? soFarBytes * 100L / totalBytes : 0) + "%");
                Log.e("aaa", soFarBytes + "  " + totalBytes);
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // The notification is posted and then cancelled at once, and the downloaded file
                // is passed to ApkUtils for installation.
                builder.setContentTitle("开始安装");
                builder.setContentText("安装中...");
                builder.setProgress(0, 0, true);
                manager.notify(3, builder.build());
                manager.cancel(3);
                ApkUtils.installApk(BaseActivityCompat.this, new File(path));
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                builder.setContentTitle("暂停下载");
                builder.setContentText("暂停下载");
                manager.notify(3, builder.build());
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // A failure shows a toast and removes the progress notification. warn below does
                // the same.
                MyToastUtils.showToast("下载失败");
                builder.setContentTitle("下载失败");
                builder.setContentText("下载失败");
                builder.setProgress(0, 0, true);
                manager.notify(3, builder.build());
                manager.cancel(3);
            }

            @Override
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
     * 是否强制升级
     * 升级进行时,进度提示提示
     */
    private void showUpgradeDialog(boolean enforce,
                                   String title,
                                   String content,
                                   String downloadUrl,
                                   String savePath) {
        // The title is applied only when non-empty; versionCheck passes null, so UpgradeManager
        // keeps its own title. The download url is set after the dialog has been shown.
        UpgradeManager upgradeManager = new UpgradeManager(this);
        upgradeManager.setEnforce(enforce);
        upgradeManager.setSavePath(savePath);
        if (!TextUtils.isEmpty(title)) {
            upgradeManager.setTitle(title);
        }
        upgradeManager.setContent(content);
        upgradeManager.create().show();
        upgradeManager.setDownloadUrl(downloadUrl);
    }

    /**
     * Builds the same apks path and minute-stamped name as loadFile, creating the directory if
     * needed.
     */
    private String getApkSavePath() {
        String defaultDir = FileDownloadUtils.getDefaultSaveRootPath();
        File apkDir = new File(defaultDir, "apks");
        if (!apkDir.exists()) {
            apkDir.mkdirs();
        }
        String time = new SimpleDateFormat("yyyyMMdd_HHmm").format(new Date());
        String apkName = "besafe-" + time + "-release" + ".apk";
        File f = new File(apkDir, apkName);
        return f.getAbsolutePath();
    }

    /**
     * Shows the generic permission hint on API 23 and above only. On older versions the call does
     * nothing.
     */
    public void showRequestPermissionDialog() {
        if (Build.VERSION.SDK_INT >= 23) {
            showRequestPermissionDialog(R.string.dialog_permission_hint);
        }
    }

    /**
     * The left button closes the dialog and calls the dismissRequestPermission hook. The right
     * button closes it and opens the app's system settings through goSetting.
     */
    public void showRequestPermissionDialog(int textId) {
        final DialogManager dialog = new DialogManager(this);
        dialog.setTitle(getResources().getString(R.string.hint));
        dialog.setContent(textId);
        dialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dismissRequestPermission();
            }
        });
        dialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                goSetting();
            }
        });
        dialog.show();
    }

    /**
     * Hook for subclasses that react when the user declines to open settings.
     */
    protected void dismissRequestPermission() {

    }

    /**
     * The request counts as successful unless some result is not granted. A null or empty
     * grantResults array therefore counts as success, so the camera case calls openCamera, which
     * checks the permissions again.
     */
    protected void handleRequestPermissionResult(int requestCode, int[] grantResults) {
        boolean requestSuccess = true;
        if (grantResults != null && grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    requestSuccess = false;
                    break;
                }
            }
        }
        if (requestSuccess) {
            // On success only the camera and gallery codes resume work here. Other codes must be
            // handled by the subclass.
            switch (requestCode) {
                case REQUEST_PERMISSION_CAMERA_CODE:
                    openCamera();
                    break;
                case REQUEST_PERMISSION_GALLERY_CODE:
                    openGallery(mPendingGalleryList, mPendingGalleryMax);
                    break;
            }
        } else {
            switch (requestCode) {
                // The literal codes in this switch without named constants share the camera hint
                // text with the camera request codes.
                case 75534:
                    showRequestPermissionDialog(R.string.dialog_permission_phone_camera);

                    break;
                case REQUEST_PERMISSION_PHONE_CODE:
                    showRequestPermissionDialog(R.string.dialog_permission_phone_status);
                    break;
                case REQUEST_PERMISSION_CAMERA_CODE:
                    showRequestPermissionDialog(R.string.dialog_permission_phone_camera);
                    break;
                case REQUEST_CAMERA_CODE:
                    showRequestPermissionDialog(R.string.dialog_permission_phone_camera);
                    break;
                case REQUEST_PERMISSION_SD_CARD:
                    showRequestPermissionDialog(R.string.dialog_permission_storage);
                    break;
                case REQUEST_PERMISSION_LOCTION:
                    showRequestPermissionDialog(R.string.dialog_permission_location);
                    break;
                case REQUEST_PERMISSION_RECORD_AUDIO:
                    showRequestPermissionDialog(R.string.dialog_permission_record_audio);
                    break;
                case 75537:
                    showRequestPermissionDialog(R.string.dialog_permission_phone_camera);
                    break;
                case 206606:
                    showRequestPermissionDialog(R.string.dialog_permission_phone_camera);
                    break;
                // Unlisted codes use the generic hint, which appears only on API 23 and above.
                default:
                    showRequestPermissionDialog();
                    break;
            }
        }
    }

    /**
     * An empty or null list counts as uploaded. Otherwise one file without a url, or not marked
     * uploaded, makes the result false.
     */
    protected boolean isUploadedAll(List<FileBean> reqList) {
        boolean uploaded = true;
        if (reqList == null || reqList.size() < 1) {
            return uploaded;
        }

        for (FileBean b : reqList) {
            if (TextUtils.isEmpty(b.getUrl()) || !b.isUpload()) {
                uploaded = false;
                break;
            }
        }
        return uploaded;
    }

    /**
     * @param list
     * @param o
     * @param max  同步上传的最多文件数目
     */
    protected void syncUploadFileData(List<FileBean> list, FileBean o, int max) {
        // max is raised to at least 1. Example: max 0 with a list of one file shows the limit
        // toast and adds nothing. A file already present by equals is not added twice.
        if (list != null && o != null) {
            max = (max < 1) ? 1 : max;
            if (list.size() >= max) {
                MyToastUtils.showToast(getResources().getString(R.string.max_upload_hint));
                return;
            }
            if (!list.contains(o)) {
                list.add(o);
            }
        }
    }


    /**
     * Empty hook that loginOut and exit call to drop push registration.
     */
    public void clearPushInfo() {
    }

    public void clearSP() {
        // Clears the PreferencesUtils store in the application context, separate from myPrefs.
        PreferencesUtils.clear(BesafeApplication.applicationContext);
    }

    /**
     * 向后台服务器发送push token
     *
     * @param token
     */
    protected void postPushInfo(String token) {
        // An empty token is ignored. Otherwise it is saved to prefs and sent with the session id
        // and device brand; the result and failure callbacks do nothing.
        if (!TextUtils.isEmpty(token)) {
            myPrefs.pushToken().remove();
            myPrefs.pushToken().put(token);

            TokenParam param = new TokenParam(myPrefs.sessionId().get());
            param.setBrand(Build.BRAND);
            param.setPushToken(token);
            Call<EmptyResult> call = userBiz.postPushToken(param);
            MyCallback<EmptyResult> callback = new MyCallback<EmptyResult>(this, call) {
                @Override
                public void onSuccessRequest(EmptyResult result) {

                }

                @Override
                public void afterRequest() {

                }

                @Override
                public void onFailureRequest(Call<EmptyResult> call, Throwable t) {

                }
            };
            call.enqueue(callback);
            addTask(call);
        }
    }

    /*
     * 提交坐标到服务器
     */
    public void submitLocation() {
        // The singleton must get the application, session and prefs before init and start run,
        // which is the order used here.
        LocationReportManager locationReportManager = LocationReportManager.getInstance();
        locationReportManager.setApplication((BesafeApplication) this.getApplication());
        locationReportManager.setSessionId(myPrefs.sessionId().get());
        locationReportManager.setMyPrefs(myPrefs);
        locationReportManager.init();
        locationReportManager.start();
    }

    public void stopLocation() {
        LocationReportManager locationReportManager = LocationReportManager.getInstance();
        locationReportManager.stop();
    }

    /**
     * Null views are ignored. Visibility is written only when it changes, and hiding uses GONE,
     * not INVISIBLE.
     */
    public void setViewVisibility(View view, boolean visible) {
        if (view != null) {
            if (visible) {
                if (view.getVisibility() != View.VISIBLE)
                    view.setVisibility(View.VISIBLE);
            } else {
                if (view.getVisibility() != View.GONE) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * 隐藏软键盘
     *
     * @param v
     */
    public void hideSoftKeyBoard(View v) {
        // Uses the given view's window token, so it works even when that view does not hold focus.
        InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 隐藏输入法
     */
    public void hideInputMethod() {
        // Needs a focused view for the window token and does nothing without one.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * 让EditText获取焦点
     */
    public static void requestInputFocus(Activity activity, EditText editText) {
        // Gives the field focus but sets the window to STATE_ALWAYS_HIDDEN, so the keyboard stays
        // closed until the user taps.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    /**
     * Unlike requestInputFocus, it explicitly asks the input method to show the keyboard for this
     * field.
     */
    public void showSoftKeyboard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
    }

    protected boolean isFirstLaunch() {
        // PreferenceManager is initialised on every call before getInstance is read; the two
        // methods below do the same.
        PreferenceManager.init(this.getApplicationContext());
        return PreferenceManager.getInstance().isFirstLaunch();
    }


    public boolean isFirstLogin() {
        PreferenceManager.init(this.getApplicationContext());
        return PreferenceManager.getInstance().isFirstLogin();
    }


    public void setFirstLogin(boolean firstLogin) {
        PreferenceManager.init(this.getApplicationContext());
        PreferenceManager.getInstance().setFirstLogin(firstLogin);
    }


    /**
     * Waits for a layout pass that gives the grid a non-zero width, then removes itself. Example:
     * width 1080, padding 20 and 20, 3 columns and spacing 10 give (1080 - 40 - 20) / 3 = 340, and
     * items are 340 by 340.
     */
    public void updateGridViewSize(final GridView gridView, final MyBaseAdapter adapter) {
        // 计算每个图片的大小
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int containerWidth = gridView.getWidth();
                if (containerWidth > 0) {
                    int spacing = gridView.getHorizontalSpacing();
                    int paddingLeft = gridView.getPaddingLeft();
                    int paddingRight = gridView.getPaddingRight();
                    int numColumns = gridView.getNumColumns();
                    int itemWidth = (containerWidth - paddingLeft - paddingRight - ((numColumns - 1) * spacing)) / numColumns;
                    if (adapter != null) {
                        adapter.setImageWidth(itemWidth);
                        adapter.setImageHeight(itemWidth);
                        adapter.notifyDataSetChanged();
                    }
                    gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }


    /**
     * Width is computed as in updateGridViewSize, and height is heightWeight * itemWidth /
     * widthWeight in integer math. Example: 340 with 4:3 gives 3 * 340 / 4 = 255. A widthWeight of
     * 0 throws ArithmeticException.
     */
    public void updateGridSize(final GridView gridView, final MyBaseAdapter adapter, final int widthWeight, final int heightWeight) {
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int containerWidth = gridView.getWidth();
                if (containerWidth > 0) {
                    int spacing = gridView.getHorizontalSpacing();
                    int paddingLeft = gridView.getPaddingLeft();
                    int paddingRight = gridView.getPaddingRight();
                    int numColumns = gridView.getNumColumns();
                    int itemWidth = (containerWidth - paddingLeft - paddingRight - ((numColumns - 1) * spacing)) / numColumns;
                    if (adapter != null) {
                        adapter.setImageWidth(itemWidth);
                        int itemHeight = heightWeight * itemWidth / widthWeight;
                        adapter.setImageHeight(itemHeight);
                        adapter.notifyDataSetChanged();
                    }
                    gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    public boolean isGroupMgr(long groupUserId, long userId) {
        // A userId of 0 is never treated as the manager, even when groupUserId is also 0.
        return userId != 0 && (groupUserId == userId);
    }

    public boolean isGroupMgr(long groupUserId) {
        // Compares against the logged-in user's id from prefs.
        long loginUserId = myPrefs.id().get();
        return isGroupMgr(groupUserId, loginUserId);
    }

    public void showLoading(String title) {
        // An empty or null title falls back to the loading string. mLoading must already exist
        // from onCreate.
        if (!TextUtils.isEmpty(title)) {
            mLoading.setTitle(title);
        } else {
            mLoading.setTitle(getResources().getString(R.string.loading));
        }
        mLoading.show();
    }

    public void closeLoading() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    /**
     * Starts the animation only when the background is an AnimationDrawable; other backgrounds are
     * left alone.
     */
    public void startDrawableAnim(View bgView) {
        if (bgView != null) {
            Drawable drawable = bgView.getBackground();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    public void stopDrawableAnim(View bgView) {
        if (bgView != null) {
            Drawable drawable = bgView.getBackground();
            // After stopping, the first frame is selected so the view shows its resting image.
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
                ((AnimationDrawable) drawable).selectDrawable(0);
            }
        }
    }

    /**
     * Builds a bottom sheet from a fresh layout each call and shows it before sizing. Its width is
     * set to the full window width, and the adjusted params are applied after show. Selecting an
     * item closes the dialog and passes the position together with e, not the list element, to
     * mOnOptionListener.
     */
    public <T, E> void showOptionDialog(final List<T> list, final E e) {
        final Dialog dialog = new Dialog(this, R.style.AnimateDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_option, null);
        dialog.setContentView(view);

        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        layoutParams.width = SystemInfoUtils.getWindowsWidth(this) * 1;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.AnimateDialogStyle);
        dialog.getWindow().setAttributes(layoutParams);

        ListView lvOptions = (ListView) view.findViewById(R.id.lv_options);
        DialogOptionAdapter adapter = (DialogOptionAdapter) lvOptions.getAdapter();
        if (adapter == null) {
            adapter = new DialogOptionAdapter(this, list);
            lvOptions.setAdapter(adapter);
        } else {
            adapter.refresh(list);
        }

        lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (mOnOptionListener != null) {
                    mOnOptionListener.onSelected(position, e);
                }
            }
        });

        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void setOnOptionListener(OnOptionListener l) {
        mOnOptionListener = l;
    }

    /**
     * Receives the tapped position and the extra object given to showOptionDialog.
     */
    public interface OnOptionListener<E> {
        void onSelected(int position, E item);
    }

    /**
     * 正常退出
     */
    public void loginOut() {
        // 解绑后台定位服务
        LocationReportManager.getInstance().unBindLongRunningService();
        // Clears Glide's memory cache and logs out the float menu before location reporting and
        // push info are stopped.
        Glide.get(this).clearMemory();
        FloatActionController.getInstance().logout();
        stopLocateReport();
        clearPushInfo();
        String account = myPrefs.account().get();
        String password = myPrefs.password().get();
        // All prefs are wiped, but account and password are written back when both were non-empty,
        // so the login screen can refill them.
        myPrefs.clear();
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            myPrefs.account().put(account);
            myPrefs.password().put(password);
        }

        // Repeats the stop and clear steps on the static last-created activity, which also clears
        // the PreferencesUtils store.
        if (mActivity != null) {
            mActivity.stopLocateReport();
            mActivity.clearPushInfo();
            mActivity.clearSP();
        }
        ActivityCollector.goLogin(this);
    }

    public void logoutPlatform() {
        // The caller is expected to have shown the loading dialog, because both callbacks close
        // it. On success loginOut runs on the UI thread; on failure only the error message is
        // shown.
        Call<LoginResult> call = userBiz.logout(new SessionParam(myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<LoginResult>(this, call) {
            @Override
            public void onSuccessRequest(LoginResult result) {
                closeLoading();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginOut();
                    }
                });
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<LoginResult> call, Throwable t) {
                closeLoading();
                MyToastUtils.showToast(t.getMessage());
            }
        });
        addTask(call);
    }

    /**
     * Unlike loginOut, it keeps no saved account or password. It sends the user to the login
     * screen if this activity is in the foreground, and otherwise finishes every collected
     * activity.
     */
    public void exit() {
        myPrefs.clear();
        Glide.get(this).clearMemory();
        stopLocateReport();
        clearPushInfo();
        if (mActivity != null) {
            mActivity.clearSP();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (CommonUtil.isForeground(BaseActivityCompat.this)) {
                    goLoginActivity();
                } else {
                    ActivityCollector.finishAll();
                }
            }
        });
    }

    public void goLoginActivity() {
        ActivityCollector.goLogin(this);
    }

    /**
     * Treated the same as a normal logout.
     */
    public void onAccountRemoved() {
        loginOut();
    }

    public boolean isPlayingDrawableAnim(View bgView) {
        // The background is cast without a type check, so a view whose background is not an
        // AnimationDrawable throws ClassCastException. A null background returns false.
        AnimationDrawable drawable = (AnimationDrawable) bgView.getBackground();
        return (drawable != null) ? drawable.isRunning() : false;
    }

    /**
     * Packs images and audio into separate attachment lists, each empty when its source list is
     * null.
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
     * The delete_hint text is the default and is replaced when contentStrId is positive. Only the
     * right button runs callback.onDelete, and only after the dialog closes.
     */
    public <T> void showDeleteDialog(final T t, int contentStrId,
                                     final OnDataCallback<T> callback) {
        final DialogManager dm = new DialogManager(this);
        dm.setContent(R.string.delete_hint);
        if (contentStrId > 0) {
            dm.setContent(contentStrId);
        }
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
                if (callback != null) {
                    callback.onDelete(t);
                }
            }
        });
        dm.show();
    }

    /**
     * Classic alert style without a close view and with only the right button wired. The optional
     * listener runs after the dialog is dismissed.
     */
    public <T> void showAlertDialog(String content, final View.OnClickListener clickListener) {
        final DialogManager dm = new DialogManager(this);
        dm.setStyle(DialogManager.Style.CLASSIC_ALERT);
        dm.setShowCloseView(false);
        dm.setContent(content);
        dm.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dm.dismiss();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        dm.show();
    }

    /**
     * 浏览图片
     *
     * @param position
     */
    public void browseImages(int position, ArrayList<Attachment> images) {
        // Images are treated as remote unless the overload with isLocal true is used.
        browseImages(position, images, false);
    }

    public void browseImages(int position, ArrayList<Attachment> images, boolean isLocal) {
        ImageBrowserActivity_.intent(this)
                .mCurrentItem(position)
                .mImageList(images)
                .isLocal(isLocal)
                .start();
    }

    /**
     * 注册音频管理
     */
    public void registerAudioService() {
        // Does nothing when already registered. Speaker changes are forwarded to whichever Dojob
        // is set at the time of the event, so setDojob may be called afterwards.
        if (mAudioService == null) {
            mAudioService = new AudioService(this);
            mAudioService.setOnSpeakerListener(new AudioService.OnSpeakerListener() {
                @Override
                public void onSpeakerChanged(boolean speakerOn) {
                    if (voiceSpeakOnListener != null) {
                        voiceSpeakOnListener.voiceSpeakOn(speakerOn);
                    }
                }
            });
            mAudioService.register();
        }
    }

    /**
     * 注销音频服务
     */
    public void unregisterAudioService() {
        // Also drops the Dojob listener, so a later register needs setDojob again.
        if (mAudioService != null) {
            mAudioService.unregister();
            voiceSpeakOnListener = null; // 回调监听置为空
            mAudioService = null;
        }
    }


    /**
     * Takes longitude first and latitude second, the reverse of the field order.
     */
    public void setLongitude(String longitude, String latitude) {
        this.longitide = longitude;
        this.latitude = latitude;
    }

    /**
     * Bridge used by NetworkTaskManager to cancel Retrofit calls, whether it passes one call, a
     * list, or a map of lists.
     */
    private NetworkTaskManager.Callback<Call> mTaskCallback =
            new NetworkTaskManager.Callback<Call>() {

                @Override
                public void onCancel(Call task) {
                    if (task != null) {
                        task.cancel();
                    }
                }

                @Override
                public void onCancel(ArrayList<Call> tasks) {
                    if (tasks != null && tasks.size() > 0) {
                        for (Call call : tasks) {
                            if (call != null) {
                                call.cancel();
                            }
                        }
                    }
                }

                @Override
                public void onCancel(Map<Object, ArrayList<Call>> taskMap) {
                    if (taskMap != null && taskMap.size() > 0) {
                        for (Map.Entry<Object, ArrayList<Call>> entry : taskMap.entrySet()) {
                            ArrayList<Call> tasks = entry.getValue();
                            if (tasks != null && !tasks.isEmpty()) {
                                for (Call call : tasks) {
                                    call.cancel();
                                }
                            }
                        }
                    }
                }

            };

    /**
     * cancel all tasks
     */
    public void cancelAllTasks() {
        // Cancels tasks registered by every activity, not just this one.
        NetworkTaskManager.getInstance().cancelAllTask(mTaskCallback);
    }

    /**
     * cancel tasks by activity
     */
    public void cancelTasks() {
        // Cancels only the calls registered under this activity; onDestroy calls it.
        NetworkTaskManager.getInstance().cancelTasks(this, mTaskCallback);
    }

    /**
     * cancel task by activity
     *
     * @param call
     */
    public void cancelTask(Call call) {
        NetworkTaskManager.getInstance().cancelTask(this, call, mTaskCallback);
    }

    /**
     * add task by activity
     *
     * @param call
     */
    public void addTask(Call call) {
        // Registers a call under this activity so cancelTasks can cancel it later. The helpers
        // here call it right after enqueue.
        NetworkTaskManager.getInstance().addTask(this, call);
    }

    /**
     * remove task by activity
     *
     * @param call
     */
    public void removeTask(Call call) {
        NetworkTaskManager.getInstance().removeTask(this, call);
    }

    /**
     * Hook for subclasses to react to a notification type from a broadcast receiver.
     */
    public void updateFromReceiver(int notifyType) {

    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through back, so the caller receives RESULT_OK.
        back();
    }

    public boolean ActivityIsDistory(Activity activity) {
        // True when the activity is finishing, destroyed, or its FragmentManager is destroyed.
        return (activity.isFinishing() || activity.isDestroyed() || activity.getFragmentManager().isDestroyed());
    }

    /**
     * Receives speaker on or off changes forwarded from AudioService.
     */
    public interface Dojob {
        public void voiceSpeakOn(Boolean speakOn);
    }


    public void setDojob(Dojob listener) {
        voiceSpeakOnListener = listener;
    }

    public void removeDojob() {
        voiceSpeakOnListener = null;
    }

    public void moveToMapCenter(BaiduMap map, List<LatLng> points) {
        // Returns early on null or empty input. It fits the camera to the points' bounds without
        // adding markers or clearing overlays.
        if (points == null || points.isEmpty()) {
            return;
        }
        // 地图缩放
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng p : points) {
            builder.include(p);
        }
        LatLngBounds bounds = builder.build();
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
        map.setMapStatus(u);
    }

    public void goMyMainActivity() {
        ActivityCollector.goMainActivity(this);
    }

    /**
     * The AndroidAnnotations-generated subclass runs this on the main thread, so it can be called
     * from background callbacks.
     */
    @UiThread
    void showError(Throwable t) {
        Utils.showErrorToast(t);
    }

    // <editor-fold desc="音量调节">
    protected int mSoftKeyboardHeight;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While an AudioService with an AudioManager is registered, the volume keys change
        // STREAM_MUSIC with the volume UI and a sound, and the event is consumed. Example:
        // pressing volume up during voice playback raises media volume, not ringer volume.
        // Otherwise the default handling applies.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (mAudioService != null && mAudioService.getmAudioManager() != null) {
                    mAudioService.getmAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (mAudioService != null && mAudioService.getmAudioManager() != null) {
                    mAudioService.getmAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private OnKeyDownListener onKeyDownListener;
    public interface OnKeyDownListener {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }
    public void setOnKeyDownListenner(OnKeyDownListener listenner){
        onKeyDownListener = listenner;
    }

    // </editor-fold>

    /**
     * 带两个extra参数的startActivityForResult跳转
     */
    public void startActivityForResultBase(Activity context, int requestCode, Class clazz, String key1, String value1, String key2, boolean value2) {
        // The result goes to the passed activity, not necessarily this one. The second extra is
        // stored as a boolean.
        Intent intent = new Intent(context, clazz);
        intent.putExtra(key1, value1);
        intent.putExtra(key2, value2);
        context.startActivityForResult(intent, requestCode);
    }

}
