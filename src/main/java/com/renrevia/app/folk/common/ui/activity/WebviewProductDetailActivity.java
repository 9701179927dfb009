/*
 * Shows one web page, passed in as the url extra, inside a WebView and lets that page drive native
 * actions. After the layout is set, initView configures the WebView's settings, cache mode and
 * client, registers a JavaScript bridge under the name jsObj, then either loads the url or shows
 * the empty view. Page scripts call the bridge to close the screen or to open a share panel; the
 * share request is rebuilt as a ShareBean, handed to the main thread, and shaped per platform by
 * ShareContentCustomizeDemo. The isShare flag is shared between the bridge, the share callbacks
 * and onResume. When the activity is destroyed, cookies, WebView databases and cache folders are
 * deleted.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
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
import com.renrevia.app.folk.common.bean.ShareBean;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.OnekeyShare;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.NetUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity
public class WebviewProductDetailActivity extends BaseActivity {

    private String TAG = "ActivityWebviewActivity";

    /**
     * Appended straight onto the files-dir path with no separator, so the result is a sibling such
     * as .../filesWEB_CACHE rather than a folder inside files; initView and clearWebViewCache each
     * build this same string and must stay in step.
     */
    private static final String APP_CACHE_DIRNAME = "WEB_CACHE";


    /**
     * Injected by AndroidAnnotations from the launching intent's extra of the same name; when it
     * is null or empty no page is loaded and the empty view is shown instead.
     */
    @Extra
    String url;

    @ViewById(resName = "title_layout")
    View mTitleLayout;
    @ViewById(resName = "tv_title")
    TextView title;
    @ViewById(resName = "iv_back")
    ImageView iv_back;

    @ViewById(resName = "empty")
    View empty;

    private boolean isMeasure = false;
    private int locY = 0;


    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fields marked ViewById are bound only after this layout is set, and the AfterViews
        // method runs after that binding, so initView can use title, empty and iv_back directly.
        setContentView(R.layout.activity_web_view_activity_vote);

    }


    @AfterViews
    void onInit() {
        initView();
    }


    private void initView() {

        title.setText("便民之家");




        webView = ((WebView) findViewById(R.id.webView));


        /**
         * 设置webView支持调试
         * chrome://inspect/#devices
         */
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);


        WebSettings websetting = webView.getSettings();
        //支持js
        websetting.setJavaScriptEnabled(true);
        //设置字符编码
        websetting.setDefaultTextEncodingName("utf-8");
        // Makes the page honour its viewport width; with overview mode below, a wide page is
        // zoomed out to fit the screen.
        websetting.setUseWideViewPort(true);
        //自适应屏幕
        websetting.setLoadWithOverviewMode(true);

        //开启缓存
        if (NetUtils.hasNetwork(this)) {
            //根据cache-control获取数据。
            websetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            //没网，则从本地获取，即离线加载
            websetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        //获取 DOM storage APIs
        webView.getSettings().setDomStorageEnabled(true);
        //请求非https下请求https的图片显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // 启用数据库
        webView.getSettings().setDatabaseEnabled(true);
        // The same path serves as both the database path and the app cache path set below.
        final String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME;
        Log.i(TAG, "cacheDirPath=" + cacheDirPath);
        // 设置定位的数据库路径
        webView.getSettings().setDatabasePath(cacheDirPath);
        // 设置缓存路径
        webView.getSettings().setAppCachePath(cacheDirPath);
        // 开启Application Cache功能
        webView.getSettings().setAppCacheEnabled(true);
        //设置在当前容器，页面跳转
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                // 如果hitTestResult为null则证明开启了一次重定向（重定向时，hitTestResult一定为空）
                // 这时需要用webview将链接重新装载一次
                if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                    view.loadUrl(url);
                    return true;
                } else if (!url.contains("http:") && url.contains("https:")) {
                    view.loadUrl(url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                Log.e("aaa", "加载开始  " + url);
                // The dialog opened here is closed only by onPageFinished below.
                showMyDialog("正在加载");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                Log.e("aaa", "加载完成  " + url);
                hideDialog();
            }
        });

        // Only methods marked JavascriptInterface on JSInterface are reachable from page scripts,
        // as window.jsObj.name(...); it is added before loadUrl because an interface takes effect
        // on the next page load.
        webView.addJavascriptInterface(new JSInterface(), "jsObj");


        // 加载页面


        if (TextUtils.isEmpty(url)) {
            empty.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            webView.loadUrl(url);
            webView.setVisibility(View.VISIBLE);
        }


        /**
         * 返回按钮
         */
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoBack();
            }
        });


    }


    /**
     * Shared by the back button and two bridge methods; it only finishes the activity, which leads
     * to onDestroy and its cache cleanup.
     */
    private void GoBack() {
        finish();
    }


    /**
     * Checked by startShare to show a waiting toast instead of a second panel; it is cleared by
     * every share callback, right after the panel is shown, and in onResume.
     */
    private boolean isShare;


    /**
     * Result callbacks toast and clear isShare, per-platform fields come from
     * ShareContentCustomizeDemo, and an extra copy-link entry puts the bean's url on the
     * clipboard. It shows UI, which is why startShare posts it with runOnUiThread.
     */
    private void showShare(final ShareBean shareBean) {
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

// 设置自定义的外部回调
        oks.setCallback(new PlatformActionListener() {

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                String result = getResources().getString(R.string.sharing_success);
                MyToastUtils.showToast(result);
                isShare = false;
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                String result = getResources().getString(R.string.sharing_failure);
                MyToastUtils.showToast(result);
                isShare = false;
            }

            @Override
            public void onCancel(Platform platform, int i) {

                String result = getResources().getString(R.string.cancel_sharing);
                MyToastUtils.showToast(result);
                isShare = false;
            }
        });


// 去自定义不同平台的字段内容
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo(shareBean));


                final Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.image_fx_fz);

        final Bitmap bmpFriend = BitmapFactory.decodeResource(getResources(), R.drawable.icon_yijiaqin);
        final Bitmap bmpmoment = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_linyouquan);

        oks.setCustomerLogo(bmp, "复制链接", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                ClipData mClipData = ClipData.newPlainText("Label",shareBean.getUrl());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                MyToastUtils.showToast("已复制到剪切板");
            }
        });
        // 启动分享GUI
        oks.show(this);
        isShare = false;

    }


    /**
     * Fills in share fields by comparing platform names; a platform not matched here gets no
     * fields from this callback. Each branch reads shareBean.getImages(), so the bean must carry a
     * non-null image list.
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

                String[] imgArr = new String[shareBean.getImages().size()];
                for (int i = 0; i < shareBean.getImages().size(); i++) {
                    imgArr[i] = shareBean.getImages().get(i);
                }
                paramsToShare.setImageArray(imgArr);

            } else if (QQ.NAME.equals(platform.getName())) {// QQ好友
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setText(shareBean.getShareAbstract());
                paramsToShare.setTitleUrl(shareBean.getUrl());
                // Only the first image is used; an empty list leaves the image unset.
                if (shareBean.getImages().size() != 0) {
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                }


            } else if (Wechat.NAME.equals(platform.getName())) {// 微信好友
                // The webpage share type sends a link given by setUrl, together with title, text
                // and image, rather than bare text or an image.
                paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setText(shareBean.getShareAbstract());
                paramsToShare.setUrl(shareBean.getUrl());
                if (shareBean.getImages().size() != 0) {
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                }


            } else if (QZone.NAME.equals(platform.getName())) {// QQ空间
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setTitleUrl(shareBean.getUrl());
                if (shareBean.getImages().size() != 0) {
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                }
                // The site name shown with the post is one of two app-name strings, picked by the
                // value of Utils.getApp().
                if (Utils.getApp() == 2) {
                    paramsToShare.setSite(getResources().getString(R.string.app_name));
                } else {
                    paramsToShare.setSite(getResources().getString(R.string.app_name02));
                }
                paramsToShare.setSiteUrl(shareBean.getUrl());


            } else if (WechatMoments.NAME.equals(platform.getName())) {// 微信朋友圈
                // Moments gets no text, only the title, the link and the first image.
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
     * Exposed to page scripts as jsObj; HtmlcallJava and popViewController both just close the
     * screen through GoBack.
     */
    public class JSInterface {

        @JavascriptInterface
        public void HtmlcallJava() {
            Log.e("aaa", "HtmlcallJava   zoule ");
            GoBack();
        }

        @JavascriptInterface
        public void startShare(String url, String title, String[] urlList) {
            //打印出url
            Log.e("aaa", "url:" + url);
            //打印出title
            Log.e("aaa", "title:" + title);
            //打印出url
            Log.e("aaa", "List:" + urlList.toString());
            // When the guard reports a repeat call inside its time window the request is dropped
            // with no feedback. Title and url are set only when non-empty, so otherwise the bean
            // keeps its own defaults.
            if (!ButtonFastClick.isFastDoubleClickLong()) {
                // Arrays.asList gives a fixed-size list view over the page's array, so it can be
                // read but not grown.
                List<String> images = Arrays.asList(urlList);
                ShareBean shareBean = new ShareBean();
                if (!TextUtils.isEmpty(title)) {
                    shareBean.setTitle(title);
                }
                if (!TextUtils.isEmpty(url)) {
                    shareBean.setUrl(url);
                }
                if (images != null) {
                    shareBean.setImages(images);
                }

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
        }


        /**
         * This one-argument overload only logs what the page passed and builds no share.
         */
        @JavascriptInterface
        public void startShare(Object object) {
            Log.e("aaa", object.toString());
        }

        @JavascriptInterface
        public void popViewController() {
            Log.e("aaa", "js调用java：popViewController（）方法");
            GoBack();
        }

    }


    /**
     * 获取WebView缓存目录
     */
    private String getAppCachePath() {
        // Resolves to a web_data folder under the external cache dir, creating it if missing; if
        // getExternalCacheDir returns null, new File(null, name) treats the name as a relative
        // path.
        String cacheName = "web_data";
        File externalDir = getExternalCacheDir();
        File cacheDir = new File(externalDir, cacheName);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath();
    }


    /**
     * 清楚WebView 缓存
     */
    public void clearWebViewCache() {

        // removeAllCookie clears the process-wide cookie store shared by every WebView in the app,
        // not only the cookies of this page.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        //清理Webview缓存数据库
        try {
            // deleteDatabase returns false rather than throwing when the named database does not
            // exist, so an absent file here is a normal case.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //WebView 缓存文件
        File appCacheDir = new File(getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME);
        Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());

        // This folder sits inside getCacheDir, while appCacheDir above is built the same way as
        // the path in initView.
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
        // Taking a File, this overloads the inherited Context.deleteFile(String), so calls with a
        // File resolve here. Directories are emptied depth-first before removal because
        // File.delete fails on a non-empty folder; for a plain file the second delete just returns
        // false.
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


    @Override
    protected void onResume() {
        // Cleared on each resume, so after coming back from a share target the page can start a
        // new share.
        isShare = false;
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // Runs on every destroy, so the next visit to this screen starts with no cookies and no
        // files in the two cache folders.
        super.onDestroy();
        // 清理缓存
        clearWebViewCache();
    }
}
