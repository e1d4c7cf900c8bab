// Stand-in for the Unity engine's player (the scene runs in Unity, outside this repo): it renders
// nothing and logs each message sent to the scene, so a run shows what reached it.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;

public class UnityPlayer {
    public UnityPlayer(Context context) {
    }

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("UnityPlayer", object + "." + method + "(" + message + ")");
    }
}
