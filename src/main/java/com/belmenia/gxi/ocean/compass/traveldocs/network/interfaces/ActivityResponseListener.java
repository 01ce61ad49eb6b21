/*
 * Callback that reports a request's outcome, tagged by its request code, as either a response or
 * an integer error code.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces;

import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

public interface ActivityResponseListener {
    void onSuccess(int requestCode, ApiResponse response);
    void onError(int requestCode, int errorCode);
}
