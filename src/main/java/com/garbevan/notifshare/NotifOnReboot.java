/*
 * Boot receiver that holds the boot-completed action string, though onReceive does nothing with
 * any intent.
 */
package com.garbevan.notifshare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotifOnReboot extends BroadcastReceiver {

    private final String BOOT_COMPLETED_ACTION = 
            "android.intent.action.BOOT_COMPLETED";  
    
    @Override
    public void onReceive( Context pContext, Intent pIntent ) {
    
    }
    
    
}
