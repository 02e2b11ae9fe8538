/*
 * Accepts a context and a source name and ignores both.
 */
package a.a.out;

import android.content.Context;

/** Stand-in for the in-house SDK's support service: it does nothing. */
public class SupportService {

  public static void startSupport(Context context, String from) {
  }
}
