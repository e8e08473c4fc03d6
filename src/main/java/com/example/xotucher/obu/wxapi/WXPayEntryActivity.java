/*
 * Hosts a web page in a WebView, loading either an AdEntity's URI or a plain URL string. It also
 * carries the page's payment calls to the IWXAPI SDK and reports the result back to the page. A
 * script calls JsBridge.pay with JSON, which is parsed into payData, and message 17 on payHandler
 * then runs sendPayRequest on the main thread. The SDK's reply reaches onResp through handleIntent
 * in onCreate or onNewIntent. onResp then calls the page's success() or fail() function. The URL
 * itself is loaded in onCreateOptionsMenu, which relies on adEntity having been read at the end of
 * onCreate.
 */
package com.example.xotucher.obu.wxapi;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.xotucher.obu.R;
import com.example.xotucher.obu.databinding.ActivityWebBinding;
import com.example.xotucher.obu.molde.AdEntity;
import com.example.xotucher.obu.molde.PayMsg;
import com.example.xotucher.obu.tools.Logger;
import com.example.xotucher.obu.ui.newWay.ui.MainActivity;
import com.example.xotucher.obu.ui.newWay.ui.base.BaseBindingActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseBindingActivity<ActivityWebBinding> implements IWXAPIEventHandler {

	/**
	 * Created and registered in onCreate; onNewIntent and sendPayRequest both use it, so they
	 * depend on onCreate having run first.
	 */
	public IWXAPI api;
	AdEntity adEntity;
	String title = null;
	Menu menu = null;
	/**
	 * Written by JsBridge.pay on the WebView's JavaScript bridge thread and read by payHandler on
	 * the main thread.
	 */
	PayMsg.DataBean payData;
	/**
	 * Built during construction with the creating thread's looper, so message 17 moves the payment
	 * request from the bridge thread onto that thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 17, sent by JsBridge.pay, triggers a payment request.
			if (msg.what == 17) {
				sendPayRequest(payData);
				Logger.log("支付信息",payData.toString());
			}
		}
	};


	/**
	 * Puts the AdEntity under the url key; onCreate reads it back as a parcelable, and
	 * onCreateOptionsMenu then loads its URI and may add a share menu.
	 */
	public static void startWithEntity(Context context, AdEntity entity) {
		Intent intent = new Intent(context, WXPayEntryActivity.class);
		intent.putExtra("url", entity);
		context.startActivity(intent);
	}


	/**
	 * Stores the URL as a string under the same key, and a non-empty title here overrides the
	 * page's own title.
	 */
	public static void startWithTitle(Context context, String url, String title) {
		Intent intent = new Intent(context, WXPayEntryActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}


	/**
	 * 跳转到MainActivity,并且在栈底插入浏览页面
	 *
	 * @param url
	 */
	public static void startWithMainActivity(Context context, String url, boolean share) {
		Intent url_intent = new Intent(context, WXPayEntryActivity.class);
		url_intent.putExtra("url", url);

		// Both activities start together with MainActivity beneath this page, so leaving the page
		// returns to MainActivity.
		context.startActivities(new Intent[]{new Intent(context, MainActivity.class), url_intent});
	}

	@Override
	public void initView() {


	}

	@Override
	public void refreshCardView() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_web;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//api 对象的一些行为。比如使用这个函数拉起微信客户端
		setSupportActionBar(binding.toolbarLayout.toolbar);
        Logger.log("menu","oncreat"+ menu);
		// The SDK handle must exist before handleIntent, which passes any payment result carried
		// by the launching intent on to onResp.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
		// The loading dialog stays up until onPageFinished hides it.
		dialog.showLoading("正在加载中...");
		title = getIntent().getStringExtra("title");
		WebSettings webSettings = binding.webView.getSettings();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			/*
			     0 (MIXED_CONTENT_ALWAYS_ALLOW)
                    允许从任何来源加载内容，即使起源是不安全的；
                1 (MIXED_CONTENT_NEVER_ALLOW)
                    不允许Https加载Http的内容，即不允许从安全的来源去加载一个不安全的内容；
                2 （MIXED_CONTENT_COMPATIBILITY_MODE）
                    当涉及到混合式内容时，WebView 会尝试去兼容最新Web浏览器的风格。
                    使用MIXED_CONTENT_COMPATIBILITY_MODE会使得WebView 会尝试兼容最新的Web浏览器模式，
                    同时也会使得某些内容会收到阻塞，此模式应该会使用在当你无法控制app访问的内容并且不想阻塞掉任何
                       http内容，但是想尽可能地保证安全的情况下。当然这种情况是比较极端的。
            对于第一种模式，通过不同服务器的内容进行融合，不仅增加了应用的安全隐患，
                    而且有些来自于http的资源可能会造成Https内容的不可用，次模式可能会发生安全问题需要谨慎使用；
                对于第二种模式、两种模式的使用，意味着你的WebView 需要加载的内容是http或者是https上得页面，和第一种一样不建议；
                很多时候，我们的WebView只需要加载自家的页面，这个时候没有必要使用任何的Mixed Content的的模式，
            个于第三种模式，处于兼容性的考虑同时又保障了可靠的安全体验而非安全模式的WebView，此种模式建议需要使用Mixed Content模式时使用；
            */
			binding.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		/**
		 * 设置地理位置权限-支持
		 * 一些系统的 WebView 可能由于缺省导致没有定位权限的功能，
		 * 只需要额外设置 WebSettings 的 setGeolocationEnabled 为 true 即可
		 */
		//设置定位的数据库路径
		webSettings.setDatabaseEnabled(true);
		// Geolocation data is stored in the app's private database directory.
		String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setGeolocationDatabasePath(dir);

		webSettings.setDomStorageEnabled(true);
		//开启javascript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		// Page scripts reach JsBridge as window.android; its pay(String) method starts the payment
		// flow.
		binding.webView.addJavascriptInterface(new JsBridge(), "android");
		binding.webView.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
				super.onGeolocationPermissionsShowPrompt(origin, callback);
				// Asks the user once per prompt; both answers call back with retain false, so the
				// choice is not remembered.
				new AlertDialog.Builder(WXPayEntryActivity.this).setMessage(origin + " 请求获取您的位置")
						.setPositiveButton("允许", (d, w) -> callback.invoke(origin, true, false))
						.setNegativeButton("拒绝", (d, w) -> callback.invoke(origin, false, false)).show();
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String titles) {
				super.onReceivedTitle(view, titles);
				Logger.log("网络标题", titles);
				// A title passed in the intent wins; the page's own title is shown only when that
				// title is null or empty.
				if (title == null || title.equals("")) {
					getSupportActionBar().setTitle(titles);
					Logger.log("网络标题", titles);
				} else {
					getSupportActionBar().setTitle(title);
				}
			}

		});
		binding.webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				dialog.hideLoading();
			}
			// 拒绝存在错误的SSL证书
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// Cancelling blocks the load on any certificate error, and the user sees a message
				// instead.
				handler.cancel(); // Android默认的处理方式
				showMessage("已禁止访问存在安全隐患的网页！");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Share links, URLs matching the second marker and tel: URIs open in outside apps
				// via ACTION_VIEW. Every other URL loads in this WebView. Returning true stops the
				// WebView from also handling the URL itself.
				if (url.contains("https://app.example/share/")) {
					// 从浏览器打开url
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} else if (url.contains("openbox.mobilem.360")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(url);
					intent.setData(content_url);
					startActivity(intent);
				} else if (url.startsWith("tel:")) {
					//调用拨号程序
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				} else {
					view.loadUrl(url);
				}
				return true;

			}
		});


		// onCreateOptionsMenu uses this to choose between the entity's URI and the url string
		// extra.
		adEntity = getIntent().getParcelableExtra("url");
		//恢复状态的时候不重设标题
		if (savedInstanceState == null) {
			if (title != null)
				getSupportActionBar().setTitle(title);
		}

        Logger.log("menu","oncreatLoad"+ menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Logger.log("menu","oncreatoptiion");
		// The page loads here rather than in onCreate, so nothing loads until the options menu is
		// created; the share menu is added only when the entity's share flag is non-zero.
		if (adEntity != null) {
			binding.webView.loadUrl(adEntity.getUri());
			Logger.log("请求", "" + adEntity.toString());
			if (adEntity.getShare() == 0) {
			//隐藏菜单
			} else {
				getMenuInflater().inflate(R.menu.menu_share_web, menu);
			}
		} else {
			binding.webView.loadUrl(getIntent().getStringExtra("url"));
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the WebView history first and leaves the activity only when there is
		// no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && binding.webView.canGoBack()) {
			binding.webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent before the SDK reads it.
		setIntent(intent);
		api.handleIntent(intent, this);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// action_share exists only when onCreateOptionsMenu inflated it for a non-null adEntity,
		// so share receives that entity.
		if (item.getItemId() == R.id.action_share) {
			share(adEntity);
		}
		return super.onOptionsItemSelected(item);

	}

	private void share(final AdEntity data) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, data.getUri());
		startActivity(Intent.createChooser(intent, "分享"));
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp baseResp) {
		// ERR_OK calls the page's success() and ERR_COMM calls fail(); any other code reaches
		// neither, so the page gets no callback.
		switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// 支付成功的操作
				Logger.log("支付结果", "chenggong ");
				binding.webView.evaluateJavascript("success()", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
						Logger.log("支付结果value", value);
					}
				});
				break;
			case BaseResp.ErrCode.ERR_COMM:
				// 支付失败的操作
				Logger.log("支付结果", "shibai ");
				binding.webView.evaluateJavascript("fail()", new ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
						Logger.log("支付结果value", value);
					}
				});
				break;
		}
	}

	public void sendPayRequest(PayMsg.DataBean data) {

		// Copies the parsed order fields into a PayReq; the numeric timestamp is turned into text
		// because the request holds it as a String.
		PayReq req = new PayReq();
		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = data.getPartnerId();
		req.prepayId = data.getPrepayId();
		req.packageValue = data.getPackageX();
		req.nonceStr = data.getNonceStr();
		req.timeStamp = String.valueOf(data.getTimeStamp());
		req.sign = data.getSign();
		api.sendReq(req);
	}


	public class JsBridge {

		@JavascriptInterface
		public void pay(String payMsg) {
			System.out.println("参数点击了" + payMsg);
			payData = gson.fromJson(payMsg, PayMsg.DataBean.class);
			payHandler.sendEmptyMessage(17);
		}

		@JavascriptInterface
		public void getCall(String shareMsg) {

		}

		/**
		 * The no-argument overload only logs the call.
		 */
		@JavascriptInterface
		public void pay() {
			Logger.log("获取点击了", "");
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
