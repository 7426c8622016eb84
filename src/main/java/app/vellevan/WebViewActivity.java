/*
 * Loads the page named by the "url" extra inside this activity.
 */
package app.vellevan;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 在应用内显示 extras 中 "url" 指向的网页
 */
public class WebViewActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);
		WebView webView = (WebView) findViewById(R.id.webview_main);
		// With a WebViewClient set, links followed from the page also load in this WebView.
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		// Escaped "&amp;" sequences are turned back into "&" before loading.
		webView.loadUrl(url.replace("&amp;", "&"));
	}
}
