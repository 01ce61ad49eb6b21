package com.elbedex;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;

/**
 * The React Native app's Application. The player module hands it the React context of the bridge
 * that opened the player.
 */
public class MainApplication extends Application {

    private ReactApplicationContext reactApplicationContext;

    public void setReactApplicationContext(ReactApplicationContext reactApplicationContext) {
        this.reactApplicationContext = reactApplicationContext;
    }
}
