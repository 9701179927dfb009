/*
 * Shows a product's web detail page in a WebView and wraps it with native actions: contacting the
 * seller, sharing and going back. At startup, initView sets up the WebView, loads the url extra
 * with the session id appended and wires the buttons. iniData then fetches the product detail by
 * goodsId and fills goodsName, urlImage, userId and goodsData, which the contact and share buttons
 * read later. The page's script calls back through JSInterface, registered as "jsObj", to close
 * the screen, open a user's profile, browse images or open the share panel. Sharing goes through
 * OnekeyShare, with ShareContentCustomizeDemo shaping parameters per platform, and onDestroy wipes
 * cookies and WebView cache files.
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
import com.renrevia.app.folk.common.bean.bussiness.ProductData;
import com.renrevia.app.folk.common.bean.bussiness.ProductDetail;
import com.renrevia.app.folk.common.common.ChatUtils;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.bussiness.ProductDeleteParam;
import com.renrevia.app.folk.common.net.param.bussiness.ProductPublishParam;
import com.renrevia.app.folk.common.net.result.business.ProductDetaliResult;
import com.renrevia.app.folk.common.net.result.business.ProductListResult;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.OnekeyShare;
import com.renrevia.app.folk.common.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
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
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

@EActivity
public class GoodsDetailWebviewActivity extends BaseActivity {
    @ViewById(resName = "tv_title")
    TextView title;

    @ViewById(resName = "title_layout")
    View mTitleLayout;

    @ViewById(resName = "iv_back")
    ImageView iv_back;

    @ViewById(resName = "empty")
    View empty;

    @ViewById(resName = "rl_contact")
    View rl_contact;


    /**
     * Seller's id, compared with the logged-in id from myPrefs to decide whether the contact bar
     * shows; replaced by the detail response, and goToUserDetail writes to it too.
     */
    @Extra
    long userId;

    /**
     * Page address as passed in; getSessionUrl adds the session id only for loading, and getUrl
     * removes it for logs, shares and goodsData.
     */
    @Extra
    String url;
    /**
     * Product id for the detail request; 0 skips the request and shows the empty view.
     */
    @Extra
    long goodsId;
    /**
     * Product handed to the chat screen; may arrive null, in which case getProductDetail creates
     * one and fills it from the response.
     */
    @Extra
    ProductData.ListBean goodsData;
    @Extra
    String imageUrl;
    @Extra
    String goodsName;
    @Extra
    String goodsPrice;
    /**
     * First attachment URL from the detail response, used as the single image when sharing from
     * the title-bar button.
     */
    private String urlImage;

    private TextView tv_contact;
    private ImageView iv_right1;

    private String TAG = "ActivityWebviewActivity";

    /**
     * Appended straight onto getFilesDir()'s absolute path with no separator; clearWebViewCache
     * builds the same string, so both refer to the same location.
     */
    private static final String APP_CACHE_DIRNAME = "WEB_CACHE";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set here, before the @AfterViews method runs, so the resName lookups
        // and findViewById calls find their views.
        setContentView(R.layout.activity_web_view_goods_detail);
    }

    @AfterViews
    void onInit() {
        // initView must come first: getProductDetail changes the visibility of webView, which is
        // only assigned in initView.
        initView();
        iniData();
    }

    private void iniData() {
        getProductDetail(goodsId);
    }

    private void initView() {

        title.setText("详情");
        // Hides the contact bar when the viewer is the seller; this uses the intent's userId, and
        // the detail response checks again later.
        if (userId == myPrefs.id().get()) {
            rl_contact.setVisibility(View.GONE);
        }

        webView = (WebView) findViewById(R.id.webView);
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        iv_right1 = (ImageView) findViewById(R.id.iv_right1);

        // Gives the right title-bar button the share icon; initListenner makes that button open
        // the share panel.
        setRight1SRC(R.drawable.icon_share);

        // Remote debugging of the page is switched on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        WebSettings websetting = webView.getSettings();
        websetting.setJavaScriptEnabled(true);
        websetting.setDefaultTextEncodingName("utf-8");
        websetting.setUseWideViewPort(true);

        // With a wide viewport, the page's viewport meta tag is honoured and the page is zoomed
        // out to fit the screen width.
        websetting.setLoadWithOverviewMode(true);

        // Online, normal HTTP cache rules apply; offline, cached copies are used even if expired,
        // and the network is tried only when nothing is cached.
        if (NetUtils.hasNetwork(this)) {
            websetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            websetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        // DOM storage and database support let page scripts use localStorage and Web SQL.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        final String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME;

        Log.i(TAG, "cacheDirPath=" + cacheDirPath);

        // setMixedContentMode exists only from API 21; compatibility mode lets a secure page load
        // some insecure subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Database and app cache both point at cacheDirPath, which clearWebViewCache deletes when
        // the activity is destroyed.
        webView.getSettings().setDatabasePath(cacheDirPath);
        webView.getSettings().setAppCachePath(cacheDirPath);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                WebView.HitTestResult hitTestResult = view.getHitTestResult();

                boolean isSchemeSendNotice = false;
                // A non-empty url with a null hit-test result is loaded in this same WebView and
                // reported as handled (true); every other case falls back to the default decision.
                if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                    view.loadUrl(url);
                    isSchemeSendNotice = true;
                } else {
                    isSchemeSendNotice = super.shouldOverrideUrlLoading(view, url);
                }

                return isSchemeSendNotice;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // log without the session id appended to the page url
                Log.e("aaa", "加载开始  " + (url == null ? null : getUrl(url)));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Logs the finished page's address with the session id stripped, the same way as
                // the start log.
                Log.e("aaa", "加载完成  " + (url == null ? null : getUrl(url)));

            }
        });

        // Exposes JSInterface's annotated methods to page scripts as the global jsObj; it is added
        // before loadUrl so the first page already sees it.
        webView.addJavascriptInterface(new JSInterface(), "jsObj");


        // With no url, the empty view replaces the WebView, but iniData still requests the product
        // detail afterwards.
        if (TextUtils.isEmpty(url)) {
            empty.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.GONE);
            webView.loadUrl(getSessionUrl(url));
            webView.setVisibility(View.VISIBLE);
        }

        initListenner();
    }

    private void initListenner() {
        tv_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the contact click, then opens chat with the third-party id and username
                // that the detail response copied into goodsData; before that response arrives,
                // goodsData holds only what the intent carried.
                clickStatictics(goodsData.getId());
                ChatUtils.toChat(GoodsDetailWebviewActivity.this,
                        goodsData.getThirdParty(),
                        goodsData.getUsername(),
                        goodsData);
            }
        });

        iv_right1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ignores taps that come within ButtonFastClick's long interval of the previous
                // one.
                if (!ButtonFastClick.isFastDoubleClickLong()) {
                    ShareBean shareBean = new ShareBean();
                    List<String> imagList = new ArrayList<>();

                    if (!TextUtils.isEmpty(goodsName)) {
                        shareBean.setTitle(goodsName);
                    }
                    if (!TextUtils.isEmpty(url)) {
                        // The shared link never carries the session id.
                        shareBean.setUrl(getUrl(url));
                    }
                    // The title-bar share carries at most one image, the first attachment from the
                    // detail response.
                    if (!TextUtils.isEmpty(urlImage)) {
                        imagList.clear();
                        imagList.add(urlImage);
                        shareBean.setImages(imagList);
                    }

                    shareBean.setText("");
                // While isShare is set, a toast replaces the panel; showShare, its callbacks and
                // onResume all clear the flag.
                if (isShare) {
                     MyToastUtils.showToast("正在准备分享");
                } else {
                    showShare(shareBean);
                }
            }
        }

        });

        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Finishing the activity leads to onDestroy, which clears the WebView cache.
                GoBack();
            }
        });
    }

    /**
     * 统计点击次数
     *
     * @param produceId
     */
    private void clickStatictics(final long produceId) {

        // Sends the product id and the stored session id to the clickContact endpoint; on failure
        // an error toast is shown, and the screen is not changed on success.
        ProductPublishParam productPublishParam = new ProductPublishParam(myPrefs.sessionId().get());
        productPublishParam.setProductId(produceId);

        Call<ProductListResult> updateTaskStatus = userBiz.clickContact(productPublishParam);
        updateTaskStatus.enqueue(new MyCallback<ProductListResult>(this, updateTaskStatus) {

            @Override
            public void onSuccessRequest(ProductListResult result) {
                ProductData productData = result.getData();
                if (productData != null) {
                    productData = result.getData();
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<ProductListResult> call, Throwable t) {
                Utils.showErrorToast(t);
            }
        });
    }


    /**
     * Adds the session id unless the url already has one, always with '&', whether or not the url
     * has a query. With session id "abc", "p?id=5" becomes "p?id=5&sessionId=abc".
     */
    private String getSessionUrl(String pUrl) {
        String returnUrl;
        if (pUrl.contains("&sessionId=")) {
            returnUrl = pUrl;
        } else {
            StringBuffer stringBuffer = new StringBuffer(pUrl);
            stringBuffer.append("&sessionId=");
            stringBuffer.append("" + myPrefs.sessionId().get());
            returnUrl = stringBuffer.toString();
        }
        return returnUrl;
    }

    /**
     * Reverses getSessionUrl by cutting the string at the first "&sessionId", which also drops any
     * parameters after it: "p?id=5&sessionId=abc&x=1" becomes "p?id=5".
     */
    private String getUrl(String pUrl) {
        String returnUrl;
        StringBuffer stringBuffer = new StringBuffer(pUrl);
        if (pUrl.contains("&sessionId=")) {
            int endint = stringBuffer.indexOf("&sessionId");
            returnUrl = stringBuffer.substring(0, endint);
        } else {
            returnUrl = pUrl;
        }

        return returnUrl;
    }

    /**
     * Same as JSInterface.startShare, but also takes a price and calls showShare on the caller's
     * thread. list must not be null, since it is logged and wrapped by Arrays.asList, which
     * returns a fixed-size view of the array.
     */
    public void startShare(String url, String title, String[] list, String price) {
        Log.e("aaa", "url:" + url);
        Log.e("aaa", "title:" + title);
        Log.e("aaa", "List:" + list.toString());

        List<String> imagList = Arrays.asList(list);

        ShareBean shareBean = new ShareBean();
        if (!TextUtils.isEmpty(title)) {
            shareBean.setTitle(title);
        }
        if (!TextUtils.isEmpty(url)) {
            shareBean.setUrl(url);
        }
        if (!TextUtils.isEmpty(price)) {
            shareBean.setPrice(price);
        }
        if (imagList != null) {
            shareBean.setImages(imagList);
        }
        if (isShare) {
            MyToastUtils.showToast("正在准备分享");
        } else {
            showShare(shareBean);
        }
    }


    public class JSInterface {
        @JavascriptInterface
        public void HtmlcallJava() {
            Log.e("aaa", "HtmlcallJava   zoule ");
            GoBack();
        }

        @JavascriptInterface
        public void goToUserDetail(String userId) {
            // Calls repeated within ButtonFastClick's short interval are ignored.
            if (!ButtonFastClick.isFastDoubleClickShort()) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(userId);
                    GoodsDetailWebviewActivity.this.userId = jsonObject.getInt("userId");
                    if (GoodsDetailWebviewActivity.this.userId != 0) {
                        UiUtils.jumpToContactDetail(GoodsDetailWebviewActivity.this, GoodsDetailWebviewActivity.this.userId, myPrefs.id().get());
                    }

                    GoodsDetailWebviewActivity.this.userId = 0l;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @JavascriptInterface
        public void startShare(String url, String title, String[] list) {
            Log.e("aaa", "url:" + url);
            Log.e("aaa", "title:" + title);
            Log.e("aaa", "List:" + list.toString());

            List<String> imagList = Arrays.asList(list);

            ShareBean shareBean = new ShareBean();
            if (!TextUtils.isEmpty(title)) {
                shareBean.setTitle(title);
            }
            if (!TextUtils.isEmpty(url)) {
                shareBean.setUrl(url);
            }
            if (imagList != null) {
                shareBean.setImages(imagList);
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

        @JavascriptInterface
        public void popViewController() {
            Log.e("aaa", "js调用java：popViewController（）方法");
            GoBack();
        }

        @JavascriptInterface
        public void browseImage(int index, String[] imageList) {
            browseImages(index,getAttachments(imageList));
        }
    }

    private void GoBack() {
        finish();
    }



    /**
     * Requests the product detail with the stored session id. On status 1 with data, the response
     * fills goodsName, urlImage, userId and goodsData and shows or hides the contact bar by
     * comparing the seller with the viewer. Status 1100 shows the server's message and hides the
     * contact button; a network failure also hides it.
     */
    private void getProductDetail(long productId) {
        showLoading("");
        // Id 0 means there is nothing to fetch: the loading dialog closes at once and the empty
        // view shows.
        if (productId == 0) {
            closeLoading();
            empty.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        } else {

            ProductDeleteParam productDeleteParam = new ProductDeleteParam(myPrefs.sessionId().get());
            productDeleteParam.setProductId(productId);
            Call<ProductDetaliResult> listResultCall = userBiz.productDetail(productDeleteParam);
            listResultCall.enqueue(new MyCallback<ProductDetaliResult>(this, listResultCall) {
                @Override
                public void afterRequest() {

                }

                @Override
                public void onSuccessRequest(ProductDetaliResult result) {
                    closeLoading();
                    if (result != null && result.getStatus() == 1) {
                        ProductDetail productDetail = result.getData();
                        if (productDetail != null) {
                            ProductDetail.ObjectBean object = productDetail.getObject();
                            // Replaces the intent's goodsName, so the share title comes from the
                            // server once this response arrives.
                            goodsName = object.getName();
                            List<ProductDetail.ObjectBean.AttachmentsBean> attachments = object.getAttachments();
                            // Only the first attachment is kept, and only when the list is
                            // non-empty; otherwise urlImage keeps its earlier value.
                            if(attachments!=null&&attachments.size()>0){
                                urlImage = attachments.get(0).getUrl();
                            }
                            userId = object.getUserId();
                            if (userId == myPrefs.id().get()) {
                                rl_contact.setVisibility(View.GONE);
                            } else {
                                rl_contact.setVisibility(View.VISIBLE);
                            }

                            // Creates the chat payload when the intent carried none, so the
                            // contact button has something to send.
                            if (goodsData == null)
                                goodsData = new ProductData.ListBean();

                            goodsData.setId(object.getId());
                            // goodsData's attachments become a one-element list of urlImage; when
                            // urlImage is empty, whatever attachments the intent carried stay as
                            // they were.
                            if (!TextUtils.isEmpty(urlImage)) {
                                List<ProductData.ListBean.AttachmentsBean> list = new ArrayList<>();
                                ProductData.ListBean.AttachmentsBean attachmentsBean = new ProductData.ListBean.AttachmentsBean();
                                attachmentsBean.setUrl(urlImage);
                                list.add(attachmentsBean);
                                goodsData.setAttachments(list);
                            }
                            goodsData.setPrice(object.getPrice());
                            goodsData.setName(object.getName());
                            // The stored url has no session id, like the shared link.
                            goodsData.setUrl(url == null ? null : getUrl(url));
                            goodsData.setUsername(object.getUsername());
                            goodsData.setThirdParty(object.getThirdParty());
                        }
                    }
                    // Checked apart from the status-1 branch, so a 1100 response shows its message
                    // and hides the contact button.
                    if (result.getStatus() == 1100) {
                        MyToastUtils.showToast(result.getMsg());
                        tv_contact.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailureRequest(Call<ProductDetaliResult> call, Throwable t) {
                    closeLoading();
                    tv_contact.setVisibility(View.GONE);
                    Utils.showErrorToast(t);
                }
            });
        }
    }

    private boolean isMeasure = false;
    private int locY = 0;

    /**
     * OnekeyShare calls onShare for the chosen platform before sending, so each platform gets its
     * own parameters from the same ShareBean; platforms not matched here get no changes from this
     * class.
     */
    public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

        private ShareBean shareBean;

        public ShareContentCustomizeDemo(ShareBean shareBean) {
            this.shareBean = shareBean;
        }

        public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

            if (SinaWeibo.NAME.equals(platform.getName())) {
                // Text is the title followed directly by the URL with no separator, and every
                // image URL goes into the image array.
                paramsToShare.setText(shareBean.getTitle() + shareBean.getUrl());
                String[] imgArr = new String[shareBean.getImages().size()];
                for (int i = 0; i < shareBean.getImages().size(); i++) {
                    imgArr[i] = shareBean.getImages().get(i);
                }

                paramsToShare.setImageArray(imgArr);

            } else if (QQ.NAME.equals(platform.getName())) {
                // The title links to the share URL, the text comes from getShareAbstract, and only
                // the first image is used.
                paramsToShare.setTitle(shareBean.getTitle());
                paramsToShare.setText(shareBean.getShareAbstract());
                paramsToShare.setTitleUrl(shareBean.getUrl());

                if (shareBean.getImages().size() != 0) {
                    paramsToShare.setImageUrl(shareBean.getImages().get(0));
                }

            } else if (Wechat.NAME.equals(platform.getName())) {
                // Sent as a web page card, so the URL, title, abstract and first image make up the
                // card.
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
                // The site name is app_name when Utils.getApp() returns 2, otherwise app_name02;
                // the site URL is the share URL.
                int app = Utils.getApp();
                if (app == 2) {
                    paramsToShare.setSite(getResources().getString(R.string.app_name));
                } else {
                    paramsToShare.setSite(getResources().getString(R.string.app_name02));
                }

                paramsToShare.setSiteUrl(shareBean.getUrl());


            } else if (WechatMoments.NAME.equals(platform.getName())) {
                // Same web page card as the single-chat case, but without the abstract text.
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
     * Gate checked before the share panel opens; it is cleared in each share callback, at the end
     * of showShare and in onResume.
     */
    private boolean isShare;

    /**
     * Builds and shows the OnekeyShare panel with single sign-on turned off during authorization.
     * Every outcome shows a matching toast and clears isShare, and the content is shaped per
     * platform by ShareContentCustomizeDemo.
     */
    private void showShare(final ShareBean shareBean) {

        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                String success = GoodsDetailWebviewActivity.this.getResources().getString(R.string.sharing_success);
                MyToastUtils.showToast(success);
                isShare = false;

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                String failed = GoodsDetailWebviewActivity.this.getResources().getString(R.string.sharing_failure);
                MyToastUtils.showToast(failed);
                isShare = false;

            }

            @Override
            public void onCancel(Platform platform, int i) {
                String cancel = GoodsDetailWebviewActivity.this.getResources().getString(R.string.cancel_sharing);
                MyToastUtils.showToast(cancel);
                isShare = false;
            }
        });

        //用于重写onShare回调方法
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo(shareBean));

        //自加：设置自定义logo---start

        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.image_fx_fz);
        Bitmap yjqCustomerLogo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_yijiaqin);
        Bitmap linPangCustomerLogo = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_linyouquan);

        // Adds an extra panel button that copies the share URL to the clipboard as plain text and
        // confirms with a toast.
        oks.setCustomerLogo(logo, "复制链接", new View.OnClickListener() {
            public void onClick(View v) {

                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                ClipData mClipData = ClipData.newPlainText("Label", shareBean.getUrl());
                cm.setPrimaryClip(mClipData);
                MyToastUtils.showToast("已复制到剪切板");
            }
        });


        //自加：设置自定义logo---end

        // 启动分享GUI
        oks.show(this);

        // isShare is also cleared here, so it is false as soon as the panel has been requested.
        isShare = false;
    }


    /**
     * Returns the web_data folder under the external cache directory, creating it and any missing
     * parents first.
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
     * CookieSyncManager.createInstance must be called before CookieManager on older API levels;
     * all cookies are removed, then the two WebView database files, then the webviewCache folder
     * and the WEB_CACHE path that initView gave the WebView.
     */
    public void clearWebViewCache() {

        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();

        try {
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        File appCacheDir = new File(getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME);
        Log.e(TAG, "appCacheDir path=" + appCacheDir.getAbsolutePath());

        File webviewCacheDir = new File(getCacheDir().getAbsolutePath() + "/webviewCache");
        Log.e(TAG, "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

        // 删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        // 删除webview 缓存 缓存目录
        if (appCacheDir.exists()) {
            deleteFile(appCacheDir);
        }
    }

    /**
     * Deletes depth-first: children go before their directory, because a directory can only be
     * deleted once it is empty. A missing path is only logged.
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

    @Override
    protected void onResume() {
        // Clears the share gate when the screen comes back, for example after returning from a
        // share target app.
        isShare = false;
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // Runs after super.onDestroy, so every page visit starts with no cookies or cached data
        // from the last one.
        super.onDestroy();
        clearWebViewCache();
    }
}
