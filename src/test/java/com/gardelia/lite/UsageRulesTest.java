/*
 * Checks UsageDatabaseHelper and MessengerScanner directly, with no activities involved. record
 * builds UsageRecord values that JobsTest also uses. The @Before hook reuses JobsTest's reflective
 * reset, so each test starts with an empty scanner list.
 */
package com.gardelia.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The usage database and the messenger scan that the home and statistics jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UsageRulesTest {

  static UsageRecord record(String packageName, int count, long time) {
    UsageRecord record = new UsageRecord();
    record.setPackageName(packageName);
    record.setUseCount(count);
    record.setLastUsedTime(time);
    return record;
  }

  @Before
  public void newRun() throws Exception {
    // A JobsTest instance is made only to reach its instance method newRun.
    new JobsTest().newRun();
  }

  @Test
  public void databaseKeepsOneRowPerPackageAndListsHighestCountFirst() {
    UsageDatabaseHelper db = new UsageDatabaseHelper(RuntimeEnvironment.getApplication());
    assertNull(db.findRecord("a.one"));
    db.insertRecord(record("a.one", 1, 10));
    // A second insert for an existing package is ignored, so the count stays 1, not 7.
    db.insertRecord(record("a.one", 7, 20));
    SQLiteDatabase open = db.getReadableDatabase();
    assertEquals(1, db.findRecord("a.one").getUseCount());
    // findRecord closes the database it used, so a handle taken before the lookup is closed
    // afterwards.
    assertFalse(open.isOpen());

    db.updateRecord(record("a.one", 4, 30));
    // Updating a package with no row adds nothing, as the null lookup below shows.
    db.updateRecord(record("a.missing", 9, 30));
    UsageRecord one = db.findRecord("a.one");
    assertEquals(4, one.getUseCount());
    assertEquals(30, one.getLastUsedTime());
    assertNull(db.findRecord("a.missing"));

    db.insertRecord(record("a.two", 6, 40));
    db.insertRecord(record("a.three", 2, 50));
    // Rows come back by use count, highest first: 6, 4, 2.
    List<UsageRecord> all = db.getAllRecords();
    assertEquals(3, all.size());
    assertEquals("a.two", all.get(0).getPackageName());
    assertEquals("a.one", all.get(1).getPackageName());
    assertEquals("a.three", all.get(2).getPackageName());
  }

  @Test
  public void scanAddsInstalledMessengersAtZeroOncePerRunThenCountsEachLaterRun() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    JobsTest.installMessenger("com.viber.voip", "Chat Three");
    MessengerScanner.getInstance().scanInstalledMessengers(context);
    List<UsageRecord> first = MessengerScanner.getInstance().getRecords(context);
    assertEquals(1, first.size());
    assertEquals("com.viber.voip", first.get(0).getPackageName());
    assertEquals(0, first.get(0).getUseCount());

    // A second scan in the same run leaves the count at 0.
    MessengerScanner.getInstance().scanInstalledMessengers(context);
    assertEquals(0, MessengerScanner.getInstance().getRecords(context).get(0).getUseCount());

    // This repeats the @Before reset, as a new app start would. The next scan finds the stored row
    // and adds one, giving 1.
    newRun();
    MessengerScanner.getInstance().scanInstalledMessengers(context);
    assertEquals(1, MessengerScanner.getInstance().getRecords(context).get(0).getUseCount());
  }
}
