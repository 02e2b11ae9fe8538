package com.gardelia.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/** The app's jobs, each run from its start the way the app joins it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

  /** Installs a package with a launcher activity, as a messenger on the phone. */
  static void installMessenger(String packageName, String label) {
    ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = packageName;
    info.applicationInfo.nonLocalizedLabel = label;
    pm.installPackage(info);
    ComponentName main = new ComponentName(packageName, packageName + ".Main");
    pm.addActivityIfNotPresent(main);
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_LAUNCHER);
    pm.addIntentFilterForActivity(main, filter);
  }

  static MainActivity startHome() {
    MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return home;
  }

  @Test
  public void exitShowsTodaysLaunchesAndAsksBeforeLeaving() {
    installMessenger("org.telegram.messenger", "Chat One");
    installMessenger("com.whatsapp", "Chat Two");
    MainActivity home = startHome();
    RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler_views);
    list.getChildAt(0).performClick();
    list.getChildAt(1).performClick();

    home.onBackPressed();
    Intent exitIntent = shadowOf(home).getNextStartedActivity();
    assertEquals(ExitAppActivity.class.getName(), exitIntent.getComponent().getClassName());
    assertTrue(home.isFinishing());
    ExitAppActivity exit = Robolectric.buildActivity(ExitAppActivity.class, exitIntent).setup().get();
    assertEquals("2", ((TextView) exit.findViewById(R.id.tv_launccount)).getText().toString());

    exit.onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog dialog = (AlertDialog) ((DialogFragment) exit.getSupportFragmentManager().findFragmentByTag("exit")).getDialog();
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(dialog.isShowing());
    assertFalse(exit.isFinishing());

    exit.findViewById(R.id.imv_close).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    dialog = (AlertDialog) ((DialogFragment) exit.getSupportFragmentManager().findFragmentByTag("exit")).getDialog();
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(exit.isFinishing());
  }
}
