/*
 * Opens a web page passed in the extras inside a WebView, keeps link navigation inside that view,
 * and hides the title bar's right icon. The WebView is destroyed together with the screen.
 */
package com.dorvavan.common.module.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorvavan.common.activity.BaseActivity;
import com.dorvavan.uetogether.R;

/**
 * 网页: shows the page at the extra "http_url" under the title "title"; with "full" the page is
 * laid out at its full width and zoomed out to fit the screen.
 */
public class ProtocolViewActivity extends BaseActivity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_protocol_view);
		((TextView) findViewById(R.id.title_tv)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.right_iv).setVisibility(View.GONE);
		webView = (WebView) findViewById(R.id.protocol_view_web);
		// With a plain WebViewClient, links that are followed load in this view instead of being
		// handed to another app.
		webView.setWebViewClient(new WebViewClient());
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		boolean full = getIntent().getBooleanExtra("full", false);
		// Without the full extra both settings stay false, so the page is laid out at the view's
		// own width.
		settings.setUseWideViewPort(full);
		settings.setLoadWithOverviewMode(full);
		webView.loadUrl(getIntent().getStringExtra("http_url"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the WebView's resources; it must not be used after this call.
		webView.destroy();
	}
}
