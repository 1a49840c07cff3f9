/*
 * Shows one web page full-screen in a WebView built in code: onCreate sets it up with
 * BaseFragment.setUpWebView, loads the address CommonWebFragment.pageUrl builds from the intent's
 * "url" and "type" extras, and registers the activity in ActivityStack, which onDestroy removes it
 * from again.
 */
package com.weldalia.maxlinkparents.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.weldalia.maxlinkparents.common.ActivityStack;
import com.weldalia.maxlinkparents.fragment.BaseFragment;
import com.weldalia.maxlinkparents.fragment.CommonWebFragment;

/**
 * A page in its own activity, from the extras "url" and "type".
 */
public class CommonWebViewActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        BaseFragment.setUpWebView(this, webView);
        Intent intent = getIntent();
        // A missing extra reaches pageUrl as null, since getStringExtra returns null for an
        // unknown key.
        webView.loadUrl(CommonWebFragment.pageUrl(intent.getStringExtra("url"), intent.getStringExtra("type")));
        ActivityStack.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // popActivity also calls finish(), here on an activity that is already being destroyed.
        ActivityStack.getInstance().popActivity(this);
    }
}
