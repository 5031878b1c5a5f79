package com.google.android.datatransport.runtime.scheduling.persistence;

import android.database.sqlite.SQLiteDatabase;

/** Fn implementation for op - {@link SQLiteEventStore#clearDb()}. */
public final class ClearDbFunction implements SQLiteEventStore.Function {

  /**
   * Stateless, so one shared instance serves every call.
   */
  public static final ClearDbFunction INSTANCE = new ClearDbFunction();

  private ClearDbFunction() {}

  @Override
  public Object apply(Object db) {
    // The cast throws ClassCastException if the store passes anything other than a SQLiteDatabase.
    SQLiteEventStore.clearDb((SQLiteDatabase) db);
    return null;
  }
}
