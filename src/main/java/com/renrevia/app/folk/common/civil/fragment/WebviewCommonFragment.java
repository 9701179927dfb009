/*
 * After the views are bound, onInit reads the address, turns on JavaScript and DOM storage, and
 * either loads the page or shows the empty view. A pull calls onRefresh, which stores the refresh
 * layout and reloads the page. onPageFinished then calls finishRefresh, which stops that layout
 * and clears it. When there is no address, a pull finishes at once.
 */
package com.renrevia.app.folk.common.civil.fragment;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrevia.app.folk.common.ui.fragment.BaseRefreshFragment;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

/**
 * A web page as one page of a tabbed screen (e.g. the "工作职责" page of a civil affairs
 * department). The page's address comes as the "url" argument; pull-to-refresh of the host
 * reloads it.
 */
@EFragment(resName = "fragment_webview_common")
public class WebviewCommonFragment extends BaseRefreshFragment {

    @ViewById(resName = "webView")
    WebView mWebView;
    @ViewById(resName = "emptyView")
    View mEmptyView;

    private String mUrl;
    /**
     * Set only while a pull is in progress. The first page load also fires onPageFinished, and the
     * null check in finishRefresh keeps that load from touching any layout.
     */
    private RefreshLayout mRefreshLayout;

    @AfterViews
    void onInit() {
        if (getArguments() != null) {
            mUrl = getArguments().getString("url");
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                finishRefresh();
            }
        });
        // An empty or null address hides the web view and shows emptyView, so no blank page is
        // loaded.
        if (TextUtils.isEmpty(mUrl)) {
            mEmptyView.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        mRefreshLayout = refreshlayout;
        if (TextUtils.isEmpty(mUrl)) {
            finishRefresh();
        } else {
            mWebView.reload();
        }
    }

    private void finishRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
            // Clearing it means later onPageFinished calls, such as those from redirects, do not
            // stop a refresh that has already ended.
            mRefreshLayout = null;
        }
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            // destroy releases the web view's resources when the fragment's view goes away.
            mWebView.destroy();
        }
        super.onDestroyView();
    }
}
