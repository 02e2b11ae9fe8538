/*
 * Full-screen launch screen that starts SupportService, asks AdManager to load an interstitial,
 * and polls for it before opening MainActivity. The first check runs after 2 s and repeats every
 * second until an ad is ready, which is then shown before MainActivity opens, or more than 5 s
 * have passed without one. During onCreate it also zeroes the launch count on a new day, syncs the
 * ongoing notification with its setting, and fills a banner slot on resume.
 */
package com.gardelia.lite;

import sdk.support.BaseActivity;
import sdk.support.ads.AdManager;
import sdk.support.ads.ScreenHelper;
import a.a.out.SupportService;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class SplashActivity extends BaseActivity {

  private ViewGroup adContainer;
  /**
   * Created with the activity on the UI thread; onDestroy clears every callback posted to it.
   */
  private final Handler handler = new Handler();



  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_splash);

    TextView tvAppVersion = (TextView) findViewById(R.id.tv_app_version);
    // Fixed text, not read from the package info.
    tvAppVersion.setText("1.0.1");

    SupportService.startSupport(getApplicationContext(), getClass().getSimpleName());

    // Start point for the 5000 ms limit on waiting for the interstitial.
    final long startTime = System.currentTimeMillis();

    AdManager.getInstance().loadInterstitial();
    Runnable runnable = new Runnable() {

      @Override
      public void run() {

        boolean adLoaded = AdManager.getInstance().isInterstitialLoaded();

        // With checks near 2, 3, 4, 5 and 6 s after start, the first check whose elapsed time is
        // over 5000 ms without an ad opens MainActivity, so at most about 6 s pass.
        if (adLoaded == false && System.currentTimeMillis() - startTime > 5000) {
          startActivity(new Intent(SplashActivity.this, MainActivity.class));
          finish();
        } else if (adLoaded == true) {
          // Once loaded, MainActivity opens after the ad closes or fails to show.
          AdManager.getInstance().showInterstitial(new AdManager.AdCallback() {
            @Override
            public void onAdClosed() {
              startActivity(new Intent(SplashActivity.this, MainActivity.class));
              finish();
            }

            @Override
            public void onAdFailed() {
              startActivity(new Intent(SplashActivity.this, MainActivity.class));
              finish();
            }
          });
        } else {
          // Neither case holds yet, so the same runnable checks again in 1000 ms.
          handler.postDelayed(this, 1000);
        }
      }
    };

    // The first check is 2000 ms away, so the splash shows for at least that long.
    handler.postDelayed(runnable, 2000);

    // Resets the launch count to 0 when the saved time falls on a different day than today.
    resetLaunchCountIfNewDay(getApplicationContext());

    adContainer = (ViewGroup) findViewById(R.id.ad_container);

    // Runs on each launch, so the ongoing notification follows the saved setting.
    NotificationHelper.getInstance().refreshNotification(getApplicationContext());

    ScreenHelper.attach(this, this);
  }

  private void resetLaunchCountIfNewDay(Context context) {
    if (!ExitAppActivity.isSameDay(ExitAppActivity.getLastShownTime(context))) {
      ExitAppActivity.saveLaunchCount(context, 0);
    }
  }


  @Override
  public void onResume() {
    super.onResume();

    if (adContainer != null && adContainer.getChildCount() == 0) {
      // Places the banner only while the container is still empty, so resuming does not add
      // another.
      AdManager.getInstance().showBannerAd(adContainer);
    }
  }

  @Override
  protected void onDestroy() {
    // Leaving the splash before the check runs drops it, so MainActivity is not opened afterwards.
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }


}
