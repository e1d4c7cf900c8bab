package com.garbevan.tracking;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class TrackingContract {

    public static String getAuthority(Context context) {
        // Derived from the package name so each host app has its own authority: for package
        // com.example.app it is com.example.app.tracking.
        return context.getPackageName() + ".tracking";
    }

    private static Uri buildBaseUri(Context context) {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(getAuthority(context))
                .build();
    }

    public static class Event implements BaseColumns {

        public static final String PATH_SEGMENT = "events";
        public static final String BATCH_ID = "batch_id";
        public static final String DATA = "data";
        public static final String STATE = "state";
        public static final String TYPE = "type";
        public static final String URI = "uri";
        public static final String TRY_COUNT = "try_count";
        public static final String TRY_TIME = "try_time";

        public static final int STATE_ENQUEUED = 0;
        public static final int STATE_IN_PROCESS = 1;
        public static final int MAX_TRY_COUNT = 3;
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/tracking_events";
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/tracking_events";
        /**
         * fromCursor looks each of these columns up by name, so every column it reads must stay in
         * this projection.
         */
        public static final String[] PROJECTION = new String[] {
                _ID,
                DATA,
                TYPE,
                URI,
                TRY_COUNT
        };

        private static Uri getEventsUri(Context context) {
            return Uri.withAppendedPath(buildBaseUri(context), PATH_SEGMENT);
        }

        private static Uri getEventUri(Context context, long id) {
            return ContentUris.withAppendedId(getEventsUri(context), id);
        }

        /**
         * An empty type column leaves eventClassName null, and toEventBase then returns null.
         */
        private static EventJob fromCursor(Cursor cursor) {
            EventJob eventJob = new EventJob();
            eventJob.uri = cursor.getString(cursor.getColumnIndex(URI));
            eventJob.id = cursor.getLong(cursor.getColumnIndex(_ID));
            eventJob.json = cursor.getString(cursor.getColumnIndex(DATA));
            eventJob.tryCount = cursor.getInt(cursor.getColumnIndex(TRY_COUNT));
            String className = cursor.getString(cursor.getColumnIndex(TYPE));
            if (!TextUtils.isEmpty(className)) {
                eventJob.eventClassName = className;
            }
            return eventJob;
        }

        /**
         * Writes only data, uri and type; id, state and try count are not set here.
         */
        public static void add(@NonNull Context context, @NonNull EventJob eventJob) {
            ContentValues values = new ContentValues();
            values.put(DATA, eventJob.json);
            values.put(URI, eventJob.uri);
            values.put(TYPE, eventJob.eventClassName);
            Uri eventsUri = getEventsUri(context);
            context.getContentResolver().insert(eventsUri, values);
        }

        public static void delete(@NonNull Context context, @NonNull EventJob eventJob) {
            // Uses eventJob.id, which stays 0 for a job built by fromEventBase rather than read by
            // get.
            Uri eventUri = getEventUri(context, eventJob.id);
            context.getContentResolver().delete(eventUri, null, null);
        }

        public static EventJob get(Context context) {
            List<EventJob> eventJobs = get(context, 1);
            // Null when the queue is empty or the query returned no cursor.
            return (eventJobs != null && !eventJobs.isEmpty()) ? eventJobs.get(0) : null;
        }

        public static List<EventJob> get(Context context, int count) {
            Cursor cursor = null;
            List<EventJob> eventJobs;
            try {
                Uri eventsUri = getEventsUri(context);
                Uri.Builder builder = eventsUri.buildUpon();
                // The limit travels as a query parameter for the provider to apply, for example
                // events?limit=1; row order is left to the provider because sortOrder is null.
                builder.appendQueryParameter("limit", Integer.toString(count));
                Uri queryUri = builder.build();
                cursor = context.getContentResolver().query(queryUri, PROJECTION, null, null, null);
                if (cursor != null) {
                    eventJobs = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        eventJobs.add(fromCursor(cursor));
                    }
                } else {
                    // A null cursor gives an immutable empty list, so callers must not add to the
                    // result.
                    eventJobs = Collections.emptyList();
                }
            } finally {
                // The cursor is closed even if fromCursor throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return eventJobs;
        }

        /**
         * Writes only the STATE column of the job's row, normally STATE_ENQUEUED or
         * STATE_IN_PROCESS.
         */
        public static void update(Context context, EventJob eventJob, int state) {
            ContentValues values = new ContentValues();
            values.put(STATE, state);
            Uri eventUri = getEventUri(context, eventJob.id);
            context.getContentResolver().update(eventUri, values, null, null);
        }

    }
}
