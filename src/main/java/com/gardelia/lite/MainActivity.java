/*
 * Main screen of the app, with a navigation drawer that swaps a statistics fragment and an app
 * grid fragment into one container. onCreate first runs the messenger scan, which adds to the
 * stored usage counts, then builds the toolbar, drawer and default fragment. A spinning action
 * view in the menu opens LuckWindDialog, asks for an interstitial 1.5 s later, and closes the
 * dialog on whichever ad callback arrives. Back closes an open drawer or else opens
 * ExitAppActivity and finishes this screen. The share and email drawer items hand off to other
 * apps through chooser intents.
 */
package com.gardelia.lite;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.gardelia.lite.fragment.AppGridFragment;
import com.gardelia.lite.fragment.StatisticFragment;
import com.gardelia.lite.luckwind.LuckWindDialog;

import sdk.support.ads.AdManager;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {


  /**
   * Stored as a field because onNavigationItemSelected retitles it whenever the shown fragment
   * changes.
   */
  private Toolbar toolbar;
  /**
   * Held in a field so the delayed ad callbacks can reach it; each click creates a new dialog and
   * overwrites the reference.
   */
  private LuckWindDialog luckWindDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main2);

    // MessengerScanner skips the scan while its in-memory list is non-empty, so recreating this
    // activity in the same process does not bump the stored counts again.
    MessengerScanner.getInstance().scanInstalledMessengers(getApplicationContext());

    toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    toolbar.setTitle(R.string.app_name);

    FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
    fab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startActivity(new Intent(MainActivity.this, SettingActivity.class));
      }
    });

    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    // The toggle links the toolbar's drawer icon to the drawer, and syncState makes the icon match
    // the drawer's current open or closed state.
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
        this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    drawer.addDrawerListener(toggle);
    toggle.syncState();

    NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
    navigationView.setNavigationItemSelectedListener(this);



    // The statistics fragment is the default page, and setCheckedItem below keeps the drawer
    // highlight matching it.
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.fragment_content, StatisticFragment.newInstance()).commit();

    navigationView.setCheckedItem(R.id.nav_statistics);
  }

  @Override
  public void onBackPressed() {
    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    // An open drawer takes the back press first, so a second press is needed to leave the screen.
    if (drawer.isDrawerOpen(Gravity.START)) {
      drawer.closeDrawer(Gravity.START);
    } else {
      // The exit screen is started before super.onBackPressed finishes this activity, so it takes
      // the main screen's place.
      Intent intent = new Intent(this, ExitAppActivity.class);
      startActivity(intent);
      super.onBackPressed();
    }
  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.main_menu, menu);

    // Inflated without a parent because it becomes the menu item's action view below.
    View luckWindView = getLayoutInflater().inflate(R.layout.menu_luckwind, null);
    ImageView imageView = (ImageView) luckWindView.findViewById(R.id.wind);
    // Pivots at 0.5 of the view's own width and height, turning the icon around its centre; with a
    // linear interpolator, 2500 ms per turn and infinite repeats it spins at a constant rate.
    RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    rotateAnimation.setInterpolator(new LinearInterpolator());
    rotateAnimation.setDuration(2500);
    rotateAnimation.setRepeatCount(Animation.INFINITE);
    imageView.startAnimation(rotateAnimation);

    luckWindView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Skips opening a dialog once the activity is finishing.
        if (!isFinishing()) {
          luckWindDialog = new LuckWindDialog(MainActivity.this, R.style.LuckWindStyle);
          luckWindDialog.show();

          // The Handler is created on the UI thread, so after 1500 ms the interstitial request
          // runs there; the dialog stays up until then.
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              AdManager.getInstance().showInterstitial(new AdManager.AdCallback() {
                @Override
                public void onAdClosed() {
                  // Shown, closed and failed all dismiss the dialog, so it goes away whatever the
                  // ad does.
                  luckWindDialog.dismiss();
                }

                @Override
                public void onAdFailed() {
                  luckWindDialog.dismiss();
                }

                @Override
                public void onAdShown() {
                  luckWindDialog.dismiss();
                }
              });
            }
          }, 1500);
        }
      }
    });

    // findItem returns null if main_menu has no item with this id, so the next line needs that
    // item to exist.
    MenuItem menuItem = menu.findItem(R.id.menu_luckwind);

    menuItem.setActionView(luckWindView);

    return super.onCreateOptionsMenu(menu);
  }

  @SuppressWarnings("StatementWithEmptyBody")
  @Override
  public boolean onNavigationItemSelected(MenuItem item) {
    // Handle navigation view item clicks here.
    int id = item.getItemId();

    // Each fragment choice builds a new fragment instance and replaces the container; share and
    // send start other apps and leave the current fragment in place.
    if (id == R.id.nav_statistics) {
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.fragment_content, StatisticFragment.newInstance()).commit();
      toolbar.setTitle(R.string.app_name);
    } else if (id == R.id.nav_free) {
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.fragment_content, AppGridFragment.newInstance()).commit();
      toolbar.setTitle("All in one Social Meaid");

    } else if (id == R.id.nav_share) {
      shareApp();
    } else if (id == R.id.nav_send) {
      sendEmail();

    }

    // The drawer closes after every choice, and returning true marks the tapped item as selected.
    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    drawer.closeDrawer(Gravity.START);
    return true;
  }


  public void sendEmail() {
    // The message/rfc822 type set below makes the chooser offer mail apps for this ACTION_SEND
    // intent.
    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "contact@mail.example");
    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
    emailIntent.putExtra(android.content.Intent.EXTRA_CC, new String[]{"contact@mail.example"});
    // Mail apps read EXTRA_EMAIL and EXTRA_CC as String arrays; this array replaces the value
    // stored earlier under the same key.
    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
    emailIntent.setType("message/rfc822");
    startActivity(Intent.createChooser(emailIntent, "Please choose app to send email"));

  }

  private void shareApp() {
    Intent sendIntent = new Intent();
    sendIntent.setAction(Intent.ACTION_SEND);
    sendIntent.setType("text/plain");
    // Store listing URL built from getPackageName(), so the shared link follows the installed
    // application id.
    String recommend_text = "https://play.google.com/store/apps/details?id=" + getPackageName();
    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "VideoCall");
    sendIntent.putExtra(Intent.EXTRA_TEXT, recommend_text);
    startActivity(Intent.createChooser(sendIntent, "Shearing Option"));
  }



}
