/*
 * Content provider over the event queue table. Inserts add events, and a query on the events URI
 * is a dequeue: in one transaction it marks a batch of eligible rows with a fresh batch id, counts
 * the try, stamps the time, and returns those rows. Update and delete act on the whole table or on
 * one row by id, and insert and update notify observers of the URI. The URI matcher and database
 * helper are set up in onCreate and shared by all calls.
 */
package com.garbevan.tracking;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.garbevan.tracking.TrackingDatabaseHelper.Tables;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class TrackingProvider extends ContentProvider {

    /**
     * Reads the limit query parameter as the batch size: events?limit=5 gives 5, while a missing,
     * empty or non-numeric value falls back to 1.
     */
    private static int parseLimit(Uri uri) {
        try {
            String limitParam = uri.getQueryParameter("limit");
            if (!TextUtils.isEmpty(limitParam)) {
                return Integer.parseInt(limitParam);
            }
        } catch (Throwable ignore) {
        }
        return 1;
    }

    private TrackingDatabaseHelper dbHelper;
    private UriMatcher uriMatcher;

    // Marks up to "limit" pending events with a new batch id and returns that batch.
    private Cursor dequeue(Uri uri, String[] projection) {
        try {
            // A random batch id tags exactly the rows this call updates, so the query below finds
            // them and not rows marked by earlier calls with other batch ids.
            String batchId = UUID.randomUUID().toString();
            int limit = parseLimit(uri);

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            // The transaction ends whether the update and query succeed or throw.
            try {
                long currentTime = System.currentTimeMillis();

                // Picks rows at state 0 with fewer than 3 tries whose last try is over one minute
                // old, up to the limit. With try_time 0 a new row qualifies at once; a row tried
                // at time T waits until after T + 60000 ms. Each pass adds one to try_count, so a
                // row is handed out at most 3 times.
                String sql = "UPDATE " + Tables.EVENT_QUEUE +
                        " SET state = 1" +
                        ", batch_id = '" + batchId + "'" +
                        ", try_time = " + Long.toString(currentTime) +
                        ", try_count = try_count + 1 " +
                        " WHERE _id IN ( SELECT _id FROM " + Tables.EVENT_QUEUE +
                        " WHERE state IN (0, 0)" +
                        " AND try_count < 3 AND try_time + " + Long.toString(TimeUnit.MINUTES.toMillis(1)) + " < " +
                        Long.toString(currentTime) + " LIMIT " + limit + ");";

                db.execSQL(sql);
                String selection = String.format("%s=? AND %s=?",
                        "state", "batch_id");
                String[] selectionArgs = new String[]{
                        Integer.toString(TrackingContract.Event.STATE_IN_PROCESS),
                        batchId
                };
                Cursor cursor = db.query(Tables.EVENT_QUEUE, projection, selection, selectionArgs, null, null, null);
                db.setTransactionSuccessful();
                return cursor;
            } finally {
                db.endTransaction();
            }
        } catch (Throwable t) {
            Log.e("TrackingProvider", "Unexpected error while dequeuing events", t);
            // The error is logged and rethrown, so the caller still sees the failure.
            throw t;
        }
    }

    @Override
    public int delete(@NonNull Uri uri, String where, String[] args) {
        int affected;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            // Whole-table delete uses the caller's where clause and arguments; a null where
            // deletes every row.
            case 1:
                affected = database.delete(Tables.EVENT_QUEUE,
                        where, args);
                break;
            case 2:
                // A single-row URI ignores the caller's where clause and deletes by the trailing
                // id.
                affected = database.delete(Tables.EVENT_QUEUE, "_id=?",
                        new String[]{Long.toString(ContentUris.parseId(uri))});
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return affected;
    }

    @Override
    @Nullable
    public String getType(@NonNull Uri uri) {
        int matched = uriMatcher.match(uri);
        String type = null;

        switch (matched) {
            case 1:
                type = TrackingContract.Event.CONTENT_TYPE;
                break;
            case 2:
                type = TrackingContract.Event.CONTENT_ITEM_TYPE;
                break;
        }
        return type;
    }

    @Override
    @Nullable
    public Uri insert(@NonNull Uri uri, ContentValues contentValues) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        Uri insertUri = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                long id = database.insert(Tables.EVENT_QUEUE,
                        null, contentValues);
                // The new row id is appended to the request URI, so inserting into events and
                // getting id 12 returns events/12.
                insertUri = ContentUris.withAppendedId(uri, id);
                if (insertUri != null) {
                    Context context = getContext();
                    if (null != context) {
                        context.getContentResolver().notifyChange(uri, null);
                    }
                }
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return insertUri;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        dbHelper = new TrackingDatabaseHelper(context);
        String authority = TrackingContract.getAuthority(context);

        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Code 1 is the whole events collection and code 2 a single event, where # matches a
        // numeric id segment.
        uriMatcher.addURI(authority, "events", 1);
        uriMatcher.addURI(authority, "events/#", 2);
        return true;
    }

    @Override
    @Nullable
    public Cursor query(@NonNull Uri uri, String[] projection, String where, String[] args,
                        String sortOrder) {
        // Opening the writable database here creates the table on first use, before any URI check.
        dbHelper.getWritableDatabase();

        switch (uriMatcher.match(uri)) {
            case 1:
                // Only the collection URI can be queried, and it dequeues; selection, arguments
                // and sort order are not used.
                return dequeue(uri, projection);
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues contentValues, String where, String[] args) {
        int affected;
        String table;

        SQLiteDatabase database = dbHelper.getWritableDatabase();
        Context context = getContext();
        switch (uriMatcher.match(uri)) {
            case 1:
                table = Tables.EVENT_QUEUE;
                // An update on the collection URI ignores the caller's where clause and arguments
                // and changes every row in the table.
                affected = database.update(table, contentValues, null, null);
                // Observers are notified only when at least one row changed.
                if (affected > 0  && context != null) {
                    context.getContentResolver().notifyChange(uri, null);
                }
                break;
            case 2:
                table = Tables.EVENT_QUEUE;
                affected = database.update(table, contentValues,
                        "_id=?",
                        new String[]{Long.toString(ContentUris.parseId(uri))});
                if (affected > 0 && context != null) {
                    context.getContentResolver().notifyChange(uri, null);
                }
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return affected;
    }
}
