/*
 * Service whose onCreate, onBind and onDestroy only print log lines, while onStart and launchNotif
 * have empty bodies.
 */
package com.garbevan.notifshare;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class StillHereNotif extends Service {

    /**
     * Nothing in this class assigns these public fields, so they stay 0 and null.
     */
    public int vStartId;
    public Intent vIntent;
    
    
    @Override
    public IBinder onBind(Intent intent) {

        System.out.println( "AppNotifService/onBind()" );
        
        // Null refuses binding.
        return null;
    }

    @Override
    public void onCreate() {

        System.out.println( "StillHereNotif/onCreate()" );

    }

    @Override
    public void onStart(final Intent intent, final int startId) {

    }
    
    
    
public void launchNotif() {
    


}
    
    
    @Override
    public void onDestroy() {
        System.out.println( "AppNotifService/onDestroy()" );
    }
    
}
