/*
 * Shows the app's bundled help pages in a WebView under a toolbar with an up button. HelpActivity_
 * fills the view fields and then calls init, which loads lastUrl. The web client writes the URL of
 * each page that starts loading back into lastUrl, so saved state reopens the page being read. The
 * progress bar is hidden when a page finishes loading.
 */
package com.garbelor.clarity2go.ui.help;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.garbelor.clarity2go.ui.InstrumentListActivity;

public class HelpActivity extends AppCompatActivity {

    public Toolbar main_toolbar;

    public ProgressBar progressbar;

    public WebView webViewHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Saved and restored across instance state changes
    public String lastUrl;

    /**
     * Needs main_toolbar and webViewHelp already set. A null lastUrl means nothing was restored,
     * so the default help page loads.
     */
    void init() {
        if( lastUrl == null ) {
            lastUrl = "file:///android_asset/help/Default.htm";
        }
        // Set the toolbar to act as actionbar for this activity
        setSupportActionBar(main_toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        webViewHelp.setWebViewClient(new myWebClient() );
        webViewHelp.getSettings().setJavaScriptEnabled(true);
        webViewHelp.loadUrl(lastUrl);
    }

    public class myWebClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            lastUrl = url;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressbar.setVisibility(View.INVISIBLE);
        }
    }


    // Navigates up to the instrument list when the home button is selected
    void menuHomeSelected(){

        NavUtils.navigateUpTo(this, new Intent(this, InstrumentListActivity.class));


    }
}
