/*
 * Runs a two-tab login screen: page 0 signs in with account and password, page 1 with phone number
 * and verification code. After the views are bound, the fields are filled from extras or saved
 * preferences, and the tabs and pager are built. A device id is then resolved on a background
 * thread into myPrefs. The login button checks the current pager page and calls login or
 * quickLogin. Each one checks its input, sends a request carrying push token, version, brand and
 * device id, and on success hands off to updateLoginResult. That method rewrites stored
 * preferences, signs in to messaging and opens the main screen.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.qcloud.uikit.business.chat.model.EaseUser;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.MyFragmentPagerAdapter;
import com.renrevia.app.folk.common.bean.LoginBean;
import com.renrevia.app.folk.common.bean.user.UserManager;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.LoginParam;
import com.renrevia.app.folk.common.net.param.user.QuickLoginParam;
import com.renrevia.app.folk.common.net.result.GroupListResult;
import com.renrevia.app.folk.common.net.result.LoginResult;
import com.renrevia.app.folk.common.ui.fragment.login.LoginFragment;
import com.renrevia.app.folk.common.ui.fragment.login.LoginFragment_;
import com.renrevia.app.folk.common.ui.fragment.login.LoginQuickFragment;
import com.renrevia.app.folk.common.ui.fragment.login.LoginQuickFragment_;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.EditTextManager;
import com.renrevia.app.folk.common.utils.GetDeviceId;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.ThreadTask;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;

import rx.functions.Action1;

/**
 * Activity whose views, extras and clicks are bound by AndroidAnnotations. The generated
 * LoginExActivity_ subclass and the other underscore-suffixed classes started here come from that
 * binding.
 */
@EActivity(resName = "activity_login_ex")
public class LoginExActivity extends BaseActivity {
    @ViewById(resName = "et_account")
    EditText mAccountView;

    @ViewById(resName = "et_password")
    EditText mPasswordView;

    @ViewById(resName = "iv_icon")
    ImageView mAppIcon;


    @ViewById(resName = "ll_checker")
    LinearLayout ll_checker;

    /**
     * Extras take precedence over saved credentials in initView, but only when at least one of
     * account and password is non-empty.
     */
    @Extra
    String account = "";

    @Extra
    String password = "";

    private Call<GroupListResult> mCall;

/**
 * Refreshed from myPrefs just before each request, because updateLoginResult must write it back
 * after it clears myPrefs.
 */
private String deviceId;

    @ViewById(resName = "tabLayout")
    TabLayout mTabLayout;
    @ViewById(resName = "viewPager")
    ViewPager mViewPager;

    /**
     * Created in getFragmentList. The login button reads its account and password, so it stays
     * null until initTab has run.
     */
    LoginFragment mLoginFragment;

    LoginQuickFragment mLoginQuickFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatuBarColor(0);
        UiUtils.setStatusBarFont(this, false);

    }


    /**
     * Runs once the views are injected. initView must precede initTab, and the permission result
     * never changes the outcome: loadDeviceId runs whether or not the permissions were granted.
     */
    @AfterViews
    void onInit() {
        initView();
        initTab();
        RxPermissions.getInstance(mActivity)
                .request(Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            loadDeviceId();
                        }else {
                            loadDeviceId();
                        }
                    }
                });
    }

    /**
     * Dropping queued messages stops a pending tap count from reaching Utils.setAPPModel after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCall != null && mCall.isCanceled()) {
            mCall.isCanceled();
        }
        if (changeAPPModelHandler != null) {
            changeAPPModelHandler.removeCallbacksAndMessages(null);
            changeAPPModelHandler = null;
        }
    }

    /**
     * Tab i and fragment i share an index, so titles[i] labels the page at the same position. The
     * custom title views are set after setupWithViewPager, which rebuilds the tabs from the
     * adapter's two pages.
     */
    private void initTab() {
        String[] titles = {"普通登录","快捷登录"};

        for (int i= 0;i<titles.length;i++){
            mTabLayout.addTab(mTabLayout.newTab());
        }
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), getFragmentList(titles));
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // getTabCount equals the adapter's page count, two here, which matches titles.length, so
        // titles[i] never goes out of range.
        for (int i =0;i<mTabLayout.getTabCount();i++){
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            View view =  View.inflate(this,R.layout.login_tab_item,null);
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(titles[i]);
            tab.setCustomView(view);
        }
    }
    /**
     * Order matters: index 0 must be the password fragment and index 1 the quick fragment, because
     * onviewClick picks the login path from mViewPager.getCurrentItem(). A null or empty titles
     * array returns an empty list and leaves both fragment fields null.
     */
    private List  getFragmentList(String[] titles){
        List<Fragment> fragments = new ArrayList<Fragment>();
        if(titles!=null&&titles.length>0){
          mLoginFragment = LoginFragment_.builder().build();
            mLoginQuickFragment = LoginQuickFragment_.builder().build();
            fragments.add(mLoginFragment);
            fragments.add(mLoginQuickFragment);
    }return fragments;
    }

    /**
     * Credentials come from the extras if either one is non-empty, else from the saved account and
     * password. A saved value equal to "" is not written into the field.
     */
    private void initView() {
        if ("".equals(account) && "".equals(password)) {
            if (!"".equals(myPrefs.account().get())) {
                mAccountView.setText(myPrefs.account().get());
            }
            if (!"".equals(myPrefs.password().get())) {
                mPasswordView.setText(myPrefs.password().get());
            }
        } else {
            mAccountView.setText(account);
            mPasswordView.setText(password);
        }
        // Utils.getApp() chooses the launcher image: 0, 1 and 3 load ic_launcher_round_chang_an,
        // while 2 and any other value load ic_launcher_round. For example, 3 takes the chang_an
        // branch.
        int app = Utils.getApp();
        if (app == 2) {
            Glide.with(this).load(R.mipmap.ic_launcher_round).
                    bitmapTransform(new GlideRoundTransform(this)).into(mAppIcon);
        } else if (app == 0) {
            Glide.with(this).load(R.mipmap.ic_launcher_round_chang_an).
                    bitmapTransform(new GlideRoundTransform(this)).into(mAppIcon);
        } else if (app == 1) {
            Glide.with(this).load(R.mipmap.ic_launcher_round_chang_an).
                    bitmapTransform(new GlideRoundTransform(this)).into(mAppIcon);
        } else if (app == 3) {
            Glide.with(this).load(R.mipmap.ic_launcher_round_chang_an).
                    bitmapTransform(new GlideRoundTransform(this)).into(mAppIcon);
        } else {
            Glide.with(this).load(R.mipmap.ic_launcher_round).
                    bitmapTransform(new GlideRoundTransform(this)).into(mAppIcon);
        }
        mAccountView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int id, KeyEvent event) {
                if (id == EditorInfo.IME_ACTION_NEXT) {
                    mPasswordView.requestFocus();
                    return true;
                }
                return false;
            }
        });
        mAccountView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Clearing the account field wipes both the password field and both saved credentials.
            // Typing an account that equals the saved one puts the saved password back, so stored
            // passwords only appear next to their own account.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() < 1) {
                    mPasswordView.setText("");
                    myPrefs.account().put("");
                    myPrefs.password().put("");
                } else {
                    String account = myPrefs.account().get();
                    if (account != null && s != null && account.equals(s.toString())) {
                        String pwd = myPrefs.password().get();
                        mPasswordView.setText(pwd);
                    }
                }
            }
        });

        // The keyboard Done action submits whatever the activity's own two fields hold. The login
        // button instead reads from the fragments.
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int id, KeyEvent event) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    String zh = mAccountView.getText().toString();
                    String pwd = mPasswordView.getText().toString();
                    login(zh, pwd);
                    return true;
                }
                return false;
            }
        });
        // This callback, together with the two calls below it, keeps text in the password field
        // from being selected or long-pressed into a copy menu.
        mPasswordView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                Log.e("aaa", mode.toString() + "  actionmode");
                return false;//返回false，则不显示系统默认的菜单
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        mPasswordView.setLongClickable(false);
        mPasswordView.setTextIsSelectable(false);
        // The remember-password flag is held in PreferencesUtils under K_IS_REMEMBER_PASSWORD and
        // is only shown here. Toggling it happens in onviewClick.
        boolean isRememberPassword = PreferencesUtils.getBoolean(this, K_IS_REMEMBER_PASSWORD);
        ll_checker.setSelected(isRememberPassword);
        EditTextManager et = new EditTextManager(mPasswordView, MAX_PASSWORD_LENGTH);
        et.init();
    }

    private static final String K_IS_REMEMBER_PASSWORD = "isRememberPassword";
    private static final int MAX_PASSWORD_LENGTH = 20;
    /**
     * Dispatches by view id. An id not matched by any branch does nothing.
     */
    @Click(resName = {"ll_checker", "login_btn", "tv_psw", "tv_activate", "tv_regist", "iv_icon"})
    void onviewClick(View view) {
        int i = view.getId();
        // Each tap cancels the pending message and schedules a new one 1000 ms out, so the handler
        // fires once, a second after the last tap. For example, five taps less than a second apart
        // reach Utils.setAPPModel(5).
        if (i == R.id.iv_icon) {
            clickCounts += 1;
            changeAPPModelHandler.removeCallbacksAndMessages(null);
            changeAPPModelHandler.sendEmptyMessageDelayed(1, 1000);
        } else if (i == R.id.ll_checker) { // 记住密码
            // The new selected state is written straight away, so it survives leaving the screen.
            ll_checker.setSelected(ll_checker.isSelected() ? false : true);
            PreferencesUtils.putBoolean(this, K_IS_REMEMBER_PASSWORD,
                    ll_checker.isSelected());
        } else if (i == R.id.tv_regist) {
            RegisterActivity_.intent(this).start();
        } else if (i == R.id.tv_psw) {
            ForgetPasswrodActivity_.intent(this).start();
        } else if (i == R.id.tv_activate) {
            ActivateAccountActivity_.intent(this).start();
        } else if (i == R.id.login_btn) {
            // Page 0 uses password login. Any other page falls through to quickLogin with the
            // phone number and code.
            if(mViewPager.getCurrentItem()==0){
                String account = mLoginFragment.getAccount();
                String pwd = mLoginFragment.getPassword();
                login(account,pwd);
            }
            else {
                String account = mLoginQuickFragment.getAccount();
                String code = mLoginQuickFragment.getCode();
                quickLogin(account,code);
            }
        }
    }

    /**
     * Incremented by icon taps and reset by changeAPPModelHandler once it has passed the total to
     * Utils.setAPPModel. Both run on the main thread, because the handler is built during
     * construction with that thread's looper.
     */
    private volatile int clickCounts = 0;

    /**
     * Only what == 1 is acted on. Returning false lets the message go on to the handler's default
     * handling.
     */
    public Handler changeAPPModelHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Utils.setAPPModel(clickCounts);
                    clickCounts = 0;
                    break;
            }

            return false;
        }
    });

    /**
     * The checks run in order and the first one that fails shows its toast and stops: empty phone,
     * invalid phone, emoji in the phone, then empty code. Only when all pass is the loading view
     * shown and the request sent.
     */
    private void quickLogin(String account,String code) {
        if (CommonUtil.isEmpty(account)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_phone_number));
        }else if (isEmptyText(account) || !CommonUtil.isValidPhoneNumber("0", account)) {
            MyToastUtils.showToast(getResources().getString(R.string.enter_correct_phone_number));
        } else if (EditTextManager.containsEmoji(account)) {
            MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
        }else if (isEmptyText(code)) {
            MyToastUtils.showToast(R.string.please_enter_verification_code);
        } else {
            showLoading("正在登录");
            String version = SystemInfoUtils.getAppVersionName(this);
            String pushToken = myPrefs.pushToken().get();
            TelephonyManager systemService = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

            // Whatever loadDeviceId has stored by this moment is sent, so a request made before
            // that thread finishes carries the older stored value.
            deviceId = myPrefs.deviceId().get();
            QuickLoginParam param = new QuickLoginParam(myPrefs.sessionId().get());
            param.setAccount(account);
            param.setVerifyCode(code);
            param.setPlatform("Android");
            param.setPushToken(pushToken);
            param.setBrand(Build.BRAND);
            param.setVersion(version);
            param.setDeviceId( deviceId);
            Call<LoginResult> call = userBiz.quickLogin(param);
            call.enqueue(new MyCallback<LoginResult>(this, call) {
                @Override
                public void onSuccessRequest(LoginResult result) {
                    // The password returned by the server for a code login defaults to "" when the
                    // result, its data or the login user is missing.
                    String password = "";
                    if (result!=null){
                      LoginBean data =  result.getData();
                      LoginBean.LoginUserBean loginUser = data != null ? data.getLoginUser() : null;
                      if (loginUser!=null){
                         password = loginUser.getPassword();
                      }
                    }

                    // updateLoginResult gets an empty password. quickPassword is stored after it,
                    // so the myPrefs.clear() inside that call cannot wipe the value just received.
                    updateLoginResult(result, account,"");
                    myPrefs.quickPassword().put(password);
                    String s = myPrefs.quickPassword().get();
                }

                @Override
                public void onFailureRequest(Call<LoginResult> call, Throwable t) {
                    // Failure only closes the loading view and shows the error. Saved credentials
                    // are left alone here because quickLogin never wrote them.
                    closeLoading();
                    Utils.showErrorToast(t);
                }

                @Override
                public void afterRequest() {

                }
            });
        }
    }
    /**
     * Checks follow the same order as quickLogin, then an empty password, then emoji in the
     * password. The account and password are saved before the request so the fields refill on the
     * next visit, and they are erased again if the request fails.
     */
    void login(String account,String pwd){
        if (CommonUtil.isEmpty(account)) {
            MyToastUtils.showToast(getResources().getString(R.string.please_enter_phone_number));
        } else if (isEmptyText(account) || !CommonUtil.isValidPhoneNumber("0", account)) {
            MyToastUtils.showToast(getResources().getString(R.string.enter_correct_phone_number));
        } else if (EditTextManager.containsEmoji(account)) {
            MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
        } else if (CommonUtil.isEmpty(pwd)) {
            MyToastUtils.showToast(getResources().getString(R.string.enter_password));
        } else if (EditTextManager.containsEmoji(pwd)) {
            MyToastUtils.showToast(getResources().getString(R.string.not_support_emoji));
        } else {
            showLoading("");
            myPrefs.account().put(account);
            myPrefs.password().put(pwd);
            String version = SystemInfoUtils.getAppVersionName(this);
            String pushToken = myPrefs.pushToken().get();
            TelephonyManager systemService = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

            deviceId = myPrefs.deviceId().get();

            LoginParam param = new LoginParam(account, pwd, "Android", pushToken, deviceId, version);
            param.setBrand(Build.BRAND);
            Call<LoginResult> call = userBiz.login(param);
            // The device id is captured when the request is built and written back on success,
            // independent of later changes to the deviceId field.
            final String finalDeviceId = deviceId;
            call.enqueue(new MyCallback<LoginResult>(this, call) {

                @Override
                public void onSuccessRequest(LoginResult result) {
                    myPrefs.deviceId().put(finalDeviceId);
                    updateLoginResult(result, account,pwd);
                }

                @Override
                public void onFailureRequest(Call<LoginResult> call, Throwable t) {
                    closeLoading();
                    myPrefs.account().put("");
                    myPrefs.password().put("");
                    // t may be null here, so the error toast is shown only when a throwable is
                    // present.
                    if (t!=null) {
                        Utils.showErrorToast(t);
                    }
                }

                @Override
                public void afterRequest() {

                }
            });
        }
    }

    /**
     * Status 1 means success; any other status shows the server message and closes the loading
     * view. On success the loading view is not closed here, and the screen only leaves once the
     * messaging login reports success.
     */
    private void updateLoginResult(LoginResult result, String account,String pwd) {
        // The black-and-white theme value is read before myPrefs.clear() and put back right after,
        // so it is the one stored setting kept across a login.
        int themeGray = myPrefs.blackWhite().get();
        if (result.getStatus() == 1) {
            myPrefs.clear();
            myPrefs.blackWhite().put(themeGray);
            PreferencesUtils.clear(BesafeApplication.applicationContext);
            LoginBean.ConfigBean config = result.getData().getConfig();
            if (config != null) {
                int capable = config.getCapable();
                int group = config.getGroup();
                // When Utils.getConfigApp() is "2", APPS is forced to 2. Otherwise the server's
                // capable value is stored. Nothing is written when config is null.
                if (Utils.getConfigApp().equals("2")) {
                    myPrefs.APPS().put(2);
                }else{
                    myPrefs.APPS().put(capable);
                }
            }
            LoginBean.LoginUserBean loginUser = null;
            String thirdParty = "";
            String thirdPwd = "";
            if (result.getData()!=null) {
                loginUser = result.getData().getLoginUser();
                thirdPwd = result.getData().getMm();
            }
            // The deviceId field is written back because the clear above removed the stored device
            // id.
            myPrefs.deviceId().put(deviceId);
            UserManager.saveUser(myPrefs, result.getData(), account, pwd);
            EaseUser user = null;
            // The messaging contact is only built when the response has a login user. Otherwise
            // updateContactToCache receives null and the third-party credentials stay "".
            if (loginUser != null) {
                thirdParty = loginUser.getThirdParty();
                myPrefs.thirdParty().put(thirdParty);
                myPrefs.thirdPwd().put(thirdPwd);
                user = new EaseUser(loginUser.getThirdParty());
                user.setMyAppUserId(loginUser.getId());
                user.setUsername(loginUser.getName());
                user.setNick(loginUser.getName());
                user.setAvatar(loginUser.getIcon());
                user.settImUserId(loginUser.getThirdParty());
            }
            updateContactToCache(user);
            UserManager.saveAlias(this, result);
            tImLogin(thirdParty, thirdPwd, new LoginCallback() {
                @Override
                public void onCompletion(Boolean success) {
                    if (success) {
                        MyMainActivity_.intent(mActivity).start();
                        LoginExActivity.this.finish();
                    }
                }
            });

            ((BesafeApplication) getApplication()).entityName = myPrefs.thirdParty().get();

        } else {
            MyToastUtils.showToast(result.getMsg());
            closeLoading();
        }
    }

    private void initHuanXin(final String thirdAccount, final String thirdPwd) {
        final long startTime = System.currentTimeMillis();

    }

    /**
     * Sets the current nickname on the calling thread and again from a ThreadTask background task.
     * It opens the group recommendation when groupsChecked is 0, otherwise the main screen, then
     * closes the loading view and finishes.
     */
    private void init(String username) {
        BesafeApplication.currentUserNick = myPrefs.name().get();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                BesafeApplication.currentUserNick = myPrefs.name().get();
            }
        };
        ThreadTask.getInstance().executorOtherThread(runnable, 8);
        if (myPrefs.groupsChecked().get() == 0) {
            showRecommendGroup();
        } else {
            MyMainActivity_.intent(LoginExActivity.this).start();
        }
        closeLoading();
        finish();
    }

    /**
     * Starts at 0, so the first back press always lands in the toast branch.
     */
    private long mExitTime;

    /**
     * A second press within 2000 ms sends the task to the background without finishing the
     * activity. For example, presses at t and t + 1500 ms give 1500 < 2000, so the task moves
     * back. A gap of exactly 2000 ms matches neither comparison and falls to
     * super.onBackPressed().
     */
    @Override
    public void onBackPressed() {
        ///按两次返回键退出
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            MyToastUtils.showToast("再按一次退出应用");
            mExitTime = System.currentTimeMillis();
        } else if ((System.currentTimeMillis() - mExitTime) < 2000) {
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Resolves the device id on a new thread in three tiers: the id GetDeviceId reads back, then
     * the one in myPrefs, then a fresh GetDeviceId.getDeviceId value. Whichever wins is written to
     * myPrefs for later login requests. Any exception only prints its stack trace, which leaves
     * the stored value unchanged.
     */
    private void loadDeviceId() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    String dId = GetDeviceId.readDeviceID(LoginExActivity.this);
                    Log.e("readDeviceID", dId);
                    String oldDId = "";
                    oldDId = myPrefs.deviceId().get();
                    Log.e("myPrefs_deviceId_read", oldDId);
                    // Restore the stored id when none could be read
                    if (oldDId != null) {
                        // The nested checks only let one case through: nothing was read and the
                        // stored id is non-empty. In that case the stored id is also saved back
                        // through GetDeviceId.saveDeviceID.
                        if (TextUtils.isEmpty(dId)) {
                            if (!oldDId.equals(dId)) {
                                if (TextUtils.isEmpty(dId) && !TextUtils.isEmpty(oldDId)) {
                                    dId = oldDId;
                                    GetDeviceId.saveDeviceID(dId, LoginExActivity.this);
                                }
                            }
                        }
                    }
                    // Reached when no id was read and no stored id existed, so a new one is
                    // produced here.
                    if (TextUtils.isEmpty(dId)) {
                        dId = GetDeviceId.getDeviceId(LoginExActivity.this);
                        Log.e("first_get_deviceId", dId);
                    }
                    myPrefs.deviceId().put(dId);
                    Log.e("myPrefs_deviceId_save", dId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
