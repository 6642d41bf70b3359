package com.games.girls;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Plays one game: a WebView that loads the WEB_LINK extra, titled with GAME_NAME when given.
 */
public class webViewActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The grid and pinned shortcuts both start this screen; without GAME_NAME it keeps its
        // default title.
        String name = getIntent().getStringExtra("GAME_NAME");
        if (name != null) {
            setTitle(name);
        }
        // Package-visible: AllGamesTest reads its last loaded URL and its JavaScript setting.
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links inside the game stay in this WebView instead of opening a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("WEB_LINK"));
    }
}
