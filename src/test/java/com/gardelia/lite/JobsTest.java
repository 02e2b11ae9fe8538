/*
 * Drives the app end to end under Robolectric: it builds activities, taps real views, and reads
 * results back from shadows of the package manager, notification manager, web view and started
 * intents. Shared helpers install fake launcher packages, start home and drain the main looper.
 * Most steps need the looper drained because the app posts its work rather than running it inline.
 * The @Before hook empties the MessengerScanner singleton's list by reflection, and UsageRulesTest
 * reuses both the helpers and that reset.
 */
package com.gardelia.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardelia.lite.fragment.AppGridFragment;
import com.gardelia.lite.luckwind.LuckWindDialog;
import com.gardelia.lite.luckwind.RainingIconView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** The app's jobs, each run from its start the way the app joins it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

  /** Installs a package with a launcher activity, as a messenger on the phone. */
  static void installMessenger(String packageName, String label) {
    // The package is registered only with the shadow package manager of this test's application.
    ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    PackageInfo info = new PackageInfo();
    info.packageName = packageName;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = packageName;
    info.applicationInfo.nonLocalizedLabel = label;
    pm.installPackage(info);
    // The activity name is the package plus ".Main". tappingARowOpensThatMessengerAndCountsIt
    // checks that exact component.
    ComponentName main = new ComponentName(packageName, packageName + ".Main");
    pm.addActivityIfNotPresent(main);
    // Without a MAIN/LAUNCHER filter, a launcher-intent query would not match this activity.
    IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
    filter.addCategory(Intent.CATEGORY_LAUNCHER);
    pm.addIntentFilterForActivity(main, filter);
  }

  /** Each test is a new run of the app, so the scanner forgets what an earlier test scanned. */
  @Before
  public void newRun() throws Exception {
    // The field is looked up by name, so renaming messengerRecords makes every test here fail with
    // NoSuchFieldException.
    Field scanned = MessengerScanner.class.getDeclaredField("messengerRecords");
    // This lets the test read the field even if MessengerScanner does not make it public.
    scanned.setAccessible(true);
    ((List<?>) scanned.get(MessengerScanner.getInstance())).clear();
  }

  static MainActivity startHome() {
    // setup() runs the activity through create, start, resume and becoming visible, so the view
    // tree exists. idle() then runs whatever those callbacks posted to the main looper.
    MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
    idle();
    return home;
  }

  static void idle() {
    // Runs only the queued tasks that are already due. Delayed tasks wait for idleFor, as in
    // luckWindRainsIconsThenCloses.
    shadowOf(Looper.getMainLooper()).idle();
  }

  static String text(View root, int id) {
    // If the id is missing or is not a TextView, this throws, and the test fails at that step.
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  static Intent chosen(Intent chooser) {
    // Share and mail intents arrive wrapped in a chooser, with the real intent in EXTRA_INTENT.
    // The action check fails fast if a caller stops wrapping them.
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    return (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
  }

  /**
   * The item is invoked as if it were tapped, which reaches the drawer's selection handling.
   * idle() then lets posted work, such as a fragment commit, finish.
   */
  static void selectDrawerItem(MainActivity home, int id) {
    ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
    idle();
  }

  static AlertDialog exitDialog(ExitAppActivity exit) {
    // ExitAppActivity must show its dialog fragment under the tag "exit". Otherwise
    // findFragmentByTag returns null and getDialog throws.
    return (AlertDialog) ((DialogFragment) exit.getSupportFragmentManager().findFragmentByTag("exit")).getDialog();
  }

  @Test
  public void notificationIsPostedAtStartAndFollowsTheSettingsSwitch() {
    // Only the splash is set up, so the notification must be posted during its startup.
    Robolectric.buildActivity(SplashActivity.class).setup();
    NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    // 3000 is the notification id. The same id is checked after each toggle, so a repost under
    // another id would fail.
    Notification notification = shadowOf(manager).getNotification(3000);
    assertEquals("Start the Messenger Hub", notification.extras.getString(Notification.EXTRA_TITLE));
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notifi_start_messenger_content),
        notification.extras.getString(Notification.EXTRA_TEXT));
    // getSavedIntent reads the intent inside the PendingIntent, which shows that tapping the
    // notification reopens the splash.
    assertEquals(SplashActivity.class.getName(),
        shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

    SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    ImageView toggle = (ImageView) settings.findViewById(R.id.notification_switch);
    // The first click cancels the notification and shows the off image. The second click posts it
    // again and shows the on image, so the switch toggles rather than setting a fixed state.
    toggle.performClick();
    assertNull(shadowOf(manager).getNotification(3000));
    assertEquals(R.mipmap.switch_off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
    toggle.performClick();
    assertEquals("Start the Messenger Hub", shadowOf(manager).getNotification(3000).extras.getString(Notification.EXTRA_TITLE));
    assertEquals(R.mipmap.switch_on, shadowOf(toggle.getDrawable()).getCreatedFromResId());
  }

  @Test
  public void homeListsInstalledMessengersHighestCountFirst() {
    installMessenger("org.telegram.messenger", "Chat One");
    installMessenger("com.whatsapp", "Chat Two");
    // com.whatsapp starts with a stored count of 2, and home shows it as 3, so opening home adds
    // one to an existing row. Chat One has no earlier row and shows 0. That makes 100% equal to 3
    // of the 3 counted launches.
    new UsageDatabaseHelper(RuntimeEnvironment.getApplication()).insertRecord(UsageRulesTest.record("com.whatsapp", 2, 0));

    MainActivity home = startHome();
    assertEquals(home.getString(R.string.app_name), ((Toolbar) home.findViewById(R.id.toolbar)).getTitle());
    RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler_views);
    assertEquals(2, list.getAdapter().getItemCount());
    // The rows are read from the laid-out list, which is ordered by count, so the higher count
    // comes first.
    View first = list.getChildAt(0);
    assertEquals("Chat Two", text(first, R.id.app_name));
    assertEquals("3", text(first, R.id.launch_count));
    assertEquals("100%", text(first, R.id.launch_percent));
    assertEquals("Chat One", text(list.getChildAt(1), R.id.app_name));
    assertEquals("0", text(list.getChildAt(1), R.id.launch_count));

    // getNextStartedActivity removes the intent it returns, so each call yields the next started
    // activity.
    home.findViewById(R.id.fab).performClick();
    assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void tappingARowOpensThatMessengerAndCountsIt() {
    installMessenger("org.telegram.messenger", "Chat One");
    MainActivity home = startHome();
    ((RecyclerView) home.findViewById(R.id.recycler_views)).getChildAt(0).performClick();

    Intent started = shadowOf(home).getNextStartedActivity();
    assertEquals(new ComponentName("org.telegram.messenger", "org.telegram.messenger.Main"), started.getComponent());
    assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    // A new helper reads the same database, so the tap itself must have stored a count of 1.
    assertEquals(1, new UsageDatabaseHelper(home).findRecord("org.telegram.messenger").getUseCount());
  }

  @Test
  public void appGridOpensEachEntryInTheBrowser() {
    MainActivity home = startHome();
    // The grid fragment reuses the recycler_views id, so the lookup below finds the grid rather
    // than the old list.
    selectDrawerItem(home, R.id.nav_free);
    assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_content) instanceof AppGridFragment);
    RecyclerView grid = (RecyclerView) home.findViewById(R.id.recycler_views);
    assertEquals(3, grid.getAdapter().getItemCount());
    assertEquals("Video Calls", text(grid.getChildAt(1), R.id.tv_app_name));
    grid.getChildAt(1).performClick();

    Intent open = shadowOf(home).getNextStartedActivity();
    assertEquals(NetActiivty.class.getName(), open.getComponent().getClassName());
    // The recorded intent is replayed into a real NetActiivty, so its extras decide what the web
    // view loads.
    NetActiivty browser = Robolectric.buildActivity(NetActiivty.class, open).setup().get();
    WebView web = (WebView) browser.findViewById(R.id.webview);
    assertEquals("https://calls.example/", shadowOf(web).getLastLoadedUrl());
    // Two history entries are pushed by hand. The first back press steps back within the page and
    // keeps the activity open, and the second finds no earlier entry and finishes it.
    shadowOf(web).pushEntryToHistory("https://calls.example/");
    shadowOf(web).pushEntryToHistory("https://calls.example/room");
    browser.onBackPressed();
    assertFalse(browser.isFinishing());
    assertEquals("https://calls.example/", web.getUrl());
    browser.onBackPressed();
    assertTrue(browser.isFinishing());
  }

  @Test
  public void drawerSharesTheStoreLinkAndSendsMail() {
    MainActivity home = startHome();
    selectDrawerItem(home, R.id.nav_share);
    Intent share = chosen(shadowOf(home).getNextStartedActivity());
    assertEquals("text/plain", share.getType());
    assertEquals("https://play.google.com/store/apps/details?id=com.gardelia.lite", share.getStringExtra(Intent.EXTRA_TEXT));

    // Mail uses the message/rfc822 type inside a chooser. The contact address must be the first
    // entry in EXTRA_EMAIL.
    selectDrawerItem(home, R.id.nav_send);
    Intent mail = chosen(shadowOf(home).getNextStartedActivity());
    assertEquals("message/rfc822", mail.getType());
    assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
  }

  @Test
  public void settingsShowVersionFeedbackAndPrivacy() {
    SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    assertEquals("1.0.1", text(settings.getWindow().getDecorView(), R.id.tv_verson_number));
    settings.findViewById(R.id.rl_feedback).performClick();
    Intent mail = chosen(shadowOf(settings).getNextStartedActivity());
    assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

    settings.findViewById(R.id.rl_privacy).performClick();
    Intent privacy = shadowOf(settings).getNextStartedActivity();
    assertEquals(NetActiivty.class.getName(), privacy.getComponent().getClassName());
    // Privacy opens the same NetActiivty the app grid uses, with the page passed in the "url"
    // extra.
    assertEquals("https://privacy.example/policy", privacy.getStringExtra("url"));
  }

  @Test
  public void luckWindRainsIconsThenCloses() {
    MainActivity home = startHome();
    Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
    // The button is the menu item's action view, so it is clicked directly rather than through the
    // menu.
    toolbar.getMenu().findItem(R.id.menu_luckwind).getActionView().performClick();
    idle();

    // getLatestDialog returns the last dialog shown, which must be this LuckWindDialog.
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog instanceof LuckWindDialog && dialog.isShowing());
    View rain = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    assertTrue(rain instanceof RainingIconView && rain.getMeasuredWidth() > 0);
    // Drawing into a bitmap of the view's own size runs onDraw once, so any failure while drawing
    // the icons throws here.
    rain.draw(new Canvas(Bitmap.createBitmap(rain.getWidth(), rain.getHeight(), Bitmap.Config.ARGB_8888)));
    // Laid out with wrap_content, or with no width at all, it still makes its icons.
    RainingIconView wrapped = new RainingIconView(home);
    // AT_MOST 480 by 800 is the spec that wrap_content produces. The view must still take the full
    // 480 width.
    wrapped.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
    assertEquals(480, wrapped.getMeasuredWidth());
    // UNSPECIFIED on both axes gives a spec with no size. Here measure must only not throw.
    new RainingIconView(home).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

    // Advancing the paused looper by 1.5 s runs any delayed close, so the dialog must be gone by
    // then.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    assertFalse(dialog.isShowing());
  }

  @Test
  public void exitShowsTodaysLaunchesAndAsksBeforeLeaving() {
    installMessenger("org.telegram.messenger", "Chat One");
    installMessenger("com.whatsapp", "Chat Two");
    MainActivity home = startHome();
    RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler_views);
    list.getChildAt(0).performClick();
    // Two taps give two launches today, which the exit screen shows as "2".
    list.getChildAt(1).performClick();

    // Back on home starts ExitAppActivity and finishes home, rather than simply closing the app.
    home.onBackPressed();
    Intent exitIntent = shadowOf(home).getNextStartedActivity();
    assertEquals(ExitAppActivity.class.getName(), exitIntent.getComponent().getClassName());
    assertTrue(home.isFinishing());
    ExitAppActivity exit = Robolectric.buildActivity(ExitAppActivity.class, exitIntent).setup().get();
    assertEquals("2", text(exit.getWindow().getDecorView(), R.id.tv_launccount));

    exit.onBackPressed();
    idle();
    // The dialog is read only after idle(), because showing a DialogFragment commits a transaction
    // that runs later.
    AlertDialog dialog = exitDialog(exit);
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    idle();
    assertFalse(dialog.isShowing());
    assertFalse(exit.isFinishing());

    exit.findViewById(R.id.imv_close).performClick();
    idle();
    // The dialog is looked up again rather than reusing the one Cancel dismissed.
    dialog = exitDialog(exit);
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    assertTrue(exit.isFinishing());
  }
}
