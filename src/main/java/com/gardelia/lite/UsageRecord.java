/*
 * Plain holder for one usage row: a package name, its last-used time and its use count.
 */
package com.gardelia.lite;

public class UsageRecord {


  private String packageName;
  /**
   * Epoch milliseconds, taken from System.currentTimeMillis when the record is written.
   */
  private long lastUsedTime;
  private int useCount;//用于排序

  public String getPackageName() {
    return packageName;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public long getLastUsedTime() {
    return lastUsedTime;
  }

  public void setLastUsedTime(long lastUsedTime) {
    this.lastUsedTime = lastUsedTime;
  }

  public int getUseCount() {
    return useCount;
  }

  public void setUseCount(int useCount) {
    this.useCount = useCount;
  }
}
