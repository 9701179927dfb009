package com.renrevia.app.folk.common.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renrevia.app.folk.common.utils.MyToastUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Shows an attached file (document, picture, page) by its URL. What the web view cannot show can
 * be handed to another app with the "open" button.
 */
@EActivity(resName = "activity_web_view_x5")
public class WebViewX5Activity extends BaseActivity {
    @Extra
    String url;
    @Extra
    String title;

    @ViewById(resName = "webView")
    WebView mWebView;
    @ViewById(resName = "tv_right_title")
    TextView mTvOpen;

    @AfterViews
    void onInit() {
        // Falls back to a generic title when none is passed.
        setTitleText(TextUtils.isEmpty(title) ? "文件" : title);
        mTvOpen.setVisibility(View.VISIBLE);
        mTvOpen.setText("打开");
        // With no URL, nothing is loaded. The open button stays visible, but openWithOtherApp
        // ignores it.
        if (TextUtils.isEmpty(url)) {
            MyToastUtils.showToast("文件地址为空");
            return;
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // Keeps link navigation inside this view.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(url);
    }

    @Click(resName = "tv_right_title")
    void openWithOtherApp() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // Another app is chosen by the URL's scheme and type. When none can handle it, the
            // exception becomes a toast.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            MyToastUtils.showToast("没有可以打开该文件的应用");
        }
    }

    @Override
    public void back() {
        // Back steps through the web history first and leaves the screen only when there is none.
        // mWebView may be unbound.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.back();
        }
    }
}
