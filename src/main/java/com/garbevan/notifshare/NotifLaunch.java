/*
 * Started service whose work all happens in onCreate. It reads usage flags from the app's private
 * preferences, logs whether Main.isLauncher3D reports true, and then stops itself.
 */
package com.garbevan.notifshare;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.garbevan.theme.Main;
import com.garbevan.tools.AppConstant;

public class NotifLaunch extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        
        // Returning null refuses binding, so only starting the service has any effect.
        return null;
        
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
System.out.println( "NotifLaunch/onCreate()" );

        // All four reads use the same private preferences file. A missing key gives the default,
        // so a fresh install reads false, false, false and 0.
        SharedPreferences  lSettings = getSharedPreferences(
                AppConstant.APP_PREF_ALLINFO, MODE_PRIVATE );
            
        Boolean lIsUsed = lSettings.getBoolean( AppConstant.APP_PREF_ISUSED, false );         // first use
        Boolean lIsPremium = lSettings.getBoolean( "app_pref_ispremium", false );   // premium ?
        Boolean lIsCall2rate = lSettings.getBoolean( AppConstant.APP_PREF_ISCALLTORATE_SHOWED , false );// want rate ?
        int     lIsNotifCount = lSettings.getInt( AppConstant.APP_PREF_NOTIF_INDEX , 0 );       // how many time this notification displayed ?
      
System.out.println( "NotifLaunch/onCreate()"
        +"  AppConstant.APP_LAUNCHER_PACKAGE= com.garbevan.launcher.launcherjb" );

System.out.println( "NotifLaunch/onCreate()"
        +"  IsPackageExists= "+ Main.isLauncher3D(this)  );
    
    if ( Main.isLauncher3D(this) ) {
      
      //TODO:NotifLaunch/onCreate open launcher3D

        }
    
      // Stopping at the end of onCreate ends the service as soon as its reads and logs finish.
      this.stopSelf();
    
}  //end onCreate()
        


    /**
     * Creates a NotifAlarm with this service as its Context and keeps no reference to it.
     */
    public void reLaunchAlarm() {
        
new NotifAlarm(this);

    
    }    
    
    
    
}
