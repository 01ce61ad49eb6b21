/*
 * Callback through which the photo activities deliver each result as JSON produced by Gson.
 */
package com.solnevel.compass.unityphotolib;

public interface UnityPhotoResultListener {
    void onPhotoResult(String photoResultJson);
}
