/*
 * Handles the install-referrer broadcast. It URL-decodes the referrer extra, splits it into
 * key=value pairs on '&', and builds an InstallEvent in the distribution category. The keys tid,
 * ipid and iuid are matched case-insensitively and fill the event. The ipid and iuid values are
 * also rebroadcast inside the app using Tracker's action and extra constants. The event is then
 * queued for the attribution URL from resources, and any exception is logged and dropped.
 */
package com.garbevan.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.common.base.Splitter;

import java.net.URLDecoder;
import java.util.Map;

public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        try {
            // Decoding comes first, so an encoded extra such as tid%3Dabc%26ipid%3Dx becomes
            // tid=abc&ipid=x before it is split.
            String referrer = URLDecoder.decode(intent.getStringExtra("referrer"), "UTF-8");
            if (!TextUtils.isEmpty(referrer)) {
                // Guava's map splitter throws IllegalArgumentException for a part without '=' or
                // for a repeated key, and the catch below then drops the whole event.
                final Map<String, String> referrerMap = Splitter.on('&')
                        .withKeyValueSeparator('=')
                        .split(referrer);

                final Tracker tracker = Tracker.getInstance(context.getApplicationContext());
                InstallEvent event = tracker.createEvent(InstallEvent.class);
                // The whole decoded string is kept, including keys the loop does not recognise.
                event.setReferrer(referrer);
                event.setEventCategory("distribution");
                event.setEventAction("install_referrer");

                // Keys other than the three handled below are ignored.
                for (String name : referrerMap.keySet()) {
                    if (name.equalsIgnoreCase("tid")) {
                        event.setTrackingId(referrerMap.get(name));
                    } else if (name.equalsIgnoreCase("ipid")) {
                        String packageId = referrerMap.get(name);
                        event.setInitialPackageId(packageId);
                        // LocalBroadcastManager delivers only to receivers registered in this
                        // app's process.
                        Intent initialPackageIntent = new Intent(Tracker.ACTION_INITIAL_PACKAGE_ID);
                        initialPackageIntent.putExtra(Tracker.EXTRA_INITIAL_PACKAGE_ID, packageId);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(initialPackageIntent);
                    } else if (name.equalsIgnoreCase("iuid")) {
                        String initialUid = referrerMap.get(name);
                        event.setInitialUid(initialUid);
                        Intent initialUidIntent = new Intent(Tracker.ACTION_INITIAL_UID);
                        initialUidIntent.putExtra(Tracker.EXTRA_INITIAL_UID, initialUid);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(initialUidIntent);
                    }
                }
                // Queued only after every recognised key has been applied, so the stored JSON
                // holds all of them.
                tracker.send(event, context.getString(R.string.tracking_attribution_url));
            }
        } catch (Exception e) {
            Log.e("InstallReceiver", "Unexpected exception", e);
        }
    }
}
