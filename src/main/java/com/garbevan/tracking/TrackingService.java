/*
 * Background service that drains the event queue over HTTP. Each start command runs processQueue
 * on a single-thread scheduler: while a network is connected it takes the next event through
 * TrackingContract, posts it, and then re-enqueues or deletes it. The binder handed to clients
 * runs registration lookups, and a connectivity broadcast starts the service again with the
 * dequeue action.
 */
package com.garbevan.tracking;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;

public class TrackingService extends Service {

    /**
     * Starts the service on each connectivity change broadcast; onStartCommand does not inspect
     * the action, so any start triggers a queue pass.
     */
    public static class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                Intent processQueue = new Intent(context, TrackingService.class);
                processQueue.setAction("com.garbevan.tracking.action.DEQUEUE");
                context.startService(processQueue);
            }
        }
    }

    private static final MediaType jsonMediaType = MediaType.parse("application/json");

    /**
     * Binder returned to every bound client; it handles register calls.
     */
    private final ITrackingService.Stub binder = new TrackingServiceBinder(this);
    private OkHttpClient httpClient;
    private ExecutorService executor;
    private Scheduler scheduler;
    RegistrationService registrationService;

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        boolean isOn = false;
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            isOn = info != null && info.isConnected();
        }
        return isOn;
    }

    private boolean sendEvent(EventJob event) {
        boolean success = false;
        try {
            String url = event.uri;
            // An event with no URI of its own goes to the default tracking URL resource.
            if (TextUtils.isEmpty(url)) {
                url = getResources().getString(R.string.tracking_url);
            }

            // When registration info is present, the event is rebuilt with the app instance uid
            // and, if set, the population id, and passed to event.serialize before the request
            // body is built from event.json.
            RegistrationInfo registrationInfo = registrationService.fetchRegistrationInfo();
            if (registrationInfo != null) {
                EventBase e = event.toEventBase();
                if (e != null) {
                    e.appInstanceUid = registrationInfo.appInstanceUid();
                    // A registration without a population sample leaves the event's own value.
                    if (registrationInfo.populationId() != null) {
                        e.populationId = registrationInfo.populationId();
                    }
                    event.serialize(e);
                }
            }

            RequestBody requestBody = RequestBody.create(jsonMediaType, event.json);
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody).build();
            // Any response counts as success once its body is closed; only an exception, such as a
            // network failure, makes the send fail.
            httpClient.newCall(request).execute().body().close();
            success = true;
        } catch (Exception ex) {
            Log.e("TrackingService", "Unexpected exception while sending event", ex);
        }
        return success;
    }

    final void processQueue() {
        // The loop stops when the network drops or no event is returned.
        while (isNetworkAvailable()) {
            EventJob event = TrackingContract.Event.get(this);
            if (null == event) {
                break;
            }
            boolean success = sendEvent(event);
            // A failed event goes back to the queue while tryCount is below the limit; after that
            // it is deleted unsent.
            if (!success && event.tryCount < TrackingContract.Event.MAX_TRY_COUNT) {
                TrackingContract.Event.update(this, event, TrackingContract.Event.STATE_ENQUEUED);
            } else {
                TrackingContract.Event.delete(this, event);
            }
        }
        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registrationService = new RegistrationService(this);
        httpClient = new OkHttpClient();
        // A single thread runs queue passes one after another, so two start commands of this
        // service never process the queue at the same time.
        executor = Executors.newSingleThreadExecutor();
        scheduler = Schedulers.from(executor);
    }

    /**
     * Lets a queue pass already started finish, then ends the executor's thread.
     */
    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        // Each start gets its own subscriber, so the matching start id is passed to stopSelf when
        // that pass ends.
        Observable.create(new ProcessQueueOnSubscribe(this))
                .subscribeOn(scheduler)
                .subscribe(new StopServiceSubscriber(this, startId));
        // START_NOT_STICKY means a killed service is not restarted until another start command
        // arrives.
        return START_NOT_STICKY;
    }
}
