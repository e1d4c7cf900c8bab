/*
 * Tests the tracking queue from several sides. The install referrer receiver turns a referrer into
 * an attribution event, and the connectivity receiver restarts the upload. The content provider
 * behind TrackingContract.Event hands out rows, counts tries, holds back a tried row and refuses
 * unknown URIs. Queued events are EventJob objects that carry a target URI, a JSON body and the
 * event's class name, and queuing one starts TrackingService with the DEQUEUE action.
 */
package com.garbevan.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.garbevan.TestHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackingQueueTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a usage event through the Tracker singleton and wraps it in an EventJob, passing null
     * as the second argument.
     */
    private static EventJob job(String action) {
        Tracker tracker = Tracker.getInstance(RuntimeEnvironment.getApplication());
        return EventJob.fromEventBase(tracker.createUsageEvent(action), null);
    }

    @Test
    public void installReferrerQueuesAnAttributionEventAndAnnouncesItsIds() throws Exception {
        // The referrer is URL-encoded, with %3D for "=" and %26 for "&", so it decodes to
        // tid=t1&ipid=p1&iuid=u1. Its three values become the tidx, ipid and iuid fields, and the
        // decoded string is kept as referrer.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "tid%3Dt1%26ipid%3Dp1%26iuid%3Du1"));
        shadowOf(Looper.getMainLooper()).idle();

        EventJob queued = TrackingContract.Event.get(app);
        assertEquals("http://front.tracking.example/v1/attribution", queued.uri);
        JSONObject event = new JSONObject(queued.json);
        assertEquals("tid=t1&ipid=p1&iuid=u1", event.getString("referrer"));
        assertEquals("t1", event.getString("tidx"));
        assertEquals("p1", event.getString("ipid"));
        assertEquals("u1", event.getString("iuid"));
        assertEquals("install_referrer", event.getJSONObject("e").getString("a"));
        // Queuing the event starts TrackingService with the DEQUEUE action.
        assertEquals("com.garbevan.tracking.action.DEQUEUE", shadowOf(app).getNextStartedService().getAction());

        Intent packageId = TestHost.sentBroadcast(Tracker.ACTION_INITIAL_PACKAGE_ID);
        assertEquals("p1", packageId.getStringExtra(Tracker.EXTRA_INITIAL_PACKAGE_ID));
        // Both announcements, the package id and the uid, are limited to this app's own package.
        assertEquals(app.getPackageName(), packageId.getPackage());
        Intent uid = TestHost.sentBroadcast(Tracker.ACTION_INITIAL_UID);
        assertEquals("u1", uid.getStringExtra(Tracker.EXTRA_INITIAL_UID));
        assertEquals(app.getPackageName(), uid.getPackage());
    }

    @Test
    public void aReferrerWithAPairWithoutEqualsQueuesNothing() {
        new InstallReferrerReceiver().onReceive(app,
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "tid=t1&broken"));
        assertNull(TrackingContract.Event.get(app));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void connectivityChangeRestartsTheUploadAndNothingElseDoes() {
        // SCREEN_ON stands for any action other than CONNECTIVITY_ACTION, and the receiver must
        // ignore it.
        new TrackingService.ConnectivityReceiver().onReceive(app, new Intent("android.intent.action.SCREEN_ON"));
        assertNull(shadowOf(app).getNextStartedService());
        new TrackingService.ConnectivityReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("com.garbevan.tracking.action.DEQUEUE", start.getAction());
        assertEquals(TrackingService.class.getName(), start.getComponent().getClassName());
    }

    @Test
    public void queueDequeuesUpToItsLimitAndLetsATriedRowWaitAMinute() {
        for (String action : new String[]{"a", "b", "c"}) {
            TrackingContract.Event.add(app, job(action));
        }
        // Asking for two of three rows returns two and marks each as tried, so tryCount becomes 1.
        // Only the third row is left for the later request for five.
        List<EventJob> first = TrackingContract.Event.get(app, 2);
        assertEquals(2, first.size());
        assertEquals(1, first.get(0).tryCount);
        assertEquals(1, TrackingContract.Event.get(app, 5).size());

        // After the tried row is updated with 0, an immediate request still returns nothing, so
        // the row is held back rather than handed out again.
        TrackingContract.Event.update(app, first.get(0), 0);
        assertEquals(0, TrackingContract.Event.get(app, 5).size());
        ContentValues aMinuteAgo = new ContentValues();
        // Setting try_time to 0 moves the last try far into the past, past the wait, so the next
        // single get serves this row again.
        aMinuteAgo.put("try_time", 0);
        // A single row is addressed by appending its id to the events URI, and the update returns
        // the number of rows it changed.
        Uri row = Uri.parse("content://com.garbevan.theme.galaxy2.tracking/events/" + first.get(0).id);
        assertEquals(1, app.getContentResolver().update(row, aMinuteAgo, null, null));
        assertEquals(first.get(0).id, TrackingContract.Event.get(app).id);

        TrackingContract.Event.delete(app, first.get(0));
        // Once the row is deleted, the same update finds nothing and returns 0.
        assertEquals(0, app.getContentResolver().update(row, aMinuteAgo, null, null));
    }

    @Test
    public void aFailedDequeueEndsItsTransaction() {
        try {
            // Querying a column that doesn't exist makes the provider throw SQLiteException. The
            // add that follows must still store its row, which shows the failed query left no
            // transaction open.
            app.getContentResolver().query(Uri.parse("content://com.garbevan.theme.galaxy2.tracking/events"),
                    new String[]{"missing"}, null, null, null);
            fail();
        } catch (SQLiteException expected) {
        }
        TrackingContract.Event.add(app, job("a"));
        // queryNumEntries counts rows in event_queue directly, without going through the provider.
        assertEquals(1, DatabaseUtils.queryNumEntries(new TrackingDatabaseHelper(app).getReadableDatabase(), "event_queue"));
    }

    @Test
    public void unknownUrisAreRefused() {
        // The provider knows only the events paths, so "other" must make query, insert and delete
        // each throw IllegalArgumentException.
        Uri unknown = Uri.parse("content://com.garbevan.theme.galaxy2.tracking/other");
        try {
            app.getContentResolver().query(unknown, null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            app.getContentResolver().insert(unknown, new ContentValues());
            fail();
        } catch (IllegalArgumentException expected) {
        }
        try {
            app.getContentResolver().delete(unknown, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void eventJobGivesTheEventBackWithItsClassAndFields() {
        InstallEvent install = Tracker.getInstance(app).createEvent(InstallEvent.class);
        install.setReferrer("tid=t1");
        // fromEventBase records the event's concrete class. toEventBase rebuilds an instance of
        // that class, and serialising it again gives the same JSON.
        EventJob stored = EventJob.fromEventBase(install, null);
        EventBase back = stored.toEventBase();
        assertTrue(back instanceof InstallEvent);
        assertEquals(stored.json, EventJob.fromEventBase(back, null).json);

        // With a class name that can't be resolved, toEventBase returns null instead of throwing.
        stored.eventClassName = "com.example.Unknown";
        assertNull(stored.toEventBase());
    }
}
