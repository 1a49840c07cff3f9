package com.weldalia.maxlinkparents.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldalia.maxlinkparents.common.JSInterface;

/**
 * A page of the app: a WebView showing url, with JSInterface as "android".
 */
public class BaseFragment extends Fragment {
    protected String url;
    protected WebView webView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        setUpWebView(getActivity(), webView);
        webView.loadUrl(url);
        return webView;
    }

    /**
     * The one WebView set-up of the app (pages, LoginActivity, CommonWebViewActivity).
     */
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public static void setUpWebView(Activity activity, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // local pages read the school server
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        webView.addJavascriptInterface(new JSInterface(activity, webView), "android");
        // a WebViewClient keeps links inside the WebView
        webView.setWebViewClient(new WebViewClient());
    }

    public WebView getWebView() {
        return webView;
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }
}
