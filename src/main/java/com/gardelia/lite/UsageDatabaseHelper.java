/*
 * SQLite helper for "data.db", version 1, holding one row per package in table a: c is the package
 * name and primary key, z the last-used time, and d the use count. Each method opens the database,
 * does a single insert, update or read, and closes it again. Reads come back as UsageRecord
 * objects, and getAllRecords orders them by d, highest first.
 */
package com.gardelia.lite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录包名在sqlite中
 *
 */
public class UsageDatabaseHelper extends SQLiteOpenHelper {

  public UsageDatabaseHelper(Context context) {
    // Version 1 with an empty onUpgrade, so raising the version number would run no migration.
    super(context, "data.db", null, 1);
  }


  public void insertRecord(UsageRecord record) {
    SQLiteDatabase db = this.getWritableDatabase();
    // Nothing is written if the database did not open.
    if (db.isOpen()) {
      ContentValues values = new ContentValues();
      values.put("c", record.getPackageName());
      values.put("z", record.getLastUsedTime());
      values.put("d", record.getUseCount());

      // c is the primary key, so inserting a package that already has a row fails;
      // MessengerScanner calls findRecord first and inserts only when nothing is found.
      db.insert("a", null, values);

      // Closed after every write; the next call opens the database again.
      db.close();
    }
  }

  public void updateRecord(UsageRecord record) {
    SQLiteDatabase db = this.getWritableDatabase();
    if (db.isOpen()) {
      ContentValues values = new ContentValues();
      values.put("c", record.getPackageName());
      values.put("z", record.getLastUsedTime());
      values.put("d", record.getUseCount());
      // Matches on the package name; a package with no row leaves the table unchanged.
      db.update("a", values, "c=?", new String[]{record.getPackageName()});

      db.close();
    }

  }


  public List<UsageRecord> getAllRecords() {
    SQLiteDatabase db = this.getReadableDatabase();
    List<UsageRecord> list = new ArrayList<>();
    if (db.isOpen()) {
      // Highest use count first; rows with the same count come in no set order.
      Cursor cursor = db.rawQuery("SELECT * FROM a order by d desc", null);
      while (cursor.moveToNext()) {
        list.add(cursorToRecord(cursor));
      }
      cursor.close();
      db.close();
    }
    return list;
  }

  public UsageRecord findRecord(String packageName) {
    SQLiteDatabase db = this.getReadableDatabase();
    UsageRecord usageRecord = null;
    if (db.isOpen()) {
      // c is the primary key, so at most one row matches; the method returns null when none does.
      Cursor cursor = db.query("a", null, "c=?", new String[]{packageName}, null, null, null);
      if (cursor.moveToNext()) {
        usageRecord = cursorToRecord(cursor);
      }
      cursor.close();
      db.close();

    }

    return usageRecord;
  }

  private UsageRecord cursorToRecord(Cursor cursor) {
    UsageRecord record = new UsageRecord();
    // Columns are looked up by name, so the order of columns in the table does not matter.
    record.setPackageName(cursor.getString(cursor.getColumnIndex("c")));
    record.setUseCount(cursor.getInt(cursor.getColumnIndex("d")));
    record.setLastUsedTime(cursor.getLong(cursor.getColumnIndex("z")));
    return record;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // IF NOT EXISTS keeps this statement harmless if the table is already there.
    db.execSQL("CREATE TABLE IF NOT EXISTS a( c TEXT PRIMARY KEY, z INTEGER, d INTEGER )");
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

  }
}
