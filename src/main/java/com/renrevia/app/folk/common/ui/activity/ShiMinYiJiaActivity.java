/*
 * Hosts a WebView that loads the page passed in the url extra under a fixed title, and lets that
 * page close the screen from JavaScript. initView turns on JavaScript, DOM storage and
 * wide-viewport fitting. It shows a progress dialog from page start to page finish and registers
 * JSInterface as ejsObj before loading the url. The back icon finishes the activity.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity
public class ShiMinYiJiaActivity extends BaseActivity {


  /**
   * Must be supplied by the launching intent; it is loaded unchanged in initView.
   */
  @Extra
  String url;
  @ViewById(resName = "iv_back")
  ImageView iv_back;
  @ViewById(resName = "tv_title")
  TextView title;
  @ViewById(resName = "title_layout")
  View mTitleLayout;
  private WebView webView;
  private boolean isMeasure = false;
  private int locY = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_web_view_shi_min_yi_jia);
  }

  @AfterViews
  void onInit() {
    initView();
  }

  private void initView() {
    title.setText("便民之家");
    webView = (WebView) findViewById(R.id.webView);
    WebSettings websetting = webView.getSettings();
    websetting.setJavaScriptEnabled(true);
    websetting.setDefaultTextEncodingName("utf-8");
    websetting.setUseWideViewPort(true);
    websetting.setLoadWithOverviewMode(true);
    websetting.setDomStorageEnabled(true);
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A link is loaded into this same WebView only when it is non-empty and the view has no
        // hit test result. Any other case falls back to the default handling.
        WebView.HitTestResult hitTestResult = view.getHitTestResult();
        if (!TextUtils.isEmpty(url) && hitTestResult == null) {
          view.loadUrl(url);
          return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.e("aaa", "加载开始  " + url);
        // A dialog is shown for each page start and hidden in onPageFinished, so a redirect starts
        // the cycle again.
        showMyDialog("正在加载");

      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.e("aaa", "加载完成  " + url);
        hideDialog();
      }
    });
    webView.addJavascriptInterface(new JSInterface(), "ejsObj");
    webView.loadUrl(this.url);

    iv_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });

  }





  public class JSInterface {

    @JavascriptInterface
    public void HtmlcallJava() {

      Log.e("aaa", "HtmlcallJava   zoule ");
      // Lets the page close this screen.
      finish();
    }

    @JavascriptInterface
    public void HtmlcallJavaParam(String url) {
      // The value from the page is only logged.
      Log.e("aaa", url);

    }

  }
}
