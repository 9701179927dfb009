/*
 * Splash screen that decides where a launch goes: on first run to the guide screen, with no stored
 * session to the login screen, and otherwise into an automatic sign-in with stored credentials.
 * onCreate shows the splash image, records a timestamp and applies the stored language. On API 23
 * and above it asks for phone-state permission before calling onInit, and onInit reads the
 * first-launch flag and stored preferences to pick a route. The password login runs in the
 * background, rewrites stored preferences from the reply through updateLoginResult, then signs
 * into tImLogin or falls back to the login screen.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.LoginBean;
import com.renrevia.app.folk.common.bean.user.UserManager;
import com.renrevia.app.folk.common.chatui.utils.PreferenceManager;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.LoginParam;
import com.renrevia.app.folk.common.net.result.LoginResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.Locale;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

@EActivity
public class WelcomeActivity extends BaseActivity {
    private static final String TAG = WelcomeActivity.class.getSimpleName();

    @ViewById(resName = "iv_splash")
    ImageView iv_splash;


    String szImei = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStatuBarColor(0);
        // When this activity is not the root of its task, it finishes at once and skips the whole
        // launch flow.
        if (!isTaskRoot()) {
            Log.e("aaa", "欢迎页isTaskRoot     0");
            finish();
        } else {
            setContentView(R.layout.activity_welcome);
            // The config value picks the splash drawable: "2" and "0" each get their own image,
            // and any other value keeps whatever the layout sets.
            if(Utils.getConfigApp().equals("2")){
                iv_splash.setImageResource(R.drawable.ic_splash);
            }else if(Utils.getConfigApp().equals("0")){
                iv_splash.setImageResource(R.drawable.ic_splash_changan);

            }


            myPrefs.confimTime().put(System.currentTimeMillis()); // 记录时间

            // Only the stored value "wy" overrides the locale. Anything else, including an unset
            // value, resets the configuration to the device default locale.
            if ("wy".equals(myPrefs.language().get())) {
                Configuration config = getResources().getConfiguration();
//应用用户选择语言
                config.locale = new Locale("wy");
                getResources().updateConfiguration(config, null);

            }else {
                Configuration config = getResources().getConfiguration();
//应用用户选择语言
                config.locale =   Locale.getDefault();
                getResources().updateConfiguration(config, null);
            }




        /* 请求读取手机状态权限 */
            TelephonyManager mTelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            // Below API 23 the flow goes straight to onInit and szImei stays empty. From 23 on, an
            // already granted permission fills szImei from the stored device id first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(WelcomeActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 9995 is never checked afterwards, because
                    // onRequestPermissionsResult continues the same way for any outcome.
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 9995);
                } else {
                    szImei = myPrefs.deviceId().get();
                    onInit();
                }
            } else {
                onInit();
            }


        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // This runs onInit for every request code and grant result, so a denial still proceeds,
        // with szImei left empty.
        onInit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    /**
     * Routes are checked in order: first launch, then a missing session, then missing account or
     * password, then full auto-login.
     */
    void onInit() {

        PreferenceManager.init(getApplicationContext());
        // The first-launch flag is cleared inside the posted runnable right before the guide
        // opens, so the guide shows only once.
        if (PreferenceManager.getInstance().isFirstLaunch()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    PreferenceManager.getInstance().setIsFirstLaunch(false);
                    GuideActivity_.intent(WelcomeActivity.this).start();

                    finish();
                }
            });
        } else {
            // An empty session id skips every login attempt and opens the login screen after 1000
            // ms.
            if (TextUtils.isEmpty(myPrefs.sessionId().get())) {
                pageDelay(1000);
            } else {
                //自动登录
                final String phone = myPrefs.account().get();
                final String psd = myPrefs.password().get();
                final String thirdParty = myPrefs.thirdParty().get();
                final String thirdPwd = myPrefs.thirdPwd().get();
                String quickPassword = myPrefs.quickPassword().get();
                Log.e("BaseActivity", "quickPassword set = " + !TextUtils.isEmpty(quickPassword));
                // With a session but no stored account or password, an empty quickPassword sends
                // the user to login. Otherwise tImLogin runs after 1200 ms with the stored
                // third-party name and password. quickPassword itself is only tested for
                // emptiness.
                if (TextUtils.isEmpty(phone) ||
                        TextUtils.isEmpty(psd)) {// 缺少账号或密码时，尝试快速登录
                    if (TextUtils.isEmpty(quickPassword)){
                        pageDelay(1000);
                    }else {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("BaseActivity", "走了 快速登录 ,thirdParty = " + thirdParty);
                                tImLogin(thirdParty, thirdPwd, new LoginCallback() {
                                    @Override
                                    public void onCompletion(Boolean result) {
                                        // A false result starts nothing and does not finish, so
                                        // the splash stays open.
                                        if (result) {
                                            MyMainActivity_.intent(mActivity).start();
                                            finish();
                                        }
                                    }
                                });
                            }
                        }, 1200);
                    }

                } else {
                    Log.e("BaseActivity", "走了 autoLogin ,phone = " + phone);
                    autoLogin(phone, psd);
                }

            }
        }
    }

    /**
     * Opens the login screen and finishes this one after delayTimes milliseconds. The callbacks
     * pass 0, which still posts to the next turn of the main loop.
     */
    private void pageDelay(long delayTimes) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginExActivity_.intent(WelcomeActivity.this).start();
                finish();
            }
        }, delayTimes);

    }






    @Background
    void autoLogin(final String number, final String psw) {
        PreferencesUtils.putString(WelcomeActivity.this, "zhanghao", number);
        PreferencesUtils.putString(WelcomeActivity.this, "pwd", psw);


        String pushToken = myPrefs.pushToken().get();
        LoginParam param = new LoginParam(number, psw, "Android",pushToken,szImei,getVersionName());
        Call<LoginResult> call = userBiz.login(param);
        param.setBrand(Build.BRAND);

        call.enqueue(new MyCallback<LoginResult>(WelcomeActivity.this, call) {
            @Override
            public void onSuccessRequest(LoginResult result) {
                // Status 1 means success; any other status shows the server message and returns to
                // login.
                if (result != null && result.getStatus() == 1) {
                    Log.e("BaseActivity", "autoLogin 登录成功 SessionId = " + result.getData().getSessionId());
                    updateLoginResult(result, number, psw);
                    String thirdPwd = "";
                    String thirdParty = "";

                    // The third-party password comes from getMm and the name from the login user.
                    // An empty password sends the user to the login screen even though the server
                    // login succeeded.
                    if (result.getData() != null) {
                        thirdPwd = result.getData().getMm();

                        LoginBean.LoginUserBean user = result.getData().getLoginUser();
                        if (user != null)
                            thirdParty = user.getThirdParty();
                    }
                    if (TextUtils.isEmpty(thirdPwd)) {
                        pageDelay(0);
                    } else {
                        tImLogin(thirdParty, thirdPwd, new LoginCallback() {
                            @Override
                            public void onCompletion(Boolean result) {
                                if (result) {
                                    MyMainActivity_.intent(mActivity).start();
                                    finish();
                                }
                            }
                        });
                    }

                } else {
                    MyToastUtils.showToast(result.getMsg());
                    pageDelay(0);
                }

            }

            @Override
            public void onFailureRequest(Call<LoginResult> call, Throwable t) {
                hideDialog();
                pageDelay(0);
            }

            @Override
            public void afterRequest() {

            }
        });
    }

    /**
     * On success this wipes myPrefs but keeps two values, blackWhite and deviceId, which are read
     * before the clear and written back after it. It also clears PreferencesUtils, which erases
     * the account and password autoLogin stored there. Then it stores the APPS flag, the user, the
     * third-party fields and the push alias.
     */
    private void updateLoginResult(LoginResult result, String account, String password) {

        int themeGray = myPrefs.blackWhite().get();
        String deviceId=myPrefs.deviceId().get();
        if (result.getStatus() == 1) {
            myPrefs.clear();
            myPrefs.blackWhite().put(themeGray);
            myPrefs.deviceId().put(deviceId);
            PreferencesUtils.clear(BesafeApplication.applicationContext);

            LoginBean.ConfigBean config = result.getData().getConfig();
            if (config != null) {
                int capable = config.getCapable();
                int group = config.getGroup();
                // The APPS value is chosen here. With config app "2", 2 is stored whatever capable
                // holds. Otherwise capable is stored as-is, so a capable of 1 stores 1. Nothing is
                // written when config is null.
                if (Utils.getConfigApp().equals("2")) {
                    myPrefs.APPS().put(2);
                } else {
                    myPrefs.APPS().put(capable);
                }
            }
            LoginBean.LoginUserBean user=null;
            String thirdPwd="";
            if(result.getData()!=null) {
                user = result.getData().getLoginUser();
                thirdPwd= result.getData().getMm();
            }
            // saveUser receives the account and password passed in, which lets a later launch take
            // the full auto-login route.
            UserManager.saveUser(myPrefs, result.getData(), account, password);


            if (user != null) {
                myPrefs.thirdParty().put(user.getThirdParty());
                String thirdParty = user.getThirdParty();
            }
            // The third-party password is stored even when empty, and the quick-login route reads
            // it on the next launch.
            myPrefs.thirdPwd().put(thirdPwd);
            //设置推送别名
            UserManager.saveAlias(WelcomeActivity.this, result);

        } else {
            MyToastUtils.showToast(result.getMsg());
            closeLoading();
        }


    }

    /**
     * Returns this package's versionName from the PackageManager. Flag 0 asks for the basic
     * package info.
     */
    private String getVersionName() {
        PackageManager packageManager = getPackageManager();
        // getPackageName()是你当前类的包名，0代表是获取版本信息
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = packInfo.versionName;

        return version;
    }
    /**
     * When the permission prompt is dismissed, the base class handling runs first and then the
     * launch flow continues through onInit.
     */
    @Override
    protected void dismissRequestPermission() {
        super.dismissRequestPermission();
        onInit();
    }

}
