// Stand-in for Unity's UnityPlayer: records and prints what the game would receive.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    // messages Unity received, in order
    public static final List<String> sentMessages = Collections.synchronizedList(new ArrayList<String>());

    public static void UnitySendMessage(String obj, String method, String message) {
        System.out.println("UnitySendMessage " + obj + "." + method + ": " + message);
        sentMessages.add(message);
    }
}
