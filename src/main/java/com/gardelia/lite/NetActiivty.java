/*
 * In-app browser for the address passed in the "url" intent extra. The WebView gets JavaScript,
 * DOM storage, an app cache in the cache dir and pinch zoom; the page title becomes the activity
 * title, and a progress bar shows between page start and finish. http and https links stay inside
 * the same view. Back walks the page history first, and only on leaving shows an interstitial and
 * finishes.
 */
package com.gardelia.lite;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import sdk.support.BaseActivity;
import sdk.support.ads.AdManager;

public class NetActiivty extends BaseActivity {


  private ProgressBar progressBar;
  private WebView webView;
  private FrameLayout container;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_net);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

    // Callers must put the target address under the "url" extra for anything to load.
    String url = getIntent().getStringExtra("url");


    // Must run before loadUrl because it assigns webView and attaches its clients.
    initViews();

    webView.loadUrl(url);
  }

  private void initViews() {

    container = (FrameLayout) findViewById(R.id.container);
    progressBar = (ProgressBar) findViewById(R.id.progress);
    // Gives the bar a white background behind its progress track.
    progressBar.setBackgroundColor(Color.WHITE);
    webView = (WebView) findViewById(R.id.webview);
    configureWebView(webView);
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow finishes without the interstitial that the back key shows.
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  private void configureWebView(WebView webView) {
    WebSettings settings = webView.getSettings();
    if (settings != null) {
      settings.setJavaScriptEnabled(true);
      // The app cache is turned on only when a cache directory is available to hold it.
      if (getCacheDir() != null) {
        settings.setAppCachePath(getCacheDir().getAbsolutePath());
        settings.setAppCacheEnabled(true);
      }
      settings.setDomStorageEnabled(true);
      // Pinch zoom works while the on-screen zoom buttons stay hidden.
      settings.setDisplayZoomControls(false);
      settings.setBuiltInZoomControls(true);
      settings.setSupportZoom(true);
      settings.setAllowContentAccess(false);
    }
    webView.setWebChromeClient(new WebChromeClient() {
      @Override
      public void onReceivedTitle(WebView view, final String title) {
        super.onReceivedTitle(view, title);
        // The activity title follows each page's title as it arrives.
        setTitle(title);
      }

      @Override
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // newProgress runs from 0 to 100, matching the bar's default maximum.
        progressBar.setProgress(newProgress);
      }
    });
    webView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        progressBar.setVisibility(View.GONE);
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The bar reappears for each new page and is hidden again in onPageFinished.
        progressBar.setVisibility(View.VISIBLE);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Empty URLs get the default handling.
        if (TextUtils.isEmpty(url)) {
          return super.shouldOverrideUrlLoading(view, url);
        }
        // Returning true after loading here keeps http and https links in this WebView rather than
        // handing them to another app; other schemes fall through to the default, which returns
        // false.
        if (url.startsWith("http:") || url.startsWith("https:")) {
          view.loadUrl(url);
          return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
      }
    });
  }

  @Override
  public void onBackPressed() {
    // Steps back through the page history before leaving the screen.
    if (webView != null && webView.canGoBack()) {
      webView.goBack();
    } else {
      // Shown only once there is no history left, just before the activity finishes.
      AdManager.getInstance().showInterstitial((AdManager.AdCallback) null);
      super.onBackPressed();
    }
  }


  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
