// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer: keeps the current activity and
// logs and keeps the messages the game's scripts would receive.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;
    /** Each message as "gameObject.method(message)". */
    public static final List<String> messages = new ArrayList<String>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String text = gameObject + "." + method + "(" + message + ")";
        Log.i("Unity", "UnitySendMessage " + text);
        messages.add(text);
    }
}
