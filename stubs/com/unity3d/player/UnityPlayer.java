package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for Unity's engine class UnityPlayer (the engine isn't served by any registry). It only
 * logs, under the tag "UnityPlayer", each message the game's scripts would receive.
 */
public class UnityPlayer {

    /**
     * Logs "object.method: message", the script object, its method and the message Unity would
     * deliver.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        Log.d("UnityPlayer", object + "." + method + ": " + message);
    }
}
