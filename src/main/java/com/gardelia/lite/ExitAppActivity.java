/*
 * Exit screen that shows the stored launch count with a native ad, a banner and an interstitial.
 * It replaces leaving directly with an exit confirmation dialog, reached from both the back key
 * and the close view. Its static helpers keep a count and a timestamp in the "web_config"
 * preferences, and SplashActivity uses them to zero the count once a new day starts.
 */
package com.gardelia.lite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Calendar;

import sdk.support.BaseActivity;
import sdk.support.ads.AdManager;

public class ExitAppActivity extends BaseActivity {


  private FrameLayout adContainer;
  private FrameLayout adBannerContainer;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_exit);


    // Kept as fields so onResume can check whether an ad was already placed in them.
    adContainer = (FrameLayout) findViewById(R.id.ad_container);
    adBannerContainer = (FrameLayout) findViewById(R.id.adbanner_container);

    TextView tvLaunchCount = (TextView) findViewById(R.id.tv_launccount);
    // The empty string turns the int into text; passing the int alone would pick the setText(int)
    // overload, which reads it as a string resource id.
    tvLaunchCount.setText(getLaunchCount(getApplicationContext()) + "");

    View imvClose = findViewById(R.id.imv_close);
    imvClose.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Routed through onBackPressed so the close view shows the same confirmation dialog as the
        // back key.
        onBackPressed();
      }
    });

    AdManager.getInstance().showInterstitial((AdManager.AdCallback) null);
  }

  @Override
  public void onResume() {
    super.onResume();

    // An empty container means no ad has been added yet, so returning to this screen does not
    // stack a second native ad or banner.
    if (adContainer != null && adContainer.getChildCount() == 0) {
      AdManager.getInstance().showNativeAd(adContainer);
    }

    if (adBannerContainer != null && adBannerContainer.getChildCount() == 0) {
      AdManager.getInstance().showBannerAd(adBannerContainer);
    }
  }

  @Override
  public void onBackPressed() {
    // super.onBackPressed is not called, so back only shows the dialog tagged "exit" and does not
    // finish the activity here.
    ExitConfirmDialog exitConfirmDialog = new ExitConfirmDialog();
    exitConfirmDialog.show(getSupportFragmentManager(), "exit");
  }

  /**
   * 判断是否为同一天
   */
  public static boolean isSameDay(long onTime) {
    // Compares the year, month and day-of-month of now with those of onTime, both in the device's
    // default time zone.
    Calendar nowCal = Calendar.getInstance();
    int nowDay = nowCal.get(Calendar.DAY_OF_MONTH);

    Time onTimeTime = new Time();
    onTimeTime.set(onTime);
    int onTimeDay = onTimeTime.monthDay;

    // Calendar.MONTH and Time.month are both zero-based, so they compare directly; for example,
    // now 3 March and onTime 3 February match on day and year but differ on month, giving false.
    if (nowDay == onTimeDay && nowCal.get(Calendar.MONTH) == onTimeTime.month
        && nowCal.get(Calendar.YEAR) == onTimeTime.year) {
      return true;
    }
    return false;
  }

  /**
   * 累计启动次数
   */
  public static void saveLaunchCount(Context context, int count) {
    // Writing the count also stamps the current time, so getLastShownTime reports when the count
    // was last saved, not when the exit screen was shown.
    SharedPreferences prefs = context.getSharedPreferences("web_config", Context.MODE_PRIVATE);
    prefs.edit().putInt("count", count).putLong("time", System.currentTimeMillis()).apply();
  }

  public static int getLaunchCount(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("web_config", Context.MODE_PRIVATE);
    // Returns 0 when no count has been saved yet.
    return prefs.getInt("count", 0);
  }

  public static long getLastShownTime(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("web_config", Context.MODE_PRIVATE);
    // Returns 0 when nothing was saved, and 0 ms falls on a day long past, so isSameDay is false
    // and the first launch is treated as a new day.
    return prefs.getLong("time", 0);
  }

}
