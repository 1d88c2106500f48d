/*
 * Makes the news WebView load each clicked link itself. Returning true tells the WebView the load
 * was handled here.
 */
package com.fenvario.health;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class CurrentNewsWebViewClient extends WebViewClient {

	final CurrentNewsActivity activity;

	CurrentNewsWebViewClient(CurrentNewsActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

}
