/*
 * Entry activity that routes the user by whether the launcher is available. With the launcher, it
 * either opens the wallpaper settings or asks the launcher by broadcast to start this wallpaper,
 * then finishes; without it, it shows InstallerDialogFragment. It stores itself in the static
 * m_Context so the dialog and the download helper can reach and finish it. onPause repeats the
 * launcher check, so leaving while the launcher is present either reopens settings or finishes the
 * activity.
 */
package com.garbevan.theme;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.garbevan.megawallpaper.GalaxyUnity;
import com.garbevan.megawallpaper.R;
import com.garbevan.megawallpaper.WallpaperSettings;
import com.garbevan.notifshare.NotifAlarm;
import com.garbevan.tools.AppConstant;
import com.garbevan.tracking.RegistrationInfo;
import com.garbevan.tracking.Tracker;

import rx.Observer;

/**
 * This class performs the following actions:
 * 1. Looks to see if the device has the 3D launcher installed.
 * 2. If it is installed, opens the wallpaper settings when this wallpaper is already running,
 *    otherwise sends the launcher an intent asking it to launch this wallpaper.
 * 3. If it is NOT installed, displays a dialog that allows the user to download the launcher.
 */
public class Main extends Activity {
    public final static String LOG_VALUE = "WallpaperMain";
    static Activity m_Context;
    static boolean active = false;

    /** Called when the activity is first created. */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        Tracker.getInstance(this).trackFirstLaunch();

        m_Context = this;
        Log.d(LOG_VALUE, "onCreate");
        new NotifAlarm(this);
        // Runs after m_Context is set, since displayPrompt checks it and the dialog later finishes
        // the activity through it.
        displayPrompt();
    }

    void displayPrompt()
    {
        if (m_Context != null) {
            boolean lIsLauncher = isLauncher3D(this);
            if (lIsLauncher) {
                Intent i = new Intent();
                // A running wallpaper goes straight to its settings; otherwise the launcher is
                // asked to launch the theme named by this package.
                if (isMyServiceRunning())
                {
                    Intent i1 = new Intent(this, WallpaperSettings.class);
                    i1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i1);
                }
                else {
                    i.setAction("com.garbevan.ur.action.LAUNCH_WALLPAPER");
                    i.putExtra("ur_theme_pckg", getApplicationContext().getPackageName());
                    m_Context.sendBroadcast(i);
                }
                // Finishes in both launcher cases, so this activity does not stay on screen when
                // the launcher exists.
                finish();
            } else {
                m_Context.setContentView(R.layout.main);
                FragmentManager fm = getFragmentManager();
                InstallerDialogFragment installerDialog = new InstallerDialogFragment();
                installerDialog.show(fm, "fragment_edit_name");
            }
        }
    }

    public static void downloadLauncher(final Context pContext) {
        // The URI is a fixed tracking path plus the launcher id segment and a refName query. The
        // registration id is appended as "aiu" only when onNext receives a non-null value.
        final Uri.Builder uriBuilder = Uri.parse("http://front.tracking.example/v1/trackx/60/").buildUpon()
                .appendPath(AppConstant.APP_LAUNCHER_UID).appendQueryParameter("refName", "Wallpaper");

        Tracker.getInstance(pContext).getRegistrationInfo().subscribe(new Observer<RegistrationInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On a failed lookup the link still opens, just without the aiu parameter.
                Intent lIntent = new Intent(Intent.ACTION_VIEW, uriBuilder.build());
                pContext.startActivity(lIntent);
            }
            @Override
            public void onNext(RegistrationInfo registrationInfo) {
                if(registrationInfo != null) {
                    String appInstanceUid = registrationInfo.appInstanceUid();
                    uriBuilder.appendQueryParameter("aiu", appInstanceUid);
                }
                Intent lIntent = new Intent(Intent.ACTION_VIEW, uriBuilder.build());
                pContext.startActivity(lIntent);
            }
        });
    }

    public static boolean isLauncher3D(Context context) {
        boolean isExist = false;
        Intent intent = new Intent("com.garbevan.ur.action.3DWPP_ENABLED");
        // When some activity handles the launcher's enabled action, the same intent is also
        // broadcast as a side effect; otherwise presence falls back to an installed-package check.
        // So each call from onCreate or onPause may send this broadcast.
        if (intent.resolveActivityInfo(context.getPackageManager(), 0) != null) {
            context.sendBroadcast(intent);
            isExist = true;
        } else {
            isExist = isPackageInstalled(context, AppConstant.APP_LAUNCHER_PACKAGE);
        }

        return isExist;
    }

    public static boolean isPackageInstalled(Context context, String targetPackage) {
        PackageManager packageManager = context.getPackageManager();
        boolean found = false;
        try {
            // getPackageInfo throws NameNotFoundException for a missing package, which is how
            // absence is detected; the returned info is not used.
            packageManager.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
            found = true;
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    public static void stopActivity() {
        m_Context.finish();
    }


    private boolean isMyServiceRunning() {
        WallpaperManager wpm = (WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE);
        WallpaperInfo info = wpm.getWallpaperInfo();
        // A null info means no live wallpaper is set; otherwise the active component must be this
        // package's GalaxyUnity service.
        if (info != null && info.getComponent().equals(
                new ComponentName(this, GalaxyUnity.class))) {
            Log.d(LOG_VALUE, "We're already running");
            return true;

        } else {
            Log.d(LOG_VALUE, "We're not running, this should be a preview");
            return false;

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        boolean lIsLauncher = isLauncher3D(this);
        // Without the launcher nothing happens here, which leaves the install dialog in place.
        if (lIsLauncher) {
            if (isMyServiceRunning()) {
                Intent i = new Intent(this, WallpaperSettings.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                Log.d(LOG_VALUE, "SETTIGNS ACTIVITY ");
            } else
                finish();

        }
    }
}
