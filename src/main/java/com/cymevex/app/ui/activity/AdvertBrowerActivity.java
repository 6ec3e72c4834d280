/*
 * Shows advert content either as a web page or as formatted text, chosen by the boolean "isUrl"
 * extra, which defaults to true. In both cases the "url" extra supplies the content. It is either
 * a page address loaded into the WebView, or an HTML string rendered into the TextView while the
 * WebView is hidden. The back key first steps back through the WebView's history before falling
 * through to normal handling.
 */
package com.cymevex.app.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landenia.app.base.BaseActivity;
import com.ijiakj.child.R;

public class AdvertBrowerActivity extends BaseActivity{
	
	private ProgressBar loadProgressBar;
	private WebView mAdvertWebView;
	private boolean mIsUrl;
	private WebSettings webSettings;
	private TextView context;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_advert_main);
		setTitleText(R.string.advert);
		mIsUrl = getIntent().getBooleanExtra("isUrl", true);
		initView();
	}
	
	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		if ((mAdvertWebView.canGoBack()) && (keyCoder == KeyEvent.KEYCODE_BACK)) {
			mAdvertWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCoder, event);
	}

	private void initView() {
		loadProgressBar = (ProgressBar)findViewById(R.id.load_progress_bar);
		mAdvertWebView = (WebView)findViewById(R.id.advert_web_view);
		context = (TextView) findViewById(R.id.context);
		if(mIsUrl){
			url = getIntent().getStringExtra("url");
			mAdvertWebView.loadUrl(url);
			webSettings = mAdvertWebView.getSettings(); 
			webSettings.setJavaScriptEnabled(true);  
			webSettings.setDomStorageEnabled(true);  
			// Loading the link in this same view and returning true keeps navigation inside the
			// activity rather than handing it to another app.
			mAdvertWebView.setWebViewClient(new WebViewClient()
			{  
			  	@Override
			  	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		 		   // 当打开新链接时，使用当前的 WebView，不会使用系统其他浏览器  
		 		   view.loadUrl(url);  
					return true;
			  	}
			});	
			
		}else{
			url = getIntent().getStringExtra("url");
			// In this branch the extra holds markup, not an address; Html.fromHtml turns it into
			// styled text.
			context.setText(Html.fromHtml(url));
			mAdvertWebView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit:
			finish();
			break;
		default:
			break;
		}
	}
}
