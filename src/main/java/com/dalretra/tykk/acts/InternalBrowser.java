package com.dalretra.tykk.acts;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dalretra.app.R;

import unnamed.Constants;
import unnamed.ReportManager;

/**
 * In-app web page screen. Extras: "openurladd" the page address, "openurladdtitle" the title shown
 * above it. Links open in the same view; BACK goes back through the visited pages first.
 */
public class InternalBrowser extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.internal_browser);
		String title = getIntent().getStringExtra("openurladdtitle");
		if (title != null) {
			((TextView) findViewById(R.id.browser_title)).setText(title);
		}
		findViewById(R.id.browser_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.browser_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("openurladd");
		if (url != null) {
			webView.loadUrl(resolveUrl(url));
		}
	}

	/** The address with its host passed through Constants.resolveHost (the server setting). */
	static String resolveUrl(String url) {
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		if (host == null) {
			return url;
		}
		String address = Constants.resolveHost(host);
		return host.equals(address) ? url : uri.buildUpon().encodedAuthority(address).build().toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		ReportManager.reportActivity("InternalBrowser");
		super.onPause();
	}

	@Override
	protected void onResume() {
		ReportManager.markEventTime();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
