/*
 * Base activity for the app's screens. onCreate builds the shared Retrofit clients, stores the app
 * mode in the injected login preferences, creates the loading and error views, and registers with
 * EventBus, and onDestroy undoes this and cancels the screen's tracked network calls. Subclasses
 * use its helpers for the title bar, the status bar, a progress dialog closed by a polling
 * Handler, map markers and shapes, photo capture and selection, and logout. The permission flow
 * runs from openCamera or openGallery through onRequestPermissionsResult to
 * handleRequestPermissionResult. That method either reopens the camera or shows a dialog leading
 * to the app's settings page. State shared across screens lives in the static mActivity and
 * Retrofit fields.
 */
package com.renrevia.app.folk.common.workstation.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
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
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tencent.qcloud.uikit.TUIKit;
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
import com.renrevia.app.folk.common.common.AudioService;
import com.renrevia.app.folk.common.common.NetworkTaskManager;
import com.renrevia.app.folk.common.common.OnDataCallback;
import com.renrevia.app.folk.common.loc.LocReportService;
import com.renrevia.app.folk.common.loc.LocationReportManager;
import com.renrevia.app.folk.common.net.Mate;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.MyUrls;
import com.renrevia.app.folk.common.net.OkHttpClientUtil;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.TokenParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.LoginResult;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.push.PushEventManager;
import com.renrevia.app.folk.common.ui.activity.ImageBrowserActivity_;
import com.renrevia.app.folk.common.ui.activity.LoginExActivity_;
import com.renrevia.app.folk.common.ui.activity.SelectPhotoActivity_;
import com.renrevia.app.folk.common.ui.view.floatmenu.FloatActionController;
import com.renrevia.app.folk.common.utils.ADIWebUtils;
import com.renrevia.app.folk.common.utils.ActivityCollector;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.ContactUtil;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.LoadingDialog;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.NetUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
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
import org.simple.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 里面做一些常用基本初始化操作（getSharedPrefrences）
 */
@EActivity
public class BaseNoBarActivity extends FragmentActivity {

    private static final String TAG = BaseNoBarActivity.class.getSimpleName();

    @Pref
    public LoginUserPrefs_ myPrefs;

    private View mDecorView;

    /**
     * Created lazily by setStatuBarColor on its first call and reused on later calls.
     */
    SystemBarTintManager tintManager;

    public final static String OBJECT2 = "OBJECT2";
    public final static String OBJECT = "OBJECT";

    /**
     * Assigned in every onCreate, so it points at the most recently created screen across the app.
     * pageDelay, loginOut and exit call through it rather than through this.
     */
    public static BaseNoBarActivity mActivity;
    //是否检查过版本
    protected boolean isCheckedVersion = false;
    /**
     * Set in onCreate to one third of the screen height in pixels.
     */
    protected int mSoftKeyboardHeight;
    /**
     * One error view per activity, inflated in onCreate. showError and hideError move it in and
     * out of a parent.
     */
    protected View mErrorView;
    private View mLoadingLayout;
    /**
     * Request codes passed to startActivityForResult. The photo picker answers under FROM_IMAGE
     * and the system camera under FROM_CAMERA.
     */
    public static final int FROM_IMAGE = 2;
    public static final int FROM_SHARP = 3;
    public static final int FROM_CAMERA = 5;
    public static final int MAX_SELECTED_PHOTO_NUM = 9; // 图片最多选9张
    public static final int MAX_SELECTED_PHOTO_NUM_QRCODE_SELETED = 1; // 二维码最多识别1张

    public static final int REQUEST_REFRESH = 9993;

    /**
     * Permission request codes. When a request is denied, handleRequestPermissionResult maps each
     * listed code to a matching hint text, and any code it does not list gets the generic hint.
     */
    public static final int REQUEST_PERMISSION_GALLERY_CODE = 9994;
    public static final int REQUEST_PERMISSION_PHONE_CODE = 9995;
    public static final int REQUEST_PERMISSION_RECORD_AUDIO_CODE = 9996;
    public static final int REQUEST_PERMISSION_CODE = 9999;

    public static final int REQUEST_PERMISSION_CAMERA_CODE = 9998;

    public static final int REQUEST_PERMISSION_LOCTION = 9898;
    public static final int REQUEST_PERMISSION_RECORD_AUDIO = 9899;


    public static final int REQUEST_PERMISSION_SD_CARD = 9897;


    /**
     * Private, yet still listed in the denial switch of handleRequestPermissionResult.
     */
    private static final int REQUEST_CAMERA_CODE = 10001;

    public static final int REQUEST_PERMISSION_SCAN_CAMERA_CODE = 10003;
    public static final int REQUEST_PHONE_CALL_STATUS = 10002;

    /**
     * Storage permissions are requested together with the camera because doOpenCamera writes the
     * photo file to external storage.
     */
    public static final String[] CAMERA_PERMISSIONS = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    public static final String[] SYSTEM_ALERT_WINDOW_PERMISSIONS = new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW};

    private LoadingDialog mLoading;

    private InputMethodManager mInputMethodManager;

    /**
     * Static, so they are shared by every activity. The first onCreate fills them and later
     * screens reuse them. The upload pair is built here with its own OkHttp client, while retrofit
     * and userBiz are taken from ContactUtil.
     */
    public static Retrofit retrofit;
    public static Retrofit retrofitUpload;
    public static MyUrls userBiz;
    public static MyUrls userBizUpload;

    /**
     * Created once by showMyDialog and reused. Its dismissal is driven by isAskEnd and the handler
     * poll.
     */
    public ProgressDialog pDialog;
    private AlarmManager mAlarmManager;
    private PendingIntent mLocationUpdatePendingIntent;
    private List<CameraBean.CamerasEntity> mStaticData;
    private AudioService mAudioService;
    /**
     * Receives speaker on/off changes forwarded by the audio service. It is set by setDojob and
     * cleared by removeDojob or unregisterAudioService.
     */
    private Dojob voiceSpeakOnListener = null;

    public AudioService getmAudioService() {
        return mAudioService;

    }

    @UiThread
    public void showError(Throwable t) {
        Utils.showErrorToast(t);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclass hook. It runs right after super.onCreate and before the shared setup below.
        requestFeatureAndTheme();

        // Without a network only a toast is shown. Setup continues either way.
        if (!NetUtils.hasNetwork(this)) {
            //判断有没有网，没有网时提示
            MyToastUtils.showToast("无网络");
        }
        // Registered here and removed at the very end of onDestroy, after super.onDestroy.
        ActivityCollector.addActivity(this);

        // The upload client is built only once per process, and every later activity reuses it.
        if (retrofitUpload == null) {
            Log.e("aaa", "BaseActivity onCreate retrofit == null");

            retrofitUpload = new Retrofit.Builder()
                    .baseUrl(ContactUtil.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(OkHttpClientUtil.getOkHttpClient())
                    .build();
        }

        if (userBizUpload == null) {
            Log.e("aaa", "BaseActivity onCreate userBiz == null");
            userBizUpload = retrofitUpload.create(MyUrls.class);
        }
        // The regular client is copied from ContactUtil only while the static field is still null.
        if (retrofit == null) {
            retrofit = ContactUtil.retrofit;
        }

        if (userBiz == null) {
            userBiz = ContactUtil.userBiz;
        }

        // Automatic activity duration tracking is switched off because onResume and onPause report
        // pages themselves under the subclass name.
        MobclickAgent.setDebugMode(true);
        MobclickAgent.openActivityDurationTrack(false);

        mActivity = this;

        // Config values "0" to "3" are stored as the same int, and any other value is stored as 2.
        // For example, "3" gives 3 and "7" gives 2. When myPrefs was not injected, nothing is
        // stored and the application keeps its previous prefs.
        String configApp = Utils.getConfigApp();
        if (myPrefs != null) {
            if (configApp.equals("2")) {
                myPrefs.APPS().put(2);
            } else if (configApp.equals("0")) {
                myPrefs.APPS().put(0);
            } else if (configApp.equals("1")) {
                myPrefs.APPS().put(1);
            } else if (configApp.equals("3")) {
                myPrefs.APPS().put(3);
            } else {
                myPrefs.APPS().put(2);
            }

            BesafeApplication.getInstance().setMyPrefs(myPrefs);
        }

        // Created here, so showLoading works only after onCreate. closeLoading checks for null for
        // the same reason.
        mLoading = new LoadingDialog(this);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Inflated without a parent, so the layout params are set explicitly to fill whichever
        // parent showError adds it to. Its reload button calls the reloadData hook.
        mErrorView = LayoutInflater.from(this).inflate(R.layout.load_error, null);
        mErrorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mErrorView.findViewById(R.id.tv_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData();
            }
        });
        // Example: a 1920 pixel tall screen gives 640.
        mSoftKeyboardHeight = getResources().getDisplayMetrics().heightPixels / 3;

        // Paired with the unregister call in onDestroy, so every created screen receives events
        // until it is destroyed.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onDestroy() {

        // hideDialog runs after dismiss so isAskEnd is set even though the listener may have fired
        // already. Pending polls are removed, so none keeps re-posting.
        if (pDialog != null) {
            pDialog.dismiss();
            hideDialog();
        }
        handler.removeMessages(1);

        // Dismisses the LoadingDialog shown by showLoading so it does not outlive the window.
        closeLoading();

        EventBus.getDefault().unregister(this);

        // Cancels every Retrofit call registered under this activity with addTask, for example the
        // push token and logout calls, before the activity goes away.
        cancelTasks();

        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A font scale other than 1 calls getResources first, which resets the scale before super
        // handles the new configuration.
        if (newConfig.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        // Checked on every call. When the scale is not 1, for example 1.3 from the system font
        // setting, the configuration is replaced with a default one whose scale is 1, so text
        // keeps its default size. updateConfiguration changes res in place, so the same object is
        // returned.
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * After the delay it starts the login screen from the static mActivity and finishes this
     * activity.
     */
    private void pageDelay(long delayTimes) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginExActivity_.intent(BaseNoBarActivity.mActivity).start();
                finish();
            }
        }, delayTimes);
    }

    /**
     * Skipped only when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN. It uses
     * the focused view's token, so nothing happens when no view has focus.
     */
    public void hideSoftKeyboard() {
        if (getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The one mErrorView is added only if this parent does not already hold it. A view attached to
     * another parent must first be removed with hideError, because a view cannot have two parents.
     */
    public void showError(ViewGroup parent, int status) {
        if (parent.indexOfChild(mErrorView) == -1) {
            parent.addView(mErrorView);
        }
        TextView tvMsg = (TextView) mErrorView.findViewById(R.id.tv_msg);
        TextView tvReload = (TextView) mErrorView.findViewById(R.id.tv_reload);
        // Status 1100 shows the no-data text with the reload button hidden. Any other status, for
        // example 500, shows the load-error text with reload visible.
        if (status == 1100) {
            tvMsg.setText(R.string.no_data);
            tvReload.setVisibility(View.GONE);
        } else {
            tvMsg.setText(R.string.load_error);
            tvReload.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removing is skipped when the view is not a child of this parent, so repeated calls are
     * harmless.
     */
    public void hideError(ViewGroup parent) {
        if (parent.indexOfChild(mErrorView) != -1) {
            parent.removeView(mErrorView);
        }
    }

    /**
     * Acts only when mLoadingLayout is set and is currently a child of this parent.
     */
    public void hideLoadLayout(ViewGroup parent) {
        if (mLoadingLayout != null && parent.indexOfChild(mLoadingLayout) != -1) {
            parent.removeView(mLoadingLayout);
        }
    }

    /**
     * 错误页是否已添加并可见
     */
    public boolean isShowError(ViewGroup parent) {
        return parent.indexOfChild(mErrorView) != -1
                && mErrorView.getVisibility() == View.VISIBLE;
    }

    /**
     * Empty hook called by the error view's reload button. Subclasses override it to fetch again.
     */
    public void reloadData() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The base handling, which may show a settings dialog or reopen the camera, runs before
        // the superclass forwards the result to fragments.
        handleRequestPermissionResult(requestCode, grantResults);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The runtime subclass name is used, so each screen is reported as its own page.
        // onPageStart here is paired with onPageEnd in onPause.
        String pageName = getClass().getSimpleName();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
        // Any push conflict dialog is closed each time a screen comes to the front.
        PushEventManager.getInstance(this).closePushConflictDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        String pageName = getClass().getSimpleName();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    /**
     * Empty by default. onCreate calls it immediately after super.onCreate.
     */
    public void requestFeatureAndTheme() {

    }

    /**
     * Below API 19 nothing changes. From API 19 on, the status bar is made translucent and the
     * tint view is colored from the given color resource.
     */
    public void setStatuBarColor(int statusBarId) {
        // 设置状态栏透明
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            if (tintManager == null) {
                tintManager = new SystemBarTintManager(this);
            }
            tintManager.setStatusBarTintEnabled(true);
            // 使用颜色资源
            tintManager.setStatusBarTintResource(statusBarId);
        }
    }

    /**
     * Only the FLAG_TRANSLUCENT_STATUS bit is set or cleared, through OR or AND-NOT, so the
     * window's other flags keep their values.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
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
     * The translucent flag is cleared and system bar backgrounds are enabled so the window draws
     * its own status bar color. The first content child stops fitting system windows, so it
     * extends under the bar.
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

    public void setStatusBarUpperAPI19() {
        // 将布局内容向上偏移(状态栏高度的距离),需要重新调整布局来抵消这个偏移
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The first child counts as an injected status bar placeholder only when its height equals
        // getStatusBarHeight(). It is removed, and whichever child is then first stops fitting
        // system windows.
        ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
        View statusBarView = mContentView.getChildAt(0);
        // 移除假的 View
        if (statusBarView != null && statusBarView.getLayoutParams() != null &&
                statusBarView.getLayoutParams().height == getStatusBarHeight()) {
            mContentView.removeView(statusBarView);
        }
        if (mContentView.getChildAt(0) != null) {
            ViewCompat.setFitsSystemWindows(mContentView.getChildAt(0), false);
        }
    }

    //获取状态栏高度
    public int getStatusBarHeight() {
        // getIdentifier returns 0 when the platform dimension is not found, and the method then
        // returns 0.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Does nothing while mDecorView is null. It differs from hideSystemUI only in leaving out
     * SYSTEM_UI_FLAG_HIDE_NAVIGATION, so the navigation bar stays visible.
     */
    private void showSystemUI() {
        if (mDecorView != null) {
            mDecorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private void hideSystemUI() {
        if (mDecorView != null) {
            mDecorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * 标题
     *
     * @param title
     */
    public void setTitleText(String title) {
        // The layout must contain tv_title, otherwise findViewById returns null and the call
        // throws. The string concatenation turns a null title into the text "null".
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("" + title);
        tvTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 标题
     *
     * @param resId
     */
    public void setTitleText(int resId) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(resId);
        tvTitle.setVisibility(View.VISIBLE);
    }

    /**
     * right文本
     *
     * @param rightText
     */
    public void setRightText(String rightText) {
        TextView tvRight = (TextView) findViewById(R.id.tv_right_title);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(rightText);
    }

    /**
     * 存放在文本最左
     *
     * @param resId
     */
    public void setRightImageOfText(int resId) {
        // The layout must contain iv_left_of_right_title. The image shown is the given drawable
        // resource.
        ImageView iv = (ImageView) findViewById(R.id.iv_left_of_right_title);
        iv.setImageResource(resId);
        iv.setVisibility(View.VISIBLE);
    }

    /**
     * right文本
     *
     * @param resId
     */
    public void setRightText(int resId) {
        TextView tvRight = (TextView) findViewById(R.id.tv_right_title);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText(resId);
    }

    /**
     * right文本
     *
     * @param resId
     */
    public void setRightText3(int resId) {
        // Same pattern as setRightText, for the third and fourth right-hand text slots.
        TextView tvRight3 = (TextView) findViewById(R.id.tv_right_title3);
        tvRight3.setVisibility(View.VISIBLE);
        tvRight3.setText(resId);
    }

    /**
     * right文本
     *
     * @param resId
     */
    public void setRightText4(int resId) {
        TextView tvRight4 = (TextView) findViewById(R.id.tv_right_title4);
        tvRight4.setVisibility(View.VISIBLE);
        tvRight4.setText(resId);
    }

    /**
     * right右边小点可见
     */
    public void setRightDotVisiable() {
        TextView tvRightDot = (TextView) findViewById(R.id.tv_red_dot);
        tvRightDot.setVisibility(View.VISIBLE);
    }

    /**
     * right右边小点可不见
     */
    public void setRightDotInVisiable() {
        TextView tvRightDot = (TextView) findViewById(R.id.tv_red_dot);
        // INVISIBLE keeps the dot's space in the layout, unlike closeAllRight, which uses GONE.
        tvRightDot.setVisibility(View.INVISIBLE);
    }

    /**
     * right
     */
    public void setRight1SRC(int lication) {
        // The parameter is a drawable resource id.
        ImageView iv_right1 = (ImageView) findViewById(R.id.iv_right1);
        iv_right1.setVisibility(View.VISIBLE);
        iv_right1.setImageResource(lication);
    }

    /**
     * right
     */
    public void setRight2src(int lication2) {
        ImageView iv_right2 = (ImageView) findViewById(R.id.iv_right2);
        iv_right2.setVisibility(View.VISIBLE);
        iv_right2.setImageResource(lication2);
    }

    /**
     * 右上角关闭
     */
    public void closeAllRight() {
        // Hides the dot, right texts 3 and 4, both right images and the image left of the right
        // title. tv_right_title itself keeps its visibility.
        TextView tvRightDot = (TextView) findViewById(R.id.tv_red_dot);
        TextView tvRight3 = (TextView) findViewById(R.id.tv_right_title3);
        TextView tvRight4 = (TextView) findViewById(R.id.tv_right_title4);

        ImageView iv_right1 = (ImageView) findViewById(R.id.iv_right1);
        ImageView iv_right2 = (ImageView) findViewById(R.id.iv_right2);
        ImageView ivLeft = (ImageView) findViewById(R.id.iv_left_of_right_title);

        tvRightDot.setVisibility(View.GONE);
        tvRight3.setVisibility(View.GONE);
        tvRight4.setVisibility(View.GONE);
        iv_right1.setVisibility(View.GONE);
        iv_right2.setVisibility(View.GONE);
        ivLeft.setVisibility(View.GONE);
    }

    /**
     * Bound by AndroidAnnotations to the view named iv_back. A second tap within ButtonFastClick's
     * short interval is ignored.
     */
    @Click(resName = "iv_back")
    public void ivBack() {
        if (!ButtonFastClick.isFastDoubleClickShort())
            back();
    }

    /**
     * The result is set before the activity is finished, so RESULT_OK is delivered to the caller.
     */
    public void back() {
        setResult(RESULT_OK);
        finish();
    }

    //MyDialog
    public void showMyDialog(String msg, boolean back) {
        // Nothing is shown once the activity is finishing, because showing a dialog on a dying
        // window fails.
        if (!isFinishing()) {
            // The dismiss listener is attached only once, when the dialog is first created. Every
            // dismissal, including a cancel by back, sets isAskEnd.
            if (pDialog == null) {
                pDialog = new ProgressDialog(this);
                pDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        hideDialog();
                    }

                });
            }
            pDialog.setCancelable(back);
            // An empty message uses the default "please wait" text. A null message is passed to
            // setMessage as it is.
            if ("".equals(msg)) {
                pDialog.setMessage("请稍后");
            } else {
                pDialog.setMessage(msg);
            }
            isAskEnd = false;
            handler.removeMessages(1);
            pDialog.show();
            // This starts the 500 ms dismiss poll. A flag or poll left from an earlier dialog is
            // cleared first.
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    public void showMyDialog(String messge) {
        showMyDialog(messge, true);
    }

    public void showMyDialog(int resId) {
        showMyDialog(getResources().getString(resId));
    }

    /**
     * A null input gives an empty list. For each FileBean the url, attribute, local path and
     * seconds are copied, with null seconds stored as an empty string.
     */
    public ArrayList<Attachment> getAttachments(List<FileBean> FileBeens) {
        ArrayList<Attachment> fileBeens = new ArrayList<>();
        if (FileBeens != null) {
            for (FileBean fileBean : FileBeens) {
                Attachment mfileBean = new Attachment();
                mfileBean.setUrl(fileBean.getUrl());
                mfileBean.setAttribute(fileBean.getAttribute());
                mfileBean.setLocalPath(fileBean.getFilePath());
                if (fileBean.getSeconds() == null) {
                    mfileBean.setSeconds("");
                } else {
                    mfileBean.setSeconds(fileBean.getSeconds());
                }
                fileBeens.add(mfileBean);
            }
        }
        return fileBeens;
    }

    /**
     * Each url becomes an Attachment that has only its url set. A null array gives an empty list.
     */
    public ArrayList<Attachment> getAttachments(String[] strings) {
        ArrayList<Attachment> attachments = new ArrayList<>();
        if (strings != null) {
            for (String url : strings) {
                Attachment attachment = new Attachment();
                attachment.setUrl(url);
                attachments.add(attachment);
            }
        }
        return attachments;
    }

    /**
     * Collects each FileBean's local file path in list order. A null input gives an empty list.
     */
    public List<String> getFilePaths(List<FileBean> FileBeens) {
        List<String> fileBeens = new ArrayList<String>();
        if (FileBeens != null) {
            for (FileBean fileBean : FileBeens) {
                fileBeens.add(fileBean.getFilePath());
            }
        }
        return fileBeens;
    }

    /**
     * Builds local-only attachments that carry just the path, for files not yet uploaded.
     */
    protected List<Attachment> getAttachmentsFromLocal(List<String> strings) {
        List<Attachment> data = new ArrayList<>();
        if (strings != null) {
            for (String string : strings) {
                Attachment a = new Attachment();
                a.setLocalPath(string);
                data.add(a);
            }
        }

        return data;
    }

    /**
     * This handler polls every 500 ms and dismisses the progress dialog only once hideDialog() has
     * set isAskEnd while the dialog is still showing. Until then it re-posts message 1 while the
     * dialog shows, so a dialog that was shown is never closed before that flag is set; once it no
     * longer shows, polling stops. After a dismiss the flag is reset, so the next showMyDialog
     * starts a fresh wait.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // All three conditions must hold. If the flag is still false while the dialog
                    // shows, the check is rescheduled.
                    if (pDialog != null && isAskEnd && pDialog.isShowing()) {
                        // When the activity is finishing the dismiss call is skipped, but the flag
                        // is still reset and polling stops.
                        if (!isFinishing()) {
                            pDialog.dismiss();
                        }
                        isAskEnd = false;
                        handler.removeMessages(1);
                        Log.e("aaa", "pdialog隐藏");
                    } else if (pDialog != null && pDialog.isShowing()) {
                        handler.sendEmptyMessageDelayed(1, 500);
                        Log.e("aaa", "pdialog隐藏yanshi延时");
                    }
                    break;

                default:
                    break;
            }
            // Returning false means the message was not consumed, so the Handler's own
            // handleMessage is also called.
            return false;
        }
    });
    /**
     * Set by hideDialog and by the dialog's dismiss listener. Read and reset by the handler poll,
     * and reset by showMyDialog.
     */
    public boolean isAskEnd = false;


    /**
     * Only raises the flag. The dialog actually closes on the next poll, up to 500 ms later.
     */
    public void hideDialog() {
        isAskEnd = true;
    }

    /**
     * No value is URL-encoded. For example, sessionId "abc" and id 42 give API_DETAILS followed by
     * "?sessionId=abc&id=42".
     */
    protected String getUrl(String sessionId, long id) {
        StringBuilder sb = new StringBuilder();
        sb.append(Mate.API_DETAILS);
        sb.append("?")
                .append("sessionId=")
                .append(sessionId);
        sb.append("&")
                .append("id=")
                .append(id);
        return sb.toString();
    }

    /**
     * 定位到地图某个位置
     *
     * @param map
     * @param latitude
     * @param longitude
     */
    public void showLocationAtMap(BaiduMap map, double latitude, double longitude, float zoom) {
        // The camera animates to the point at the given zoom. Then map.clear() removes every
        // existing overlay, so only this one marker remains.
        LatLng point = new LatLng(latitude, longitude);


        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .zoom(zoom).target(point).build());
        map.animateMapStatus(mapStatusUpdate);

        //构建Marker图标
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

    public void showLocationsAtMap(BaiduMap map, List<LatLng> latLngList) {
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);

        // The map is cleared once, before the loop. With a null list it simply ends up empty.
        map.clear();

        if (latLngList != null) {
            // Each point starts a new camera animation at zoom 15, so the last request targets the
            // last point in the list. Markers accumulate without further clearing.
            for (LatLng point : latLngList) {
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                        .zoom(15).target(point).build());
                map.animateMapStatus(mapStatusUpdate);

                //构建MarkerOption，用于在地图上添加Marker
                OverlayOptions option = new MarkerOptions()
                        .position(point)
                        .icon(bitmap);
                //在地图上添加Marker，并显示
                map.addOverlay(option);
            }
        }
    }

    /**
     * 定位到地图某一区域
     *
     * @param map
     * @param latLngList
     * @param width
     * @param height
     */
    public void showPoints(BaiduMap map, List<LatLng> latLngList, int width, int height) {
        // Null or empty input returns before anything is drawn. Existing overlays are kept,
        // because this method never clears the map.
        if (latLngList == null || latLngList.size() == 0) {
            return;
        }
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);
        //构建MarkerOption，用于在地图上添加Marker
        LatLngBounds.Builder latbounds = new LatLngBounds.Builder();

        // Each point both widens the bounds and gets its own marker. The camera then jumps,
        // without animation, to fit the bounds within width by height pixels.
        for (LatLng point : latLngList) {
            latbounds = latbounds.include(point);//latbounds添加一个点
            OverlayOptions option = new MarkerOptions()
                    .position(point)
                    .icon(bitmap);
            //在地图上添加Marker，并显示
            map.addOverlay(option);
        }

        LatLngBounds llb = latbounds.build();//生成最终的bounds对象

        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(llb, width, height);
        map.setMapStatus(update);
    }

    /**
     * The list is iterated directly, so it must not be null. All markers are added in one
     * addOverlays call, and the camera is fitted to their bounds without a size limit.
     */
    protected void drawPoints(BaiduMap baidumap, List<LatLng> latLngs) {
        BitmapDescriptor bdA = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<OverlayOptions> options = new ArrayList<>();
        for (LatLng point : latLngs) {
            builder.include(point);
            OverlayOptions oo = new MarkerOptions()
                    .icon(bdA).position(point);
            options.add(oo);
        }

        LatLngBounds bounds = builder.build();
        baidumap.addOverlays(options);
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(bounds);
        baidumap.setMapStatus(update);


    }


    /**
     * Clears the map, adds one marker and jumps, without animation, to the point at the given
     * zoom.
     */
    protected void drawPoint(BaiduMap baidumap, LatLng latLng, float zoom) {
        BitmapDescriptor bdA = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);

        OverlayOptions oo = new MarkerOptions()
                .icon(bdA).position(latLng);

        baidumap.clear();
        baidumap.addOverlay(oo);

        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(latLng, zoom);
        baidumap.setMapStatus(update);


    }

    /**
     * Same as the three-argument drawPoint, except that biao supplies the marker's drawable
     * resource.
     */
    protected void drawPoint(BaiduMap baidumap, LatLng latLng, float zoom, int biao) {
        BitmapDescriptor bdA = BitmapDescriptorFactory
                .fromResource(biao);

        OverlayOptions oo = new MarkerOptions()
                .icon(bdA).position(latLng);

        baidumap.clear();
        baidumap.addOverlay(oo);

        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(latLng, zoom);
        baidumap.setMapStatus(update);


    }

    /**
     * Like the two-argument drawPoints, but the fitted bounds are limited to width by height
     * pixels.
     */
    protected void drawPoints(BaiduMap baidumap, List<LatLng> latLngs, int width, int height) {
        BitmapDescriptor bdA = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_gcoding);

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<OverlayOptions> options = new ArrayList<>();
        for (LatLng point : latLngs) {
            builder.include(point);
            OverlayOptions oo = new MarkerOptions()
                    .icon(bdA).position(point);
            options.add(oo);
        }

        LatLngBounds bounds = builder.build();
        baidumap.addOverlays(options);
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(bounds, width, height);
        baidumap.setMapStatus(update);


    }

    /**
     * The colors are ARGB values whose AA alpha makes the edge and fill partly transparent. The
     * map is not cleared, so the polygon is drawn over existing overlays. The camera animates to
     * fit the polygon's points.
     */
    public void showPolygon(BaiduMap baidumap, List<LatLng> pts, int width, int height) {
        OverlayOptions ooPolygon = new PolygonOptions().points(pts)
                .stroke(new Stroke(5, 0xAA00FF00)).fillColor(0xAAFFFF00);
        baidumap.addOverlay(ooPolygon);

        //构建包含所有点的范围
        LatLngBounds.Builder latbounds = new LatLngBounds.Builder();

        for (LatLng point : pts) {
            latbounds = latbounds.include(point);//latbounds添加一个点
        }

        LatLngBounds llb = latbounds.build();//生成最终的bounds对象

        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(llb, width, height);
        baidumap.animateMapStatus(update);

    }


    /**
     * Null or empty input returns early. Otherwise a dotted, opaque blue line of width 10 joins
     * the points in list order, and the camera jumps to fit them.
     */
    public void showLocationList(BaiduMap baiduMap, List<LatLng> latLngList, int width, int height) {
        if (latLngList == null || latLngList.size() == 0) {
            return;
        }
        Log.e("aaa", "showLocationList  执行了   ");

        OverlayOptions ooPolyline = new PolylineOptions().width(10)
                .color(0xff0000ff).points(latLngList).dottedLine(true);////绘制折线点坐标列表
        //构建線
        baiduMap.addOverlay(ooPolyline);

        //构建包含所有点的范围
        LatLngBounds.Builder latbounds = new LatLngBounds.Builder();

        for (LatLng point : latLngList) {
            latbounds = latbounds.include(point);//latbounds添加一个点
        }

        LatLngBounds llb = latbounds.build();//生成最终的bounds对象

        MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(llb, width, height);
        baiduMap.setMapStatus(update);

    }


    /**
     * True for a null view or text that is empty after trimming. For example, "  " counts as
     * empty.
     */
    public boolean isEmptyText(TextView et) {
        return et == null || et.getText() == null
                || et.getText().toString() == null
                || et.getText().toString().trim().equals("");
    }

    /**
     * Null, empty or whitespace-only strings count as empty.
     */
    public boolean isEmptyText(String s) {
        return s == null || s.equals("")
                || s.trim().equals("");
    }

    /**
     * 是否网格员
     *
     * @return
     */
    public boolean isGridManager() {
        // Reads the stored user type on each call. Only type 4 matches.
        int type = myPrefs.type().get();
        return type == 4;
    }

    /**
     * These overloads test a type supplied by the caller instead of reading preferences.
     */
    public boolean isGridManager(int type) {
        return type == 4;
    }

    /**
     * 是否网格长
     *
     * @return
     */
    public boolean isLeader() {
        // Only a stored type of 5 matches.
        int type = myPrefs.type().get();
        return type == 5;
    }

    public boolean isLeader(int type) {
        return type == 5;
    }

    /**
     * Any non-zero stored capable value counts as true.
     */
    public boolean isCapable() {
        int type = myPrefs.capable().get();
        return type != 0;
    }

    /**
     * Only a stored type of 2 matches.
     */
    protected boolean isJointDefense() {
        int type = myPrefs.type().get();
        return type == 2;
    }

    /**
     * Callback for the audio service's speaker changes, installed with setDojob.
     */
    public interface Dojob {
        void voiceSpeakOn(Boolean openSpeaker);


    }


    /**
     * 是否有权限
     *
     * @param permissions
     * @return
     */
    public boolean hasPermission(Context context, String[] permissions) {
        // A null or empty array counts as granted. The loop stops at the first missing permission,
        // so with CAMERA granted and WRITE_EXTERNAL_STORAGE denied it returns false without
        // checking READ_EXTERNAL_STORAGE.
        if (permissions == null || permissions.length < 1) {
            return true;
        }
        boolean hasPermission = true;
        int result = -1;
        for (String permission : permissions) {
            // From API 23 the given context is checked. Below it, the check runs against this
            // activity with checkCallingOrSelfPermission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager
                        .PERMISSION_GRANTED) {
                    hasPermission = false;
                    break;
                }
            } else {
                result = checkCallingOrSelfPermission(permission);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    hasPermission = false;
                    break;
                }
            }
        }
        return hasPermission;
    }

    public void openCamera() {

        // A missing permission triggers a request instead of the camera. When every permission is
        // granted, handleRequestPermissionResult calls openCamera again, so the camera opens after
        // the grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasPermission(this, CAMERA_PERMISSIONS)) {
            requestPermissions(CAMERA_PERMISSIONS, REQUEST_PERMISSION_CAMERA_CODE);
        } else {
            doOpenCamera();
        }
    }

    /**
     * They keep the target of the last capture so the caller can find the photo when FROM_CAMERA
     * returns.
     */
    File file;
    public Uri imageUri;

    @SuppressLint("SimpleDateFormat")
    public void doOpenCamera() {
        // The capture is refused with a toast when ADIWebUtils reports less than 50 free.
        if (ADIWebUtils.getSDFreeSize() < 50) {
            MyToastUtils.showToast(getResources().getString(R.string.memory_is_insufficient));
        } else {
            Date date = new Date();
            // The quoted PNG is literal text, followed by the timestamp down to seconds, so two
            // captures within one second get the same name.
            SimpleDateFormat sdf = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
            String path = sdf.format(date);
            file = new File(Environment
                    .getExternalStorageDirectory(), path
                    + ".png");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // From API 23 a FileProvider uri is used. Its authority, the package name plus
            // ".fileprovider", must match a provider declared by the app.
            if (Build.VERSION.SDK_INT >= 23) {
                //给新建的文件拍照授权临时读写
                imageUri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".fileprovider", file);

                //授权临时读写
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                imageUri = Uri.fromFile(file);
            }
            // The camera app writes the full image to this uri. The result comes back under
            // FROM_CAMERA.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, FROM_CAMERA);
        }

    }

    public void openGallery() {
        openGallery(null);
    }


    /**
     * While storage access is not granted yet, only the permission is requested and the picker is
     * not launched. The result arrives under FROM_IMAGE, and the selection is
     * capped at MAX_SELECTED_PHOTO_NUM (9).
     */
    public void openGallery(List<ImageModel> images) {
        // Only read access is checked here. The existing selection, when present, is passed so the
        // picker can show it as already chosen.
        String[] galleryPermission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !hasPermission(this, galleryPermission)) {
            requestPermissions(galleryPermission, REQUEST_PERMISSION_GALLERY_CODE);
            return;
        }

        SelectPhotoActivity_.IntentBuilder_ builder_ = SelectPhotoActivity_.intent(this);
        if (images != null && images.size() > 0) {
            // The cast requires the list's implementation to be Serializable, as ArrayList is.
            builder_.extra("selected_photos", (Serializable) images);
        }
        builder_.needNum(MAX_SELECTED_PHOTO_NUM).resultNum(FROM_IMAGE).startForResult(FROM_IMAGE);
    }


    /**
     * Same flow as openGallery(List), but the caller sets the selection limit through NUM.
     */
    public void openGallery(List<ImageModel> images, int NUM) {
        String[] galleryPermission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !hasPermission(this, galleryPermission)) {
            requestPermissions(galleryPermission, REQUEST_PERMISSION_GALLERY_CODE);
            return;
        }

        SelectPhotoActivity_.IntentBuilder_ builder_ = SelectPhotoActivity_.intent(this);
        if (images != null && images.size() > 0) {
            builder_.extra("selected_photos", (Serializable) images);
        }
        builder_.needNum(NUM).resultNum(FROM_IMAGE).startForResult(FROM_IMAGE);
    }

    /**
     * Every FileBean becomes an ImageModel marked selected, with its local path. This is the form
     * openGallery passes to the picker.
     */
    protected List<ImageModel> getSelectedImageModels(List<FileBean> FileBeens) {
        List<ImageModel> imageModels = new ArrayList<>();

        if (FileBeens != null && FileBeens.size() > 0) {
            for (FileBean fileBean : FileBeens) {
                ImageModel imageModel = new ImageModel();
                imageModel.setIs_selected(true);
                imageModel.setImagePath(fileBean.getFilePath());

                imageModels.add(imageModel);
            }
        }
        return imageModels;
    }

    /**
     * Stops the location report service and unregisters the application's location alarm, so
     * reports do not resume later.
     */
    public void stopLocateReport() {
        Intent intent = new Intent(this, LocReportService.class);
        intent.putExtra("sessionId", "");
        stopService(intent);
        BesafeApplication app = (BesafeApplication) getApplication();
        app.unregisterLocationAlarm();
    }

    /**
     * Opens this app's system details page in a new task. When no activity can handle the intent,
     * nothing happens.
     */
    protected void goSetting() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        if (intent.resolveActivity(getPackageManager()) != null)
            startActivity(intent);
    }

    /**
     * Below API 23 no dialog is shown, because permissions are granted at install time there.
     */
    public void showRequestPermissionDialog() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showRequestPermissionDialog(R.string.dialog_permission_hint);
        }
    }

    /**
     * The left button closes the dialog and calls the dismissRequestPermission hook. The right
     * button closes it and opens the settings page through goSetting.
     */
    public void showRequestPermissionDialog(int textRes) {
        DialogManager dialog = new DialogManager(this);

        dialog.setTitle(getResources().getString(R.string.hint));
        dialog.setContent(textRes);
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
     * Empty hook that subclasses override to react when the user declines going to settings.
     */
    protected void dismissRequestPermission() {

    }

    protected void handleRequestPermissionResult
            (int requestCode,
             int[] grantResults) {
        // Every result must be granted. An empty or null array leaves requestSuccess true, so it
        // is handled as a success. For example, [GRANTED, DENIED] counts as a denial.
        boolean requestSuccess = true;
        if (grantResults != null && grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    requestSuccess = false;
                    break;
                }
            }
        }
        if (!requestSuccess) {
            // On denial the request code picks the hint text. The literal codes here also get the
            // camera hint, and unlisted codes such as the gallery code get the generic hint.
            switch (requestCode) {
                case REQUEST_PERMISSION_SCAN_CAMERA_CODE:
                    showRequestPermissionDialog(R.string.dialog_permission_phone_camera);
                    break;
                case REQUEST_PERMISSION_CAMERA_CODE:
                    showRequestPermissionDialog(R.string.dialog_permission_phone_camera);
                    break;
                case REQUEST_CAMERA_CODE:
                    showRequestPermissionDialog(R.string.dialog_permission_phone_camera);
                    break;
                case 75534:
                    showRequestPermissionDialog(R.string.dialog_permission_phone_camera);
                    break;
                case 75537:
                    showRequestPermissionDialog(R.string.dialog_permission_phone_camera);
                    break;
                case 206606:
                    showRequestPermissionDialog(R.string.dialog_permission_phone_camera);
                    break;
                case REQUEST_PERMISSION_LOCTION:
                    showRequestPermissionDialog(R.string.dialog_permission_location);
                    break;
                case REQUEST_PERMISSION_RECORD_AUDIO:
                    showRequestPermissionDialog(R.string.dialog_permission_record_audio);
                    break;
                case REQUEST_PERMISSION_SD_CARD:
                    showRequestPermissionDialog(R.string.dialog_permission_storage);
                    break;

                case REQUEST_PERMISSION_PHONE_CODE:
                    showRequestPermissionDialog(R.string.dialog_permission_phone_status);
                    break;
                case REQUEST_PHONE_CALL_STATUS:
                    showRequestPermissionDialog(R.string.dialog_permission_phone_call_status);
                    break;
                default:
                    showRequestPermissionDialog();
                    break;
            }
        } else {
            // On success only the camera code resumes its action. Other codes, including the
            // gallery code, do nothing here.
            switch (requestCode) {
                case REQUEST_PERMISSION_CAMERA_CODE:
                    openCamera();
                    break;
            }
        }
    }

    /**
     * A null or empty list counts as fully uploaded. Otherwise it is false as soon as one file
     * lacks a url or is not marked uploaded.
     */
    protected boolean isUploadedAll(List<FileBean> reqList) {
        boolean result = true;
        if (reqList == null || reqList.size() < 1) {
            return result;
        }

        for (FileBean beans : reqList) {
            if (TextUtils.isEmpty(beans.getUrl()) || !beans.isUpload()) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * maxNum below 1 is raised to 1. For example, with maxNum 3 and three files already listed, a
     * toast is shown and nothing is added. A file already present by equals is skipped.
     */
    protected void syncUploadFileData(List<FileBean> list, FileBean data, int maxNum) {
        if (list != null && data != null) {
            if (maxNum < 1) {
                maxNum = 1;
            }
            if (list.size() >= maxNum) {
                MyToastUtils.showToast(getResources().getString(R.string.max_upload_hint));
                //列表里没有这个数据才加入
            } else if (!list.contains(data)) {
                list.add(data);
            }
        }
    }

    /**
     * Removes only the stored push token. The rest of the preferences are kept.
     */
    public void clearPushInfo() {
        myPrefs.pushToken().remove();
    }

    /**
     * Clears the shared preferences behind PreferencesUtils and the in-memory search history list.
     */
    public void clearSP() {
        PreferencesUtils.clear(BesafeApplication.applicationContext);//清空sp里历史搜索记录
        BesafeApplication.historySearch.clear();
    }

    /**
     * An empty token is not sent. The token is stored locally only after the server accepts it.
     * Failures are ignored.
     */
    protected void postPushInfo(final String token) {
        if (!TextUtils.isEmpty(token)) {
            TokenParam param = new TokenParam(myPrefs.sessionId().get());
            param.setBrand(Build.BRAND);
            param.setPushToken(token);
            Call<EmptyResult> call = userBiz.postPushToken(param);
            MyCallback<EmptyResult> callback = new MyCallback<EmptyResult>(this, call) {
                @Override
                public void onSuccessRequest(EmptyResult emptyResult) {
                    myPrefs.pushToken().remove();
                    myPrefs.pushToken().put(token);
                }

                @Override
                public void afterRequest() {
                }

                @Override
                public void onFailureRequest(Call<EmptyResult> call, Throwable throwable) {
                }
            };
            // Registered with addTask after enqueueing, so cancelTasks in onDestroy can cancel it
            // while it is pending.
            call.enqueue(callback);
            addTask(call);
        }
    }

    /**
     * The singleton gets the application, the session id and the prefs before init() and start()
     * are called.
     */
    public void submitLocation() {
        LocationReportManager locationReportManager =
                LocationReportManager.getInstance();
        locationReportManager.setApplication((BesafeApplication) getApplication());
        locationReportManager.setSessionId(myPrefs.sessionId().get());
        locationReportManager.setMyPrefs(myPrefs);
        locationReportManager.init();
        locationReportManager.start();
    }

    /**
     * Uses the given view's window token, so it works even when no view has focus.
     */
    public void hideSoftKeyBoard(View view) {

        InputMethodManager imm = (InputMethodManager) getApplication().getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
    }



    /**
     * Needs a focused view for the window token and does nothing without one.
     */
    public void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }


    /**
     * It only prepares focus.
     */
    public static void requestInputFocus(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The keyboard is kept hidden while the field takes focus.
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  //需要什么样的键盘根据需要进行相应的更改。属性
    }

    //强制显示输入法
    public void showSoftKeyboard(EditText et) {
        // Focus is given first because showSoftInput acts on the view that has focus.
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(et, 0);
    }

    /**
     * 更新GridView尺寸
     *
     * @param gridView
     */
    public void updateGridViewSize(final GridView gridView, final MyBaseAdapter adapter) {
        // Before layout the width is 0, so the listener waits until the first layout with a real
        // width. It then removes itself, so the sizing runs once.
        gridView.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int width = gridView.getWidth();
                        if (width > 0) {
                            int horSpacing = gridView.getHorizontalSpacing();
                            int parentLeftPadding = gridView.getPaddingLeft();
                            int parentRightPadding = gridView.getPaddingRight();

                            int cols = gridView.getNumColumns();
                            // Example: width 1080, padding 20 on each side, 3 columns and spacing
                            // 10 give 1080 − 40 − 20 = 1020, so items are 340 pixels wide and
                            // high.
                            int gridViewWidth = width - parentLeftPadding - parentRightPadding -
                                    (cols - 1) * horSpacing;
                            int itemWidth = gridViewWidth / cols;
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
     * Compares against the logged-in user's id from preferences.
     */
    public boolean isGroupMgr(long userId) {
        long loginUserId = myPrefs.id().get();
        return isGroupMgr(userId, loginUserId);
    }

    /**
     * 是否圈子管理员
     *
     * @param groupUserId
     * @param userId
     * @return
     */
    public boolean isGroupMgr(long groupUserId, long userId) {
        // A user id of 0 never matches, even when the group's user id is also 0.
        return userId != 0 && groupUserId == userId;
    }


    /**
     * An empty or null title falls back to the loading string. mLoading must already exist, so
     * this is only valid after onCreate.
     */
    public void showLoading(String title) {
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
     * Only AnimationDrawable backgrounds are started. Other views are left alone.
     */
    public void startDrawableAnim(View bgView) {
        if (bgView != null) {
            Drawable drawable = bgView.getBackground();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    /**
     * After stopping, the first frame is selected so the view rests at its start frame.
     */
    public void stopDrawableAnim(View bgView) {
        if (bgView != null) {
            Drawable drawable = bgView.getBackground();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).stop();
                ((AnimationDrawable) drawable).selectDrawable(0);
            }
        }
    }

    /**
     * The dialog is shown before its window attributes are read, then pinned to the bottom at full
     * screen width with wrap-content height.
     */
    public <T, E> void showOptionDialog(List<T> list, E item) {
        final Dialog dialog = new Dialog(this, R.style.AnimateDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_option, null);

        dialog.setContentView(view);

        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        dialog.getWindow().setGravity(Gravity.BOTTOM); // 从底部往上显示出来
        // 设置宽度和高度填满
        lp.width = SystemInfoUtils.getWindowsWidth(this) * 1;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.AnimateDialogStyle); // 设置Dialog的进入和退出的动画
        dialog.getWindow().setAttributes(lp);

        ListView lvOptions = (ListView) view.findViewById(R.id.lv_options);
        // The list view comes from the layout just inflated, so the adapter is looked up first and
        // created when missing.
        DialogOptionAdapter adapter = (DialogOptionAdapter) lvOptions.getAdapter();
        if (adapter == null) {
            adapter = new DialogOptionAdapter<T>(this, list);
            lvOptions.setAdapter(adapter);
        } else {
            adapter.refresh(list);
        }
        lvOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialog.dismiss();
                if (mOnOptionListener != null) {
                    // The listener receives the tapped position and the item argument given by the
                    // caller, not the list element at that position.
                    mOnOptionListener.onSelected(i, item);
                }
            }
        });

        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * A single listener shared by every option dialog. A later setOnOptionListener call replaces
     * it.
     */
    private OnOptionListener mOnOptionListener;

    public void setOnOptionListener(OnOptionListener listener) {
        mOnOptionListener = listener;

    }

    public interface OnOptionListener<E> {
        void onSelected(int position, E item);
    }

    /**
     * Tears down the IM kit, the location service binding, the image memory cache and the float
     * menu, then stops location reports and removes the push token.
     */
    public void loginOut() {
        TUIKit.unInit();
        LocationReportManager.getInstance().unBindLongRunningService();

        Glide.get(this).clearMemory();
        FloatActionController.getInstance().logout();
        stopLocateReport();
        clearPushInfo();
        String account = myPrefs.account().get();
        String pwd = myPrefs.password().get();

        // Account and password are read before the clear and written back only when both are
        // non-empty. All other preferences are lost.
        myPrefs.clear();
        //清空后保留账号和密码
        if (!android.text.TextUtils.isEmpty(account) && !android.text.TextUtils.isEmpty(pwd)) {
            myPrefs.account().put(account);
            myPrefs.password().put(pwd);
        }

        // The most recently created screen repeats the cleanup, and also clears the search
        // history.
        if (mActivity != null) {
            mActivity.stopLocateReport();
            mActivity.clearPushInfo();
            mActivity.clearSP();
        }

        // The login screen is opened through ActivityCollector after all local state is cleared.
        ActivityCollector.goLogin(this);
    }

    /**
     * The server logout runs first. Only on success are local cleanup and the jump to login run on
     * the main thread. On failure the error message is toasted and the user stays logged in.
     */
    public void logoutPlatform() {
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
            public void onFailureRequest(Call<LoginResult> call, Throwable throwable) {
                closeLoading();
                MyToastUtils.showToast(throwable.getMessage());
            }
        });

        addTask(call);
    }

    /**
     * Unlike loginOut, every preference is cleared, including account and password. A foreground
     * app goes to login, otherwise all activities are finished.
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
                if (CommonUtil.isForeground(BaseNoBarActivity.this)) {
                    goLoginActivity();
                }else{
                    ActivityCollector.finishAll();
                }
            }
        });

    }

    public void goLoginActivity() {
        ActivityCollector.goLogin(this);
    }

    /**
     * Null image or audio lists give empty lists in the result.
     */
    public AttachmentData getAttachment(List<FileBean> imageFiles, List<FileBean> audioFiles) {
        ArrayList<Attachment> images = getAttachments(imageFiles);
        ArrayList<Attachment> audio = getAttachments(audioFiles);

        AttachmentData attachment = new AttachmentData();
        attachment.setAudio(audio);
        attachment.setImages(images);
        return attachment;
    }

    /**
     * The default delete hint is replaced only by a positive string id. Only the right button
     * invokes onDelete, and the left button just closes the dialog.
     */
    public <T> void showDeleteDialog(final T item, int contentStrId, final OnDataCallback<T> callback) {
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
                    callback.onDelete(item);
                }
            }
        });

        dm.show();
    }

    /**
     * A classic alert without a close view. Only the right button has a listener, and it dismisses
     * the dialog before calling the caller's listener.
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
     * 图片预览
     *
     * @param position
     * @param images
     * @param local
     */
    public void browseImages(int position, ArrayList<Attachment> images, boolean local) {
        // Opens the image browser at the given index. local tells it whether the attachments are
        // local files.
        ImageBrowserActivity_.intent(this).mCurrentItem(position)
                .mImageList(images)
                .isLocal(local)
                .start();
    }

    /**
     * 图片预览
     *
     * @param position
     * @param images
     */
    public void browseImages(int position, ArrayList<Attachment> images) {
        browseImages(position, images, false);
    }

    /**
     * The service is created and registered once. Later calls do nothing until
     * unregisterAudioService. The listener reads voiceSpeakOnListener at call time, so a Dojob set
     * later still receives changes.
     */
    public void registerAudioService() {
        if (mAudioService == null) {
            mAudioService = new AudioService(this);
            mAudioService.setOnSpeakerListener(new AudioService.OnSpeakerListener() {
                @Override
                public void onSpeakerChanged(boolean openSpeaker) {
                    if (voiceSpeakOnListener != null) {
                        voiceSpeakOnListener.voiceSpeakOn(openSpeaker);
                    }
                }
            });

            mAudioService.register();
        }
    }

    /**
     * Also drops the Dojob, so a later registerAudioService starts without a listener.
     */
    public void unregisterAudioService() {
        if (mAudioService != null) {
            mAudioService.unregister();
            voiceSpeakOnListener = null;
            mAudioService = null;
        }
    }

    private String latitude = "", longitide = "";

    /**
     * The longitude comes first in the parameter order, then the latitude.
     */
    public void setLongitude(String lon, String lat) {
        longitide = lon;
        latitude = lat;
    }

    public void removeDojob() {
        voiceSpeakOnListener = null;
    }

    public void setDojob(Dojob dojob) {
        this.voiceSpeakOnListener = dojob;
    }

    /**
     * NetworkTaskManager passes the tracked Retrofit calls here. Each overload cancels a single
     * call, a list of calls, or every list in a map.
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
                public void onCancel(ArrayList<Call> taskList) {
                    if (taskList != null && taskList.size() > 0) {
                        for (Call task : taskList) {
                            if (task != null) {
                                task.cancel();
                            }
                        }
                    }
                }

                @Override
                public void onCancel(Map<Object, ArrayList<Call>> taskMap) {
                    if (taskMap != null && taskMap.size() > 0) {
                        for (Map.Entry<Object, ArrayList<Call>> taskEntry : taskMap.entrySet()) {
                            ArrayList<Call> taskList = taskEntry.getValue();
                            if (taskList != null && !taskList.isEmpty()) {
                                for (Call task : taskList) {
                                    task.cancel();
                                }
                            }
                        }
                    }
                }
            };

    /**
     * Cancels the tracked calls of every activity, not just this one.
     */
    public void cancelAllTasks() {
        NetworkTaskManager.getInstance().cancelAllTask(mTaskCallback);
    }

    /**
     * Cancels only the calls registered under this activity. onDestroy calls it.
     */
    public void cancelTasks() {
        LogUtils.e("BaseActivity","走了cancelTasks取消了"+ getClass().getCanonicalName());
        NetworkTaskManager.getInstance().cancelTasks(this, mTaskCallback);
    }

    public void cancelTask(Call call) {
        NetworkTaskManager.getInstance().cancelTask(this, call, mTaskCallback);
    }

    /**
     * Calls are stored under this activity as the key, which is what cancelTasks and removeTask
     * look up.
     */
    public void addTask(Call call) {
        NetworkTaskManager.getInstance().addTask(this, call);
    }

    public void removeTask(Call call) {
        NetworkTaskManager.getInstance().removeTask(this, call);
    }

    /**
     * Empty hook for subclasses that react to broadcast updates.
     */
    public void updateFromReceiver(int flag) {
    }

    /**
     * The back key goes through back(), so the caller also receives RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * True when the activity is finishing or destroyed, or when its framework fragment manager is
     * destroyed.
     */
    public boolean ActivityIsDistory(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed() ||
                activity.getFragmentManager().isDestroyed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean goOn = true;
        // 没有音频服务时音量键交给系统默认处理
        switch (keyCode) {
            // With an audio service, the music stream changes by one step with the volume UI and a
            // sound, and goOn stays true so the key is consumed. Without one, VOLUME_UP falls
            // through the VOLUME_DOWN check into default, so the system handles both keys.
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (mAudioService != null && mAudioService.getmAudioManager() != null) {
                    mAudioService.getmAudioManager().adjustStreamVolume
                            (AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                                    AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    break;
                }
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (mAudioService != null && mAudioService.getmAudioManager() != null) {
                    mAudioService.getmAudioManager().adjustStreamVolume(AudioManager
                            .STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                    break;
                }
            default:
                goOn = super.onKeyDown(keyCode, event);
                break;
        }
        return goOn;
    }
}
