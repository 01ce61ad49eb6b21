/*
 * Single-method callback through which an ApiResponse is handed back to its listener.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces;

import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

public interface ApiResponseListener {
    public void responseCallBack(ApiResponse apiResponse);

}
