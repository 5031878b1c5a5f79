/*
 * Checks that ClearDbFunction empties both event store tables, on a fresh Robolectric database
 * that SchemaManager creates at its current schema version.
 */
package com.google.android.datatransport.runtime.scheduling.persistence;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClearDbFunctionTest {
    @Test
    public void applyEmptiesTheEventStoreTables() {
        SQLiteDatabase db = new SchemaManager(RuntimeEnvironment.getApplication(), "events.db",
                SchemaManager.SCHEMA_VERSION).getWritableDatabase();
        // The context row goes in first with _id 1, so the event inserted next can point at it
        // through context_id 1.
        db.execSQL("INSERT INTO transport_contexts (_id, backend_name, priority, next_request_ms) VALUES (?, ?, ?, ?)",
                new Object[] {1, "cct", 0, 0});
        db.execSQL("INSERT INTO events (context_id, transport_name, timestamp_ms, uptime_ms, payload, num_attempts) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[] {1, "log", 1L, 1L, new byte[] {1}, 0});
        // Seeing one event first shows the table was filled, so the zero counts after apply come
        // from the clearing.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "events"));

        ClearDbFunction.INSTANCE.apply(db);

        assertEquals(0, DatabaseUtils.queryNumEntries(db, "events"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "transport_contexts"));
    }
}
