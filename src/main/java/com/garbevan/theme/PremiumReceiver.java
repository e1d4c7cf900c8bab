/*
 * Receives broadcasts and takes no action on them, as onReceive has an empty body.
 */
package com.garbevan.theme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PremiumReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
