/*
 * Shows a fixed article list page in an embedded WebView. initView sets up the WebView once per
 * view creation. Link navigation stays inside the WebView, but only for http and https URLs. The
 * back key steps through the WebView's history before it falls through to the host.
 */
package com.ixsavik.junlan.myapplication.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixsavik.junlan.myapplication.R;

public class DiscoveryFragment extends BaseFragment{

    private static final String TAG = "DiscoveryFragment";

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_article, container, false);
        initView(rootView);
        return rootView;

    }

    /**
     * True only for URLs that start with http: or https:. The check is case-sensitive, so HTTP:...
     * or a mailto: link returns false.
     */
    protected boolean openWithWevView(String path) {
        return path.startsWith("http:") || path.startsWith("https:");
    }

    private void initView(View rootView) {
        webView = (WebView) rootView.findViewById(R.id.webView);

        // Cache and history are wiped on every view creation, so a recreated view starts at the
        // list page with no back stack.
        webView.clearCache(true);
        webView.clearHistory();

        // Focus is requested so the WebView gets key events, which the back-key listener below
        // needs.
        webView.requestFocusFromTouch();

        webView.requestFocus();

        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setDefaultTextEncodingName("utf-8");

        webView.getSettings().setDomStorageEnabled(true);

        // After the clear above, pages are still cached during this session. A cached copy is used
        // even if it is stale, and the network is used only when nothing is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (openWithWevView(url)) {
                    view.loadUrl(url);
                }
                // Returning true means the WebView never loads a URL by itself. http and https
                // links are loaded explicitly above, and any other scheme is dropped.
                return true;
            }
        });

        webView.loadUrl("http://www.articles-site.example/index.php?m=content&c=index&a=lists&catid=8");

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if(keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                    // Back is consumed only on key-down and only while there is history. Otherwise
                    // false lets the key reach the activity, which can then leave the page.
                    if(keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
