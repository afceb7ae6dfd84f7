package com.obrovan.dhradio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.obrovan.dhradio.R;

/**
 * The "Actu" tab: the portal's news page.
 */
public class MainFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return webPage(inflater, container, "http://radio-portal.example/actu");
    }

    /**
     * Inflates the web tab layout and loads the page in its WebView; links open in it too.
     */
    static View webPage(LayoutInflater inflater, ViewGroup container, String url) {
        View v = inflater.inflate(R.layout.fragment_web, container, false);
        WebView webView = (WebView) v.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        return v;
    }
}
