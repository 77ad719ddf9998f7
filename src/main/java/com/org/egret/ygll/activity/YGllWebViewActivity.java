/*
 * Shows a web page inside the app. startActivityWebView puts the address in the "url" extra, and
 * onCreate reads that same key, turns on JavaScript and loads the address into the layout's
 * WebView.
 */
package com.org.egret.ygll.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.org.egret.ygll.R;

/**
 * 在应用内打开网页
 */
public class YGllWebViewActivity extends AppCompatActivity {

    public static void startActivityWebView(Activity activity, String url) {
        Intent intent = new Intent(activity, YGllWebViewActivity.class);
        // The key "url" must match the one onCreate reads, or the page loads without an address.
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ygll_web_view_layout);
        WebView webView = findViewById(R.id.ygll_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        //页面内的跳转留在webview中
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
