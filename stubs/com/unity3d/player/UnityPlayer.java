// Stand-in for Unity's player class (com.unity3d.player, not served by any registry): only the
// members the project calls. UnitySendMessage keeps each message so that a run can show what the
// project sent to the Unity scene.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    /** The Unity activity in front, as Unity sets it. */
    public static Activity currentActivity;

    /** Each (game object, method, message) sent to Unity, oldest first. */
    public static final List<String[]> sentMessages = new ArrayList<>();

    public static synchronized void UnitySendMessage(String gameObject, String methodName, String message) {
        sentMessages.add(new String[]{gameObject, methodName, message});
    }
}
