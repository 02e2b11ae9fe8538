/*
 * Finds which packages from a fixed list of messenger apps are installed and records them in the
 * SQLite usage table. On its first scan in a process, each installed package gets a new row with
 * count 0, or its existing row gets count plus one and a fresh time. Each found record is also
 * kept in an in-memory list, which doubles as the run-once guard. getRecords does not use that
 * list; it reads every row from the database, highest count first.
 */
package com.gardelia.lite;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class MessengerScanner {

  /**
   * Created eagerly when the class loads, so one instance and its list last for the whole process.
   */
  private static MessengerScanner instance = new MessengerScanner();
  /**
   * Filled only by the scan; if none of the listed packages is installed it stays empty, so every
   * later call scans again.
   */
  private List<UsageRecord> messengerRecords = new ArrayList<>();

  private MessengerScanner() {

  }

  public void scanInstalledMessengers(Context context) {

    // Non-empty means a scan in this process already found packages, so calling again does not add
    // to the counts a second time.
    if (messengerRecords.isEmpty()) {
      PackageManager packageManager = context.getPackageManager();


      String[] messengerPackages = getMessengerPackages();
      UsageDatabaseHelper dbHelper = new UsageDatabaseHelper(context);

      for (String pkg : messengerPackages) {
        try {
          // An uninstalled package makes getPackageInfo throw NameNotFoundException, which the
          // empty catch swallows, moving on to the next name.
          PackageInfo packageInfo = packageManager.getPackageInfo(pkg, PackageManager.GET_META_DATA);
          if (packageInfo != null) {
            final UsageRecord record = dbHelper.findRecord(pkg);
            // A package seen for the first time starts at count 0. The scan in every later run of
            // the app adds 1 and refreshes the time. For example, the third run's scan of an
            // installed package leaves d at 2.
            if (record == null) {
              UsageRecord newRecord = new UsageRecord();
              newRecord.setLastUsedTime(System.currentTimeMillis());
              newRecord.setUseCount(0);
              newRecord.setPackageName(pkg);
              dbHelper.insertRecord(newRecord);
              messengerRecords.add(newRecord);
            } else {
              record.setUseCount(record.getUseCount() + 1);
              record.setPackageName(pkg);
              record.setLastUsedTime(System.currentTimeMillis());
              // The update matches the row by package name, the table's primary key.
              dbHelper.updateRecord(record);
              messengerRecords.add(record);
            }
          }
        } catch (PackageManager.NameNotFoundException e) {

        }
      }
    }
  }

  public static MessengerScanner getInstance() {
    return instance;
  }

  /**
   * Reads straight from the database, ordered by use count descending, so it returns whatever rows
   * exist even if no scan has run in this process.
   */
  public List<UsageRecord> getRecords(Context context) {
    UsageDatabaseHelper helper = new UsageDatabaseHelper(context);
    return helper.getAllRecords();
  }


  /**
   * A new array on each call; its order only sets the scan order, since getRecords sorts by use
   * count.
   */
  private String[] getMessengerPackages() {
    return new String[]{
        "org.telegram.messenger",
        "com.kakao.talk",
        "com.facebook.lite",
        "com.minus.android",
        "com.palringo.android",
        "com.inbox.boro.lite",
        "com.facechat.android",
        "com.aleskovacic.messenger",

        "jp.naver.line.android",
        "org.solovyev.android.messenger",
        "com.bbm",
        "com.tencent.mm",
        "com.auratechie.freemessengerfacebookguide",
        "caller.id.phone.number.block",
        "com.sgiggle.production",
        "com.icq.mobile.client",
        "com.textmeinc.textme",
        "ch.threema.app",
        "com.google.android.apps.messaging",
        "com.link.messages.sms",
        "com.nimbuzz",
        "com.bsb.hike",
        "com.sec.chaton",
        "com.yahoo.mobile.client.android.im",
        "com.skype.android.qik",
        "com.google.android.talk",
        "com.outfit7.tomsmessengerfree",
        "com.rounds.android",
        "com.futurebits.instamessage.free",
        "de.shapeservices.impluslite",

        "com.skype.raider",
        "com.facebook.katana",
        "hoahong.facebook.messenger",

        "com.viber.voip",
        "com.facebook.orca",
        "com.textfun.text.free.call",
        "net.daum.android.air",
        "com.snapchat.android",

        "com.appredeem.smugchat",
        "com.tenthbit.juliet",
        "com.imo.android.imoim",
        "com.twitter.android",

        "cordproject.cord",

        "com.chopchat.mobile",
        "sk.shortcut.messenger",

        "com.whatsapp",
        "com.anoac.litemess",
        "kik.android",

    };
  }


}
