/*
 * Starts the app from its manifest launch intent rather than naming an activity. This proves which
 * activity is the launcher, then follows the splash's delayed hand-off to home. A second test
 * seeds the "web_config" preferences to check that the splash resets the daily launch count only
 * when the stored time falls on another day.
 */
package com.gardelia.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.gardelia.lite.fragment.StatisticFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** Job 1: the manifest's launcher shows the splash, then opens home with the statistics page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Test
  public void launcherShowsSplashThenOpensHome() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    assertTrue(app instanceof App);
    // The intent resolves to whichever activity the merged manifest marks MAIN/LAUNCHER.
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    @SuppressWarnings("unchecked")
    Class<? extends Activity> launcher =
        (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
    // The launch intent is passed in so the splash starts exactly as the launcher would start it.
    ActivityController<? extends Activity> splash = Robolectric.buildActivity(launcher, launch).setup();
    assertEquals(SplashActivity.class, launcher);
    assertEquals("1.0.1", ((TextView) splash.get().findViewById(R.id.tv_app_version)).getText().toString());

    // The splash measures its 5 s in wall-clock time.
    Thread.sleep(5100);
    // After the real sleep, idling 3 s of looper time lets the splash's delayed check run and find
    // that the wall-clock time has passed.
    shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    Intent next = shadowOf(splash.get()).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(splash.get().isFinishing());

    MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
    System.out.println("Started " + launcher.getSimpleName() + ", then " + home.getClass().getSimpleName()
        + " showing " + home.getSupportFragmentManager().findFragmentById(R.id.fragment_content));
    // Home opened without any drawer choice must show the statistics fragment as its first page.
    assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof StatisticFragment);
  }

  @Test
  public void splashResetsLaunchCountOnlyOnAnotherDay() {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("web_config", 0);
    // The stored time is two days old, so the splash treats this as another day and the count of 5
    // becomes 0.
    prefs.edit().putInt("count", 5).putLong("time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2)).commit();
    Robolectric.buildActivity(SplashActivity.class).setup();
    assertEquals(0, ExitAppActivity.getLaunchCount(app));

    // The first splash run left today's state, so a second run on the same day keeps the 5 saved
    // here.
    ExitAppActivity.saveLaunchCount(app, 5);
    Robolectric.buildActivity(SplashActivity.class).setup();
    assertEquals(5, ExitAppActivity.getLaunchCount(app));
  }
}
