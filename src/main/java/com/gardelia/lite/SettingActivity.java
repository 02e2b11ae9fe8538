/*
 * Settings screen that shows the settings layout, finishes on the up arrow, and shows an
 * interstitial whenever it is destroyed.
 */
package com.gardelia.lite;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import sdk.support.BaseActivity;
import sdk.support.ads.AdManager;

public class SettingActivity extends BaseActivity {


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fragment_setting);
    setTitle("Setting");

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }


  @Override
  protected void onDestroy() {
    // Runs on every destroy, so the interstitial appears whether the screen was left by up, by
    // back or otherwise.
    AdManager.getInstance().showInterstitial((AdManager.AdCallback) null);
    super.onDestroy();
  }
}
