// Stand-in for the Facebook SDK (an ad / sign-in service, not rebuilt here): it only logs the call.
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "sdkInitialize");
    }
}
