/*
 * Shows a news blog inside a WebView with JavaScript and zoom enabled, and makes the back button
 * walk the page history first.
 */
package com.fenvario.health;

import android.os.Bundle;
import android.webkit.WebView;

public class CurrentNewsActivity extends BaseActivity {

	WebView webView;
	String[] titles;
	String[] links;
	// Read by CurrentNewsItemClickListener, the list-style variant that opens CurrentNewsDetailsActivity.
	String[] newsHeaders, newsDescriptions;
	String selectedHeader, selectedDesc;
	String lastUrl;
	String currentUrl;

	@Override
	public void onBackPressed() {
		// Back goes to the previous page while the WebView has history; only when there is none
		// does it leave the activity.
		if (webView.canGoBack()) {
			webView.goBack();
		} 
		else {
			super.onBackPressed();
		}
	} 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.current_webview);

		webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new CurrentNewsWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("https://newsblog.example/blog-2/");
		// Scale 1 together with the wide viewport starts the page zoomed out to fit the screen
		// width.
		webView.setInitialScale(1);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setUseWideViewPort(true);
	}

}
