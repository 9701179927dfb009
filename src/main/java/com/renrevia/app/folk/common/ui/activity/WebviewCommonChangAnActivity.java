/*
 * Hosts a WebView that loads the url extra and lets the page drive native screens through a
 * JavaScript bridge registered as jsObj. initView configures settings, cache, URL routing and
 * title handling, then loads the normalized url and keeps it in finalUrl, which later bridge calls
 * use as the base for relative links. Bridge methods parse JSON sent by the page, ignore rapid
 * repeat taps, and open sharing, user detail, chat, article, report or child web screens. Results
 * from those screens and DataBeanRefresh events call back into the page's JavaScript to refresh
 * it. Back navigation walks WebView history before finishing, and onDestroy clears cookies and
 * WebView cache files.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ShareBean;
import com.renrevia.app.folk.common.bean.capable.VolunteerActivityDetailBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRefresh;
import com.renrevia.app.folk.common.bean.moment.ItemInfoBean;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.group.event.ActivityParam;
import com.renrevia.app.folk.common.net.result.superior.VolunteerActivityDetailResult;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.OnekeyShare;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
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
public class WebviewCommonChangAnActivity extends BaseActivity {

    /**
     * Returned to the caller in the "id" extra of both result intents built by cancelCallBack and
     * deleteCallBack.
     */
    @Extra
    long id_2;
    /**
     * Page address to show; when empty, initView shows the empty view instead of loading anything.
     */
    @Extra
    String url;
    @Extra
    boolean isFirstEnterApplied;

    @ViewById(resName = "iv_back")
    ImageView iv_back;
    @ViewById(resName = "tv_title")
    TextView title;
    @ViewById(resName = "title_layout")
    View mTitleLayout;
    @ViewById(resName = "empty")
    View empty;

    private WebView webView;
    private String TAG = "ActivityWebviewActivity";
    private boolean activityFinish;
    private boolean isMyActivity;
    private boolean isApplied = false;
    private boolean isShare;//用于禁止多次分享
    private List<ItemInfoBean> mCategories = new ArrayList<>();
    private int category; // 申请公证的类别

    /**
     * Stays "" when the url extra is empty, in which case pushToViewController builds child URLs
     * from an empty base.
     */
    private String finalUrl = "";//webview实际加载的完整url
    private static final String APP_CACHE_DIRNAME = "WEB_CACHE"; // web缓存目录
    /**
     * Holds the parsed id only for the duration of goToUserDetail, which resets it to 0
     * afterwards.
     */
    private long userId;//跳转成员详情时的用户id
    private VolunteerActivityDetailBean.ObjectBean dataBeanDetail;
    private Dialog dialog;
    private boolean isMeasure = false;
    private int locY = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here, before AndroidAnnotations binds the @ViewById fields and runs
        // onInit.
        setContentView(R.layout.activity_web_view_common);
    }

    @AfterViews
    void onInit() {
        initView();
        // Registration is paired with the unregister in onDestroy; registering the same subscriber
        // twice makes EventBus throw.
        EventBus.getDefault().register(this);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // Looked up directly rather than injected, so it is only valid once setContentView has
        // run.
        webView = (WebView) findViewById(R.id.webView);
        //调试模式下可以通过谷歌浏览器进行检查
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        WebSettings websetting = webView.getSettings();
        //配置js支持
        websetting.setJavaScriptEnabled(true);
        websetting.setDefaultTextEncodingName("utf-8");
        websetting.setUseWideViewPort(true);
        websetting.setLoadWithOverviewMode(true);
        //有网络则使用默认缓存策略
        if (NetUtils.hasNetwork(this)) {
            websetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {//无网络使用本地已经缓存的资源
            websetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // On API 21 and above this lets an HTTPS page load some HTTP sub-resources instead of
            // blocking all of them.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setDatabaseEnabled(true);
        // 设置应用缓存的路径
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME;
        Log.i(TAG, "cacheDirPath=" + cacheDirPath);
        // 设置Application Cache的保存路径

        webView.getSettings().setDatabasePath(cacheDirPath);
        webView.getSettings().setAppCachePath(cacheDirPath);
        webView.getSettings().setAppCacheEnabled(true);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean isOverried;
                if (url.startsWith("tel:")) {
                    String mobile = url.substring(url.lastIndexOf("/") + 1);
                    Log.e("mobile----------->", mobile);
                    Intent mIntent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse(mobile);
                    mIntent.setData(data);
                    // ACTION_DIAL is started only when CALL_PHONE is already granted; otherwise a
                    // permission request with code 10002 is made and this URL is not dialed.
                    if (ActivityCompat.checkSelfPermission(WebviewCommonChangAnActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(mIntent);
                    } else {
                        ActivityCompat.requestPermissions(WebviewCommonChangAnActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 10002);
                    }
                    isOverried = true;

                } else {
                    WebView.HitTestResult hitTestResult = view.getHitTestResult();
                    //如果hitTestResult为null则url是一个重定向url,并非用户点击的url
                    if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                        view.loadUrl(url);
                        isOverried = true;
                    } else if (!url.contains("http:") && url.contains("https:")) {
                        view.loadUrl(url);
                        isOverried = true;
                    } else {
                        // The base WebViewClient returns false here, so the WebView handles
                        // remaining URLs itself.
                        isOverried = super.shouldOverrideUrlLoading(view, url);
                    }
                }
                return isOverried;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("aaa", "加载开始  " + url);
                // Shown on every page start and hidden in onPageFinished, so the loading dialog
                // tracks each navigation, including redirects.
                showMyDialog("正在加载");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("aaa", "加载完成  " + url);
                hideDialog();
            }

        });
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String titleName) {
                super.onReceivedTitle(view, titleName);
                // The page title replaces the native title text, passing 5 as the length limit.
                title.setText(UiUtils.subStringWithEnd(titleName, 5));//如果标题太长 进行切割
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // 不处理文件选择
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                //5.0
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        };
        webView.setWebChromeClient(wvcc);

        // Pages reach the JSInterface methods as window.jsObj.methodName; only methods marked
        // @JavascriptInterface are exposed.
        webView.addJavascriptInterface(new JSInterface(), "jsObj");
        if (TextUtils.isEmpty(url)) {
            empty.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            String webViewUrl = CommonUtil.checkWebViewUrl(url);
            finalUrl = webViewUrl;
            webView.loadUrl(webViewUrl);
            webView.setVisibility(View.VISIBLE);
        }


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoBack();
            }
        });
        //初始化顶部类别数据
        String[] strings = getResources().getStringArray(R.array.volunteer_activity_detail_options);
        // Reads exactly four entries, so the volunteer_activity_detail_options array must have at
        // least four items or this throws.
        for (int i = 0; i < 4; i++) {
            ItemInfoBean itemInfoBean = new ItemInfoBean();
            itemInfoBean.setId(i);
            itemInfoBean.setName(strings[i]);
            mCategories.add(itemInfoBean);
        }
    }


    @Override
    public void ivBack() {
        back();
    }

    @Override
    public void back() {
        GoBack();
    }

    private void GoBack() {
        // Steps back through pages visited inside the WebView first; the activity finishes only
        // when there is no history left.
        if (webView.canGoBack()) {
            webView.goBack();//返回退出到上一个页面
        } else {
            cancelCallBack();
        }

    }

    /**
     * Methods here are invoked by page JavaScript on the WebView's bridge thread, not the main
     * thread, and take JSON strings that are parsed with org.json.
     */
    public class JSInterface {

        @JavascriptInterface
        public void startShare(String url, String title, String[] urls) {
            Log.e("aaa", "url:" + url);
            Log.e("aaa", "title:" + title);
            // urls must be non-null, since it is dereferenced here and passed to Arrays.asList
            // before any check.
            Log.e("aaa", "List:" + urls.toString());
            // Uses the long fast-click window, while the other bridge methods use the short one.
            if (ButtonFastClick.isFastDoubleClickLong()) {
                return;
            }

            List<String> list = Arrays.asList(urls);
            ShareBean shareBean = new ShareBean();
            // Empty title or url leave the ShareBean field at whatever default ShareBean has.
            if (!TextUtils.isEmpty(title))
                shareBean.setTitle(title);
            if (!TextUtils.isEmpty(url))
                shareBean.setUrl(url);
            if (list != null)
                shareBean.setImages(list);
            shareBean.setText("");

            // When isShare is true the call ends with a toast and no share panel.
            if (isShare) {//禁止多次分享
                MyToastUtils.showToast("正在准备分享");
                return;
            }
            // Bridge calls come on the WebView's own thread; the share panel is shown on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showShare(shareBean);
                }
            });
        }


        @JavascriptInterface
        public void changeToRecord(String data) {
            LogUtils.e("jsCallJava", "走了changeToRecord()");
        }

        /**
         * position selects which image opens first among the urls the page passes.
         */
        @JavascriptInterface
        public void browseImage(int position, String[] urls) {
            //浏览大图
            browseImages(position, getAttachments(urls));
        }

        @JavascriptInterface
        public void goToUserDetail(String data) {
            //跳转详情
            if (ButtonFastClick.isFastDoubleClickShort()) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                // getInt throws JSONException when "userId" is missing or not numeric, which is
                // caught below; a value of 0 opens nothing.
                userId = jsonObject.getInt("userId");
                if (userId != 0) {
                    // The current user's own id is read from preferences and passed along with the
                    // target id.
                    UiUtils.jumpToContactDetail(WebviewCommonChangAnActivity.this, userId, myPrefs.id().get());
                }
                userId = 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void app_applyNotarization(String data) {
            //申请公证
            if (ButtonFastClick.isFastDoubleClickShort()) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                // Only stores the category sent by the page; nothing else happens in this call.
                category = jsonObject.getInt("category");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void pushToViewController(String data) {
            //跳转到新的web界面
            if (ButtonFastClick.isFastDoubleClickShort()) {
                return;
            }
            try {

                JSONObject jsonObject = new JSONObject(data);
                String lastUrl = jsonObject.getString("url");
                //此时的url是base不完整的  需要处理
                String baseUrl = CommonUtil.substringWebbaseUrl(finalUrl);
                String originUrl = baseUrl + lastUrl;
                String webViewUrl = CommonUtil.checkWebViewUrl(originUrl);
                // Started for RESULT_REFRESH_WEBVIEW, so returning with RESULT_OK refreshes this
                // page.
                WebviewCommonActivity_.intent(WebviewCommonChangAnActivity.this)
                        .url(webViewUrl)
                        .startForResult(RESULT_REFRESH_WEBVIEW);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void publishReport(String data) {
            //发表工作汇报
            if (ButtonFastClick.isFastDoubleClickShort()) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                int termId = jsonObject.getInt("termId");
                // A termId of 0 opens nothing; type 0 opens the report screen in create mode.
                if (termId != 0) {
                    ReportCreateActivity_.intent(WebviewCommonChangAnActivity.this)
                            .termId(termId)
                            .type(0)
                            .startForResult(RESULT_REFRESH_WEBVIEW);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void pushToNewsDetail(String data) {
            //跳转到文章详情
            if (ButtonFastClick.isFastDoubleClickShort()) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                int id = jsonObject.getInt("id");
                if (id != 0) {
                    // Started without a result, so coming back from the article does not refresh
                    // this page.
                    WebViewArticleActivity_.intent(WebviewCommonChangAnActivity.this).flags(Intent.FLAG_ACTIVITY_NEW_TASK).id(id).start();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void sendMessage(String data) {
            //跳转到私聊界面
            if (ButtonFastClick.isFastDoubleClickShort()) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                String thirdParty = jsonObject.getString("thirdParty");
                String name = jsonObject.getString("name");
                // The value is not kept, but getString still throws when "icon" is missing, making
                // all three keys required.
                jsonObject.getString("icon");
                if (TextUtils.isEmpty(thirdParty)) {
                    MyToastUtils.showToast("未获取到用户信息");
                    return;
                }
                // Comparing with the stored thirdParty id prevents opening a chat with the current
                // user.
                if (!thirdParty.equals(myPrefs.thirdParty().get())) {
                    //跳转聊天界面
                    ChatUtils.toChat(WebviewCommonChangAnActivity.this, thirdParty, name);
                } else {
                    MyToastUtils.showToast(getResources().getString(R.string.cannot_chat_myself), Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void replyReport(String data) {
            //回复工作汇报
            if (ButtonFastClick.isFastDoubleClickShort()) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(data);
                int id = jsonObject.getInt("id");
                if (id != 0) {
                    // Type 1 with a report id opens the reply screen; its own request code makes
                    // onActivityResult also refresh the reply list.
                    ReportCreateActivity_.intent(WebviewCommonChangAnActivity.this)
                            .id(id)
                            .type(1)
                            .startForResult(REQUEST_REPORT_REPLY_REFRESH_ACTIVITY);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the main thread via runOnUiThread in startShare.
     */
    private void showShare(ShareBean shareBean) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // Every outcome, success, failure or cancel, clears isShare so another share can start.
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
        // Per-platform content is filled in lazily by ShareContentCustomizeDemo when the user
        // picks a target.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo(shareBean));
        Bitmap bmpCopy = BitmapFactory.decodeResource(getResources(), R.drawable.image_fx_fz);
        Bitmap bmpWx = BitmapFactory.decodeResource(getResources(), R.drawable.icon_yijiaqin);
        Bitmap bmpstnn = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_linyouquan);
        // Adds an extra panel entry that copies the share URL to the clipboard instead of sending
        // to a platform.
        oks.setCustomerLogo(bmpCopy, "复制链接", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                //根据ClipData构建剪贴板数据对象
                ClipData mClipData = ClipData.newPlainText("Label", shareBean.getUrl());
                //设置为系统“剪贴板”的内容
                cm.setPrimaryClip(mClipData);
                MyToastUtils.showToast("已复制到剪切板");
            }
        });

        // 启动分享GUI
        oks.show(WebviewCommonChangAnActivity.this);
        // Cleared right after the panel opens, so only the window between startShare's check and
        // this line is blocked.
        isShare = false;
    }

    /**
     * Maps one ShareBean onto the ShareParams of the platform the user picked; platforms not
     * matched below keep the parameters OneKeyShare already set.
     */
    public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
        private ShareBean shareBean;

        public ShareContentCustomizeDemo(ShareBean shareBean) {
            this.shareBean = shareBean;

        }

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
            if (SinaWeibo.NAME.equals(platform.getName())) {
                //设置新浪的分享内容
                //必须是这种方式才能分享图片
                paramsToShare.setText(shareBean.getTitle() + shareBean.getUrl());
                // Copies every image URL, so getImages must be non-null; startShare always sets
                // it.
                String[] imgArr = new String[shareBean.getImages().size()];
                for (int i = 0; i < shareBean.getImages().size(); i++) {
                    imgArr[i] = shareBean.getImages().get(i);
                }
                paramsToShare.setImageArray(imgArr);
            } else if (QQ.NAME.equals(platform.getName())) {
                //设置qq各平台的分享内容
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setText(shareBean.getShareAbstract());
                paramsToShare.setTitleUrl(shareBean.getUrl());
                // QQ, Wechat, QZone and WechatMoments use only the first image, and none when the
                // list is empty.
                if (shareBean.getImages().size() != 0) {
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                }
            } else if (Wechat.NAME.equals(platform.getName())) {
                //设置微信各平台的分享内容
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setText(shareBean.getShareAbstract());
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
                // site是分享此内容的网站名称
                if (Utils.getApp() == 2) {
                    paramsToShare.setSite(getResources().getString(R.string.app_name));
                } else {
                    paramsToShare.setSite(getResources().getString(R.string.app_name02));
                }
                paramsToShare.setSiteUrl(shareBean.getUrl());

            } else if (WechatMoments.NAME.equals(platform.getName())) {
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setUrl(shareBean.getUrl());
                if (shareBean.getImages().size() != 0) {
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                }
            }
            Log.e(TAG, platform.getName() + "  分享平台 ");
        }
    }

    /**
     * Any DataBeanRefresh posted on the default bus refreshes the page on the main thread;
     * priority 100 orders this subscriber ahead of lower-priority ones for the same event.
     */
    @Subscribe(priority = 100, sticky = false, threadMode = ThreadMode.MAIN)
    public void onShowMessageEvent(DataBeanRefresh dataBean) {
        reFreshWebView(false);
    }

    @Click(resName = {"submit", "record", "iv_right1"})
    void onClickView(View view) {
        // 这些按钮暂未绑定任何操作
    }

    public void reFreshWebView(boolean isAfterApply) {
        // Calls a JavaScript function the loaded page must define; if it is absent, only a script
        // error occurs in the page.
        webView.loadUrl("javascript:appRefreshData()");
        reloadData(isAfterApply);
    }

    public void reFreshReportReplyList() {
        // Asks the page to reload just its reply list through its own JavaScript function.
        webView.loadUrl("javascript:js_refreshReportReplyList()");
    }

    private void getActivityDetail(long activityId, boolean isAfterApply, boolean isFirstRequest) {
        showLoading("");
        // An id of 0 shows the empty view without sending any request.
        if (activityId == 0) {
            closeLoading();
            empty.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            return;
        }
        // The request carries the session id stored in preferences.
        ActivityParam param = new ActivityParam(myPrefs.sessionId().get());
        param.setActivityId(activityId);
        Call<VolunteerActivityDetailResult> call = userBiz.activityDetail(param);
        call.enqueue(new MyCallback<VolunteerActivityDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(VolunteerActivityDetailResult result) {
                closeLoading();
                if (result == null || result.getStatus() != 1) {

                }
                // Status 1100 shows the server's message and swaps the WebView for the empty view.
                if (result.getStatus() == 1100) {
                    MyToastUtils.showToast(result.getMsg());
                    empty.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<VolunteerActivityDetailResult> call, Throwable t) {
                closeLoading();
                // Network or parsing failures end the loading indicator and show an error toast.
                Utils.showErrorToast(t);
            }
        });
    }


    public void reloadData(boolean isAfterApply) {
    }

    private static final int RESULT_REFRESH_WEBVIEW = 1117;//打开新的webview界面时的请求码

    private static final int REQUEST_REPORT_REPLY_REFRESH_ACTIVITY = 1120;//回复工作汇报的请求码

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dismisses any dialog left open before the child screen was launched.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        // Any child returning RESULT_OK refreshes the page, whatever the request code.
        if (resultCode == Activity.RESULT_OK) {
            reFreshWebView(false);
        }

        switch (requestCode) {
            // A successful reply therefore triggers both appRefreshData and the reply list
            // refresh.
            case REQUEST_REPORT_REPLY_REFRESH_ACTIVITY:// 回复成功后刷新data
                if (resultCode == Activity.RESULT_OK) {
                    reFreshReportReplyList();
                }
                break;

        }

    }

    /**
     * The "object_deleted" flag tells the caller the item was removed, as opposed to the
     * "k_object_cancel" flag set by cancelCallBack.
     */
    private void deleteCallBack() {
        Intent intent = new Intent();
        intent.putExtra("object_deleted", true);
        intent.putExtra("id", id_2);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Used when back is pressed with no WebView history left; the result is still RESULT_OK, so
     * callers must check the extra key to tell the cases apart.
     */
    private void cancelCallBack() {
        Intent intent = new Intent();
        intent.putExtra("k_object_cancel", true);
        intent.putExtra("id", id_2);
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Web缓存目录
     */
    private String getAppCachePath() {
        String cacheName = "web_data";
        // getExternalCacheDir returns null when external storage is unavailable, in which case
        // File(null, name) yields the relative path "web_data".
        File externalDir = getExternalCacheDir();
        File cacheDir = new File(externalDir, cacheName);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath();
    }


    /**
     * 清除WebView缓存
     */
    public void clearWebViewCache() {

        // CookieManager is a process-wide singleton, so this removes cookies for every WebView in
        // the app, not just this one.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        //清理Webview缓存数据库
        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //WebView 缓存文件
        File appCacheDir = new File(getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME);
        Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());

        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
        Log.e(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

        //删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        //删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * 递归删除 文件/文件夹
     *
     * @param file
     */
    public void deleteFile(File file) {

        Log.i(TAG, "delete file path=" + file.getAbsolutePath());

        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                // Children are deleted first because File.delete fails on a directory that still
                // has entries.
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            // Reached for both files and directories; for a file this second delete is a no-op.
            file.delete();
        } else {
            Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }


    @Override
    protected void onResume() {
        // Cleared on every return to the screen, for instance after the user comes back from a
        // share target app.
        isShare = false;
        super.onResume();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register in onInit, so events no longer reach a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        //页面销毁时清空缓存
        clearWebViewCache();
    }

}
