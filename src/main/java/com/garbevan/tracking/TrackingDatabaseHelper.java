/*
 * Opens the local SQLite database that holds the tracking event queue and creates its single
 * table, with columns for event type, data, target URI, processing state, batch id, try count and
 * last try time.
 */
package com.garbevan.tracking;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class TrackingDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this version makes SQLiteOpenHelper call onUpgrade for existing databases.
     */
    private static final int DATABASE_VERSION = 8;
    private static final String DATABASE_NAME = "tracking";

    public TrackingDatabaseHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            // state, try_count and try_time default to 0, so a newly inserted row is eligible for
            // the provider's dequeue at once.
            String sql = String.format("CREATE TABLE %s (\n", Tables.EVENT_QUEUE)
                    + String.format("%s INTEGER PRIMARY KEY AUTOINCREMENT,\n", "_id")
                    + String.format("%s TEXT NOT NULL,\n", "type")
                    + String.format("%s TEXT NOT NULL,\n", "data")
                    + String.format("%s TEXT,\n", "uri")
                    + String.format("%s INTEGER DEFAULT 0,\n", "state")
                    + String.format("%s TEXT,\n", "batch_id")
                    + String.format("%s INTEGER DEFAULT 0, \n", "try_count")
                    + String.format("%s INTEGER DEFAULT 0);", "try_time");
            sqLiteDatabase.execSQL(sql);
        } catch (Exception ex) {
            Log.e("TrackingDatabaseHelper", "Unexpected exception while creating tracking db.", ex);
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int old, final int latest) {
    }

    public interface Tables {
        String EVENT_QUEUE = "event_queue";
    }
}
