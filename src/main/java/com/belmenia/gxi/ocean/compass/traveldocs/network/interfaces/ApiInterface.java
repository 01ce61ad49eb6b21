/*
 * Declares the HTTP operations a network layer must offer: POST, PUT, GET and DELETE requests,
 * plus image upload variants. Every method returns an ApiResponse and takes an int that identifies
 * the call, which is the same kind of code the listener callbacks receive. Most operations come as
 * a pair, one with a trailing isAsync flag and one without. The shown code does not say how the
 * flag changes behaviour. The GET and header-taking PUT overloads also accept a HashMap of header
 * parameters.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.network.interfaces;

import android.graphics.Bitmap;

import com.belmenia.gxi.ocean.compass.traveldocs.network.model.ApiResponse;

import java.util.HashMap;

public interface ApiInterface {
    ApiResponse  makeHttpPostRequest(String url, String requestBody, int requestCode);
    ApiResponse makeImagePostRequest(String imageUrl, String fileName, String filePath, int requestCode);

    ApiResponse  makeHttpPostRequest(String url, String requestBody, int requestCode, boolean isAsync);
    ApiResponse makeImagePostRequest(String imageUrl, String fileName, String filePath, int requestCode, boolean isAsync);

    ApiResponse  makeHttpPutRequest(String url, String requestBody, int requestCode);
    ApiResponse makeHttpPutImageRequest(String url, Bitmap bmp, String filePath, int requestCode);

    ApiResponse makeHttpPutImageRequest(String url, Bitmap bmp, String filePath, int requestCode, boolean isAsync);

    ApiResponse makeHttpGetRequest(String url, int requestCode, HashMap<String, String> headerParams);
    /**
     * The only GET overload without a URL or headers; it takes a session string and a request
     * code.
     */
    ApiResponse makeHttpGetRequest(String session, int requestCode);

    ApiResponse makeHttpGetRequest(String url, int requestCode, HashMap<String, String> headerParams, boolean isAsync);

    ApiResponse makeHttpDeleteRequest(String url, String delString, int requestCode);
    ApiResponse makeHttpDeleteRequest(String url, String delString, int requestCode, boolean isAsync);

    /**
     * Unlike the body-based PUT above, this one takes two URL strings and a header map.
     */
    ApiResponse makeHttpPutRequest(String baseUrl, String url, int requestCode, HashMap<String, String> headerParams);
    ApiResponse makeHttpPutRequest(String url, String s, int requestType, HashMap<String, String> headerParams, boolean isAsync);

}
