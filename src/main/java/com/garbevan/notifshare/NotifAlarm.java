/*
 * Holds a Context field, but constructing it runs no code and sets nothing.
 */
package com.garbevan.notifshare;

import android.content.Context;

public class NotifAlarm {

    Context vContext;
    
    public NotifAlarm( Context pContext ) {
        
    }

    
    private void initAlarm() {
        
    }
    
}
