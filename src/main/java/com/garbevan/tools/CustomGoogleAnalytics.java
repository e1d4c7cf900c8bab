/*
 * Offers screen-view and event logging entry points; both methods return at once without using
 * their arguments.
 */
package com.garbevan.tools;

import android.content.Context;

public class CustomGoogleAnalytics {

    public static void newInterface(Context pContext, String pNameInterface) {
    }

    public static void newEvent(Context pContext,String pNameUI, String pNameActionType, String pNameValue) {
    }
}
