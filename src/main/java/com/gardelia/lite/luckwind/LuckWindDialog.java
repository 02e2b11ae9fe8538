/*
 * Wraps a single RainingIconView as the whole dialog content, and passes the caller's theme
 * resource straight to Dialog.
 */
package com.gardelia.lite.luckwind;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * Full-window dialog of falling tinted icons. The view matches the window, so RainingIconView is
 * measured at an exact size before it makes its icons.
 */
public class LuckWindDialog extends Dialog {

  public LuckWindDialog(Context context, int themeResId) {
    super(context, themeResId);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The view is created in onCreate, so it is built with the dialog's themed context. Each time
    // the dialog is created, it gets a new view.
    setContentView(new RainingIconView(getContext()), new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }
}
