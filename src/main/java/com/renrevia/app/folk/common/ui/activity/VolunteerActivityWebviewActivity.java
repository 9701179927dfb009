/*
 * Shows a volunteer activity's web page in a WebView and drives the native bottom bar and options
 * menu around it. On init it loads the given URL, exposes a JavaScript bridge named jsObj, and
 * fetches the activity detail from the server. That response sets isApplied, activityFinish and
 * isMyActivity, which decide which bottom button is visible and which entries stay in the options
 * list. Sign-up, cancellation and deletion are network calls whose success updates these flags and
 * then calls reFreshWebView, which asks the page to refresh and fetches the detail again. Leaving
 * the screen can report a cancellation or deletion to the caller through the result intent, and
 * onDestroy clears WebView cookies and caches.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.ShareBean;
import com.renrevia.app.folk.common.bean.capable.VolunteerActivityDetailBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanVolunteerSignUpCancelled;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanVolunteerSignedUp;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRefresh;
import com.renrevia.app.folk.common.bean.moment.ItemInfoBean;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.event.ActivityParam;
import com.renrevia.app.folk.common.net.result.BaseResult;
import com.renrevia.app.folk.common.net.result.superior.VolunteerActivityDetailResult;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.OnekeyShare;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.NetUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

@EActivity
public class VolunteerActivityWebviewActivity extends BaseActivity {

    /**
     * Appended straight to the files-directory path with no separator; clearWebViewCache builds
     * the same string, so both must stay in step for the cache directory to be removed.
     */
    private static final String APP_CACHE_DIRNAME = "WEB_CACHE";
    private String TAG = "ActivityWebviewActivity";
    /**
     * Page address from the caller. When it is empty, initView shows the empty view instead of the
     * WebView, and the menu's share entry uses it as the shared link.
     */
    @Extra
    String url;
    /**
     * Activity id sent with every request; an id of 0 makes getActivityDetail and applyActivity
     * show the empty view without calling the server.
     */
    @Extra
    long id;
    /**
     * Passed in by the caller but overwritten by the first detail response; GoBack compares it
     * with isApplied to decide whether to return a cancellation result.
     */
    @Extra
    boolean isFirstEnterApplied;
    @ViewById(resName = "iv_back")
    ImageView iv_back;
    @ViewById(resName = "tv_title")
    TextView title;
    @ViewById(resName = "submit")
    View submit;
    @ViewById(resName = "record")
    View record;
    @ViewById(resName = "applied")
    View applied;
    @ViewById(resName = "submit_over")
    View submit_over;

    @ViewById(resName = "title_layout")
    View mTitleLayout;

    @ViewById(resName = "rl_submit")
    View rl_submit;

    @ViewById(resName = "empty")
    View empty;
    /**
     * Latest detail object from the server. It is null until the first successful response, and
     * the share, edit, real-name and apply-success paths read from it.
     */
    private VolunteerActivityDetailBean.ObjectBean dataBeanDetail;
    /**
     * Derived from the detail's getIntoActivity, where nonzero means applied; cancelApply also
     * clears it at once, before the new fetch confirms it.
     */
    private boolean isApplied = false;
    /**
     * Menu entries shown by toggleCategoryOptions. Each entry's id, not its position, chooses the
     * action, so removing entries does not change what any remaining one does.
     */
    private List<ItemInfoBean> mCategories = new ArrayList<>();

    /**
     * Set to true once the deadline check in getActivityDetail finds the deadline no longer ahead;
     * the bar then shows the over marker to users who have not applied.
     */
    private boolean activityFinish;
    /**
     * The ids 0 to 3 serve two roles: TAB0 and TAB1 mark the details and record tabs in
     * mCurrentTab, while as menu ids 0 to 3 select share, cancel sign-up, edit and delete.
     */
    private static int TAB0 = 0;
    private static int TAB1 = 1;
    private static int TAB2 = 2;
    private static int TAB3 = 3;
    /**
     * Set only by the page through changeToRecord; each detail response redraws the bar for
     * whichever tab this field holds.
     */
    private int mCurrentTab = 0;
    private boolean isMeasure = false;
    private int locY = 0;

    /**
     * Real-name prompt opened when sign-up returns status 3005; onActivityResult dismisses it when
     * any child screen returns.
     */
    private Dialog dialog;
    /**
     * True when the detail's user id equals the logged-in id. It keeps the edit and delete entries
     * in the menu and is checked again in deleteActivity.
     */
    private boolean isMyActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_activity_volunteer);
    }

    /**
     * The title bar's back button, the back() path and the page's bridge all end in GoBack, so the
     * same result rules apply whichever way the user leaves.
     */
    @Override
    public void ivBack(){
        back();
    }

    /**
     * Runs after the views are bound. The WebView and menu are set up first, and the EventBus
     * registration lets sign-up and refresh events from other screens reach this one. The first
     * detail request passes isFirstRequest as true, so isFirstEnterApplied is reset from the
     * server.
     */
    @AfterViews
    void onInit() {
        initView();

        EventBus.getDefault().register(this);

        getActivityDetail(id,false,true);
    }


    /**
     * Holds the id parsed by the bridge's goToUserDetail only during that call, which sets it back
     * to 0 afterwards.
     */
    private long userId;
    private WebView webView;

    private void initView() {
        title.setText("详情");
        setRight1SRC(R.drawable.ic_details);
        webView =  findViewById(R.id.webView);
        // Remote debugging of the page's JavaScript is turned on only when the app's manifest
        // marks it debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);//让js调试生效
        WebSettings websetting = webView.getSettings();
        websetting.setJavaScriptEnabled(true);//设置WebView可以使用js
        websetting.setDefaultTextEncodingName("utf-8");
        websetting.setUseWideViewPort(true);//设置此属性，可任意比例缩放
        websetting.setLoadWithOverviewMode(true);//和setUseWideViewPort(true)一起解决网页自适应问题



        /* 设置缓存 */
        if (NetUtils.hasNetwork(this)) {
            // The cache mode is chosen once, here. With a network the usual cache rules apply;
            // offline, the WebView uses cached copies even when stale and goes to the network only
            // when none exist.
            websetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            websetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        /* 开启 DOM storage API 功能 */
        webView.getSettings().setDomStorageEnabled(true);
        /* 5.0+ http和https混合内容访问支持 */
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        /* 开启 database storage API 功能 */
        webView.getSettings().setDatabaseEnabled(true);
        // 开启 Application Caches 功能
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME;
        Log.i(TAG, "cacheDirPath=" + cacheDirPath);
        //设置数据库缓存路径
        webView.getSettings().setDatabasePath(cacheDirPath);
        //设置 Application Caches 缓存目录
        webView.getSettings().setAppCachePath(cacheDirPath);
        //开启 Application Caches 功能
        webView.getSettings().setAppCacheEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean b = true;
                String tag = "tel";
                if(url.startsWith(tag + ":")){
                    String mobile = url.substring(url.lastIndexOf("/")+1);
                    Log.e("mobile----------->",mobile);
                    Intent mIntent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse(mobile);
                    mIntent.setData(data);
                    if (ActivityCompat.checkSelfPermission(VolunteerActivityWebviewActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(mIntent);
                    } else {
                        ActivityCompat.requestPermissions(
                                VolunteerActivityWebviewActivity.this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                10002);
                    }
                }else {
                    // Other links load in this same WebView when the hit test returns null; when
                    // it returns a result, the decision is left to the default WebViewClient.
                    final WebView.HitTestResult hitTestResult = view.getHitTestResult();
                    if(!TextUtils.isEmpty(url) && hitTestResult == null) {
                        view.loadUrl(url);
                    } else {
                        b = super.shouldOverrideUrlLoading(view, url);
                    }
                }
                return b;

            }
            // Each page start shows the loading dialog, and onPageFinished hides it again.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("aaa","加载开始  "+url);
                showMyDialog("正在加载");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("aaa","加载完成  "+url);
                hideDialog();

            }
        });
        // Page scripts reach the methods of JSInterface under the global name jsObj. It is
        // registered before the first loadUrl so that it is present on the first page.
        webView.addJavascriptInterface(new JSInterface(),"jsObj");
        if (TextUtils.isEmpty(url)) {
            empty.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            // The URL passes through CommonUtil.checkWebViewUrl before loading, but the share
            // entry still uses the raw url field.
            String newUrl = CommonUtil.checkWebViewUrl(url);
            webView.loadUrl(newUrl);
            webView.setVisibility(View.VISIBLE);
        }
        iv_back.setOnClickListener(
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {

                        GoBack();
                    }
                }
        );
        // Builds four menu entries with ids 0 to 3 from the first four strings of the options
        // array, so that array needs at least four items. Server responses and sign-up later
        // remove or re-insert entries by id.
        String[] strings = getResources().getStringArray(R.array.volunteer_activity_detail_options);
        for (int i = 0; i < 4; i++) {
            ItemInfoBean itemInfoBean = new ItemInfoBean();
            itemInfoBean.setId(i);
            itemInfoBean.setName(strings[i]);
            mCategories.add(itemInfoBean);
        }
    }

    @Override
    public void back() {
        GoBack();
    }

    /**
     * 返回：若首次进入时已报名而现在未报名，带取消结果返回，否则直接关闭
     */
    private void GoBack() {
        // For a user who entered signed up and then cancelled here, isFirstEnterApplied is true
        // and isApplied is false, so the caller receives k_object_cancel with the id. Every other
        // combination just finishes with no result set.
        if (isFirstEnterApplied && !isApplied) {
            cancelCallBack();
        } else {
            finish();
        }
    }


    /**
     * Record tab bar: an applied user gets the write-record button; otherwise an expired activity
     * shows the over marker and an open one the submit button. The applied check comes first, so
     * expiry never hides recording.
     */
    private void showRecordTabBar() {
        if (isApplied) {
            showWriteRecord();
        } else if (activityFinish) {
            //过期
            showOver();
        } else {
            showSubmitRecord();
        }
    }

    /**
     * Any DataBeanRefresh posted on the bus reloads the page and the detail on the main thread,
     * without opening the apply-success screen.
     */
    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanRefresh dataBean) {

        reFreshWebView(false);
    }

    /**
     * Repeats the local sign-up success steps for a sign-up made on another screen. The cancel
     * entry is put back at index 1, right after share, which the shown code never removes, and the
     * detail is reloaded without opening the success screen.
     */
    @Subscribe(priority = 90, sticky = false, threadMode = ThreadMode.MAIN)
    public void onApplySuccessBack(DataBeanVolunteerSignedUp dataBean) {

        deleteApplyOption();
        ItemInfoBean itemInfoBean = new ItemInfoBean();
        itemInfoBean.setId(TAB1);
        itemInfoBean.setName(getResources().getString(R.string.cancel_apply));
        mCategories.add(1,itemInfoBean);
        showApplied();
        reFreshWebView(false);

    }

    /**
     * The options icon opens the menu, and record starts the record editor with request code 1110.
     * Submit asks for confirmation first; only the dialog's right button sends the sign-up
     * request.
     */
    @Click(resName = {"submit", "record", "iv_right1"})
    void onClickView(View v) {
        int i = v.getId();
        if (i == R.id.iv_right1) {
            toggleCategoryOptions();

        } else if (i == R.id.record) {

            RecordCreateActivity_.intent(this).id(id).startForResult(1110);

        } else if (i == R.id.submit) {
            final DialogManager dialogManager = new DialogManager(this);
            dialogManager.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogManager.dismiss();
                    applyActivity(id);
                }
            });
            dialogManager.setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogManager.dismiss();
                }
            });
            dialogManager.setContent("您确认参与本次活动吗？");
            dialogManager.show();
        }
    }

    /**
     * Record-writing state, used on the record tab after applying; only the record button shows.
     */
    private void showWriteRecord() {
        submit.setVisibility(View.GONE);
        submit_over.setVisibility(View.GONE);
        applied.setVisibility(View.GONE);
        record.setVisibility(View.VISIBLE);

        rl_submit.setVisibility(View.VISIBLE);
    }

    /**
     * Open-for-sign-up state, where only the submit button shows; cancelApply also uses it right
     * after a successful cancellation.
     */
    private void showSubmitRecord() {
        submit.setVisibility(View.VISIBLE);
        record.setVisibility(View.GONE);
        applied.setVisibility(View.GONE);
        submit_over.setVisibility(View.GONE);

        rl_submit.setVisibility(View.VISIBLE);
    }

    /**
     * Expired state for users who have not applied; only the over marker shows.
     */
    private void showOver() {
        submit.setVisibility(View.GONE);
        record.setVisibility(View.GONE);
        applied.setVisibility(View.GONE);
        submit_over.setVisibility(View.VISIBLE);

        rl_submit.setVisibility(View.VISIBLE);

    }

    /**
     * Applied state on the details tab; only the applied marker shows inside the bar.
     */
    private void showApplied() {
        submit.setVisibility(View.GONE);
        record.setVisibility(View.GONE);
        rl_submit.setVisibility(View.GONE);
        applied.setVisibility(View.VISIBLE);

        rl_submit.setVisibility(View.VISIBLE);
    }

    /**
     * Both share paths check this flag and show a "preparing" toast instead of a second share
     * sheet; it is cleared by every share callback, after show, and in onResume.
     */
    private boolean isShare;
    /**
     * 显示分享
     */
    private void showShare(final ShareBean shareBean){
        // Builds a OnekeyShare sheet. Each platform callback toasts its outcome, the custom
        // copy-link entry puts the bean's URL on the clipboard, and ShareContentCustomizeDemo
        // fills the per-platform fields just before each platform shares.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                String msg = getResources().getString(R.string.sharing_success);
                MyToastUtils.showToast(msg);
                isShare = false;
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                String msg = getResources().getString(R.string.sharing_failure);
                MyToastUtils.showToast(msg);
                isShare = false;
            }

            @Override
            public void onCancel(Platform platform, int i) {
                String msg = getResources().getString(R.string.cancel_sharing);
                MyToastUtils.showToast(msg);
                isShare = false;
            }
        });

        Bitmap bmpCopy;
            bmpCopy =BitmapFactory.decodeResource(getResources(), R.drawable.image_fx_fz);
            Bitmap bmp1 =BitmapFactory.decodeResource(getResources(), R.drawable.icon_yijiaqin);
            Bitmap bmp2 =BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_linyouquan);

        oks.setCustomerLogo(bmpCopy, "复制链接", new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                ClipData mClipData = ClipData.newPlainText("Label",
                        shareBean.getUrl());
                cm.setPrimaryClip(mClipData);
                MyToastUtils.showToast("已复制到剪贴板");
            }
        });
        // 自定义不同平台的字段内容
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo(shareBean));

        // 启动分享GUI
        oks.show(this);
        isShare = false;
    }


    /**
     * Fetches the activity detail and rebuilds local state from it. On status 1, the deadline,
     * sign-up count and owner id set activityFinish, isApplied and isMyActivity;
     * isFirstEnterApplied is reset only when isFirstRequest is true, so later reloads keep the
     * value from entry. Entries the user may not use are removed, then the bar is redrawn for
     * mCurrentTab. Status 1100 shows the server message and the empty view. With isAfterApply
     * true, the apply-success screen opens with the group's id, membership, icon and name under
     * request code 1112.
     */
    private void getActivityDetail(long id, final boolean isAfterApply,final boolean isFirstRequest) {
        showLoading("");
        if (id == 0) {
            closeLoading();
            empty.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            ActivityParam param = new ActivityParam(myPrefs.sessionId().get());
            param.setActivityId(id);
            Call<VolunteerActivityDetailResult> call = userBiz.activityDetail(param);
            call.enqueue(new MyCallback<VolunteerActivityDetailResult>(this, call) {

                @Override
                public void onSuccessRequest(VolunteerActivityDetailResult result) {
                    closeLoading();
                    if (result != null && result.getStatus() == 1) {
                        VolunteerActivityDetailBean data = result.getData();
                        VolunteerActivityDetailBean.ObjectBean dataBean = data != null ? data.getObject() : null;
                        dataBeanDetail = dataBean;
                        if (data != null) {
                            String endTime = dataBean.getDeadline();
                            // activityFinish is the negation of DateUtils.compareTime applied to
                            // the deadline and to the current time formatted by
                            // DateUtils.getDateTimeStr, so the deadline string must be in a format
                            // compareTime can read.
                            boolean before = DateUtils.compareTime(endTime, DateUtils.getDateTimeStr(System.currentTimeMillis()));
                            activityFinish = !before;
                            int appliedPeople = dataBean.getIntoActivity();

                            int groupId = dataBean.getUserId();


                            isApplied = (appliedPeople == 0 ? false : true);
                            if (isFirstRequest){
                                isFirstEnterApplied = (appliedPeople == 0 ? false : true);
                            }
                            isMyActivity = (groupId == myPrefs.id().get());

                            if (!isMyActivity) {
                                //清除掉编辑、删除
                                deleteEditOption();
                            }

                            if (!isApplied) {
                                //如果未报名
                                deleteApplyOption();

                            }
                            // Only TAB0 and TAB1 redraw the bar. mCurrentTab starts at TAB0, so
                            // the details layout is used until the page calls changeToRecord.
                            if (mCurrentTab == TAB0) {
                                showDetailsTabBar();
                            } else if (mCurrentTab == TAB1) {
                                showRecordTabBar();
                            }
                        }
                    }
                    if (result != null && result.getStatus() == 1100) {
                        MyToastUtils.showToast(result.getMsg());
                        empty.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                    }
                    if (isAfterApply) {

                        VolunteerAppleySuccessActivity_.intent(VolunteerActivityWebviewActivity.this)
                                .groupId(dataBeanDetail.getGroupId())
                                .inGroup(dataBeanDetail.getIntoGroup() == 1)
                                .groupIcon(dataBeanDetail.getGroupIcon())
                                .groupName(dataBeanDetail.getGroupName())
                                .startForResult(1112);
                    }
                }


                @Override
                public void afterRequest() {

                }

                @Override
                public void onFailureRequest(Call<VolunteerActivityDetailResult> call, Throwable t) {
                    closeLoading();
                    Utils.showErrorToast(t);
                }
            });
        }


    }

    /**
     * Details tab bar: the same order of checks as showRecordTabBar, except that an applied user
     * sees the applied marker instead of the record button.
     */
    private void showDetailsTabBar() {
        if (isApplied) {
            showApplied();
        } else if (activityFinish) {
            //过期
            showOver();
        } else {
            showSubmitRecord();
        }
    }

    /**
     * Drops the edit entry (TAB2) and then the delete entry (TAB3) for activities the user did not
     * publish; both passes find entries by id, not by position.
     */
    private void deleteEditOption() {

        if (mCategories != null) {
            for (int i = 0; i < mCategories.size(); i++) {
                ItemInfoBean itemInfoBean = mCategories.get(i);
                if (itemInfoBean.getId() == TAB2) {
                    mCategories.remove(i);
                }
            }
        }
        if (mCategories != null) {
            for (int i = 0; i < mCategories.size(); i++) {
                ItemInfoBean itemInfoBean = mCategories.get(i);
                if (itemInfoBean.getId() == TAB3) {
                    mCategories.remove(i);
                }
            }
        }
    }

    /**
     * Removes the cancel-sign-up entry (id TAB1). getActivityDetail calls it when the user has not
     * applied, and both sign-up success paths call it before inserting a fresh entry, so the menu
     * does not end up with two.
     */
    private void deleteApplyOption() {
        if (mCategories != null) {
            for (int i = 0; i < mCategories.size(); i++) {
                ItemInfoBean itemInfoBean = mCategories.get(i);
                if (itemInfoBean.getId() == TAB1) {
                    mCategories.remove(i);
                }
            }
        }
    }

    private void addApplyOption() {
        new ItemInfoBean().setName("");
        if (mCategories != null) {
            for (int i = 0; i < mCategories.size(); i++) {
                ItemInfoBean itemInfoBean = mCategories.get(i);
                if (itemInfoBean.getId() == TAB1) {
                    mCategories.remove(i);
                }
            }
        }
    }


    /**
     * Sends the sign-up request. Status 3005 means real-name verification is needed: the dialog's
     * first listener opens RealNameAuthActivity with the id and current detail under request code
     * 1108, and the second does nothing. Status 1 updates the menu and bar at once, then reloads
     * with isAfterApply true, which opens the success screen when the new detail arrives.
     */
    private void applyActivity(long id) {
        showLoading("");
        if (id == 0) {
            closeLoading();
            empty.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            ActivityParam param = new ActivityParam(myPrefs.sessionId().get());
            param.setActivityId(id);
            Call<BaseResult> call = userBiz.ativitySignUp(param);
            call.enqueue(new MyCallback<BaseResult>(this, call) {

                @Override
                public void onSuccessRequest(BaseResult result) {
                    closeLoading();
                    if (result.getStatus() == 3005) {
                        // 跳转到实名制界面
                        View.OnClickListener listener = new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                RealNameAuthActivity_.intent(VolunteerActivityWebviewActivity.this).id(VolunteerActivityWebviewActivity.this.id)
                                .detailBean(dataBeanDetail)
                                .startForResult(1108);
                            }
                        };
                        View.OnClickListener listener1 = new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        };
                        dialog = DialogService.getInstance().showRealNameAuthDialog(VolunteerActivityWebviewActivity.this,listener,listener1);


                    } else if (result.getStatus() == 1) {

                        MyToastUtils.showToast("报名成功");
                        deleteApplyOption();
                        ItemInfoBean itemInfoBean = new ItemInfoBean();
                        itemInfoBean.setId(TAB1);
                        itemInfoBean.setName(getResources().getString(R.string.cancel_apply));
                        mCategories.add(1,itemInfoBean);
                        showApplied();
                        reFreshWebView(true);
                    }
                }

                @Override
                public void afterRequest() {

                }

                @Override
                public void onFailureRequest(Call<BaseResult> call, Throwable t) {
                    closeLoading();
                    Utils.showErrorToast(t);

                }
            });
        }


    }

    /**
     * Calls the page's own appRefreshData() function through a javascript: URL, then fetches the
     * detail again; the page must define that function for its part to refresh.
     */
    public void reFreshWebView(boolean isAfterApply) {
        webView.loadUrl("javascript:appRefreshData()");
        reloadData(isAfterApply);
    }

    public void reloadData(boolean isAfterApply) {
        getActivityDetail(id,isAfterApply ,false);
    }

    /**
     * Shows mCategories in an option dialog and maps the chosen position back to the entry's id.
     * For example, a user who has applied but does not own the activity sees share and cancel:
     * position 1 holds id 1, so choosing it cancels the sign-up.
     */
    private void toggleCategoryOptions() {
        DialogService dialogService = new DialogService();

        dialogService.showOptionDialog(this, mCategories, new DialogService.OptionCallback() {
            @Override
            public void onCallback(int position) {
                if (mCategories != null) {
                    ItemInfoBean itemInfoBean = mCategories.get(position);
                    switch (itemInfoBean.getId()) {
                        case 0:
                            //分享
                            ShareBean shareBean = new ShareBean();
                            // The share bean takes the detail's title, the page URL and, when
                            // attachments exist, the first attachment's URL as its only image; its
                            // text is set to an empty string.
                            List<String> images = new ArrayList<>();
                            if (!TextUtils.isEmpty(dataBeanDetail.getTitle())) {
                                shareBean.setTitle(dataBeanDetail.getTitle());
                            }
                            if (!TextUtils.isEmpty(url)) {
                                shareBean.setUrl(url);
                            }
                            if (images != null) {
                                List<Attachment> attachments = dataBeanDetail.getAttachment();
                                if (!listIsEmpty(attachments)){
                                    String mainImageUrl = attachments.get(0).getUrl();
                                    images.add(0, mainImageUrl);
                                    shareBean.setImages(images);
                                }

                            }

                            shareBean.setText("");
                            if (isShare) {
                                MyToastUtils.showToast("正在准备分享");
                            } else {
                                showShare(shareBean);
                            }

                            break;
                        case 1:
                            //取消报名
                            if (isApplied) {
                                cancelApply(myPrefs.id().get());
                            }
                            break;
                        case 2:
                            //编辑
                            VolunteerEventCreateActivity_.intent(VolunteerActivityWebviewActivity.this).detailBean(dataBeanDetail).startForResult(1111);
                            break;
                        case 3:
                            //删除
                            final DialogManager dialogManager = new DialogManager(VolunteerActivityWebviewActivity.this);
                            dialogManager.setContent(R.string.delete_confirm);
                            dialogManager.setLeftListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialogManager.dismiss();
                                }
                            });
                            dialogManager.setRightListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (!ButtonFastClick.isFastDoubleClickShort()) {
                                        deleteActivity();
                                        dialogManager.dismiss();
                                    }
                                }
                            });
                            dialogManager.show();
                            break;
                    }
                }
            }
        });

    }

    /**
     * Cancels the sign-up of the given user, which here is always the logged-in id. On status 1
     * the reload starts, isApplied is cleared, the submit bar shows at once, and
     * DataBeanVolunteerSignUpCancelled carrying the activity id is posted so other screens can
     * update. Failures only close the loading indicator.
     */
    private void cancelApply( long userId) {
        showLoading("");

        ActivityParam param = new ActivityParam(myPrefs.sessionId().get());
        param.setActivityId(id);
        param.setUserId(userId);

        Call<BaseResult> call = userBiz.activitySignDown(param);
        MyCallback<BaseResult> callback = new MyCallback<BaseResult>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult result) {
                closeLoading();
                if (result.getStatus() == 1) {
                    //刷新活动详情
                    reFreshWebView(false);

                    isApplied = false;
                    MyToastUtils.showToast("取消成功");

                    showSubmitRecord();

                    EventBus.getDefault().post(new DataBeanVolunteerSignUpCancelled(id));
                }

            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<BaseResult> call, Throwable t) {
                closeLoading();
            }
        };
        callback.setTag(this);
        call.enqueue(callback);
        addTask(call);
    }

    /**
     * Deletes the activity only when isMyActivity is true. On status 1 the screen closes with a
     * result through deleteCallBack; other statuses and failures leave the screen open.
     */
    private void deleteActivity() {
        if (!isMyActivity) {
            MyToastUtils.showToast("无法删除非自己发布的活动");
            return;
        }
        showLoading("");

        ActivityParam param = new ActivityParam(myPrefs.sessionId().get());
        param.setActivityId(id);

        Call<BaseResult> call = userBiz.activityDelete(param);
        MyCallback<BaseResult> callback = new MyCallback<BaseResult>(this, call) {
            @Override
            public void onSuccessRequest(BaseResult result) {
                closeLoading();
                if (result.getStatus() == 1) {

                    MyToastUtils.showToast("删除成功");
                    deleteCallBack();
                }

            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<BaseResult> call, Throwable t) {
                closeLoading();
            }
        };
        callback.setTag(this);
        call.enqueue(callback);
        addTask(call);
    }

    /**
     * Returns RESULT_OK with object_deleted and the activity id so the caller can drop the deleted
     * activity.
     */
    private void deleteCallBack() {
            Intent intent = new Intent();
            intent.putExtra("object_deleted", true);
            intent.putExtra("id",id);
            setResult(RESULT_OK, intent);
            finish();
    }


    /**
     * Returns RESULT_OK with k_object_cancel and the activity id; GoBack uses it when the user
     * entered signed up but leaves without a sign-up.
     */
    private void cancelCallBack() {
        Intent intent = new Intent();
        intent.putExtra("k_object_cancel", true);
        intent.putExtra("id",id);
        setResult(RESULT_OK, intent);
        finish();

    }

    private String getAppCachePath() {
        String name = "web_data";
        File externalCacheDir = getExternalCacheDir();
        File cacheDir = new File(externalCacheDir, name);// 设置数据缓存路径
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath();
    }

    /**
     * 清除WebView缓存
     */
    public void clearWebViewCache(){
        CookieSyncManager.createInstance(this);
        // CookieManager is shared across the app process, so this removes cookies for every
        // WebView in the app, not just this page's.
        CookieManager.getInstance().removeAllCookie();
        //清理Webview缓存数据库
        try {
            // Failures while deleting the databases are printed and ignored, so the directory
            // cleanup below still runs.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //WebView 缓存文件
        File appCacheDir = new File(getFilesDir().getAbsolutePath()+ APP_CACHE_DIRNAME);
        Log.e(TAG, "appCacheDir path="+appCacheDir.getAbsolutePath());
        File webviewCacheDir = new File(getCacheDir().getAbsolutePath()+"/webviewCache");
        Log.e(TAG, "webviewCacheDir path="+webviewCacheDir.getAbsolutePath());
        //删除webview 缓存目录
        if(webviewCacheDir.exists()){
            deleteFile(webviewCacheDir);
        }
        //删除webview 缓存目录
        if(appCacheDir.exists()){
            deleteFile(appCacheDir);
        }
    }

    /**
     * Deletes depth first, removing a directory's children before the directory itself, since
     * File.delete removes only empty directories; a missing path is only logged.
     */
    public void deleteFile(File file) {
        Log.i(TAG, "delete file path=" + file.getAbsolutePath());
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }

    /**
     * Fills the per-platform share fields from the bean. Weibo gets title and URL joined as its
     * text, plus every image URL. QQ and WeChat use title, abstract and link; QZone adds a site
     * name chosen by Utils.getApp() and a site URL; Moments uses title and link. All platforms
     * except Weibo use only the first image, and only when the list is not empty.
     */
    public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

        private ShareBean shareBean;

        public ShareContentCustomizeDemo(ShareBean shareBean) {
            this.shareBean = shareBean;
        }

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            if (SinaWeibo.NAME.equals(platform.getName())) {
                paramsToShare.setText(shareBean.getTitle() + shareBean.getUrl());
                //设置分享文件
                String[] imgArr = new String[shareBean.getImages().size()];
                for (int i = 0; i < shareBean.getImages().size(); i++) {
                    imgArr[i] = shareBean.getImages().get(i);
                }
                paramsToShare.setImageArray(imgArr);
            } else if (QQ.NAME.equals(platform.getName())) {
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setText(shareBean.getShareAbstract());
                paramsToShare.setTitleUrl(shareBean.getUrl());
                if (shareBean.getImages().size() != 0) {
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                }
            } else if (Wechat.NAME.equals(platform.getName())) {
                paramsToShare.setShareType(4);
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setText(shareBean.getShareAbstract());
                //设置分享链接
                paramsToShare.setUrl(shareBean.getUrl());
                if (shareBean.getImages().size() != 0) {
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                }
            } else if (QZone.NAME.equals(platform.getName())) {
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setTitleUrl(shareBean.getUrl());
                if (shareBean.getImages().size() != 0) {
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                }
                // The site name is app_name when Utils.getApp() returns 2, and app_name02 for any
                // other value.
                if (Utils.getApp() == 2){
                    paramsToShare.setSite(getResources().getString(R.string.app_name));
                } else {
                    paramsToShare.setSite(getResources().getString(R.string.app_name02));
                }
                paramsToShare.setSiteUrl(shareBean.getUrl());
            } else if (WechatMoments.NAME.equals(platform.getName())) {
                paramsToShare.setShareType(4);
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setUrl(shareBean.getUrl());
                if (shareBean.getImages().size() != 0) {
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                }
            }
            Log.e(TAG, platform.getName() + "  分享平台 ");
        }
    }


    @Override
    protected void onResume() {
        // Cleared each time the screen resumes, so a share sheet closed without any callback
        // cannot block later shares.
        isShare = false;
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onInit; the WebView caches and all app
        // cookies are then cleared each time this screen is destroyed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        clearWebViewCache();
    }
    /**
     * Closes the real-name dialog first, since any returning child screen ends that prompt. Any
     * RESULT_OK, whether from editing, recording, sign-up flows or the applicant list, reloads the
     * page and detail, and request code 1100 also switches the bar to the record-writing state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        if (resultCode==RESULT_OK) {
            reFreshWebView(false);
        }
        switch (requestCode){
            case 1100:

                showWriteRecord();
                break;
            default:
                break;
        }
    }


    /**
     * Methods called from page JavaScript through jsObj. WebView runs them on its own background
     * thread, not the UI thread, which is why changeToRecord posts its view changes with
     * runOnUiThread.
     */
    public class JSInterface {
        @JavascriptInterface
        public void  HtmlcallJava() {
            Log.e("aaa","HtmlcallJava   zoule ");
            GoBack();
        }


        /**
         * Share requested by the page with a link, a title and an array of image URLs. A long
         * fast-click window drops repeated calls, and Arrays.asList wraps the array in a
         * fixed-size list backed by it.
         */
        @JavascriptInterface
        public void  startShare(String url,String name,String[] images) {
            Log.e("aaa","url:"+url);
            Log.e("aaa","title:"+name);
            Log.e("aaa","List:"+images.toString());

            if (!ButtonFastClick.isFastDoubleClickLong()) {
                List<String> imageList = Arrays.asList(images);
                ShareBean shareBean = new ShareBean();
                    if (!TextUtils.isEmpty(name)) {
                        shareBean.setTitle(name);
                    }
                    if (!TextUtils.isEmpty(url)) {
                        shareBean.setUrl(url);
                    }
                    if (imageList != null) {
                        shareBean.setImages(imageList);
                    }

                    shareBean.setText("");

                if (isShare) {
                    MyToastUtils.showToast("正在准备分享");
                } else {
                    showShare(shareBean);
                }
            }
        }
        /**
         * The page reports its visible tab: "2" selects the record tab and "1" the details tab,
         * while other values change nothing. For "2" with the user applied, the bar shows the
         * record button.
         */
        @JavascriptInterface
        public void  changeToRecord(final String data) {

            LogUtils.e("jsCallJava","走了changeToRecord()");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (data.equals("2")){
                        mCurrentTab = TAB1;
                        showRecordTabBar();

                    } else if (data.equals("1")){

                        mCurrentTab = TAB0;
                        showDetailsTabBar();

                    }

                }
            });

        }

        /**
         * 跳转到报名列表
         */
        @JavascriptInterface
        public void  applicantDetail() {
            // Opens the applicant list with the owner flag under request code 1106; a RESULT_OK
            // from it reloads the detail.
            VolunteerApplicantListActivity_.intent(VolunteerActivityWebviewActivity.this).id(id).isMyActivity(isMyActivity).startForResult(1106);
        }

        /**
         * 图片浏览
         */
        @JavascriptInterface
        public void  browseImage(int position,String[] data) {
            // Passes the page's start index and image addresses to the activity's image browser.
            browseImages(position, getAttachments(data));
        }


        /**
         * Expects JSON such as {"userId":42}: 42 opens that user's contact detail along with the
         * logged-in id, and 0 opens nothing. A missing key or malformed JSON throws JSONException,
         * which is printed and ignored.
         */
        @JavascriptInterface
        public void  goToUserDetail(String data) {
            if (!ButtonFastClick.isFastDoubleClickShort()) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    userId = jsonObject.getInt("userId");
                    if (userId != 0) {
                        UiUtils.jumpToContactDetail(VolunteerActivityWebviewActivity.this, userId,myPrefs.id().get());
                    }
                    userId = 0;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }


        /**
         * Same as HtmlcallJava: the page's back request goes through GoBack, so the cancellation
         * result rule applies.
         */
        @JavascriptInterface
        public void  popViewController() {
            Log.e("aaa","js调用java：popViewController（）方法");
            GoBack();
        }
    }



}
