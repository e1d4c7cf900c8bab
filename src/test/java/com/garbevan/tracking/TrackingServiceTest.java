/*
 * Runs TrackingService against a mock web server. Main's first launch queues an install event. The
 * service then registers at /v1/register, adds the returned aiu and popSampleId to the event,
 * posts it to the track endpoint and deletes the row. Further tests cover a registration without a
 * population sample, one connection reused across uploads, no threads left after destroy, retries
 * with the row dropped after the third failure, doing nothing without a network, and the query
 * parameters of the registration request. startServer gives each test a fresh server and
 * stopServer shuts it down.
 */
package com.garbevan.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.provider.Settings;

import com.garbevan.TestHost;
import com.garbevan.theme.Main;
import com.google.gson.Gson;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class TrackingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = TestHost.start();
    }

    @After
    public void stopServer() throws Exception {
        TestHost.stop(server);
    }

    /** Does the system's part for a start request: runs TrackingService until it stops itself. */
    private ServiceController<TrackingService> runService(Intent start) throws InterruptedException {
        ServiceController<TrackingService> controller = Robolectric.buildService(TrackingService.class, start).create();
        TrackingService service = controller.get();
        service.onStartCommand(start, 0, 1);
        for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        return controller;
    }

    /**
     * Columns are read by index: 0 is state, 1 is try_count, 2 is uri and 3 is data.
     */
    private Cursor queue() {
        return new TrackingDatabaseHelper(app).getReadableDatabase()
                .query("event_queue", new String[]{"state", "try_count", "uri", "data"}, null, null, null, null, null);
    }

    @Test
    public void firstLaunchIsQueuedUploadedWithTheRegistrationAndDeletedOnce() throws Exception {
        // The mock server answers in order: first the registration reply, then an empty 200 for
        // the upload.
        server.enqueue(new MockResponse().setBody("{\"aiu\":\"abc\",\"popSampleId\":7}"));
        server.enqueue(new MockResponse());
        Robolectric.buildActivity(Main.class).setup();
        // AppEventsLogger logs each activate call, so the first line shows Main activated it with
        // this application id.
        assertEquals("activateApp YOUR_FACEBOOK_APPLICATION_ID", ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg);
        Intent dequeue = shadowOf(app).getNextStartedService();
        assertEquals("com.garbevan.tracking.action.DEQUEUE", dequeue.getAction());

        runService(dequeue);
        // The first request must be the registration. The second, awaited for up to five seconds,
        // is the upload POST.
        assertEquals("/v1/register", Uri.parse(server.takeRequest().getPath()).getPath());
        RecordedRequest upload = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST http://front.tracking.example/v1/track HTTP/1.1", upload.getRequestLine());
        JSONObject event = new JSONObject(upload.getBody().readUtf8());
        assertEquals("InstallEvent", event.getString("et"));
        assertEquals("first_launch", event.getJSONObject("e").getString("a"));
        assertEquals("distribution", event.getJSONObject("e").getString("c"));
        assertEquals("abc", event.getString("aiu"));
        // "pk" carries popSampleId 7 from the registration reply, and "aiu" carries its aiu.
        assertEquals(7, event.getLong("pk"));
        // A successful upload deletes the row.
        assertEquals(0, queue().getCount());

        // A second launch is no longer the first, so nothing is queued and no service is started.
        Robolectric.buildActivity(Main.class).setup();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, queue().getCount());
    }

    @Test
    public void withoutManifestMetaDataTheFirstLaunchIsStillQueued() throws Exception {
        // With the manifest metadata cleared, the first-launch event is still queued, but
        // AppEventsLogger is not called.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = null;
        Tracker.getInstance(app).trackFirstLaunch();
        assertEquals("first_launch", new JSONObject(TrackingContract.Event.get(app).json).getJSONObject("e").getString("a"));
        assertTrue(ShadowLog.getLogsForTag("AppEventsLogger").isEmpty());
    }

    @Test
    public void aRegistrationWithoutPopulationSampleStillUploadsAndParcels() throws Exception {
        // The reply has no popSampleId, yet the upload still carries the aiu. Then a
        // RegistrationInfo parsed from that reply goes through a Parcel, and its missing
        // population id must come back as null.
        server.enqueue(new MockResponse().setBody("{\"aiu\":\"abc\"}"));
        server.enqueue(new MockResponse());
        Tracker.getInstance(app).send(Tracker.getInstance(app).createUsageEvent("open"));
        runService(shadowOf(app).getNextStartedService());
        server.takeRequest();
        RecordedRequest upload = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("abc", new JSONObject(upload.getBody().readUtf8()).getString("aiu"));

        Parcel parcel = Parcel.obtain();
        new Gson().fromJson("{\"aiu\":\"abc\"}", RegistrationInfo.class).writeToParcel(parcel, 0);
        // The position must be rewound to 0 before reading back what was written.
        parcel.setDataPosition(0);
        RegistrationInfo delivered = RegistrationInfo.CREATOR.createFromParcel(parcel);
        assertEquals("abc", delivered.appInstanceUid());
        assertNull(delivered.populationId());
    }

    @Test
    public void eachUploadLeavesItsConnectionToTheNextRequest() throws Exception {
        // Each pass queues one event and two replies, one for registration and one for upload, so
        // four requests are expected in all.
        for (String action : new String[]{"a", "b"}) {
            server.enqueue(new MockResponse().setBody("{\"aiu\":\"abc\",\"popSampleId\":7}"));
            server.enqueue(new MockResponse().setBody("ok"));
            Tracker.getInstance(app).send(Tracker.getInstance(app).createUsageEvent(action));
        }
        runService(shadowOf(app).getNextStartedService());
        // The first three requests are skipped. The fourth has sequence number 3, its index on its
        // connection, which shows all four went over one connection.
        for (int i = 0; i < 3; i++) {
            server.takeRequest();
        }
        assertEquals(3, server.takeRequest(5, TimeUnit.SECONDS).getSequenceNumber());
    }

    @Test
    public void aDestroyedServiceLeavesNoThreadBehind() throws Exception {
        // Threads alive before the run are set aside. Only new threads whose names start with
        // "pool-", the default naming of Executors' thread factory, are counted, and the loop
        // polls up to five seconds for them to end.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        runService(new Intent("com.garbevan.tracking.action.DEQUEUE")).destroy();
        Set<Thread> left = new HashSet<>();
        for (int i = 0; i < 100; i++) {
            left = new HashSet<>(Thread.getAllStackTraces().keySet());
            left.removeAll(before);
            left.removeIf(t -> !t.getName().startsWith("pool-"));
            if (left.isEmpty()) {
                break;
            }
            Thread.sleep(50);
        }
        assertEquals(new HashSet<Thread>(), left);
    }

    @Test
    public void aFailedSendIsRetriedAndDroppedAfterItsThirdTry() throws Exception {
        // A fresh server is started and then shut down, so every request to its address fails.
        TestHost.stop(server);
        server = TestHost.start();
        server.shutdown();
        Tracker.getInstance(app).send(Tracker.getInstance(app).createUsageEvent("open"));
        Intent dequeue = shadowOf(app).getNextStartedService();
        for (int tries = 1; tries <= 3; tries++) {
            runService(dequeue);
            Cursor row = queue();
            // After each of the first two failures the row stays in state 0 with try_count equal
            // to the tries so far, and try_time is reset to 0 so the next run picks the row up at
            // once. After the third failure the row is gone.
            if (tries < 3) {
                assertTrue(row.moveToFirst());
                assertEquals(0, row.getInt(0));
                assertEquals(tries, row.getInt(1));
                ContentValues aMinuteAgo = new ContentValues();
                aMinuteAgo.put("try_time", 0);
                // The update has no where clause and so changes every row; here there is only one.
                new TrackingDatabaseHelper(app).getWritableDatabase().update("event_queue", aMinuteAgo, null, null);
            } else {
                assertEquals(0, row.getCount());
            }
        }
    }

    @Test
    public void withoutNetworkNothingIsSentAndTheEventWaits() throws Exception {
        // With no active network the service must send no request and leave try_count at 0, so
        // waiting for a network doesn't count as a try.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Tracker.getInstance(app).send(Tracker.getInstance(app).createUsageEvent("open"));
        runService(shadowOf(app).getNextStartedService());
        assertEquals(0, server.getRequestCount());
        Cursor row = queue();
        assertTrue(row.moveToFirst());
        assertEquals(0, row.getInt(1));
    }

    @Test
    public void registrationAsksTheEndpointWithTheAppKeyDeviceAndSubject() throws Exception {
        // ANDROID_ID, a file on external storage and the app's version become the AndroidId,
        // SubjectId and Version query parameters of the registration.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The file is .ur/tracking/tracking_info.dat under external storage, and its
        // appInstanceUid "sub-1" is expected as SubjectId.
        File folder = new File(Environment.getExternalStorageDirectory(), ".ur/tracking");
        folder.mkdirs();
        try (FileWriter writer = new FileWriter(new File(folder, "tracking_info.dat"))) {
            writer.write("{\"appInstanceUid\":\"sub-1\"}");
        }
        server.enqueue(new MockResponse().setBody("{\"aiu\":\"abc\",\"popSampleId\":7}"));
        TestHost.bindTrackingService();

        final RegistrationInfo[] received = new RegistrationInfo[1];
        // The callback arrives asynchronously, so the loop idles the main looper and waits up to
        // five seconds for it to fill received[0].
        Tracker.getInstance(app).getRegistrationInfo().subscribe(new Action1<RegistrationInfo>() {
            @Override
            public void call(RegistrationInfo info) {
                received[0] = info;
            }
        });
        for (int i = 0; i < 100 && received[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("abc", received[0].appInstanceUid());
        assertEquals(Long.valueOf(7), received[0].populationId());

        Uri asked = Uri.parse(server.takeRequest().getPath());
        assertEquals("/v1/register", asked.getPath());
        assertEquals("YOUR_POPKEY_APP_KEY", asked.getQueryParameter("ContextAppKey"));
        assertEquals("a1b2", asked.getQueryParameter("AndroidId"));
        assertEquals("sub-1", asked.getQueryParameter("SubjectId"));
        assertEquals("1.0.0", asked.getQueryParameter("Version"));
        // These device qualities only need to be present, since their values depend on the
        // environment.
        for (String quality : new String[]{"Age", "Manufacturer", "Model", "CountryCode"}) {
            assertTrue(quality, asked.getQueryParameter(quality) != null);
        }
    }
}
