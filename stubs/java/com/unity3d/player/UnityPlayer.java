// Stand-in for the Unity engine's UnityPlayer, which can't be had here: each message meant for the
// game is written to the log, tag "Unity".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", "UnitySendMessage " + gameObject + "." + method + " " + message);
    }
}
