package com.garbevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.garbevan.tracking.TrackingService;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

/**
 * Test helper doing the host's part: a MockWebServer on this machine takes the tracking host's
 * place through the JVM's proxy settings, TrackingService is bound as the system would bind it,
 * and other apps' activities are registered with the package manager.
 */
public final class TestHost {
    /**
     * The class has only static helpers.
     */
    private TestHost() {
    }

    public static MockWebServer start() throws IOException {
        MockWebServer server = new MockWebServer();
        server.start();
        // These JVM-wide properties send plain HTTP requests to any host through the mock server,
        // and they stay set until stop() runs.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", Integer.toString(server.getPort()));
        return server;
    }

    public static void stop(MockWebServer server) throws IOException {
        // The properties are cleared so that later tests connect directly again.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    /** Starts the tracking server with the registration's answer and binds TrackingService. */
    public static MockWebServer serveRegistration(MockResponse answer) throws IOException {
        MockWebServer server = start();
        // The answer is queued before binding, so it is ready for any request the bound service
        // makes.
        server.enqueue(answer);
        bindTrackingService();
        return server;
    }

    /** Hands a running TrackingService's binder to bindService. */
    public static TrackingService bindTrackingService() {
        Application application = RuntimeEnvironment.getApplication();
        // setupService runs the service's create step. onBind(null) then supplies the binder that
        // bindService hands back for this component.
        TrackingService service = Robolectric.setupService(TrackingService.class);
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, TrackingService.class), service.onBind(null));
        return service;
    }

    /** Lets another app's activity handle the action. */
    public static void addActivityFor(String action, String packageName, String className) {
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = packageName;
        handler.activityInfo.name = className;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(action), handler);
    }

    /** The last broadcast sent with that action, or null. */
    public static Intent sentBroadcast(String action) {
        Intent found = null;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // The loop scans every broadcast, so the last match wins.
            if (action.equals(sent.getAction())) {
                found = sent;
            }
        }
        return found;
    }

    /** Waits for the next activity started from any thread, running the main looper meanwhile. */
    public static Intent awaitStartedActivity() throws InterruptedException {
        Application application = RuntimeEnvironment.getApplication();
        // It makes at most 100 tries of 50 ms, about 5 seconds, then returns null. The idle call
        // runs work that other threads posted to the main looper.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(application).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }
}
