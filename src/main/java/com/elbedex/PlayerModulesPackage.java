/*
 * Each createNativeModules call makes a fresh WidevinePlayerModule and NavigationBarAndroid bound
 * to the given bridge context.
 */
package com.elbedex;

import com.elbedex.navbar.NavigationBarAndroid;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The package the React Native app lists to expose "WidevinePlayer" and "NavigationBarAndroid" to
 * JavaScript.
 */
public class PlayerModulesPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
                new WidevinePlayerModule(reactContext),
                new NavigationBarAndroid(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The empty list registers no native UI components with the bridge, so JavaScript reaches
        // these features only through the two modules.
        return Collections.emptyList();
    }
}
