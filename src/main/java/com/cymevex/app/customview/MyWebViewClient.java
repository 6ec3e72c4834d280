package com.cymevex.app.customview;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * Opens links in the same WebView and shows the progress bar while a page loads.
 */
public class MyWebViewClient extends WebViewClient {

	private ProgressBar mProgressBar;

	public MyWebViewClient(ProgressBar progressBar) {
		this.mProgressBar = progressBar;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		mProgressBar.setVisibility(View.GONE);
	}
}
