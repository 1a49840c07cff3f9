/*
 * Shows the login page bundled with the app in a WebView set up by BaseFragment.setUpWebView, and
 * keeps the activity in ActivityStack from onCreate until onDestroy.
 */
package com.weldalia.maxlinkparents.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.weldalia.maxlinkparents.common.ActivityStack;
import com.weldalia.maxlinkparents.fragment.BaseFragment;

/**
 * The login page in a WebView set up like every page.
 */
public class LoginActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        BaseFragment.setUpWebView(this, webView);
        webView.loadUrl("file:///android_asset/web/page/login/mljy_login.html");
        ActivityStack.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().popActivity(this);
    }
}
