/*
 * Shows a web page in a WebView, with the header and title taken from a BrowserConfig when one is
 * set. initViews sets up the header, back button and WebViewClient, then calls onRefresh to choose
 * and load the URL. The client shows the progress bar while a page loads and hides it when the
 * page finishes or fails. setConfig must run before initViews for the header and title to reflect
 * the config.
 */
package com.belnelor.lfl.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.belnelor.lfl.R;
import com.belnelor.lfl.data.BrowserConfig;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;

public class WebViewFragment extends BaseFragment{
    BrowserConfig config;
    WebView webView;

    @Override
    public int getLayoutId(){
        return R.layout.fragment_webview;
    }

    @Override
    public void initViews(View parent, Bundle savedInstanceState) {
        super.initViews(parent, savedInstanceState);
        // The header is shown when the config has a non-empty URL, or else when the menu entry's
        // id is tickets; in all other cases it keeps the layout's own visibility.
        if (config != null && config.url != null && config.url.length() != 0) {
            parent.findViewById(R.id.header).setVisibility(View.VISIBLE);
        } else {
            if (getMenuData() != null && getMenuData().id.equals("tickets")) {
                parent.findViewById(R.id.header).setVisibility(View.VISIBLE);
            }
        }

        // Whenever a config is set, its title must be non-null, because its length is read without
        // a null check.
        if (config != null && config.title.length() > 0) {
            ((TextView) parent.findViewById(R.id.title_bar)).setText(config.title);
        }
        
        parent.findViewById(R.id.back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getHelper().onBack();
                    }
                });
        
        webView = (WebView) parent.findViewById(R.id.webVeiw);
        WebSettings websettings = webView.getSettings();
        websettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                getParentView().findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                getParentView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                getParentView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
                Toast.makeText(getActivity(), description, Toast.LENGTH_LONG).show();

            }
        });

        onRefresh();

        getHelper().getTracker().setScreenName("WebView Screen");
        getHelper().getTracker().send(new HitBuilders.AppViewBuilder().build());

    }

    @Override
    public void onRefresh(){
        // Stops any load still in progress before the new URL starts.
        webView.stopLoading();
        String url;
        // A non-empty config URL takes priority, then the menu entry's URL; a null result falls
        // back to the documentation menu page. getMenuData must be non-null whenever the config
        // has no URL.
        if (config != null && config.url != null && config.url.length() != 0) {
            url = config.url;
        } else {
            url = getMenuData().url;
        }
        if (url == null) {
            url = "http://www.app-host.example/documentation/menu/";
        }
        webView.loadUrl(url);
    }

    public void setConfig(BrowserConfig config) {
        this.config = config;
    }

    /**
     * Paired with onStop, so analytics tracks the host activity while this fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        GoogleAnalytics.getInstance(getActivity()).reportActivityStop(getActivity());
    }
}
