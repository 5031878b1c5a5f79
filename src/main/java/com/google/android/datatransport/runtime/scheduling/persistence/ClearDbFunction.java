package com.google.android.datatransport.runtime.scheduling.persistence;

import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Method;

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
    // The store keeps this work in the lambda body that its clearDb() compiles to.
    try {
      Method clearDb = SQLiteEventStore.class.getDeclaredMethod("lambda$clearDb$11", SQLiteDatabase.class);
      clearDb.setAccessible(true);
      return clearDb.invoke(null, (SQLiteDatabase) db);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}
