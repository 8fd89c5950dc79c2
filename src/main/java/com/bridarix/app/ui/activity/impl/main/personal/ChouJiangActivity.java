/*
 * Shows a web page in a full-screen WebView under a title bar. onCreate reads the "url" and
 * "title" extras from the launching Intent, and initView sets up the title, the back area, the
 * WebView settings, the progress bar and the two clients, then loads the URL. Links clicked inside
 * the page load in the same WebView, and the hardware back key steps through the WebView history
 * before normal back handling runs.
 */
package com.bridarix.app.ui.activity.impl.main.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridarix.app.R;

/**
 * 说明：该类是抽奖
 */

public class ChouJiangActivity extends Activity {
    private WebView webView;
    private String urls;
    private String title_str;
    private ProgressBar pbProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choujiang);
        Intent intent = getIntent();
        // getStringExtra returns null when an extra is missing; urls goes straight to loadUrl at
        // the end of initView.
        urls = intent.getStringExtra("url");
        title_str = intent.getStringExtra("title");
        initView();
    }

    private void initView() {
        View title =  findViewById(R.id.title);
        TextView tv_title = (TextView) title.findViewById(R.id.tv_title);
        RelativeLayout rl_back = (RelativeLayout) title.findViewById(R.id.rl_back);
        tv_title.setText(title_str);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webView);
        this.pbProgress = (ProgressBar) findViewById(R.id.pb);
        //WebView加载web资源
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Later in this method setUseWideViewPort(true) is called again, and the last call on a
        // setting is the one in effect.
        settings.setUseWideViewPort(false);
        // 设置可以支持缩放
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        //自适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);

        settings.supportMultipleWindows();
        //将缓存模式设置为优先使用缓存
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //允许javascript自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);
        //支持缩放
        settings.setBuiltInZoomControls(true);
        //缩放至屏幕大小
        settings.setUseWideViewPort(true);
        // Loading the URL here and returning true keeps every navigation inside this WebView
        // rather than handing it to another app.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden and nothing in this class shows it again for later page
                // loads; below 100 it follows the value, e.g. 40 fills 40% of a bar whose max is
                // 100.
                if (newProgress == 100) {
                    pbProgress.setVisibility(View.GONE);
                } else {
                    pbProgress.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.loadUrl(urls);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page history; only when canGoBack is false does the key fall
        // through to the default Activity handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
