/*
 * Shows a web page in a WebView, loading either the url extra or an address built from the stored
 * session id and id_2. After views are bound, initView sets the title, configures JavaScript,
 * encoding and layout, keeps link navigation inside the same WebView, shows a loading dialog from
 * page start until finish, and registers a JavaScript bridge named jsObj through which the page
 * can close the activity. The back key walks back through the WebView's history before leaving the
 * screen.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.utils.Utils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

@EActivity
public class WebViewActivity extends BaseActivity {

    private static final String TAG = WebViewActivity.class.getSimpleName();
    @Extra
    long id_2;

    @Extra
    String url;

    @Extra
    String title;

    private WebView webView;
    private boolean isMeasure = false;
    private String mUrl;
    private int locY = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
    }

    @AfterViews
    void onInit() {
        initView();
    }

    private void initView() {
        //设置标题
        setTitleText(title);
        webView = (WebView) findViewById(R.id.webView);

        // Remote inspection follows the app's debuggable flag, so only debuggable builds can be
        // inspected with browser devtools.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        // Mixed content mode exists only from Lollipop onward, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        WebSettings websetting = webView.getSettings();
        //支持javascript交互
        websetting.setJavaScriptEnabled(true);
        //设置默认编码
        websetting.setDefaultTextEncodingName("utf-8");
        websetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                // Loading the link here and returning true keeps navigation in this WebView
                // instead of handing it to another app.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Only test mode writes URLs to the log.
                if (Utils.getAppIsTestMode()) {
                    Log.e(TAG, "加载开始  " + url);
                }
                showMyDialog("正在加载");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // the url may carry the session id, so only log it in test mode
                if (Utils.getAppIsTestMode()) {
                    Log.e("aaa", "加载完成  " + url);
                }
                hideDialog();
            }
        });

        //添加js交互接口类,并起别名jsObj
        webView.addJavascriptInterface(new JSInterface(), "jsObj");
        //加载web资源
        loadUrl();

    }

    /**
     * 加载网页
     */
    public void loadUrl() {

        // A non-empty url extra wins; null or empty falls back to getUrl with the stored session
        // id and id_2.
        if (!TextUtils.isEmpty(url)) {
            this.mUrl = url;
        } else {
            this.mUrl = getUrl(myPrefs.sessionId().get(), id_2);
        }
        webView.loadUrl(mUrl);
    }

    public class JSInterface {
        /**
         * Page scripts call this as jsObj.HtmlcallJava() to close the screen.
         */
        @JavascriptInterface
        public void HtmlcallJava() {
            WebViewActivity.this.finish();
        }

        @JavascriptInterface
        public void HtmlcallJavaParam(String param) {
        }
    }

    /**
     * 监听返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with WebView history is consumed to go one page back; with no history it falls
        // through to super, so the activity handles it normally.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && webView.canGoBack()) {
                webView.goBack(); // goBack()表示返回WebView的上一页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
