/*
 * React Native module that hides or restores the system status and navigation bars of the current
 * activity. It does this by setting system UI visibility flags on the window's decor view. Each
 * call resolves its promise after the flags are applied on the UI thread.
 */
package com.elbedex.navbar;

import android.app.Activity;
import android.view.View;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;

public class NavigationBarAndroid extends ReactContextBaseJavaModule {
    public NavigationBarAndroid(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // Name under which JavaScript finds this module in NativeModules.
        return "NavigationBarAndroid";
    }

    /**
     * With no current activity nothing is posted, and the promise is rejected.
     */
    @ReactMethod
    public void hide(final Promise promise) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            final View decorView = activity.getWindow().getDecorView();
            // Bridge methods run off the main thread, so the view change is posted to the UI
            // thread.
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    decorView.setSystemUiVisibility(
                            // Hide status bar
                            View.SYSTEM_UI_FLAG_FULLSCREEN
                                    // Hide navigation bar
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    // Keep the bars hidden until the user swipes them back in
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    );
                    // Resolves only once the flags are set, so awaiting callers see the bars
                    // already hidden.
                    promise.resolve(null);
                }
            });
        } else {
            promise.reject("E_NO_ACTIVITY", "No current activity");
        }
    }

    @ReactMethod
    public void show(final Promise promise) {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            final View decorView = activity.getWindow().getDecorView();
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // SYSTEM_UI_FLAG_VISIBLE clears every flag, including the immersive flag set
                    // by hide.
                    decorView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_VISIBLE
                    );
                    promise.resolve(null);
                }
            });
        } else {
            promise.reject("E_NO_ACTIVITY", "No current activity");
        }
    }
}
