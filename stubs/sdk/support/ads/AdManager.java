/*
 * Shares one instance, and loading an interstitial does nothing, so isInterstitialLoaded always
 * returns false. showInterstitial calls onAdFailed before it returns, on the caller's thread, and
 * skips a null callback. Banner and native calls leave the container untouched.
 */
package sdk.support.ads;

import android.view.ViewGroup;

/**
 * Stand-in for the ad service, which is not rebuilt: no ad ever loads, so every interstitial
 * fails and no banner or native ad is added.
 */
public class AdManager {

  private static final AdManager instance = new AdManager();

  public static AdManager getInstance() {
    return instance;
  }

  public void loadInterstitial() {
  }

  public boolean isInterstitialLoaded() {
    return false;
  }

  public void showInterstitial(AdCallback callback) {
    if (callback != null) {
      callback.onAdFailed();
    }
  }

  public void showBannerAd(ViewGroup container) {
  }

  public void showNativeAd(ViewGroup container) {
  }

  /** What happens to a requested interstitial; each method does nothing unless overridden. */
  public static class AdCallback {

    public void onAdClosed() {
    }

    public void onAdFailed() {
    }

    public void onAdShown() {
    }
  }
}
