/*
 * Application class whose only startup work is the base class's onCreate.
 */
package com.gardelia.lite;

import sdk.support.BaseApplication;

public class App extends BaseApplication {

  @Override
  public void onCreate() {
    super.onCreate();
  }
}
