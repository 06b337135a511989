/*
 * Article screen: it loads an http or https URL from the intent extras into a JavaScript-enabled
 * WebView and shows a loading indicator while pages load. Links starting with "uetogether" are
 * intercepted and opened as in-app screens, and every other link loads normally. A nested
 * WebChromeClient moves web video into a fullscreen container and restores the layout and
 * orientation on hide, and back press closes that video before leaving. A "more" overlay offers
 * comment and share actions, and a receiver for comment-change broadcasts is registered in
 * initViews and released in onDestroy.
 */
package com.dorvavan.uetogether.activity.today;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvavan.uetogether.PatientBaseActivity;
import com.dorvavan.uetogether.R;
import com.dorvavan.uetogether.activity.clinic.DoctorInfoActivity;
import com.dorvavan.uetogether.activity.find.UserShareListActivity;
import com.dorvavan.uetogether.activity.set.ClinicViewActivity;
import com.dorvavan.uetogether.broadcast.DorvavanPatientBroadcastReceiver;
import com.dorvavan.uetogether.entity.UserInfo;

import java.util.regex.Pattern;

import unnamed.NewsBackClickListener;
import unnamed.NewsReceiver;
import unnamed.ShareUtils;
import unnamed.StringUtils;

/**
 *@description 文章
 */
public class TodayNewsActivity extends PatientBaseActivity implements View.OnClickListener{

	private WebView webView;
	
	private String url;
	public Button commentButton;
	View shadowView;
	View moreView;
	Button shareButton;
	/** 文章编号 */
	private int itemCode;
	/** 标题图标 */
	private ImageView rightImage;
	/** 是否隐藏标题图标 */
	private boolean rightHide;

	/**
	 * Holds the web page's fullscreen video view; mainContent is hidden while that view is shown.
	 */
	private FrameLayout fullscreenContainer;
	/**
	 * Non-null exactly while a fullscreen view is attached to fullscreenContainer.
	 */
	private View customView = null;
	private CustomViewChromeClient chromeClient;
	private RelativeLayout mainContent;
	DorvavanPatientBroadcastReceiver receiver = new NewsReceiver(this);
	public static int getItemCode(TodayNewsActivity activity) {
		return activity.itemCode;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_protocol_view);
		initViews();
		
	}
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The cache and history are cleared before destroy, because the WebView cannot be used
    	// after destroy.
    	webView.clearView();
    	webView.clearCache(true);
    	webView.clearHistory();
    	webView.destroy();
    	if(receiver!=null){
    		unregisterReceiver(receiver);
    	}
    	receiver=null;
    }
	private void  initViews(){
		Intent intent = getIntent();
		if(intent!=null){
			url = intent.getStringExtra("http_url");
			// Defaults to -1 when the extra is absent.
			itemCode = intent.getIntExtra("itemCode", -1);
			rightHide = intent.getBooleanExtra("rightHide", false);
		}
		TextView title = (TextView) findViewById(R.id.title_tv);
		title.setText("文章详情");
		webView=(WebView)findViewById(R.id.protocol_view_web);
		webView.setWebViewClient(new ArticleWebViewClient());
		fullscreenContainer = (FrameLayout) findViewById(R.id.fullscreen_custom_content);
		mainContent = (RelativeLayout) findViewById(R.id.main_content);
		WebSettings webSettings = webView.getSettings();
		// 支持chrome原生的视频解析、播放功能（注意配合onHideCustomView函数进行网页回退功能的实现）
		chromeClient = new CustomViewChromeClient();
		webView.setWebChromeClient(chromeClient);
		
		// 设置缓存类型
		// LOAD_NO_CACHE 表示只要网络请求就根据cache-control从网上请求数据而不看有无缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 允许JavaScript自动打开窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 支持插件
		webSettings.setPluginState(WebSettings.PluginState.ON);
		// 允许访问文件
		webSettings.setAllowFileAccess(true);
		// 加载方式
		webSettings.setLoadWithOverviewMode(true);
		// JavaScript is needed for the page scripts and the in-page video playback handled by the
		// chrome client.
		webSettings.setJavaScriptEnabled(true);
		// 打开gpu硬件加速
		if (getSdkVersion() >= 14) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
		// 加载需要显示的网页
		if (!StringUtils.isEmpty(url) && isWebUrl(url)) {
			webView.loadUrl(url);
		}
		View backView = findViewById(R.id.back_iv);
		if (backView != null) {
			backView.setOnClickListener(new NewsBackClickListener(TodayNewsActivity.this));
		}
		shadowView = findViewById(R.id.shadow_ll);
		shadowView.setOnClickListener(this);
		moreView = findViewById(R.id.more_ll);
		commentButton = (Button) findViewById(R.id.comment_btn);
		int count = getIntent().getIntExtra("count", 0);
		// The label shows the "count" extra, which is 0 when absent.
		commentButton.setText("评论("+count+")");
		commentButton.setOnClickListener(this);
		shareButton = (Button) findViewById(R.id.share_btn);
		shareButton.setOnClickListener(this);
		rightImage = (ImageView) findViewById(R.id.right_iv);
		if (rightImage != null) {
			if (rightHide) {
				rightImage.setVisibility(View.GONE);
			} else {
				rightImage.setVisibility(View.VISIBLE);
				rightImage.setOnClickListener(this);
			}
		}
		IntentFilter intentFilter = new IntentFilter("COMMENT_CHANGE_BROADCAST_BROADCASTRECEIVER");
		registerReceiver(receiver, intentFilter);
	}
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if (id==R.id.right_iv) {
			// bringToFront keeps the shadow and the menu above the WebView.
			if (shadowView.getVisibility()==View.GONE) {
				shadowView.setVisibility(View.VISIBLE);
				shadowView.bringToFront();
				moreView.setVisibility(View.VISIBLE);
				moreView.bringToFront();
			} else {
				shadowView.setVisibility(View.GONE);
				moreView.setVisibility(View.GONE);
			}
		}else if (id==R.id.shadow_ll) {
			shadowView.setVisibility(View.GONE);
			moreView.setVisibility(View.GONE);
		} else if (id==R.id.comment_btn) {
			Intent intent = new Intent(TodayNewsActivity.this, TodayPostCommentActivity.class);
			intent.putExtra("itemCode", itemCode);
			startActivity(intent);
			shadowView.setVisibility(View.GONE);
			moreView.setVisibility(View.GONE);
		} else if (id==R.id.share_btn) {
			// Missing extras are passed on as null; the link is the URL this screen loaded.
			ShareUtils.share(TodayNewsActivity.this, 
					getIntent().getStringExtra("title"),  //标题
					getIntent().getStringExtra("desc"), //子标题
					getIntent().getStringExtra("coverPicLink"), //封面图
					url, //链接
					getString(R.string.app_name)); //来自
			shadowView.setVisibility(View.GONE);
			moreView.setVisibility(View.GONE);
		}
	}
	
	private static boolean isWebUrl(String url) {
		String scheme = Uri.parse(url).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	/**
	 * Parses the legacy string form of the API level; on a parse failure it returns 0.
	 */
	public static int getSdkVersion() {
		int sdkVersion = 0;
		try {
			sdkVersion = Integer.valueOf(android.os.Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		return sdkVersion;
	}

	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	public void onBackPressed() {
		// chromeClient is set in initViews, so this only ignores back presses that arrive before
		// the views exist.
		if (chromeClient == null) {
			return;
		}

		// When a fullscreen video was showing, back only closes the video and stays on the page.
		if (!chromeClient.hideCustomViewIfShowing()) {
			super.onBackPressed();
		}
	}
	
	class ArticleWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Pairs with onPageStarted and onReceivedError so the loading indicator is dismissed
			// on both success and failure.
			loadingHelper.dismiss();
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			loadingHelper.show(TodayNewsActivity.this);
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			loadingHelper.dismiss();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the URL itself. Every URL starting
			// with "uetogether" is consumed, even when the command is unknown or its id is
			// invalid.
			boolean flag = false;
			// 应用内指令跳转
			if (url.startsWith("uetogether")) {
				Uri uri = Uri.parse(url);
				String command = uri.getLastPathSegment();
				String userId = uri.getQueryParameter("userId");
				// "[0-9]*" also matches an empty string, which is why each branch checks isEmpty
				// first.
				Pattern pattern = Pattern.compile("[0-9]*");
				String clinicId = uri.getQueryParameter("clinicId");
				Intent intent = null;
				if ("tac".equals(command)) {
					if (!StringUtils.isEmpty(clinicId) && pattern.matcher(clinicId).matches()) {
						intent = new Intent(TodayNewsActivity.this, 
								ClinicViewActivity.class);
						// Digits only, but a long enough run overflows int; such a link opens
						// nothing.
						try {
							intent.putExtra("clinicId", Integer.valueOf(clinicId));
						} catch (NumberFormatException e) {
							intent = null;
						}
					}
				} else if ("unf".equals(command)) {
					if (!StringUtils.isEmpty(userId) && pattern.matcher(userId).matches()) {
						UserInfo info = new UserInfo();
						try {
							info.setUserId(Integer.valueOf(userId));
						} catch (NumberFormatException e) {
							// An overflowing id ends handling here, with the same result as the
							// other branches: nothing opens and the URL is consumed.
							return true;
						}
						intent = new Intent(TodayNewsActivity.this, 
								UserShareListActivity.class);
						intent.putExtra("userInfo", info);
					}
				} else if ("tad".equals(command)) {
					if (!StringUtils.isEmpty(userId) && pattern.matcher(userId).matches()) {
						intent = new Intent(TodayNewsActivity.this, 
								DoctorInfoActivity.class);
						try {
							intent.putExtra("doctorId", Integer.valueOf(userId));
						} catch (NumberFormatException e) {
							intent = null;
						}
					}
				}
				if (intent != null) {
					startActivity(intent);
				}
				flag = true;
			}
			return flag;
		}
		
	}
	
	// 网页视频全屏播放
	class CustomViewChromeClient extends WebChromeClient {

		private WebChromeClient.CustomViewCallback customViewCallback;
		/**
		 * Starts as portrait; onShowCustomView overwrites it with the current orientation, and
		 * onHideCustomView restores that value.
		 */
		private int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		private boolean fullscreen;

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Delegates to the three-argument form with the saved orientation, then sets
			// fullscreen so the next back press hides the view.
			onShowCustomView(view, requestedOrientation, callback);
			fullscreen = true;
			super.onShowCustomView(view, callback);
		}

		@Override
		public void onShowCustomView(View view, int orientation,
				CustomViewCallback callback) {
			// if a view already exists then immediately terminate the new one
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}
			
			// 先判断sdk版本
			if (getSdkVersion() >= 14) {
				fullscreenContainer.addView(view);
				customView = view;
				customViewCallback = callback;
				// Saves the orientation in effect now so that onHideCustomView can put it back.
				requestedOrientation = getRequestedOrientation();
				mainContent.setVisibility(View.INVISIBLE);
				fullscreenContainer.setVisibility(View.VISIBLE);
				fullscreenContainer.bringToFront();
				setRequestedOrientation(requestedOrientation);
			}
		}

		@Override
		public void onHideCustomView() {
			fullscreen = false;
			// The main content is made visible again even when no custom view is attached.
			mainContent.setVisibility(View.VISIBLE);
			if (customView == null) {
				return;
			}
			customView.setVisibility(View.GONE);
			fullscreenContainer.removeView(customView);
			customView = null;
			fullscreenContainer.setVisibility(View.GONE);
			// An exception from the callback is swallowed so that the orientation restore below
			// still runs.
			try {
				customViewCallback.onCustomViewHidden();
			} catch (Exception e) { 
			}
			setRequestedOrientation(requestedOrientation);
		}

		/**
		 * Returns whether fullscreen was on before the call; onBackPressed skips the default back
		 * action when it is true.
		 */
		public boolean hideCustomViewIfShowing() {
			boolean result = fullscreen;
			if (fullscreen) {
				onHideCustomView();
			}
			return result;
		}
	}

}
