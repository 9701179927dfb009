/*
 * Hosts a web page in a WebView, loading the url extra and exposing a JavaScript bridge named
 * jsObj through which the page can close the activity or open a share panel. initView runs after
 * the views are injected. It sets up JavaScript, storage and caching, and installs a client that
 * keeps redirects inside this WebView and shows a loading dialog for each page. It then loads the
 * checked URL or shows the empty view. A share request from the page builds a ShareBean, moves to
 * the main thread and hands it to OnekeyShare, which gets per-platform content from
 * ShareContentCustomizeDemo. On destroy, cookies, WebView databases and both cache directories are
 * deleted.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.renrevia.app.folk.common.utils.CommonUtil;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.NetUtils;
import com.renrevia.app.folk.common.utils.SoftInputAssist;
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
public class ActivityWebviewActivity extends BaseActivity {

	@ViewById(resName = "title_layout")
	View mTitleLayout;

	@ViewById(resName = "tv_title")
	TextView title;

	@ViewById(resName = "empty")
	View empty;

	@ViewById(resName = "iv_back")
	ImageView iv_back;
	/**
	 * Page address passed in as an intent extra; null or empty shows the empty view instead of the
	 * WebView.
	 */
	@Extra
	String url;
	/**
	 * Looked up by hand in initView rather than injected, so it stays null until onInit has run.
	 */
	private WebView webView;

	private String TAG = "ActivityWebviewActivity";

	private static final String APP_CACHE_DIRNAME = "WEB_CACHE";

	private boolean isMeasure = false;
	private int locY = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 取消全屏
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view_activity_vote);
		SoftInputAssist.assistActivity(ActivityWebviewActivity.this);
	}

	@AfterViews
	void onInit() {
		initView();
	}

	private void initView() {

		title.setText("便民之家");

		webView = (WebView) findViewById(R.id.webView);

		// Remote inspection of page contents is enabled only when the installed app carries the
		// debuggable flag.
		WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

		WebSettings websetting = webView.getSettings();
		websetting.setJavaScriptEnabled(true);
		websetting.setDefaultTextEncodingName("utf-8");
		//让webView自适应屏幕的大小
		websetting.setUseWideViewPort(true);
		websetting.setLoadWithOverviewMode(true);

		// Connectivity is checked once, here; a later change in connection does not switch the
		// cache mode.
		if (NetUtils.hasNetwork(ActivityWebviewActivity.this)) {
			//有网络就取最新
			websetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			//无网络就优先取缓存
			websetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		webView.getSettings().setDomStorageEnabled(true);
		// setMixedContentMode exists from API 21; compatibility mode lets an HTTPS page load some
		// HTTP subresources.
		if (Build.VERSION.SDK_INT >= 21) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.getSettings().setDatabaseEnabled(true); //开启 database storage API 功能
		// The directory name is appended with no separator, and clearWebViewCache rebuilds the
		// path with the same concatenation, so both places must stay identical for cleanup to find
		// it.
		String cacheDirPath = getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME;
		Log.i(TAG, "cacheDirPath=" + cacheDirPath);
		webView.getSettings().setDatabasePath(cacheDirPath); //设置数据库目录
		//开启 Application Caches 功能
		webView.getSettings().setAppCachePath(cacheDirPath);
		webView.getSettings().setAppCacheEnabled(true);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				WebView.HitTestResult hit = view.getHitTestResult();
				// Starting at true means the WebView does not navigate on its own unless the
				// superclass is consulted below; the null-hit branch loads the URL itself instead.
				boolean isLoadSuccess = true;
				if (!TextUtils.isEmpty(url) && hit == null) {
					 /*
                     * 测试出来hit==null时为重定向 hit!=null时为点击了含有href属性的连接
                     * 这里控制重定向，不重定向到其它浏览器
                     */
					view.loadUrl(url);// 加载到自己的webview中
				} else {
					String tag = url.substring(0, 5);
					if (tag.contains("http") || tag.contains("https")) {
						//这里当作是被解析的链接 例如图片
						isLoadSuccess = super.shouldOverrideUrlLoading(view, url);
					}
				}
				return isLoadSuccess;
			}

			@Override
			public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
				super.onPageStarted(webView, s, bitmap);
				Log.e("aaa", "加载开始  " + s);
				// The dialog is shown on every page start, redirects included, and hidden again in
				// onPageFinished.
				showMyDialog("正在加载");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Log.e("aaa", "加载完成  " + url);
				hideDialog();
			}
		});

		// The bridge is registered before loadUrl so the first page can already call jsObj
		// methods.
		webView.addJavascriptInterface(new JSInterface(), "jsObj");

		if (TextUtils.isEmpty(url)) {
			empty.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
		} else {
			empty.setVisibility(View.GONE);
			String url1 = CommonUtil.checkWebViewUrl(url);
			webView.loadUrl(url1);
			webView.setVisibility(View.VISIBLE);
		}

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GoBack();
			}
		});

	}

	private void GoBack() {
		finish();
	}

	/**
	 * Cleared in each share callback, right after the panel is shown, and in onResume; startShare
	 * refuses to open a panel while it is true.
	 */
	private boolean isShare;
	/***初始化分享*/
	private void showShare(final ShareBean shareBean) {
		// A new panel is built for every request; the listener shows a cancel, success or failure
		// toast and resets isShare.
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 自定义分享接口回调
		oks.setCallback(new PlatformActionListener() {
			public void onCancel(Platform arg0, int arg1) {                // 分享取消
				String description = getResources()
						.getString(R.string.cancel_sharing);
				MyToastUtils.showToast(description);
				isShare = false;
			}

			@Override
			public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
				// 分享成功
				String description = getResources().getString(
						R.string.sharing_success);
				MyToastUtils.showToast(description);
				isShare = false;
			}

			public void onError(Platform arg0, int arg1, Throwable arg2) {
				// 分享失败
				String description = getResources()
						.getString(R.string.sharing_failure);
				MyToastUtils.showToast(description);
				isShare = false;
			}


		});

		// 将自定义要分享给个个平台的内容传进去
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo(shareBean));
		// Adds two extra tiles to the panel: one copies the share URL to the clipboard, the other
		// shows a toast.
		oks.setCustomerLogo(BitmapFactory.decodeResource(getResources(), R.drawable.image_fx_fz),
				"复制链接", new View.OnClickListener() {
					public void onClick(View v) {
						ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("Label", shareBean.getUrl());
						clipboard.setPrimaryClip(clip);
						MyToastUtils.showToast("已复制到剪切板");
					}
				});
		oks.setCustomerLogo(BitmapFactory.decodeResource(getResources(), R.drawable.icon_yijiaqin),
				"一家亲好友", new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						MyToastUtils.showToast("一家亲好友");

					}
				});

		// 启动分享
		oks.show(ActivityWebviewActivity.this);
		// Reset as soon as show returns, not when the user finishes sharing.
		isShare = false;
	}
	/*** 实现分享内容自定义 ***/
	public class ShareContentCustomizeDemo implements
			ShareContentCustomizeCallback {
		/**
		 * The bean built by startShare; it is read once for each platform the user picks.
		 */
		private ShareBean shareBean;

		public ShareContentCustomizeDemo(ShareBean shareBean) {
			this.shareBean = shareBean;
		}

		/**
		 * Matches the chosen platform's name against each SDK NAME constant and fills
		 * paramsToShare to suit it; any other platform keeps the panel's defaults.
		 */
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			if (SinaWeibo.NAME.equals(platform.getName())) {
				// 在这里将文字和图片合并到一起分享

				paramsToShare.setText(shareBean.getTitle()+shareBean.getUrl());
				// Copied into an array because setImageArray takes String[]; an empty list yields
				// an empty array.
				String[] imgArr=new String[shareBean.getImages().size()];
				for (int i=0;i<shareBean.getImages().size();i++){
					imgArr[i]= shareBean.getImages().get(i);
				}
				paramsToShare.setImageArray(imgArr);
			} else if (QQ.NAME.equals(platform.getName())) {
				paramsToShare.setTitle(shareBean.getTitle());
				paramsToShare.setText(shareBean.getShareAbstract());
				paramsToShare.setTitleUrl(shareBean.getUrl());
				// This branch and the Wechat, QZone and WechatMoments branches use only the first
				// image, and only when the list is not empty.
				if (shareBean.getImages().size() != 0) {
					paramsToShare.setImageUrl(shareBean.getImages().get(0));
				}

			} else if (Wechat.NAME.equals(platform.getName())) {
				// 微信分享
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
				paramsToShare.setTitle(shareBean.getTitle());
				paramsToShare.setText(shareBean.getShareAbstract());
				paramsToShare.setUrl(shareBean.getUrl());
				if (shareBean.getImages().size() != 0) {
					paramsToShare.setImageUrl(shareBean.getImages().get(0));
				}
			} else if (QZone.NAME.equals(platform.getName())) {
				// QQ空间分享
				paramsToShare.setTitle(shareBean.getTitle());
				paramsToShare.setTitleUrl(shareBean.getUrl());
				if (shareBean.getImages().size() != 0) {
					paramsToShare.setImageUrl(shareBean.getImages().get(0));
				}

				// A getApp() value of 2 selects app_name for the site label; any other value
				// selects app_name02.
				if (Utils.getApp() == 2) {
					paramsToShare.setSite(getResources().getString(R.string.app_name));
				} else {
					paramsToShare.setSite(getResources().getString(R.string.app_name02));
				}

				paramsToShare.setSiteUrl(shareBean.getUrl());

			} else if (WechatMoments.NAME.equals(platform.getName())) {
				// 微信朋友圈分享
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
				paramsToShare.setTitle(shareBean.getTitle());
				paramsToShare.setUrl(shareBean.getUrl());
				if (shareBean.getImages().size() != 0) {
					paramsToShare.setImageUrl(shareBean.getImages().get(0));
				}
			}
			Log.e(TAG, platform.getName()+"  分享平台 ");
		}

	}

	/**
	 * Returns the path of web_data under the external cache directory, creating it first when
	 * absent.
	 */
	private String getAppCachePath() {
		String cacheName = "web_data";
		File extDir = getExternalCacheDir();
		File file = new File(extDir, cacheName);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath();
	}


	/**
	 * 清理 WebView 缓存
	 */
	public void clearWebViewCache() {
		/* cookie */
		CookieSyncManager.createInstance(this);
		// CookieManager is app-wide, so this removes every WebView cookie the app holds, not only
		// this page's.
		CookieManager.getInstance().removeAllCookie();

		/* database and cache */
		//删除数据库
		try {
			// deleteDatabase reports a missing file by returning false rather than throwing.
			deleteDatabase("webview.db");
			deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}

		//删除缓存
		File appCacheDir = new File(getFilesDir().getAbsolutePath() + APP_CACHE_DIRNAME);
		// Names the same directory given to setDatabasePath and setAppCachePath in initView.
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
	 * Deletes depth-first: a directory's children are removed recursively before the directory
	 * itself, because File.delete fails on a non-empty directory. A plain file reaches delete
	 * twice; the second call just returns false.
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
		isShare = false;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Running on every destroy means each new visit starts without cookies, page databases or
		// cached pages.
		clearWebViewCache();
	}

	public class JSInterface {

		@JavascriptInterface
		public void HtmlcallJava() {
			Log.e("aaa", "HtmlcallJava   zoule ");
			// Closing from the page goes through the same finish path as the back button.
			GoBack();
		}

		@JavascriptInterface
		public void startShare(String html, String text, String[] List) {
			Log.e("aaa", "url:" + html);
			Log.e("aaa", "title:" + text);
			Log.e("aaa", "List:" + List.toString());
			//分享服务
			if (ButtonFastClick.isFastDoubleClickLong()) return;

			// Arrays.asList wraps the JavaScript array without copying and never returns null, so
			// setImages always runs. Before this, a true result from isFastDoubleClickLong drops
			// the request.
			List<String> lis = Arrays.asList(List);
			ShareBean shareBeann = new ShareBean();

			// An empty title or url from the page leaves that field at whatever ShareBean holds by
			// default.
			if (!TextUtils.isEmpty(text)) {
				shareBeann.setTitle(text);
			}

			if (!TextUtils.isEmpty(html)) {
				shareBeann.setUrl(html);
			}
			if (lis != null) {
				shareBeann.setImages(lis);
			}
			//分享的描述
			shareBeann.setText("");
			//避免重复点击
			if (isShare) {
				MyToastUtils.showToast("正在准备分享");
				return;
			}
			// Bridge calls come on the WebView's own thread; the share panel is shown on the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showShare(shareBeann);
				}
			});
		}

		@JavascriptInterface
		public void startShare(Object object) {
			// This one-argument form only logs the argument's toString and starts no share.
			Log.e("aaa", object.toString());
		}

		@JavascriptInterface
		public void popViewController() {
			Log.e("aaa", "js调用java：popViewController（）方法");
			// Same effect as HtmlcallJava; pages may call either name to close the activity.
			GoBack();
		}

	}

}
