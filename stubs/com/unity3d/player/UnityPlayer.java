package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for Unity's player (the engine is not part of this app): Event.sendToUnity reaches
 * UnitySendMessage by reflection, and this only logs each message.
 */
public class UnityPlayer {

    public static final String TAG = "UnityPlayer";

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.d(TAG, gameObject + "." + methodName + "(" + message + ")");
    }
}
