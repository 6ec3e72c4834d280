/*
 * Shows a feature introduction page: onCreate inflates the layout, then initView sets up a title
 * bar back button and a WebView that loads a remote page with JavaScript on, cache-first loading
 * and file access off. Load progress from the WebChromeClient drives the progress bar, which is
 * also handed to MyWebViewClient. The back key first steps back through the WebView's history, and
 * the title button closes the activity.
 */
package com.cymevex.app.me;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.landenia.app.base.BaseActivity;
import com.cymevex.app.customview.MyWebViewClient;
import com.ijiakj.child.R;

// 功能介绍界面
@SuppressLint("SetJavaScriptEnabled")
public class FunctionIntroduceActivity extends BaseActivity {

    private ProgressBar loadProgressBar;
    private WebView mAboutWebView;
    private WebSettings webSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_introduce);
        initView();
    }

    //点击回退键，如果有栈时，返回到上一层。
    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        // initView runs in onCreate, so the WebView is set before any key arrives; returning true
        // consumes the back key so the activity stays open until no earlier page is left.
        if (mAboutWebView.canGoBack() && keyCoder == KeyEvent.KEYCODE_BACK) {
            mAboutWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCoder, event);
    }

    private void initView() {
        Button backBtn = (Button) findViewById(R.id.exit);
        TextView advertTitle = (TextView) findViewById(org.platform.R.id.title);

        setTitleBackBtnLayoutParams(backBtn);
        advertTitle.setText("功能介绍");
        backBtn.setVisibility(View.VISIBLE);

        // The activity is the listener, and onClick picks the action by view id.
        backBtn.setOnClickListener(this);

        loadProgressBar = (ProgressBar) findViewById(R.id.load_progress_bar);

        mAboutWebView = (WebView) findViewById(R.id.about_web_view);
        mAboutWebView.getSettings().setJavaScriptEnabled(true);
        mAboutWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // This is the same settings object changed at the JavaScript step.
        webSettings = mAboutWebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存,无缓存时访问网络
        webSettings.setAllowFileAccess(false);// 设置不允许访问文件数据
        webSettings.setBuiltInZoomControls(true);
        mAboutWebView.loadUrl("http://server.example:8090/yunTP/zh_child_aboutus.jsp");
        mAboutWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress is the load percentage, from 0 to 100.
                loadProgressBar.setProgress(newProgress);
            }
        });
        mAboutWebView.setWebViewClient(new MyWebViewClient(loadProgressBar));
    }

    @Override
    public void onClick(View v) {
        // Only the exit button has an action, and any other id is ignored.
        switch (v.getId()) {
            case R.id.exit:
                finish();
                break;
            default:
                break;
        }
    }
}
