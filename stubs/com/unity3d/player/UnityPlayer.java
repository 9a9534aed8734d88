/*
 * Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt here). It holds the
 * activity Unity runs in and, in place of delivering messages to C# objects, prints each message
 * as receiver.method(message) and keeps it for tests to read.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent to C#, as "receiver.method(message)", oldest first. */
    public static final List<String> sentMessages = new ArrayList<>();

    public static void UnitySendMessage(String receiver, String method, String message) {
        String line = receiver + "." + method + "(" + message + ")";
        System.out.println("[Unity] " + line);
        synchronized (sentMessages) {
            sentMessages.add(line);
        }
    }
}
