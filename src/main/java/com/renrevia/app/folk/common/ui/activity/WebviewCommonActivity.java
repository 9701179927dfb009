package com.renrevia.app.folk.common.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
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
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.qcloud.uikit.common.utils.PreferencesUtils;
import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ShareBean;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRedDotChanged;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanWebUnreadCountRefresh;
import com.renrevia.app.folk.common.bean.eventBus.DataBeanRefresh;
import com.renrevia.app.folk.common.bean.moment.ItemInfoBean;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.net.param.NotarialParam;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.OnekeyShare;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.FileUtil;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.NetUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;
import com.renrevia.app.folk.common.workstation.activity.CapableWSActivity_;
import com.renrevia.app.folk.common.workstation.activity.ConflictsListWSActivity_;
import com.renrevia.app.folk.common.workstation.activity.EventDealActivity_;
import com.renrevia.app.folk.common.workstation.activity.EventWSActivity_;
import com.renrevia.app.folk.common.workstation.activity.PartyWSActivity_;
import com.renrevia.app.folk.common.workstation.activity.PolicyWSActivity_;
import com.renrevia.app.folk.common.workstation.activity.QuickQuestionWSActivity_;
import com.renrevia.app.folk.common.workstation.activity.SurveyWSActivity_;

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
import org.simple.eventbus.Subscriber;

@EActivity
public class WebviewCommonActivity extends BaseCreateVoiceActivity{
    public static int REFRESH_TYPE01 = -1;
    public static int RESULT_NO_REFRESH = 2;
    public static int RESULT_EVALUATION_FINISHED = 3;

    private static final int FILECHOOSER_RESULTCODE = 6000;
    @ViewById(resName = "ll_title_common")
    RelativeLayout ll_title_common;
    @ViewById(resName = "title_layout")
    View mTitleLayout;
    @Extra
    long id_2;

    private static final String APP_CACHE_DIRNAME = "WEB_CACHE";
    @ViewById(resName = "tv_title")
    TextView tv_title;
    @Extra
    String url;
    @Extra
    boolean isFirstEnterApplied;

    @Extra
    boolean fromWorkStation;
    @Extra
    boolean withoutTitle;//是否隐藏顶部标题栏
    @ViewById(resName = "empty")
    View empty;
    @Extra
    String title;

    private boolean isMyActivity;
    private int pushType;
    private String TAG = "ActivityWebviewActivity";
    private boolean isApplied = false;
    private List<ItemInfoBean> mCategories = new ArrayList<>();

    private String finalUrl = "";
    private int category = -1;
    private long institutionId;
    private long userId;

    private boolean isShare;
    private Dialog dialog;

    private ValueCallback<Uri> mUploadMessage = null;
    private ValueCallback<Uri[]> mValueCallback = null;

    private int selectImgMax = 1;
    private int photosType = 0;
    private List<FileBean> mImageList = new ArrayList<>();

    private ValueCallback<Uri> mTempUploadMessage = null;
    private ValueCallback<Uri[]> mTempValueCallback = null;
    private int type;//0 唯独文字，1 唯独图片，2 图标+文字
    private int tag;
    private String name;
    private WebView webView;
    private boolean webViewLoadFinish = false;
    private int backTag = RESULT_NO_REFRESH;
    private WebChromeClient.FileChooserParams fileChooserParamsCache = null;
    private boolean isMeasure = false;

    @ViewById(resName = "iv_right1")
    ImageView iv_right1;
    @ViewById(resName = "iv_back")
    ImageView iv_back; // 左上角返回

    private int locY = 0;
    private boolean activityFinish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_common);
    }

    @AfterViews
    void onInit() {
        initView();
        EventBus.getDefault().register(this);
    }

    private void initView() {

        if (withoutTitle) {
            ll_title_common.setVisibility(View.GONE);
        }
        if (fromWorkStation) {
            setRight1SRC(R.drawable.ic_contacts);
            iv_right1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FriendListActivity_.intent(WebviewCommonActivity.this).startForResult(9993);//跳转到联系人界面
                }
            });
        }

        webView = (WebView) findViewById(R.id.webView);
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        WebSettings websetting = webView.getSettings();
        websetting.setJavaScriptEnabled(true);

        websetting.setDefaultTextEncodingName("utf-8");
        websetting.setUseWideViewPort(true);
        websetting.setLoadWithOverviewMode(true);
        //无网模式//
        if (NetUtils.hasNetwork(this)) {
            websetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            websetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//把cache的数据拿来用 如果没有cache那么在LOAD
        }
         /* 设置字体大小 */
        webView.getSettings().setDefaultFontSize(14);
        webView.getSettings().setDomStorageEnabled(true);
        /*允许混合内容*/
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.getSettings().setDatabaseEnabled(true);
        String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME;
        Log.i(TAG, "cacheDirPath=" + cacheDirPath);

        webView.getSettings().setDatabasePath(cacheDirPath);
        webView.getSettings().setAppCachePath(cacheDirPath);
        webView.getSettings().setAppCacheEnabled(true);//支持缓存
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean flag = true;
                // 识别tel:链接拨打电话
                LogUtils.e("WebviewCommonActivity", "走了shouldOverrideUrlLoading(),url:" + url);
                String tag = "tel:";
                if (url.contains(tag)) {
                    String mobile = url.substring(url.lastIndexOf("/") + 1);
                    Log.e("mobile----------->" ,mobile);
                    Intent mIntent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse(mobile);
                    mIntent.setData(data);
                    if (ActivityCompat.checkSelfPermission(WebviewCommonActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(mIntent);
                    } else {
                        ActivityCompat.requestPermissions(WebviewCommonActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 10002);
                    }
                } else if (url!=null && url.startsWith("baidumap://")) {
                    //跳转到百度地图
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }

                } else {
                    WebView.HitTestResult hitTestResult = view.getHitTestResult();
                    if (!TextUtils.isEmpty(url) && (hitTestResult == null)) {
                        LogUtils.e("WebviewCommonActivity", "走了shouldOverrideUrlLoading()中 view.loadUrl(url)");
                        view.loadUrl(url);
                    } else {
                        String substring = "";
                        if (url.length() >= 6) {
                            substring = url.substring(0, 5);
                        }
                        if (substring.contains("http") || substring.contains("https")) {
                            flag = super.shouldOverrideUrlLoading(view, url);
                        }
                    }
                }
                return flag;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("aaa", "加载开始  " + url);
                showMyDialog("正在加载");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e("aaa", "加载完成  " + url);
                hideDialog();
                webViewLoadFinish = true;
                List<JSONObject> list = getUnreadCountList();
                js_getUnread(list);
            }
        });

        WebChromeClient wvcc = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String titleName) {
                super.onReceivedTitle(view, titleName);
                if (TextUtils.isEmpty(title)) {
                    tv_title.setText(UiUtils.subStringWithEnd(titleName, 10));
                } else {
                    tv_title.setText(title);
                }

            }

            // For Android > 5.0
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> valueCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                LogUtils.e("WebviewCommonActivity", "走了onShowFileChooser（）");
                mTempValueCallback = valueCallback;
                selectImgMax = selectImgMax > 1 ? selectImgMax : 1;
                fileChooserParamsCache = fileChooserParams;
                toggleOptions();
                return true;
            }

            public void openFileChooser(ValueCallback uploadMsg) {
                LogUtils.e("WebviewCommonActivity", "走了openFileChooser（）");
                selectImgMax = 1;
                mTempUploadMessage = uploadMsg;
                goToPhotos(selectImgMax);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                LogUtils.e("WebviewCommonActivity", "走了openFileChooser（）");
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
                LogUtils.e("WebviewCommonActivity", "走了openFileChooser（）");
                openFileChooser(uploadMsg);
            }
        };
        webView.setWebChromeClient(wvcc);
        webView.addJavascriptInterface(new JSInterface(), "jsObj");
        if (TextUtils.isEmpty(url)) {
            empty.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            String url01 = url;
            String webViewUrl = CommonUtil.checkWebViewUrl(url01);
            finalUrl = webViewUrl;
            LogUtils.e("WebviewCommonActivity",
                    "走了initView（）中 webView.loadUrl(url)");
            webView.loadUrl(webViewUrl);
            webView.setVisibility(View.VISIBLE);
        }
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                downloadByBrowser(url);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoBack();
            }
        });

        final String[] strings = getResources().getStringArray(R.array.volunteer_activity_detail_options);

        for (int i = 0; i < 4; i++) {
            ItemInfoBean itemInfoBean = new ItemInfoBean();
            itemInfoBean.setId(i);
            itemInfoBean.setName(strings[i]);
            mCategories.add(itemInfoBean);
        }
    }

    private void downloadByBrowser(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    @NonNull
    private List<JSONObject> getUnreadCountList() {
        //填充未读消息红点要用到的数据
        //==============================================
        //203 政务咨询,204 法律援助, 205公证咨询,206 法律动态,207 法律法规,208 法律文化,
        // 209 微视频,210 法律解读,57状态政策,56状态冲突
        int type_consult = PreferencesUtils.getInt(BesafeApplication.applicationContext, "" + 203);
        int type_legal_aid = PreferencesUtils.getInt(BesafeApplication.applicationContext, "" + 204);
        int type_notarization = PreferencesUtils.getInt(BesafeApplication.applicationContext, "" + 205);
        int type_law_dynamic = PreferencesUtils.getInt(BesafeApplication.applicationContext, "" + 206);
        int type_law_regulation = PreferencesUtils.getInt(BesafeApplication.applicationContext, "" + 207);
        int type_law_culture = PreferencesUtils.getInt(BesafeApplication.applicationContext, "" + 208);
        int type_micro_video = PreferencesUtils.getInt(BesafeApplication.applicationContext, "" + 209);
        int type_law_explain = PreferencesUtils.getInt(BesafeApplication.applicationContext, "" + 210);
        int type_policy = PreferencesUtils.getInt(BesafeApplication.applicationContext, "" + 57);
        int type_quick_question = PreferencesUtils.getInt(BesafeApplication.applicationContext, "" + 55);
        int type_zdy_event = PreferencesUtils.getInt(BesafeApplication.applicationContext, "" + 58);
        int type_sari_report = PreferencesUtils.getInt(BesafeApplication.applicationContext, "" + 82);
        int type_conflict = PreferencesUtils.getInt(BesafeApplication.applicationContext, "" + 56);
        int type_issue = PreferencesUtils.getInt(BesafeApplication.applicationContext, "" + 54);
        int type_liushou = PreferencesUtils.getInt(BesafeApplication.applicationContext, "" + 85);
        //==============================================


        JSONObject jsonObject01 = new JSONObject();
        JSONObject jsonObject02 = new JSONObject();
        JSONObject jsonObject03 = new JSONObject();
        JSONObject jsonObject04 = new JSONObject();
        JSONObject jsonObject05 = new JSONObject();
        JSONObject jsonObject06 = new JSONObject();
        JSONObject jsonObject07 = new JSONObject();
        JSONObject jsonObject08 = new JSONObject();

        JSONObject jsonObject09 = new JSONObject();
        JSONObject jsonObject10 = new JSONObject();
        JSONObject jsonObject11 = new JSONObject();
        JSONObject jsonObject12 = new JSONObject();
        JSONObject jsonObject13 = new JSONObject();
        JSONObject jsonObject14 = new JSONObject();
        JSONObject jsonObject15 = new JSONObject();

        jsonObject01.put("type", 203);
        jsonObject01.put("unread", type_consult);

        jsonObject02.put("type", 204);
        jsonObject02.put("unread", type_legal_aid);

        jsonObject03.put("type", 205);
        jsonObject03.put("unread", type_notarization);

        jsonObject04.put("type", 206);
        jsonObject04.put("unread", type_law_dynamic);

        jsonObject05.put("type", 207);
        jsonObject05.put("unread", type_law_regulation);

        jsonObject06.put("type", 208);
        jsonObject06.put("unread", type_law_culture);

        jsonObject07.put("type", 209);
        jsonObject07.put("unread", type_micro_video);

        jsonObject08.put("type", 210);
        jsonObject08.put("unread", type_law_explain);

        jsonObject09.put("type", 56);
        jsonObject09.put("unread", type_conflict);

        jsonObject10.put("type", 57);
        jsonObject10.put("unread", type_policy);

        jsonObject11.put("type", 55);
        jsonObject11.put("unread", type_quick_question);

        jsonObject12.put("type", 58);
        jsonObject12.put("unread", type_zdy_event);

        jsonObject13.put("type", 54);
        jsonObject13.put("unread", type_issue);

        jsonObject14.put("type", 82);
        jsonObject14.put("unread", type_sari_report);

        jsonObject15.put("type", 85);
        jsonObject15.put("unread", type_liushou);


        List<JSONObject> list = new ArrayList<JSONObject>();

        if (jsonObject01.getIntValue("unread") != 0) {
            list.add(jsonObject01);
        }
        if (jsonObject02.getIntValue("unread") != 0) {
            list.add(jsonObject02);
        }
        if (jsonObject03.getIntValue("unread") != 0) {
            list.add(jsonObject03);
        }
        if (jsonObject04.getIntValue("unread") != 0) {
            list.add(jsonObject04);
        }
        if (jsonObject05.getIntValue("unread") != 0) {
            list.add(jsonObject05);
        }
        if (jsonObject06.getIntValue("unread") != 0) {
            list.add(jsonObject06);
        }
        if (jsonObject07.getIntValue("unread") != 0) {
            list.add(jsonObject07);
        }
        if (jsonObject08.getIntValue("unread") != 0) {
            list.add(jsonObject08);
        }
        if (jsonObject09.getIntValue("unread") != 0) {
            list.add(jsonObject09);
        }
        if (jsonObject10.getIntValue("unread") != 0) {
            list.add(jsonObject10);
        }
        if (jsonObject11.getIntValue("unread") != 0) {
            list.add(jsonObject11);
        }
        if (jsonObject12.getIntValue("unread") != 0) {
            list.add(jsonObject12);
        }
        if (jsonObject13.getIntValue("unread") != 0) {
            list.add(jsonObject13);
        }
        if (jsonObject14.getIntValue("unread") != 0) {
            list.add(jsonObject14);
        }
        if (jsonObject15.getIntValue("unread") != 0) {
            list.add(jsonObject15);
        }
        return list;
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
        //webview后退在这里执行
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            cancelCallBack();
        }
    }

    private void GoBackWithRefresh() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            Intent intent = new Intent();
            intent.putExtra("k_object_cancel", true);
            intent.putExtra("id", id_2);
            setResult(backTag, intent);
            finish();
        }
    }

    @Subscribe(
            priority = 100,
            sticky = false,
            threadMode = ThreadMode.MAIN
    )
    public void onShowMessageEvent(DataBeanRefresh dataBean) {
        reFreshWebView(false);
    }


    @Click(resName = {"iv_right1", "tv_right_title", "iv_left_of_right_title"}) //带左边图标菜单按钮
    void onClickView(View view) {
        int id = view.getId();
        if (id != R.id.iv_right1) {
            if (id == R.id.tv_right_title) {
                js_clickNavigationItem(tag);
            } else if (id == R.id.iv_left_of_right_title) {
                js_clickNavigationItem(tag);
            }
        }
    }

    private void showShare(final ShareBean shareBean) {
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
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

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo(shareBean));

        Bitmap enableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.image_fx_fz);
        BitmapFactory.decodeResource(getResources(), R.drawable.icon_yijiaqin);
        BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_linyouquan);
        String label = "复制链接";
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("Label", shareBean.getUrl());
                cm.setPrimaryClip(mClipData);
                MyToastUtils.showToast("已复制到剪切板");

            }
        };
        oks.setCustomerLogo(enableLogo, label, listener);
        // 启动分享GUI
        oks.show(this);
        isShare = false;
    }

    public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {
        private ShareBean shareBean;

        public ShareContentCustomizeDemo(ShareBean shareBean) {
            this.shareBean = shareBean;
        }

        @Override
        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

            if (SinaWeibo.NAME.equals(platform.getName())) {

                paramsToShare.setText(shareBean.getTitle() + shareBean.getUrl());
                String[] imgArr = new String[shareBean.getImages().size()];
                for (int i = 0; i < shareBean.getImages().size(); i++) {
                    imgArr[i] = shareBean.getImages().get(i);
                }
                paramsToShare.setImageArray(imgArr);
            } else if (QQ.NAME.equals(platform.getName())) {
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setText(shareBean.getShareAbstract());
                paramsToShare.setTitleUrl(shareBean.getUrl());//点击跳转的链接
                if (shareBean.getImages().size() != 0) {
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                }
            } else if (Wechat.NAME.equals(platform.getName())) {
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE); //非常重要：一定要设置分享属性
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
                if (Utils.getApp() == 2) {
                    paramsToShare.setSite(getResources().getString(R.string.app_name));
                } else {
                    paramsToShare.setSite(getResources().getString(R.string.app_name02));
                }
                paramsToShare.setSiteUrl(shareBean.getUrl());
            } else if (WechatMoments.NAME.equals(platform.getName())) {
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE); //非常重要：一定要设置分享属性
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setUrl(shareBean.getUrl());
                if (shareBean.getImages().size() != 0) {
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                }
            }

            Log.e(TAG, platform.getName() + "  分享平台 ");
        }

    }

    public class JSInterface {


        @JavascriptInterface
        public void HtmlcallJava() {
            Log.e("aaa", "HtmlcallJava   zoule ");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GoBack();
                }
            });
        }

        @JavascriptInterface
        public void startShare(String url, String title, String[] urls) {
            Log.e("aaa", "url:" + url);
            Log.e("aaa", "title:" + title);
            Log.e("aaa", "List:" + urls.toString());
            if (ButtonFastClick.isFastDoubleClickLong()) {
                return;
            }
            List<String> list = Arrays.asList(urls);
            ShareBean shareBean = new ShareBean();
            if (!TextUtils.isEmpty(title)) {
                shareBean.setTitle(title);
            }
            if (!TextUtils.isEmpty(url)) {
                shareBean.setUrl(url);
            }
            if (list != null) {
                shareBean.setImages(list);
            }
            shareBean.setText("");
            if (isShare) {
                MyToastUtils.showToast("正在准备分享");
            } else {
                // Bridge calls come on the WebView's own thread; the share panel is shown on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShare(shareBean);
                    }
                });
            }

        }

        @JavascriptInterface
        public void changeToRecord(String data1) {
            LogUtils.e("jsCallJava", "走了changeToRecord()");
        }

        @JavascriptInterface
        public void browseImage(int position, String[] urls) {//显示大图
            browseImages(position, getAttachments(urls));

        }


        @JavascriptInterface
        public void goToUserDetail(String data) {//跳转详情
            if (ButtonFastClick.isFastDoubleClickShort()) {
                return;
            }
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(data);
                userId = jsonObject.getInt("userId");
                if (userId != 0) {
                    UiUtils.jumpToContactDetail(WebviewCommonActivity.this, userId, myPrefs.id().get());
                }
                userId = 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void app_pushToVC(String data) {//js跳转到原生某页面
            try {
                String startDate = "";
                String endDate = "";
                String code = "";
                String regionName = "";
                org.json.JSONObject jsonObject = new org.json.JSONObject(data);
                String type = jsonObject.optString("type");
                org.json.JSONObject dataStr = jsonObject.optJSONObject("data");
                if (dataStr != null) {
                    startDate = dataStr.optString("startDate");
                    endDate = dataStr.optString("endDate");
                    code = dataStr.optString("code");
                    regionName = dataStr.optString("regionName");
                }
                if (type != null) {
                    if (type.equals("workbench")) {//事项处理平台
                        EventDealActivity_.intent(WebviewCommonActivity.this).start();
                    } else if (type.equals("question0")) {
                        QuickQuestionWSActivity_.intent(WebviewCommonActivity.this)
                                .startDate(startDate).endDate(endDate).code(code).regionName(regionName).category(0).start();
                    } else if (type.equals("question1")) {//政策措施
                        PolicyWSActivity_.intent(WebviewCommonActivity.this)
                                .startDate(startDate).endDate(endDate).code(code).regionName(regionName).category(1).start();
                    } else if (type.equals("conflict")) {//矛盾调处
                        ConflictsListWSActivity_.intent(WebviewCommonActivity.this)
                                .startDate(startDate).endDate(endDate).code(code).regionName(regionName).start();
                    } else if (type.equals("question4")) {
                        EventWSActivity_.intent(WebviewCommonActivity.this)
                                .startDate(startDate).endDate(endDate).code(code).regionName(regionName).category(4).start();

                    } else if (type.equals("capable")) {
                        CapableWSActivity_.intent(WebviewCommonActivity.this)
                                .startDate(startDate).endDate(endDate).code(code).regionName(regionName).start();
                    } else if (type.equals("info1")) {
                        PartyWSActivity_.intent(WebviewCommonActivity.this)
                                .startDate(startDate).endDate(endDate).code(code).moduleId(1).regionName(regionName).start();
                    } else if (type.equals("info3")) {
                        PartyWSActivity_.intent(WebviewCommonActivity.this)
                                .startDate(startDate).endDate(endDate).code(code).moduleId(3).regionName(regionName).start();
                    } else if (type.equals("info2")) {
                        PartyWSActivity_.intent(WebviewCommonActivity.this)
                                .startDate(startDate).endDate(endDate).code(code).moduleId(2).regionName(regionName).start();
                    } else if (type.equals("foundation")) {//基层动态
                        GrassrootsActivity_.intent(WebviewCommonActivity.this)
                                .startDate(startDate).endDate(endDate).code(code).start();
                    } else if (type.equals("info4")) {
                        PartyWSActivity_.intent(WebviewCommonActivity.this)
                                .startDate(startDate).endDate(endDate).code(code).moduleId(4).regionName(regionName).start();
                    } else if (type.equals("info5")) {
                        PartyWSActivity_.intent(WebviewCommonActivity.this)
                                .startDate(startDate).endDate(endDate).code(code).moduleId(5).regionName(regionName).start();
                    } else if (type.equals("survey")) {//民意调查
                        SurveyWSActivity_.intent(WebviewCommonActivity.this)
                                .startDate(startDate).endDate(endDate).code(code).regionName(regionName).start();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        @JavascriptInterface
        public void pushToViewController(String data) {//添加h5跳转h5
            if (ButtonFastClick.isFastDoubleClickShort()) {
                return;
            }
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(data);
                String lastUrl = jsonObject.getString("url");
                String baseUrl = CommonUtil.substringWebbaseUrl(finalUrl);
                String originUrl = baseUrl + lastUrl;
                String webViewUrl = CommonUtil.checkWebViewUrl(originUrl);
                WebviewCommonActivity_.intent(WebviewCommonActivity.this)
                        .url(webViewUrl).startForResult(1117);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void app_pushToViewControllerThird(String data) {//添加第三方H5跳转h5
            if (ButtonFastClick.isFastDoubleClickShort()) {
                return;
            }
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(data);
                String originUrl = jsonObject.getString("url");
                WebviewCommonActivity_.intent(WebviewCommonActivity.this)
                        .url(originUrl).startForResult(1117);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void publishReport(String data) {//发布民情
            if (ButtonFastClick.isFastDoubleClickShort()) {
                return;
            }
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(data);
                int termId = jsonObject.getInt("termId");
                if (termId != 0) {
                    ReportCreateActivity_.intent(WebviewCommonActivity.this).termId(termId).type(0).startForResult(1117);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void pushToNewsDetail(String data) {//跳转资讯
            if (ButtonFastClick.isFastDoubleClickShort()) {
                return;
            }
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(data);
                int id = jsonObject.optInt("id");
                if (id != 0) {
                    WebViewArticleActivity_.intent(WebviewCommonActivity.this).flags(Intent.FLAG_ACTIVITY_NEW_TASK).id(id).start();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void sendMessage(String data) {//发起聊天
            if (ButtonFastClick.isFastDoubleClickShort()) {
                return;
            }
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(data);
                final String thirdParty = jsonObject.getString("thirdParty");
                String name = jsonObject.getString("name");
                String icon = jsonObject.getString("icon");
                if (TextUtils.isEmpty(thirdParty)) {
                    MyToastUtils.showToast("未获取到用户信息");
                } else {
                    if (!thirdParty.equals(myPrefs.thirdParty().get())) {//排除自己
                        ChatUtils.toChat(WebviewCommonActivity.this, thirdParty, name);
                    } else {
                        MyToastUtils.showToast(getResources().getString(R.string.cannot_chat_myself), Toast.LENGTH_SHORT);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void replyReport(String data) {//民情回复
            if (ButtonFastClick.isFastDoubleClickShort()) {
                return;
            }
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(data);
                int id = jsonObject.getInt("id");
                int type = jsonObject.getInt("type");

                if (id != 0) {
                    if (type == 2) {
                        ReportCreateActivity_.intent(WebviewCommonActivity.this).id(id).type(type).startForResult(1120);
                    } else {
                        ReportCreateActivity_.intent(WebviewCommonActivity.this).id(id).type(1).startForResult(1120);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void app_applyNotarization(String data) {//申请公证
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(data);
                category = jsonObject.getInt("category");
                institutionId = jsonObject.getLong("institutionId");

                if (category >= 0) {
                    NotarialParam notarialParam = new NotarialParam(myPrefs.sessionId().get());
                    notarialParam.setCategory(category);
                    notarialParam.setInstitutionId(institutionId);

                    NotarizationCreatActivity_.intent(WebviewCommonActivity.this)
                            .databean(notarialParam).start();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void app_pushToConflict() {
            if (ButtonFastClick.isFastDoubleClickShort()) {
                return;
            }
            ConflictsList4dot1Activity_.intent(WebviewCommonActivity.this).start();
        }


        @JavascriptInterface  //App获取模块未读内容
        public void app_getUnread() {
            LogUtils.e("WebviewCommonActivity", "走了app_getUnread");
        }

        @JavascriptInterface //模块消息已读，根据type去本地发通知
        public void app_readUnread(String data) {
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(data);
                int type = jsonObject.getInt("type");
                LogUtils.e("WebviewCommonActivity", "走了app_readUnread type=" + type);
                Utils.clearRedBallDate(type);
                Utils.resetAllUrendRedBall(type);
                DataBeanRedDotChanged dataBeanService = new DataBeanRedDotChanged();
                dataBeanService.setType(200);
                EventBus.getDefault().postSticky(dataBeanService);
                DataBeanRedDotChanged dataBeanLawService = new DataBeanRedDotChanged();
                dataBeanLawService.setType(10001);
                EventBus.getDefault().postSticky(dataBeanLawService);
                List<JSONObject> list = getUnreadCountList();
                js_getUnread(list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void app_readUnread() {
            LogUtils.e("WebviewCommonActivity", "走了app_readUnread()空参数方法");
        }

        @JavascriptInterface // js移除顶部的按钮
        public void app_hideNavigationItem() {
            LogUtils.e("WebviewCommonActivity", "走了app_hideNavigationItem（）");
            LogUtils.e("WebviewCommonActivity", "准备走closeAllRight()");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeAllRight();
                }
            });
            LogUtils.e("WebviewCommonActivity", "走了closeAllRight()");

        }

        @JavascriptInterface
        public void popViewController() {
            WebviewCommonActivity.this.finish();
        }

        @JavascriptInterface //评价完成
        public void app_evaluateFinished() {
            LogUtils.e("WebviewCommonActivity", "准备走app_evaluateFinished");
            backTag = RESULT_EVALUATION_FINISHED;
            LogUtils.e("WebviewCommonActivity", "走了app_evaluateFinished");
        }


        @JavascriptInterface // js隐藏与显示顶部的按钮
        public void app_showNavigationItem(String data) {
            LogUtils.e("WebviewCommonActivity", "走了app_showNavigationItem（）");
            LogUtils.e("WebviewCommonActivity", "准备走解析json");
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(data);
                type = jsonObject.getInt("type");
                tag = jsonObject.getInt("tag");
                name = jsonObject.getString("name");
                pushType = jsonObject.getInt("pushType");
                int couont = PreferencesUtils.getInt(BesafeApplication.applicationContext, "" + pushType);
                LogUtils.e("WebviewCommonActivity", "准备走runOnUiThread（）");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 0) {//纯文字
                            if (!TextUtils.isEmpty(name)) {

                                LogUtils.e("WebviewCommonActivity", "走了setRightText（）");
                                closeAllRight();
                                setRightText(name);
                            }
                        } else if (type == 1) {//纯图片
                            int resId = getResources().getIdentifier(name, "drawable", getPackageName());
                            setRight1SRC(resId);
                        } else if (type == 2) {//图标加文字
                            closeAllRight();
                            String[] split = name.split("&");
                            String icon_name = split[0];
                            String title_right_name = split[1];
                            if (!TextUtils.isEmpty(title_right_name)) {
                                setRightText(title_right_name);
                            }
                            int resId = getResources().getIdentifier(icon_name, "drawable", getPackageName());
                            if (resId != 0) {
                                setRightImageOfText(resId);
                            }
                        }
                        if (couont > 0) {
                            setRightDotVisiable();
                            LogUtils.e("WebviewCommonActivity", "走了setRightDotVisiable（）");
                        } else {
                            setRightDotInVisiable();
                            LogUtils.e("WebviewCommonActivity", "走了setRightDotInVisiable（）");
                        }
                    }
                });

                LogUtils.e("WebviewCommonActivity", "走了runOnUiThread（）");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    public void reFreshWebView(boolean isAfterApply) {
        LogUtils.e("WebviewCommonActivity",
                "走了reFreshWebView（）中 javascript:js_popRefreshData()");
        webView.loadUrl("javascript:js_popRefreshData()");

        reloadData(isAfterApply);
    }

    public void reFreshReportReplyList() {
        LogUtils.e("WebviewCommonActivity", "走了reFreshReportReplyList()中 javascript:js_popRefreshData()");
        webView.loadUrl("javascript:js_refreshReportReplyList()");//刷新民情回复
    }

    public void reFreshSaticfactionReplyList() {
        LogUtils.e("WebviewCommonActivity", "走了reFreshSatisfactionReplyList()中 javascript:js_refreshEvaluateList()");
        webView.loadUrl("javascript:js_refreshEvaluateList()");//刷新满意度
    }

    public void js_clickNavigationItem(final int tag) {
        //点击推送按钮//
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.clearRedBallDate(pushType);
                Utils.resetAllUrendRedBall(pushType);
                DataBeanRedDotChanged dataBeanService = new DataBeanRedDotChanged();
                dataBeanService.setType(200);
                EventBus.getDefault().postSticky(dataBeanService);
                DataBeanRedDotChanged dataBeanLawService = new DataBeanRedDotChanged();
                dataBeanLawService.setType(10001);
                EventBus.getDefault().postSticky(dataBeanLawService);

                setRightDotInVisiable();
                LogUtils.e("WebviewCommonActivity", "走了js_clickNavigationItem() tag =" + tag);
                webView.loadUrl("javascript:js_clickNavigationItem(" + tag + ")");
            }
        });

    }

    public void js_getUnread(final List<JSONObject> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String jsonString = JSON.toJSONString(list);
                    LogUtils.e("WebviewCommonActivity", "走了js_getUnread（）中 javascript:js_popRefreshData()");
                    webView.loadUrl("javascript:js_getUnread(" + jsonString + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    public void reloadData(boolean isAfterApply) {
    }


    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanWebUnreadCountRefresh dataBean) {
        long time = dataBean.getTime();
        int type = dataBean.getType();
        long userID = dataBean.getUserID();
        List<JSONObject> list = getUnreadCountList();
        js_getUnread(list);
    }

    @NonNull
    private List<JSONObject> upDataUnreadDataList(int type) {
        int type_consult = PreferencesUtils.getInt(BesafeApplication.applicationContext, "" + 203);
        int type_legal_aid = PreferencesUtils.getInt(BesafeApplication.applicationContext, "" + 204);
        int type_notarization = PreferencesUtils.getInt(BesafeApplication.applicationContext, "" + 205);
        int type_law_dynamic = PreferencesUtils.getInt(BesafeApplication.applicationContext, "" + 206);
        int type_law_regulation = PreferencesUtils.getInt(BesafeApplication.applicationContext, "" + 207);
        int type_law_culture = PreferencesUtils.getInt(BesafeApplication.applicationContext, "" + 208);
        int type_micro_video = PreferencesUtils.getInt(BesafeApplication.applicationContext, "" + 209);
        int type_law_explain = PreferencesUtils.getInt(BesafeApplication.applicationContext, "" + 210);
        List<JSONObject> list = new ArrayList<>();
        return list;
    }

    private void deleteCallBack() {
        Intent intent = new Intent();
        intent.putExtra("object_deleted", true);
        intent.putExtra("id", id_2);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void cancelCallBack() {
        Intent intent = new Intent();
        intent.putExtra("k_object_cancel", true);
        intent.putExtra("id", id_2);
        setResult(backTag, intent);
        finish();
    }

    /**
     * 设置webView缓存
     * Set webview cache directory.
     */

    private String getAppCachePath() {
        String cacheName = "web_data";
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
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();//网页中登录用户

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

    public void deleteFile(File file) {
        Log.i(TAG, "delete file path=" + file.getAbsolutePath());

        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            Log.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }


    private void uploadImgFromSysPhotos(int resultCode, Intent intent) {
        mUploadMessage = mTempUploadMessage;
        mValueCallback = mTempValueCallback;

        if (null != mUploadMessage) {
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else if (null != mValueCallback) {
            Uri[] results = new Uri[]{intent == null || resultCode != RESULT_OK ? null
                    : intent.getData()};

            if (results[0] != null) {
                mValueCallback.onReceiveValue(results);
            } else {
                mValueCallback.onReceiveValue(null);
            }

            mValueCallback = null;
        }
    }


    private void goToPhotos(int select_image_max) {
        if (photosType <= 0) {
            if (Build.VERSION.SDK_INT >= 21) {
                try {
                    Intent i = fileChooserParamsCache.createIntent();
                    i.setType("*/*");
                    startActivityForResult(i, FILECHOOSER_RESULTCODE);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                }
            } else {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
            }
        }
    }

    private void uploadImgFromMyPhotos() {

        if (null != mValueCallback) {

        } else if (mUploadMessage != null) {

        }
    }

    private void toggleOptions() {
        hideSoftKeyboard();
        DialogService dialogService = new DialogService();
        String[] options = getResources().getStringArray(R.array.pick_picture);
        View.OnClickListener cancleListenner = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTempValueCallback != null) {
                    mTempValueCallback.onReceiveValue(null);
                }
                if (mTempUploadMessage != null) {
                    mTempUploadMessage.onReceiveValue(null);
                }
                if (mValueCallback != null) {
                    mValueCallback.onReceiveValue(null);
                }
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
            }
        };
        dialogService.showOptionDialog(WebviewCommonActivity.this, Arrays.asList(options), new DialogService.OptionCallback() {

            @Override
            public void onCallback(int position) {

                if (position == 0) {
                    photograph();
                } else if (position == 1) {
                    goToPhotos(selectImgMax);
                }
            }
        }, cancleListenner);
    }

    private void photograph() {
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
        } else {
            openCamera();
        }
    }

    private void pickImage() {
        if (mImageList.size() >= 9) {
            MyToastUtils.showToast(getResources().getString(R.string.most_able_choose) + "9" + getResources().getString(R.string.num_pic));
        } else {
            openGallery(getSelectedImageModels(mImageList), 9);
        }
    }

    @Override
    protected void onResume() {
        isShare = false;

        if (webViewLoadFinish) {
            List<JSONObject> list = getUnreadCountList();
            js_getUnread(list);
        }
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
        if (mValueCallback != null) {
            mValueCallback.onReceiveValue(null);
            mValueCallback = null;
        }
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        clearWebViewCache();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (resultCode == RESULT_OK) {
            reFreshWebView(false);
        } else if (resultCode != RESULT_NO_REFRESH) {
            if (resultCode == RESULT_EVALUATION_FINISHED) { //更新满意度评价列表
                reFreshSaticfactionReplyList();
            }
        }


        switch (requestCode) {
            case 5:
                if (file.getPath() != null && file.length() > 5) {
                    FileBean filebean = new FileBean(file.getPath());
                    filebean.setFilePath(file.getPath());
                    filebean.category = FileInfo.FileCategory.Picture;

                    filebean.setFilePath(CompressImageUtil.scal(file.getPath()).getPath());
                    filebean.setCompressPath(filebean.getFilePath());
                    filebean.setUpload(false);
                    //图片旋转角度
                    int degree = readPictureDegree(file.getPath());
                    if (degree > 0) {
                        Bitmap bmp = BitmapFactory.decodeFile(filebean.getFilePath());
                        Bitmap newBmp = rotateImage(bmp, degree);
                        saveBitmapAsFile(filebean.getFilePath(), newBmp);
                        filebean.setFilePath(CompressImageUtil.scal(filebean.getFilePath()).getPath());
                        filebean.setCompressPath(filebean.getFilePath());
                    }

                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", new File(filebean.getFilePath()));
                    } else {
                        uri = Uri.fromFile(new File(filebean.getFilePath()));
                    }
                    Intent intent = new Intent();
                    intent.setData(uri);
                    uploadImgFromSysPhotos(resultCode, intent);
                } else {
                    Intent intent = new Intent();
                    intent.setData(imageUri);
                    uploadImgFromSysPhotos(resultCode, intent);
                }
                break;
            case 1120:
                if (resultCode == RESULT_OK) {
                    //更新民情回复列表
                    reFreshReportReplyList();
                }
                break;
            case FILECHOOSER_RESULTCODE:
                if (photosType > 0) {
                    uploadImgFromMyPhotos();
                } else if (data == null) {
                    uploadImgFromSysPhotos(resultCode, null);
                } else {
                    Uri uri = data.getData();
                    String filePath = FileUtil.getFilePathByUri(this, uri);
                    int degree = readPictureDegree(filePath);
                    if (degree > 0) {
                        Bitmap bmp = BitmapFactory.decodeFile(filePath);
                        Bitmap newBmp = rotateImage(bmp, degree);
                        saveBitmapAsFile(filePath, newBmp);
                        filePath = CompressImageUtil.scal(filePath).getPath();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".fileprovider", new File(filePath));
                        } else {
                            uri = Uri.fromFile(new File(filePath));
                        }
                        data.setData(uri);
                    }
                    uploadImgFromSysPhotos(resultCode, data);
                }
                break;
            default:
                break;
        }
    }

    @Subscriber(tag = "refresh_webview")
    private void refresh(String data) {
        initView();
    }

}
