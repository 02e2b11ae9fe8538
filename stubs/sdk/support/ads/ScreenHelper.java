/*
 * Ignores both activities passed to attach.
 */
package sdk.support.ads;

import android.app.Activity;

/** Stand-in for the ad SDK's screen helper: it does nothing. */
public class ScreenHelper {

  public static void attach(Activity activity, Activity host) {
  }
}
