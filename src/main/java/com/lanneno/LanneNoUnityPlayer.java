package com.lanneno;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The Unity host app's own activity and the app's launcher. The push service reads the intent it
 * was started with (Instance) and reaches the system services through getContext(); Ocean Ready
 * returns to it by class name.
 */
public class LanneNoUnityPlayer extends UnityPlayerActivity {

    /** The host activity created last. */
    public static Activity Instance;

    public static Context getContext() {
        return Instance.getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instance = this;
    }
}
